/*
 * Drives a homing missile that, on each update, checks solid walls for a hit, tracks water, steers
 * toward the Dribble after a start delay, moves forward and trails bubbles. Rotation is in degrees
 * with the nose at rotation minus 90, so every heading is converted with that 90 degree offset.
 * hit switches to the explosion sprite, spawns debris and a sound, and sets dead, which stops all
 * later update logic. animationEnd then destroys the entity when that explosion animation
 * finishes. setTimer can arm a countdown that calls hit when it runs out.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class BizBotMissile extends DribbleEntity {
	private static Random rand = new Random();
	
	/**
	 * Shared by every missile and cleared at the start of each update, so it holds only the water
	 * entities whose area contains this missile's centre during the current update.
	 */
	private static List<Water> waterCollisionsList = new ArrayList<Water>();
	
	/**
	 * Degrees of rotation per update while homing, and also the angular tolerance within which the
	 * missile snaps straight onto its target.
	 */
	private float turnSpeed = 1;
	private float movementSpeed = 2;
	
	private boolean dead = false;
	
	/**
	 * Countdown length in updates; -1 means no countdown, and only setTimer changes it.
	 */
	private int maxTime = -1;
	private int timer = 0;
	
	/**
	 * Updates left before homing starts; it keeps decrementing past zero, so homing stays on
	 * afterwards.
	 */
	private int turnTimer = 60;
	
	private Sprite explosionSprite = AssetLoader.spriteMissileExplosion;
	
	/**
	 * Last water whose area held the missile's centre; once set it is never cleared again, and it
	 * drives the bounce-or-return logic while the missile is outside all water.
	 */
	private Water lastWaterCollided = null;
	
	/**
	 * Reused as the output list for every collisionsWith call in update.
	 */
	List<Collision> collisions = new ArrayList<Collision>();
	
	public BizBotMissile (GameWorld myWorld) {
		super(myWorld);
		
		// set up sprite and polygon
		this.setSprite(AssetLoader.spriteBizBotMissile);
		
		this.setPivot(getSprite().getWidth()/2.0f, getSprite().getHeight()/2.0f);
		
		this.setMask(new Mask(this, 
				Arrays.asList(new Vector2(6, 14), 
						new Vector2(14, 0), 
						new Vector2(17, 0), 
						new Vector2(25, 14), 
						new Vector2(25, 47), 
						new Vector2(6, 47))));
		
		this.setDepth(40);
		
		// set dribble to collide with this
		this.setCollidingWithDribble(true);
		
		// set collisions to precise
		this.setPreciseCollision(true);
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer>keysFirstDown, List<Integer>keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		// check for collisions
		if ( !dead ) {
			waterCollisionsList.clear();
			
			for ( Entity e : getWorld().getEntityList() ) {
				if ( e instanceof Wall) {
					if ( ((Wall) e).isSolid() ) { // tiles and walls
						collisions = this.collisionsWith(e, collisions);
						if ( collisions.size() > 0 ) {
							for ( Collision collision : collisions) {
								// Only contact between two mask surfaces counts as a hit; break
								// leaves just the inner loop, so later walls are still checked,
								// and hit does nothing once dead is set.
								if ( collision.getColliderPart() instanceof MaskSurface && collision.getCollideePart() instanceof MaskSurface ) {
									hit(); // die
									break;
								}
							}
						}
					} else if ( e instanceof Water && e.collidingWithPoint(getPos(true), true) ) { // water
						// Reached only for non-solid Walls that are Water and contain the
						// missile's centre point.
						waterCollisionsList.add((Water)e);
					}
				}
			}
			// Inside water, the missile only remembers which water it is in; outside all water it
			// is steered relative to the last water it was in.
			if ( waterCollisionsList.size() > 0 ) {
				lastWaterCollided = waterCollisionsList.get(0);
			} else if ( lastWaterCollided != null ) {
				// Contact with that water's mask surface means the missile is at its boundary;
				// with no contact it has drifted away.
				collisions = this.collisionsWith(lastWaterCollided, collisions);
				if ( collisions.size() > 0 ) {
					for ( Collision collision : collisions ) {
						// check collision part
						if ( collision.getCollideePart() instanceof MaskSurface ) {
							MaskSurface water_surface = (MaskSurface)collision.getCollideePart();
							
							// check direction that missile is traveling
							float missile_direction = this.getRadialVelocity().y;
							float surface_direction = FenrelorMath.direction(water_surface.getPoint1(), water_surface.getPoint2());
							
							// Bounces only when the heading is within 90 degrees of the surface
							// direction minus 90 degrees; 2*surface - travel mirrors the heading
							// across the surface line. Example: surface 0 rad, travel -1 rad, new
							// heading 1 rad, and +90 turns it back into a rotation.
							if ( FenrelorMath.withinRotationFromDirection(missile_direction, surface_direction - (float)Math.PI/2, (float)Math.PI/2, (float)Math.PI/2) ) {
								// bounce missile off top of water
								this.setRotation(FenrelorMath.toDegrees((2*surface_direction) - missile_direction) + 90);
							}
						}
					}
				} else {
					// outside water - point back toward the last water touched
					this.setRotation(FenrelorMath.toDegrees(FenrelorMath.direction(getPos(true), lastWaterCollided.getPos(true))) + 90);
				}
			}
			
			// find dribble on world
			Dribble dribble = getDribble();
			
			if ( dribble != null ) {
				// Homing waits until turnTimer has run down.
				if ( turnTimer <= 0) {
					// get angle between dribble position and missile position
					float dribbleDirection = FenrelorMath.direction(getPos(true), dribble.getPos(true));
					
					// use rotation to find the direction the missile is facing
					float missileDirection = FenrelorMath.fixAngle(FenrelorMath.toRadians(this.getRotation() - 90));
					if ( dribbleDirection != missileDirection ) {
						if ( !FenrelorMath.withinRotationFromDirection(dribbleDirection, missileDirection, FenrelorMath.toRadians(turnSpeed),
								FenrelorMath.toRadians(turnSpeed)) ) {
							// Turns by turnSpeed the shorter way round. Example: facing 6.11 rad
							// with the target at 0.17 rad, the target is smaller but the gap
							// exceeds pi, so rotation increases and the missile turns through zero
							// instead of the long way back.
							if ( dribbleDirection < missileDirection ) {
								if ( missileDirection - dribbleDirection > Math.PI ) {
									this.setRotation(this.getRotation() + turnSpeed);
								} else {
									this.setRotation(this.getRotation() - turnSpeed);
								}
							} else {
								if ( dribbleDirection - missileDirection > Math.PI ) {
									this.setRotation(this.getRotation() - turnSpeed);
								} else {
									this.setRotation(this.getRotation() + turnSpeed);
								}
							}
						} else {
							// Within one step of the target, the missile snaps straight onto it
							// instead of stepping past it.
							this.setRotation(FenrelorMath.toDegrees(dribbleDirection) + 90);
						}
					}
				}
			}
			
			turnTimer--;
			
			// move forward
			this.setRadialVelocity(movementSpeed, FenrelorMath.toRadians(this.getRotation() - 90));
			// The velocity is rebuilt from rotation on every update, so speed stays at
			// movementSpeed and any turn above takes effect at once.
			this.moveByVelocity();
			
			// bubble effects on missile
			if ( rand.nextFloat() < 0.2f ) {
				// Bubbles trail opposite the nose (rotation + 90 against the nose's rotation -
				// 90), spread up to 30 degrees either side; about one update in five spawns one.
				float particleDirection = FenrelorMath.toRadians(this.getRotation() + 90);
				
				Particle torpedoParticle = new Particle(this.getWorld());
				torpedoParticle.setDepth(-1);
				torpedoParticle.setFading(true);
				torpedoParticle.setTimed(true);
				torpedoParticle.setMaxTime(60);
				
				torpedoParticle.setSprite(AssetLoader.spriteMissileBubbles);
				torpedoParticle.setPivot(((float)AssetLoader.spriteMissileBubbles.getWidth())/2, AssetLoader.spriteMissileBubbles.getHeight()/2.0f);
				torpedoParticle.setPos(this.getPos(true), true);
				torpedoParticle.setRadialVelocity(1.0f, particleDirection + (rand.nextFloat() - 0.5f)*((float)Math.PI / 3));
				
				this.getWorld().createEntity(torpedoParticle);
			}
			
			// countdown
			if ( maxTime >= 0 ) {
				// timer starts at maxTime, so setTimer(60) hits on the 60th update afterwards and
				// setTimer(0) hits on the next update.
				timer--;
				
				if ( timer <= 0 ) {
					hit();
				}
			}
		}
	}
	
	@Override
	public void hit() {
		// The dead guard makes repeated hits do nothing, so the explosion effects spawn once.
		if ( !dead ) {
			this.setSprite(explosionSprite);
			dead = true;
			
			this.setAnimationSpeed(15f);
			
			// Three debris particles show frames 0, 1 and 2, frozen, each flying off at speed 1 in
			// a random direction.
			for ( int i = 0; i < 3; i++ ) {
				Particle deathSprite = new Particle(this.getWorld());
				deathSprite.setDepth(-1);
				deathSprite.setFading(true);
				deathSprite.setTimed(true);
				deathSprite.setMaxTime(60);
				
				deathSprite.setSprite(AssetLoader.spriteMissileDeathParticles);
				deathSprite.setPivot(((float)AssetLoader.spriteMissileDeathParticles.getWidth())/2, AssetLoader.spriteMissileDeathParticles.getHeight()/2.0f);
				deathSprite.setPos(this.getPos(true), true);
				deathSprite.setRadialVelocity(1f, rand.nextFloat()*(float) Math.PI*2);
				deathSprite.setFrame(i);
				deathSprite.setAnimationSpeed(0);
					
				this.getWorld().createEntity(deathSprite);
			}
			
			// death sound
			PositionalSound posSound = new PositionalSound(this.getWorld(), AssetLoader.sndGrpTorpedoExploding.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmTorpedoExploding);
			posSound.setPos(getPos(true), false);
			
			this.getWorld().createEntity(posSound);
		}
	}
	
	@Override
	public void animationEnd() {
		// destroy self if animating death sprite
		if ( this.getSprite() == explosionSprite ) {
			// Only the end of the explosion sprite's animation destroys the missile; the normal
			// sprite's animation ending does nothing.
			destroy();
		}
	}
	
	public boolean isDead() {
		return dead;
	}
	
	/**
	 * Setting dead to true skips all of update's logic and makes hit do nothing, without showing
	 * the explosion.
	 */
	public void setDead(boolean dead) {
		this.dead = dead;
	}
	
	@Override
	public Entity setWithinRegion(boolean withinRegion) {
		// delete self when away from view
		if ( !withinRegion ) {
			// Leaving the region destroys the missile outright, with no explosion effects.
			destroy();
		}
		
		return this;
	}
	
	public void setTimer(int maxTime) {
		this.maxTime = maxTime;
		timer = maxTime;
	}
	
	/**
	 * Read by hit when it switches sprite and by animationEnd when it decides whether to destroy.
	 */
	public void setExplosionSprite(Sprite explosionSprite) {
		this.explosionSprite = explosionSprite;
	}
	
	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		// Preloads the explosion sound group that hit picks from.
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpTorpedoExplodingNames);
	}
}
