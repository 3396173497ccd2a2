/*
 * Gate whose barrier of stacked segments shrinks by one every openTimerMax updates while no
 * enemies remain in a set rectangular area, and grows back toward maxLength while any do. The
 * first update scans the area for colliding Enemy entities. Later updates only drop those that no
 * longer exist or are dead, so changing the area afterwards has no effect outside debug mode. Each
 * change of length rebuilds the collision mask in refreshMask, which pushes the dribble clear if
 * the new mask overlaps it. draw renders the gate, a side counter of the remaining enemies and the
 * barrier segments.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.SurfaceTypes;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskPart;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class BattleGate extends DribbleEntity{
	private int length = 3;
	private int maxLength = 3;
	private int openTimer = 10;
	private int openTimerMax = 10;
	
	private boolean open = false;
	
	private boolean scannedEnemies = false;
	
	private boolean counterOnLeft = true;
	
	private Vector2 enemyAreaTopLeft = new Vector2();
	private Vector2 enemyAreaBottomRight = new Vector2();
	
	/**
	 * Filled by scanEnemies and then only pruned by update; its size is the count drawn by
	 * drawNumbers.
	 */
	private List<Enemy> attachedEnemies = new ArrayList<Enemy>();
	
	/**
	 * Reused as the output buffer passed to collisionsWith, so refreshMask does not allocate a new
	 * list each time.
	 */
	List<Collision> collisions = new ArrayList<Collision>();
	
	public BattleGate(GameWorld myWorld) {
		super(myWorld);
		setSprite(AssetLoader.spriteBattleGate);
		setAnimationSpeed(0);
		refreshMask();
		
		setDepth(50);
		setForceUpdate(true);
		setPushDribble(true);
		setCollidingWithDribble(true);
		setSolid(true);
	}

	private void refreshMask(){
		Mask mask = new Mask(this, getSprite().getWidth(), getSprite().getHeight());
		// The barrier rectangle starts one sprite height below the origin, is a quarter sprite
		// wide and is inset by a quarter width. For a 16x16 sprite and length 3 it spans 4 to 8 in
		// x and 16 to 64 in y; at length 0 it has no height.
		mask.addRectangle(getSprite().getWidth()/4f, getSprite().getHeight(), getSprite().getWidth()/4f, length*getSprite().getHeight(), SurfaceTypes.NORMAL);
		setMask(mask);
		
		if (getDribble() != null){
			collisions = collisionsWith(getDribble(), collisions);
			if (collisions.size() > 0){
				MaskPart collideePart = null;
				// Takes the first collider part that is a MaskSurface; if none is one, the last
				// part in the list is used.
				for (Collision collision : collisions){
					collideePart = collision.getColliderPart();
					if (collision.getColliderPart() instanceof MaskSurface){
						break;
					}
				}
				// Moves the dribble one sprite height along y from where it stands, so a regrown
				// segment does not leave it embedded in the barrier.
				getDribble().push(getDribble().getPos(false).cpy().add(new Vector2(0, getSprite().getHeight())), false, this, collideePart);
			}
		}
	}
	
	@Override
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();
		
		levelEditorMethods.add(new Pair(
				new Method(BattleGate.class, "setMaxLength", "Length ", new Object[] { Integer.valueOf(3) }),
				new Method(BattleGate.class, "getMaxLength")));
		
		levelEditorMethods.add(new Pair(
				new Method(BattleGate.class, "setEnemyAreaTopLeft", "Area Top Left ", new Object[] { new Vector2() }),
				new Method(BattleGate.class, "getEnemyAreaTopLeft")));
		
		levelEditorMethods.add(new Pair(
				new Method(BattleGate.class, "setEnemyAreaBottomRight", "Area Bottom Right ", new Object[] { new Vector2() }),
				new Method(BattleGate.class, "getEnemyAreaBottomRight")));
		
		levelEditorMethods.add(new Pair(
				new Method(BattleGate.class, "setCounterOnLeft", "Counter On Left ", new Object[] { Boolean.valueOf(true) }),
				new Method(BattleGate.class, "isCounterOnLeft")));
	}
	
	@Override
	public void draw(GameRenderer renderer){
		super.draw(renderer);
		float xOffset;
		if (counterOnLeft){
			// The left offset is two sprite widths because the counter backing is two frames wide,
			// frames 2 and 3 drawn side by side.
			xOffset = -getSprite().getWidth()*2;
		}
		else{
			xOffset = getSprite().getWidth();
		}
		getSprite().draw(getPos(false).x + xOffset, getPos(false).y, 2, 1, 1, 0, 0, 0, renderer);
		getSprite().draw(getPos(false).x + xOffset + getSprite().getWidth(), getPos(false).y, 3, 1, 1, 0, 0, 0, renderer);
		
		drawNumbers(xOffset, renderer);
		
		for (int i = 0; i < length; i++){
			// Segments stack from one sprite height past the origin, matching the mask rectangle
			// built in refreshMask.
			getSprite().draw(getPos(false).x, getPos(false).y + getSprite().getHeight() * (i+1), 1, 1, 1, 0, 0, 0, renderer);
		}
		
		if (getWorld().isDebug()){
			renderer.getBatcher().end();
			
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			renderer.getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);
			
			renderer.getShapeRenderer().setColor(0, 1, 0, 0.25f);
			// The two triangles together fill the enemy area rectangle with translucent green.
			renderer.getShapeRenderer().triangle(enemyAreaTopLeft.x, enemyAreaTopLeft.y, enemyAreaBottomRight.x, enemyAreaTopLeft.y, enemyAreaTopLeft.x, enemyAreaBottomRight.y);
			renderer.getShapeRenderer().triangle(enemyAreaBottomRight.x, enemyAreaTopLeft.y, enemyAreaBottomRight.x, enemyAreaBottomRight.y, enemyAreaTopLeft.x, enemyAreaBottomRight.y);
			
			renderer.getShapeRenderer().end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			
			renderer.getBatcher().begin();
		}
	}
	
	private void drawNumbers(float xOffset, GameRenderer renderer){
		if (getWorld().isDebug()){
			// In debug mode the area is rescanned on every draw, so edits to the area show up in
			// the counter at once.
			scanEnemies();
		}
		if (attachedEnemies.size() <= 0){
			// With no enemies left, frame 10 of the number sprite is drawn in place of any digits.
			AssetLoader.spriteBattleGateNumbers.draw(getPos(false).x + xOffset + getSprite().getWidth(), getPos(false).y, 10, 1, 1, 0, 0, 0, renderer);
		}
		else{
			//draw from right to left so we know when we reach the end
			int dividedNumber = attachedEnemies.size();
			
			float xPos = getPos(false).x + xOffset + getSprite().getWidth();
			while (dividedNumber > 0){
				// Digit d from 1 to 9 maps to frame d-1, and 0 maps to frame 9. For 12 enemies, 2
				// is drawn as frame 1 at the rightmost slot, then 1 as frame 0 one digit width to
				// its left.
				int frame = dividedNumber % 10 - 1;
				//if the digit is 0, then we need the "0" graphic, which is located at the end of the collage
				if (frame < 0){frame = 9;}
				
				AssetLoader.spriteBattleGateNumbers.draw(xPos, getPos(false).y, frame, 1, 1, 0, 0, 0, renderer);
				
				xPos -= AssetLoader.spriteBattleGateNumbers.getWidth();
				
				dividedNumber /= 10;
			}
		}
	}
	
	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		// Restores the barrier to full length at once rather than letting it grow back one segment
		// at a time.
		length = maxLength;
		refreshMask();
	}

	@Override
	public void update(float delta, List<TouchEvent> touchEventList,
			List<Character> charactersTyped, List<Integer> keysFirstDown,
			List<Integer> keysFirstUp, List<Integer> keysDown,
			List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown,
				keysFirstUp, keysDown, controllerEvents);
		
		if (!scannedEnemies){
			scanEnemies();
			scannedEnemies = true;
		}
		
		//remove all destroyed enemies
		for (int i = 0; i < attachedEnemies.size(); i++){
			if (!attachedEnemies.get(i).exists() || attachedEnemies.get(i).isDead()){
				// Stepping i back keeps the element that shifted into slot i from being skipped.
				attachedEnemies.remove(i); i--;
			}
		}
		
		if (attachedEnemies.size() <= 0){
			open = true;
		}
		else{
			open = false;
		}
		
		if (open){
			if (length > 0){
				// One timer serves both directions and is not reset when the state flips, so the
				// first step after a change can come sooner than openTimerMax updates.
				openTimer--;
				if (openTimer <= 0){
					openTimer = openTimerMax;
					length--;
					refreshMask();
				}
			}
		}
		else{
			if (length < maxLength){
				openTimer--;
				if (openTimer <= 0){
					openTimer = openTimerMax;
					length++;
					refreshMask();
				}
			}
		}

	}

	private void scanEnemies(){
		attachedEnemies.clear();
		
		for (Entity entity : getWorld().getEntityList()){
			if (entity instanceof Enemy){
				// The area's width and height are bottom-right minus top-left, so a top-left with
				// larger coordinates gives negative extents.
				if (entity.collidingWithRectangle(enemyAreaTopLeft.x, enemyAreaTopLeft.y, enemyAreaBottomRight.x - enemyAreaTopLeft.x, enemyAreaBottomRight.y - enemyAreaTopLeft.y)){
					attachedEnemies.add((Enemy)entity);
				}
			}
		}
		
	}
	public Vector2 getEnemyAreaTopLeft() {
		return enemyAreaTopLeft;
	}

	public void setEnemyAreaTopLeft(Vector2 enemyAreaTopLeft) {
		this.enemyAreaTopLeft = enemyAreaTopLeft;
	}

	public Vector2 getEnemyAreaBottomRight() {
		return enemyAreaBottomRight;
	}

	public void setEnemyAreaBottomRight(Vector2 enemyAreaBottomRight) {
		this.enemyAreaBottomRight = enemyAreaBottomRight;
	}

	public boolean isCounterOnLeft() {
		return counterOnLeft;
	}

	public void setCounterOnLeft(boolean counterOnLeft) {
		this.counterOnLeft = counterOnLeft;
	}
	
	
}
