/*
 * A ground enemy that patrols between two bound points along its own rotated floor. It stands on
 * solid walls and gravity lines, aims two cannons at the Dribble and fires bullets on a timer.
 * Each update adds gravity, then moves and resolves collisions unless frozen or dead, then aims
 * and counts down to the next shot. draw reads the turret angle, recoil timers and flash colour
 * that update and shoot leave behind. hit() lowers HP, freezes the tank and swaps sprites; die()
 * cuts the mask down to the lower hull and scatters gumballs.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.SurfaceTypes;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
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
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class BizTank extends Enemy {
	
	/**
	 * Hits left. hit() shows 3, 2 and 1 as the three live sprites and anything lower as the dead
	 * sprite, so three hits kill the tank.
	 */
	private int HP = 3;
	private boolean dead = false;
	/**
	 * Patrol end points in world coordinates, set through the level editor. While both are equal,
	 * move() never turns the tank around at the bounds.
	 */
	private Vector2 leftBounds = new Vector2(), rightBounds = new Vector2();
	private float gravity = 0.085f;
	private float movementSpeed = 1f;
	/**
	 * Half-width, in radians (45 degrees), of the cone around the tank's rotation in which a
	 * touched surface direction counts as climbable in moveOut.
	 */
	private float climbAngle = (float) Math.PI / 4f;
	private boolean moveLeft = true;
	/**
	 * Frames of stun left after a hit. While positive the tank does not fall, move or count down
	 * to its shot, and its animation stops.
	 */
	private int freezeTimer = 0;
	/**
	 * Aim relative to the tank. update clamps it to plus or minus 90 degrees and stores it in
	 * degrees. Negative values belong to the first cannon; zero and positive values belong to the
	 * second.
	 */
	private float turretAngle = 0;
	private float recoilMaxAmount = 10;
	private float recoilTurretAngle = 0;
	/**
	 * Frames until the next shot, restarting from maxTime. The fire sound starts at 10 and the
	 * aiming cannon flashes under 15.
	 */
	private int turretTimer = 180;
	private int maxTime = 180;
	/**
	 * One recoil timer per cannon. shoot() sets the firing cannon's timer to recoilMaxTime, update
	 * lowers it to zero, and draw turns it into a kick-back offset.
	 */
	private int recoilTimer = 0, recoilMaxTime = 20;
	private int recoilTimer2 = 0;
	private Random rand = new Random();
	private float recoilTurretAngle2 = 0;
	private Color color = Color.WHITE;
	/**
	 * The latest fire sound, kept so hit() and die() can stop it before its bullet comes.
	 */
	PositionalSound shootSound = null;
	
	private List<Entity> collideEntities = new ArrayList<Entity>();
	/**
	 * Passed into collisionsWith and reassigned from it, so it always holds the most recent
	 * collision result shared by move, moveOut and moveOutHorizontally.
	 */
	List<Collision> collisions = new ArrayList<Collision>();
	
	/**
	 * Corners of the debug patrol-area quad, refilled by draw each debug frame.
	 */
	private Vector2 point1 = new Vector2(), point2 = new Vector2(), point3 = new Vector2(), point4 = new Vector2();
	
	public BizTank(GameWorld myWorld) {
		super(myWorld);
		setSprite(AssetLoader.spriteBizTank1);
		setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);
		setDepth(51);
		setMask(new Mask(this));
		List<Vector2> polygonPoints = new ArrayList<Vector2>(Arrays.asList(
			new Vector2(32,0),
			new Vector2(95,0),
			new Vector2(95,32),
			new Vector2(126,32),
			new Vector2(126,43),
			new Vector2(100,63),
			new Vector2(27,63),
			new Vector2(1,43),
			new Vector2(1,32),
			new Vector2(32,32)
		));
		// Surface types are listed in the same count and order as the outline points above; keep
		// both lists in step when editing the outline.
		List<Integer> surfaceTypes = new ArrayList<Integer>(Arrays.asList(
				SurfaceTypes.VULNERABLE,
				SurfaceTypes.NORMAL,
				SurfaceTypes.NORMAL,
				SurfaceTypes.EXTRANORMAL,
				SurfaceTypes.EXTRANORMAL,
				SurfaceTypes.EXTRANORMAL,
				SurfaceTypes.EXTRANORMAL,
				SurfaceTypes.EXTRANORMAL,
				SurfaceTypes.NORMAL,
				SurfaceTypes.NORMAL
		));
		getMask().addPolygon(polygonPoints, surfaceTypes);
		setPushDribble(true);
		setCollidingWithDribble(true);
		setSolid(true);
	}
	
	public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		// The superclass update runs first. Aiming, the shot countdown and recoil decay all happen
		// only while a Dribble exists, so without one those timers hold still.
		super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		if (freezeTimer <= 0) {
			// The radial speed grows by 0.085 per frame along rotation + 90 degrees, the opposite
			// of the direction moveOut climbs. This still runs when dead, so the wreck keeps
			// falling.
			setRadialVelocity(getRadialVelocity().x + (gravity), (getRotation() + 90) * (float) Math.PI / 180f);
			if (!dead) {
				move();
			}
			setAnimationSpeed(15f);
		} else {
			freezeTimer--;
			setAnimationSpeed(0f);
		}
		
		if (getDribble() != null) {
			// The world angle to the Dribble minus the direction rotation − 90 degrees, the same
			// axis shoot() uses for turret angle 0. Example: at rotation 0 with the Dribble
			// straight along +x, atan2 gives 0, and 0 − (−π/2) = π/2, which becomes 90 degrees.
			turretAngle = (float) (Math.atan2(getDribble().getPos(true).y - getPos(true).y, getDribble().getPos(true).x - getPos(true).x) 
					- (getRotation() * Math.PI / 180.0 - Math.PI / 2));
			// Wrap into (−π, π], then clamp to plus or minus π/2 so neither cannon turns past the
			// tank's sides.
			while (turretAngle > Math.PI) {
				turretAngle -= 2 * Math.PI;
			}
			while (turretAngle < -Math.PI) {
				turretAngle += 2 * Math.PI;
			}
			if (turretAngle > Math.PI / 2) {
				turretAngle = (float) Math.PI / 2f;
			} else if (turretAngle < -Math.PI / 2) {
				turretAngle = -(float) Math.PI / 2f;
			}
			turretAngle = (float) (180f * turretAngle / Math.PI);
			
			// Reset every frame, so the red flash lasts only while the countdown is under 15.
			color = Color.WHITE;
			if (freezeTimer <= 0) {
				turretTimer--;
				// The fire sound starts 10 frames before the bullet so the two line up.
				if (turretTimer == 10) {
					shootSound = new PositionalSound(getWorld(), AssetLoader.soundEnemyFire, AssetLoader.soundVolume * AssetLoader.vlmEnemyFire);
					shootSound.setPos(getPos(true), false);
					getWorld().createEntity(shootSound);
				}
				// The timer restarts even when dead, but no bullet is fired.
				if (turretTimer <= 0) {
					turretTimer = maxTime;
					if (!dead) {
						shoot();
					}
				}
				if (turretTimer < 15 && !dead) {
					// Frames whose count mod 4 is 0 or 1 are red and frames at 2 or 3 are white,
					// giving two-frame blinks.
					color = (((DribbleWorld) getWorld()).getFramesSinceLevelCreation() % 4) <= 1 ? Color.RED : Color.WHITE;
				}
			}
			// Recoil keeps decaying even while frozen and is clamped at zero.
			recoilTimer--;
			if (recoilTimer < 0) {
				recoilTimer = 0;
			}
			recoilTimer2--;
			if (recoilTimer2 < 0) {
				recoilTimer2 = 0;
			}
		}
	}
	
	/**
	 * Fires one bullet from the cannon on the side the turret points to and starts that cannon's
	 * recoil, saving the firing angle for draw.
	 */
	private void shoot() {
		BizBotBullet bullet = new BizBotBullet(getWorld());
		
		if (rand.nextBoolean()) {
			bullet.setRotationSpeed(5);
		} else {
			bullet.setRotationSpeed(-5);
		}
		// −10 for the first cannon (negative aim) and +10 for the second, the same sideways
		// offsets draw uses for the two cannons.
		float offsetX = -10;
		if (turretAngle < 0) {
			recoilTimer = recoilMaxTime;
			recoilTurretAngle = turretAngle;
		} else {
			recoilTimer2 = recoilMaxTime;
			recoilTurretAngle2 = turretAngle;
			offsetX = 10;
		}
		
		// Example: rotation 0 and aim −30 degrees give angle −120 degrees. The bullet then spawns
		// at x = pos.x + cos(−120°)·32 − 10 ≈ pos.x − 26 and y = pos.y − 16 + sin(−120°)·32 ≈
		// pos.y − 43.7.
		float angle = (float) ((getRotation() + turretAngle - 90) * Math.PI / 180.0);
		bullet.setPos(new Vector2(getPos(true).x + (float)Math.cos(angle) * 32f + (float)Math.cos(FenrelorMath.toRadians(getRotation())) * offsetX,
				getPos(true).y + (float) Math.sin(FenrelorMath.toRadians(getRotation() - 90f)) * 16f + (float)Math.sin(angle) * 32f), true);
		bullet.setRadialVelocity(3, angle);
		getWorld().createEntity(bullet);
	}

	public void hit() {
		HP--;
		freezeTimer = 60;
		// A shot due within 60 frames is pushed back to 60; a later shot is left alone. Example:
		// turretTimer 5 becomes 60, and with the 60-frame freeze the bullet comes about 120 frames
		// later.
		if (turretTimer < 60) {
			// The fire sound of the shot this delays stops with it.
			if (turretTimer <= 10 && shootSound != null && shootSound.exists()) {
				shootSound.destroy();
			}
			turretTimer = 60;
		}
		
		// HP 0 or lower falls to the default case, which marks the tank dead.
		switch (HP) {
		case 1:
			setSprite(AssetLoader.spriteBizTank3);
			break;
		case 2:
			setSprite(AssetLoader.spriteBizTank2);
			break;
		case 3:
			setSprite(AssetLoader.spriteBizTank1);
			break;
		default:
			setSprite(AssetLoader.spriteBizTankDead);
			dead = true;
			break;
		}
		
		// The first hit (HP 2) and the second hit (HP 1) use different sound groups. The killing
		// hit plays no hit sound; die() plays the death sound instead.
		if (HP == 2) {
			PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpRobotTakeHit1.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmRobotTakeHit1);
			posSound.setPos(getPos(true), false);
			getWorld().createEntity(posSound);
		} else if (!dead) {
			PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpRobotTakeHit2.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmRobotTakeHit2);
			posSound.setPos(getPos(true), false);
			getWorld().createEntity(posSound);
		} else {
			die(getPos(false));
		}
	}
	
	/**
	 * Steps movementSpeed along the tank's own x axis (rotation, or rotation + 180 when moving
	 * left) and adds the velocity gravity has built. It then resolves walls, turns around at the
	 * bounds and pushes the Dribble.
	 */
	private void move() {
		// Copied so the Dribble push can use this frame's displacement.
		Vector2 previousPosition = getPos(false).cpy();
		if (isMoveLeft()) {
			movePos(FenrelorMath.getGridVector(new Vector2(movementSpeed, (getRotation() + 180f) * (float) Math.PI / 180f)));
		} else {
			movePos(FenrelorMath.getGridVector(new Vector2(movementSpeed, getRotation() * (float) Math.PI / 180f)));
		}
		movePos(getGridVelocity().x, getGridVelocity().y);
		
		// Only solid Walls and GravityLines block the tank. Any contact clears the grid velocity
		// before moveOut separates the tank from each touched entity.
		collideEntities.clear();
        for (Entity entity : getWorld().getEntityList()) {
        	if ((entity instanceof Wall && ((Wall) entity).isSolid()) || entity instanceof GravityLine) {
	        	collisions = collisionsWith(entity, collisions);
	        	if (collisions.size() > 0) {
	        		collideEntities.add(entity);
	        	}
        	}
        }
        if (collideEntities.size() > 0) {
			setGridVelocity(0f, 0f);
		}
        for (Entity entity : collideEntities) {
        	moveOut(entity);
        }
        
        // The bound checks run only when the two bounds differ. Otherwise the tank turns only when
        // moveOut meets a surface it can't climb.
        if (getLeftBounds().x != getRightBounds().x || getLeftBounds().y != getRightBounds().y) {
        	if (isMoveLeft()) {
        		if (leftOfBounds()) {
        			setMoveLeft(false);
        		}
        	} else {
        		if (rightOfBounds()) {
        			setMoveLeft(true);
        		}
        	}
        }
        
        if (getDribble() != null) {
        	Dribble dribble = getDribble();
        	collisions = collisionsWith(dribble, collisions);
        	// getMagnitudeToTouch runs from the pre-move position over this frame's displacement
        	// to fill collisions. The tank is then put back at its full new position either way.
        	if (collisions.size() > 0) {
	        	//if colliding with dribble, then move dribble out so they don't overlap
		        Vector2 posToMoveTo = getPos(false).cpy();
		        setPos(previousPosition, false);
		        getMagnitudeToTouch(dribble, posToMoveTo.cpy().sub(getPos(false)), collisions);
		        setPos(posToMoveTo, false);
		        if (collisions.isEmpty()) {
		        	collisions = collisionsWith(dribble, collisions);
		        }
				MaskPart colliderPart = null;
				for (Collision c : collisions) {
					if (c.getColliderPart() instanceof MaskSurface) {
						colliderPart = c.getColliderPart(); //XXX assuming only one ColliderPart is a MaskSurface, otherwise loop thru and find the smallest magnitude
						break;
					}
				}
		        dribble.unstick();
				// The Dribble's target is its own position shifted by exactly the tank's movement
				// this frame. Example: if the tank moved (−1, 0.3), the Dribble's target is its
				// position plus (−1, 0.3).
				dribble.push(new Vector2(dribble.getPos(false).x + (getPos(false).x - previousPosition.x),
						dribble.getPos(false).y + (getPos(false).y - previousPosition.y)), false, this, colliderPart);
				return;
		    }
        }
	}
	
	/**
	 * Away from rotations 0 and 180, tests the tank's right edge point (centre plus half the
	 * sprite width along rotation) against a line through rightBounds at (450 − rotation) degrees.
	 * The side that counts flips outside rotations in (0, 180). Example: at rotation 90 that line
	 * is horizontal and pointAbove decides. At 0 and 180 it compares plain x values instead.
	 */
	private boolean rightOfBounds() {
    	boolean result = true;
    	Vector2 rightSideOfBiz = new Vector2(getPos(true).x + (float) Math.cos(getRotation() * (float) Math.PI / 180f) * getSprite().getWidth() / 2f,
    			getPos(true).y + (float) Math.sin(getRotation() * (float) Math.PI / 180f) * getSprite().getWidth() / 2f);
    	if (getRotation() != 0 && getRotation() != 180) {
	    	LineEquation rightSideEquation = new LineEquation(rightBounds, (360f - getRotation() + 90f) * (float)Math.PI / 180f);
	    	if (getRotation() > 0f && getRotation() < 180f) {
	    		if (rightSideEquation.pointAbove(rightSideOfBiz)) {
	    			return result;
	    		}
	    	} else {
	    		if (rightSideEquation.pointBelow(rightSideOfBiz)) {
	    			return result;
	    		}
	    	}
    	} else {
    		if (getRotation() == 0f) {
    			if (getPos(false).x + getSprite().getWidth() >= getRightBounds().x) {
    				return result;
    			}
    		} else {
    			if (getPos(true).x - getSprite().getWidth() / 2f <= getRightBounds().x) {
    				return result;
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * Mirror of rightOfBounds for leftBounds: the edge point is taken back along rotation, and the
     * above and below tests are swapped.
     */
    private boolean leftOfBounds() {
    	boolean result = true;
    	Vector2 leftSideOfBiz = new Vector2(getPos(true).x - (float) Math.cos(getRotation() * (float) Math.PI / 180f) * getSprite().getWidth() / 2f,
    			getPos(true).y - (float) Math.sin(getRotation() * (float) Math.PI / 180f) * getSprite().getWidth() / 2f);
    	if (getRotation() != 0 && getRotation() != 180) {
	    	LineEquation leftSideEquation = new LineEquation(leftBounds, (360f - getRotation() + 90f) * (float)Math.PI / 180f);
	    	if (getRotation() > 0f && getRotation() < 180f) {
	    		if (leftSideEquation.pointBelow(leftSideOfBiz)) {
	    			return result;
	    		}
	    	} else {
	    		if (leftSideEquation.pointAbove(leftSideOfBiz)) {
	    			return result;
	    		}
	    	}
    	} else {
    		if (getRotation() == 0f) {
    			if (getPos(false).x <= getLeftBounds().x) {
    				return result;
    			}
    		} else {
    			if (getPos(true).x + getSprite().getWidth() / 2f >= getLeftBounds().x) {
    				return result;
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * Repeats until no contact with the entity remains. If any touched surface lies within
     * climbAngle of the tank's rotation, the tank steps 1 px against the gravity axis and checks
     * again. Otherwise it is pushed back along its path, its direction is reversed, and the loop
     * ends.
     */
    private void moveOut(Entity entity) {
    	collisions = collisionsWith(entity, collisions);
    	
    	while (collisions.size() > 0) {
	    	boolean collidingWithClimbableSurface = false;
	    	for (int i = 0; i < collisions.size(); i++) {
	    		MaskPart collideePart = collisions.get(i).getCollideePart();
	    		if (collideePart instanceof MaskSurface) {
	    			
		    		Vector2 point1 = ((MaskSurface) collideePart).getPoint1();
		    		Vector2 point2 = ((MaskSurface) collideePart).getPoint2();
		    		LineEquation wallEquation = new LineEquation(point1,point2);
		    		float wallDirection;
		    		// Vertical edges get plus or minus π/2 from their point order. Other edges
		    		// take the line's direction, turned by π when point1 lies right of point2, so
		    		// the two point orders of one edge give opposite directions.
		    		if (point1.x == point2.x) {
		    			if (point1.y < point2.y) {
		    				wallDirection = (float) (- Math.PI / 2);
		    			} else {
		    				wallDirection = (float) (Math.PI / 2);
		    			}
		    		} else {
		    			wallDirection = wallEquation.getDirection();
		    			if (point1.x > point2.x) {
		    				wallDirection = (float) (wallDirection - Math.PI);
		    			}
		    		}
		    		
		    		// Only negative values are raised here; angleWithinRange wraps anything at or
		    		// above 2π.
		    		while (wallDirection < 0f) {
		    			wallDirection = (float) (wallDirection + 2f * Math.PI);
		    		}
		    		
		    		// Gravity line edges are tested in world coordinates against the tank's
		    		// centre. Slope Float.MAX_VALUE marks a vertical line. The side flag is
		    		// inverted for right-to-left or upward vertical edges, and when it ends false
		    		// the direction turns by π.
		    		if (entity instanceof GravityLine && collideePart instanceof MaskSurface) {
		    			point1 = ((MaskSurface) collideePart).getPoint1().cpy().add(entity.getPos(false));
			    		point2 = ((MaskSurface) collideePart).getPoint2().cpy().add(entity.getPos(false));
			    		LineEquation segmentEquation = new LineEquation(point1, point2);
			    		boolean isOnLeftSideOfLine = false;
			    		if (segmentEquation.getSlope() != Float.MAX_VALUE) {
			    			if (getPos(true).x * segmentEquation.getSlope() + segmentEquation.getOffset() > getPos(true).y) {
			    	    		isOnLeftSideOfLine = true;
			    			}
			    		} else {
			    			if (point1.x > getPos(true).x) {
			    				isOnLeftSideOfLine = true;
			    			}
			    		}
			    		if (point1.x > point2.x || (point1.x == point2.x && point1.y < point2.y)) {
			    			if (!isOnLeftSideOfLine) {
			    				isOnLeftSideOfLine = true;
			    			} else {
			    				isOnLeftSideOfLine = false;
			    			}
			    		}
	    	    		if (!isOnLeftSideOfLine) {
	    	    			wallDirection = (float) (wallDirection + Math.PI);
	    	    			while (wallDirection >= Math.PI * 2) {
				    			wallDirection = (float) (wallDirection - Math.PI * 2);
				    		}
	    	    		}
		    		}
		    		
		    		// Example: at rotation 0 a surface at π/6 (30 degrees) falls inside the ±π/4
		    		// cone and is climbable, while one at π/2 is not.
		    		if (angleWithinRange(wallDirection, getRotation() * (float) Math.PI / 180f, climbAngle)) {
		    			collidingWithClimbableSurface = true;
		    		}
	    		}
	    	}
	    	if (collidingWithClimbableSurface) {
	    		movePos(FenrelorMath.getGridVector(new Vector2(1f, (getRotation() + 270f) * (float) Math.PI / 180f)));
	    		collisions = collisionsWith(entity, collisions);
	    	} else {
	    		if (collisions.size() != 0) {
		    		moveOutHorizontally(entity);
			    	setMoveLeft(!isMoveLeft());
	    		}
	    		break;
	    	}
    	}
    }
    
    /**
     * Steps 1 px at a time back against the current travel direction until the overlap is gone:
     * along rotation when moving left, along rotation + 180 when moving right.
     */
    private void moveOutHorizontally(Entity entity) {
    	collisions = collisionsWith(entity, collisions);
    	
		if (isMoveLeft()) {
			while (collisions.size() > 0) {
	    		movePos(FenrelorMath.getGridVector(new Vector2(1f, getRotation() * (float) Math.PI / 180f)));
	    		collisions = collisionsWith(entity, collisions);
	    	}
		} else {
			while (collisions.size() > 0) {
				movePos(FenrelorMath.getGridVector(new Vector2(1f, (getRotation() + 180f) * (float) Math.PI / 180f)));
	    		collisions = collisionsWith(entity, collisions);
	    	}
		}
    }
	
	public Vector2 getLeftBounds() {
		return leftBounds;
	}

	/**
	 * The given vector is stored, not copied, so later changes to it move the bound. Only at
	 * rotation 0 is the pair swapped to keep the smaller x on the left. Example: setting left to
	 * (200,0) with right at (100,0) leaves left (100,0) and right (200,0).
	 */
	public void setLeftBounds(Vector2 leftBounds) {
		this.leftBounds = leftBounds;
		if (getRotation() == 0f && leftBounds.x > rightBounds.x) {
			Vector2 tempVector = leftBounds;
			this.leftBounds = this.rightBounds;
			this.rightBounds = tempVector;
		}
	}

	public Vector2 getRightBounds() {
		return rightBounds;
	}

	public void setRightBounds(Vector2 rightBounds) {
		this.rightBounds = rightBounds;
		if (getRotation() == 0f && leftBounds.x > rightBounds.x) {
			Vector2 leftBounds = this.leftBounds;
			this.leftBounds = rightBounds;
			this.rightBounds = leftBounds;
		}
	}

	public boolean isMoveLeft() {
		return moveLeft;
	}

	/**
	 * Every direction change goes through here, so the sprite's horizontal flip always matches the
	 * travel direction.
	 */
	public void setMoveLeft(boolean moveLeft) {
		this.moveLeft = moveLeft;
		setFlipHorizontally(!moveLeft);
	}
	
	protected void loadLevelEditorMethods() {
		super.loadLevelEditorMethods();
		
		// Pairs each setter, given with a label and a default argument, with the getter that reads
		// the value back.
		levelEditorMethods.add(new Pair(new Method(BizTank.class, "setLeftBounds", "Bound 1 ", new Object[] {new Vector2(0,0)}),
				new Method(BizTank.class, "getLeftBounds")));
		levelEditorMethods.add(new Pair(new Method(BizTank.class, "setRightBounds", "Bound 2 ", new Object[] {new Vector2(0,0)}),
				new Method(BizTank.class, "getRightBounds")));
		levelEditorMethods.add(new Pair(new Method(BizTank.class, "setMoveLeft", "Start Left ", new Object[] {true}),
				new Method(BizTank.class, "isMoveLeft")));
		levelEditorMethods.add(new Pair(new Method(BizTank.class, "setMovementSpeed", "Speed ", new Object[] {1.0f}),
				new Method(BizTank.class, "getMovementSpeed")));
	}

	public float getMovementSpeed() {
		return movementSpeed;
	}

	public void setMovementSpeed(float movementSpeed) {
		this.movementSpeed = movementSpeed;
	}
	
	/**
	 * Wraps both angles into [0, 2π), tests the window, then shifts the angle by one turn to catch
	 * windows that cross 0. Example: centre 0, width π/4 and angle 7π/4 fail the first test; 7π/4
	 * − 2π = −π/4 then passes.
	 */
	private boolean angleWithinRange(float angle, float centerAngle, float angleWidth) {
		boolean result = true;
		while (angle >= 2 * Math.PI) {
			angle -= 2 * Math.PI;
		}
		while (angle < 0) {
			angle += 2 * Math.PI;
		}
		while (centerAngle >= 2 * Math.PI) {
			centerAngle -= 2 * Math.PI;
		}
		while (centerAngle < 0) {
			centerAngle += 2 * Math.PI;
		}
		if ((angle >= centerAngle - angleWidth && angle <= centerAngle + angleWidth)) {
			return result;
		}
		if (angle < centerAngle - angleWidth) {
			angle += 2 * Math.PI;
		}
		if (angle > centerAngle + angleWidth) {
			angle -= 2 * Math.PI;
		}
		if ((angle >= centerAngle - angleWidth && angle <= centerAngle + angleWidth)) {
			return result;
		}
		return false;
	}
	
	public void draw(GameRenderer renderer) {
		// The sprite batch is ended while shapes are drawn and begun again afterwards. A
		// translucent green quad is drawn between the lines through each bound and the lines
		// through the sprite's top and bottom, as two triangles sharing point2 and point3.
		if (getWorld().isDebug()) {
			renderer.getBatcher().end();
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			renderer.getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);
			LineEquation leftSideEquation = new LineEquation(leftBounds, (getRotation() + 90f) * (float)Math.PI / 180f);
	    	LineEquation rightSideEquation = new LineEquation(rightBounds, (getRotation() + 90f) * (float)Math.PI / 180f);
	    	
	    	LineEquation bizTopEquation = new LineEquation(new Vector2(getPos(true).x + (float) Math.cos((getRotation() + 90f) * (float) Math.PI / 180f) * getSprite().getHeight() / 2f,
	    			getPos(true).y + (float) Math.sin((getRotation() + 90f) * (float) Math.PI / 180f) * getSprite().getHeight() / 2f), getRotation() * (float) Math.PI / 180f);
	    	LineEquation bizBottomEquation = new LineEquation(new Vector2(getPos(true).x - (float) Math.cos((getRotation() + 90f) * (float) Math.PI / 180f) * getSprite().getHeight() / 2f,
	    			getPos(true).y - (float) Math.sin((getRotation() + 90f) * (float) Math.PI / 180f) * getSprite().getHeight() / 2f), getRotation() * (float) Math.PI / 180f);

	    	if (getRotation() != 0 && getRotation() != 180) {
	    		point1 = leftSideEquation.intersectionPointWith(bizTopEquation);
	    		point2 = leftSideEquation.intersectionPointWith(bizBottomEquation);
	    		point3 = rightSideEquation.intersectionPointWith(bizTopEquation);
	    		point4 = rightSideEquation.intersectionPointWith(bizBottomEquation);
	    	} else {
	    		point1 = bizTopEquation.intersectionPointWith(leftSideEquation);
	    		point2 = bizBottomEquation.intersectionPointWith(leftSideEquation);
	    		point3 = bizTopEquation.intersectionPointWith(rightSideEquation);
	    		point4 = bizBottomEquation.intersectionPointWith(rightSideEquation);
	    	}
	    	
	    	renderer.getShapeRenderer().setColor(0, 1, 0, 0.5f);
	    	renderer.getShapeRenderer().triangle(point1.x, point1.y, point2.x, point2.y, point3.x, point3.y);
	    	renderer.getShapeRenderer().triangle(point4.x, point4.y, point2.x, point2.y, point3.x, point3.y);
	    	
			renderer.getShapeRenderer().end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			renderer.getBatcher().begin();
        }
		
		if (!dead) {
			float recoilAmount;
			// With recoilMaxTime 20 and recoilMaxAmount 10 the scale below is 1. Timer 19..16
			// gives 3..12 px, and timer 15..0 gives 15..0 px along recoilAngle.
			if (recoilTimer > recoilMaxTime * 3f / 4f) {
				recoilAmount = (recoilMaxTime - recoilTimer);
				recoilAmount *= 3;
			} else {
				recoilAmount = (recoilTimer);
			}
			recoilAmount *= recoilMaxAmount / (recoilMaxTime / 2f);
			
			float recoilAmount2;
			if (recoilTimer2 > recoilMaxTime * 3f / 4f) {
				recoilAmount2 = (recoilMaxTime - recoilTimer2);
				recoilAmount2 *= 3;
			} else {
				recoilAmount2 = (recoilTimer2);
			}
			recoilAmount2 *= recoilMaxAmount / (recoilMaxTime / 2f);
			
			// rotation + aim + 90 is opposite to shoot's firing direction, rotation + aim − 90.
			// While a recoil timer runs, that cannon kicks back along its stored firing angle, not
			// the current aim.
			float recoilAngle = FenrelorMath.toRadians(getRotation() + turretAngle + 90f);
			if (recoilTimer > 0) {
				recoilAngle = FenrelorMath.toRadians(getRotation() + recoilTurretAngle + 90f);
			}
			
			float recoilAngle2 = FenrelorMath.toRadians(getRotation() + turretAngle + 90f);
			if (recoilTimer2 > 0) {
				recoilAngle2 = FenrelorMath.toRadians(getRotation() + recoilTurretAngle2 + 90f);
			}
			// Each cannon follows the aim only on its own side and rests at 0 otherwise. Only the
			// cannon that is turned takes the flash tint.
			float turretAngle1 = turretAngle;
			if (turretAngle1 > 0) {
				turretAngle1 = 0;
			}
			float turretAngle2 = turretAngle;
			if (turretAngle2 < 0) {
				turretAngle2 = 0;
			}
			// The first cannon sits 10 px back along the tank's x axis and the second 10 px
			// forward, matching the offsets used in shoot().
			AssetLoader.spriteBizTankCannon.draw(getPos(true).x - AssetLoader.spriteBizTankCannon.getWidth() / 2f
					+ (float) Math.cos(recoilAngle) * recoilAmount - (float) Math.cos(FenrelorMath.toRadians(getRotation())) * 10f,
					getPos(true).y - AssetLoader.spriteBizTankCannon.getHeight() + (float) Math.sin(FenrelorMath.toRadians(getRotation() - 90f)) * AssetLoader.spriteBizTankCannon.getHeight() / 2f
					+ (float) Math.sin(recoilAngle) * recoilAmount + (float) Math.sin(FenrelorMath.toRadians(getRotation() - 90f)) * 10f, 
					1, getScale(), getScale(), getRotation() + turretAngle1, AssetLoader.spriteBizTankCannon.getWidth() / 2f, AssetLoader.spriteBizTankCannon.getHeight(),
					turretAngle1 != 0 ? color : Color.WHITE, renderer);
			AssetLoader.spriteBizTankCannon.draw(getPos(true).x - AssetLoader.spriteBizTankCannon.getWidth() / 2f
					+ (float) Math.cos(recoilAngle2) * recoilAmount2 + (float) Math.cos(FenrelorMath.toRadians(getRotation())) * 10f,
					getPos(true).y - AssetLoader.spriteBizTankCannon.getHeight() + (float) Math.sin(FenrelorMath.toRadians(getRotation() - 90f)) * AssetLoader.spriteBizTankCannon.getHeight() / 2f
					+ (float) Math.sin(recoilAngle2) * recoilAmount2 + (float) Math.sin(FenrelorMath.toRadians(getRotation() - 90f)) * 10f, 
					1, getScale(), getScale(), getRotation() + turretAngle2, AssetLoader.spriteBizTankCannon.getWidth() / 2f, AssetLoader.spriteBizTankCannon.getHeight(),
					turretAngle2 != 0 ? color : Color.WHITE, renderer);
		}
		
		// The body is drawn after the cannons.
		super.draw(renderer);
	}
	
	/**
	 * Plays the death sound and rebuilds the mask from the six outline points at y 32 and below,
	 * all EXTRANORMAL, so the upper box and its VULNERABLE surface are gone. It then drops five
	 * gumballs at random points in a sprite-sized box from getPos(false), calling hit() on each,
	 * and stops any pending fire sound.
	 */
	public void die(Vector2 deadPos) {
		super.die(deadPos);
		PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpRobotDeath.getRandom(), AssetLoader.soundVolume * AssetLoader.vlmRobotDeath);
		posSound.setPos(getPos(true), false);
		getWorld().createEntity(posSound);
		setMask(new Mask(this));
		List<Vector2> polygonPoints = new ArrayList<Vector2>(Arrays.asList(
			new Vector2(126,32),
			new Vector2(126,43),
			new Vector2(100,63),
			new Vector2(27,63),
			new Vector2(1,43),
			new Vector2(1,32)
		));
		List<Integer> surfaceTypes = new ArrayList<Integer>(Arrays.asList(
				SurfaceTypes.EXTRANORMAL,
				SurfaceTypes.EXTRANORMAL,
				SurfaceTypes.EXTRANORMAL,
				SurfaceTypes.EXTRANORMAL,
				SurfaceTypes.EXTRANORMAL,
				SurfaceTypes.EXTRANORMAL
		));
		getMask().addPolygon(polygonPoints, surfaceTypes);
		
		for (int i = 0; i < 5; i++) {
			Gumball gumball = new Gumball(getWorld());
			gumball.setPos(new Vector2(getPos(false).x + rand.nextFloat() * getSprite().getWidth(),
					getPos(false).y + rand.nextFloat() * getSprite().getHeight()), true);
			gumball.hit();
			getWorld().createEntity(gumball);
		}
		
		if (shootSound != null && shootSound.exists()) {
			shootSound.destroy();
		}
	}
	
	/**
	 * Loads the sound groups that hit() and die() pick from, plus the fire sound file.
	 */
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpRobotTakeHit1Names);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpRobotTakeHit2Names);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpRobotDeathNames);
		AssetLoader.loadSound(AssetLoader.soundFileEnemyFirev1);
	}
}
