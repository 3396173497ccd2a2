/*
 * Spawns Balloon entities at its own position on a fixed countdown of update calls, each given the
 * same vertical grid velocity, and on creation pre-fills the column above it so balloons are
 * already spread along the path. The interval, speed and max height are shared by onCreate, update
 * and createBalloon, and the level editor reads and writes them through getter and setter pairs.
 * With a non-negative max height each balloon is capped relative to the generator, and debug mode
 * shades the column and the generator box.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.List;

public class BalloonGenerator extends DribbleEntity{
	private int interval = 180;
	private int timer = interval;
	
	private int maxHeight = -1;
	private float speed = -2;
	
	public BalloonGenerator(GameWorld myWorld) {
		super(myWorld);
		setMask(new Mask(this, new Vector2(-8, -8), new Vector2(16, 16)));
		setForceUpdate(true);
		setDepth(50);
	}

	@Override
	public void onCreate(){
		// Steps by speed*interval from the generator's own y. With speed -2, interval 180 and
		// maxHeight 720, balloons appear at offsets 0 and -360, then -720 fails the test; with the
		// default -1 the test 0 > 1 fails at once and nothing is pre-spawned.
		for (float i = 0; i>-maxHeight; i += speed*interval){
			createBalloon(getPos(false).cpy().add(0, i));
		}
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList,
			List<Character> charactersTyped, List<Integer> keysFirstDown,
			List<Integer> keysFirstUp, List<Integer> keysDown,
			List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown,
				keysFirstUp, keysDown, controllerEvents);
		
		// Counts update calls, not delta time, so with interval 180 a balloon spawns every 180
		// updates whatever the frame length.
		timer--;
		if (timer <= 0){
			timer = interval;
			createBalloon(getPos(false).cpy());
		}

	}
	
	private void createBalloon(Vector2 pos){
		Balloon balloon = new Balloon(getWorld());
		balloon.setPos(pos, true);
		balloon.setGridVelocity(0, speed);
		// The cap is an absolute y: a generator at y 500 with maxHeight 200 gives 300, while the
		// -1 default leaves balloons uncapped.
		if (maxHeight >= 0){balloon.setMaxHeight(getPos(false).y - maxHeight);}
		
		getWorld().createEntity(balloon);
		
	}
	
	@Override
	public void draw(GameRenderer renderer){
		super.draw(renderer);
		
		if (getWorld().isDebug()){
			// The sprite batch must end before the shape renderer begins, and it is restarted
			// afterwards for the entities drawn next.
			renderer.getBatcher().end();
			
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			renderer.getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);
			
			renderer.getShapeRenderer().setColor(0, 1, 0, 0.5f);
			// The negative height makes the column rise from the generator's y toward smaller y,
			// matching the balloons' negative speed.
			if (maxHeight > 0){renderer.getShapeRenderer().rect(getPos(false).x-6, getPos(false).y, 12, -maxHeight);}
			renderer.getShapeRenderer().rect(getPos(false).x - 8, getPos(false).y - 8, 16, 16);
			
			renderer.getShapeRenderer().end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			
			renderer.getBatcher().begin();
		}
	}
	
	@Override
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();
		
		levelEditorMethods.add(new Pair(
				new Method(BalloonGenerator.class, "setInterval", "Interval ", new Object[] { Integer.valueOf(180) }),
				new Method(BalloonGenerator.class, "getInterval")));
		
		levelEditorMethods.add(new Pair(
				new Method(BalloonGenerator.class, "setMaxHeight", "Height ", new Object[] { Integer.valueOf(-1) }),
				new Method(BalloonGenerator.class, "getMaxHeight")));
		
		levelEditorMethods.add(new Pair(
				new Method(BalloonGenerator.class, "setSpeed", "Speed ", new Object[] { Float.valueOf(-2) }),
				new Method(BalloonGenerator.class, "getSpeed")));
	}

	public int getInterval() {
		return interval;
	}
	
	public void setInterval(int interval){
		this.interval = interval;
		// Restarting the countdown makes the first spawn come a full new interval later.
		timer = interval;
	}
	
	public float getSpeed() {
		return speed;
	}
	
	public void setSpeed(float speed){
		// A zero or positive step would never bring i down to -maxHeight, so onCreate's loop would
		// not end for a positive maxHeight.
		this.speed = (speed >= 0 ? -2 : speed); //make sure this speed is not non-negative
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}
	@Override
	public void loadRelevantSounds(){
		super.loadRelevantSounds();
		
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpBalloonPoppingNames);
	}
}
