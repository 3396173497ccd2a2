package com.fenrelor.Utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * This class is simply a housing for the mathematical methods used by the game.
 * <br>
 * All of the methods are static, so that you can use them freely.
 */
public final class FenrelorMath{

	private FenrelorMath(){}

	/**
	 * The distance formula.
	 * 
	 * @param point1
	 * @param point2
	 * @return The distance between the 2 points.
	 */
	public static float distance(Vector2 point1, Vector2 point2){
		return (float)Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2));
	}
	
	/**
	 * The distance formula.
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return The distance between the 2 points.
	 */
	public static float distance(float x1, float y1, float x2, float y2){
		return (float)Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}
	
	/**
	 * Calculates the direction of a line from point1 to point2 [0 degrees being the east].
	 * 
	 * @param point1
	 * @param point2
	 * @return The direction in radians.
	 */
	public static float direction(Vector2 point1, Vector2 point2){
		// atan2 returns (-pi, pi], and fixAngle moves it into [0, 2*pi). For example, from (0,0)
		// to (0,-1) gives -pi/2, which is returned as 3*pi/2. Equal points give 0.
		return fixAngle((float)Math.atan2(point2.y-point1.y, point2.x-point1.x));
	}
	
	/**
	 * Calculates the direction of a line from point1 to point2 [0 degrees being the east]
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return The direction in radians.
	 */
	public static float direction(float x1, float y1, float x2, float y2){
		return fixAngle((float)Math.atan2(y2-y1, x2-x1));
	}

	/**
	 * This method converts a radian vector, in which the x value stands for the
	 * hypotenuse (ie: 6V@300D) while the y stands for the angle the vector is
	 * pointing, into a grid vector.
	 * <br>
	 * <br>
	 * gridVector, if using Y axis usually being upwards:
	 * <br>
	 * 	          (012V@090D)
	 * <br>
	 *   (-5H048V@160D)O(558H035V@315D)
	 * <br>
	 * <br>
	 * Here, x stands for the horizontal force, where left is negative,
	 * while right is positive.
	 * <br>
	 * y stands for the vertical force.
	 * 
	 * 
	 * @param radianVector The Vector2 x representing the length, and y representing the angle in radians.
	 * 
	 * @return A Vector2 representing [x, y].
	 */
	public static Vector2 getGridVector(Vector2 radianVector){
		// x is the length and y the angle in radians, so (2, pi/2) gives about (0, 2).
		return new Vector2((float)Math.cos(radianVector.y) * radianVector.x,
				(float)Math.sin(radianVector.y) * radianVector.x);
	}

	/**
	 * This method converts a radian vector, given as its length and the
	 * angle it is pointing, into a grid vector.
	 * <br>
	 * <br>
	 * Here, x stands for the horizontal force, where left is negative,
	 * while right is positive.
	 * <br>
	 * y stands for the vertical force.
	 * 
	 * 
	 * @param speed The velocity of the radian vector.
	 * @param direction The direction of the radian vector.
	 * 
	 * @return A Vector2 representing [x, y].
	 */
	public static Vector2 getGridVector(float speed, float direction){
		return new Vector2((float)Math.cos(direction) * speed,
				(float)Math.sin(direction) * speed);
	}

	/**
	 * This method returns a Vector2 in which the x value stands for the
	 * hypotenuse of the radian vector (ie: 6V@300D) while the y stands for the
	 * angle the vector is pointing.
	 * <br>
	 * <br>
	 * gridVector, if using Y axis usually being upwards:
	 * <br>
	 * 	          (012V@090D)
	 * <br>
	 *   (-5H048V@160D)O(558H035V@315D)
	 * <br>
	 * <br>
	 * Here, x stands for the horizontal force, where left is negative,
	 * while right is positive.
	 * <br>
	 * y stands for the vertical force.
	 * 
	 * @param gridVector
	 * 
	 * @return A Vector2 where x is the hypotenuse and y is the direction.
	 */
	public static Vector2 getRadianVector(Vector2 gridVector){
		// The angle comes straight from atan2, so it lies in (-pi, pi], unlike direction(). For
		// example, (0, -1) gives (1, -pi/2).
		return new Vector2((float)Math.sqrt(Math.pow(gridVector.x, 2) + Math.pow(gridVector.y, 2)),
				(float)Math.atan2(gridVector.y, gridVector.x));
	}

	/**
	 * This method returns a Vector2 in which the x value stands for the
	 * hypotenuse of the radian vector (ie: 6V@300D) while the y stands for the
	 * angle the vector is pointing.
	 * <br>
	 * <br>
	 * Here, x stands for the horizontal force, where left is negative,
	 * while right is positive.
	 * <br>
	 * y stands for the vertical force.
	 * 
	 * @param x
	 * @param y
	 * 
	 * @return A Vector2 where x is the hypotenuse and y is the direction.
	 */
	public static Vector2 getRadianVector(float x, float y){
		return new Vector2((float)Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)),
				(float)Math.atan2(y, x));
	}

	/**
	 * Gives whether the 1st line (line_1) intersects the 2nd line (line_2).
	 * <br>
	 * <br>
	 * The equations are for 2D space.
	 * 
	 * @param line_x1 The starting point, along the x axis, of line_1.
	 * @param line_y1 The starting point, along the y axis, of line_1.
	 * @param line_x2 The ending point, along the x axis, of line_1.
	 * @param line_y2 The ending point, along the y axis, of line_1.
	 * @param obj_x1 The starting point, along the x axis, of line_2.
	 * @param obj_y1 The starting point, along the y axis, of line_2.
	 * @param obj_x2 The ending point, along the x axis, of line_2.
	 * @param obj_y2 The ending point, along the y axis, of line_2.
	 * 
	 * @return whether there is a collision or not.
	 */
	public static boolean lineSegmentsIntersect(final float line_x1, final float line_y1, final float line_x2,
			final float line_y2, final float obj_x1, final float obj_y1, final float obj_x2, final float obj_y2) {
		float s1_x, s1_y, s2_x, s2_y;
		s1_x = line_x2 - line_x1;
		s1_y = line_y2 - line_y1;
		s2_x = obj_x2 - obj_x1;
		s2_y = obj_y2 - obj_y1;

		float s, t;
		// t is the position along the first segment and s along the second, each running from 0 at
		// the start to 1 at the end. The shared denominator is the cross product of the two
		// directions. For parallel or zero-length segments it is 0, s and t become NaN or
		// infinite, and false is returned.
		s = (-s1_y * (line_x1 - obj_x1) + s1_x * (line_y1 - obj_y1)) / (-s2_x * s1_y + s1_x * s2_y);
		t = (s2_x * (line_y1 - obj_y1) - s2_y * (line_x1 - obj_x1)) / (-s2_x * s1_y + s1_x * s2_y);

		// The ends are inclusive, so touching segments count. For example, (0,0)-(2,2) and
		// (0,2)-(2,0) give s = t = 0.5.
		return s >= 0 && s <= 1 && t >= 0 && t <= 1;
	}

	/**
	 * Returns true if the target direction is within the rotation left or right of the origin direction.
	 * 
	 * @param targetDirection
	 * @param originDirection
	 * @param rotationLeft
	 * @param rotationRight
	 * @return True or False.
	 */
	public static boolean withinRotationFromDirection(float targetDirection, float originDirection,
			float rotationLeft, float rotationRight){
		boolean within = true;
		targetDirection = fixAngle(targetDirection);
		originDirection = fixAngle(originDirection);
		// The window [origin - rotationLeft, origin + rotationRight] may run below 0 or above
		// 2*pi, so a target outside it is retried one turn up or down. For example, with origin
		// 0.1 and both rotations 0.3, target 6.2 becomes about -0.083, which is inside.
		if (!(targetDirection >= originDirection - rotationLeft) || !(targetDirection <= originDirection + rotationRight)){
			if (targetDirection < originDirection - rotationLeft)
				targetDirection += 2*Math.PI;
			if (targetDirection > originDirection + rotationRight)
				targetDirection -= 2*Math.PI;
			if (!(targetDirection >= originDirection - rotationLeft) || !(targetDirection <= originDirection + rotationRight))
				within = false;
		}
		return within;
	}
	
	/**
	 * Returns true if the target angle is within startAngle and endAngle.
	 * 
	 * @param targetDirection
	 * @param startAngle
	 * @param endAngle
	 * @return True or False.
	 */
	public static boolean withinTwoAngles(float targetDirection, float startAngle, float endAngle){
		targetDirection = fixAngle(targetDirection);
		startAngle = fixAngle(startAngle);
		endAngle = fixAngle(endAngle);
		// This makes the range run upward from startAngle, possibly past 2*pi, and target + 2*pi
		// covers that part. For example, start 5.5 and end 0.5 become 5.5 to about 6.78, and
		// target 0.2 matches as 6.48.
		while (endAngle < startAngle)
			endAngle += 2*Math.PI;
		return (targetDirection >= startAngle && targetDirection <= endAngle) || 
				(targetDirection + 2*Math.PI >= startAngle && targetDirection + 2*Math.PI <= endAngle);
	}

	/**
	 * This method fixes a given angle so it is within
	 * the bounds of 0-2*pi.
	 * 
	 * @param angle [radians]
	 * @return The angle [radians]
	 */
	public static float fixAngle(float angle){
		// Each pass adds or removes one full turn, so any finite input ends in [0, 2*pi). Angles
		// many turns away need many passes.
		while (angle < 0)
			angle += 2*Math.PI;
		while (angle >= 2*Math.PI)
			angle -= 2*Math.PI;
		return angle;
	}

	/**
	 * This method fixes a given angle so it is within
	 * the bounds of 0-360.
	 * 
	 * @param angle [degrees]
	 * @return The angle [degrees]
	 */
	public static float fixAngleDegrees(float angle){
		while (angle < 0)
			angle += 360;
		while (angle >= 360)
			angle -= 360;
		return angle;
	}

	/**
	 * Converts degrees to radians.
	 * 
	 * @param degrees
	 * @return degrees converted into radians
	 */
	public static float toRadians(float degrees){
		return (float)Math.PI*degrees/180;
	}

	/**
	 * Converts radians to degrees.
	 * 
	 * @param radians
	 * @return radians converted into degrees
	 */
	public static float toDegrees(float radians){
		return radians*180/(float)Math.PI;
	}
	
	/**
	 * This method gets the coordinates on an axis system which is rotated in a particular direction.
	 * 
	 * @param origin The origin point [m]
	 * @param rotation The direction of rotation [radians]
	 * @param point The point to convert [m]
	 * @return The coordinates [m]
	 */
	public static Vector2 getCoordsOnRotatedGrid(Vector2 origin, float rotation, Vector2 point){
		
		Vector2 vector;
		// The special cases compare exactly with the float values of 0, pi, 3*pi/2 and pi/2.
		// fixAngle leaves those values unchanged, but nearby angles take the general path.
		float fixedRotation = fixAngle(rotation);
		
		//The 0, 90, 180, and 270 degree rotations are solved directly without trigonometry.
		if (fixedRotation == 0)
			vector = point.cpy().sub(origin);
		else if (fixedRotation == MathUtils.PI)
			vector = origin.cpy().sub(point);
		else if (fixedRotation == 4.712389F){
			// At 3*pi/2 the rotated x axis points along -y, so with origin (0,0) the point (0,-1)
			// gives (1, 0).
			float x = origin.y - point.y;
			float y = point.x - origin.x;
			vector = new Vector2(x, y);
		}
		else if (fixedRotation == MathUtils.HALF_PI){
			// At pi/2 the rotated x axis points along +y, so with origin (0,0) the point (0,1)
			// gives (1, 0).
			float x = point.y - origin.y;
			float y = origin.x - point.x;
			vector = new Vector2(x, y);
		} else {
			// x is the distance from origin to the foot of point on the rotated x axis, and y
			// likewise on the rotated y axis. Each takes the sign of the point's side of that
			// axis, as in the exact-angle branches above.
			LineEquation xAxis = new LineEquation(origin, fixedRotation);
			LineEquation yAxis = new LineEquation(origin, fixedRotation + MathUtils.HALF_PI);
			LineEquation horizontalFromPoint = new LineEquation(point, fixedRotation);
			LineEquation verticalFromPoint = new LineEquation(point, fixedRotation + MathUtils.HALF_PI);
			float cos = (float) Math.cos(fixedRotation), sin = (float) Math.sin(fixedRotation);
			vector = new Vector2(
					Math.copySign(FenrelorMath.distance(origin, xAxis.intersectionPointWith(verticalFromPoint)),
							(point.x - origin.x) * cos + (point.y - origin.y) * sin),
					Math.copySign(FenrelorMath.distance(origin, yAxis.intersectionPointWith(horizontalFromPoint)),
							(point.y - origin.y) * cos - (point.x - origin.x) * sin)
					);
		}
		
		return vector;
	}

}
