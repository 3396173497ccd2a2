/*
 * Tests Wall and Particle on a bare DribbleWorld. The wall tests build a quadrilateral ramp and
 * probe it with small masked entities through collisionsWith. The particle tests step an entity
 * one update at a time and check position, scale, alpha and existence against the update count.
 */
package com.tellabex.GameObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskSurface;
import com.tellabex.GameEngine.WallMaskSurface;
import com.tellabex.GameWorld.DribbleWorld;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class WallParticleTest {
	private final DribbleWorld world = new DribbleWorld();
	private final List<Collision> collisions = new ArrayList<Collision>();

	/**
	 * The box around these points spans x 100..300 and y 200..340. getPos(false) is therefore its
	 * corner (100, 200), and getPos(true) is its centre (200, 270).
	 */
	private Wall ramp() {
		Wall wall = new Wall(world);
		wall.setAbsolutePolygonDefinition(new ArrayList<Vector2>(Arrays.asList(
				new Vector2(100, 300), new Vector2(300, 200), new Vector2(300, 340), new Vector2(100, 340))));
		// Edge 0 is the slope from (100, 300) to (300, 200). The collision test later reads type 6
		// back through getCollideePart.
		wall.getMask().getSurfacesOfPolygon().get(0).get(0).setSurfaceType(6);
		return wall;
	}

	private Entity ball(float x, float y) {
		Entity ball = new Entity(world);
		ball.setMask(new Mask(ball, new Vector2(8, 8), 8));
		ball.setPos(x, y, false);
		return ball;
	}

	@Test
	public void aWallIsItsPolygonOfWallEdgesAndCollidesWhereItIs() {
		Wall wall = ramp();
		assertEquals(new Vector2(100, 200), wall.getPos(false));
		assertEquals(new Vector2(200, 270), wall.getPos(true));
		List<MaskSurface> edges = wall.getMask().getSurfacesOfPolygon().get(0);
		assertEquals(4, edges.size());
		assertTrue(edges.get(0) instanceof WallMaskSurface);
		assertEquals(0.5f, ((WallMaskSurface) edges.get(3)).getSlimeMovementSpeed(), 0);
		assertTrue(wall.isSolid());
		assertFalse(new Water(world).isSolid());

		// The slope's top is at y 250 halfway along; above the low end there is nothing.
		assertTrue(ball(192, 220).collisionsWith(wall, collisions).isEmpty());
		assertEquals(6, ball(192, 238).collisionsWith(wall, collisions).get(0).getCollideePart().getSurfaceType());
		assertTrue(ball(110, 270).collisionsWith(wall, collisions).isEmpty());

		// Every vertex shifts by (10, -30), so (300, 200) becomes (310, 170). The raised slope now
		// reaches the ball that missed it before.
		wall.movePos(10, -30);
		assertEquals(new Vector2(310, 170), wall.getAbsolutePolygonDefinition().get(1));
		assertFalse(ball(192, 220).collisionsWith(wall, collisions).isEmpty());
	}

	@Test
	public void aParticleFallsShrinksAndFadesOverItsTimeThenDies() {
		Particle particle = new Particle(world);
		particle.setAffectedByGravity(true);
		particle.setGravity(0.5f);
		particle.setRadialVelocity(2, 0);
		particle.setTimed(true);
		particle.setMaxTime(10);
		particle.setShrinking(true);
		particle.setFading(true);
		world.createEntity(particle);

		// Each update adds 0.5 to the downward speed before moving, and x moves 2 per update.
		// After five updates, x is 10 and y is 0.5 × 15 = 7.5.
		for (int i = 0; i < 5; i++)
			update(particle);
		assertEquals(10, particle.getPos(false).x, 1e-4f);
		assertEquals(0.5f * (1 + 2 + 3 + 4 + 5), particle.getPos(false).y, 1e-4f);
		// Timing counts updates against maxTime 10, so halfway through, scale and alpha are both
		// 0.5. The particle still exists after nine updates and is gone after the tenth.
		assertEquals(0.5f, particle.getScale(), 1e-4f);
		assertEquals(0.5f, particle.getAlpha(), 1e-4f);
		for (int i = 0; i < 4; i++)
			update(particle);
		assertTrue(particle.exists());
		update(particle);
		assertFalse(particle.exists());

		Particle pooled = new Particle(world);
		pooled.setTimed(true);
		pooled.setMaxTime(10);
		pooled.setShrinking(true);
		pooled.setShrinkEffect(Particle.ShrinkEffect.FADEINOUT);
		for (int i = 0; i < 5; i++)
			update(pooled);
		assertEquals(1, pooled.getScale(), 1e-4f);
		// resetTimer restarts the count. One update of ten then gives a FADEINOUT scale of 0.2.
		pooled.resetTimer();
		update(pooled);
		assertEquals(0.2f, pooled.getScale(), 1e-4f);
	}

	@Test
	public void aParticleDiesInsideASolidWallOfAClassItCollidesWith() {
		Wall wall = ramp();
		Water water = new Water(world);
		water.setAbsolutePolygonDefinition(Arrays.asList(new Vector2(0, 0), new Vector2(50, 0), new Vector2(50, 50), new Vector2(0, 50)));
		world.createEntity(wall);
		world.createEntity(water);
		world.addEntities();

		Particle splash = new Particle(world);
		splash.addCollideEntity(Wall.class);
		splash.setPos(20, 20, false);
		world.createEntity(splash);
		// At (20, 20) the splash sits inside the water square, but it only collides with Wall, so
		// it survives. At (200, 300) it lies below the slope, whose top is 250 at that x, and
		// above the bottom edge at 340, so it is inside the wall and dies.
		update(splash);
		assertTrue(splash.exists());
		splash.setPos(200, 300, false);
		update(splash);
		assertFalse(splash.exists());
	}

	private void update(Entity entity) {
		// Every step uses a delta of 1/60 s, and null for each of the other arguments.
		entity.update(1 / 60f, null, null, null, null, null, null);
	}
}
