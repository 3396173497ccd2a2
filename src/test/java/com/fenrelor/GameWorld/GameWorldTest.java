/*
 * Drives a GameWorld with a 400 by 240 renderer, running each test body through GLTestApp.run on
 * the GL thread. Probe entities record what the world hands them: updates, creations, animation
 * ends, input lists and setter values. Assertions therefore read the world's effect from probe
 * fields rather than from the world. The tests cover the creation queue and depth order,
 * region-limited updating, the following view, and the camera matrix shared by all batches. They
 * also cover sprite tinting and strip cutting, input routing from InputHandler, and building and
 * restarting a level from a file.
 */
package com.fenrelor.GameWorld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GLTestApp;
import com.fenrelor.GameEngine.BackgroundTemplate;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.MusicTemplate;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.Helpers.InputHandler;
import com.fenrelor.Utils.Pair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class GameWorldTest {
	/** Records what the world does to it; its setters are the ones the probe level calls. */
	public static class Probe extends Entity {
		/**
		 * updates rises once per world update that reaches this probe, creations once per onCreate
		 * call, and animationEnds once per finished animation cycle.
		 */
		public int updates, creations, animationEnds, count;
		public float speed;
		public boolean flag;
		public Vector2 target;
		public List<Vector2> path;
		public Sprite picture;
		public List<List<Object>> rows;
		public List<TouchEvent> touches = new ArrayList<TouchEvent>();
		public TouchEvent.Type firstTouchType;
		public List<Integer> keysFirstDown = new ArrayList<Integer>(), keysDown = new ArrayList<Integer>();

		/**
		 * Each probe gets a 10 by 10 mask at construction; the level file can tag the edges of
		 * this mask with surface types, which the level test reads back.
		 */
		public Probe(GameWorld world) {
			super(world);
			setMask(new Mask(this, 10, 10));
		}

		@Override
		public void update(float delta, List<TouchEvent> touchEventList, List<Character> typed, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
			// The Entity update runs first so its own per-frame work still happens, then each list
			// is copied so the fields keep a snapshot of what this frame delivered.
			super.update(delta, touchEventList, typed, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
			updates++;
			touches = new ArrayList<TouchEvent>(touchEventList);
			// The type is captured now because the TouchEvent object keeps changing across frames:
			// the input test sees TOUCH_UP here while the same object later reads DEAD.
			firstTouchType = touches.isEmpty() ? null : touches.get(0).type;
			this.keysFirstDown = new ArrayList<Integer>(keysFirstDown);
			this.keysDown = new ArrayList<Integer>(keysDown);
		}

		@Override
		public void onCreate() {
			creations++;
		}

		@Override
		protected void animationEnd() {
			animationEnds++;
		}

		/**
		 * The level test expects an int, a float, a boolean, a Vector2, a list of points, a Sprite
		 * and nested rows to arrive through these setters intact.
		 */
		public void setCount(int count) { this.count = count; }
		public void setSpeed(float speed) { this.speed = speed; }
		public void setFlag(boolean flag) { this.flag = flag; }
		public void setTarget(Vector2 target) { this.target = target; }
		public void setPath(List<Vector2> path) { this.path = path; }
		public void setPicture(Sprite picture) { this.picture = picture; }
		public void setRows(List<List<Object>> rows) { this.rows = rows; }
	}

	private GameWorld world;

	/** A world with a 400 x 240 view at the origin. */
	private GameWorld world() {
		GameWorld world = new GameWorld();
		world.setRenderer(new GameRenderer(world, 400, 240));
		// Centring the camera at half the view size puts the view's corner at the origin, so the
		// view spans 0 to 400 by 0 to 240.
		world.setCamPos(new Vector2(200, 120));
		return world;
	}

	/**
	 * Builds a probe at a position and depth without adding it to the world; each test decides
	 * when to call createEntity.
	 */
	private Probe probe(float x, float y, int depth) {
		Probe probe = new Probe(world);
		probe.setPos(x, y, false);
		probe.setDepth(depth);
		return probe;
	}

	@Test
	public void createdEntitiesJoinBetweenUpdatesInDepthOrderAndDestroyedOnesLeave() throws Exception {
		GLTestApp.run(new Runnable() {
			public void run() {
				world = world();
				Probe back = probe(0, 0, -5), middle = probe(0, 0, 3), front = probe(0, 0, 9);
				// Created out of depth order on purpose: after the first update the list must come
				// back sorted by ascending depth, -5, 3, 9.
				world.createEntity(front);
				world.createEntity(back);
				world.createEntity(middle);
				// onCreate has already run at createEntity, yet the entity list stays empty until
				// the next update adds the queued entities.
				assertEquals(1, front.creations);
				assertTrue(world.getEntityList().isEmpty());

				world.update(1 / 60f);
				assertEquals(Arrays.asList(back, middle, front), world.getEntityList());
				// A depth change takes effect at the next update, which re-sorts the list: middle
				// at 20 moves after front at 9.
				middle.setDepth(20);
				world.update(1 / 60f);
				assertEquals(Arrays.asList(back, front, middle), world.getEntityList());

				// destroy removes back at the next update, and creating front again while it
				// already exists does not add a second copy.
				back.destroy();
				world.createEntity(front);
				world.update(1 / 60f);
				assertEquals(Arrays.asList(front, middle), world.getEntityList());
				// Queuing back twice still yields one entry, and addEntities alone inserts it in
				// depth order without a full update.
				world.createEntity(back);
				world.createEntity(back);
				world.addEntities();
				assertEquals(Arrays.asList(back, front, middle), world.getEntityList());

				// After preventCreation the queued probe never joins, so the list keeps three
				// entities; clear then empties it and the removed entities stop existing.
				world.createEntity(probe(0, 0, 0));
				world.preventCreation();
				world.addEntities();
				assertEquals(3, world.getEntityList().size());
				world.clear();
				assertTrue(world.getEntityList().isEmpty());
				assertFalse(front.exists());
			}
		});
	}

	@Test
	public void onlyActiveEntitiesWithinTheRegionOrForcedAreUpdatedAndAnimated() throws Exception {
		GLTestApp.run(new Runnable() {
			public void run() {
				world = world();
				// With regions on, only entities inside the region around the view are updated
				// unless forced; x = 2000 lies outside a view that ends at 400.
				world.setUsingRegions(true);
				Probe near = probe(100, 100, 0), far = probe(2000, 100, 0), forced = probe(2000, 100, 0), asleep = probe(100, 100, 0), lost = probe(2000, 100, 0);
				forced.setForceUpdate(true);
				asleep.setActive(false);
				lost.setDestroyOnInactive(true);
				// Three frames at animation speed 30 over six updates of 1/60 s advance 30 × 6/60
				// = 3 frames, so the animation wraps exactly once and ends on frame 0.
				Pixmap pixmap = new Pixmap(30, 10, Pixmap.Format.RGBA8888);
				near.setSprite(new Sprite(new Texture(pixmap), 3));
				// The pixmap can be disposed once the Texture is built from it, since libGDX
				// uploads the pixels into the texture.
				pixmap.dispose();
				near.setAnimationSpeed(30);
				for (Probe probe : Arrays.asList(near, far, forced, asleep, lost))
					world.createEntity(probe);
				world.addEntities();

				for (int i = 0; i < 6; i++)
					world.update(1 / 60f);
				assertEquals(6, near.updates);
				assertEquals(1, near.animationEnds);
				assertEquals(0, near.getFrame());
				// far is neither updated nor within the region, and forced updates anyway. The
				// inactive probe is skipped, and lost is destroyed and dropped because
				// destroyOnInactive was set.
				assertEquals(0, far.updates);
				assertFalse(far.isWithinRegion());
				assertEquals(6, forced.updates);
				assertEquals(0, asleep.updates);
				assertFalse(lost.exists());
				assertFalse(world.getEntityList().contains(lost));
				// The active list ends up holding exactly the two entities that were updated.
				assertEquals(Arrays.asList(near, forced), world.getActiveEntityList());

				// The region reaches past the view: x = -300 still counts as inside, and x = -500
				// does not. A span crossing the view counts as inside even though both ends lie
				// far out, while a strip at x -1000 to -900 is outside.
				assertFalse(world.outsideRegion(new Vector2(-300, 0)));
				assertTrue(world.outsideRegion(new Vector2(-500, 0)));
				assertFalse(world.outsideRegion(-1000, 100, 1000, 100));
				assertTrue(world.outsideRegion(-1000, -1000, -900, 1000));
			}
		});
	}

	@Test
	public void theViewFollowsItsEntityWithinItsBounds() throws Exception {
		GLTestApp.run(new Runnable() {
			public void run() {
				world = world();
				Probe followed = probe(1000, 500, 0);
				// The camera centres on the position plus the pivot: 1000 + 5 and 500 + 5 give
				// (1005, 505).
				followed.setPivot(5, 5);
				world.createEntity(followed);
				world.setViewEntity(followed);
				world.update(1 / 60f);
				assertEquals(new Vector2(1005, 505), world.getCamPos(true));

				// With a maximum view velocity of 5, one update moves the camera only from 1005 to
				// 1010, not all the way to 1105.
				followed.setMaxViewVelocity(5);
				followed.setPos(1100, 505, false);
				world.update(1 / 60f);
				assertEquals(1010, world.getCamPos(true).x, 0.01f);

				// Bounds keep the whole 400 by 240 view inside the rectangle, so the centre is
				// clamped to 1000 - 200 = 800 and 600 - 120 = 480.
				world.setViewBounds(new Rectangle(0, 0, 1000, 600));
				world.update(1 / 60f);
				assertEquals(new Vector2(800, 480), world.getCamPos(true));
				// Without a view entity the bounds still apply: centre (50, 50) is pushed up to
				// (200, 120), the smallest centre whose view stays inside bounds starting at the
				// origin.
				world.setViewEntity(null);
				world.setCamPos(new Vector2(50, 50));
				world.update(1 / 60f);
				assertEquals(new Vector2(200, 120), world.getCamPos(true));
			}
		});
	}

	/** Every batch of the renderer draws with the same camera matrix. */
	private static void assertOneView(GameRenderer renderer) {
		float[] matrix = renderer.getBatcher().getProjectionMatrix().val;
		// Zero tolerance, so the polygon and shape batches must hold exactly the sprite batch's
		// matrix, not just a close copy.
		assertArrayEquals(matrix, renderer.getPolyBatch().getProjectionMatrix().val, 0);
		assertArrayEquals(matrix, renderer.getShapeRenderer().getProjectionMatrix().val, 0);
	}

	@Test
	public void theBatchesFollowTheCameraAndASmoothResizeEndsAtItsSize() throws Exception {
		GLTestApp.run(new Runnable() {
			public void run() {
				world = world();
				GameRenderer renderer = world.getRenderer();
				renderer.setCamPos(new Vector2(300, 200));
				assertOneView(renderer);
				renderer.translateCamPos(new Vector2(5, 5));
				assertOneView(renderer);

				// A transition given 4 is rendered for five frames and must end at exactly the
				// target size. An orthographic projection maps the view width onto -1 to 1, so an
				// 800 wide view gives an x scale of 2 / 800.
				renderer.smoothViewSizeTransition(800, 480, 4);
				for (int i = 0; i < 5; i++)
					renderer.render(1 / 60f, 0);
				assertEquals(new Vector2(800, 480), renderer.getDimensions());
				assertEquals(2 / 800f, renderer.getBatcher().getProjectionMatrix().val[Matrix4.M00], 1e-7f);
				assertOneView(renderer);

				// The absolute variant also moves the camera along with the size change, here to
				// (100, 50).
				renderer.smoothViewSizeTransitionAbsolute(400, 240, 2, 100, 50);
				for (int i = 0; i < 3; i++)
					renderer.render(1 / 60f, 0);
				assertEquals(new Vector2(400, 240), renderer.getDimensions());
				assertEquals(new Vector2(100, 50), renderer.getCamPos(true));
				// Rotation must reach all three batches, just like translation and resizing.
				renderer.rotateCam(30);
				assertOneView(renderer);
			}
		});
	}

	@Test
	public void tintedDrawsPutTheBatchColourBackAndAVerticalStripIsCutIntoRows() throws Exception {
		GLTestApp.run(new Runnable() {
			public void run() {
				world = world();
				GameRenderer renderer = world.getRenderer();
				Pixmap pixmap = new Pixmap(10, 30, Pixmap.Format.RGBA8888);
				Texture texture = new Texture(pixmap);
				pixmap.dispose();
				Sprite sprite = new Sprite(texture, 1);
				SpriteBatch batch = renderer.getBatcher();
				batch.begin();
				// Each tinted or faded draw must restore the batch colour to white, or every later
				// draw in the same batch would inherit the tint.
				sprite.draw(0, 0, 0, 1, 1, 0, 0, 0, Color.RED, renderer);
				assertEquals(Color.WHITE, batch.getColor());
				sprite.drawAbsolute(0, 0, 0, 1, 1, 0, 0, 0, 0.5f, renderer);
				assertEquals(Color.WHITE, batch.getColor());
				sprite.drawAbsolute(0, 0, 0, 1, 1, 0, 0, 0, Color.RED, renderer);
				assertEquals(Color.WHITE, batch.getColor());
				sprite.drawTiled(0, 0, 0, 20, 20, Color.RED, renderer);
				assertEquals(Color.WHITE, batch.getColor());
				batch.end();

				// A vertical strip of 3 frames from a 10 by 30 texture gives 10 by 10 frames.
				// Frame 2 covers v from 2/3 to 1, whichever way round the region stores v and v2.
				Sprite strip = new Sprite(new TextureRegion(texture), 3, true);
				assertEquals(10, strip.getWidth());
				assertEquals(10, strip.getHeight());
				TextureRegion last = strip.getTextureRegion(2);
				assertEquals(2 / 3f, Math.min(last.getV(), last.getV2()), 1e-6f);
				assertEquals(1, Math.max(last.getV(), last.getV2()), 1e-6f);
				texture.dispose();
			}
		});
	}

	@Test
	public void inputHandlerEventsReachEntitiesAsTouchEventsThatLiveUntilRelease() throws Exception {
		GLTestApp.run(new Runnable() {
			public void run() {
				world = world();
				world.setCamPos(new Vector2(300, 120));
				Probe probe = probe(100, 100, 0);
				world.createEntity(probe);
				world.addEntities();
				// Screen pixels are scaled by the window width over the 400 wide view, so a touch
				// at 40 × scale arrives as view point 40.
				InputHandler input = new InputHandler(world, 1, 1);
				float scale = Gdx.graphics.getWidth() / 400f;

				input.touchDown((int) (40 * scale), (int) (50 * scale), 0, 0);
				input.keyDown(Input.Keys.A);
				world.update(1 / 60f);
				TouchEvent touch = probe.touches.get(0);
				assertEquals(TouchEvent.Type.TOUCH_DOWN, probe.firstTouchType);
				assertEquals(new Vector2(40, 50), touch.startPointOnScreen);
				// The world point adds the view offset: a view centred at x = 300 starts at 100,
				// so screen x 40 maps to world x 140, while y 50 is unchanged.
				assertEquals(new Vector2(140, 50), touch.point);
				assertEquals(Arrays.asList(Input.Keys.A), probe.keysFirstDown);

				// A press held into the next frame arrives as TOUCH_STILL, and a held key drops
				// out of keysFirstDown but stays in keysDown.
				world.update(1 / 60f);
				assertEquals(TouchEvent.Type.TOUCH_STILL, probe.firstTouchType);
				assertTrue(probe.keysFirstDown.isEmpty());
				assertEquals(Arrays.asList(Input.Keys.A), probe.keysDown);

				input.touchDragged((int) (80 * scale), (int) (50 * scale), 0);
				input.keyUp(Input.Keys.A);
				world.update(1 / 60f);
				// The drag updates the same TouchEvent object rather than delivering a new one.
				assertSame(touch, probe.touches.get(0));
				assertEquals(TouchEvent.Type.TOUCH_DRAG, probe.firstTouchType);
				assertEquals(new Vector2(80, 50), touch.pointOnScreen);
				assertTrue(probe.keysDown.isEmpty());

				// The release arrives once as TOUCH_UP; afterwards the object reads DEAD and the
				// following frame carries no touches.
				input.touchUp((int) (80 * scale), (int) (50 * scale), 0, 0);
				world.update(1 / 60f);
				assertEquals(TouchEvent.Type.TOUCH_UP, probe.firstTouchType);
				assertEquals(TouchEvent.Type.DEAD, touch.type);
				world.update(1 / 60f);
				assertTrue(probe.touches.isEmpty());

				// A press that moves before the next frame still comes as a press, at its latest point.
				input.touchDown((int) (40 * scale), (int) (50 * scale), 0, 0);
				input.touchDragged((int) (60 * scale), (int) (50 * scale), 0);
				world.update(1 / 60f);
				assertEquals(TouchEvent.Type.TOUCH_DOWN, probe.firstTouchType);
				assertEquals(new Vector2(60, 50), probe.touches.get(0).pointOnScreen);
				world.update(1 / 60f);
				assertEquals(TouchEvent.Type.TOUCH_STILL, probe.firstTouchType);
			}
		});
	}

	@Test
	public void aLevelFileBuildsItsEntitiesBackgroundsAndMusicAndRestartsFromIt() throws Exception {
		GLTestApp.run(new Runnable() {
			public void run() {
				world = world();
				Pixmap pixmap = new Pixmap(8, 8, Pixmap.Format.RGBA8888);
				BackgroundTemplate picture = new BackgroundTemplate(new Texture(pixmap), 1);
				pixmap.dispose();
				MusicTemplate music = new MusicTemplate(Gdx.files.internal("levels/probe.ple"));
				// Each list names objects the level file can refer to, and the classes list gives
				// their types in the same order, so the name blue maps to the integer 7.
				List<List<Pair<String, ?>>> lists = new ArrayList<List<Pair<String, ?>>>();
				lists.add(new ArrayList<Pair<String, ?>>(Arrays.asList(new Pair<String, Object>("probeBackground", picture))));
				lists.add(new ArrayList<Pair<String, ?>>(Arrays.asList(new Pair<String, Object>("probeMusic", music))));
				lists.add(new ArrayList<Pair<String, ?>>(Arrays.asList(new Pair<String, Object>("blue", 7))));
				List<Class<?>> classes = new ArrayList<Class<?>>(Arrays.<Class<?>>asList(BackgroundTemplate.class, MusicTemplate.class, Integer.class));

				world.load(Gdx.files.internal("levels/probe.ple"), classes, lists);
				world.addEntities();
				List<Entity> entities = world.getEntityList();
				assertEquals(2, entities.size());
				// The entity list is in depth order, so the probe at depth 4 sits at index 1,
				// after one other entity the level creates.
				Probe first = (Probe) entities.get(1);
				assertEquals(new Vector2(10, 20), first.getPos(false));
				assertEquals(4, first.getDepth());
				assertEquals(7, first.count);
				assertEquals(1.5f, first.speed, 0);
				assertTrue(first.flag);
				assertEquals(new Vector2(4, 5), first.target);
				assertEquals(Arrays.asList(new Vector2(1, 2), new Vector2(3, 4)), first.path);
				assertSame(picture, first.picture);
				assertEquals(Arrays.asList(Arrays.<Object>asList(1, 0.5f), Arrays.<Object>asList(2)), first.rows);
				// The level tags the first four edges of the probe's first mask polygon with 2, 0,
				// 7, 0; the 7 comes from the name blue.
				List<MaskSurface> edges = first.getMask().getSurfacesOfPolygon().get(0);
				assertEquals(2, edges.get(0).getSurfaceType());
				assertEquals(0, edges.get(1).getSurfaceType());
				assertEquals(7, edges.get(2).getSurfaceType());
				assertEquals(0, edges.get(3).getSurfaceType());
				// The level's music is handed over through musicToLoad, and its background keeps
				// the template, offset and alpha the file gives.
				assertSame(music, world.musicToLoad);
				assertSame(picture, world.getBackgrounds().get(0).getTemplate());
				assertEquals(new Vector2(5, 6), world.getBackgrounds().get(0).getOffset());
				assertEquals(0.5f, world.getBackgrounds().get(0).getAlpha(), 0);

				// restartLevel rebuilds from the same file: new probes replace the old ones, which
				// stop existing. The background is not duplicated, and the cleared musicToLoad
				// stays null.
				world.musicToLoad = null;
				world.restartLevel();
				assertEquals(2, world.getEntityList().size());
				assertNotSame(first, world.getEntityList().get(1));
				assertFalse(first.exists());
				assertEquals(1, world.getBackgrounds().size());
				assertEquals(null, world.musicToLoad);
			}
		});
	}
}
