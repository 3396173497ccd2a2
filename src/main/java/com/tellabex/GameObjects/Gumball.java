/*
 * Implements a collectible that sits still until hit, then accelerates toward the dribble and is
 * collected on contact. hit records where the gumball was and sets magnetActivated. After that,
 * update ramps the speed on each call and steers straight at the dribble. Within 16 units it
 * reports the start position to the world, hands itself to the dribble, destroys itself, plays or
 * stops the collect sound and spawns four particles. Its sprite frame is chosen at random and
 * never animates.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.FenrelorMath;

import java.util.List;
import java.util.Random;

public class Gumball extends DribbleEntity {

	boolean magnetActivated = false;
	float speed = 0;
	float maxSpeed = 7;
	
	/**
	 * Position at the first hit, reported as the collected spot even after the gumball has moved
	 * toward the dribble.
	 */
	Vector2 startPos = new Vector2();
	
	public Gumball(GameWorld myWorld) {
		super(myWorld);
		setSprite(AssetLoader.spriteGumball);
		setPivot(6, 6);
		setMask(new Mask(this, new Vector2(6, 6), 32));
		Random random = new Random();
		setFrame(random.nextInt(getSprite().getFrames()));
		setAnimationSpeed(0);
		setDepth(50);
		setCollidingWithDribble(true);
	}
	
	@Override
	public Entity setMask(Mask mask) {
		// The argument is ignored and the same mask built from (6, 6) and 32 is always installed,
		// so the collision shape cannot be replaced.
		super.setMask(new Mask(this, new Vector2(6, 6), 32));
		return this;
	}
	
	@Override
	public void hit() {
		// Only the first hit stores startPos; later hits keep the original spot.
		if (!magnetActivated) {
			startPos.set(getPos(false));
		}
		magnetActivated = true;
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		if (magnetActivated) {
			// Speed grows by 0.3 per update and is capped at maxSpeed 7, which it reaches after
			// about 24 updates.
			speed += 0.3f;
			if (speed > maxSpeed) {
				speed = maxSpeed;
			}
			if (getDribble() != null) {
				float direction = FenrelorMath.direction(getPos(true), getDribble().getPos(true));
				float distance = FenrelorMath.distance(getPos(true), getDribble().getPos(true));
				// The velocity points straight at the dribble on every update, so the path bends
				// as the dribble moves; distance is measured before this move.
				setRadialVelocity(speed, direction);
				movePos(getGridVelocity().x, getGridVelocity().y);
				
				if (distance <= 16) {
					((DribbleWorld)getWorld()).addToLevelCollectedGumballs(startPos);
					getDribble().addGumball(this);
					destroy();
					((DribbleWorld) getWorld()).gumballGrabbed();
					// getDribble() is checked again after destroy(); when the dribble is at its
					// end, the collect sounds are stopped instead of played.
					if (getDribble() != null && getDribble().isEnd()) {
						AssetLoader.sndGrpPlayerCollectGumball.stopAll();
					} else {
						AssetLoader.sndGrpPlayerCollectGumball.playRandom(AssetLoader.soundVolume * AssetLoader.vlmPlayerCollectGumball);
					}
					for (int i = 0; i < 4; i++) {
						Particle particle = new Particle(getWorld());
						particle.setSprite(AssetLoader.spriteGumballParticle);
						particle.setPivot((float)AssetLoader.spriteGumballParticle.getWidth()/2, (float)AssetLoader.spriteGumballParticle.getHeight()/2);
						particle.setAffectedByGravity(false);
						particle.setPos(getPos(true).cpy(), true);
						particle.setShrinking(true);
						particle.setTimed(true);
						particle.setMaxTime(getWorld().getFPS()/2);
						
						// The four particles get grid velocities (0,-1), (1,0), (0,1) and (-1,0),
						// one per axis direction, and shrink until they time out after getFPS()/2.
						switch (i) {
						case 0:
							particle.setGridVelocity(0, -1);
							break;
						case 1:
							particle.setGridVelocity(1, 0);
							break;
						case 2:
							particle.setGridVelocity(0, 1);
							break;
						case 3:
							particle.setGridVelocity(-1, 0);
							break;
						}
						
						getWorld().createEntity(particle);
					}
				}
			}
		}
	}
	
	@Override
	public Entity setSprite(Sprite sprite) {
		Sprite lastSprite = getSprite();
		super.setSprite(sprite);
		// A new random frame is picked only when the sprite actually changes; animation speed is
		// forced to 0 so the chosen frame stays.
		if (getSprite() != lastSprite) {
			Random random = new Random();
			setFrame(random.nextInt(getSprite().getFrames()));
		}
		setAnimationSpeed(0);
		return this;
	}
	
	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerCollectGumballNames);
	}

}
