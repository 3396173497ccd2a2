/*
 * Checks Entity's collision, pivot, velocity and lifetime rules against one GameWorld. The helpers
 * build an 8-radius ball and a 100 x 20 floor whose top edge is sticky, and every collision query
 * is handed the same collisions list.
 */
package com.fenrelor.GameEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameWorld;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class EntityTest {
	private final GameWorld world = new GameWorld();
	private final List<Collision> collisions = new ArrayList<Collision>();

	/**
	 * The circle is centred 8 from the top-left, so a ball placed at (x, y) has its centre at (x +
	 * 8, y + 8).
	 */
	private Entity ball(float x, float y) {
		Entity ball = new Entity(world);
		ball.setMask(new Mask(ball, new Vector2(8, 8), 8));
		ball.setPos(x, y, false);
		return ball;
	}

	/** A 100 x 20 floor at (0, 100) whose top edge is sticky and the others normal. */
	private Entity floor() {
		Entity floor = new Entity(world);
		floor.setMask(new Mask(floor));
		// The second list gives each edge's surface type in point order: the top edge is type 1,
		// and the right, bottom and left edges are type 0.
		floor.getMask().addPolygon(Arrays.asList(new Vector2(0, 0), new Vector2(100, 0), new Vector2(100, 20), new Vector2(0, 20)),
				Arrays.asList(1, 0, 0, 0));
		floor.setPos(0, 100, false);
		return floor;
	}

	@Test
	public void aCircleTouchesAPolygonEdgeWithTheEdgeAsCollidee() {
		Entity ball = ball(50, 80);
		Entity floor = floor();
		// At (50, 80) the centre is at y 88 and the circle reaches y 96, which is short of the
		// floor's top at 100.
		assertTrue(ball.collisionsWith(floor, collisions).isEmpty());

		// Tried at (50, 86), the circle reaches y 102 and crosses only the sticky top edge, while
		// the ball itself stays at (50, 80).
		List<Collision> found = ball.collisionsWithAtPos(floor, new Vector2(50, 86), collisions);
		assertEquals(1, found.size());
		assertTrue(found.get(0).getColliderPart() instanceof MaskCircle);
		assertTrue(found.get(0).getCollideePart() instanceof MaskSurface);
		assertEquals(1, found.get(0).getCollideePart().getSurfaceType());
		assertTrue(found.get(0).isPrecise());
		assertEquals(new Vector2(50, 80), ball.getPos(false));

		// Seen from the floor the parts swap sides.
		ball.setPos(50, 86, false);
		Collision reverse = floor.collisionsWith(ball, collisions).get(0);
		assertTrue(reverse.getColliderPart() instanceof MaskSurface);
		assertTrue(reverse.getCollideePart() instanceof MaskCircle);
	}

	@Test
	public void aCircleInsideAPolygonHitsItsAreaAndCirclesMeetByDistance() {
		Entity floor = floor();
		// The centre (48, 110) with radius 8 stays within x 0..100 and y 100..120, so no edge is
		// touched and only the polygon's area is hit.
		List<Collision> inside = ball(40, 102).collisionsWith(floor, collisions);
		assertEquals(1, inside.size());
		assertTrue(inside.get(0).getCollideePart() instanceof MaskPolygon);

		Entity other = ball(60, 80);
		// The centres (53, 88) and (68, 88) are 15 apart, below the two radii of 16. At 43 the gap
		// becomes 17 and nothing is hit.
		assertTrue(ball(45, 80).collisionsWith(other, collisions).size() == 1);
		assertTrue(ball(43, 80).collisionsWith(other, collisions).isEmpty());
		assertTrue(ball(500, 500).collisionsWith(floor, collisions).isEmpty());
	}

	@Test
	public void polygonsMeetThroughTheirEdgesAndPreciseCollisionKeepsOnlyEdges() {
		Entity floor = floor();
		Entity box = new Entity(world);
		// The 30 x 30 box at (-10, 90) spans x -10..20 and y 90..120, so it crosses the floor's
		// left and top edges and also overlaps its area.
		box.setMask(new Mask(box, 30, 30));
		box.setPos(-10, 90, false);
		boolean edgeOnEdge = false, areaFound = false;
		for (Collision collision : box.collisionsWith(floor, collisions)) {
			edgeOnEdge |= collision.getColliderPart() instanceof MaskSurface && collision.getCollideePart() instanceof MaskSurface;
			areaFound |= collision.getColliderPart() instanceof MaskPolygon;
		}
		assertTrue(edgeOnEdge);
		assertTrue(areaFound);

		box.setPreciseCollision(true);
		for (Collision collision : box.collisionsWith(floor, collisions))
			assertFalse(collision.getColliderPart() instanceof MaskPolygon);
		box.setPos(300, 110, false);
		assertTrue(box.collisionsWith(floor, collisions).isEmpty());
	}

	@Test
	public void theMaskTurnsAboutThePivot() {
		Entity bar = new Entity(world);
		bar.setMask(new Mask(bar, 100, 4));
		bar.setPivot(50, 2);
		// The ball's centre (50, -32) is above the unturned bar, which spans y 0..4.
		Entity ball = ball(42, -40);
		assertTrue(ball.collisionsWith(bar, collisions).isEmpty());

		// Turned 90 degrees about the pivot (50, 2), the bar spans x 48..52 and y -48..52.
		bar.setRotation(90);
		assertFalse(ball.collisionsWith(bar, collisions).isEmpty());
		assertEquals(48, bar.getMask().getBoundingRectangle().x, 0.01f);
		assertEquals(100, bar.getMask().getBoundingRectangle().height, 0.01f);
		assertTrue(bar.collidingWithPoint(new Vector2(50, -30), true));
		assertFalse(bar.collidingWithPoint(new Vector2(80, 2), true));

		// An offset polygon keeps its turn, and its edges move with it.
		MaskPolygon polygon = (MaskPolygon) bar.getMask().getParts().get(0);
		// The offset works in the polygon's own frame before the turn, so 10 along local x lands
		// on world y. The first corner moves from (52, -48) to (52, -38).
		polygon.offset(10, 0);
		float[] vertices = polygon.getPolygon().getTransformedVertices();
		assertEquals(52, vertices[0], 0.01f);
		assertEquals(-38, vertices[1], 0.01f);
		List<MaskSurface> edges = polygon.getParts();
		for (int i = 0; i < edges.size(); i++) {
			assertEquals(vertices[2 * i], edges.get(i).getPoint1().x, 0.01f);
			assertEquals(vertices[2 * i + 1], edges.get(i).getPoint1().y, 0.01f);
		}
	}

	@Test
	public void gridAndRadialVelocityAreOneVelocityScaledByTheFrameRate() {
		Entity entity = new Entity(world);
		// Radial velocity is (speed, direction in radians), here 2 straight down.
		entity.setRadialVelocity(2, (float) Math.PI / 2);
		assertEquals(0, entity.getGridVelocity().x, 1e-5f);
		assertEquals(2, entity.getGridVelocity().y, 1e-5f);

		entity.addRadialVelocity(2, 0);
		assertEquals(Math.sqrt(8), entity.getRadialVelocity().x, 1e-5f);
		assertEquals(Math.PI / 4, entity.getRadialVelocity().y, 1e-5f);

		// A zero grid velocity keeps the last direction, and a negative radial speed is kept as
		// given.
		entity.setGridVelocity(0, 0);
		assertEquals(Math.PI / 4, entity.getRadialVelocity().y, 1e-5f);
		entity.setRadialVelocity(-1, 0);
		assertEquals(-1, entity.getRadialVelocity().x, 0);
		assertEquals(-1, entity.getGridVelocity().x, 1e-5f);

		// At 30 fps each move counts double, so a velocity of (3, 1) moves the entity by (6, 2).
		world.setFPS(30);
		entity.setGridVelocity(3, 1);
		entity.moveByVelocity();
		assertEquals(new Vector2(6, 2), entity.getPos(false));
		assertEquals(2, entity.getScaledRadialVelocity().x / entity.getRadialVelocity().x, 1e-5f);
	}

	@Test
	public void thePivotIsRelativeToTheTopLeftWhichStaysWhenThePivotMoves() {
		Entity entity = new Entity(world);
		entity.setPos(10, 20, false);
		entity.setPivot(8, 8);
		assertEquals(new Vector2(18, 28), entity.getPos(true));
		entity.setPos(new Vector2(100, 100), true);
		assertEquals(new Vector2(92, 92), entity.getPos(false));
		// getPos hands back a copy, so changing it leaves the entity where it was.
		entity.getPos(false).add(5, 5);
		assertEquals(new Vector2(92, 92), entity.getPos(false));
		// addRotation takes radians, while getRotation reports degrees.
		entity.addRotation((float) Math.PI);
		assertEquals(180, entity.getRotation(), 1e-3f);
	}

	@Test
	public void deactivatingDestroysOnlyWhenAskedTo() {
		Entity kept = new Entity(world), dropped = new Entity(world);
		world.createEntity(kept);
		world.createEntity(dropped);
		// Only the entity set to be destroyed when inactive stops existing once it is deactivated.
		dropped.setDestroyOnInactive(true);
		kept.setActive(false);
		dropped.setActive(false);
		assertTrue(kept.exists());
		assertFalse(dropped.exists());
		assertSame(kept, kept.setWithinRegion(false));
	}
}
