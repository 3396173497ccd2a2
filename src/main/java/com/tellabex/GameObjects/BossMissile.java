/*
 * Drives a homing boss missile that steers toward the dribble at a capped turn rate, flies forward
 * at constant speed and trails fire particles. Several things can end its flight: surface contact
 * with a wall or platform, the built-in 420-frame fuse, or an optional setTimer countdown. Each of
 * these routes through hit, which swaps in the explosion sprite, sprays three debris particles and
 * marks the missile dead. Once dead, update skips everything, and animationEnd destroys the
 * missile when the explosion animation finishes. Leaving the region destroys it at once.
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

public class BossMissile extends DribbleEntity
{
	/**
	 * Shared by all missiles for the particle spawn chance and spread.
	 */
	private static Random rand = new Random();

	/**
	 * Degrees per frame, and also the snap window: within this angle of the dribble the missile
	 * points straight at it.
	 */
	private float turnSpeed = 1.3f;
	private float movementSpeed = 2f;

	private boolean dead = false;
	/**
	 * -1 means no extra countdown; setTimer sets one that calls hit when it reaches zero.
	 */
	private int maxTime = -1;
	private int timer = 0;
	private int turnTimer = 0;
	/**
	 * Frames until the missile explodes on its own, counted down even when a setTimer countdown is
	 * also running.
	 */
	private int explosionTimer = 420;
	
	private Sprite exploadingSprite = AssetLoader.spriteBossMissileExploding;

	List<Collision> collisions = new ArrayList<Collision>();

	public BossMissile(GameWorld myWorld)
	{
		super(myWorld);

		// set sprite
		setSprite(AssetLoader.spriteBossMissile);
		setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);

		// set mask
		setMask(new Mask(this, Arrays.asList(new Vector2(6, 14), new Vector2(14, 0), new Vector2(17, 0), new Vector2(25, 14), new Vector2(25, 47), new Vector2(6, 47))));

		setDepth(40);

		setCollidingWithDribble(true);

		setPreciseCollision(true);
	}

	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents)
	{
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

		if (!dead)
		{
			explosionTimer--;
			if (explosionTimer <= 0)
			{
				hit();
			}
			
			// check if colliding with walls
			for (Entity e : getWorld().getEntityList())
			{
				if (e instanceof Wall || e instanceof FinalArenaPlatform)
				{
					collisions = collisionsWith(e, collisions);
					if (collisions.size() > 0)
					{
						for (Collision c : collisions)
						{
							// Only surface-to-surface contacts count; break leaves just this loop,
							// and any later hit call is absorbed by the dead check in hit.
							if (c.getColliderPart() instanceof MaskSurface && c.getCollideePart() instanceof MaskSurface)
							{
								hit();
								break;
							}
						}
					}
				}
			}

			// check if need to turn towards dribble
			Dribble closestDribble = getDribble();

			if (closestDribble != null && turnTimer <= 0)
			{
				float dirDribble = FenrelorMath.direction(getPos(true), closestDribble.getPos(true));
				// The nose heading is rotation minus 90 degrees, normalised so it can be compared
				// with dirDribble.
				float dirMissile = FenrelorMath.fixAngle(FenrelorMath.toRadians(getRotation() - 90));

				if (dirDribble != dirMissile)
				{
					if (FenrelorMath.withinRotationFromDirection(dirDribble, dirMissile, FenrelorMath.toRadians(turnSpeed), FenrelorMath.toRadians(turnSpeed)))
					{
						setRotation(FenrelorMath.toDegrees(dirDribble) + 90);
					}
					else
					{
						// Turns the shorter way round: dribble at 0.1 rad and heading at 6.0 rad
						// differ by 5.9, more than PI, so rotation increases and the heading wraps
						// past 2 PI to reach 0.1.
						if (dirDribble < dirMissile)
						{
							if (dirMissile - dirDribble > Math.PI)
							{
								setRotation(getRotation() + turnSpeed);
							}
							else
							{
								setRotation(getRotation() - turnSpeed);
							}
						}
						else
						{
							if (dirDribble - dirMissile > Math.PI)
							{
								setRotation(getRotation() - turnSpeed);
							}
							else
							{
								setRotation(getRotation() + turnSpeed);
							}
						}
					}
				}
			}
			turnTimer--;

			// move
			setRadialVelocity(movementSpeed, FenrelorMath.toRadians(getRotation() - 90));
			moveByVelocity();

			// On about 40% of frames a fire particle is sent backward (rotation + 90) with up to
			// 30 degrees of random spread either side.
			if (rand.nextFloat() < 0.4f)
			{
				float dir = FenrelorMath.toRadians(getRotation() + 90);
				Particle p = new Particle(getWorld());
				p.setDepth(30);
				p.setFading(true);
				p.setTimed(true);
				p.setMaxTime(60);
				p.setAnimationSpeed(7.5f);
				p.setDieOnAnimationEnd(true);
				p.setSprite(AssetLoader.spriteFireParticle);
				p.setPivot(AssetLoader.spriteFireParticle.getWidth() / 2f, AssetLoader.spriteFireParticle.getHeight() / 2f);
				p.setPos(getPos(true), true);
				p.setRadialVelocity(1, dir + (rand.nextFloat() - 0.5f) * (float) Math.PI / 3f);
				getWorld().createEntity(p);
			}

			if (maxTime >= 0)
			{
				// Counts down from the setTimer value; with setTimer(0) the missile explodes on
				// the next update.
				timer--;
				if (timer <= 0)
				{
					hit();
				}
			}
		}

	}

	@Override
	public void hit()
	{
		if (!dead)
		{
			// The new sprite gets a new pivot, so the center is saved and restored to keep the
			// explosion where the missile was.
			Vector2 prevPos = getPos(true).cpy();
			setSprite(exploadingSprite);
			setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);
			setPos(prevPos, true);
			dead = true;
			setAnimationSpeed(15f);
			
			// Three debris pieces use frames 0, 1 and 2 of the sprite, held still by animation
			// speed 0, flying at speed 1 in random directions.
			for (int i = 0; i < 3; i++)
			{
				Particle p = new Particle(getWorld());
				p.setDepth(-1);
				p.setFading(true);
				p.setTimed(true);
				p.setMaxTime(60);
				p.setSprite(AssetLoader.spriteBossMissileParticle);
				p.setPivot(AssetLoader.spriteBossMissileParticle.getWidth() / 2f, AssetLoader.spriteBossMissileParticle.getHeight() / 2f);
				p.setPos(getPos(true), true);
				p.setRadialVelocity(1, rand.nextFloat() * (float) Math.PI * 2);
				p.setFrame(i);
				p.setAnimationSpeed(0f);
				getWorld().createEntity(p);
			}
			AssetLoader.soundBossMissileExplode.play(AssetLoader.soundVolume * AssetLoader.vlmBossMissileExplode);
		}
	}

	@Override
	public void animationEnd()
	{
		// Only the explosion's animation end destroys the missile; the end of any other sprite's
		// animation is ignored.
		if (getSprite() == exploadingSprite)
			destroy();
	}

	public boolean isDead()
	{
		return dead;
	}

	public void setDead(boolean dead)
	{
		this.dead = dead;
	}

	@Override
	public Entity setWithinRegion(boolean bool)
	{
		// Leaving the region removes the missile at once, without exploding.
		if (!bool)
			destroy();
			
		return this;
	}
	
	public void setTimer(int time)
	{
		maxTime = time;
		timer = time;
	}
	
	public void setExplosionSprite(Sprite s)
	{
		exploadingSprite = s;
	}

	@Override
	public void loadRelevantSounds()
	{
		super.loadRelevantSounds();
		
		AssetLoader.loadSound(AssetLoader.soundFileBossMissileExplodev1);
	}

}
