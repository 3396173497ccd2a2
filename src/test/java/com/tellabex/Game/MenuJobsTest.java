package com.tellabex.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.fenrelor.GLTestApp;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameWorld.GameRenderer;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleSkins;
import com.tellabex.GameObjects.Dribble;
import com.tellabex.GameObjects.GumballMachine;
import com.tellabex.GameObjects.Menus.LevelSelectMenu;
import com.tellabex.GameObjects.Menus.Menu;
import com.tellabex.GameObjects.Menus.OptionsMenu;
import com.tellabex.GameObjects.Menus.SkinSelectMenu;
import com.tellabex.GameObjects.Menus.SkinUnlockMenu;
import com.tellabex.GameObjects.Menus.TitleMenu;
import com.tellabex.GameObjects.Menus.WorldSelectMenu;
import com.tellabex.GameObjects.Slideshow;
import com.tellabex.GameWorld.DribbleRenderer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Test;

/**
 * Jobs 1 to 7 of the plan (start, title, world select, level select, options, skin select, skin
 * unlock), played with touches as a player would. The view is 400 x 240 units; menus take input
 * only once their opening animation is over, so every step waits for the menu it expects.
 */
public class MenuJobsTest {
	private PlayerSession s;

	// Job 1: the splash shows while the textures load, holds 2 s, then the title menu comes.
	@Test
	public void startShowsTheLoadingSplashThenTheTitle() throws Exception {
		// A start as in a new process: the old game stops, its assets are dropped (not disposed:
		// DribbleSkins keeps drawing the sprites it copied) and the renderer forgets that it
		// showed the splash once.
		GLTestApp.start(new ApplicationAdapter() {
		});
		final Set<Float> progress = new HashSet<>(); // seen while the splash shows
		final double[] time = {0, 0}; // of the last frame with the splash, of the first after it
		GLTestApp.call(() -> {
			AssetLoader.assetManager = null;
			AssetLoader.loaded = false;
			Field splashShown = DribbleRenderer.class.getDeclaredField("initialLoad");
			splashShown.setAccessible(true);
			splashShown.set(null, false);
			Gdx.app.postRunnable(new Runnable() { // runs after each frame until the game is in
				public void run() {
					if (AssetLoader.loaded) {
						time[1] = System.nanoTime() / 1e9;
						return;
					}
					if (AssetLoader.assetManager != null && AssetLoader.assetManager.getProgress() < 1) {
						progress.add(AssetLoader.assetManager.getProgress());
						time[0] = System.nanoTime() / 1e9;
					}
					Gdx.app.postRunnable(this);
				}
			});
			return null;
		});
		s = PlayerSession.start();
		assertTrue("the textures load over many frames behind the splash", s.onGameThread(() -> progress.size()) > 10);
		assertTrue("the splash holds 2 s once they are in", s.onGameThread(() -> time[1] - time[0]) >= 1.9);
		ready(TitleMenu.class);
	}

	// Job 2: a tap on the title goes to world select; ESC quits.
	@Test
	public void titleTapGoesToWorldSelectAndEscapeQuits() throws Exception {
		s = PlayerSession.start();
		toWorldSelect();
		assertNull(the(TitleMenu.class));

		// Gdx.app.exit() would close the shared test window, so the game gets an Application that
		// passes everything on to the real one but only records exit.
		final Application real = s.onGameThread(() -> Gdx.app);
		final boolean[] exited = {false};
		GLTestApp.run(() -> Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
				new Class<?>[]{Application.class}, (proxy, method, args) -> {
					if (!method.getName().equals("exit"))
						return method.invoke(real, args);
					exited[0] = true;
					return null;
				}));
		try {
			s.key(Input.Keys.ESCAPE);
			s.frames(2);
			assertTrue("ESC asks the application to exit", s.onGameThread(() -> exited[0]));
		} finally {
			GLTestApp.run(() -> Gdx.app = real);
		}
	}

	// Job 2: left idle for 90 s, the title plays the opening slideshow; a tap during a slide
	// ends it, and the title is back, taking taps again.
	@Test
	public void idleTitlePlaysTheSlideshowThatATapEnds() throws Exception {
		s = PlayerSession.start();
		ready(TitleMenu.class);
		s.frames(180 * 30 - 100);
		assertNull("not before the 90 s are up", the(Slideshow.class));
		s.waitUntil(() -> find(Slideshow.class) != null);
		s.frames(60); // into the first slide's hold
		s.tap(200, 120);
		s.waitUntil(() -> find(Slideshow.class) == null);
		s.frames(60);
		assertNull("the tap that ends the slides does not leave the title", the(WorldSelectMenu.class));
		tap(WorldSelectMenu.class);
	}

	// Job 3: the next world is locked (drawn with the lock; a tap does nothing); swiping back to
	// the first, a tap opens its level select.
	@Test
	public void worldSelectSwipesAndOpensAnOpenWorld() throws Exception {
		s = PlayerSession.start();
		toWorldSelect();
		Spy lock = spy("spriteLockedWorld");
		swipeLeft();
		assertEquals(1, world());
		assertTrue("world 2 is shown locked", drawn(lock, 200));
		s.tap(200, 120);
		s.frames(40);
		assertNull("a locked world does not open", the(LevelSelectMenu.class));
		swipeRight();
		assertEquals(0, world());
		assertFalse("world 1 is open", drawn(lock, 200));
		tap(LevelSelectMenu.class);
	}

	// Job 3: the carousel wraps round the 7 worlds, a world the saved progress opened opens, and
	// Back goes to the title.
	@Test
	public void worldCarouselWrapsOpensUnlockedWorldsAndGoesBack() throws Exception {
		s = PlayerSession.start();
		setPrefs(p -> p.putBoolean("level 4", true)); // level 2-1 open
		toWorldSelect();
		swipeRight();
		assertEquals("left of world 1 is world 7", 6, world());
		swipeLeft();
		swipeLeft();
		tap(LevelSelectMenu.class);
		assertEquals(1, world());
		tapButton(1, WorldSelectMenu.class);
		tapButton(1, TitleMenu.class);
	}

	// Job 3: a drag released exactly one slot over brings that world in, as any longer one does.
	@Test
	public void aDragOfExactlyOneSlotSelectsTheNextWorld() throws Exception {
		s = PlayerSession.start();
		setPrefs(p -> p.putBoolean("level 4", true));
		toWorldSelect();
		s.swipe(300, 120, 250, 120, 200, 120, 150, 120, 100, 120); // 200 units, half the view
		s.frames(60);
		assertEquals(1, world());
		tap(LevelSelectMenu.class);
	}

	// Jobs 3 and 4: a slow drag a little over one slot, that slides back onto that slot, wraps
	// round the worlds and the levels at both ends as a quick one does.
	@Test
	public void aSlowDragPastASlotWrapsRoundAtBothEnds() throws Exception {
		s = PlayerSession.start();
		toWorldSelect();
		slowDrag(80, 310);
		assertEquals("left of world 1 is world 7", 6, world());
		slowDrag(310, 80);
		assertEquals(0, world());
		tap(LevelSelectMenu.class);
		slowDrag(80, 310);
		assertEquals(3, level());
		slowDrag(310, 80);
		assertEquals(0, level());
	}

	// Job 3: a quick swipe, whose first move comes before the game's next frame, slides the strip
	// and does not open the world under the finger.
	@Test
	public void aSwipeThatMovesBeforeTheNextFrameSlidesTheWorlds() throws Exception {
		s = PlayerSession.start();
		toWorldSelect();
		GLTestApp.run(() -> {
			s.touchNow(0, 300, 120, 0);
			s.touchNow(1, 250, 120, 0);
		});
		s.frames(1);
		for (int x = 200; x >= 110; x -= 45)
			s.touch(1, x, 120, 0);
		s.touch(2, 110, 120, 0);
		settled();
		assertEquals(1, world());
		assertNull(the(LevelSelectMenu.class));
	}

	// Job 4: a tap on the open first level shows the loading screen, then the level plays.
	@Test
	public void levelSelectStartsAnOpenLevel() throws Exception {
		s = PlayerSession.start();
		setPrefs(p -> p.putBoolean("Seen First Cutscene", true));
		toWorldSelect();
		tap(LevelSelectMenu.class);
		Spy loading = spy("spriteLoading");
		s.tap(200, 120);
		s.waitUntil(() -> s.world().isLoading() && find(Menu.class) == null);
		assertTrue("the loading screen shows", drawn(loading, 200));
		s.waitUntil(() -> !s.world().isLoading() && find(Dribble.class) != null);
		assertEquals(0, world() * 4 + level());
	}

	// Job 4: the golden-gumball mark of each level comes from "golden <world * 4 + level>",
	// locked levels are drawn locked and do not start, and Back goes to world select.
	@Test
	public void levelCarouselShowsGoldenMarksAndLocks() throws Exception {
		s = PlayerSession.start();
		setPrefs(p -> {
			p.putBoolean("level 4", true); // levels 2-1 and 2-2 open
			p.putBoolean("level 5", true);
			p.putBoolean("golden 4", true); // 2-1's golden gumball
			p.putBoolean("golden 1", true); // 1-2's and 1-3's, not world 2's
			p.putBoolean("golden 2", true);
		});
		toWorldSelect();
		swipeLeft();
		tap(LevelSelectMenu.class);
		Spy golden = spy("spriteGoldenGumballUI"), missing = spy("spriteGoldenGumballMissing"), lock = spy("spriteLockedWorld");
		assertTrue("2-1 has its golden gumball", drawn(golden, 200) && !drawn(missing, 200));
		assertTrue("2-2, next on the right, has not", drawn(missing, 400) && !drawn(golden, 400));
		swipeLeft();
		assertEquals(1, level());
		swipeLeft();
		assertEquals(2, level());
		assertTrue("2-3 is shown locked", drawn(lock, 200));
		s.tap(200, 120);
		s.frames(40);
		assertFalse("a locked level does not start", s.onGameThread(() -> s.world().isLoading()));
		tapButton(1, WorldSelectMenu.class);
	}

	// Job 5: the sliders and the checkbox set the options, Back saves them, a new start reads them.
	@Test
	public void optionsAreSavedOnBackAndReadAtStart() throws Exception {
		s = PlayerSession.start();
		toWorldSelect();
		tapButton(-1, OptionsMenu.class);
		s.swipe(215, 29, 262, 29); // music: the scale runs from x 212 (0) to 312 (1)
		s.swipe(215, 69, 237, 69); // sound
		s.swipe(215, 109, 287, 109); // sensitivity
		s.tap(218, 148); // vibration, on by default
		assertEquals(0.5f, s.onGameThread(() -> AssetLoader.musicVolume), 0.001f);
		assertFalse("nothing is saved before Back", s.onGameThread(() -> prefs().contains("musicVolume")));
		tapButton(1, WorldSelectMenu.class);
		assertEquals(0.5f, s.onGameThread(() -> prefs().getFloat("musicVolume", -1)), 0.001f);
		assertEquals(0.25f, s.onGameThread(() -> prefs().getFloat("soundVolume", -1)), 0.001f);
		assertEquals(0.75f, s.onGameThread(() -> prefs().getFloat("sensitivity", -1)), 0.001f);
		assertFalse(pref("canVibrate"));

		// A new start on these preferences, from the defaults in memory.
		GLTestApp.run(() -> {
			AssetLoader.musicVolume = AssetLoader.soundVolume = 1;
			AssetLoader.sensitivity = 0.5f;
			AssetLoader.canVibrate = true;
			AssetLoader.loaded = false;
		});
		GLTestApp.start(new DribbleGame());
		s.waitUntil(() -> AssetLoader.loaded);
		assertEquals(0.5f, s.onGameThread(() -> AssetLoader.musicVolume), 0.001f);
		assertEquals(0.25f, s.onGameThread(() -> AssetLoader.soundVolume), 0.001f);
		assertEquals(0.75f, s.onGameThread(() -> AssetLoader.sensitivity), 0.001f);
		assertFalse(s.onGameThread(() -> AssetLoader.canVibrate));
	}

	// Job 5: Reset Data asks first; NO keeps the progress, YES wipes all of it.
	@Test
	public void resetDataAsksThenWipesAllProgress() throws Exception {
		s = PlayerSession.start();
		setPrefs(p -> {
			p.putBoolean("level 4", true);
			p.putBoolean("golden 0", true);
			p.putInteger("gumballs", 500);
			p.putBoolean("skin 3", true);
			p.putBoolean("Seen First Cutscene", true);
		});
		toWorldSelect();
		tapButton(-1, OptionsMenu.class);
		s.tap(60, 188); // "Reset Data"
		s.tap(300, 200); // NO, on the right
		s.frames(2);
		assertTrue(pref("level 4") && gumballs() == 500);
		s.tap(60, 188);
		assertTrue("it asks before wiping", pref("golden 0"));
		s.tap(100, 120); // YES, on the left
		s.frames(2);
		assertTrue("the saved progress is gone", !pref("level 4") && !pref("golden 0") && !pref("skin 3") && !pref("Seen First Cutscene")
				&& s.onGameThread(() -> prefs().getInteger("gumballs", 0)) == 0);
		assertTrue("and the game forgot it", s.onGameThread(() -> s.world().worldLocked(1) && s.world().getGumballs() == 0
				&& s.world().getGoldenGumballs() == 0 && s.world().skinLocked(3)));
	}

	// Job 6: a tap on an owned skin selects it (one on a locked skin does not); the next level
	// uses it.
	@Test
	public void chosenSkinIsUsedInTheNextLevel() throws Exception {
		s = PlayerSession.start();
		setPrefs(p -> {
			p.putBoolean("skin 3", true);
			p.putBoolean("Seen First Cutscene", true);
		});
		toWorldSelect();
		tapButton(0, SkinSelectMenu.class);
		tapSkin(5);
		assertEquals(0, (int) s.onGameThread(() -> s.world().getSelectedSkin()));
		tapSkin(3);
		assertEquals(3, (int) s.onGameThread(() -> s.world().getSelectedSkin()));
		tapButton(1, WorldSelectMenu.class);
		tap(LevelSelectMenu.class);
		s.tap(200, 120);
		s.waitUntil(() -> !s.world().isLoading() && find(Dribble.class) != null);
		assertEquals(3, (int) s.onGameThread(() -> find(Dribble.class).getSkin()));
	}

	// Job 6: Buy is refused below 1000 gumballs, and when skins 1 to 11 are all owned.
	@Test
	public void buyingIsRefusedBelow1000OrWithNothingLeftToBuy() throws Exception {
		s = PlayerSession.start();
		setPrefs(p -> p.putInteger("gumballs", 999));
		toWorldSelect();
		tapButton(0, SkinSelectMenu.class);
		tapButton(0);
		s.tap(100, 120); // where YES would be
		s.frames(40);
		assertEquals(999, gumballs());
		assertNull(the(SkinUnlockMenu.class));

		setPrefs(p -> {
			p.putInteger("gumballs", 5000);
			for (int i = 1; i < 12; i++)
				p.putBoolean("skin " + i, true);
		});
		tapButton(0);
		s.tap(100, 120);
		s.frames(40);
		assertEquals(5000, gumballs());
		assertNull(the(SkinUnlockMenu.class));
	}

	// Jobs 6 and 7: with exactly 1000 gumballs Buy asks; NO keeps them, YES spends them and the
	// gumball machine reveals and saves the one skin still locked; two taps go back to skin select.
	@Test
	public void buyingAt1000RevealsAndSavesTheNewSkin() throws Exception {
		s = PlayerSession.start();
		setPrefs(p -> {
			p.putInteger("gumballs", 1000);
			for (int i = 1; i < 12; i++)
				p.putBoolean("skin " + i, i != 7);
		});
		toWorldSelect();
		tapButton(0, SkinSelectMenu.class);
		tapButton(0);
		s.tap(300, 120); // NO
		s.frames(40);
		assertEquals(1000, gumballs());
		tapButton(0);
		tap(100, 120, SkinUnlockMenu.class); // YES
		assertEquals(0, (int) s.onGameThread(() -> prefs().getInteger("gumballs", -1)));
		assertNotNull(the(GumballMachine.class));
		assertTrue("the new skin is saved", pref("skin 7"));
		s.tap(200, 120); // hurries the machine
		tap(SkinSelectMenu.class);
		assertFalse(s.onGameThread(() -> s.world().skinLocked(7)));
		assertTrue("no golden skin without golden gumballs", s.onGameThread(() -> s.world().skinLocked(12) && s.world().skinLocked(13)));
	}

	// Job 7: the golden skin comes on leaving a level once all 28 golden gumballs are saved (not
	// at 27); owning every other skin then, the player gets the last one too.
	@Test
	public void goldenSkinAfterAll28GoldensThenTheLastSkin() throws Exception {
		s = PlayerSession.start();
		setPrefs(p -> {
			p.putBoolean("Seen First Cutscene", true);
			for (int i = 1; i < 12; i++)
				p.putBoolean("skin " + i, true);
			for (int i = 0; i < 27; i++)
				p.putBoolean("golden " + i, true);
		});
		toWorldSelect();
		tap(LevelSelectMenu.class);
		leaveALevel(LevelSelectMenu.class);
		assertTrue("27 golden gumballs are not enough", s.onGameThread(() -> s.world().skinLocked(12)));

		setPrefs(p -> p.putBoolean("golden 27", true));
		leaveALevel(SkinUnlockMenu.class);
		assertTrue("the golden skin is saved", pref("skin 12"));
		s.tap(200, 120);
		s.tap(200, 120);
		s.waitUntil(() -> prefs().getBoolean("skin 13", false));
		ready(SkinUnlockMenu.class);
		s.tap(200, 120);
		tap(SkinSelectMenu.class);
		assertFalse(s.onGameThread(() -> s.world().skinLocked(12) || s.world().skinLocked(13)));
	}

	// ---- getting around ----

	private void toWorldSelect() throws Exception {
		ready(TitleMenu.class);
		tap(WorldSelectMenu.class);
	}

	/** From level select: starts the level, pauses and leaves it by Main Menu. */
	private void leaveALevel(Class<? extends Menu> next) throws Exception {
		s.tap(200, 120);
		// A tap whose press fell in the ball's intro would pause at the next press, and that
		// tap's release would unpause, so the pause button is tapped once the intro is over.
		s.waitUntil(() -> {
			Dribble ball = find(Dribble.class);
			return !s.world().isLoading() && ball != null && !ball.isIntro() && ball.getSprite() != DribbleSkins.introSprites[ball.getSkin()];
		});
		s.tap(200, 13);
		s.waitUntil(() -> s.world().isPaused());
		tap(320, 220, next); // Main Menu
	}

	/** A quick drag of 190 units to the left, which brings in the next world or level. */
	private void swipeLeft() throws Exception {
		s.swipe(300, 120, 250, 120, 200, 120, 150, 120, 110, 120);
		settled();
	}

	/** A drag from x0 to x1 held still before its release, so that it is no flick. */
	private void slowDrag(float x0, float x1) throws Exception {
		s.touch(0, x0, 120, 0);
		for (int i = 1; i <= 5; i++)
			s.touch(1, x0 + (x1 - x0) * i / 5, 120, 0);
		s.frames(6);
		s.touch(2, x1, 120, 0);
		settled();
	}

	private void swipeRight() throws Exception {
		s.swipe(100, 120, 150, 120, 200, 120, 250, 120, 290, 120);
		settled();
	}

	/** Taps a button of the bottom row, 40 x 20 and 10 from the edges: -1 Options (left), 0 Skins or Buy, 1 Back (right). */
	private void tapButton(int slot) throws Exception {
		s.tap(200 + slot * 170, 220);
	}

	private void tapButton(int slot, Class<? extends Menu> next) throws Exception {
		tapButton(slot);
		ready(next);
	}

	/** Taps the middle of the screen, and waits for the menu that brings. */
	private void tap(Class<? extends Menu> next) throws Exception {
		tap(200, 120, next);
	}

	private void tap(float x, float y, Class<? extends Menu> next) throws Exception {
		s.tap(x, y);
		ready(next);
	}

	/** Taps skin i's checkbox: rows of four laid out for a 360-wide view, skins 12 and 13 in the middle of the last. */
	private void tapSkin(int i) throws Exception {
		int row = i / 4, column = i % 4 + (row == 3 ? 1 : 0);
		s.tap((50 + column * 84) * 400 / 360f + 8, 46 + row * 42);
	}

	/** Stores progress as the game does, and has the game read it again. */
	private void setPrefs(Consumer<Preferences> change) throws Exception {
		s.onGameThread(() -> {
			change.accept(prefs());
			prefs().flush();
			s.world().reloadPreferences();
			return null;
		});
	}

	// ---- what the game shows ----

	private int world() throws Exception {
		return s.onGameThread(() -> s.world().getSelectedWorld());
	}

	private int level() throws Exception {
		return s.onGameThread(() -> s.world().getSelectedLevel());
	}

	private int gumballs() throws Exception {
		return s.onGameThread(() -> s.world().getGumballs());
	}

	private boolean pref(String key) throws Exception {
		return s.onGameThread(() -> prefs().getBoolean(key, false));
	}

	private static Preferences prefs() {
		return Gdx.app.getPreferences("Dribble Prefs");
	}

	private <T extends Entity> T the(Class<T> type) throws Exception {
		return s.onGameThread(() -> find(type));
	}

	/** The first entity of the type in the world, or null; on the game thread only. */
	private <T extends Entity> T find(Class<T> type) {
		for (Entity e : s.world().getEntityList())
			if (type.isInstance(e) && e.exists())
				return type.cast(e);
		return null;
	}

	/** Waits until the menu is up and has finished its opening animation, so that it takes taps. */
	private void ready(Class<? extends Menu> type) throws Exception {
		s.waitUntil(() -> find(type) != null && (int) field(find(type), "animationTimer") < 0);
	}

	/** Waits until the world or level carousel has come to rest on a slot. */
	private void settled() throws Exception {
		s.waitUntil(() -> {
			Menu menu = find(Menu.class);
			return field(menu, "dragTouch") == null && !(boolean) field(menu, "sliding") && (float) field(menu, "selectedXOffset") == 0;
		});
		s.frames(2);
	}

	private static Object field(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/** Whether the next frames draw the sprite, visibly, centred at x. */
	private boolean drawn(Spy spy, float x) throws Exception {
		s.onGameThread(() -> {
			spy.centres.clear();
			return null;
		});
		s.frames(2);
		return s.onGameThread(() -> spy.centres.stream().anyMatch(centre -> Math.abs(centre - x) < 2));
	}

	/** Puts a recording copy in place of one of AssetLoader's sprites (the next start builds them anew). */
	private Spy spy(String name) throws Exception {
		return s.onGameThread(() -> {
			Field field = AssetLoader.class.getField(name);
			Spy spy = new Spy((Sprite) field.get(null));
			field.set(null, spy);
			return spy;
		});
	}

	/** Records the centre x of each visible draw of a sprite; read on the game thread. */
	static final class Spy extends Sprite {
		final List<Float> centres = new ArrayList<>();

		Spy(Sprite sprite) {
			super(sprite.getTexture(), sprite.getFrames());
		}

		@Override
		public void draw(float x, float y, int frame, float sx, float sy, float r, float cx, float cy, float alpha, GameRenderer renderer) {
			if (sx > 0.25f)
				centres.add(x + getWidth() / 2f);
			super.draw(x, y, frame, sx, sy, r, cx, cy, alpha, renderer);
		}

		@Override
		public void draw(float x, float y, int frame, float sx, float sy, float r, float cx, float cy, Color tint, GameRenderer renderer) {
			if (sx > 0.25f)
				centres.add(x + getWidth() / 2f);
			super.draw(x, y, frame, sx, sy, r, cx, cy, tint, renderer);
		}
	}
}
