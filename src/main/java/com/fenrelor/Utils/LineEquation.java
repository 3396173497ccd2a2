package com.fenrelor.Utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * This class represents an equation to a line of the format y = m*x + b.
 * <br>
 * As a result, this class is meant to house all operations dealing only
 * with the lines themselves and no particular segment (so lines going to
 * infinity in both directions).
 */
public class LineEquation{

	/**
	 * m and b describe the line only while vertical is false; a vertical line is described by
	 * verticalX alone.
	 */
	protected float m = 0;
	protected float b = 0;
	protected float verticalX = 0;
	protected boolean vertical = false;

	/**
	 * Constructs a line based on a point on the line and the direction the line
	 * is pointing at.
	 * <br>
	 * <br>
	 * This one is useful if you have the angle of the line.
	 * 
	 * @param pointOnLine The point the line passes through. 
	 * @param angle The angle the line is pointing at.
	 */
	public LineEquation(Vector2 pointOnLine, float angle){
		// Normalised first so the exact comparisons below with the float values of pi/2 and 3*pi/2
		// can match.
		angle = FenrelorMath.fixAngle(angle);
		m = (float)Math.tan(angle);
		b = pointOnLine.y - (m*pointOnLine.x);
		// Slopes beyond ±1000, which is within about 0.06 degrees of vertical, are treated as
		// vertical so the huge tan values are not used.
		vertical = angle == MathUtils.HALF_PI || angle == 4.712389F || m > 1000 || m < -1000;
		verticalX = pointOnLine.x;
	}

	/**
	 * Constructs a line to a line with 2 points on the line.
	 * 
	 * @param point1 A point on the line.
	 * @param point2 Another point on the line.
	 */
	public LineEquation(Vector2 point1, Vector2 point2){
		// Equal x values would divide by zero. m becomes Float.MAX_VALUE, b stays 0, and the line
		// is flagged vertical below.
		if (point2.x == point1.x)
			m = Float.MAX_VALUE;
		else{
			m = ((point2.y - point1.y)/(point2.x - point1.x));
			b = point1.y - (m*point1.x);
		}
		vertical = point1.x == point2.x || m > 1000 || m < -1000;
		verticalX = point1.x;
	}
	
	public float getDirection(){
		// atan gives (-pi/2, pi/2), so non-vertical results are not shifted into 0..2*pi. For
		// vertical lines, m = 2000 gives pi/2 and m = -2000 gives 3*pi/2.
		float direction = (float)Math.atan(m);
		if (vertical){
			if (direction < 0)
				direction += 2*Math.PI;
			if (direction < Math.PI){
				direction = MathUtils.HALF_PI;
			} else{
				direction = 4.712389F;
			}
		}
		return direction;
	}
	
	/**
	 * Gets the point of intersection of this LineEquation with another LineEquation. 
	 * <br>
	 * <br>
	 * Since this is a line going to infinity, every line will either be parallel with the 
	 * other, or intersect at some point.
	 * <br>
	 * <br>
	 * note:<br>
	 * The returned point is not within bounds. It is of the lines going to infinity.
	 * If neither line is vertical and both have the same slope, null is returned.
	 * 
	 * @param line2 Another LineEquation.
	 * 
	 * @return The point of intersection.  
	 */
	public Vector2 intersectionPointWith(LineEquation line2){
		Vector2 point = null;
		if (!vertical && !line2.vertical){
			if (line2.m != m){
				// Solves m*x + b = m2*x + b2. For example, y = 2x + 1 and y = -x + 4 meet at x =
				// 3/3 = 1, y = 3. Equal slopes leave point null.
				float x = (line2.b-b)/(m-line2.m);
				float y = ((m*x) + b);
				point = new Vector2(x, y);
			}
		} else{
			if (vertical)
				point = new Vector2(verticalX, (line2.m*verticalX)+line2.b);
			else 
				point = new Vector2(line2.verticalX, (m*line2.verticalX)+b);
		}
		return point;
	}

	/**
	 * Simply gets the slope, or the 'm' value in the equation for this line.
	 * 
	 * @return The slope of the line.
	 */
	public float getSlope(){
		return m;
	}

	/**
	 * Simply gets the y offset value, or the 'b' value in the equation for this line.
	 * This is the y intercept.
	 * 
	 * @return The y offset of the line.
	 */
	public float getOffset(){
		return b;
	}

	/**
	 * Checks to see if the given point is above the line.
	 * 
	 * @param point
	 * @return True or False.
	 */
	public boolean pointAbove(Vector2 point){
		return point.y > (m*point.x) + b;
	}
	
	/**
	 * Checks to see if the given point is below the line.
	 * 
	 * @param point
	 * @return True or False.
	 */
	public boolean pointBelow(Vector2 point){
		return point.y < (m*point.x) + b;
	}
	
	public float getYByX(float x){
		// Float.MAX_VALUE stands in for the y value, which is undefined on a vertical line.
		return vertical ? Float.MAX_VALUE : m*x + b;
	}
	
	public float getHorizontal(){
		return verticalX;
	}
}
