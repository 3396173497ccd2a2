/*
 * Simulates and draws the player ball: each frame, update() counts down timers, handles the intro,
 * turns a finished touch into a jump, adds gravity, trims the trail and then calls move(). move()
 * finds every active colliding entity at the next position and passes each to
 * moveAndChangeVelocity(), which sends solid entities to bounce() and others to collideEffect().
 * Those handlers reflect velocity, restore jumpsLeft, change gravity, stick, hurt or start the
 * level's end. Many flags (cottonCollision, waterCollision, gravityLineColliding and others) are
 * set during move() and read and cleared by the next update(), so they always describe the
 * previous frame. draw() renders the tapering trail built from previousPositions and
 * remainingPositions, the spinning sprite and the jump indicators.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.Game.DribbleGame;
import com.tellabex.GameEngine.CannonTypes;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.DribbleSkins;
import com.tellabex.GameEngine.PaintColorTypes;
import com.tellabex.GameEngine.SurfaceTypes;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskCircle;
import com.fenrelor.GameEngine.MaskPart;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.LineEquation;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Dribble extends DribbleEntity {

	/**
	 * Gravity added to velocity each frame. update() copies it into gravity, halves it in cotton
	 * candy and zeroes it in quicksand.
	 */
	private float baseGravity = 0.085f;
	private float gravity = baseGravity;
	/**
	 * Angle of the pull in radians. update() adds cos(angle) to x velocity and subtracts
	 * sin(angle) from y velocity, so 3π/2 adds +gravity to y each frame; die() uses the same
	 * value.
	 */
	private float gravityDirection = 3/2f * (float) Math.PI;
	/**
	 * Baseline speed cap. adjustSpeed() falls back to it, and many surfaces reset maxSpeed to it
	 * after a bounce.
	 */
	private float initMaxSpeed = 3.5f;
	/**
	 * Current speed cap. A jump raises it, and adjustSpeed() then lowers it toward initMaxSpeed as
	 * the ball slows.
	 */
	private float maxSpeed = 3.5f;
	/**
	 * Jump speed cap, 4.5 × 0.875 = 3.9375; it is doubled while the end pump is active.
	 */
	private float boostedMaxSpeed = 4.5f * 0.875f;
	/**
	 * A surface normal within this angle plus 0.1 of the direction opposite gravity counts as
	 * floor, which restores both jumps.
	 */
	private float floorBounceAngle = (float) (Math.PI/4);
	/**
	 * Speed added along the surface normal after a reflection. Straight-back bounces subtract it
	 * instead.
	 */
	private float bounceSpeedModifier = 0.5f;
	/**
	 * Horizontal speed removed per frame at 60 fps while two or more fingers are down. It is
	 * scaled by 60/FPS.
	 */
	private float haltFriction = 0.5f;
	/**
	 * Speed lost per frame in water, where gravity is not applied.
	 */
	private float liquidInertia = 0.075f;
	/**
	 * Grows by 0.25 for each consecutive mattress bounce, up to 2, and resets to 1 after any other
	 * surface. Launch speed is initMaxSpeed times this value.
	 */
	private float mattressBounceMultiplier = 1f;
	
	/**
	 * Latch for the accelerometer gesture. It toggles the FPS display once when tilt x falls below
	 * -5 and re-arms only after x rises above -3.
	 */
	private boolean accelerometerOverboard = false;
	private boolean goldenGumball = false;
	/**
	 * Set by collideEffect() during move() and cleared in update() after that frame's gravity
	 * choice, so each flag means "touched last frame".
	 */
	private boolean cottonCollision = false, quickSandCollision = false;
	/**
	 * lastInWater stays true after waterCollision is cleared. The next frame without water
	 * therefore emits the exit splash once.
	 */
	private boolean waterCollision = false, lastInWater = false;
	private boolean dead = false;
	private boolean gravityLineColliding = false, gravityLineLastColliding = false; //Keeps track if Dribble was colliding with a gravityline on this frame and last
	private boolean intro = true;
	private boolean lastInCotton = false;
	/**
	 * Becomes true on the first bounce. On the final level, input, jump indicators and the swipe
	 * arrow wait for it.
	 */
	private boolean firstBounce = false;
	private boolean bossViewAlreadyChanged = false;
	private boolean usingController = false, releasingButton = false;
	private boolean invincible = false;
	private boolean drawingUI = true;
	private boolean lastInQuickSand = false;
	private boolean lastBlueBounce = false;
	private boolean isBlueTransition = false;
	private boolean isFinalLevel = false;
	
	/**
	 * Jumps available, at most 2. Each jump uses one; floors, cotton, water, sticking and most
	 * special entities restore it to 2.
	 */
	private int jumpsLeft = 2;
	private int gumballsCollected = 0;
	/**
	 * Overwritten in the constructor by setHealthSprite() as the health sprite's frame count minus
	 * one.
	 */
	private int health = 10;
	/**
	 * Frames of hit protection left. draw() hides the ball whenever invincibility % 10 is 5 or
	 * more, which makes it blink.
	 */
	private int invincibility = 0;
	private int invincibilityAmount = 60;
	/**
	 * Frames during which update() skips physics and only counts down. die() sets it to 60.
	 */
	private int freezeTime = 0;
	private int endTimer = 0;
	private int randomGumballFrame = 0;
	/**
	 * Frames since the last jump. Quicksand only takes hold after 10, so a jump out of it is not
	 * cancelled at once.
	 */
	private int lastJumpTimer = 0;
	private int stickImmunityTimer = 0; //Prevents getting stuck immediately after unsticking
	private int paintColor = PaintColorTypes.BLANK;
	private int skin = DribbleSkins.NORMAL;
	/**
	 * Frames for which input is ignored. Any touch being tracked is dropped while it counts down.
	 */
	private int waitSwipe = 0;
	/**
	 * Frames of blue trail left after a bouncy surface. When it reaches 1, update() flags the
	 * blue-to-green hand-over point.
	 */
	private int bouncyBlueTimer = 0;
	private int bouncyTrailLength = 30;
	/**
	 * Counts frames since the blue hand-over point fell off the trimmed trail, so the gradient
	 * keeps sliding toward the tail.
	 */
	private int blueTransitionOffset = 0;
	/**
	 * Reload value for stickyBallImmuneTimer, applied by unstick() whenever the ball actually
	 * leaves something.
	 */
	private int stickyBallImmuneTimerMax = 5;
	/**
	 * While positive, sticky cannon balls cannot capture the ball. This stops a ball that was just
	 * released from being recaptured.
	 */
	private int stickyBallImmuneTimer = 0;
	/**
	 * Delay of 5 frames after entering quicksand before gravity is switched off. A jump clears it.
	 */
	private int quickSandTimer = 0;
	
	/**
	 * The touch being followed from press to release. Its start and current screen points drive
	 * both the jump and the arrow preview.
	 */
	private TouchEvent bounceTouch = null;
	
	private Vector2 blueTransitionPoint = null;
	/**
	 * checkPoint is the respawn position. The lastGravityLinePoint fields hold world coordinates
	 * of the last gravity-line segment; point 3 is non-null only when two joined segments were
	 * crossed, with point 2 as the shared corner.
	 */
	private Vector2 checkPoint, lastGravityLinePoint1, lastGravityLinePoint2, lastGravityLinePoint3;
	
	/**
	 * Past positions of Dribble, used to draw his trail */
	private List<Vector2> previousPositions = new ArrayList<Vector2>();
	
	/**
	 * A list of Lists. When the player hits the floor, the previousPositions List are reset. 
	 * Once reset, we add the old previousPositions to the end of remainingPositions. 
	 * The trails existing in remainingPositions get removed one by one from the end, at the same rate that previousPositions is 
	 * being added to. As soon as an item is removed from a trail in remaining positions, the edges go in until there is 0 length.
	 */
	private List<List<Vector2>> remainingPositions = new ArrayList<List<Vector2>>();
	
	/**
	 * Entities recently collided with, mapped to the number of frames until their collision effect can happen again*/
	private HashMap<DribbleEntity, Integer> alreadyCollided = new HashMap<DribbleEntity, Integer>();
	
	/**
	 * Trail length in frames at 60 fps. The stored point count is scaled by FPS/60, so 30 fps
	 * keeps 10 points.
	 */
	private int trailLength = 20;
	/**
	 * Any positive value allows jumps; 2 aims from the ball to the touch point, and anything else
	 * uses the swipe vector.
	 */
	private int touchMode = 1; //1=swipe, 2=touch anywhere

	/**
	 * Non-null once an end pump's finishing surface has been touched. isEnd() and the end-mode
	 * branches of move() and moveAndChangeVelocity() depend on it.
	 */
	private EndPump endPump = null;
	
	private GravityLine lastGravityLineEntity = null;

	/**
	 * lastEntityStuckTo blocks re-triggering a stick, warp or cannon on an entity that is still
	 * overlapped; move() clears it once that entity leaves the collision list. lastWallHit is the
	 * entity whose handling last moved the ball, which drives the mattress streak.
	 */
	private DribbleEntity lastEntityStuckTo = null, lastWallHit = null;
	private Sprite healthSprite = null;
	private Random random = new Random();
	
	/**
	 * Reused each release to hit-test the pause button without allocating.
	 */
	private Rectangle pauseButtonRectangle = new Rectangle();

	/**
	 * Filled in the constructor with trailLength colors blending from blue to green, indexed from
	 * the hand-over point.
	 */
	private List<Color> blueToGreenTransition = new ArrayList<Color>();
	
	private Color greenTrail = null, blueTrail = null;
	
	private Vector2 controllerAxis;
	
	private SwipeArrow swipeArrow = null;
	
	/**
	 * Scratch objects reused by the splat, magnitude and free-spot searches to avoid per-frame
	 * allocation.
	 */
	Vector2 checkPos = new Vector2();
	List<Collision> collisions = new ArrayList<Collision>();
	private Vector2 tempVect = new Vector2();
	boolean alreadyPushedByCushion = false;
	Vector2 tempPos = new Vector2();
	
	/**
	 * Sets a 16-pixel sprite pivot, a circular mask of radius 8 centred at (8, 8) and depth 100.
	 * Outside debug the ball stays hidden until the first update() swaps in the intro sprite.
	 */
	public Dribble(GameWorld myWorld) {
		super(myWorld);

		//Setup sprite and mask
		setSprite(AssetLoader.spriteDribble);
		setPivot(getSprite().getWidth()/2, getSprite().getHeight()/2);
		setMask(new Mask(this, new Vector2(8, 8), 8));
		
		//Setup position
		setGridVelocity(0, 0);
		
		setDepth(100);
		
		setHealthSprite(AssetLoader.spriteHealth);

		if(!myWorld.isDebug()){
			setVisible(false);
		}
		
		// Keeps update() running even when the ball would otherwise be skipped by the world.
		setForceUpdate(true);
		// Picks a frame in 0..4 that other code can read through getRandomGumballFrame().
		randomGumballFrame = random.nextInt(5);
		
		controllerAxis = new Vector2();
		
		greenTrail = Color.GREEN.cpy();
		greenTrail.a = 0.6f;
		blueTrail = Color.BLUE.cpy();
		blueTrail.a = 0.6f;
		// Linear blend with index i at i/trailLength of the way from blue to green. With
		// trailLength 20, entry 0 is pure blue, entry 10 is halfway and entry 19 is 95% green.
		for(int i=0; i<trailLength; i++){
			blueToGreenTransition.add(new Color(
					blueTrail.r + (greenTrail.r - blueTrail.r) * i/(float)trailLength, 
					blueTrail.g + (greenTrail.g - blueTrail.g) * i/(float)trailLength, 
					blueTrail.b + (greenTrail.b - blueTrail.b) * i/(float)trailLength, 
					0.6f));
		}
		
		// The arrow is a separate world entity; draw() only updates its endpoints and visibility.
		swipeArrow = new SwipeArrow(getWorld(), this);
		getWorld().createEntity(swipeArrow);
		
		// Copies the tunable immunity length from the asset loader, replacing the default of 5.
		stickyBallImmuneTimerMax = AssetLoader.dribbleStickyBallImmunityTimerMax;
	}

	/**
	 * Order matters: timers first, then the intro switch, cooldown decay, input, death handling,
	 * gravity and medium effects, and move() last. Collision flags set inside move() are consumed
	 * on the next call. A dead ball that has fallen out of view restarts the level and returns
	 * early.
	 */
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		// Each countdown is clamped at zero, so code that sets a timer never has to reset it.
		quickSandTimer--;
		if(quickSandTimer < 0){
			quickSandTimer = 0;
		}
		
		stickyBallImmuneTimer--;
		if(stickyBallImmuneTimer < 0){
			stickyBallImmuneTimer = 0;
		}
		
		if(blueTransitionPoint == null){
			blueTransitionOffset = 0;
		}

		// Checked before the decrement: when one blue frame remains, the next move() records the
		// current head of the trail as the hand-over point, and draw() blends from there.
		if(bouncyBlueTimer == 1){
			isBlueTransition = true;
		}
		
		bouncyBlueTimer--;
		if(bouncyBlueTimer < 0){
			bouncyBlueTimer = 0;
		}
		
		usingController = false;
		controllerAxis.set(0, 0);
		releasingButton = false;
		
		// During the ending, a ball more than 500 below the pump is put back 200 above it so it
		// can keep pumping.
		if(isEnd() && getPos(true).y > endPump.getPos(true).y + 500){
			setPos(endPump.getPos(true).x, endPump.getPos(true).y - 200, true);
		}
		
		// The final level is world 6, level 4, and only before its end sequence starts.
		isFinalLevel = (((DribbleWorld)getWorld()).getSelectedWorld() == 6 && ((DribbleWorld)getWorld()).getSelectedLevel() == 4 && !isEnd());

		//Controller input
		if(usingController){
			for(ControllerEvent controllerEvent : controllerEvents){
				if(controllerEvent.controller == getWorld().getMainController()){
					switch(controllerEvent.type){
					case AXIS:
						if(controllerEvent.code == 0){
							controllerAxis.set(controllerEvent.axisValue, controllerAxis.y);
						}else if(controllerEvent.code == 1){
							controllerAxis.set(controllerAxis.x, controllerEvent.axisValue);
						}
						break;
					case BUTTON_UP:
						releasingButton = true;
						break;
					default:
						break;
					}
				}
			}
		}
		
		//Take out of intro mode upon first update call
		if(!getWorld().isDebug()){
			// The first non-debug update replaces the hidden constructor sprite with the skin's
			// intro animation. Because the pivot changes with the sprite, the world position is
			// saved and restored around the swap.
			if(intro && !isFinalLevel){
				setGridVelocity(0, 0);
				Vector2 prevPos = getPos(true).cpy(); //Dribble's pos is in different spots for the intro state and non-intro state, so we must keep track of the old position and set it again
				setSprite(DribbleSkins.introSprites[skin]);
				setVisible(true);
				setPivot(getSprite().getWidth()/2, getSprite().getHeight()/2);
				
				setPos(prevPos, true);
	
				setIntro(false);
			}
			
			// On the final level, the camera starts following the ball once it drops below y 50,
			// and does so only once.
			if(isFinalLevel && getPos(false).y > 50 && !bossViewAlreadyChanged){
				getWorld().setViewEntity(this);
				((DribbleWorld)getWorld()).setDribbleView();
				bossViewAlreadyChanged = true;
			}
			
			// While the intro animation plays, only its frame advances; no physics runs until
			// animationEnd() swaps in the play sprite.
			if(getSprite() == DribbleSkins.introSprites[skin] && !isFinalLevel){
				incrementFrame();
			}else{
				setVisible(true);
				//Go through alreadyCollided entities, and subtract from its frame length. If that frame is 0 or less, remove it from the list
				List<DribbleEntity> removeEntries = new ArrayList<DribbleEntity>();
				// Each cooldown drops by one per frame. Replacing a value during iteration is
				// allowed, but removal is deferred to a second loop because removing from a
				// HashMap while iterating it throws ConcurrentModificationException.
				for (Map.Entry<DribbleEntity, Integer> entry : alreadyCollided.entrySet())
				{
				    alreadyCollided.put(entry.getKey(), entry.getValue()-1);
				    if(alreadyCollided.get(entry.getKey()) <= 0){
				    	removeEntries.add(entry.getKey());
				    }
				}
				for(DribbleEntity entity : removeEntries){
					alreadyCollided.remove(entity);
				}
				
				lastJumpTimer++;
			
				stickImmunityTimer--;
				if(stickImmunityTimer < 0){
					stickImmunityTimer = 0;
				}

				// A live ball reads input. A dead ball keeps only its vertical motion and, once it
				// is 200 below the bottom of the view, restarts from the checkpoint if one exists,
				// otherwise from the level start.
				if(!dead){
					// Input is ignored while waitSwipe counts down, or on the final level before
					// the first bounce. Dropping bounceTouch stops a swipe begun during the wait
					// from firing later.
					if(waitSwipe <= 0 && (!isFinalLevel || firstBounce)){
						respondToInput(touchEventList);
					}else{
						waitSwipe--;
						bounceTouch = null;
					}
				}else{
					setGridVelocity(0, getGridVelocity().y);

					if(getPos(true).y > getWorld().getCamPos(false).y + getWorld().getGameDimensions().y + 200){
						if(checkPoint == null){
							getWorld().restartLevel();
						}else{
							((DribbleWorld)getWorld()).restartLevel(checkPoint);
						}
						
						return;
					}
				}
				
				// A splat that reports collide type 1 at the ball's position cannot hold it: the
				// ball is released and loses 1 health.
				if(stuckTo() instanceof Splat){
					if(((Splat)stuckTo()).getCollideType(getPos(true)) == 1){
						unstick();
						hurt(1);
					}
				}
				
				// Physics runs only when not frozen. After death the ball hangs for freezeTime
				// frames before falling.
				if(freezeTime <= 0){
					super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
					
					if(invincibility > 0){
						invincibility--;
					}
					// Cotton halves gravity. Quicksand, once 10 frames have passed since a jump
					// and its entry delay is over, removes gravity and sets a fixed slow sink of
					// 0.5 on y.
					if(cottonCollision && !dead){
						gravity = baseGravity/2f;
					}else if(quickSandCollision && lastJumpTimer >= 10 && quickSandTimer <= 0 && !dead){
						gravity = 0;
						setGridVelocity(0, 0.5f);
					}else{
						gravity = baseGravity;
					}
					// Exit sounds play on the first frame the contact flag is false while the
					// matching lastIn flag is still true.
					if(!cottonCollision && lastInCotton){
						lastInCotton = false;
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerLeavingCottonCandy.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerLeavingCottonCandy);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
					}
					if(!quickSandCollision && lastInQuickSand){
						lastInQuickSand = false;
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerUnstickingFromGooWall.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerUnstickingFromGooWall);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
					}
					cottonCollision = false; //Reset so that collision can be redetected
					quickSandCollision = false;
					
					//Reset last gravity, if no longer colliding
					if(!gravityLineColliding && gravityLineLastColliding){
						gravityLineLastColliding = false;
						if(lastGravityLineEntity != null){
							if(lastGravityLinePoint1 != null){
								// For two segments joined at point 2, leftSideAngle is the turn
								// between them and middleAngle is the bisector. The ball counts as
								// left when the angle from the corner to it lies within half the
								// turn of that bisector.
								if(lastGravityLinePoint3 != null){ //check which side of the middle of which line is
									//find middle angle
									float leftSideAngle = FenrelorMath.fixAngle(
												(float) (Math.atan2(lastGravityLinePoint2.y - lastGravityLinePoint1.y, lastGravityLinePoint2.x - lastGravityLinePoint1.x) - 
														Math.atan2(lastGravityLinePoint3.y - lastGravityLinePoint2.y, lastGravityLinePoint3.x - lastGravityLinePoint2.x)
												)
											);
									float middleAngle = FenrelorMath.fixAngle((float) Math.atan2(lastGravityLinePoint2.y - lastGravityLinePoint1.y, lastGravityLinePoint2.x - lastGravityLinePoint1.x) - leftSideAngle);
									//rotate all lines by that angle, and see which side the object lands on
									float angleToDribble = FenrelorMath.fixAngle((float) Math.atan2(getPos(true).y - lastGravityLinePoint2.y, getPos(true).x - lastGravityLinePoint2.x));
									if(angleWithinRange(angleToDribble, middleAngle, leftSideAngle/2f)){
										//point to the left
										setGravityDirection(lastGravityLineEntity.getLeftDirection());
									}else{
										//point to the right
										setGravityDirection(lastGravityLineEntity.getRightDirection());
									}
								}else{
									//check which side of the line the player is on
									LineEquation segmentEquation = new LineEquation(lastGravityLinePoint1, lastGravityLinePoint2);
									boolean isOnLeftSideOfLine = false;
									if(segmentEquation.getSlope() != Float.MAX_VALUE){
										if(getPos(true).x * segmentEquation.getSlope() + segmentEquation.getOffset() > getPos(true).y){
											isOnLeftSideOfLine = true;
										}
									}else{
										if(lastGravityLinePoint1.x > getPos(true).x){
											isOnLeftSideOfLine = true;
										}
									}
									// A segment running right to left, or a vertical one running
									// in increasing y, has its result flipped, so "left" is taken
									// relative to the segment's direction from point 1 to point 2.
									if(lastGravityLinePoint1.x > lastGravityLinePoint2.x || (lastGravityLinePoint1.x == lastGravityLinePoint2.x && lastGravityLinePoint1.y < lastGravityLinePoint2.y)){
										if(!isOnLeftSideOfLine){
											isOnLeftSideOfLine = true;
										}else{
											isOnLeftSideOfLine = false;
										}
									}
									
									float previousGravityDirection = gravityDirection;
									
									if(isOnLeftSideOfLine){
										setGravityDirection(lastGravityLineEntity.getLeftDirection());
									}else{
										setGravityDirection(lastGravityLineEntity.getRightDirection());
									}
									
									// A real change of gravity restores both jumps.
									if(previousGravityDirection != gravityDirection){
										jumpsLeft = 2;
									}
								}
							}
						}
					}
					gravityLineColliding = false; //reset so that collision can be redetected 
					
					// Outside water, gravity accumulates along gravityDirection, scaled by
					// getFpsScale(). With the default downward direction, y velocity grows by
					// 0.085 per scaled frame.
					if(!waterCollision){
						setGridVelocity((float) (getGridVelocity().x + Math.cos(gravityDirection)*gravity * getFpsScale()), (float) (getGridVelocity().y - Math.sin(gravityDirection)*gravity * getFpsScale()));
					}else{
						float previousSpeed = getRadialVelocity().x;
						if(previousSpeed < 0){
							setRadialVelocity(-previousSpeed, getRadialVelocity().y + (float) Math.PI);
							previousSpeed = getRadialVelocity().x;
						}
						if(previousSpeed - liquidInertia >= 0){
							setRadialVelocity(getRadialVelocity().x-liquidInertia, getRadialVelocity().y);
						}else{
							setRadialVelocity(0, getRadialVelocity().y);
						}
					}
					// Four particles and a splash sound mark leaving the water, using the
					// direction of travel ±π/4.
					if(!waterCollision && lastInWater){
						lastInWater = false;
						
						//Make the particles for leaving the water
						for(int j=0; j<4; j++){
							Particle particle = new Particle(getWorld());
							particle.setSprite(AssetLoader.spriteWaterParticle);
							particle.setPivot(AssetLoader.spriteWaterParticle.getWidth()/2, AssetLoader.spriteWaterParticle.getHeight()/2);
							particle.setAffectedByGravity(true);
							particle.setGravity(0.15f);
							particle.setPos(getPos(true).cpy(), true);
							particle.setShrinking(true);
							particle.setTimed(true);
							particle.setMaxTime(getWorld().getFPS());
							Random rand = new Random();
							particle.setRadialVelocity(2.5f + rand.nextFloat() * 1.0f, (float) (getRadialVelocity().y + rand.nextFloat() * Math.PI/2 - Math.PI/4));
							particle.addCollideEntity(Wall.class);
							getWorld().createEntity(particle);
						}
						
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpSplashOutOfWater.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmSplashOutOfWater);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
					}
					
					waterCollision = false;
					
					// Tilting the device strongly along x toggles the FPS display;
					// accelerometerOverboard makes it fire once per tilt.
					if(Gdx.input.getAccelerometerX() < -5 && !accelerometerOverboard){
						((DribbleWorld)getWorld()).setShowFPS(!((DribbleWorld)getWorld()).isShowFPS());
						accelerometerOverboard = true;
					}
					if(Gdx.input.getAccelerometerX() > -3 && accelerometerOverboard){
						accelerometerOverboard = false;
					}
					
					//Remove parts of the trail
					for(int i=0; i<remainingPositions.size(); i++){
						if(remainingPositions.get(i).size() > 0){
							remainingPositions.get(i).remove(remainingPositions.get(i).size()-1);
						}else{
							remainingPositions.remove(i);
							i--;
						}
					}
					
					// A stuck ball carries no velocity into move(), which only aligns it with its
					// stick point.
					if(isStuck()){
						setGridVelocity(0, 0);
					}
					
					move();
				}else{
					freezeTime -= 1;
				}
			}
			
			alreadyPushedByCushion = false;
			
			// Tells the camera how fast it may follow, matching the ball's current cap.
			setMaxViewVelocity(maxSpeed);
		}else{
			setVisible(true);
		}
	}
	
	/**
	 * Fires when an animation loops. Only the end of the intro animation matters: it swaps to the
	 * skin's plain sprite, or the gray one when painted so draw() can tint it, while keeping the
	 * ball in place.
	 */
	@Override
	public void animationEnd(){
		if(getSprite() == DribbleSkins.introSprites[skin]){
			Vector2 prevPos = getPos(true).cpy();
			
			if(getPaintColor() == PaintColorTypes.BLANK){
				setSprite(DribbleSkins.passiveSprites[skin]);
			}else{
				setSprite(DribbleSkins.graySprites[skin]);
			}
			setPivot(getSprite().getWidth()/2, getSprite().getHeight()/2);
			
			setPos(prevPos, true);
		}
	}
	
	/**
	 * A touch is tracked from press to release, and the jump happens only on release or when the
	 * touch dies. Two or more simultaneous touches brake instead. endTimer advances here each call
	 * while the end pump is set, which lowers how many gumballs later pump hits release.
	 */
	private void respondToInput(List<TouchEvent> touchEventList){
		if(!usingController){
			// Brakes toward zero without crossing it. At 30 fps the step is 0.5 × 2 = 1, so a
			// speed of 0.7 becomes 0.
			if(touchEventList.size() > 1){

				//Slow down to stop if multiple touches on screen
				float newHSpeed = getGridVelocity().x;
				if(newHSpeed > 0){ 
					newHSpeed -= haltFriction * (60f/getWorld().getFPS()); 
					if(newHSpeed < 0){
						newHSpeed = 0; 
					}
				}else{
					newHSpeed += haltFriction * (60f/getWorld().getFPS()); 
					if(newHSpeed > 0){
						newHSpeed = 0; 
					}
				}
				setGridVelocity(newHSpeed, getGridVelocity().y);
				
				bounceTouch = null;
			}else if(bounceTouch == null){
				for(int i=0; i<touchEventList.size(); i++)
				{
					if(touchEventList.get(i).type == TouchEvent.Type.TOUCH_DOWN){
						bounceTouch = touchEventList.get(i);
						break;
					}
				}
				
				if(bounceTouch == null && touchEventList.size() > 0){
					bounceTouch = touchEventList.get(0);
				}
			}else if(bounceTouch.type == TouchEvent.Type.TOUCH_UP || bounceTouch.type == TouchEvent.Type.DEAD){
				// The pause button is drawn at the top centre, 5 units down, scaled from a
				// 240-unit-tall design, so the hit box is rebuilt from the current game height
				// each time.
				float scale = getWorld().getGameDimensions().y/240.0f;
				pauseButtonRectangle.set(getWorld().getGameDimensions().x / 2 - AssetLoader.spritePause.getWidth()*scale/2, 5 * scale, AssetLoader.spritePause.getWidth()*scale, AssetLoader.spritePause.getHeight() * scale);
				if(pauseButtonRectangle.contains(bounceTouch.startPointOnScreen) && pauseButtonRectangle.contains(bounceTouch.pointOnScreen) && drawingUI){ //If you touch down and up in the same spot of the pause button, pause
					((DribbleWorld)getWorld()).setPaused(true);
					((DribbleWorld)getWorld()).pausePushed();
					AssetLoader.soundUIPausing.play(AssetLoader.soundVolume);
					bounceTouch = null;
					return;
				}else if(jumpsLeft > 0 && touchMode > 0 && !(stuckTo() != null && stuckTo() instanceof Cannon)){
					//If we have a jump available (and aren't sticking to a cannon), respond and set touch to null
					
					if(isStuck()){
						//play breaking off sound effect
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerUnstickingFromGooWall.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerUnstickingFromGooWall);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
						// Two frames of stick immunity let the ball leave the surface it was stuck
						// to without re-sticking at once.
						stickImmunityTimer = 2;
					}
					
					unstick();
	
					float speed, direction;
	
	
					//find direction of touch
					if(touchMode == 2){ //touch anywhere for direction
						// The aim is the vector from the ball to the touch, with x stretched by
						// the screen aspect ratio, at 1 speed per 12.5 units.
						speed = ((float)Math.sqrt(Math.pow((bounceTouch.point.x - getPos(false).x) * ((float)Gdx.graphics.getWidth() / (float)Gdx.graphics.getHeight()), 2) + Math.pow((bounceTouch.point.y - getPos(false).y), 2)))/12.5f;
						direction = (float) Math.atan2(bounceTouch.point.y - getPos(false).y, bounceTouch.point.x - getPos(false).x);
					}else{ //touch swipe for direction
						// The swipe length in screen pixels divided by 7.5 gives the speed. For
						// example, a 30-pixel swipe gives 4, which the cap below cuts to 3.9375.
						speed = (float)Math.sqrt(Math.pow(bounceTouch.pointOnScreen.x - bounceTouch.startPointOnScreen.x, 2) + Math.pow((bounceTouch.pointOnScreen.y - bounceTouch.startPointOnScreen.y), 2))/7.5f;
						direction = (float)Math.atan2(bounceTouch.pointOnScreen.y - bounceTouch.startPointOnScreen.y, bounceTouch.pointOnScreen.x - bounceTouch.startPointOnScreen.x);
					}

					if(endPump == null){
						maxSpeed = boostedMaxSpeed;
					}else{
						maxSpeed = boostedMaxSpeed * 2;
					}
					
					if(speed > maxSpeed){
						speed = maxSpeed;
					}

					// Just after a bouncy surface, a ball already faster than initMaxSpeed keeps
					// its speed as the cap, and the swipe adds half its speed instead of replacing
					// the velocity.
					if(endPump == null && bouncyBlueTimer > 0 && getRadialVelocity().x > initMaxSpeed){
						maxSpeed = getRadialVelocity().x;
					}
					if(bouncyBlueTimer <= 0){
						setRadialVelocity(speed, direction);
					}else{
						addRadialVelocity(speed / 2, direction);
					}
					
					// In quicksand, upward motion (negative y) is damped to 80% and downward
					// boosted by 25%, and the entry delay is cleared so the sink rule applies
					// again.
					if(quickSandCollision){
						if(getGridVelocity().y < 0){
							setGridVelocity(getGridVelocity().x, getGridVelocity().y * 0.8f);
						}else{
							setGridVelocity(getGridVelocity().x, getGridVelocity().y * 1.25f);
						}
						quickSandTimer = 0;
					}
					
					// At the end pump a jump cannot send the ball upward; negative y velocity is
					// dropped.
					if(endPump != null){
						if(getGridVelocity().y < 0){
							setGridVelocity(getGridVelocity().x, 0);
						}
					}

					jumpsLeft--;
					lastJumpTimer = 0;
					
					// Clamps the new velocity to maxSpeed and settles the cap.
					adjustSpeed();
	
					// Each jump starts a fresh trail and clears any blue-trail hand-over state.
					previousPositions.clear();
					isBlueTransition = false;
					blueTransitionPoint = null;
					lastBlueBounce = false;
					
					// Outside special media, a jump below the cap plays the small whoosh and one
					// clamped to the cap plays the large whoosh; cotton, water and quicksand have
					// their own sounds.
					if(!lastInCotton && !lastInWater && !lastInQuickSand){
						if(speed < maxSpeed){
							PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerWhooshSmall.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerWhooshSmall);
							posSound.setPos(getPos(true), false);
							getWorld().createEntity(posSound);
						}else{
							PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerWhooshLarge.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerWhooshLarge);
							posSound.setPos(getPos(true), false);
							getWorld().createEntity(posSound);
						}
					}else if(lastInCotton){
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerMovingInCottonCandy.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerMovingInCottonCandy);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
					}else if(lastInWater){
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerSwimming.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerSwimming);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
					}else if(lastInQuickSand){
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerStickingToGooWall.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerStickingToGooWall);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
					}
				}
	
				// The tracked touch is consumed on release whether or not a jump happened.
				bounceTouch = null;
			}
		}else{
			//Check releasing button and player's jumps left
			if(releasingButton && jumpsLeft > 0){
				
				//Check if sticking to a cannon
				if(!(stuckTo() != null && stuckTo() instanceof Cannon)){
					
					if(isStuck()){
						//play breaking off sound effect
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerUnstickingFromGooWall.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerUnstickingFromGooWall);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
						stickImmunityTimer = 2;
					}
					
					unstick();
	
					if(endPump == null){
						maxSpeed = boostedMaxSpeed;
					}else{
						maxSpeed = boostedMaxSpeed * 2;
					}
					float speed, direction;
	
					//find direction of controller
					speed = ((float)Math.sqrt(Math.pow(controllerAxis.x, 2) + Math.pow(controllerAxis.y, 2))) * maxSpeed;
					direction = (float) Math.atan2(controllerAxis.y, controllerAxis.x);
	
					if(speed > maxSpeed){
						speed = maxSpeed;
					}
					
					setRadialVelocity(speed, direction);
					
					if(endPump != null){
						if(getGridVelocity().y < 0){
							setGridVelocity(getGridVelocity().x, 0);
						}
					}
	
					jumpsLeft--;
					lastJumpTimer = 0;
					
					adjustSpeed();
	
					previousPositions.clear();
					isBlueTransition = false;
					blueTransitionPoint = null;
					
					if(!lastInCotton && !lastInWater){
						if(speed < maxSpeed){
							PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerWhooshSmall.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerWhooshSmall);
							posSound.setPos(getPos(true), false);
							getWorld().createEntity(posSound);
						}else{
							PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerWhooshLarge.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerWhooshLarge);
							posSound.setPos(getPos(true), false);
							getWorld().createEntity(posSound);
						}
					}else if(lastInCotton){
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerMovingInCottonCandy.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerMovingInCottonCandy);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
					}else if(lastInWater){
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerSwimming.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerSwimming);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
					}
				}
			}
		}
		if(endPump != null){
			endTimer++;
		}
	}

	/**
	 * Alive and past the intro, it draws the trail, any fading trails, the spinning ball, jump
	 * indicators and the swipe arrow. Dead, it draws a fixed death frame; during the intro it uses
	 * the base sprite drawing.
	 */
	@Override
	public void draw(GameRenderer renderer){
		if(!dead){
			if(getSprite() != DribbleSkins.introSprites[skin]){
				//Draw trail
				float trailWidth = 8;
				// The OMNI skin draws a trail half as wide.
				if(skin == DribbleSkins.OMNI){
					trailWidth = 4;
				}
				
				// The live trail appears only after a jump has been used or after a bouncy bounce;
				// a ball holding both jumps shows none.
				if(jumpsLeft <= 1 || lastBlueBounce){
					int transitionIndex = -1;
					// Finds where blue turns green. If that point has been trimmed away,
					// blueTransitionOffset grows each frame and the last index is used, until the
					// offset reaches the trail length and the point is dropped.
					if(blueTransitionPoint != null){
						//Find blue transition index
						for(int i=0; i<previousPositions.size(); i++){
							if(previousPositions.get(i).equals(blueTransitionPoint)){
								transitionIndex = i;
								break;
							}
						}
						if(transitionIndex < 0){
							blueTransitionOffset++;
							if(blueTransitionOffset >= previousPositions.size()){
								blueTransitionPoint = null;
							}else{
								transitionIndex = previousPositions.size()-1;
							}
						}
					}
					// Each pair of consecutive points becomes a quad of two triangles. The width
					// tapers linearly from trailWidth at the head to 0 at the tail; with 20 points
					// and width 8, segment 10 is 4 wide. The first segment starts at the ball's
					// current centre.
					for(int i = 0; i<previousPositions.size(); i++){
						Vector2 previousPoint;
						if(i == 0){
							previousPoint = getPos(true).cpy();
						}else{
							previousPoint = previousPositions.get(i-1);
						}
						Vector2 currentPoint = previousPositions.get(i);
	
						// π − atan2 ± π/2 gives the two perpendiculars in the y-flipped angle
						// convention, which is why y uses minus sin.
						float x1 = (float)(previousPoint.x + Math.cos((Math.PI - Math.atan2(currentPoint.y - previousPoint.y, currentPoint.x - previousPoint.x) + Math.PI/2)) * (trailWidth - i * trailWidth/previousPositions.size()  / 1));
						float y1 = (float)(previousPoint.y - Math.sin((Math.PI - Math.atan2(currentPoint.y - previousPoint.y, currentPoint.x - previousPoint.x) + Math.PI/2)) * (trailWidth - i * trailWidth/previousPositions.size() / 1));
						float x2 = (float)(previousPoint.x + Math.cos((Math.PI - Math.atan2(currentPoint.y - previousPoint.y, currentPoint.x - previousPoint.x) - Math.PI/2)) * (trailWidth - i * trailWidth/previousPositions.size() / 1));
						float y2 = (float)(previousPoint.y - Math.sin((Math.PI - Math.atan2(currentPoint.y - previousPoint.y, currentPoint.x - previousPoint.x) - Math.PI/2)) * (trailWidth - i * trailWidth/previousPositions.size() / 1));
						
						float x3, y3, x4, y4;
						// The last point collapses both far corners onto itself, closing the trail
						// with a point.
						if(i+1 >= previousPositions.size()){
							x3 = currentPoint.x;
							y3 = currentPoint.y;
							x4 = x3;
							y4 = y3;
						}else{
							Vector2 nextPoint = previousPositions.get(i+1);

							x3 = (float)(currentPoint.x + Math.cos((Math.PI - Math.atan2(nextPoint.y - currentPoint.y, nextPoint.x - currentPoint.x) + Math.PI/2)) * (trailWidth - (i+1) * trailWidth/previousPositions.size() / 1));
							y3 = (float)(currentPoint.y - Math.sin((Math.PI - Math.atan2(nextPoint.y - currentPoint.y, nextPoint.x - currentPoint.x) + Math.PI/2)) * (trailWidth - (i+1) * trailWidth/previousPositions.size() / 1));
							x4 = (float)(currentPoint.x + Math.cos((Math.PI - Math.atan2(nextPoint.y - currentPoint.y, nextPoint.x - currentPoint.x) - Math.PI/2)) * (trailWidth - (i+1) * trailWidth/previousPositions.size() / 1));
							y4 = (float)(currentPoint.y - Math.sin((Math.PI - Math.atan2(nextPoint.y - currentPoint.y, nextPoint.x - currentPoint.x) - Math.PI/2)) * (trailWidth - (i+1) * trailWidth/previousPositions.size() / 1));
						}
	
						// While blue time remains, the whole trail is blue. Otherwise points older
						// than the hand-over index are blue, and newer ones take the gradient
						// entry (transitionIndex − i + offset), falling back to green once past
						// the gradient's end.
						Color drawColor = greenTrail;

						if(bouncyBlueTimer > 0){
							drawColor = blueTrail;
						}else if(transitionIndex >= 0){
							if(i > transitionIndex){
								drawColor = blueTrail;
							}else{
								int colorTransitionIndex = transitionIndex - i + blueTransitionOffset;
								if(colorTransitionIndex < blueToGreenTransition.size()){
									drawColor = blueToGreenTransition.get(colorTransitionIndex);
								}
							}
						}
	
						AssetLoader.spriteWhite.drawMonocolorTriangle(x1, y1, x2, y2, x3, y3, drawColor, renderer);
						AssetLoader.spriteWhite.drawMonocolorTriangle(x2, y2, x3, y3, x4, y4, drawColor, renderer);
					}
				}
	
				//Draw remaining positions
				if(remainingPositions.size() > 0){
					for(int j=0; j<remainingPositions.size(); j++){
						for(int i = 1; i<remainingPositions.get(j).size(); i++){
							Vector2 previousPoint = remainingPositions.get(j).get(i-1);
							Vector2 currentPoint = remainingPositions.get(j).get(i);
	
							float x1 = (float)(previousPoint.x + Math.cos((Math.PI - Math.atan2(currentPoint.y - previousPoint.y, currentPoint.x - previousPoint.x) + Math.PI/2)) * (trailWidth - trailWidth*i/remainingPositions.get(j).size() / 1));
							float y1 = (float)(previousPoint.y - Math.sin((Math.PI - Math.atan2(currentPoint.y - previousPoint.y, currentPoint.x - previousPoint.x) + Math.PI/2)) * (trailWidth - trailWidth*i/remainingPositions.get(j).size() / 1));
							float x2 = (float)(previousPoint.x + Math.cos((Math.PI - Math.atan2(currentPoint.y - previousPoint.y, currentPoint.x - previousPoint.x) - Math.PI/2)) * (trailWidth - trailWidth*i/remainingPositions.get(j).size() / 1));
							float y2 = (float)(previousPoint.y - Math.sin((Math.PI - Math.atan2(currentPoint.y - previousPoint.y, currentPoint.x - previousPoint.x) - Math.PI/2)) * (trailWidth - trailWidth*i/remainingPositions.get(j).size() / 1));
	
							float x3, y3, x4, y4;
							if(i+1 >= remainingPositions.get(j).size()){
								x3 = currentPoint.x;
								y3 = currentPoint.y;
								x4 = x3;
								y4 = y3;
							}else{
								Vector2 nextPoint = remainingPositions.get(j).get(i+1);
	
								x3 = (float)(currentPoint.x + Math.cos((Math.PI - Math.atan2(nextPoint.y - currentPoint.y, nextPoint.x - currentPoint.x) + Math.PI/2)) * (8 - (i+1)*8/remainingPositions.get(j).size() / 1));
								y3 = (float)(currentPoint.y - Math.sin((Math.PI - Math.atan2(nextPoint.y - currentPoint.y, nextPoint.x - currentPoint.x) + Math.PI/2)) * (8 - (i+1)*8/remainingPositions.get(j).size() / 1));
								x4 = (float)(currentPoint.x + Math.cos((Math.PI - Math.atan2(nextPoint.y - currentPoint.y, nextPoint.x - currentPoint.x) - Math.PI/2)) * (8 - (i+1)*8/remainingPositions.get(j).size() / 1));
								y4 = (float)(currentPoint.y - Math.sin((Math.PI - Math.atan2(nextPoint.y - currentPoint.y, nextPoint.x - currentPoint.x) - Math.PI/2)) * (8 - (i+1)*8/remainingPositions.get(j).size() / 1));
							}
	
							AssetLoader.spriteWhite.drawMonocolorTriangle(x1, y1, x2, y2, x3, y3, greenTrail, renderer);
							AssetLoader.spriteWhite.drawMonocolorTriangle(x2, y2, x3, y3, x4, y4, greenTrail, renderer);
						}
					}
				}
	
				// Skipping the sprite on 5 frames out of every 10 makes it blink during
				// invincibility.
				if(invincibility % 10 < 5){
					Vector2 tempRadialVelocity = getRadialVelocity().cpy();
					
					tempRadialVelocity.y += (gravityDirection - 3/2.0 * Math.PI); //Adjust so that when Dribble's gravity is down, y velocity of 0 pushes him in whatever direction he's facing (rather than always facing to the right).
	
					// Normalises the direction to [0, 2π) before picking a frame.
					while(tempRadialVelocity.y >= Math.PI * 2){
						tempRadialVelocity.y -= Math.PI * 2;
					}
					while(tempRadialVelocity.y < 0){
						tempRadialVelocity.y += Math.PI * 2;
					}
	
					// Painted balls use gray sprites, so the paint color is applied here as a
					// tint.
					Color tint = Color.WHITE;
					switch(getPaintColor()){
					case PaintColorTypes.BLUE:
						tint = Color.BLUE;
						break;
					case PaintColorTypes.RED:
						tint = Color.RED;
						break;
					case PaintColorTypes.YELLOW:
						tint = Color.YELLOW;
						break;
					default:
						break;
	
					}
					if(skin != DribbleSkins.OMNI){
						//Draw him spinning
						if(tempRadialVelocity.x < maxSpeed / 40){
							getSprite().draw(getPos(false).x, getPos(false).y, 0, getScale(), getScale(), -(gravityDirection * 180 / (float)Math.PI + 90), getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, tint, renderer);
						}else if(angleWithinRange(tempRadialVelocity.y, 0, (float) Math.PI/16f)){
							getSprite().draw(getPos(false).x, getPos(false).y, 1, getScale(), getScale(), -(gravityDirection * 180 / (float)Math.PI + 90), getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, tint, renderer);
						}else{
							int frame = (int) ((Math.PI * 2 - tempRadialVelocity.y - Math.PI/16f) /  (Math.PI * 2 / 16f)) + 2;
							
							if(frame < 1){
								frame += 16;
							}
							
							getSprite().draw(getPos(false).x, getPos(false).y, frame, getScale(), getScale(), -(gravityDirection * 180 / (float)Math.PI + 90), getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, tint, renderer);
						}
					}else{
						// The OMNI skin does not spin. It mirrors by horizontal direction and
						// rotates to face its travel direction.
						float horScale = 1;
						if(getGridVelocity().x < 0){
							horScale = -1;
						}
						getSprite().draw(getPos(false).x, getPos(false).y, 0, getScale(), horScale * getScale(), -(gravityDirection * 180 / (float)Math.PI + 90) + getRadialVelocity().y * 180/(float)Math.PI, getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, tint, renderer);
					}
				}
	
				//Draw jumps left
				if(jumpsLeft > 0 && !(stuckTo() != null && stuckTo() instanceof Cannon) && !getWorld().isDebug() && (!isFinalLevel || firstBounce)){
					AssetLoader.spriteDribbleCircle.draw(getPos(false).x - 8, getPos(false).y - 8, 1, 1, 1, 0, 0, 0, renderer);
					if(jumpsLeft > 1){
						AssetLoader.spriteDribbleCircle.draw(getPos(false).x - 8, getPos(false).y - 8, 0, 1, 1, 0, 0, 0, renderer);
					}
				}
				
				//Draw swiper preview arrow
				if(swipeArrow != null){
					// The arrow is hidden in debug, when no live touch is being followed, while a
					// cannon holds the ball, or on the final level before the first bounce.
					if(getWorld().isDebug() || (bounceTouch == null || bounceTouch.type == TouchEvent.Type.DEAD) && !usingController || (stuckTo() != null && stuckTo() instanceof Cannon) || (isFinalLevel && !firstBounce)){
						swipeArrow.setDrawing(false);
					}else{
						if(jumpsLeft > 0){
							swipeArrow.setDrawing(true);
							
							if(!usingController){
								// The maximum arrow length is (initMaxSpeed + 2·initMaxSpeed·(1 −
								// sensitivity)) × 7.5 pixels: 26.25 at sensitivity 1 and 52.5 at
								// 0.5. Shorter swipes show as drawn; longer ones keep their
								// direction but are cut to that length.
								if(((float)Math.sqrt(Math.pow(bounceTouch.pointOnScreen.x - bounceTouch.startPointOnScreen.x, 2) + Math.pow((bounceTouch.pointOnScreen.y - bounceTouch.startPointOnScreen.y), 2)))/7.5f < initMaxSpeed + 2f * initMaxSpeed * (1 - AssetLoader.sensitivity)){
									//Swiping or tapping
									Vector2 point1 = bounceTouch.startPointOnScreen.cpy().add(renderer.getCamPos(false));
									Vector2 point2 = bounceTouch.pointOnScreen.cpy().add(renderer.getCamPos(false));
									
									swipeArrow.setPoint1(point1);
									swipeArrow.setPoint2(point2);
								}else{
									//Swiping too hard, so cap the arrow length
									Vector2 point1 = bounceTouch.startPointOnScreen.cpy().add(renderer.getCamPos(false));
									Vector2 point2 = bounceTouch.pointOnScreen.cpy().add(renderer.getCamPos(false));
									
									float direction = (float)Math.atan2(point2.y - point1.y, point2.x - point1.x);
									point2.set(point1.x + (float)Math.cos(direction) * (initMaxSpeed + 2f * initMaxSpeed * (1 - AssetLoader.sensitivity))*7.5f, point1.y + (float)Math.sin(direction) * (initMaxSpeed + 2f * initMaxSpeed * (1 - AssetLoader.sensitivity))*7.5f);
									
									swipeArrow.setPoint1(point1);
									swipeArrow.setPoint2(point2);
								}
							}else{
								//Find controller direction
								
								float maxDistance = initMaxSpeed + 2f * initMaxSpeed * (1 - AssetLoader.sensitivity);
								float distanceBetweenPoints = ((float)Math.sqrt(Math.pow(controllerAxis.x, 2) + Math.pow(controllerAxis.y, 2))) * maxDistance * 7.5f;
								
								if(distanceBetweenPoints > 7.5f * maxDistance){
									distanceBetweenPoints = maxDistance * 7.5f;
								}
								
								if(distanceBetweenPoints > 5){
									float direction = (float) Math.atan2(controllerAxis.y, controllerAxis.x);

									Vector2 point1 = FenrelorMath.getGridVector(getSprite().getWidth()/2f, direction);
									point1.add(getPos(true));
									Vector2 point2 = FenrelorMath.getGridVector(getSprite().getWidth()/2f + distanceBetweenPoints, direction);
									point2.add(getPos(true));
									swipeArrow.setPoint1(point1);
									swipeArrow.setPoint2(point2);
								}else{
									//Not far enough to draw
									swipeArrow.setDrawing(false);
								}
							}
						}else{
							swipeArrow.setDrawing(false);
						}
					}
				}
			}else{
				super.draw(renderer);
			}
		}else{
			Color tint = Color.WHITE;
			switch(getPaintColor()){
			case PaintColorTypes.BLUE:
				tint = Color.BLUE;
				break;
			case PaintColorTypes.RED:
				tint = Color.RED;
				break;
			case PaintColorTypes.YELLOW:
				tint = Color.YELLOW;
				break;
			default:
				break;
			}
			if(skin != DribbleSkins.OMNI){
				getSprite().draw(getPos(false).x, getPos(false).y, 17, getScale(), getScale(), 0, getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, tint, renderer);
			}else{
				getSprite().draw(getPos(false).x, getPos(false).y, 0, getScale(), getScale(), (((DribbleWorld)getWorld()).getFramesSinceLevelCreation() * 20f) % 360f, getPos(true).x - getPos(false).x, getPos(true).y - getPos(false).y, tint, renderer);
			}
		}
	}
	
	/**
	 * Moves by an explicit velocity, skipping ignoreEntity, and snaps to a stick point unless
	 * ignoreSticking is set. Once the end pump is set, only the trail is updated. It shares its
	 * collision ordering with the per-frame move().
	 */
	public void move(Vector2 velocity, DribbleEntity ignoreEntity, boolean ignoreSticking){
		// The newest position goes to the front. The trail is then trimmed to trailLength × FPS/60
		// points by removing at that index; at 30 fps that keeps 10.
		previousPositions.add(0, getPos(true).cpy());
		//Keep previousPositionsArray to a certain size
		if(previousPositions.size() > trailLength * getWorld().getFPS() / 60f){
			while(previousPositions.size() > trailLength * getWorld().getFPS() / 60f){
				previousPositions.remove((int) (trailLength * getWorld().getFPS() / 60f));
			}
		}
		
		// Records the blue hand-over point as the head just pushed, one frame after update()
		// raises the flag.
		if(isBlueTransition){
			isBlueTransition = false;
			blueTransitionPoint = previousPositions.get(0);
		}
		
		if(endPump == null){
	
			List<Entity> entityList = getWorld().getEntityList();
		
			//Count the number of collisions at futurePos
			List<Entity> collideList = new ArrayList<Entity>();
			Vector2 checkPos = new Vector2(getPos(false).x + velocity.x, getPos(false).y + velocity.y);
			
			//Found collisions with entities in entityList at position checkPos
			for (Entity entity : entityList)
			{
				// Candidates are active DribbleEntities that collide with the ball, tested with
				// its mask at the next top-left position.
				if(entity.isActive() && entity instanceof DribbleEntity && ((DribbleEntity)entity).isCollidingWithDribble() && entity != ignoreEntity){
					collisions = collisionsWithAtPos(entity, checkPos, collisions);
					if(collisions.size() > 0){
						collideList.add(entity);
					}
				}	
			}
			
			//Move and change velocity if we collide with something
			if(collideList.size() > 0){
				boolean moved = false;
				for(int i=0; i<collideList.size(); i++){
					// Non-solid walls are moved to the front. Their effects are handled without
					// stopping the loop, so they still apply before a solid bounce ends it.
					if(collideList.get(i) instanceof Wall && !((Wall)collideList.get(i)).isSolid()){
						//Move it to the front of the list and check against it first
						Entity entity = collideList.get(i);
						collideList.remove(entity);
						collideList.add(0, entity);
					}
				}
				for(Entity entity : collideList){
					// The first entity whose handling moves the ball ends the loop; its velocity
					// change stands.
					if(moveAndChangeVelocity(velocity, entity)){
						moved = true;
						lastWallHit = (DribbleEntity) entity;
						break;
					}
				}
				// Once the stuck-to entity is no longer among the collisions, it is forgotten so
				// it can capture the ball again on re-entry.
				if(!collideList.contains(lastEntityStuckTo)){
					lastEntityStuckTo = null;
				}
				
				//If we haven't moved along the Wall, move ourselves anyways without changing velocity
				if(!moved){
					if(!cottonCollision){
						movePos(velocity.x, velocity.y);
					}else{
						movePos(velocity.x/2f, velocity.y/2f);
					}
				}
			}else{
				//No collisions, so just move to futurePos
				movePos(velocity);
				lastEntityStuckTo = null;
			}
	
			//Move towards the point (if we're "stuck")
			if(isStuck() && !ignoreSticking){
				moveAndRotateToStickPoint();
				setGridVelocity(0, 0);
			}
			
			adjustSpeed();
		}
	}
	
	/**
	 * Per-frame movement using getScaledGridVelocity(). During the ending it also removes
	 * horizontal velocity and drifts x toward the pump by 0.5 per frame without overshooting.
	 */
	private void move(){
		previousPositions.add(0, getPos(true).cpy());
		//Keep previousPositionsArray to a certain size
		if(previousPositions.size() > trailLength * getWorld().getFPS() / 60f){
			while(previousPositions.size() > trailLength * getWorld().getFPS() / 60f){
				previousPositions.remove((int) (trailLength * getWorld().getFPS() / 60f));
			}
		}
		
		if(isBlueTransition){
			isBlueTransition = false;
			blueTransitionPoint = previousPositions.get(0);
		}
		
		if(endPump != null){
			setGridVelocity(0, getGridVelocity().y);
			// For a pump at x 100 and a ball at 99.8, the step reaches 100.3 and is snapped back
			// to 100.
			if(getPos(true).x < endPump.getPos(true).x){
				movePos(0.5f, 0);
				if(getPos(true).x > endPump.getPos(true).x){
					setPos(new Vector2(endPump.getPos(true).x, getPos(true).y), true);
				}
			}else if(getPos(true).x > endPump.getPos(true).x){
				movePos(-0.5f, 0);
				if(getPos(true).x < endPump.getPos(true).x){
					setPos(new Vector2(endPump.getPos(true).x, getPos(true).y), true);
				}
			}
		}
		
		List<Entity> entityList = getWorld().getEntityList();
	
		//Count the number of collisions at futurePos
		List<Entity> collideList = new ArrayList<Entity>();
		Vector2 checkPos = new Vector2(getPos(false).x + getScaledGridVelocity().x, getPos(false).y + getScaledGridVelocity().y);
		
		//Found collisions with entities in entityList at position checkPos
		for (Entity entity : entityList)
		{
			if(entity.isActive() && entity instanceof DribbleEntity && ((DribbleEntity)entity).isCollidingWithDribble()){
				collisions = collisionsWithAtPos(entity, checkPos, collisions);
				if(collisions.size() > 0){
					collideList.add(entity);
				}
			}	
		}
		
		//Move and change velocity if we collide with something
		if(collideList.size() > 0){
			boolean moved = false;
			// Non-solid walls move to the front. Solid entities move to the end, with i stepped
			// back to examine the element that shifted in and max reduced so moved items are not
			// revisited. Non-solid effects and overlaps are therefore handled before any bounce
			// ends the loop.
			int max = collideList.size();
			for(int i=0; i<max; i++){
				if(collideList.get(i) instanceof Wall && !((Wall)collideList.get(i)).isSolid()){
					//Move it to the front of the list and check against it first
					Entity entity = collideList.get(i);
					collideList.remove(entity);
					collideList.add(0, entity);
				}else if(((DribbleEntity)collideList.get(i)).isSolid()){
					//Move it to the end of the list and check against other objects first
					Entity entity = collideList.get(i);
					collideList.remove(entity);
					collideList.add(entity);
					i--;
					max--;
				}
			}
			for(Entity entity : collideList){
				if(moveAndChangeVelocity(getScaledGridVelocity(), entity)){
					moved = true;
					lastWallHit = (DribbleEntity) entity;
					break;
				}
			}
			if(!collideList.contains(lastEntityStuckTo)){
				lastEntityStuckTo = null;
			}
			
			//If we haven't moved along the Wall, move ourselves anyways without changing velocity
			if(!moved){
				if(!cottonCollision){
					movePos(getScaledGridVelocity().x, getScaledGridVelocity().y);
				}else{
					movePos(getScaledGridVelocity().x/2f, getScaledGridVelocity().y/2f);
				}
			}
		}else{
			//No collisions, so just move to futurePos
			movePos(getScaledGridVelocity().x, getScaledGridVelocity().y);
			lastEntityStuckTo = null;
		}
		
		//If stuck to something with no air gap, stick to it
		if(isStuck()){
			moveAndRotateToStickPoint();
			setGridVelocity(0, 0);
		}
		
		adjustSpeed();
	}
	
	/**
	 * Over the cap, speed is clamped. Between initMaxSpeed and the cap, the cap drops to the
	 * current speed so a boost decays as the ball slows. Otherwise the cap returns to
	 * initMaxSpeed. For example, a cap of 3.9375 with speed 3.7 becomes 3.7, then 3.6, and once
	 * speed is 3 the cap is 3.5.
	 */
	private void adjustSpeed(){
		if(getRadialVelocity().x > maxSpeed){
			setRadialVelocity(maxSpeed, getRadialVelocity().y);
		}else if(getRadialVelocity().x > initMaxSpeed){
			maxSpeed = getRadialVelocity().x;
		}else{
			maxSpeed = initMaxSpeed;
		}
	}
	
	/**
	 * Returns true when it moved the ball and changed its velocity, which ends move()'s loop.
	 * Before the ending, solids bounce, non-solids only apply effects, and gravity lines either
	 * act as normal surfaces or redirect gravity. After the ending, only an unexploded EndPump is
	 * handled.
	 */
	private boolean moveAndChangeVelocity(Vector2 velocity, Entity collideEntity){

		if(collideEntity instanceof DribbleEntity && !isEnd()){
			if(!(collideEntity instanceof GravityLine)){
				
				// Non-solid contact applies effects with waitTime 0, so no cooldown is recorded
				// and the effect repeats every frame of overlap.
				if(((DribbleEntity)collideEntity).isSolid()){
					return bounce(velocity, collideEntity);
				}else{
					collideEffect(null, collideEntity, 0);
					return false;
				}
			}else{
				// Gravity lines set both flags so update() can detect the first frame after
				// leaving. The entity is recorded only if no normal surface is hit.
				gravityLineColliding = true;
				gravityLineLastColliding = true;
				lastGravityLineEntity = null;
				
				// Bisection over the fraction of velocity to travel: it starts at 0.5 with step
				// 0.25 and halves the step until it is under 2^-20, about 20 tests. Only NORMAL
				// surfaces count. If contact starts at 0.6, the tests run 0.5 (free), 0.75 (hit),
				// 0.625 (hit), 0.5625 (free) and so on, and lastCollisionFreeMagnitude ends just
				// under 0.6.
				float currentMagnitude = .5f;
				float magnitudeChange = .25f; //Change in the magnitude per loop
				float lastCollisionFreeMagnitude = 0;
				List<Collision> lastMaskCollisions = new ArrayList<Collision>();
				while(magnitudeChange > (1/Math.pow(2, 20))){ //Adjust speed to within a certain error of 2^(-n)
					boolean colliding = false;

					List<Collision> collisionsAtPosition = collisionsWithAtPos(collideEntity, new Vector2(getPos(false).x + velocity.x * currentMagnitude, getPos(false).y + velocity.y * currentMagnitude), collisions);
					for(int i=0; i<collisionsAtPosition.size(); i++){
						if(collisionsAtPosition.get(i).getCollideePart().getSurfaceType() == SurfaceTypes.NORMAL){
							if(!colliding){
								lastMaskCollisions.clear();
								colliding = true;
							}

							lastMaskCollisions.add(collisionsAtPosition.get(i));
						}
						
					}

					//Use different counters for collision magnitudes (0.0 to 1.0) and percentage magnitude differences
					if(colliding){
						currentMagnitude -= magnitudeChange; //Reduce magnitude
					}else{
						lastCollisionFreeMagnitude = currentMagnitude; //Track last collision free movement, so we know how far we can move until we hit a surface
						currentMagnitude += magnitudeChange; //Otherwise we keep trying to go further until we reach a point right before a collision
					}

					magnitudeChange /= 2; //Set size of next magnitude movement
				}

				//Find surface orientation for direction changing
				Vector2 previousPosition = getPos(false).cpy();
				velocity.scl(lastCollisionFreeMagnitude);
				movePos(velocity.x, velocity.y);
				// Adds gravity in proportion to the share of the step's y actually travelled,
				// guarded against a zero y velocity.
				if(getGridVelocity().y != 0){
					setGridVelocity(getGridVelocity().x, getGridVelocity().y + gravity* getFpsScale()*velocity.y/getGridVelocity().y);
				}else{
					setGridVelocity(getGridVelocity().x,  0);
				}
				// The reverse of the incoming direction, wrapped once, used below to find the
				// bisector with the outgoing direction.
				float prevDirection = (float) (getScaledRadialVelocity().y + Math.PI);
				if(prevDirection > Math.PI * 2){
					prevDirection -= Math.PI * 2;
				}
				if(lastMaskCollisions.size() > 0){
					for(int i = 0; i<lastMaskCollisions.size(); i++){
						if(lastMaskCollisions.get(i).isPrecise()){
							MaskPart collideePart = lastMaskCollisions.get(i).getCollideePart();
							if(collideePart instanceof MaskSurface){
	
								////Change the player's velocity
								////Get two points on the rotated surface line
								Vector2 point1 = ((MaskSurface)collideePart).getPoint1();
								Vector2 point2 = ((MaskSurface)collideePart).getPoint2();
	
								// The wall normal is its direction + π/2. The signed angle between
								// normal and velocity is folded into (−π/2, π/2], and direction +
								// π + 2·angle mirrors the velocity about the wall. A velocity
								// straight along the normal gives angle 0 and reverses exactly.
								LineEquation wallEquation = new LineEquation(point1, point2);
								LineEquation velocityEquation = new LineEquation(new Vector2(), getGridVelocity());
								float medianDirection = (float) (wallEquation.getDirection() + Math.PI/2);
								if(medianDirection > Math.PI * 2){
									medianDirection -= Math.PI * 2;
								}else if(medianDirection < 0){
									medianDirection += Math.PI * 2;
								}
	
								float angle = medianDirection - velocityEquation.getDirection();
								if(angle < 0){
									angle += Math.PI * 2;
								}
								if(angle > Math.PI){
									angle -= Math.PI;
								}
								if(angle > Math.PI/2){
									angle = -(float)(Math.PI - angle);
								}
	
								//Reflect point with respect to wallEquation
								if(!isStuckAfterCollision(getRadialVelocity().x + bounceSpeedModifier, getRadialVelocity().y + (float) Math.PI + 2*angle, collideePart)){
									((DribbleEntity)collideEntity).hit();
									setRadialVelocity(getRadialVelocity().x, getRadialVelocity().y + (float) Math.PI + 2*angle);
									// middleAngle bisects the outgoing and reversed incoming
									// directions. When they are more than π apart the plain
									// average points the wrong way, so π is added; outgoing 0.1
									// and incoming 6.1 average 3.1, which becomes about 6.24.
									float middleAngle;
									if(Math.abs(getRadialVelocity().y - prevDirection) > Math.PI){
										middleAngle = (float) ((getRadialVelocity().y + prevDirection) / 2 + Math.PI);
										if(middleAngle > Math.PI * 2){
											middleAngle -= Math.PI * 2;
										}
									}else{
										middleAngle = (getRadialVelocity().y + prevDirection) / 2;
									}
	
									// Gravity surfaces point gravity along −(middleAngle + π).
									if(collideePart.getSurfaceType() == SurfaceTypes.GRAVITY){
										//Change gravity direction
										setGravityDirection((float) -(middleAngle + Math.PI));
									}
	
									float wallDirection = wallEquation.getDirection();
	
									addRadialVelocity(bounceSpeedModifier, middleAngle);
	
									// π − gravityDirection is the direction away from gravity in
									// velocity angles: 3π/2 gravity gives −π/2, which wraps to
									// 3π/2. A normal within about 0.885 rad of it is a floor. The
									// old trail is kept to fade, and jumps are restored only if
									// one was used.
									if(angleWithinRange(middleAngle, (float) (Math.PI - gravityDirection), floorBounceAngle + 0.1f) && jumpsLeft < 2){
										remainingPositions.add(new ArrayList<Vector2>(previousPositions));
										jumpsLeft = 2;
									}
	
									PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerBouncing.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerBouncing);
									posSound.setPos(getPos(true), false);
									getWorld().createEntity(posSound);
	
									// Two particles fly along the wall in opposite directions.
									for(int j=0; j<2; j++){
										Particle particle = new Particle(getWorld());
										particle.setSprite(AssetLoader.spriteWallParticle);
										particle.setPivot(AssetLoader.spriteWallParticle.getWidth()/2, AssetLoader.spriteWallParticle.getHeight()/2);
										particle.setAffectedByGravity(false);
										particle.setPos(getPos(true).cpy(), true);
										particle.setShrinking(false);
										particle.setTimed(true);
										particle.setMaxTime(15);
										particle.setRadialVelocity(2.5f, (float)(wallDirection + Math.PI * j));
										getWorld().createEntity(particle);
									}
									
									maxSpeed = initMaxSpeed;
									return true;
								}
	
								
							}else if(collideePart instanceof MaskCircle){
							}
						}
					}
					
					((DribbleEntity)collideEntity).hit();

					setRadialVelocity(getRadialVelocity().x, getRadialVelocity().y + (float) Math.PI);
					
					remainingPositions.add(new ArrayList<Vector2>(previousPositions));
					//If it points mostly the same direction as the player's gravity
					if(angleWithinRange(getRadialVelocity().y, gravityDirection, (float) Math.PI/2)){
						remainingPositions.add(new ArrayList<Vector2>(previousPositions));
						jumpsLeft = 2;
					}

					// Subtracts 0.5 speed along the current direction of travel.
					addRadialVelocity(-bounceSpeedModifier, getRadialVelocity().y);

					PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerBouncing.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerBouncing);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
					
					maxSpeed = initMaxSpeed;
					
					return true;
				}else{
					// No normal surface was hit, so the ball crossed a gravity line. Each surface
					// gives a side and a gravity from the line; two surfaces that disagree and
					// share an end point are resolved by the corner-bisector test instead.
					lastGravityLineEntity = (GravityLine)collideEntity;
					
					collisions = collisionsWith(collideEntity, collisions);
					
					Vector2 tempCurrentPos = new Vector2(getPos(true).x, getPos(true).y);
					
					boolean[] onLeftSide = new boolean[collisions.size()]; //Tracks if each surface is on the left or right side of dribble for that gravity line collision
					for(int i=0; i<collisions.size(); i++){
						Collision collision = collisions.get(i);
						if(collision.getCollideePart() instanceof MaskSurface){
							Vector2 point1 = ((MaskSurface) collision.getCollideePart()).getPoint1().cpy().add(collideEntity.getPos(false));
							Vector2 point2 = ((MaskSurface) collision.getCollideePart()).getPoint2().cpy().add(collideEntity.getPos(false));
							
							lastGravityLinePoint1 = point1.cpy();
							lastGravityLinePoint2 = point2.cpy();
							lastGravityLinePoint3 = null;
							//check which side of the line the player is on
							LineEquation segmentEquation = new LineEquation(point1, point2);
							boolean isOnLeftSideOfLine = false;
							if(segmentEquation.getSlope() != Float.MAX_VALUE){
								if(tempCurrentPos.x * segmentEquation.getSlope() + segmentEquation.getOffset() > tempCurrentPos.y){
									isOnLeftSideOfLine = true;
								}
							}else{
								if(point1.x > tempCurrentPos.x){
									isOnLeftSideOfLine = true;
								}
							}
							// Segments running right to left, or vertically in increasing y, flip
							// the side so it is relative to the segment's own direction. From
							// (10,0) to (0,0), a ball judged left by the slope test becomes right.
							if(point1.x > point2.x || (point1.x == point2.x && point1.y < point2.y)){
								if(!isOnLeftSideOfLine){
									isOnLeftSideOfLine = true;
								}else{
									isOnLeftSideOfLine = false;
								}
							}
							
							float previousGravityDirection = gravityDirection;
							
							if(isOnLeftSideOfLine){
								setGravityDirection(lastGravityLineEntity.getLeftDirection());
							}else{
								setGravityDirection(lastGravityLineEntity.getRightDirection());
							}
							
							// Each gravity change restores both jumps.
							if(previousGravityDirection != gravityDirection){
								jumpsLeft = 2;
							}
							onLeftSide[i] = isOnLeftSideOfLine;
						}
					}

					for(int j=0; j<onLeftSide.length; j++){
						for(int k=j+1; k<onLeftSide.length; k++){
							// Each pair on opposite sides is checked. Segments are joined when
							// one's base end equals the other's base start. If they join the other
							// way round, the points are swapped so point 2 is always the shared
							// corner.
							if(onLeftSide[j] != onLeftSide[k] && collisions.get(j).getCollideePart() instanceof MaskSurface && collisions.get(k).getCollideePart() instanceof MaskSurface){
								MaskSurface collidee1 = (MaskSurface) collisions.get(j).getCollideePart();
								MaskSurface collidee2 = (MaskSurface) collisions.get(k).getCollideePart();
								
								Vector2 point1 = collidee1.getPoint1().cpy().add(collideEntity.getPos(false));
								Vector2 point2 = collidee1.getPoint2().cpy().add(collideEntity.getPos(false));
								Vector2 point3 = collidee2.getPoint2().cpy().add(collideEntity.getPos(false));
								
								boolean finalOnLeftSide = false;
								if(collidee1.getBasePoint2().equals(collidee2.getBasePoint1()) || collidee1.getBasePoint1().equals(collidee2.getBasePoint2())){
									if(collidee1.getBasePoint1().equals(collidee2.getBasePoint2())){
										//Shuffle points
										point1 = collidee2.getPoint1().cpy().add(collideEntity.getPos(false));
										point2 = collidee2.getPoint2().cpy().add(collideEntity.getPos(false));
										point3 = collidee1.getPoint2().cpy().add(collideEntity.getPos(false));
									}
									
									lastGravityLinePoint1 = point1.cpy();
									lastGravityLinePoint2 = point2.cpy();
									lastGravityLinePoint3 = point3.cpy();
									
									//find middle angle
									float leftSideAngle = FenrelorMath.fixAngle(
												(float) (Math.atan2(point2.y - point1.y, point2.x - point1.x) - 
														Math.atan2(point3.y - point2.y, point3.x - point2.x)
												)
											);
									float middleAngle = FenrelorMath.fixAngle((float) Math.atan2(point2.y - point1.y, point2.x - point1.x) - leftSideAngle);
									//rotate all lines by that angle, and see which side the object lands on
									float angleToDribble = FenrelorMath.fixAngle((float) Math.atan2(tempCurrentPos.y - point2.y, tempCurrentPos.x - point2.x));
									if(angleWithinRange(angleToDribble, middleAngle, leftSideAngle/2f)){
										//point to the left
										finalOnLeftSide = true;
									}else{
										//point to the right
										finalOnLeftSide = false;
									}
									
									if(finalOnLeftSide){
										setGravityDirection(lastGravityLineEntity.getLeftDirection());
									}else{
										setGravityDirection(lastGravityLineEntity.getRightDirection());
									}
								}
							}
						}
					}
					
					//Move Dribble back to his previous position (don't wanna move him onto a gravity line)
					setPos(previousPosition, false);
					
					return false;
				}	
			}
		}else{
			// During the ending only an unexploded pump counts. The same bisection runs, but every
			// collided part counts, not only NORMAL ones.
			if(collideEntity instanceof EndPump && !((EndPump)collideEntity).isExploded()){
				
				float currentMagnitude = .5f;
				float magnitudeChange = .25f; //Change in the magnitude per loop
				float lastCollisionFreeMagnitude = 0;
				List<Collision> lastMaskCollisions = new ArrayList<Collision>();
				while(magnitudeChange > (1/Math.pow(2, 20))){ //Adjust speed to within a certain error of 2^(-n)
					boolean colliding = false;

					List<Collision> collisionsAtPosition = collisionsWithAtPos(collideEntity, new Vector2(getPos(false).x + velocity.x * currentMagnitude, getPos(false).y + velocity.y * currentMagnitude), collisions);
					for(int i=0; i<collisionsAtPosition.size(); i++){
						if(!colliding){
							lastMaskCollisions.clear();
							colliding = true;
						}

						lastMaskCollisions.add(collisionsAtPosition.get(i));
					}

					//Use different counters for collision magnitudes (0.0 to 1.0) and percentage magnitude differences
					if(colliding){
						currentMagnitude -= magnitudeChange; //Reduce magnitude
					}else{
						lastCollisionFreeMagnitude = currentMagnitude; //Track last collision free movement, so we know how far we can move until we hit a surface
						currentMagnitude += magnitudeChange; //Otherwise we keep trying to go further until we reach a point right before a collision
					}

					magnitudeChange /= 2; //Set size of next magnitude movement
				}

				//Find surface orientation for direction changing
				velocity.scl(lastCollisionFreeMagnitude);
				movePos(velocity.x, velocity.y);
				if(getGridVelocity().y != 0){
					setGridVelocity(getGridVelocity().x, getGridVelocity().y + gravity* getFpsScale()*velocity.y/getGridVelocity().y);
				}else{
					setGridVelocity(getGridVelocity().x,  0);
				}
				float prevDirection = (float) (getScaledRadialVelocity().y + Math.PI);
				if(prevDirection > Math.PI * 2){
					prevDirection -= Math.PI * 2;
				}
				if(lastMaskCollisions != null){
					for(int i = 0; i<lastMaskCollisions.size(); i++){
						if(lastMaskCollisions.get(i).isPrecise()){
							MaskPart collideePart = lastMaskCollisions.get(i).getCollideePart();
							if(collideePart instanceof MaskSurface){
	
								////Change the player's velocity
								////Get two points on the rotated surface line
								Vector2 point1 = ((MaskSurface)collideePart).getPoint1();
								Vector2 point2 = ((MaskSurface)collideePart).getPoint2();
	
								LineEquation wallEquation = new LineEquation(point1, point2);
								LineEquation velocityEquation = new LineEquation(new Vector2(), getGridVelocity());
								float medianDirection = (float) (wallEquation.getDirection() + Math.PI/2);
								if(medianDirection > Math.PI * 2){
									medianDirection -= Math.PI * 2;
								}else if(medianDirection < 0){
									medianDirection += Math.PI * 2;
								}
	
								float angle = medianDirection - velocityEquation.getDirection();
								if(angle < 0){
									angle += Math.PI * 2;
								}
								if(angle > Math.PI){
									angle -= Math.PI;
								}
								if(angle > Math.PI/2){
									angle = -(float)(Math.PI - angle);
								}
	
								//Reflect point with respect to wallEquation
								if(!isStuckAfterCollision(getRadialVelocity().x + bounceSpeedModifier, getRadialVelocity().y + (float) Math.PI + 2*angle, collideePart)){
									// A non-finishing pump surface gives an ordinary reflection
									// bounce like a wall's.
									if(collideePart.getSurfaceType() != SurfaceTypes.ENDLEVEL){
										maxSpeed = initMaxSpeed;
										
										setRadialVelocity(getRadialVelocity().x, getRadialVelocity().y + (float) Math.PI + 2*angle);
										float middleAngle;
										if(Math.abs(getRadialVelocity().y - prevDirection) > Math.PI){
											middleAngle = (float) ((getRadialVelocity().y + prevDirection) / 2 + Math.PI);
											if(middleAngle > Math.PI * 2){
												middleAngle -= Math.PI * 2;
											}
										}else{
											middleAngle = (getRadialVelocity().y + prevDirection) / 2;
										}
		
										addRadialVelocity(bounceSpeedModifier, middleAngle);
		
										if(angleWithinRange(middleAngle, (float) (Math.PI - gravityDirection), floorBounceAngle + 0.1f) && jumpsLeft < 2){
											remainingPositions.add(new ArrayList<Vector2>(previousPositions));
											jumpsLeft = 2;
										}
		
										PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerBouncing.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerBouncing);
										posSound.setPos(getPos(true), false);
										getWorld().createEntity(posSound);
									}else if(getGridVelocity().y > 1){
										maxSpeed = initMaxSpeed;
										setGridVelocity(0, -getGridVelocity().y);
										setGridVelocity(0, getGridVelocity().y - bounceSpeedModifier);
										jumpsLeft = 2;
										
										if(endPump != collideEntity){
											endPump = (EndPump)collideEntity;
											initiateEndOfLevel();
											endTimer = 0;
										}
										for(int j=0; j<Math.floor((179 - endTimer)/60f)+1; j++){
											//Shoot gumball
											Gumball gumball = new Gumball(getWorld());
											gumball.setPos(getPos(true).cpy().add(FenrelorMath.getGridVector(new Vector2(getSprite().getWidth()*2, random.nextFloat() * (float)(Math.PI * 2)))), true);
											gumball.setDepth(80);
											gumball.hit();
											getWorld().createEntity(gumball);
										}
										
										Gumball gumball = new Gumball(getWorld());
										gumball.setPos(getPos(true).cpy().add(FenrelorMath.getGridVector(new Vector2(getSprite().getWidth()*2, random.nextFloat() * (float)(Math.PI * 2)))), true);
										gumball.setDepth(80);
										gumball.hit();
										getWorld().createEntity(gumball);
										
										endPump.hit();
										AssetLoader.sndGrpEndBalloonPumping.playRandom(AssetLoader.soundVolume * AssetLoader.vlmEndBalloonPumping);
									}else{
										maxSpeed = initMaxSpeed;
										
										if(!(getGridVelocity().y <= -3)){
											setGridVelocity(0, -3);
										}
										
										movePos(getGridVelocity().x, getGridVelocity().y);
										
										if(endPump != collideEntity){
											endPump = (EndPump)collideEntity;
											initiateEndOfLevel();
											endTimer = 0;
										}
										
										for(int j=0; j<Math.floor((239 - endTimer)/60f)+1; j++){
											//Shoot gumball
											Gumball gumball = new Gumball(getWorld());
											gumball.setPos(getPos(true).cpy().add(FenrelorMath.getGridVector(new Vector2(getSprite().getWidth()*2, random.nextFloat() * (float)(Math.PI * 2)))), true);
											gumball.setDepth(80);
											gumball.hit();
											getWorld().createEntity(gumball);
										}
										
										Gumball gumball = new Gumball(getWorld());
										gumball.setPos(getPos(true).cpy().add(FenrelorMath.getGridVector(new Vector2(getSprite().getWidth()*2, random.nextFloat() * (float)(Math.PI * 2)))), true);
										gumball.setDepth(80);
										gumball.hit();
										getWorld().createEntity(gumball);
										
										jumpsLeft = 2;
									}
									
									return true;
								}else if(collideePart.getSurfaceType() == SurfaceTypes.ENDLEVEL){
									maxSpeed = initMaxSpeed;
									
									if(getGridVelocity().y > 1){
										setGridVelocity(0, -getGridVelocity().y);
										setGridVelocity(0, getGridVelocity().y - bounceSpeedModifier);
										
										if(endPump != collideEntity){
											endPump = (EndPump)collideEntity;
											initiateEndOfLevel();
										}
										
										jumpsLeft = 2;
										
										endPump.hit();

										PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpEndBalloonPumping.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmEndBalloonPumping);
										posSound.setPos(getPos(true), false);
										getWorld().createEntity(posSound);
									}else{
										if(!(getGridVelocity().y <= -3)){
											setGridVelocity(0, -3);
										}
										
										movePos(getGridVelocity().x, getGridVelocity().y);
										
										if(endPump != collideEntity){
											endPump = (EndPump)collideEntity;
											initiateEndOfLevel();
										}
										
										jumpsLeft = 2;
									}
									
									return true;
								}
								
							}else if(collideePart instanceof MaskCircle){
							}
						}
					}
	
					
					// Fallback when no precise surface was found: reverse direction and lose
					// bounce speed, as in the normal branch.
					maxSpeed = initMaxSpeed;
					
					setRadialVelocity(getRadialVelocity().x, getRadialVelocity().y + (float) Math.PI);
					
					//If it points mostly the same direction as the player's gravity
					if(angleWithinRange(getRadialVelocity().y, gravityDirection, (float) Math.PI/2)){
						remainingPositions.add(new ArrayList<Vector2>(previousPositions));
						jumpsLeft = 2;
					}
	
					addRadialVelocity(-bounceSpeedModifier, getRadialVelocity().y);
	
					PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerBouncing.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerBouncing);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
					
					return true;
				}
			}
		}

		return false;

	}

	/**
	 * Applies the gameplay effect of touching collideEntity, chosen by its type. An entity still
	 * on cooldown in alreadyCollided is skipped. Types not listed return without a cooldown. Solid
	 * entities get waitTime frames of cooldown at the end; bounce() passes 1, push() passes 2 and
	 * non-solid contact passes 0.
	 */
	private void collideEffect(MaskPart collideePart, Entity collideEntity, int waitTime){
		if(!alreadyCollided.containsKey(collideEntity)){

			if(collideEntity instanceof WindWall){
				float direction = ((WindWall) collideEntity).getWindDirection();
				float intensity = ((WindWall) collideEntity).getIntensity();

				// Wind direction is in degrees. Its vector, times intensity, is added to velocity
				// on every frame of contact.
				setGridVelocity(getGridVelocity().x + (float)Math.cos(direction * Math.PI / 180) * intensity, getGridVelocity().y + (float)Math.sin(direction * Math.PI / 180) * intensity);

			}else if(collideEntity instanceof CottonCandy){
				jumpsLeft = 2;
				((DribbleEntity) collideEntity).hit();

				// Cotton spawns a particle on about a quarter of frames and plays its entry sound
				// only on the first frame inside.
				if(random.nextFloat() < 0.25f){
					Particle particle = new Particle(getWorld());
					particle.setSprite(AssetLoader.spriteCottonCandyParticle);
					particle.setPivot(AssetLoader.spriteCottonCandyParticle.getWidth()/2, AssetLoader.spriteCottonCandyParticle.getHeight()/2);
					particle.setAffectedByGravity(true);
					particle.setGravity(0.05f);
					particle.setPos(getPos(true).cpy(), true);
					particle.setShrinking(true);
					particle.setTimed(true);
					particle.setMaxTime(30);
					Random rand = new Random();
					particle.setRadialVelocity(2.5f + rand.nextFloat() * 1.0f, (float) (getRadialVelocity().y + Math.PI + rand.nextFloat() * Math.PI/2 - Math.PI/4));
					particle.addCollideEntity(Wall.class);
					getWorld().createEntity(particle);
				}

				if(!lastInCotton){
					PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerEnteringCottonCandy.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerEnteringCottonCandy);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
				}

				cottonCollision = true;
				lastInCotton = true;
			}else if(collideEntity instanceof QuickSandWall){
				// Quicksand restores jumps and, on entry, plays a stick sound and sets the 5-frame
				// delay before it grabs.
				jumpsLeft = 2;
				quickSandCollision = true;
				((DribbleEntity) collideEntity).hit();
				
				if(!lastInQuickSand){
					PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerStickingToGooWall.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerStickingToGooWall);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
				}
				
				if(!lastInQuickSand){
					quickSandTimer = 5;
				}
				
				lastInQuickSand = true;
			}else if(collideEntity instanceof Water){
				jumpsLeft = 2;
				((DribbleEntity) collideEntity).hit();

				// Paint water recolors the ball on every frame of contact. The splash of six
				// particles, using frames 0, 1 and 2 twice, and the splash sound come only on
				// entry.
				if(collideEntity instanceof PaintWater){
					setPaintColor(((PaintWater) collideEntity).getPaintColor());
				}

				if(!lastInWater){
					for(int j=0; j<6; j++){
						Particle particle = new Particle(getWorld());
						particle.setSprite(AssetLoader.spriteWaterParticle);
						particle.setPivot(AssetLoader.spriteWaterParticle.getWidth()/2, AssetLoader.spriteWaterParticle.getHeight()/2);
						particle.setAnimationSpeed(0);
						particle.setFrame(j%3);
						particle.setAffectedByGravity(true);
						particle.setGravity(0.15f);
						particle.setPos(getPos(true).cpy(), true);
						particle.setShrinking(false);
						particle.setFading(true);
						particle.setTimed(true);
						particle.setMaxTime(getWorld().getFPS());
						Random rand = new Random();
						particle.setRadialVelocity(2.5f + rand.nextFloat() * 1.0f, (float) (getRadialVelocity().y + Math.PI + rand.nextFloat() * Math.PI/2 - Math.PI/4));
						particle.addCollideEntity(Wall.class);
						getWorld().createEntity(particle);
					}

					PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpSplashIntoWater.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmSplashIntoWater);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
				}

				waterCollision = true;
				lastInWater = true;
			}else if(collideEntity instanceof Spike){
				// The spike's outward normal is its surface direction − π/2. The ball may regain
				// jumps, is slowed to at most 1.75, is hurt unless invincible, and gets a
				// half-strength push outward.
				if(collideePart instanceof MaskSurface){
					float middleAngle = FenrelorMath.fixAngle(FenrelorMath.direction(((MaskSurface)collideePart).getPoint1(), ((MaskSurface)collideePart).getPoint2()) - (float)Math.PI/2);

					if(angleWithinRange(middleAngle, (float) (Math.PI - gravityDirection), floorBounceAngle + 0.1f) && jumpsLeft < 2){
						remainingPositions.add(new ArrayList<Vector2>(previousPositions));
						jumpsLeft = 2;
					}
					
					if(getRadialVelocity().x > initMaxSpeed / 2){
						setRadialVelocity(initMaxSpeed / 2, getRadialVelocity().y);
					}
					
					if(invincibility <= 0){
						hurt(1);
					}else{
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerBouncing.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerBouncing);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
					}
					
					addRadialVelocity(bounceSpeedModifier/2f, middleAngle);
				}
				
			}else if(collideEntity instanceof Wall || collideEntity instanceof Trashcan || collideEntity instanceof GarbagePile || collideEntity instanceof CrankyCouch || collideEntity instanceof MissileSpawner || collideEntity instanceof PaintGate || collideEntity instanceof FinalArenaPlatform){
				((DribbleEntity)collideEntity).hit();

				if(collideePart instanceof MaskSurface){
					float wallDirection = FenrelorMath.direction(((MaskSurface)collideePart).getPoint1(), ((MaskSurface)collideePart).getPoint2());
					float middleAngle = FenrelorMath.fixAngle(wallDirection - (float)Math.PI/2);

					// Sticky and moving surfaces capture a ball that is not already stuck, unless
					// the stick immunity is running. Particles, sound, the stick and the
					// moving-wall link all happen on that capture.
					if((collideePart.getSurfaceType() == SurfaceTypes.STICKY || collideePart.getSurfaceType() == SurfaceTypes.LEFTMOVING || collideePart.getSurfaceType() == SurfaceTypes.RIGHTMOVING) && stickImmunityTimer <= 0){
						if(!isStuck()){
							for(int j=0; j<4; j++){
								Particle particle = new Particle(getWorld());
								particle.setSprite(AssetLoader.spriteStickyParticle);
								particle.setPivot(AssetLoader.spriteStickyParticle.getWidth()/2, AssetLoader.spriteStickyParticle.getHeight()/2);
								particle.setAffectedByGravity(true);
								particle.setGravity(0.15f);
								particle.setPos(getPos(true).cpy(), true);
								particle.setShrinking(true);
								particle.setTimed(true);
								particle.setMaxTime(getWorld().getFPS());
								Random rand = new Random();
								particle.setRadialVelocity(2.5f + rand.nextFloat() * 1.0f, (float) (middleAngle + rand.nextFloat() * Math.PI/2 - Math.PI/4));
								particle.addCollideEntity(Wall.class);
								getWorld().createEntity(particle);
							}

							PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerStickingToGooWall.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerStickingToGooWall);
							posSound.setPos(getPos(true), false);
							getWorld().createEntity(posSound);

							// The ball sticks to the part's master entity; lastEntityStuckTo keeps
							// the same wall from capturing it again while overlapping.
							stickTo((DribbleEntity) collideePart.getMaster());
							lastEntityStuckTo = (DribbleEntity) collideEntity;
							if(collideEntity instanceof Wall){
								((Wall)collideEntity).setCurrentDribbleMoveStick(collideePart);
							}
							jumpsLeft = 2;
							maxSpeed = initMaxSpeed;
						}
					}else if(collideePart.getSurfaceType() == SurfaceTypes.BOUNCY){
						maxSpeed = initMaxSpeed*2;
						
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerBouncingRubber.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerBouncingRubber);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
						
						bouncyBlueTimer = bouncyTrailLength;
						lastBlueBounce = true;
						
						previousPositions.clear();
						isBlueTransition = false;
						blueTransitionPoint = null;
						
						jumpsLeft = 2;
					}else{
						// Antigravity points gravity along −middleAngle and gravity surfaces along
						// −(middleAngle + π), opposite directions; both keep the old trail and
						// restore jumps.
						if(collideePart.getSurfaceType() == SurfaceTypes.ANTIGRAVITY){
							remainingPositions.add(new ArrayList<Vector2>(previousPositions));
							jumpsLeft = 2;
							//Change gravity direction
							setGravityDirection(-middleAngle);
						}else if(collideePart.getSurfaceType() == SurfaceTypes.GRAVITY){
							remainingPositions.add(new ArrayList<Vector2>(previousPositions));
							jumpsLeft = 2;
							//Change gravity direction
							setGravityDirection((float) -(middleAngle + Math.PI));
						}else if(angleWithinRange(middleAngle, (float) (Math.PI - gravityDirection), floorBounceAngle + 0.1f) && jumpsLeft < 2){
							remainingPositions.add(new ArrayList<Vector2>(previousPositions));
							jumpsLeft = 2;
						}

						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerBouncing.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerBouncing);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);

						for(int j=0; j<2; j++){
							Particle particle = new Particle(getWorld());
							particle.setSprite(AssetLoader.spriteWallParticle);
							particle.setPivot(AssetLoader.spriteWallParticle.getWidth()/2, AssetLoader.spriteWallParticle.getHeight()/2);
							particle.setAffectedByGravity(false);
							particle.setPos(getPos(true).cpy(), true);
							particle.setShrinking(false);
							particle.setTimed(true);
							particle.setMaxTime(15);
							particle.setRadialVelocity(2.5f, (float)(wallDirection + Math.PI * j));
							getWorld().createEntity(particle);
						}

						//Reflect point with respect to wallEquation
						addRadialVelocity(bounceSpeedModifier, middleAngle);

						maxSpeed = initMaxSpeed;
					}
				}
			}else if(collideEntity instanceof Boss && collideePart != null){
				// A vulnerable part of a vulnerable boss takes a hit and restores jumps. Any other
				// part hurts the ball unless the boss is vulnerable or safe to touch, then bounces
				// it like a wall.
				if(collideePart.getSurfaceType() == SurfaceTypes.VULNERABLE && ((Boss) collideEntity).isVulnerable()){ //If Boss has a hurt-box and can be collided with
					((Boss)collideEntity).hit();
					jumpsLeft = 2;
				}else{ //If Boss's collider is not connected to a hurt-box and is collidable
					if(!((Boss) collideEntity).isVulnerable() && !((Boss)collideEntity).isSafeToTouch()){
						((Boss)collideEntity).hurtDribble();
					}
					
					if(collideePart instanceof MaskSurface){
						float wallDirection = FenrelorMath.direction(((MaskSurface)collideePart).getPoint1(), ((MaskSurface)collideePart).getPoint2());
						float middleAngle = FenrelorMath.fixAngle(wallDirection - (float)Math.PI/2);

						if(angleWithinRange(middleAngle, (float) (Math.PI - gravityDirection), floorBounceAngle + 0.1f) && jumpsLeft < 2){
							remainingPositions.add(new ArrayList<Vector2>(previousPositions));
							jumpsLeft = 2;
						}
						
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerBouncing.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerBouncing);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
						
						for(int j=0; j<2; j++){
							Particle particle = new Particle(getWorld());
							particle.setSprite(AssetLoader.spriteWallParticle);
							particle.setPivot(AssetLoader.spriteWallParticle.getWidth()/2, AssetLoader.spriteWallParticle.getHeight()/2);
							particle.setAffectedByGravity(false);
							particle.setPos(getPos(true).cpy(), true);
							particle.setShrinking(false);
							particle.setTimed(true);
							particle.setMaxTime(15);
							particle.setRadialVelocity(2.5f, (float)(wallDirection + Math.PI * j));
							getWorld().createEntity(particle);
						}

						//Reflect point with respect to wallEquation
						addRadialVelocity(bounceSpeedModifier, middleAngle);

						maxSpeed = initMaxSpeed;
					}
				}
			}else if(collideEntity instanceof Bomb){
				// A bomb hurts only once its explosion timer has run down to 0 or below.
				if(((Bomb)collideEntity).explosionTimer <= 0){
					hurt(1);
				}
			}else if(collideEntity instanceof LaserWave){
				hurt(1);
			}else if(collideEntity instanceof Cannon){
				// A loading cannon pulls the ball to its centre once per entry. It may set view
				// bounds and zooms the view by 1 + power/10, clamped to [1, 2], over 30 frames.
				// Power 5 gives 1.5, so the view becomes 360 tall with width kept to the screen
				// aspect.
				if(((Cannon)collideEntity).getType() == CannonTypes.DRIBBLE){ //Cannon that loads the player
					if(lastEntityStuckTo != collideEntity){
						setPos(collideEntity.getPos(true), true);
						if(((Cannon)collideEntity).getViewBounds() != null){
							getWorld().setViewBounds(((Cannon)collideEntity).getViewBounds());
						}
						stickTo((DribbleEntity) collideEntity);
						jumpsLeft = 2;
						((DribbleEntity) collideEntity).hit();
						lastEntityStuckTo = (DribbleEntity) collideEntity;
						
						float screenWidth = Gdx.graphics.getWidth();
						float screenHeight = Gdx.graphics.getHeight();
						float gameHeight = 240;
						float gameWidth = gameHeight * screenWidth / screenHeight;
						
						float scale = 1 + ((Cannon)collideEntity).getCannonPower()/ 10f;
						
						if(scale < 1){
							scale = 1;
						}else if(scale > 2){
							scale = 2;
						}
						
						getWorld().smoothViewSizeTransition(gameWidth * scale, gameHeight * scale, 30);
						getWorld().createEntity(new CannonViewEntity(getWorld()));
						
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpCannonLoadingPlayer.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmCannonLoadingPlayer);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
					}
				}
			}else if(collideEntity instanceof Splat){
				
				//Find if collisionsWith(collideEntity) collidePart's type are value 1.
				checkPos.set(getPos(false).x + getScaledGridVelocity().x, getPos(false).y + getScaledGridVelocity().y);
				collisions = collisionsWithAtPos(collideEntity, checkPos, collisions);
				boolean containsFire = false;
				boolean collidingWithSplat = false;
				for(Collision collision : collisions){
					if(collision.getCollideePart() instanceof MaskSurface){
						
						if(((Splat)collideEntity).isFireCollision(collision.getCollideePart().getSurfaceType())){
							containsFire = true;
							break;
						}else if(collision.getCollideePart().getSurfaceType() == SurfaceTypes.NORMAL){
							collidingWithSplat = true;
						}
					}
				}
				
				if(!containsFire){
					if(collidingWithSplat && lastEntityStuckTo != collideEntity){
						
						int collisionType = ((Splat)collideEntity).getCollideType(getPos(true));
						
						//Type 0: collide and stick
						if(collisionType == 0){
							if(((Splat)collideEntity).getType() == CannonTypes.STICKY){ //Sticky splat
								// Moves only the fraction of velocity that reaches the splat's
								// surface, so the ball sticks on its edge.
								float mag = getSplatMagnitudeToTouch((Splat)collideEntity, getGridVelocity(), new ArrayList<Collision>());
								movePos(getGridVelocity().cpy().scl(mag));
								
								stickTo((DribbleEntity) collideEntity);
								jumpsLeft = 2;
								((DribbleEntity) collideEntity).hit();
								lastEntityStuckTo = (DribbleEntity) collideEntity;
								
								PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerStickingToGooWall.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerStickingToGooWall);
								posSound.setPos(getPos(true), false);
								getWorld().createEntity(posSound);
							}
						} //Type 1: hurt
						else if(collisionType == 1){
							hurt(1);
						}
					}
				}else{
					hurt(1);
					unstick();
				}
				
			}else if(collideEntity instanceof PaintBongo){
				// A bongo bounces the ball like a wall. Its vulnerable part also takes a hit and
				// launches the ball at maxSpeed toward its rotation minus 90 degrees, restoring
				// jumps.
				if(collideePart instanceof MaskSurface){
					float wallDirection = FenrelorMath.direction(((MaskSurface)collideePart).getPoint1(), ((MaskSurface)collideePart).getPoint2());
					float middleAngle = FenrelorMath.fixAngle(wallDirection - (float)Math.PI/2);

					if(angleWithinRange(middleAngle, (float) (Math.PI - gravityDirection), floorBounceAngle + 0.1f) && jumpsLeft < 2){
						remainingPositions.add(new ArrayList<Vector2>(previousPositions));
						jumpsLeft = 2;
					}
					
					PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerBouncing.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerBouncing);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
					
					for(int j=0; j<2; j++){
						Particle particle = new Particle(getWorld());
						particle.setSprite(AssetLoader.spriteWallParticle);
						particle.setPivot(AssetLoader.spriteWallParticle.getWidth()/2, AssetLoader.spriteWallParticle.getHeight()/2);
						particle.setAffectedByGravity(false);
						particle.setPos(getPos(true).cpy(), true);
						particle.setShrinking(false);
						particle.setTimed(true);
						particle.setMaxTime(15);
						particle.setRadialVelocity(2.5f, (float)(wallDirection + Math.PI * j));
						getWorld().createEntity(particle);
					}
					
					//Reflect point with respect to wallEquation
					addRadialVelocity(bounceSpeedModifier, middleAngle);
					maxSpeed = initMaxSpeed;
					
					if(collideePart.getSurfaceType() == SurfaceTypes.VULNERABLE){
						((PaintBongo) collideEntity).hit();
						
						PositionalSound posSound1 = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerHittingBongo.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerHittingBongo);
						posSound1.setPos(collideEntity.getPos(true), false);
						getWorld().createEntity(posSound1);
						
						setRadialVelocity(maxSpeed, FenrelorMath.toRadians(collideEntity.getRotation() - 90));
						jumpsLeft = 2;
					}
				}
			}else if(collideEntity instanceof StickyBall || collideEntity instanceof TeleportingVoid || collideEntity instanceof Vortex || (collideEntity instanceof CannonBall && ((CannonBall)collideEntity).getType() == CannonTypes.STICKY && !isStuck())){ //Stick (type 1 CannonBalls are sticky)
				if(lastEntityStuckTo != collideEntity){
					
					//Make sure the CannonBall doesn't stick to Dribble on the frame that its burst is created
					if(collideEntity instanceof CannonBall && stickyBallImmuneTimer > 0){
						lastEntityStuckTo = (DribbleEntity) collideEntity;
						return;
					}
					
					setPos(collideEntity.getPos(true), true);
					stickTo((DribbleEntity) collideEntity);
					jumpsLeft = 2;
					((DribbleEntity) collideEntity).hit();
					lastEntityStuckTo = (DribbleEntity) collideEntity;
					
					if(collideEntity instanceof StickyBall){
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerStickingToGooWall.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerStickingToGooWall);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
					}
				}
			}else if(collideEntity instanceof CannonBall && ((CannonBall)collideEntity).getType() == CannonTypes.FIRE){ //Deadly
				hurt(1);
			}else if(collideEntity instanceof Warp){
				if(lastEntityStuckTo != collideEntity){
					((DribbleEntity) collideEntity).hit();
					lastEntityStuckTo = (DribbleEntity) collideEntity;
					int positionIndex = ((Warp)collideEntity).getClosestWarp(getPos(true));
					List<Vector2> warpPositions = ((Warp)collideEntity).getPositions();
					positionIndex++;
					
					previousPositions.clear();
					isBlueTransition = false;
					blueTransitionPoint = null;
					
					if(positionIndex >= warpPositions.size()){
						positionIndex = 0;
					}
					
					if(positionIndex < warpPositions.size()){
						float viewXDifference = getPos(true).x - getWorld().getCamPos(false).x;
						float viewYDifference = getPos(true).y - getWorld().getCamPos(false).y;
						float previousPosY = getPos(true).y;
						setPos(warpPositions.get(positionIndex), true);
						getWorld().setCamPos(new Vector2(getPos(true).x - viewXDifference + getWorld().getGameDimensions().x/2, getPos(true).y - viewYDifference + getWorld().getGameDimensions().y/2));
						getWorld().setViewEntityPosY(getWorld().getViewEntityPosY() + (getPos(true).y - previousPosY));
					}
				}
			}else if(collideEntity instanceof Balloon){
				// An unhit balloon or trash bag launches the ball straight up at maxSpeed and
				// restores jumps, once per object.
				if(!((Balloon)collideEntity).isHit()){
					setGridVelocity(0, -maxSpeed);
					((DribbleEntity) collideEntity).hit();
					jumpsLeft = 2;
				}
			}else if(collideEntity instanceof TrashBag){
				if(!((TrashBag)collideEntity).isHit()){
					setGridVelocity(0, -maxSpeed);
					((DribbleEntity) collideEntity).hit();
					jumpsLeft = 2;
				}
			}else if(collideEntity instanceof Mattress){
				// lastWallHit is still the previous entity here, because move() updates it only
				// after this handler returns. Consecutive mattress bounces step the multiplier 1,
				// 1.25, 1.5 and so on up to 2; from 1.5 the long sound plays, and speed is 3.5 ×
				// 1.5 = 5.25.
				if(lastWallHit instanceof Mattress){
					mattressBounceMultiplier += 0.25d;
					if(mattressBounceMultiplier > 2){
						mattressBounceMultiplier = 2f;
					}
				}else{
					mattressBounceMultiplier = 1f;
				}
				
				setRadialVelocity(initMaxSpeed * mattressBounceMultiplier, getRadialVelocity().y);
				maxSpeed = initMaxSpeed * mattressBounceMultiplier;
				((DribbleEntity) collideEntity).hit();
				
				if(mattressBounceMultiplier < 1.5f){
					PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpMattressBounceShort.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmMattressBounceShort);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
				}else{
					PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpMattressBounceLong.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmMattressBounceLong);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
				}
				
				jumpsLeft = 2;
			}else if(collideEntity instanceof CrankyCushion){
				if(collideePart instanceof MaskSurface){
					float middleAngle = FenrelorMath.fixAngle(FenrelorMath.direction(((MaskSurface)collideePart).getPoint1(), ((MaskSurface)collideePart).getPoint2()) - (float)Math.PI/2);

					if(angleWithinRange(middleAngle, (float) (Math.PI - gravityDirection), floorBounceAngle + 0.1f) && jumpsLeft < 2){
						remainingPositions.add(new ArrayList<Vector2>(previousPositions));
						jumpsLeft = 2;
					}
					
					// An already hit cushion acts like a spike: it slows the ball to at most 1.75
					// and hurts unless invincible. A fresh cushion is hit and pushes the ball out.
					if(((CrankyCushion) collideEntity).isHit()){
						if(getRadialVelocity().x > initMaxSpeed / 2){
							setRadialVelocity(initMaxSpeed / 2, getRadialVelocity().y);
						}
						
						if(invincibility <= 0){
							hurt(1);
						}
					}else{
						((DribbleEntity) collideEntity).hit();
						addRadialVelocity(bounceSpeedModifier, middleAngle);
					}
				}
			}else if(collideEntity instanceof Gumball){
				((DribbleEntity) collideEntity).hit();
			}else if(collideEntity instanceof GoldenGumball){
				// A golden gumball is destroyed, flagged for saving at the level's end, and bursts
				// into 16 particles 22.5 degrees apart.
				collideEntity.destroy();
				goldenGumball = true;
				
				PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpGoldenGumball.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmGoldenGumball);
				posSound.setPos(getPos(true), false);
				getWorld().createEntity(posSound);
				
				for(int i=0; i<16; i++){
					Particle particle = new Particle(getWorld());
					particle.setSprite(AssetLoader.spriteGumballParticle);
					particle.setPivot(AssetLoader.spriteGumballParticle.getWidth()/2, AssetLoader.spriteGumballParticle.getHeight()/2);
					particle.setAffectedByGravity(false);
					particle.setPos(collideEntity.getPos(true), true);
					particle.setShrinking(true);
					particle.setTimed(true);
					particle.setMaxTime(getWorld().getFPS()/2);
					particle.setRadialVelocity(1, FenrelorMath.toRadians(i * 22.5f));
					getWorld().createEntity(particle);
				}
			}else if(collideEntity instanceof CrumblyWall){
				if(collideePart instanceof MaskSurface){
					float wallDirection = FenrelorMath.direction(((MaskSurface)collideePart).getPoint1(), ((MaskSurface)collideePart).getPoint2());
					float middleAngle = FenrelorMath.fixAngle(wallDirection - (float)Math.PI/2);

					if(angleWithinRange(middleAngle, (float) (Math.PI - gravityDirection), floorBounceAngle + 0.1f) && jumpsLeft < 2){
						remainingPositions.add(new ArrayList<Vector2>(previousPositions));
						jumpsLeft = 2;
					}

					//Reflect point with respect to wallEquation
					PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerBouncing.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerBouncing);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
					
					addRadialVelocity(bounceSpeedModifier, middleAngle);
					maxSpeed = initMaxSpeed;
					
					// A wall painted a color other than the ball's only bounces the ball. A blank
					// wall, or one matching the ball's paint, crumbles: it plays a sound, spawns
					// six debris particles cycling three sprites with the wall's paint as frame,
					// and is destroyed.
					if(((CrumblyWall)collideEntity).getPaintColor() != PaintColorTypes.BLANK && ((CrumblyWall)collideEntity).getPaintColor() != getPaintColor()){
						for(int j=0; j<2; j++){
							Particle particle = new Particle(getWorld());
							particle.setSprite(AssetLoader.spriteWallParticle);
							particle.setPivot(AssetLoader.spriteWallParticle.getWidth()/2, AssetLoader.spriteWallParticle.getHeight()/2);
							particle.setAffectedByGravity(false);
							particle.setPos(getPos(true).cpy(), true);
							particle.setShrinking(false);
							particle.setTimed(true);
							particle.setMaxTime(15);
							particle.setRadialVelocity(2.5f, (float)(wallDirection + Math.PI * j));
							getWorld().createEntity(particle);
						}
					}else{
						PositionalSound posSound1 = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerDestroyingRock.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerDestroyingRock);
						posSound1.setPos(collideEntity.getPos(true), false);
						getWorld().createEntity(posSound1);
						
						for(int j=0; j<6; j++){
							Particle particle = new Particle(getWorld());
							particle.setDepth(125);
							switch(j%3){
							case 0:
								particle.setSprite(AssetLoader.spriteCrumblyWallParticle1);
								break;
							case 1:
								particle.setSprite(AssetLoader.spriteCrumblyWallParticle2);
								break;
							case 2:
								particle.setSprite(AssetLoader.spriteCrumblyWallParticle3);
								break;
							}
							particle.setFrame(((CrumblyWall)collideEntity).getPaintColor());
							particle.setAnimationSpeed(0);
							particle.setAffectedByGravity(true);
							particle.setGravity(0.06f);
							
							Random random = new Random();
							
							particle.setPos(new Vector2(collideEntity.getPos(false).x + random.nextFloat() * collideEntity.getSprite().getWidth(), collideEntity.getPos(false).y + random.nextFloat() * collideEntity.getSprite().getHeight()), true);
							particle.setRadialVelocity(2f, random.nextFloat() * 360);
							particle.setShrinking(true);
							particle.setTimed(true);
							particle.setMaxTime(60);
							getWorld().createEntity(particle);
						}
						
						collideEntity.destroy();
					}
				}
			}else if(collideEntity instanceof Paintfall){
				setPaintColor(((Paintfall) collideEntity).getPaintColor());
			}else if(collideEntity instanceof EndPump){
				// Outside the ending, touching the pump's finishing surface starts the ending with
				// the same gumball count rule as the end branch above.
				if(collideePart instanceof MaskSurface){
					float middleAngle = FenrelorMath.fixAngle(FenrelorMath.direction(((MaskSurface)collideePart).getPoint1(), ((MaskSurface)collideePart).getPoint2()) - (float)Math.PI/2);

					if(angleWithinRange(middleAngle, (float) (Math.PI - gravityDirection), floorBounceAngle + 0.1f) && jumpsLeft < 2){
						remainingPositions.add(new ArrayList<Vector2>(previousPositions));
						jumpsLeft = 2;
					}
					
					if(!((EndPump) collideEntity).isExploded()){
					
						if(collideePart.getSurfaceType() == SurfaceTypes.ENDLEVEL){
							maxSpeed = initMaxSpeed;
							
							if(!(getGridVelocity().y <= -3)){
								setGridVelocity(0, -3);
							}
							
							jumpsLeft = 2;
							
							if(endPump != collideEntity){
								endPump = (EndPump)collideEntity;
								initiateEndOfLevel();
								endTimer = 0;
							}
							
							for(int i=0; i<Math.floor((179 - endTimer)/60f)+1; i++){
								//Shoot gumball
								Gumball gumball = new Gumball(getWorld());
								gumball.setPos(getPos(true).cpy().add(FenrelorMath.getGridVector(new Vector2(getSprite().getWidth()*2, random.nextFloat() * (float)(Math.PI * 2)))), true);
								gumball.setDepth(80);
								gumball.hit();
								getWorld().createEntity(gumball);
							}
							
							Gumball gumball = new Gumball(getWorld());
							gumball.setPos(getPos(true).cpy().add(FenrelorMath.getGridVector(new Vector2(getSprite().getWidth()*2, random.nextFloat() * (float)(Math.PI * 2)))), true);
							gumball.setDepth(80);
							gumball.hit();
							getWorld().createEntity(gumball);
							
							endPump.hit();
							AssetLoader.sndGrpEndBalloonPumping.playRandom(AssetLoader.soundVolume * AssetLoader.vlmEndBalloonPumping);
						}
					}
				}
			}else if(collideEntity instanceof CloudPlatform){
				// Cloud platforms always restore jumps and push the ball out along their normal.
				if(collideePart instanceof MaskSurface){
					float middleAngle = FenrelorMath.fixAngle(FenrelorMath.direction(((MaskSurface)collideePart).getPoint1(), ((MaskSurface)collideePart).getPoint2()) - (float)Math.PI/2);

					addRadialVelocity(bounceSpeedModifier, middleAngle);

					jumpsLeft = 2;
					
					maxSpeed = initMaxSpeed;
					
					((DribbleEntity)collideEntity).hit();
				}
			}else if(collideEntity instanceof Pillow){
				// Pillows cut speed to one sixteenth and count as hit, with a sound, only when the
				// ball arrives faster than 0.5.
				if(collideePart instanceof MaskSurface){
					float middleAngle = FenrelorMath.fixAngle(FenrelorMath.direction(((MaskSurface)collideePart).getPoint1(), ((MaskSurface)collideePart).getPoint2()) - (float)Math.PI/2);

					if(angleWithinRange(middleAngle, (float) (Math.PI - gravityDirection), floorBounceAngle + 0.1f) && jumpsLeft < 2){
						remainingPositions.add(new ArrayList<Vector2>(previousPositions));
						jumpsLeft = 2;
					}
					
					if(getRadialVelocity().x > 0.5f){
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerHittingCushion.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerHittingCushion);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
						
						((DribbleEntity)collideEntity).hit();
					}
					
					setRadialVelocity(getRadialVelocity().x/16f, getRadialVelocity().y);
					
					maxSpeed = initMaxSpeed;
				}
			}else if(collideEntity instanceof TrashLid){
				// A lid that is not exploding launches the ball at initMaxSpeed toward its
				// rotation minus 90 degrees. Any lid surface then adds an outward push and
				// restores jumps.
				if(collideePart instanceof MaskSurface){
					if(!((TrashLid) collideEntity).isExploding()){
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpTrashCanLidHit.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmTrashCanLidHit);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
						
						maxSpeed = initMaxSpeed;
						setRadialVelocity(maxSpeed, FenrelorMath.toRadians(collideEntity.getRotation() - 90));
						
						((DribbleEntity)collideEntity).hit();
					}
					
					float middleAngle = FenrelorMath.fixAngle(FenrelorMath.direction(((MaskSurface)collideePart).getPoint1(), ((MaskSurface)collideePart).getPoint2()) - (float)Math.PI/2);

					addRadialVelocity(bounceSpeedModifier, middleAngle);

					jumpsLeft = 2;
				}
			}else if(collideEntity instanceof Checkpoint){
				((DribbleEntity)collideEntity).hit();
				setCheckpoint(collideEntity.getPos(true).cpy(), true);
			}else if(collideEntity instanceof BizBot || collideEntity instanceof BizBotBouncy || collideEntity instanceof BizBotTurret || collideEntity instanceof BizBotSpikey || collideEntity instanceof BizTank){
				//Make sure we're hitting a surface
				if(collideePart instanceof MaskSurface){

					// Hitting a bot's vulnerable part destroys it, launches the ball along the
					// bot's rotation minus 90 degrees, vibrates for 250 and shakes the screen.
					// Other parts bounce, and NORMAL parts also slow the ball to 1.75 and hurt.
					if(collideePart.getSurfaceType() == SurfaceTypes.VULNERABLE){
						//Destroy the BizBot if we collide with a hurt-box
						((DribbleEntity)collideEntity).hit();
						
						setRadialVelocity(maxSpeed, FenrelorMath.toRadians(collideEntity.getRotation() - 90));
						jumpsLeft = 2;
						
						((DribbleWorld)getWorld()).vibrate(250);
						getWorld().shakeScreen(15, 5);
					}else{
						float middleAngle = FenrelorMath.fixAngle(FenrelorMath.direction(((MaskSurface)collideePart).getPoint1(), ((MaskSurface)collideePart).getPoint2()) - (float)Math.PI/2);

						if(angleWithinRange(middleAngle, (float) (Math.PI - gravityDirection), floorBounceAngle + 0.1f) && jumpsLeft < 2){
							remainingPositions.add(new ArrayList<Vector2>(previousPositions));
							jumpsLeft = 2;
						}

						if(collideePart.getSurfaceType() == SurfaceTypes.NORMAL && getRadialVelocity().x > initMaxSpeed / 2){
							setRadialVelocity(initMaxSpeed / 2f, getRadialVelocity().y);
						}
						
						if(collideePart.getSurfaceType() == SurfaceTypes.NORMAL){
							if(invincibility <= 0){
								hurt(1);
							}else{
								PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerBouncing.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerBouncing);
								posSound.setPos(getPos(true), false);
								getWorld().createEntity(posSound);
							}
						}else{
							PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerBouncing.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerBouncing);
							posSound.setPos(getPos(true), false);
							getWorld().createEntity(posSound);
						}
						
						//Reflect point with respect to wallEquation
						addRadialVelocity(bounceSpeedModifier, middleAngle);

						maxSpeed = initMaxSpeed;
					}
				}
			}else if(collideEntity instanceof BizBotMissile){
				// A live missile is spent, hurts the ball and knocks it directly away from the
				// missile at maxSpeed.
				BizBotMissile missileEntity = (BizBotMissile)collideEntity;
				if(!missileEntity.isDead()){
					missileEntity.hit();
					
					float direction = FenrelorMath.direction(missileEntity.getPos(true), getPos(true));
					
					hurt(1);
					setRadialVelocity(maxSpeed, direction);
				}
			}else if(collideEntity instanceof BossMissile){
				BossMissile missileEntity = (BossMissile)collideEntity;
				if(!missileEntity.isDead()){
					missileEntity.hit();
					
					float direction = FenrelorMath.direction(missileEntity.getPos(true), getPos(true));
					
					hurt(1);
					setRadialVelocity(maxSpeed, direction);
				}
			}else if(collideEntity instanceof PaintDrop){
				collideEntity.destroy();
				setPaintColor(((PaintDrop) collideEntity).getPaintColor());
			}else if(collideEntity instanceof Vine){
				// Vine capture requires a free, non-immune ball. The ball's position is projected
				// onto the vine's line, then walked toward the vine's pivot in 1-unit steps, up to
				// 100, until its mask touches. It sticks there only if that spot is free.
				if(lastEntityStuckTo != collideEntity && !isStuck() && stickImmunityTimer<= 0){
					// The vine line passes through the vine at rotation + 90 degrees; the second
					// line passes through the ball at the vine's rotation. Their intersection is
					// the ball's foot point on the vine.
					LineEquation vineEquation = new LineEquation(collideEntity.getPos(true), (collideEntity.getRotation() + 90) * (float)Math.PI / 180f);
					LineEquation dribbleToVineEquation = new LineEquation(getPos(true), collideEntity.getRotation() * (float)Math.PI / 180f);
					Vector2 dribbleOnVine = vineEquation.intersectionPointWith(dribbleToVineEquation);
					
					//Move Dribble in the direction of the vine's pivot until he collides with it
					float vineDirection = FenrelorMath.direction(dribbleOnVine, collideEntity.getPos(true));
					
					int i = 0;
					// Mask tests use the top-left position, so half the sprite size is subtracted
					// from the centre point.
					while(collisionsWithAtPos(collideEntity, new Vector2(dribbleOnVine.x - getSprite().getWidth()/2, dribbleOnVine.y - getSprite().getHeight()/2), collisions).size() <= 0 && i < 100){
						dribbleOnVine.add(FenrelorMath.getGridVector(new Vector2(1, vineDirection)));
						i++;
					}
					
					if(posFree(dribbleOnVine) && i < 100){
						setPos(dribbleOnVine, true);
						
						jumpsLeft = 2;
						((DribbleEntity) collideEntity).hit();
						
						stickTo((Vine)collideEntity);
						lastEntityStuckTo = (DribbleEntity) collideEntity;
						
						PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerGrabbingVine.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerGrabbingVine);
						posSound.setPos(getPos(true), false);
						getWorld().createEntity(posSound);
					}
				}
			}else{
				//No collision effect for any other entity
				return;
			}
			
			// Solid entities get a cooldown so one contact does not repeat its effect on following
			// frames.
			if(((DribbleEntity)collideEntity).isSolid() && waitTime > 0){
				alreadyCollided.put((DribbleEntity) collideEntity, waitTime);
			}
		}
	}
	
	/**
	 * Bisects the fraction of velocity that reaches a NORMAL surface of the splat. It stops once
	 * the step is at most 1/32 and a collision has been seen, or when the step falls under
	 * 0.00001, so a path that never touches returns nearly 1. lastMaskCollisions is cleared and
	 * refilled with the last colliding parts.
	 */
	private float getSplatMagnitudeToTouch(Splat collideEntity, Vector2 velocity, ArrayList<Collision> lastMaskCollisions){
		float currentMagnitude = .5f;
		float magnitudeChange = .25f; //Change in the magnitude per loop
		float lastCollisionFreeMagnitude = 0;
		
		lastMaskCollisions.clear();
		while((magnitudeChange > ((1/Math.pow(2, 5))) || (lastMaskCollisions.size() <= 0)) && magnitudeChange > 0.00001f){ //Adjust speed to within a certain error of 2^(-n)
			boolean colliding = false;

			tempVect.set(getPos(false).x + velocity.x * currentMagnitude, getPos(false).y + velocity.y * currentMagnitude);
			final List<Collision> collisionsAtPosition = collisionsWithAtPos(collideEntity, tempVect, collisions);
			for(int i=0; i<collisionsAtPosition.size(); i++){
				// Parts that are not NORMAL MaskSurfaces are removed from the result before it is
				// counted, stepping back after each removal.
				if(collisionsAtPosition.get(i).getCollideePart().getSurfaceType() != SurfaceTypes.NORMAL || !(collisionsAtPosition.get(i).getCollideePart() instanceof MaskSurface)){
					collisionsAtPosition.remove(i);
					i--;
				}
			}
			for(int i=0; i<collisionsAtPosition.size(); i++){
				if(!colliding){
					lastMaskCollisions.clear();
					colliding = true;
				}

				lastMaskCollisions.add(collisionsAtPosition.get(i));
			}

			//Use different counters for collision magnitudes (0.0 to 1.0) and percentage magnitude differences
			if(colliding){
				currentMagnitude -= magnitudeChange; //Reduce magnitude
			}else{
				lastCollisionFreeMagnitude = currentMagnitude; //Track last collision free movement, so we know how far we can move until we hit a surface
				currentMagnitude += magnitudeChange; //Otherwise we keep trying to go further until we reach a point right before a collision
			}

			magnitudeChange /= 2; //Set size of next magnitude movement
		}
		
		return lastCollisionFreeMagnitude;
	}
	
	/**
	 * Reflects the ball off a solid entity at the exact contact point and returns true if it
	 * bounced. Mattresses and cloud platforms are one-way: they bounce the ball only when its
	 * direction lies within π/2 of their up normal (rotation + 90 degrees) and it is not already
	 * inside them.
	 */
	private boolean bounce(Vector2 velocity, Entity collideEntity){
		
		if(!(collideEntity instanceof Mattress || collideEntity instanceof CloudPlatform) || (FenrelorMath.withinRotationFromDirection(getRadialVelocity().y, (collideEntity.getRotation() + 90) * (float)Math.PI / 180f, (float) Math.PI/2, (float) Math.PI/2) && collisionsWith(collideEntity, collisions).isEmpty())){
			Vector2 prevPosition = getPos(true).cpy();
			List<Collision> lastMaskCollisions = new ArrayList<Collision>();
			
			// The fraction of velocity travelled before contact. lastMaskCollisions is read
			// afterwards for the parts that were touched.
			float lastCollisionFreeMagnitude = getMagnitudeToTouch(collideEntity, velocity, lastMaskCollisions);
	
			//Go to lastCollisionFreeMagnitude velocity from our current position
			velocity.scl(lastCollisionFreeMagnitude);
			movePos(velocity.x, velocity.y);
			
			//Gravity doesn't act on the frame in which the ball hits the ground. Shifts whole parabola right
			if(getGridVelocity().y != 0){
				setGridVelocity(getGridVelocity().x, getGridVelocity().y + gravity* getFpsScale()*velocity.y/getGridVelocity().y); 
			}else{
				setGridVelocity(getGridVelocity().x,  0);
			}
	
			//Find surface orientation for direction changing
			MaskPart collideePart = null;
			// Surfaces are tried in order, and the first precise MaskSurface or MaskCircle whose
			// reflection escapes wins.
			if(lastMaskCollisions.size() > 0){
				for(int i = 0; i<lastMaskCollisions.size(); i++){
					if(lastMaskCollisions.get(i).isPrecise()){
						collideePart = lastMaskCollisions.get(i).getCollideePart();
						if(collideePart instanceof MaskSurface){
	
							////Change the player's velocity
							////Get two points on the rotated surface line
							Vector2 point1 = ((MaskSurface)collideePart).getPoint1();
							Vector2 point2 = ((MaskSurface)collideePart).getPoint2();
	
							LineEquation wallEquation = new LineEquation(point1, point2);
							LineEquation velocityEquation = new LineEquation(new Vector2(), getGridVelocity());
							float medianDirection = FenrelorMath.fixAngle((float) (wallEquation.getDirection() + Math.PI/2));
							float angle = FenrelorMath.fixAngle(medianDirection - velocityEquation.getDirection());
							if(angle > Math.PI){
								angle -= Math.PI;
							}
							if(angle > Math.PI/2){
								angle = -(float)(Math.PI - angle);
							}
	
							//If stuck to something, then unstick on the bounce
							if(isStuck() && !((DribbleEntity) collideEntity).getEntitiesStuckToMe().contains(this)){
								unstick();
								breakFree(getPos(false));
								PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerUnstickingFromGooWall.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerUnstickingFromGooWall);
								posSound.setPos(getPos(true), false);
								getWorld().createEntity(posSound);
								
								stickImmunityTimer = 10;
							}
							
							//Reflect point with respect to wallEquation
							if(!isStuckAfterCollision(getRadialVelocity().x + bounceSpeedModifier, getRadialVelocity().y + (float) Math.PI + 2*angle, collideePart)){
								if(collideePart.getSurfaceType() == SurfaceTypes.BOUNCY){
									setRadialVelocity(initMaxSpeed * 2, getRadialVelocity().y + (float) Math.PI + 2*angle + angle/10f);
								}else{
									setRadialVelocity(getRadialVelocity().x, getRadialVelocity().y + (float) Math.PI + 2*angle);
								}

								// Effects and the world's bounce notice run only outside debug and
								// when the entity is off cooldown; 1 frame of cooldown is
								// recorded.
								if(!getWorld().isDebug()){
									if(!alreadyCollided.containsKey(collideEntity)){
										collideEffect(collideePart, collideEntity, 1);
										initBounce();
									}
								}

								return true;
							}
	
						}else if(collideePart instanceof MaskCircle){
							////Change the player's velocity
	
							Circle maskCircle = ((MaskCircle)collideePart).getCircle();
							float maskCircleX = maskCircle.x + collideePart.getMaster().getPos(false).x;
							float maskCircleY = maskCircle.y + collideePart.getMaster().getPos(false).y;
	
							float dirFromMaskCircle = FenrelorMath.direction(maskCircleX, maskCircleY, getPos(true).x, getPos(true).y);
	
							Vector2 moveVector = FenrelorMath.getGridVector(maskCircle.radius, dirFromMaskCircle);
							Vector2 contactPoint = new Vector2(maskCircleX, maskCircleY).add(moveVector);
	
							LineEquation wallEquation = new LineEquation(contactPoint, dirFromMaskCircle+(float)Math.PI/2);
	
							LineEquation velocityEquation = new LineEquation(new Vector2(), getGridVelocity());
	
							float medianDirection = FenrelorMath.fixAngle((float) (wallEquation.getDirection() + Math.PI/2));
	
							float angle = FenrelorMath.fixAngle(medianDirection - velocityEquation.getDirection());
							if(angle > Math.PI){
								angle -= Math.PI;
							}
							if(angle > Math.PI/2){
								angle = -(float)(Math.PI - angle);
							}
	
							//If stuck to something, then unstick on the bounce
							if(isStuck() && !((DribbleEntity) collideEntity).getEntitiesStuckToMe().contains(this)){
								unstick();
								breakFree(getPos(false));
								PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerUnstickingFromGooWall.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerUnstickingFromGooWall);
								posSound.setPos(getPos(true), false);
								getWorld().createEntity(posSound);
								
								stickImmunityTimer = 10;
							}
							
							//Reflect point with respect to wallEquation
							if(!isStuckAfterCollision(getRadialVelocity().x + bounceSpeedModifier, getRadialVelocity().y + (float) Math.PI + 2*angle, collideePart)){
								if(collideePart.getSurfaceType() == SurfaceTypes.BOUNCY){
									setRadialVelocity(initMaxSpeed * 2, getRadialVelocity().y + (float) Math.PI + 2*angle + angle/10f);
								}else{
									setRadialVelocity(getRadialVelocity().x, getRadialVelocity().y + (float) Math.PI + 2*angle);
								}

								if(!getWorld().isDebug()){
									if(!alreadyCollided.containsKey(collideEntity)){
										collideEffect(collideePart, collideEntity, 1);
										initBounce();
									}
								}

								return true;
							}
						}
					}
				}
				//If we couldn't properly bounce off any surface, bounce straight back
				setRadialVelocity(getRadialVelocity().x, getRadialVelocity().y + (float) Math.PI);
				if(angleWithinRange(getRadialVelocity().y, gravityDirection, (float) Math.PI/2)){
					remainingPositions.add(new ArrayList<Vector2>(previousPositions));
					jumpsLeft = 2;
				}
	
				if(!getWorld().isDebug()){
					if(!alreadyCollided.containsKey(collideEntity)){
						collideEffect(collideePart, collideEntity, 1);
						initBounce();
					}
				}
				
				return true;
			}else{
				setPos(prevPosition, true);
				return false;
			}
	
		}
		
		return false;
	}
	
	/**
	 * The first bounce on the final level widens the view to 19 × 32 = 608 units, with height by
	 * screen aspect, over 90 frames. It starts the boss music if it is not already playing and
	 * activates the first Boss found. Every call notifies the world.
	 */
	public void initBounce(){
		if(!firstBounce){
			firstBounce = true;
			if(isFinalLevel){
				float screenWidth = Gdx.graphics.getWidth();
				float screenHeight = Gdx.graphics.getHeight();
				float gameWidth = 19 * 32;
				float gameHeight = gameWidth * screenHeight / screenWidth;
				
				getWorld().smoothViewSizeTransitionAbsolute(gameWidth, gameHeight, 90, gameWidth / 2f, gameHeight / 2f);
				
				if(!AssetLoader.musicFinalBoss.isPlaying()){
					AssetLoader.musicHandler.startMusic(AssetLoader.musicFinalBoss);
				}
				
				Boss boss = getBoss();
				
				if(boss != null){
					boss.activate();
				}
				
			}
		}
		
		((DribbleWorld)getWorld()).bounce();
	}
	
	/**
	 * Returns the first Boss in entity-list order, or null if there is none.
	 */
	private Boss getBoss(){
		for(Entity entity : getWorld().getEntityList()){
			if(entity instanceof Boss){
				return (Boss)entity;
			}
		}
		return null;
	}

	/**
	 * Both angles are wrapped into [0, 2π) and compared. A miss is retried once with the angle
	 * shifted by ±2π, so ranges that straddle 0 work: centre 0.1 and width 0.3 with angle 6.2
	 * fails at first, then 6.2 − 2π ≈ −0.083 falls inside [−0.2, 0.4].
	 */
	private boolean angleWithinRange(float angle, float centerAngle, float angleWidth){
		boolean result = true;

		//Rotate angles so they're within 0 to 2PI
		while(angle >= Math.PI * 2){
			angle -= Math.PI * 2;
		}
		while(angle < 0){
			angle += Math.PI * 2;
		}
		while(centerAngle >= Math.PI * 2){
			centerAngle -= Math.PI * 2;
		}
		while(centerAngle < 0){
			centerAngle += Math.PI * 2;
		}

		if(angle >= centerAngle - angleWidth && angle <= centerAngle + angleWidth){
			//The player is heading within the desired direction
		}else{
			//rotate surface and angle to the right to see if it averages out to 0
			if(angle < centerAngle - angleWidth){
				angle += Math.PI * 2;
			}
			if(angle > centerAngle + angleWidth){
				angle -= Math.PI * 2;
			}

			if(angle >= centerAngle - angleWidth && angle <= centerAngle + angleWidth){
			}else{
				result = false;
			}
		}
		
		return result;
	}

	/**
	 * Reports completion analytics if a handler exists. It saves the golden gumball under key
	 * "golden " + (level + world × 4) and updates golden totals and unlocks. It then swaps music
	 * for a drumroll, destroys everything except the ball, the pump and swipe arrows, and aims the
	 * camera 75 units above the pump without prediction or yield.
	 */
	private void initiateEndOfLevel(){
		if(DribbleGame.analyticsHandler != null){
			DribbleGame.analyticsHandler.sendData("Time to Complete/Exit level", "Completed", "Level " + ((DribbleWorld)getWorld()).getSelectedWorld() + "-" + ((DribbleWorld)getWorld()).getSelectedLevel(), ((DribbleWorld)getWorld()).getFramesSinceLevelCreation() / 60);
			DribbleGame.analyticsHandler.sendData("Times hit in level", "Completed", "Level " + ((DribbleWorld)getWorld()).getSelectedWorld() + "-" + ((DribbleWorld)getWorld()).getSelectedLevel(), ((DribbleWorld)getWorld()).getTimesHitThisLevel());
			DribbleGame.analyticsHandler.sendData("Times dead in level", "Completed", "Level " + ((DribbleWorld)getWorld()).getSelectedWorld() + "-" + ((DribbleWorld)getWorld()).getSelectedLevel(), ((DribbleWorld)getWorld()).getDeathsThisLevel());
			DribbleGame.analyticsHandler.sendData("Level Played", "Level " + ((DribbleWorld)getWorld()).getSelectedWorld() + "-" + ((DribbleWorld)getWorld()).getSelectedLevel(), null);
			DribbleGame.analyticsHandler.dispatch();
		}
		
		setDrawingUI(false);
		
		Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
		
		if(goldenGumball){
			// For example, world 2, level 3 stores "golden 11".
			int i = ((DribbleWorld)getWorld()).getSelectedWorld() * 4;
			preferences.putBoolean("golden " + (((DribbleWorld)getWorld()).getSelectedLevel() + i), true);
		}
		preferences.flush();
		
		((DribbleWorld)getWorld()).evaluateGoldenAmount();
		((DribbleWorld)getWorld()).tryUnlockNextLevel();
		
		AssetLoader.musicHandler.stopMusic();
		
		AssetLoader.soundDrumroll.loop();
		
		List<Entity> entities = getWorld().getEntityList();
		for(Entity entity : entities){
			if(entity != this && entity != endPump && !(entity instanceof SwipeArrow)){
				entity.destroy();
			}
		}
		
		getWorld().preventCreation();
		getWorld().setViewEntity(endPump);
		endPump.setPointsToMoveBetween(null);
		
		getWorld().setViewYield(new Vector2(0, 0));
		getWorld().setViewOffset(new Vector2(0, -75));
		getWorld().toggleViewPredictPath(false);
		((DribbleWorld)getWorld()).setUsingBackgroundShapes(false);
		lastEntityStuckTo = null;
		unstick();
		
		getWorld().resetBackgrounds();
	}
	
	/**
	 * Tests one step of the proposed speed and direction from the top-left position. It returns
	 * true if the same mask part is still hit, meaning that reflection would leave the ball inside
	 * the surface.
	 */
	private boolean isStuckAfterCollision(float speed, float direction, MaskPart previousCollision){
		List<Collision> collideList = collisionsWithAtPos(previousCollision.getMaster(), getPos(false).cpy().add(FenrelorMath.getGridVector(new Vector2(speed, direction))), collisions);
		
		for(int i=0; i<collideList.size(); i++){
			if(collideList.get(i).getCollideePart() == previousCollision){
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Called when a moving entity shoves the ball to posVector, a top-left position. Cushion
	 * pushes are skipped while alreadyPushedByCushion is set. A free target is taken directly and
	 * velocity gains twice the displacement, followed by a bounce off the pusher; a blocked target
	 * makes the ball break free, and velocity gains twice the distance actually moved. A push of 3
	 * to the right adds 6 to x velocity.
	 */
	public void push(Vector2 posVector, boolean overMaxSpeed, DribbleEntity dribbleEntity, MaskPart collideePart){
		if(!(dribbleEntity instanceof CrankyCushion) || !alreadyPushedByCushion){
			float previousSpeed = getRadialVelocity().x;
			
			Vector2 previousPosition = getPos(false).cpy();
			
			if(posFree(posVector)){
				setGridVelocity(getGridVelocity().x + (posVector.x - getPos(false).x) * 2, getGridVelocity().y + (posVector.y - getPos(false).y) * 2);
				setPos(posVector, false);
				bounce(getGridVelocity(), dribbleEntity);
			}else{
				breakFree(posVector);
				setGridVelocity(getGridVelocity().x + (getPos(false).x - previousPosition.x) * 2, getGridVelocity().y + (getPos(false).y - previousPosition.y) * 2);
			}
			
			// A push never slows the ball below its prior speed or below 1.75.
			if(getRadialVelocity().x < previousSpeed){
				setRadialVelocity(previousSpeed, getRadialVelocity().y);
			}
			
			if(getRadialVelocity().x < initMaxSpeed / 2){
				setRadialVelocity(initMaxSpeed / 2, getRadialVelocity().y);
			}
			
			// Pushers that allow overspeed raise the cap to the new speed, but not above 7.
			if(overMaxSpeed){
				if(getRadialVelocity().x > maxSpeed){
					maxSpeed = getRadialVelocity().x;
					if(maxSpeed > initMaxSpeed * 2){
						maxSpeed = initMaxSpeed * 2;
					}
				}
			}
			
			// A push applies the pusher's effect with 2 frames of cooldown.
			if(!getWorld().isDebug()){
				if(!alreadyCollided.containsKey(dribbleEntity)){
					collideEffect(collideePart, dribbleEntity, 2);
					initBounce();
				}
			}
		}
	}
	
	/**
	 * Searches square rings of growing size around posVector until a free spot is found, then
	 * moves the ball there. Any exception is printed and the ball stays put.
	 */
	private void breakFree(Vector2 posVector){
		int degree = 1;
		Vector2 nearestSpot = null;

		try{
			while (nearestSpot == null){
				nearestSpot = findNearestFreeSpot(posVector, degree);
				degree++;
			}

			setPos(nearestSpot, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	List<Entity> possibleCollideEntities = new ArrayList<Entity>();
	
	/**
	 * Returns the first free top-left position on the square ring whose sides are degree × 10
	 * long, at 5-unit spacing: top row, then bottom row, then the left and right columns without
	 * corners. Degree 1 checks 8 spots. Solid entities near the ring are collected first so each
	 * spot tests only those. The returned vector is the shared tempPos, so it must be used before
	 * the next call.
	 */
	private Vector2 findNearestFreeSpot(Vector2 posVector, int degree){
		//Finds the nearest free spot along the square at a given degree away from centerPos
				
		possibleCollideEntities.clear();
		for(Entity entity: getWorld().getEntityList()){
			if(entity.isActive() && entity instanceof DribbleEntity && ((DribbleEntity)entity).isSolid() && entity.collidingWithRectangle(posVector.x - degree * 5, posVector.y - degree * 5, degree*10 + getMask().getBoundingRectangle().getWidth(), degree*10 + getMask().getBoundingRectangle().getHeight())){
				possibleCollideEntities.add(entity);
			}
		}

		for(int i=-degree*5; i<=degree*5; i+=5){
			tempPos.set(posVector.x + i, posVector.y - degree*5);
			if(posFree(tempPos, possibleCollideEntities)){
				return tempPos;
			}
		}

		for(int i=-degree*5; i<=degree*5; i+=5){
			tempPos.set(posVector.x + i, posVector.y + degree*5);
			if(posFree(tempPos, possibleCollideEntities)){
				return tempPos;
			}
		}

		for(int i=-degree*5+5; i<=degree*5-5; i+=5){
			tempPos.set(posVector.x - degree*5, posVector.y + i);
			if(posFree(tempPos, possibleCollideEntities)){
				return tempPos;
			}
		}

		for(int i=-degree*5+5; i<=degree*5-5; i+=5){
			tempPos.set(posVector.x + degree*5, posVector.y + i);
			if(posFree(tempPos, possibleCollideEntities)){
				return tempPos;
			}
		}
		
		//Did not find a spot
		return null;
	}
	
	/**
	 * True when no active solid DribbleEntity overlaps the mask at this top-left position.
	 */
	private boolean posFree(Vector2 posVector){
		
		for(Entity entity: getWorld().getEntityList()){
			//If there's a collision with any wall, then this position is not free
			if(entity.isActive() && entity instanceof DribbleEntity && ((DribbleEntity)entity).isSolid() && collisionsWithAtPos(entity, posVector, collisions).size() > 0){
				return false;
			}
		}
		
		return true;
	}
	/**
	 * Same test, limited to the given candidates; findNearestFreeSpot supplies only nearby solids.
	 */
	private boolean posFree(Vector2 posVector, List<Entity> collideEntities){
		
		for(Entity entity: collideEntities){
			//If there's a collision with any wall, then this position is not free
			if(collisionsWithAtPos(entity, posVector, collisions).size() > 0){
				return false;
			}
		}
		
		return true;
	}

	public Sprite getHealthSprite() {
		return healthSprite;
	}

	/**
	 * Health starts at the sprite's frame count minus one, so an 11-frame health bar gives 10.
	 */
	public void setHealthSprite(Sprite healthSprite) {
		this.healthSprite = healthSprite;
		health = healthSprite.getFrames()-1;
	}

	/**
	 * Damage is ignored while invincible by timer or flag, and for the GOLD and OMNI skins. Each
	 * hit counts toward the level's hit total. Health at or below 0 kills the ball; otherwise 60
	 * frames of invincibility begin, with an underwater hit sound when in water.
	 */
	public void hurt(int amount){
		if(invincibility <= 0 && !invincible && getSkin() != DribbleSkins.GOLD && getSkin() != DribbleSkins.OMNI){
			((DribbleWorld)getWorld()).setTimesHitThisLevel(((DribbleWorld)getWorld()).getTimesHitThisLevel() + amount);
			
			health-= amount;
			if(health <= 0){
				health = 0;
				die();
			}else{
				invincibility = invincibilityAmount;
				if(!waterCollision){
					PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerHit.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerHit);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
				}else{
					PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPlayerHitUnderwater.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmPlayerHitUnderwater);
					posSound.setPos(getPos(true), false);
					getWorld().createEntity(posSound);
				}
				
				((DribbleWorld)getWorld()).vibrate(250);
			}
		}
	}
	
	/**
	 * Counts the death, releases the camera and the ball, snaps the view size, and deactivates
	 * every other entity. The ball gets an upward velocity of 3 with downward gravity and freezes
	 * for 60 frames. update() then lets it fall and restarts once it leaves the view.
	 */
	private void die(){
		dead = true;
		invincibility = 0;
		
		((DribbleWorld)getWorld()).setDeathsThisLevel(((DribbleWorld)getWorld()).getDeathsThisLevel()+1);
		getWorld().setViewEntity(null);
		unstick();
		
		getWorld().smoothViewSizeTransition(getWorld().getGameDimensions().x, getWorld().getGameDimensions().y, 1);
		
		for(Entity entity : getWorld().getEntityList()){
			if(entity != this){
				entity.setActive(false);
				entity.setForceUpdate(false);
			}
		}
		
		setGridVelocity(0, -3.0f);
		setGravityDirection(4.712389f);
		
		freezeTime = 60;
		
		if(!waterCollision){
			PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.soundPlayerDeath, AssetLoader.soundVolume * AssetLoader.vlmPlayerDeath);
			posSound.setPos(getPos(true), false);
			
			getWorld().createEntity(posSound);
		}else{
			PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.soundPlayerDeathUnderwater, AssetLoader.soundVolume * AssetLoader.vlmPlayerDeathUnderwater);
			posSound.setPos(getPos(true), false);
			
			getWorld().createEntity(posSound);
		}
	}
	
	@Override
	public boolean checkRegion() {
		return true;
	}
	
	/**
	 * Reaching a different checkpoint notifies the world when asked and heals 3, capped at 10, so
	 * health 8 becomes 10. Touching the same checkpoint again only stores it.
	 */
	public void setCheckpoint(Vector2 checkPoint, boolean shouldCallWorld){
		if(this.checkPoint == null || !this.checkPoint.equals(checkPoint)){
			if(shouldCallWorld){
				((DribbleWorld)getWorld()).hitCheckpoint();
			}
			this.health += 3;
			if(health > 10){
				health = 10;
			}
		}
		this.checkPoint = checkPoint;
	}

	public int getGumballsCollected() {
		return gumballsCollected;
	}
	
	public boolean isGoldenCollected(){
		return goldenGumball;
	}

	public void addGumball(Gumball gumball) {
		gumballsCollected++;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	/**
	 * Wraps the angle into [0, 2π) so later comparisons and cos/sin use a canonical value.
	 */
	public void setGravityDirection(float gravityDirection) {
		//Fix gravityDirection
		while(gravityDirection >= (Math.PI * 2)){
			gravityDirection = (float) (gravityDirection - (Math.PI * 2)); 
		}
		while(gravityDirection < 0){
			gravityDirection = (float) (gravityDirection + (Math.PI * 2)); 
		}
		
		this.gravityDirection = gravityDirection;
		
		setRotation(91);
	}
	
	public void setJumps(int jumpsLeft){
		this.jumpsLeft = jumpsLeft;
	}
	
	public float getGravityDirection() {
		return gravityDirection;
	}

	public boolean isIntro() {
		return intro;
	}
	public void setIntro(boolean intro) {
		this.intro = intro;
	}
	public boolean isEnd(){
		return endPump != null;
	}

	public int getPaintColor() {
		return paintColor;
	}

	/**
	 * The sprite follows the paint state: intro sprite during a non-debug intro, the plain sprite
	 * when blank, and otherwise the gray sprite that draw() tints.
	 */
	public void setPaintColor(int paintColor) {
		this.paintColor = paintColor;
		
		if(intro && !getWorld().isDebug()){
			setSprite(DribbleSkins.introSprites[skin]);
		}else if(getPaintColor() == PaintColorTypes.BLANK){
			setSprite(DribbleSkins.passiveSprites[skin]);
		}else{
			setSprite(DribbleSkins.graySprites[skin]);
		}
	}
	
	/**
	 * Registers the skin and paint color setter/getter pairs for the level editor, each with its
	 * list of allowed values.
	 */
	@Override
	protected void loadLevelEditorMethods(){
		super.loadLevelEditorMethods();

		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(Dribble.class, "setSkin", "Skin ", new Object[]{DribbleSkins.NORMAL}), 
				new Method(Dribble.class, "getSkin")));
		
		levelEditorMethods.get(levelEditorMethods.size()-1).getKey().setValueList(AssetLoader.dribbleSkinList);
		
		levelEditorMethods.add(new Pair<Method, Method>(
				new Method(Dribble.class, "setPaintColor", "Paint Color ", new Object[]{PaintColorTypes.BLANK}), 
				new Method(Dribble.class, "getPaintColor")));
		
		levelEditorMethods.get(levelEditorMethods.size()-1).getKey().setValueList(AssetLoader.paintColorList);
	}
	
	public int getSkin() {
		return skin;
	}

	/**
	 * Out-of-range skins are clamped to the valid sprite indexes, then the sprite is chosen by the
	 * same rules as setPaintColor().
	 */
	public void setSkin(int skin) {
		if(skin >= DribbleSkins.passiveSprites.length){
			skin = DribbleSkins.passiveSprites.length - 1;
		}else if(skin < 0){
			skin = 0;
		}
		this.skin = skin;

		if(intro && !getWorld().isDebug()){
			setSprite(DribbleSkins.introSprites[skin]);
		}else if(getPaintColor() == PaintColorTypes.BLANK){
			setSprite(DribbleSkins.passiveSprites[skin]);
		}else{
			setSprite(DribbleSkins.graySprites[skin]);
		}
	}
	
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public int getWaitSwipe(){
		return waitSwipe;
	}

	public void setWaitSwipe(int swipe){
		this.waitSwipe = swipe;
	}

	public float getGravity() {
		return gravity;
	}

	public int getJumpsLeft() {
		return jumpsLeft;
	}

	public void setJumpsLeft(int jumpsLeft) {
		this.jumpsLeft = jumpsLeft;
	}

	public int getHealth() {
		return health;
	}

	public int getRandomGumballFrame(){
		return randomGumballFrame;
	}
	
	public boolean isDead(){
		return dead;
	}
	
	public void setInvincible(boolean invincible){
		this.invincible = invincible;
	}

	public boolean getDrawingUI() {
		return drawingUI;
	}

	public void setDrawingUI(boolean drawingUI) {
		this.drawingUI = drawingUI;
	}
	
	/**
	 * Applies the skin, then forces the plain sprite regardless of intro or paint state.
	 */
	public void setSkinSilent(int skin){
		setSkin(skin);
		setSprite(DribbleSkins.passiveSprites[skin]);
	}
	
	/**
	 * Destroys the arrow entity; draw() skips arrow updates once it is null.
	 */
	public void removeSwiper(){
		if(swipeArrow != null){
			swipeArrow.destroy();
		}
		swipeArrow = null;
	}
	
	/**
	 * Only a ball that was actually stuck starts the sticky-ball immunity, so calling this while
	 * free does not block sticky cannon balls.
	 */
	@Override
	public void unstick(){
		if(isStuck()){
			stickyBallImmuneTimer = stickyBallImmuneTimerMax;
		}
		super.unstick();
	}
	
	/**
	 * Preloads the sound groups and death sounds played by this class.
	 */
	@Override
	public void loadRelevantSounds(){
		super.loadRelevantSounds();
		
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerUnstickingFromGooWallNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerStickingToGooWallNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerBouncingNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerBouncingRubberNames);
		
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerHitNames);
		
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerWhooshSmallNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerWhooshLargeNames);
		
		AssetLoader.loadSound(AssetLoader.soundFilePlayerDeath);
		AssetLoader.loadSound(AssetLoader.soundFilePlayerDeathUnderWater);
	}

	public void setGoldenCollected(boolean goldenCollected) {
		this.goldenGumball = goldenCollected;
	}
}
