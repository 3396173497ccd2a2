/*
 * A balloon that moves toward smaller y by a grid velocity each tick, pops when hit or when it
 * passes maxHeight, and destroys itself when the pop animation ends. Popping swaps to the pop
 * sprite and, if the balloon overlaps the camera view, spawns a positional pop sound.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;

public class Balloon extends DribbleEntity
{
	private Sprite popSprite = AssetLoader.spriteBalloonPop;
	private boolean isHit = false;

	/**
	 * The lowest float never triggers the height pop until setMaxHeight is called.
	 */
	private float maxHeight = -Float.MAX_VALUE;
	private float popVolume = 1.0f;
	
	public Balloon(GameWorld myWorld)
	{
		super(myWorld);
		setSprite(AssetLoader.spriteBalloon);
		setPivot(getSprite().getWidth()/2.0f,11.5f);
		
		// Circular mask of radius 11.5 centred on the same point as the pivot.
		setMask(new Mask(this,new Vector2(getSprite().getWidth()/2.0f,11.5f),11.5f));
		
		setGridVelocity(0,-2);
		setForceUpdate(true);
		setDepth(50);
		
		setCollidingWithDribble(true);
		
		// Volume is fixed at construction; later volume setting changes do not reach this balloon.
		popVolume = AssetLoader.soundVolume * AssetLoader.vlmBalloonPopping;
	}

	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped,
			List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown,
			List<ControllerEvent> controllerEvents)
	{
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		moveByVelocity();
		
		// The isHit guard makes the height pop happen once; a pop from height plays at one tenth
		// volume.
		if(getPos(true).y < maxHeight && !isHit)
		{
			popVolume/=10.0f;
			hit();
		}
	}

	@Override
	protected void animationEnd()
	{
		// Only the pop animation's end removes the balloon; the normal sprite's animation end does
		// nothing.
		if(getSprite() == popSprite)
		{
			// then its the static pop animation
			destroy();
		}
	}

	public boolean isHit()
	{
		return isHit;
	}
	
	@Override
	public void hit()
	{
		setSprite(popSprite);
		
		// Box overlap test between the sprite's area and the camera view; off-screen pops stay
		// silent.
		if (getPos(false).x + getSprite().getWidth() > getWorld().getCamPos(false).x
				&& getPos(false).y + getSprite().getHeight() > getWorld().getCamPos(false).y
				&& getPos(false).x < getWorld().getCamPos(false).x + getWorld().getGameDimensions().x
				&& getPos(false).y < getWorld().getCamPos(false).y + getWorld().getGameDimensions().y)
		{
			PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpBalloonPopping.getRandom(),
					popVolume);
			posSound.setPos(getPos(true), false);
			getWorld().createEntity(posSound);
		}
		// mark as popped
		isHit = true;
	}
	
	public void setMaxHeight(float h)
	{
		maxHeight = h;
	}
	
	@Override
	public void loadRelevantSounds()
	{
		super.loadRelevantSounds();
		
		// Loads the sound group that hit draws its random pop from.
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpBalloonPoppingNames);
	}
}
