/*
 * A sign entity that turns when Dribble hits it. The first hit plays a turning sound at its
 * position and starts the frame animation, and the animation then stops on the last frame so the
 * sign stays turned.
 */
package com.tellabex.GameObjects;

import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameWorld.GameWorld;

public class Checkpoint extends DribbleEntity {
	public Checkpoint(GameWorld myWorld) {
		super(myWorld);
		setSprite(AssetLoader.spriteCheckpoint);
		setAnimationSpeed(0);
		setDepth(50);
		setPivot(getSprite().getWidth()/2, 0);
		
		setMask(new Mask(this, getSprite().getWidth(), getSprite().getHeight()));
		setCollidingWithDribble(true);
	}
	
	@Override
	public void hit() {
		// The sound plays only while the sign rests unturned, at frame 0 with no animation
		// running. Later hits find it either turning or parked on its last frame with speed 0, so
		// they only restart the animation speed.
		if(getFrame() == 0 && getAnimationSpeed() == 0) {
			PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpSignTurning.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmSignTurning);
			posSound.setPos(getPos(true), false);
			getWorld().createEntity(posSound);
		}
		setAnimationSpeed(15);
	}
	
	@Override
	protected void animationEnd() {
		setAnimationSpeed(0);
		setFrame(getSprite().getFrames() - 1);
	}
	
	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpSignTurningNames);
	}
}
