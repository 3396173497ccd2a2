/*
 * A thin solid cloud that breaks down one stage per hit and then grows back. Each hit advances the
 * frame, narrows the collision surface, plays a sound and scatters puffs. Going past the last
 * frame wraps to 0, and that wrap counts as fully broken, so the cloud becomes invisible. The
 * shared regenTimer drives recovery: a hit resets it to regenTime, and update counts it down and
 * calls regenerate. regenerate then steps the cloud back toward its full frame 0.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;
import java.util.Random;

public class CloudPlatform extends DribbleEntity {
	/**
	 * Number of update calls to wait after a hit before the first regeneration step. Later steps
	 * come every 60 updates.
	 */
	private int regenTime = 420;
	private int regenTimer = 0;
	/**
	 * Marks the fully broken state. Its frame is 0, just like an intact cloud, so only this flag
	 * tells the two apart.
	 */
	private boolean stayInvisible = false;
	
	public CloudPlatform(GameWorld myWorld) {
		super(myWorld);
		setSprite(AssetLoader.spriteCloudPlatform);
		setAnimationSpeed(0);
		setMask(new Mask(this, 64, 1));
		setSolid(true);
		setPivot(getSprite().getWidth()/2, getSprite().getHeight()/2);
		setCollidingWithDribble(true);
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		// Counts update calls, not delta time.
		if(regenTimer > 0)
			regenTimer--;
		else {
			// regenerate runs every 60 updates even when nothing needs restoring. A hit pushes the
			// next step back to regenTime, 420 updates by default.
			regenTimer = 60;
			regenerate();
		}
	}
	
	@Override
	public void hit() {
		regenTimer = regenTime;
		// Each hit moves the frame one step forward. On the last frame it wraps to 0, which the
		// switch below treats as broken.
		if(getFrame() >= getSprite().getFrames() - 1)
			setFrame(0);
		else
			setFrame(getFrame() + 1);
		
		
		switch(getFrame()) {
		case 0:
			setVisible(false);
			stayInvisible = true;
			setMask(new Mask(this));
			PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpCloudPlatformDissappear.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmCloudPlatformDissappear);
			posSound.setPos(getPos(true), false);
			getWorld().createEntity(posSound);
			break;
		case 1:
			// The 64-wide surface shrinks evenly from both sides: offset 8 and width 48 spans
			// 8..56 here, and offset 16 and width 32 spans 16..48 at frame 2.
			setMask(new Mask(this, new Vector2(8,0), new Vector2(48,1)));
			posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpCloudPlatformWeaker.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmCloudPlatformWeaker);
			posSound.setPos(getPos(true), false);
			getWorld().createEntity(posSound);
			break;
		case 2:
			setMask(new Mask(this, new Vector2(16,0), new Vector2(32,1)));
			posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpCloudPlatformWeaker.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmCloudPlatformWeaker);
			posSound.setPos(getPos(true), false);
			getWorld().createEntity(posSound);
			break;
		}
		// Six puffs are placed at random over the sprite area and cycle through particle frames 0,
		// 1 and 2. Each drifts off in a random direction at speed 1, rotating and shrinking, with
		// a max time of 30.
		for(int i = 0; i < 6; i++) {
			Particle particle = new Particle(getWorld());
			particle.setSprite(AssetLoader.spriteCloudParticle);
			particle.setPivot(AssetLoader.spriteCloudParticle.getWidth()/2, AssetLoader.spriteCloudParticle.getHeight()/2);
			particle.setAffectedByGravity(false);
			particle.setAnimationSpeed(0);
			particle.setFrame(i % 3);
			particle.setShrinking(true);
			particle.setTimed(true);
			particle.setMaxTime(30);
			particle.setRotates(true);
			Random random = new Random();
			particle.setPos(new Vector2(getPos(false).x + random.nextFloat() * getSprite().getWidth(), getPos(false).y + random.nextFloat() * getSprite().getHeight()), true);
			particle.setRadialVelocity(1, random.nextFloat() * 360);
			getWorld().createEntity(particle);
		}
	}
	
	public void regenerate() {
		// An intact cloud, at frame 0 and not broken, is left alone.
		if(getFrame() > 0 || stayInvisible) {
			if(!stayInvisible)
				setFrame(getFrame() - 1);
			else {
				setVisible(true);
				stayInvisible = false;
				setFrame(2);
			}
			
			// Applies the mask for the new frame, which undoes the narrowing that hit applied.
			switch(getFrame()) {
			case 0:
				setMask(new Mask(this, 64, 1));
				break;
			case 1:
				setMask(new Mask(this, new Vector2(8,0), new Vector2(48,1)));
				break;
			case 2:
				setMask(new Mask(this, new Vector2(16,0), new Vector2(32,1)));
				break;
			}
			for(int i = 0; i < 6; i++) {
				Particle particle = new Particle(getWorld());
				particle.setSprite(AssetLoader.spriteCloudParticle);
				particle.setPivot(AssetLoader.spriteCloudParticle.getWidth()/2, AssetLoader.spriteCloudParticle.getHeight()/2);
				particle.setAffectedByGravity(false);
				particle.setAnimationSpeed(0);
				particle.setFrame(i % 3);
				particle.setShrinking(true);
				particle.setTimed(true);
				particle.setMaxTime(30);
				particle.setRotates(true);
				Random random = new Random();
				particle.setPos(new Vector2(getPos(false).x + random.nextFloat() * getSprite().getWidth(), getPos(false).y + random.nextFloat() * getSprite().getHeight()), true);
				particle.setRadialVelocity(1, random.nextFloat() * 360);
				getWorld().createEntity(particle);
			}
		}
	}
	
	@Override
	public void draw(GameRenderer renderer) {
		// A broken cloud draws nothing.
		if(!stayInvisible)
			super.draw(renderer);
	}

	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCloudPlatformDissappearNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCloudPlatformWeakerNames);
	}
}
