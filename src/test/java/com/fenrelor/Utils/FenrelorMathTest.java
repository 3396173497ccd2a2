/*
 * Checks the angle, vector and line helpers of FenrelorMath and LineEquation against hand-worked
 * values. Results are compared within 1e-4 to absorb float rounding. Angles are in radians unless
 * a method name says degrees, and negative angles wrap to their positive equivalent within one
 * turn.
 */
package com.fenrelor.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import org.junit.Test;

public class FenrelorMathTest {
	private static final float E = 1e-4f;

	@Test
	public void directionIsWrappedIntoOneTurnAndMatchesTheGridVector() {
		// Straight down from the origin gives 3π/2, the wrapped form of -π/2; likewise -350
		// degrees wraps to 10.
		assertEquals(3 * Math.PI / 2, FenrelorMath.direction(new Vector2(0, 0), new Vector2(0, -1)), E);
		assertEquals(Math.PI, FenrelorMath.direction(1, 0, 0, 0), E);
		assertEquals(Math.PI / 2, FenrelorMath.fixAngle((float) (-3 * Math.PI / 2)), E);
		assertEquals(10, FenrelorMath.fixAngleDegrees(-350), E);

		// Length 2 at angle π/2 gives the vector (0, 2), and getRadianVector reverses it into
		// (length, angle) = (2, π/2).
		Vector2 grid = FenrelorMath.getGridVector(2, (float) Math.PI / 2);
		assertEquals(0, grid.x, E);
		assertEquals(2, grid.y, E);
		Vector2 radial = FenrelorMath.getRadianVector(grid);
		assertEquals(2, radial.x, E);
		assertEquals(Math.PI / 2, radial.y, E);
		assertEquals(5, FenrelorMath.distance(new Vector2(0, 0), new Vector2(3, 4)), E);
		assertEquals(180, FenrelorMath.toDegrees(FenrelorMath.toRadians(180)), E);
	}

	@Test
	public void angleWindowsReachAcrossZero() {
		// The window from 5.5 to 0.5 wraps past zero, so 0.2 lies inside and 3 outside. Likewise
		// 6.2 and 0.1 are 2π - 6.2 + 0.1 ≈ 0.18 apart across zero, within the 0.3 allowance.
		assertTrue(FenrelorMath.withinTwoAngles(0.2f, 5.5f, 0.5f));
		assertFalse(FenrelorMath.withinTwoAngles(3f, 5.5f, 0.5f));
		assertTrue(FenrelorMath.withinRotationFromDirection(6.2f, 0.1f, 0.3f, 0.3f));
		assertFalse(FenrelorMath.withinRotationFromDirection(1f, 0.1f, 0.3f, 0.3f));
	}

	@Test
	public void segmentsIntersectOnlyWhenTheyCrossOrTouch() {
		// Crossing diagonals count, and so do segments that only share an end point; a segment
		// stopping short of another does not, nor do two parallel ones.
		assertTrue(FenrelorMath.lineSegmentsIntersect(0, 0, 2, 2, 0, 2, 2, 0));
		assertTrue(FenrelorMath.lineSegmentsIntersect(0, 0, 2, 0, 2, 0, 2, 5));
		assertFalse(FenrelorMath.lineSegmentsIntersect(0, 0, 1, 1, 0, 2, 2, 3));
		assertFalse(FenrelorMath.lineSegmentsIntersect(0, 0, 2, 0, 0, 1, 2, 1));
	}

	@Test
	public void coordinatesOnARotatedGrid() {
		// Points are expressed in axes turned by the angle: with the x axis at π/4, (1, 1) lies
		// along it at √2, and (1, -1) lies on the negative y axis at -√2.
		Vector2 quarter = FenrelorMath.getCoordsOnRotatedGrid(new Vector2(0, 0), (float) Math.PI / 2, new Vector2(0, 1));
		assertEquals(1, quarter.x, E);
		assertEquals(0, quarter.y, E);
		Vector2 eighth = FenrelorMath.getCoordsOnRotatedGrid(new Vector2(0, 0), (float) Math.PI / 4, new Vector2(1, 1));
		assertEquals(Math.sqrt(2), eighth.x, E);
		assertEquals(0, eighth.y, E);
		Vector2 behind = FenrelorMath.getCoordsOnRotatedGrid(new Vector2(0, 0), (float) Math.PI / 4, new Vector2(-1, -1));
		assertEquals(-Math.sqrt(2), behind.x, E);
		Vector2 below = FenrelorMath.getCoordsOnRotatedGrid(new Vector2(0, 0), (float) Math.PI / 4, new Vector2(1, -1));
		assertEquals(0, below.x, E);
		assertEquals(-Math.sqrt(2), below.y, E);
	}

	@Test
	public void lineEquationsIntersectIncludingVerticalAndParallelLines() {
		// The line through (0, 1) and (1, 3) has slope 2 and meets y = 4 - x where 2x + 1 = 4 - x,
		// at (1, 3).
		Vector2 p = new LineEquation(new Vector2(0, 1), new Vector2(1, 3))
				.intersectionPointWith(new LineEquation(new Vector2(0, 4), new Vector2(4, 0)));
		assertEquals(1, p.x, E);
		assertEquals(3, p.y, E);

		LineEquation vertical = new LineEquation(new Vector2(2, 0), new Vector2(2, 5));
		// A vertical line has no slope, so the intersection uses its fixed x of 2, and getYByX on
		// it returns Float.MAX_VALUE instead of a y.
		Vector2 q = vertical.intersectionPointWith(new LineEquation(new Vector2(0, 1), 0));
		assertEquals(2, q.x, E);
		assertEquals(1, q.y, E);
		assertEquals(Math.PI / 2, vertical.getDirection(), E);
		assertEquals(Float.MAX_VALUE, vertical.getYByX(3), 0);

		// Two parallel horizontal lines give null instead of a point.
		assertNull(new LineEquation(new Vector2(0, 0), 0).intersectionPointWith(new LineEquation(new Vector2(0, 1), 0)));
		LineEquation rising = new LineEquation(new Vector2(0, 0), new Vector2(1, 1));
		assertTrue(rising.pointAbove(new Vector2(0, 1)));
		assertTrue(rising.pointBelow(new Vector2(1, 0)));
	}
}
