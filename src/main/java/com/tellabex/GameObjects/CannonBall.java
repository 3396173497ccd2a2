/*
 * Drives a cannon projectile that falls under gravity and, by type, either paints splats where it
 * strikes a wall or sets existing splats on fire. Each update applies gravity, caps speed and
 * moves, then runs one of two collision paths. Non-fire balls check the world's paint-drop
 * colliders for solid walls and lay three splats along the struck surface. Fire balls scan all
 * entities: solid walls just end them, and splats with normal surfaces get lit. The ball is
 * destroyed on contact, and also when the dribble is gone or far away.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.CannonTypes;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.SurfaceTypes;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.LineEquation;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.List;

public class CannonBall extends DribbleEntity
{
	/**
	 * Compared with CannonTypes; setType also picks the sprite, so until it is called the ball
	 * shows the dribble sprite.
	 */
	private int type = 0;
	
	private float baseGravity = 0.085f;
	private float gravity = baseGravity;
	private float gravityDirection = (float)Math.PI * 3 / 2;
	private float maxSpeed = 7.5f;
	private float maxFallSpeed = 7.5f;

	
	List<Collision> collisions = new ArrayList<Collision>();
	
	public CannonBall(GameWorld myWorld)
	{
		super(myWorld);
		
		setSprite(AssetLoader.spriteDribble);
		setAnimationSpeed(0);
		// Circle of radius 12 centered at (12, 12), matching the pivot, so collisions follow the
		// ball's center.
		setMask(new Mask(this, new Vector2(12, 12), 12));
		setPivot(12, 12);
		
		setPushDribble(false);
		setCollidingWithDribble(true);
		setSolid(false);
		
		setDepth(49);
		
		setDestroyOnInactive(true);
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents)
	{
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		// Example: with a game width of 800, the ball is removed once it is more than 2640 units
		// from the dribble.
		if (getDribble() == null || FenrelorMath.distance(getDribble().getPos(true), getPos(true)) > getWorld().getGameDimensions().x * 3.3f)
			destroy();

		// Gravity is added before the caps, so the velocity used by moveByVelocity is always
		// already capped.
		addRadialVelocity(-gravity, gravityDirection);
		
		// Radial x is the speed and y the heading in radians, so this caps speed while keeping
		// direction; fall speed is capped separately on grid y.
		if (getRadialVelocity().x > maxSpeed)
			setRadialVelocity(maxSpeed, getRadialVelocity().y);
		if (getGridVelocity().y > maxFallSpeed)
			setGridVelocity(getGridVelocity().x, maxFallSpeed);
		
		moveByVelocity();
		
		if (type != CannonTypes.FIRE)
		{
			// check if it hit a wall
			for (Entity e : ((DribbleWorld)getWorld()).getPaintDropColliders())
			{
				if ((e instanceof Wall) && ((Wall)e).isSolid())
				{
					collisions = collisionsWith(e, collisions);
					
					if (collisions.size() > 0)
					{
						// A dribble riding this ball is let go and given a copy of the ball's
						// velocity, so it keeps moving after the ball is gone.
						if (getDribble() != null && getDribble().stuckTo() == this)
						{
							getDribble().unstick();
							getDribble().setGridVelocity(getGridVelocity().cpy());
						}
						
						// Destroyed before the splats are made; the loop below still reads this
						// ball's position and type.
						destroy();

						for (Collision c : collisions)
						{
							// Only surface contacts make splats, and Spike walls never get them.
							if (c.getCollideePart() instanceof MaskSurface && !(e instanceof Spike))
							{
								MaskSurface ms = (MaskSurface)c.getCollideePart();

								// Surface points are relative to the wall, so adding its position
								// gives world coordinates.
								Vector2 wallP1 = ms.getPoint1().cpy().add(e.getPos(false));
								Vector2 wallP2 = ms.getPoint2().cpy().add(e.getPos(false));

								LineEquation wallLe = new LineEquation(wallP1, wallP2);

								// figure out where it hit the wall
								LineEquation cannonBallLe = new LineEquation(getPos(true), wallLe.getDirection() + (float)Math.PI / 2);
								Vector2 splatStartingPoint = cannonBallLe.intersectionPointWith(wallLe);

								// figure out which direction we should go from that point to get away from the wall
								float direction = (float)(Math.atan2(wallP2.y - wallP1.y, wallP2.x - wallP1.x) + Math.PI / 2);

								// make splat(s)
								int numSplats = 3;
								Vector2 beginningSplatPoint = new Vector2(splatStartingPoint.x, splatStartingPoint.y);
								int start = -1;
								// start -1 and end 2 give i = -1, 0 and 1: one splat at the impact
								// point and one on each side, spaced one sticky-wall sprite width
								// along the wall. With a width of 16 the offsets are -16, 0 and
								// 16.
								int end = numSplats + start;
					
								for (int i = start; i < end; i++)
								{
									Vector2 interval = FenrelorMath.getGridVector(AssetLoader.spriteStickyWall.getWidth(), direction - (float)Math.PI / 2);
									Vector2 splatPoint = new Vector2(beginningSplatPoint.x + interval.x * i, beginningSplatPoint.y + interval.y * i);
									float rotation = FenrelorMath.fixAngleDegrees(FenrelorMath.toDegrees(direction - (float)Math.PI / 2));
				
									boolean willBeSplat = true;
				
									Splat collisionSplat = null;
									for (Entity s : getWorld().getEntityList())
									{
										// A splat counts as already there only if rotation, exact
										// float position and type all match; such a splat is reset
										// instead of duplicated.
										if (s instanceof Splat && rotation == s.getRotation() && splatPoint.equals(s.getPos(true)) && ((Splat)s).getType() == getType())
										{
											willBeSplat = false;
											collisionSplat = (Splat)s;
											break;
										}
									}
					
									if (willBeSplat)
									{
										Splat splat = new Splat(getWorld());
										splat.setPos(splatPoint, true);
										splat.setRotation(rotation);
										splat.setType(getType());
										getWorld().createEntity(splat);
										// The cast requires the struck wall to be a DribbleEntity.
										splat.stickTo((DribbleEntity)e);
										
										splat.ensureColliding(e);
									}
									else
									{
										collisionSplat.resetSplat();
									}
								}
								
								// Splatter sounds play only within 400 units of the dribble;
								// sticky balls use the gooey group, other types the oil group.
								if (getDribble() != null && FenrelorMath.distance(getPos(true), getDribble().getPos(true)) < 400f)
								{
									if (getType() == CannonTypes.STICKY)
									{
										PositionalSound ps = new PositionalSound(getWorld(), AssetLoader.sndGrpCannonGooeySplattering.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmCannonGooeySplattering);
										ps.setPos(getPos(true), false);
										getWorld().createEntity(ps);
									}
									else
									{
										PositionalSound ps = new PositionalSound(getWorld(), AssetLoader.sndGrpCannonOilSplattering.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmCannonOilSplattering);
										ps.setPos(getPos(true), false);
										getWorld().createEntity(ps);
									}
								}
								
								// Only the first qualifying surface makes splats, and the outer
								// break stops after the first wall that collided.
								break;
							}
						}
						break;
					}
				}
			}
		}
		else
		{
			// check if it hit a splat
			boolean exiting = false;
			for (Entity e : getWorld().getEntityList())
			{
				if (e instanceof Wall && ((Wall)e).isSolid())
				{
					// A solid wall ends the ball, but scanning goes on, so a splat touched in the
					// same frame can still be lit.
					if (collisionsWith(e, collisions).size() > 0)
					{
						exiting = true;
					}
				}
				else if (e instanceof Splat)
				{
					collisions = collisionsWith(e, collisions);
					
					// make sure they're all pavement
					for (int i = 0; i < collisions.size(); i++)
					{
						// Keeps only collisions with splat surfaces of NORMAL type; i-- after a
						// removal makes sure the next element is not skipped.
						if (!(collisions.get(i).getCollideePart() instanceof MaskSurface) || collisions.get(i).getCollideePart().getSurfaceType() != SurfaceTypes.NORMAL)
						{
							collisions.remove(i);
							i--;
						}
					}
					
					if (collisions.size() > 0)
					{
						((Splat)e).setFire(getPos(true));// add fire to this splat
						
						// check if the dribble is close
						if (getDribble() != null && FenrelorMath.distance(getPos(true), getDribble().getPos(true)) < 400f)
						{
							PositionalSound ps = new PositionalSound(getWorld(), AssetLoader.sndGrpCannonFireLightingOil.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmCannonFireLightingOil);
							ps.setPos(getPos(true), false);
							getWorld().createEntity(ps);
						}
						
						exiting = true;
						break;
					}
				}
			}
			
			if (exiting)
			{
				destroy();
			}
		}
		
		if (type == CannonTypes.FIRE)
			setRotation(getRadialVelocity().y * 180f/(float)Math.PI - 90);
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setType(int type)
	{
		this.type = type;
		// Fire animates at speed 15; sticky and any other type use a still sprite, and any type
		// other than FIRE or STICKY gets the oil sprite.
		if (type == CannonTypes.FIRE)
		{
			setSprite(AssetLoader.spriteFireball);
			setAnimationSpeed(15f);
		}
		else if (type == CannonTypes.STICKY)
		{
			setSprite(AssetLoader.spriteStickyBall);
			setAnimationSpeed(0);
		}
		else
		{
			setSprite(AssetLoader.spriteOilBall);
			setAnimationSpeed(0);
		}
	}
	
	@Override
	protected void loadLevelEditorMethods()
	{
		super.loadLevelEditorMethods();
		
		// Exposes the type to the level editor as a setter/getter pair, with its choices taken
		// from cannonTypeList.
		levelEditorMethods.add(new Pair<Method, Method>(new Method(CannonBall.class, "setType", "Type ", CannonTypes.FIRE), new Method(CannonBall.class, "getType")));
		levelEditorMethods.get(levelEditorMethods.size() - 1).getKey().setValueList(AssetLoader.cannonTypeList);
	}
	
	public void setGravity(float gravity)
	{
		// Sets both gravity fields, though update reads only gravity.
		this.baseGravity = gravity;
		this.gravity = gravity;
	}

	public void setMaxSpeed(float s)
	{
		maxSpeed = s;
	}
	public float getMaxSpeed()
	{
		return maxSpeed;
	}
	
	public void setMaxFallSpeed(float s)
	{
		maxFallSpeed = s;
	}
	public float getMaxFallSpeed()
	{
		return maxFallSpeed;
	}

	@Override
	public void loadRelevantSounds()
	{
		super.loadRelevantSounds();
		
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCannonGooeySplatteringNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCannonOilSplatteringNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpCannonFireLightingOilNames);
	}

	
}
