/*
 * A level entity that can spin at a fixed rate, travel a looped path of points on a frame-driven
 * timetable, push the Dribble when that spin or travel runs into it, and be glued to another
 * entity. Each update first applies the spin, then places the entity on its path from the world's
 * frame counter, then runs the base update. The path position depends only on frames since level
 * creation, frameBeforeActive and movementOffset, so pausing, activating through hit and
 * flipMoveDirection all work by shifting those two fields. Stick links are kept on both sides:
 * stuckEntity on the follower and entitiesStuckToMe on the leader, and stickTo, unstick and
 * destroy keep them matched.
 */
package com.tellabex.GameEngine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.GameObjects.Dribble;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.MaskPart;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.LineEquation;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.List;

public class DribbleEntity extends Entity {
	
	/**
	 * The entity this one follows; while it is set, this entity must also be in that entity's
	 * entitiesStuckToMe list.
	 */
	private DribbleEntity stuckEntity = null;
	private List<DribbleEntity> entitiesStuckToMe = new ArrayList<DribbleEntity>();
	/**
	 * Polar offset (radians and distance) from the leader's center to this one's, recorded by
	 * stickTo along with both rotations at that moment; moveAndRotateToStickPoint turns the offset
	 * by however far the leader has rotated since.
	 */
	private float directionToStickPoint = 0;
	private float distanceToStickPoint = 0;
	private float initialStickRotation = 0;
	private float stuckEntityInitialStickRotation = 0;
	
	private float rotationSpeed = 0;
	private List<Vector2> pointsToMoveBetween = new ArrayList<Vector2>();
	private Vector2 idPos = new Vector2();
	/**
	 * Frames spent waiting at each point, then frames spent travelling to the next; one path
	 * segment lasts delayTime + moveTime frames, and that sum must not be zero.
	 */
	private int delayTime = 60;
	private int moveTime = 60;
	/**
	 * Counts down once per update; hit sets it to flashingTimerMax, and isFirstHit reports whether
	 * it is still nonzero.
	 */
	private int flashingTimer = 0;
	private int flashingTimerMax = 60;
	private long lastUpdateFrame = 0;
	/**
	 * Frame the path clock counts from; it is pinned to the current frame on every update while
	 * movement is inactive.
	 */
	private long frameBeforeActive = 0;
	/**
	 * Frames added to the path clock; flipMoveDirection shifts it so that reversing keeps the
	 * current position, and keeps it non-negative.
	 */
	private long movementOffset = 0;
	private boolean pushDribble = false;
	private boolean activeWhenTouched = false;
	private boolean movementActive = true;
	private boolean collidingWithDribble = false;
	private boolean solid = false;
	private boolean flippedDirection = false;
	private boolean softPushDribble = false;
	
	private Dribble dribble = null;
	
	/**
	 * Position from getPos(false) before this frame's path step, used to measure how far the step
	 * moved the entity.
	 */
	Vector2 previousPosition = new Vector2();
	
	/**
	 * Shared result buffer passed to the collision queries and replaced by their return values.
	 */
	List<Collision> collisions = new ArrayList<Collision>();
	
	public DribbleEntity(GameWorld myWorld) {
		super(myWorld);
	}
	
	/**
	 * Scratch position reused by each probe in getMagnitudeToTouch.
	 */
	private Vector2 tempVect = new Vector2();
	@Override
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {

		// Flashing in and out
		flashingTimer--;
		if (flashingTimer < 0)
			flashingTimer = 0;

		// The turn is tested one step ahead. If the entity is clear of the Dribble now but would
		// overlap it after turning, the Dribble is pushed along with the contact point. The turn
		// itself is applied once, at the end of this block.
		if (rotationSpeed != 0) {
			if (pushDribble && getDribble() != null) {
				collisions = collisionsWith(dribble, collisions);
				if (collisions.size() == 0) {
					addRotation(rotationSpeed);
					collisions = collisionsWith(dribble, collisions);
					if (collisions.size() > 0) {
						
						// Only the first surface-type part that the Dribble overlaps is used to
						// work out the push.
						MaskSurface colliderPart = null;
						for (Collision collision : collisions) {
							MaskPart part = collision.getColliderPart();
							if (part instanceof MaskSurface) {
								colliderPart = (MaskSurface)part;
								
								break;
							}
						}
						
						if (colliderPart != null) {
							// Contact point: the foot of the perpendicular from the Dribble's
							// center onto the turned surface, in world coordinates, because the
							// part's points are relative to getPos(false).
							LineEquation surfaceEquation = new LineEquation(colliderPart.getPoint1().cpy().add(getPos(false)), colliderPart.getPoint2().cpy().add(getPos(false)));
							LineEquation dribbleIntersectEquation = new LineEquation(dribble.getPos(true), (float)(surfaceEquation.getDirection() + Math.PI/2f));

							Vector2 collisionPoint = surfaceEquation.intersectionPointWith(dribbleIntersectEquation);
							// How far along the surface, measured from its first point, the
							// contact lies.
							float distanceAlongSurface = FenrelorMath.distance(colliderPart.getPoint1().cpy().add(getPos(false)), collisionPoint);

							// With the turn undone, the point at that same distance along the
							// surface is where the contact sat before this frame's turn; the turn
							// is then redone.
							addRotation(-rotationSpeed);
							float directionToPoint2 = FenrelorMath.direction(colliderPart.getPoint1(), colliderPart.getPoint2());
							Vector2 beforeCollisionPoint = colliderPart.getPoint1().cpy().add(getPos(false)).add(FenrelorMath.getGridVector(new Vector2(distanceAlongSurface, directionToPoint2)));
							addRotation(rotationSpeed);
							
							if (pushDribble) {
								// The Dribble is moved by the contact point's displacement over
								// the turn.
								dribble.push(collisionPoint.sub(beforeCollisionPoint).add(dribble.getPos(false)), false, this, colliderPart);
							}
						
						}
					}
					// Undoes the trial turn so that the single addRotation below applies it
					// exactly once per frame, whether or not a push happened.
					addRotation(-rotationSpeed);
				}
			}
			addRotation(rotationSpeed);
		}
		
		previousPosition.set(getPos(false));
		
		Vector2 posToMoveTo = null;
		
		// Path playback needs at least two points. Let t = frames since level creation -
		// frameBeforeActive + movementOffset; each segment lasts delayTime + moveTime frames,
		// holding at the current point for the first delayTime and then moving in a straight line
		// to the next. Example with delay 60, move 60 and three points: t = 250 gives 250 % 120 =
		// 10 (holding) at point 250 / 120 % 3 = 2, while t = 190 gives 70, which is 10/60 of the
		// way from point 1 to point 2.
		if (pointsToMoveBetween.size() > 1) {
			long framesSinceLevelCreation = ((DribbleWorld)getWorld()).getFramesSinceLevelCreation();
			
			int framesUntilNextPoint = (int)((framesSinceLevelCreation - frameBeforeActive + movementOffset) % (delayTime + moveTime));
			int currentPoint = (int)(((framesSinceLevelCreation - frameBeforeActive + movementOffset) / (delayTime + moveTime)) % pointsToMoveBetween.size());
			
			// Reversed playback reads the loop backwards: placeInLoop is t minus the start of the
			// current full loop, and the clock used is loopLength - placeInLoop. With three
			// 120-frame segments (loop 360) and t = 250, the mirrored value 110 places the entity
			// 50/60 of the way from point 0 to point 1, and as t grows it slides back toward point
			// 0.
			if (flippedDirection) {
				long totalLoops = ((framesSinceLevelCreation - frameBeforeActive + movementOffset) / (delayTime + moveTime));
				totalLoops = (totalLoops / pointsToMoveBetween.size()) * (delayTime + moveTime) * pointsToMoveBetween.size();
				
				long placeInLoop = framesSinceLevelCreation - frameBeforeActive + movementOffset - totalLoops;
				
				long opposingPlaceInLoop = (delayTime + moveTime) * pointsToMoveBetween.size() - placeInLoop;
				
				framesUntilNextPoint = (int)(opposingPlaceInLoop % (delayTime + moveTime));
				currentPoint = (int)((opposingPlaceInLoop / (delayTime + moveTime)) % pointsToMoveBetween.size());
			}
			
			int nextPoint = currentPoint + 1;
			
			
			// The last point links back to the first, so the path is a closed loop.
			if (nextPoint >= pointsToMoveBetween.size())
				nextPoint = 0;
			
			Vector2 currentVectorPoint = pointsToMoveBetween.get(currentPoint);
			Vector2 nextVectorPoint = pointsToMoveBetween.get(nextPoint);
			
			
			if (framesUntilNextPoint < delayTime)
				posToMoveTo = currentVectorPoint;
			else {
			
				framesUntilNextPoint -= delayTime;
				float percentDistance = (float)framesUntilNextPoint / (float)moveTime;
			
				float distance = FenrelorMath.distance(currentVectorPoint, nextVectorPoint);
				float direction = FenrelorMath.direction(currentVectorPoint, nextVectorPoint);
				posToMoveTo = currentVectorPoint.cpy().add(FenrelorMath.getGridVector(new Vector2(distance * percentDistance, direction)));
			}
			
		}
		
		if (posToMoveTo != null) {
			setPos(posToMoveTo, true);
			
			// Path travel pushes the Dribble only if this entity also updated on the previous
			// frame, so that the step is one frame's motion and not a jump.
			if (pushDribble && getDribble() != null) {
				if (lastUpdateFrame == ((DribbleWorld)getWorld()).getFramesSinceLevelCreation() - 1) {
					if (collisionsWith(dribble, collisions).size() > 0) {
						// Steps back to the pre-move spot and probes along the move with
						// getMagnitudeToTouch, which fills collisionsList with the parts hit on
						// the way, then returns to the target.
						setPos(previousPosition, false);
						
						List<Collision> collisionsList = new ArrayList<Collision>();
						getMagnitudeToTouch(dribble, posToMoveTo.cpy().sub(getPos(true)), collisionsList);
						
						setPos(posToMoveTo, true);
						
						MaskPart colliderPart = null;
						for (Collision collision : collisionsList) {
							if (collision.getColliderPart() instanceof MaskSurface) {
								colliderPart = collision.getColliderPart();
								break;
							}
						}
						collisions = collisionsWith(dribble, collisions);
						// The Dribble is displaced by exactly this frame's movement, getPos(false)
						// minus previousPosition.
						dribble.push(dribble.getPos(false).cpy().add(getPos(false).cpy().sub(previousPosition)), false, this, colliderPart);
					}
				}
					
			}
		}
		

		lastUpdateFrame = ((DribbleWorld)getWorld()).getFramesSinceLevelCreation();
		
		// While movement is inactive the path clock stays at movementOffset, so the entity waits
		// at that point of its timetable until hit.
		if (!movementActive)
			frameBeforeActive = ((DribbleWorld)getWorld()).getFramesSinceLevelCreation();
		
		// The flash is cut off once more than flashingTimerMax frames have passed since
		// activation.
		if (((DribbleWorld) getWorld()).getFramesSinceLevelCreation() - frameBeforeActive > flashingTimerMax)
			flashingTimer = 0;

		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
	}
	
	public void bounce() {
		
	}
	
	/**
	 * Calls unstick first, which drops both this entity's own link and every entity stuck to this
	 * one. Example of the saved offset: an entity 10 units to the right of the leader gets
	 * direction 0 and distance 10. Velocity is zeroed.
	 */
	public void stickTo(DribbleEntity stuckEntity) {
		if (stuckEntity == null)
			return;
		unstick();
		
		this.stuckEntity = stuckEntity;
		if (!stuckEntity.entitiesStuckToMe.contains(this))
			stuckEntity.entitiesStuckToMe.add(this);
		directionToStickPoint = (float)Math.atan2(getPos(true).y - stuckEntity.getPos(true).y, getPos(true).x - stuckEntity.getPos(true).x);
		distanceToStickPoint = FenrelorMath.distance(stuckEntity.getPos(true), getPos(true));
		initialStickRotation = getRotation();
		stuckEntityInitialStickRotation = this.stuckEntity.getRotation();
		
		setGridVelocity(0, 0);
	}
	
	/**
	 * Clears the link in both directions: removes this entity from its leader's list, and clears
	 * stuckEntity on every follower that still points here before emptying the list.
	 */
	public void unstick() {
		if (stuckEntity != null)
			stuckEntity.entitiesStuckToMe.remove(this);
		stuckEntity = null;
		for (DribbleEntity entity : entitiesStuckToMe) {
			if (entity.stuckEntity == this)
				entity.stuckEntity = null;
		}
		entitiesStuckToMe.clear();
	}
	
	public DribbleEntity stuckTo() {
		return stuckEntity;
	}
	
	public boolean isStuck() {
		return stuckEntity != null;
	}
	
	/**
	 * Treats getRotation as degrees. Example: with offset direction 0 and distance 10, once the
	 * leader turns 90 degrees the entity sits at the leader's center + (0, 10), and its own
	 * rotation has grown by 90 as well. With no leader it only clears its followers through
	 * unstick.
	 */
	protected void moveAndRotateToStickPoint() {
		if (stuckEntity != null) {
			setPos(new Vector2(stuckEntity.getPos(true).x + (float)Math.cos(directionToStickPoint + (stuckEntity.getRotation() - stuckEntityInitialStickRotation) * Math.PI / 180.0d) * distanceToStickPoint, stuckEntity.getPos(true).y + (float)Math.sin(directionToStickPoint + (stuckEntity.getRotation() - stuckEntityInitialStickRotation) * Math.PI / 180.0d) * distanceToStickPoint), true);
			setRotation(stuckEntity.getRotation() - stuckEntityInitialStickRotation + initialStickRotation);
		} else
			unstick();
	}
	
	/**
	 * Only an inactive entity starts the flash; after any hit, movement is active.
	 */
	public void hit() {
		if (!movementActive)
			flashingTimer = flashingTimerMax;
		movementActive = true;
	}
	
	public List<Vector2> getPointsToMoveBetween() {
		return pointsToMoveBetween;
	}

	/**
	 * Null is replaced by an empty list, so the size checks elsewhere never see null. The given
	 * list is stored as it is.
	 */
	public void setPointsToMoveBetween(List<Vector2> pointsToMoveBetween) {
		this.pointsToMoveBetween = pointsToMoveBetween;
		if (pointsToMoveBetween == null)
			this.pointsToMoveBetween = new ArrayList<Vector2>();
	}
	
	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public int getMoveTime() {
		return moveTime;
	}

	public void setMoveTime(int moveTime) {
		this.moveTime = moveTime;
	}
	
	@Override
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();

		// Each pair links a setter, its editor label and its default arguments to the getter that
		// reads the value back; rotation speed is edited in degrees.
		levelEditorMethods.add(new Pair(new Method(DribbleEntity.class, "setPointsToMoveBetween", "Movement Points ", new Object[] {new ArrayList<Vector2>()}), new Method(DribbleEntity.class, "getPointsToMoveBetween")));
		levelEditorMethods.add(new Pair(new Method(DribbleEntity.class, "setDelayTime", "Delay at point ", new Object[] {60}), new Method(DribbleEntity.class, "getDelayTime")));
		levelEditorMethods.add(new Pair(new Method(DribbleEntity.class, "setMoveTime", "Time to next point ", new Object[] {60}), new Method(DribbleEntity.class, "getMoveTime")));
		levelEditorMethods.add(new Pair(new Method(DribbleEntity.class, "setActiveWhenTouched", "Active when touched ", new Object[] {false}), new Method(DribbleEntity.class, "isActiveWhenTouched")));
		levelEditorMethods.add(new Pair(new Method(DribbleEntity.class, "setRotationSpeedDegrees", "Rotation Speed ", new Object[] {0f}), new Method(DribbleEntity.class, "getRotationSpeedDegrees")));
	}
	
	public boolean isPushDribble() {
		return pushDribble;
	}
	
	public void setPushDribble(boolean pushDribble) {
		this.pushDribble = pushDribble;
	}

	@Override
	public void draw(GameRenderer gameRenderer) {
		super.draw(gameRenderer);
		
		// The sprite batch is ended before the shape renderer begins and is restarted afterwards,
		// since the two cannot draw at the same time. Three or more points are drawn as a closed
		// polygon, and two as a single line.
		if (getWorld().isDebug()) {
			gameRenderer.getBatcher().end();
			Gdx.gl.glLineWidth(5);
			gameRenderer.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line);
			gameRenderer.getShapeRenderer().setColor(Color.RED);
			if (pointsToMoveBetween.size() > 2)
				gameRenderer.getShapeRenderer().polygon(vector2ToFloatArray(pointsToMoveBetween));
			else if (pointsToMoveBetween.size() == 2)
				gameRenderer.getShapeRenderer().line(pointsToMoveBetween.get(0), pointsToMoveBetween.get(1));
			gameRenderer.getShapeRenderer().end();
			Gdx.gl.glLineWidth(1);
			gameRenderer.getBatcher().begin();
		}
	}
	
	/**
	 * Flattens points into interleaved coordinates, e.g. (1,2),(3,4) becomes [1, 2, 3, 4].
	 */
	protected float[] vector2ToFloatArray(List<Vector2> list) {
		float[] returnFloat = new float[list.size() * 2];
		
		for (int i = 0; i < list.size(); i++) {
			returnFloat[i * 2] = list.get(i).x;
			returnFloat[i * 2 + 1] = list.get(i).y;
		}
		
		return returnFloat;
	}
	
	/**
	 * Returns the cached Dribble. It rescans the world's entity list for the first existing
	 * Dribble only when the cache is empty or no longer exists, and returns null if there is none.
	 */
	public Dribble getDribble() {
		if (dribble == null || !dribble.exists()) {
			dribble = null;
			for (Entity entity : getWorld().getEntityList()) {
				if (entity instanceof Dribble && entity.exists()) {
					dribble = (Dribble)entity;
					break;
				}
			}
		}
		
		return dribble;
	}
	
	public boolean isActiveWhenTouched() {
		return activeWhenTouched;
	}
	
	/**
	 * Enabling this pauses movement until a hit; disabling it does not restart movement.
	 */
	public void setActiveWhenTouched(boolean activeWhenTouched) {
		this.activeWhenTouched = activeWhenTouched;
		if (activeWhenTouched)
			movementActive = false;
	}
	
	public void setCollidingWithDribble(boolean collidingWithDribble) {
		this.collidingWithDribble = collidingWithDribble;
	}
	
	public boolean isCollidingWithDribble() {
		return collidingWithDribble;
	}
	
	public boolean isSolid() {
		return solid;
	}
	
	public void setSolid(boolean solid) {
		this.solid = solid;
	}
	
	@Override
	public boolean checkRegion() {
		if (super.checkRegion())
			return true;
		
		if (getPointsToMoveBetween() != null) {
			for (int i = 0; i < getPointsToMoveBetween().size(); i++) {
				if (i >= getPointsToMoveBetween().size() - 1) {
					if (!getWorld().outsideRegion(getPointsToMoveBetween().get(i), getPointsToMoveBetween().get(0)))
						return true;
				} else {
					if (!getWorld().outsideRegion(getPointsToMoveBetween().get(i), getPointsToMoveBetween().get(i + 1)))
						return true;
				}
			}
		}
		
		return false;
		
	}
	
	public List<DribbleEntity> getEntitiesStuckToMe() {
		return entitiesStuckToMe;
	}
	
	/**
	 * Binary search for the largest fraction of velocity that can be moved from getPos(false)
	 * without touching collideEntity. It starts at 0.5 with a step of 0.25, steps forward when
	 * free and back when colliding, and halves the step after each probe. It stops once the step
	 * reaches 1/32 and some collision has been seen, or once the step falls to 0.00001. The result
	 * stays below 1 and is 0 if every probe collides.
	 */
	public float getMagnitudeToTouch(Entity collideEntity, Vector2 velocity, List<Collision> lastMaskCollisions) {
		float currentMagnitude = 0.5f;
		float lastCollisionFreeMagnitude = 0;
		float posJump = 0.25f;
		
		lastMaskCollisions.clear();
		while ((posJump > 1d/Math.pow(2, 5) || lastMaskCollisions.size() <= 0) && (posJump > 0.00001f)) {
			boolean colliding = false;
			tempVect.set(getPos(false).x + (velocity.x * currentMagnitude), getPos(false).y + (velocity.y * currentMagnitude));
			
			List<Collision> collisionsAtPosition = collisionsWithAtPos(collideEntity, tempVect, collisions);

			for (int k = 0; k < collisionsAtPosition.size(); k++) {
				if (!colliding) {
					lastMaskCollisions.clear();
					colliding = true;
				}
				lastMaskCollisions.add(collisionsAtPosition.get(k));
			}

			// lastMaskCollisions keeps the most recent colliding probe's collisions. Example with
			// contact beyond 0.6: 0.5 is free and kept, 0.75 and 0.625 collide, and the step is
			// then 1/32, so the result is 0.5.
			if (!colliding) {
				lastCollisionFreeMagnitude = currentMagnitude;
				
				currentMagnitude += posJump;
				
			} else {
				currentMagnitude -= posJump;
			}
			
			
			posJump /= 2f;
		}
		
		return lastCollisionFreeMagnitude;
	}
	
	public float getRotationSpeed() {
		return rotationSpeed;
	}

	public void setRotationSpeed(float rotationSpeed) {
		this.rotationSpeed = rotationSpeed;
	}

	/**
	 * The editor works in degrees, while rotationSpeed is stored in radians.
	 */
	public float getRotationSpeedDegrees() {
		return FenrelorMath.toDegrees(rotationSpeed);
	}

	public void setRotationSpeedDegrees(float rotationSpeed) {
		this.rotationSpeed = FenrelorMath.toRadians(rotationSpeed);
	}
	
	/**
	 * Re-anchors the clock so the entity stays in place while the direction swaps. movementOffset
	 * gains reversePlaceInLoop - placeInLoop, which turns a place in the loop p into loopLength -
	 * p, and reversed playback maps that back to p. Example with loop 360 and p = 250: the offset
	 * drops by 140, the new place is 110, and its mirror is 250 again. Needs a non-empty path and
	 * a nonzero segment length.
	 */
	public void flipMoveDirection() {
		if (flippedDirection) {
			long totalLoops = ((((DribbleWorld)getWorld()).getFramesSinceLevelCreation() - frameBeforeActive + movementOffset) / (delayTime + moveTime));
			totalLoops = (totalLoops / pointsToMoveBetween.size()) * (delayTime + moveTime) * pointsToMoveBetween.size();
			
			long placeInLoop = (((DribbleWorld)getWorld()).getFramesSinceLevelCreation() - frameBeforeActive + movementOffset) - totalLoops;
			long reversePlaceInLoop = (delayTime + moveTime) * pointsToMoveBetween.size() - placeInLoop;
			
			long loopOffset = reversePlaceInLoop - placeInLoop;
			
			movementOffset += loopOffset;
			// Adding whole loop lengths keeps the offset non-negative without changing the
			// position.
			while (movementOffset < 0)
				movementOffset += (delayTime + moveTime) * pointsToMoveBetween.size();


		} else {
			long totalLoops = ((((DribbleWorld)getWorld()).getFramesSinceLevelCreation()- frameBeforeActive + movementOffset) / (delayTime + moveTime));
			totalLoops = (totalLoops / pointsToMoveBetween.size()) * (delayTime + moveTime) * pointsToMoveBetween.size();
			
			long placeInLoop = (((DribbleWorld)getWorld()).getFramesSinceLevelCreation() - frameBeforeActive + movementOffset) - totalLoops;
			long reversePlaceInLoop = (delayTime + moveTime) * pointsToMoveBetween.size() - placeInLoop;
			
			long loopOffset = reversePlaceInLoop - placeInLoop;
			
			movementOffset += loopOffset;
			while (movementOffset < 0)
				movementOffset += (delayTime + moveTime) * pointsToMoveBetween.size();
		}
		
		flippedDirection = !flippedDirection;
	}
	
	public Vector2 getIdPos() {
		return idPos;
	}

	public void setIdPos(Vector2 idPos) {
		this.idPos = idPos;
	}
	
	/**
	 * Returns true if it's been hit recently. 
	 */
	protected boolean isFirstHit() {
		// Nonzero only within flashingTimerMax frames after a hit activated movement.
		return flashingTimer > 0;
	}

	public void loadRelevantSounds() {
		
	}

	public boolean isSoftPushDribble() {
		return softPushDribble;
	}

	public void setSoftPushDribble(boolean softPushDribble) {
		this.softPushDribble = softPushDribble;
	}
	
	@Override
	public void destroy() {
		// Links are removed first, so that no entity keeps pointing to this one after it is
		// destroyed.
		unstick();
		super.destroy();
	}
	
}
