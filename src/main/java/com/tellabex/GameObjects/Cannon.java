/*
 * A cannon entity that either fires projectiles on a fixed frame schedule or, for the DRIBBLE
 * type, holds the player's dribble and launches it where the player drags. Each update ticks the
 * recoil timer and computes the barrel angle. The angle sweeps between two editor-set angles,
 * tracks the dribble, or follows the touch aim. A CannonBall is spawned when the level frame count
 * lines up with the interval. Draw reads the same cannonRotation, recoilTimer and frame count to
 * place the barrel, pull it back and flash it red just before a shot, and sketch a predicted
 * trajectory. Level editor pairs expose the tunable fields through their setters and getters.
 */
package com.tellabex.GameObjects;

import static com.badlogic.gdx.math.MathUtils.PI;
import static com.tellabex.Assets.AssetLoader.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.GameEngine.CannonTypes;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.PaintColorTypes;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.List;

public class Cannon extends DribbleEntity
{
	/**
	 * Stored as given by setType, which also swaps the sprite; draw and update compare it against
	 * the CannonTypes constants.
	 */
	private int type = 1;
	
	/**
	 * Frames between shots, counted from offset; update and draw take the frame count modulo this,
	 * so it must be positive.
	 */
	private int interval = 180;
	/**
	 * Frames spent turning from one sweep angle to the other; rotationFreezeInterval frames of
	 * holding follow, so a full back-and-forth cycle lasts twice their sum.
	 */
	private int rotationInterval = 90;
	private int rotationFreezeInterval = 90;
	private int offset = 0;
	/**
	 * recoilTimer is reset to this on each shot and counts down once per update; draw shifts the
	 * barrel by recoilTimer/8, so at most 45/8 = 5.625 units.
	 */
	private int recoilTime = 45;
	private int recoilTimer = 0;
	
	private float cannonPower = 5f;
	private float cannonRotation = 0f;
	/**
	 * Sweep angles in radians; a negative cannonAngle2 turns the sweep off, and the default -1
	 * does exactly that.
	 */
	private float cannonAngle1 = 0f;
	private float cannonAngle2 = -1f;
	
	/**
	 * Corners of the camera bounds rectangle, in either order; getViewBounds treats equal points
	 * as no bounds.
	 */
	private Vector2 viewBoundsPoint1 = new Vector2(0,0);
	private Vector2 viewBoundsPoint2 = new Vector2(0,0);
	/**
	 * Reused by every getViewBounds call, so callers share and see it overwritten.
	 */
	private Rectangle viewBounds = new Rectangle();
	
	/**
	 * The touch latched to aim the dribble while it sits in a DRIBBLE cannon; cleared on launch or
	 * when the dribble is not held.
	 */
	private TouchEvent aimTouchEvent = null;
	
	/**
	 * Speed caps copied onto every CannonBall this cannon fires.
	 */
	private float maxSpeed = 7.5f;
	private float maxFallSpeed = 7.5f;
	
	/**
	 * Frame count captured in draw only while the entity is active, so the pre-shot animation
	 * freezes when it is not.
	 */
	private long lastFrames = 0;
	
	/**
	 * When false, no balls are fired and draw drops the recoil and pre-shot offsets.
	 */
	private boolean attacking = true;
	private boolean drawBase = true;
	
	private boolean followingDribble = false;
	
	/**
	 * Trajectory samples reused by drawPredictionLine; cleared at the start of each call.
	 */
	List<Float> xList = new ArrayList<Float>();
	List<Float> yList = new ArrayList<Float>();
	
	/**
	 * Scratch vector whose y holds a prediction segment's direction, read by angleWithinRange and
	 * the frame pick.
	 */
	Vector2 tempRadialVelocity = new Vector2();
	
	public Cannon(GameWorld myWorld)
	{
		super(myWorld);

		setSprite(spriteOilCannon);
		// The circular mask and the pivot share the point (width/2, 32), so the barrel turns about
		// the centre of its collision circle.
		setMask(new Mask(this, new Vector2(getSprite().getWidth()/2f, 32), getSprite().getWidth()/2f));
		setPivot(getSprite().getWidth()/2f, 32);
		
		setPushDribble(false);
		
		setCollidingWithDribble(true);
		setSolid(false);
		
		setDepth(150);
		
		setForceUpdate(true);
	}
	
	public int getType()
	{
		return type;
	}
	
	/**
	 * Any value not matching FIRE, STICKY or DRIBBLE gets the oil sprite, but the raw value is
	 * still stored.
	 */
	public void setType(int type)
	{
		switch(type)
		{
		case CannonTypes.FIRE:
			setSprite(spriteFireCannon);
			break;
		case CannonTypes.STICKY:
			setSprite(spriteStickyCannon);
			break;
		case CannonTypes.DRIBBLE:
			setSprite(spriteDribbleCannon);
			break;
		default:
			setSprite(spriteOilCannon);
			break;
		}
		this.type = type;
	}

	@Override
	protected void loadLevelEditorMethods()
	{
		super.loadLevelEditorMethods();

		levelEditorMethods.add(new Pair<Method, Method>(
			new Method(Cannon.class, "setType", "Cannon Type ", new Object[]{CannonTypes.FIRE}),
			new Method(Cannon.class, "getType")));
		
		// Attaches the type choices to the entry just added, so it must run straight after the
		// type pair and before any other add.
		levelEditorMethods.get(levelEditorMethods.size() - 1).getKey().setValueList(cannonTypeList);
		
		levelEditorMethods.add(new Pair<Method, Method>(
			new Method(Cannon.class, "setInterval", "Shoot Interval ", new Object[]{180}),
			new Method(Cannon.class, "getInterval")));
		
		// Angles are edited in degrees; the Degrees setters convert to the radians used
		// internally.
		levelEditorMethods.add(new Pair<Method, Method>(
			new Method(Cannon.class, "setCannonRotationDegrees", "Cannon Rotation ", new Object[]{0f}),
			new Method(Cannon.class, "getCannonRotationDegrees")));
		
		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(Cannon.class, "setCannonPower", "Cannon Power ", new Object[]{5f}),
				new Method(Cannon.class, "getCannonPower")));
		
		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(Cannon.class, "setMaxSpeed", "Max Speed ", new Object[]{7.5f}),
				new Method(Cannon.class, "getMaxSpeed")));
		
		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(Cannon.class, "setMaxFallSpeed", "Max Fall Speed ", new Object[]{7.5f}),
				new Method(Cannon.class, "getMaxFallSpeed")));
		
		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(Cannon.class, "setOffset", "Offset ", new Object[]{0}),
				new Method(Cannon.class, "getOffset")));
		
		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(Cannon.class, "setRotationInterval", "Rotation Interval ", new Object[]{90}),
				new Method(Cannon.class, "getRotationInterval")));
		
		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(Cannon.class, "setRotationFreezeInterval", "Rotation Freeze Interval ", new Object[]{90}),
				new Method(Cannon.class, "getRotationFreezeInterval")));
		
		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(Cannon.class, "setCannonAngle1Degrees", "Cannon Angle 1 ", new Object[]{0f}),
				new Method(Cannon.class, "getCannonAngle1Degrees")));
		
		// A default of -1 degrees becomes a negative radian value, which leaves sweeping off.
		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(Cannon.class, "setCannonAngle2Degrees", "Cannon Angle 2 ", new Object[]{-1f}),
				new Method(Cannon.class, "getCannonAngle2Degrees")));

		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(Cannon.class, "setViewBoundsPoint1", "View Bounds 1 ", new Object[]{new Vector2(0,0)}),
				new Method(Cannon.class, "getViewBoundsPoint1")));

		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(Cannon.class, "setViewBoundsPoint2", "View Bounds 2 ", new Object[]{new Vector2(0,0)}),
				new Method(Cannon.class, "getViewBoundsPoint2")));
	}
	
	public int getInterval()
	{
		return interval;
	}
	
	public void setInterval(int interval)
	{
		this.interval = interval;
	}
	
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped,
		List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents)
	{
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		
		// Clamped so the draw offset recoilTimer/8 never goes negative between shots.
		recoilTimer--;
		if(recoilTimer < 0)
			recoilTimer = 0;
		
		if(!followingDribble)
		{
			// Sweeping starts only once the level reaches offset frames and cannonAngle2 is
			// non-negative. With the defaults 90/90 the cycle is 360 frames: the first 180 go from
			// angle1 to angle2, the next 180 come back.
			if(((DribbleWorld)getWorld()).getFramesSinceLevelCreation() >= offset &&
					cannonAngle2 >= 0)
			{
				if((((DribbleWorld)getWorld()).getFramesSinceLevelCreation() - offset) %
					((rotationInterval + rotationFreezeInterval)*2) < rotationInterval + rotationFreezeInterval)
				{
					// Phase within the current half-cycle divided by rotationInterval, clamped to
					// 1 so the barrel holds still through the freeze part. Example with 90/90: 45
					// frames in gives 0.5 (halfway), 135 gives 1.5 clamped to 1.
					float percent = (float)((((DribbleWorld)getWorld()).getFramesSinceLevelCreation()
						- offset) % (rotationInterval + rotationFreezeInterval))/rotationInterval;

					if(percent > 1)
						percent = 1;
					
					boolean turnLeft = false;
					float originAngle = cannonAngle1;
					float destinationAngle = cannonAngle2;
					
					// Chooses the shorter way round. Example: origin 0.2, destination 6.0 differs
					// by 5.8 > PI, so the turn goes left. The destination drops to about -0.283,
					// and the barrel passes through 0 instead of sweeping up through PI.
					if((destinationAngle < originAngle &&
							originAngle - destinationAngle < Math.PI) ||
						destinationAngle - originAngle > Math.PI)
					{
						turnLeft = true;
					}
					
					if(turnLeft)
					{
						// Unwraps the destination below the origin so the linear blend moves
						// downward; the mirrored loop below unwraps it above for a rightward turn.
						while(destinationAngle > originAngle)
							destinationAngle -= (2*Math.PI);
						
						cannonRotation = originAngle - percent*(originAngle - destinationAngle);
					}
					else
					{
						while(destinationAngle < originAngle)
							destinationAngle += (2*Math.PI);
						
						cannonRotation = originAngle + percent*(destinationAngle - originAngle);
					}
				}
				else
				{
					// Return half of the cycle: the same interpolation with origin and destination
					// swapped, so the barrel goes back from angle2 to angle1.
					float percent = (float)((((DribbleWorld)getWorld()).getFramesSinceLevelCreation()
							- offset) % (rotationInterval + rotationFreezeInterval))/rotationInterval;

					if(percent > 1)
						percent = 1;
					
					boolean turnLeft = false;
					float originAngle = cannonAngle2;
					float destinationAngle = cannonAngle1;
					
					if((destinationAngle < originAngle &&
							originAngle - destinationAngle < Math.PI) ||
						destinationAngle - originAngle > Math.PI)
					{
						turnLeft = true;
					}
					
					if(turnLeft)
					{
						while(destinationAngle > originAngle)
							destinationAngle -= (2*Math.PI);
						
						cannonRotation = originAngle - percent*(originAngle - destinationAngle);
					}
					else
					{
						while(destinationAngle < originAngle)
							destinationAngle += (2*Math.PI);
						
						cannonRotation = originAngle + percent*(destinationAngle - originAngle);
					}
				}
			}
		}
		else if(getDribble() != null)
		{
			// cannonRotation runs PI/2 ahead of the shot direction, which is taken as rotation
			// minus 90 degrees, so this aims shots straight at the dribble.
			cannonRotation = FenrelorMath.direction(getPos(true), getDribble().getPos(true)) + (float)(Math.PI/2);
		}
		
		// Fires on the exact frame offset and every interval frames after it; offset 30 and
		// interval 180 give shots at 30, 210, 390. DRIBBLE cannons never fire balls.
		if(((DribbleWorld)getWorld()).getFramesSinceLevelCreation() >= offset &&
				(((DribbleWorld)getWorld()).getFramesSinceLevelCreation() - offset) % interval == 0 && type != CannonTypes.DRIBBLE && isAttacking() && isActive())
		{
			CannonBall cannonBall = new CannonBall(getWorld());
			cannonBall.setPos(getPos(true).cpy(), true);
			// Subtracting 90 degrees undoes the PI/2 that cannonRotation carries relative to the
			// barrel's shooting direction.
			cannonBall.setRadialVelocity(cannonPower, FenrelorMath.toRadians(getCannonRotationDegrees() - 90));
			cannonBall.setType(getType());
			cannonBall.setMaxSpeed(maxSpeed);
			cannonBall.setMaxFallSpeed(maxFallSpeed);
			
			getWorld().createEntity(cannonBall);
			
			recoilTimer = recoilTime;
			
			// A shot sound plays only when the dribble is within 400 units, picked at random from
			// the group for the type; other types stay silent.
			if(getDribble() != null && FenrelorMath.distance(getPos(true), getDribble().getPos(true)) < 400)
			{
				switch(getType())
				{
				case CannonTypes.FIRE:
					PositionalSound posSound = new PositionalSound(getWorld(), sndGrpCannonShootingFireball.getRandom(),
							vlmCannonShootingFireball);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
					break;
				case CannonTypes.STICKY:
					posSound = new PositionalSound(getWorld(), sndGrpCannonShootingGooeyball.getRandom(),
							vlmCannonShootingGooeyball);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
					break;
				case CannonTypes.OIL:
					posSound = new PositionalSound(getWorld(), sndGrpCannonShootingOilball.getRandom(),
							vlmCannonShootingOilball);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
					break;
				default:
					break;
				}
			}
		}
		
		// Forces the mask back to zero rotation each frame, so collision keeps the unrotated
		// circle whatever rotation the entity has.
		if(getMask() != null && getMask().getRotation() != 0)
			getMask().setRotation(0);
		
		// Aiming happens only for a DRIBBLE cannon that currently has the dribble stuck to it.
		if(type == CannonTypes.DRIBBLE && getEntitiesStuckToMe().contains(getDribble()))
		{
			if(aimTouchEvent == null)
			{
				if(touchEventList.size() > 0)
				{
					// Latches the first down, still or drag touch and ends this update; aiming
					// starts on the next frame.
					for(int i = 0; i < touchEventList.size(); i++)
					{
						if(touchEventList.get(i).type == TouchEvent.Type.TOUCH_DOWN ||
								touchEventList.get(i).type == TouchEvent.Type.TOUCH_STILL ||
								touchEventList.get(i).type == TouchEvent.Type.TOUCH_DRAG)
						{
							aimTouchEvent = touchEventList.get(i);
							return;
						}
					}
				}
			}
			else
			{
				// Aim direction from the cannon centre to the touch. getRotation is in degrees,
				// hence the PI/180 factors below.
				float direction = FenrelorMath.direction(getPos(true), aimTouchEvent.point);
				
				// A direction outside the arc checked around rotation minus PI/2 is snapped to one
				// edge. It becomes the entity's rotation when the touch falls in the band around
				// rotation plus PI/4, otherwise rotation minus PI.
				if(!FenrelorMath.withinRotationFromDirection(direction, getRotation()*PI/(float)180 - PI/(float)2,
					PI/(float)2, PI/(float)2))
				{
					if(FenrelorMath.withinRotationFromDirection(direction, getRotation()*PI/(float)180 + PI/(float)4,
						PI/(float)4, PI/(float)4))
					{
						direction = getRotation()*PI/(float)180;
					}
					else
						direction = getRotation()*PI/(float)180 - PI;
				}
				
				// Launch happens only on release or a dead touch while unpaused; a release during
				// pause keeps the touch latched and the barrel keeps following it.
				if((aimTouchEvent.type == TouchEvent.Type.TOUCH_UP || aimTouchEvent.type == TouchEvent.Type.DEAD) &&
						!((DribbleWorld)getWorld()).isPaused())
				{
					if(getDribble() != null)
					{
						getDribble().unstick();
						// The vector is built as (power, direction), and max speed is set to the
						// launch power.
						getDribble().setRadialVelocity(new Vector2(cannonPower, direction));
						getDribble().setMaxSpeed(cannonPower);
						getDribble().setWaitSwipe(5);
						
						float screenWidth = Gdx.graphics.getWidth();
						float screenHeight = Gdx.graphics.getHeight();
						// The view height is fixed at 240 and the width follows the screen aspect.
						// A 1920x1080 screen gives 240*1920/1080 ≈ 426.7, reached over 120 steps
						// while the camera follows the dribble with no bounds.
						float gameHeight = 240;
						float gameWidth = gameHeight*screenWidth/screenHeight;
						
						getWorld().smoothViewSizeTransition(gameWidth, gameHeight, 120);
						getWorld().setViewEntity(getDribble());
						getWorld().setViewBounds(null);
						
						((DribbleWorld)getWorld()).setDribbleView();
						
						recoilTimer = recoilTime;
						
						PositionalSound posSound = new PositionalSound(getWorld(), sndGrpCannonShootingPlayer.getRandom(),
								vlmCannonShootingPlayer);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
					}
					
					aimTouchEvent = null;
				}
				else
				{
					// While held, the barrel tracks the touch, with the same PI/2 offset as the
					// firing code.
					cannonRotation = PI/(float)2 + direction;
				}
			}
		}
		else
		{
			// Drops any stale touch whenever this cannon is not holding the dribble.
			aimTouchEvent = null;
		}
	}
	
	@Override
	public void draw(GameRenderer renderer)
	{
		if(isActive())
			lastFrames = ((DribbleWorld)getWorld()).getFramesSinceLevelCreation();
		
		if(type == CannonTypes.DRIBBLE && getEntitiesStuckToMe().contains(getDribble()))
		{
			// Ghost-dribble prediction along the current aim while the dribble is held; debug mode
			// adds plain lines for both sweep angles.
			drawPredictionLine(cannonRotation, renderer, false);
		}
		
		if(getWorld().isDebug())
		{
			drawPredictionLine(cannonAngle1, renderer, true);
			
			if(cannonAngle2 >= 0)
				drawPredictionLine(cannonAngle2, renderer, true);
		}
		
		float preparationAddition = 0;
		int recoilTimerCopy = recoilTimer;
		
		if(!isAttacking())
			recoilTimerCopy = 0;
		
		if(!getWorld().isDebug())
		{
			// Over the last 15 frames before a shot the barrel is pulled back. With interval 180,
			// phase 170 gives -(15-10) = -5, then /2.5 = -2. Phase 179 gives -14, clamped to -10,
			// then -4. This offset is opposite in sign to the recoil push.
			if(getType() != CannonTypes.DRIBBLE && lastFrames >= offset &&
					(lastFrames - offset) % interval >= interval - 15)
			{
				preparationAddition = -(15 - (interval - (lastFrames - offset) % interval));
			}
			
			if(preparationAddition < -10)
				preparationAddition = -10;
			
			preparationAddition /= 2.5f;
			
			if(!isAttacking())
				preparationAddition = 0;
			
			// During those same 15 frames the barrel flashes red on 3 of every 6 frames, when
			// lastFrames % 6 is 0 to 2.
			if(getType() != CannonTypes.DRIBBLE && lastFrames >= offset &&
					(lastFrames - offset) % interval >= interval - 15 &&
					lastFrames % 6 <= 2 && isAttacking())
			{
				// The third argument is the sprite frame. Frame 0 is drawn shifted along
				// cannonRotation+PI/2 by recoil and preparation, and frame 1 unshifted; frame 2,
				// the base, is drawn last with the entity's own rotation.
				getSprite().draw(getPos(false).x + (float)Math.cos(cannonRotation + Math.PI/2)
						*(recoilTimerCopy/(float)8 + preparationAddition),
					getPos(false).y + (float)Math.sin(cannonRotation + Math.PI/2)
						*(recoilTimerCopy/(float)8 + preparationAddition), 0, 1, 1, getCannonRotationDegrees(),
					getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, Color.RED, renderer);
				
				getSprite().draw(getPos(false).x, getPos(false).y, 1, 1, 1, getCannonRotationDegrees(),
					getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, Color.RED, renderer);
			}
			else
			{
				getSprite().draw(getPos(false).x + (float)Math.cos(cannonRotation + Math.PI/2)
						*(recoilTimerCopy/(float)8 + preparationAddition),
					getPos(false).y + (float)Math.sin(cannonRotation + Math.PI/2)
						*(recoilTimerCopy/(float)8 + preparationAddition), 0, 1, 1, getCannonRotationDegrees(),
					getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, renderer);
				
				getSprite().draw(getPos(false).x, getPos(false).y, 1, 1, 1, getCannonRotationDegrees(),
					getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, renderer);
			}
		}
		else
		{
			getSprite().draw(getPos(false).x + (float)Math.cos(cannonRotation + Math.PI/2)
					*(recoilTimerCopy/(float)8 + preparationAddition),
				getPos(false).y + (float)Math.sin(cannonRotation + Math.PI/2)
					*(recoilTimerCopy/(float)8 + preparationAddition), 0, 1, 1, getCannonRotationDegrees(),
				getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, renderer);
			
			getSprite().draw(getPos(false).x, getPos(false).y, 1, 1, 1, getCannonRotationDegrees(),
				getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, renderer);

			// bounds and rect are the same shared rectangle; in debug it is shown as two
			// half-transparent green triangles covering it.
			Rectangle bounds = getViewBounds();
			Rectangle rect = getViewBounds();

			if(bounds != null)
			{
				Vector2 point1 = new Vector2(rect.x, rect.y);
				Vector2 point2 = new Vector2(rect.x + rect.width, rect.y);
				Vector2 point3 = new Vector2(rect.x, rect.y + rect.height);
				Vector2 point4 = new Vector2(rect.x + rect.width, rect.y + rect.height);

				// The sprite batch is ended before the shape renderer begins and restarted after,
				// since libGDX cannot run both at once; blending is enabled only for this fill.
				renderer.getBatcher().end();

				Gdx.gl.glEnable(GL20.GL_BLEND);
				Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				renderer.getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);
				renderer.getShapeRenderer().setColor(0, 1, 0, 0.5f);
				renderer.getShapeRenderer().triangle(point1.x, point1.y, point2.x, point2.y,
						   point3.x, point3.y);
				renderer.getShapeRenderer().triangle(point4.x, point4.y, point2.x, point2.y,
					   point3.x, point3.y);
				renderer.getShapeRenderer().end();
				Gdx.gl.glDisable(GL20.GL_BLEND);

				renderer.getBatcher().begin();
			}
		}
		
		if(drawBase)
			getSprite().draw(getPos(false).x, getPos(false).y, 2, 1, 1, getRotation(),
				getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, renderer);
	}
	
	/**
	 * Simulates the launch from the cannon centre with the same power and PI/2 offset as a real
	 * shot. It stops once the point leaves the camera area or 10 samples exist, at most 91 steps.
	 * Each segment end is then checked against solid entities, and drawing stops at the first
	 * blocked one.
	 */
	private void drawPredictionLine(float angle, GameRenderer renderer, boolean useLine)
	{
		xList.clear();
		yList.clear();
		Vector2 currentPos = new Vector2(getPos(true));
		Vector2 currentVelocity = FenrelorMath.getGridVector(cannonPower, angle - (float)(Math.PI/2));
		
		// Simulate the trajectory, sampling every tenth step
		int j = 0;
		while(currentPos.x <= getWorld().getCamPos(true).x + getWorld().getGameDimensions().x &&
			currentPos.x >= getWorld().getCamPos(true).x - getWorld().getGameDimensions().x &&
			currentPos.y <= getWorld().getCamPos(true).y + getWorld().getGameDimensions().y &&
			currentPos.y >= getWorld().getCamPos(true).y - getWorld().getGameDimensions().y &&
			xList.size() < 10)
		{
			if(j%10 == 0)
			{
				xList.add(currentPos.x);
				yList.add(currentPos.y);
			}
			
			currentPos.add(currentVelocity);
			// Uses the dribble's gravity when there is one, otherwise a fixed 0.085 per step added
			// to y.
			if(getDribble() != null)
				currentVelocity.add(FenrelorMath.getGridVector(getDribble().getGravity(),
					getDribble().getGravityDirection() + PI));
			else
				currentVelocity.y += 0.085f;
			
			j++;
		}
		
		for(int i = 0; i < xList.size() - 1; i++)
		{
			boolean posFree = true;
			
			for(Entity entity : getWorld().getActiveEntityList())
			{
				if(entity instanceof DribbleEntity &&
					((DribbleEntity)entity).isSolid())
				{
					// currentPos is reused as scratch for the tested segment end, since the
					// simulation is done by now.
					currentPos.set(xList.get(i + 1), yList.get(i + 1));
					
					if(entity.collidingWithPoint(currentPos, true))
						posFree = false;
				}
			}
			
			if(!posFree)
				break;
			else
			{
				if(!useLine)
				{
					tempRadialVelocity.set(10, FenrelorMath.direction(xList.get(i), yList.get(i), xList.get(i + 1), yList.get(i + 1)));
					
					Color tint = Color.WHITE.cpy();
					
					switch(getDribble().getPaintColor())
					{
					case PaintColorTypes.BLUE:
						tint = Color.BLUE.cpy();
						break;
					case PaintColorTypes.RED:
						tint = Color.RED.cpy();
						break;
					case PaintColorTypes.YELLOW:
						tint = Color.YELLOW.cpy();
						break;
					}
					
					// Ghosts fade along the path: alpha 0.8 for the first segment, 0.4 at the
					// sixth.
					tint.a = (1 - i/(float)10)*.8f;
					
					// Segments heading within PI/16 of angle 0 use frame 1. Otherwise the frame
					// comes from the direction in PI/8 steps: a direction of PI/2 gives
					// (23PI/16)/(PI/8) = 11.5, then 11 + 2 = 13.
					if(angleWithinRange(tempRadialVelocity.y, 0, PI/16))
					{
						getDribble().getSprite().draw(xList.get(i + 1) - getDribble().getSprite().getWidth()/2f,
							yList.get(i + 1) - getDribble().getSprite().getHeight()/2f,
							1, getDribble().getScale(), getDribble().getScale(),
							-(float)((getDribble().getGravityDirection()*180/Math.PI) + 90),
							getDribble().getPos(true).x - getDribble().getPos(false).x,
							getDribble().getPos(true).y - getDribble().getPos(false).y,
							tint, renderer);
					}
					else
					{
						int frame = (int)((2*Math.PI - tempRadialVelocity.y - Math.PI/16)/(Math.PI/8)) + 2;
						
						if(frame < 1)
							frame += 16;
						
						getDribble().getSprite().draw(xList.get(i + 1) - getDribble().getSprite().getWidth()/2f,
							yList.get(i + 1) - getDribble().getSprite().getHeight()/2f,
							frame, getDribble().getScale(), getDribble().getScale(),
							-(float)((getDribble().getGravityDirection()*180/Math.PI) + 90),
							getDribble().getPos(true).x - getDribble().getPos(false).x,
							getDribble().getPos(true).y - getDribble().getPos(false).y,
							tint, renderer);
					}
				}
				else
				{
					// Debug variant: a 2-unit green line whose alpha falls from 1 by 0.1 per
					// segment.
					spriteGreen.drawMonocolorLine(xList.get(i), yList.get(i),
						xList.get(i + 1), yList.get(i + 1), 2f, 1f - i/(float)10, renderer);
				}
			}
		}
	}
	
	public float getCannonRotation()
	{
		return cannonRotation;
	}
	
	/**
	 * In debug mode, setting the rotation also makes it the sweep's first angle.
	 */
	public void setCannonRotation(float cannonRotation)
	{
		this.cannonRotation = cannonRotation;
		
		if(getWorld().isDebug())
			setCannonAngle1(cannonRotation);
	}
	
	public float getCannonRotationDegrees()
	{
		return cannonRotation*180/PI;
	}
	
	public void setCannonRotationDegrees(float cannonRotation)
	{
		setCannonRotation((PI*cannonRotation)/180);
	}

	public float getCannonPower()
	{
		return cannonPower;
	}

	public void setCannonPower(float cannonPower)
	{
		this.cannonPower = cannonPower;
	}
	
	public void setMaxSpeed(float maxSpeed)
	{
		this.maxSpeed = maxSpeed;
	}
	
	public float getMaxSpeed()
	{
		return maxSpeed;
	}
	
	public void setMaxFallSpeed(float maxFallSpeed)
	{
		this.maxFallSpeed = maxFallSpeed;
	}
	
	public float getMaxFallSpeed()
	{
		return maxFallSpeed;
	}
	
	public int getOffset()
	{
		return offset;
	}
	
	public void setOffset(int offset)
	{
		this.offset = offset;
	}
	
	/**
	 * Normalises both angles into [0, 2PI) and then tries one 2PI shift toward the window to catch
	 * wraparound. Example: angle 6.2, centre 0, width PI/16 fails the first test, shifts to about
	 * -0.083 and passes.
	 */
	private boolean angleWithinRange(float angle, float centerAngle, float angleWidth)
	{
		while(angle >= 2*Math.PI)
			angle -= 2*Math.PI;
		while(angle < 0)
			angle += 2*Math.PI;
		
		while(centerAngle >= 2*Math.PI)
			centerAngle -= 2*Math.PI;
		while(centerAngle < 0)
			centerAngle += 2*Math.PI;
		
		if(angle >= centerAngle - angleWidth &&
			angle <= centerAngle + angleWidth)
		{
			return true;
		}
			
		if(angle < centerAngle - angleWidth)
			angle += 2*Math.PI;
		if(angle > centerAngle + angleWidth)
			angle -= 2*Math.PI;
		
		if(angle >= centerAngle - angleWidth &&
			angle <= centerAngle + angleWidth)
		{
			return true;
		}
		
		return false;
	}
	
	public float getCannonAngle1()
	{
		return cannonAngle1;
	}
	
	/**
	 * Also snaps the current barrel rotation to the new angle, so an edited level shows the
	 * starting pose at once.
	 */
	public void setCannonAngle1(float cannonAngle1)
	{
		this.cannonAngle1 = cannonAngle1;
		this.cannonRotation = cannonAngle1;
	}
	
	public float getCannonAngle2()
	{
		return cannonAngle2;
	}
	
	public void setCannonAngle2(float cannonAngle2)
	{
		this.cannonAngle2 = cannonAngle2;
	}
	
	public float getCannonAngle1Degrees()
	{
		return cannonAngle1*180/PI;
	}
	
	public void setCannonAngle1Degrees(float cannonAngle)
	{
		setCannonAngle1((PI*cannonAngle)/180);
	}
	
	public float getCannonAngle2Degrees()
	{
		return cannonAngle2*180/PI;
	}
	
	public void setCannonAngle2Degrees(float cannonAngle)
	{
		setCannonAngle2((PI*cannonAngle)/180);
	}
	
	public int getRotationInterval()
	{
		return rotationInterval;
	}
	
	public void setRotationInterval(int rotationInterval)
	{
		this.rotationInterval = rotationInterval;
	}
	
	public int getRotationFreezeInterval()
	{
		return rotationFreezeInterval;
	}
	
	public void setRotationFreezeInterval(int rotationFreezeInterval)
	{
		this.rotationFreezeInterval = rotationFreezeInterval;
	}
	
	public boolean isAttacking()
	{
		return attacking;
	}
	
	public void setAttacking(boolean attacking)
	{
		this.attacking = attacking;
	}
	
	public boolean isDrawBase()
	{
		return drawBase;
	}
	
	public void setDrawBase(boolean drawBase)
	{
		this.drawBase = drawBase;
	}
	
	public boolean isFollowingDribble()
	{
		return followingDribble;
	}
	
	public void setFollowingDribble(boolean followingDribble)
	{
		this.followingDribble = followingDribble;
	}
	
	public void setViewBoundsPoint1(Vector2 viewBoundsPoint1)
	{
		// Stores the given vector itself; later changes to it move the bounds.
		this.viewBoundsPoint1 = viewBoundsPoint1;
	}

	public Vector2 getViewBoundsPoint1()
	{
		return viewBoundsPoint1;
	}

	public void setViewBoundsPoint2(Vector2 viewBoundsPoint2)
	{
		this.viewBoundsPoint2 = viewBoundsPoint2;
	}

	public Vector2 getViewBoundsPoint2()
	{
		return viewBoundsPoint2;
	}

	/**
	 * Returns null when the corners coincide, as with both left at (0,0). Otherwise it gives a
	 * normalised rectangle: (100,50) and (20,80) give x 20, y 50, width 80, height 30.
	 */
	public Rectangle getViewBounds()
	{
		if(viewBoundsPoint1.equals(viewBoundsPoint2))
		{
			return null;
		}
		else
		{
			float minX = Math.min(viewBoundsPoint1.x, viewBoundsPoint2.x);
			float minY = Math.min(viewBoundsPoint1.y, viewBoundsPoint2.y);
			float maxX = Math.max(viewBoundsPoint1.x, viewBoundsPoint2.x);
			float maxY = Math.max(viewBoundsPoint1.y, viewBoundsPoint2.y);

			viewBounds.set(minX, minY, maxX - minX, maxY - minY);

			return viewBounds;
		}
	}
	
	@Override
	public void loadRelevantSounds()
	{
		super.loadRelevantSounds();
		
		// Loads the loading, shooting, splatter and fire-lighting groups so the sounds this cannon
		// and its balls play are ready.
		loadSoundGroup(sndGrpCannonLoadingPlayerNames);
		loadSoundGroup(sndGrpCannonShootingFireballNames);
		loadSoundGroup(sndGrpCannonShootingGooeyballNames);
		loadSoundGroup(sndGrpCannonShootingOilballNames);
		loadSoundGroup(sndGrpCannonShootingPlayerNames);
		
		loadSoundGroup(sndGrpCannonGooeySplatteringNames);
		loadSoundGroup(sndGrpCannonOilSplatteringNames);
		loadSoundGroup(sndGrpCannonFireLightingOilNames);
	}
}
