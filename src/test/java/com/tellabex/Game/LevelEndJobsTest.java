/*
 * Installs a LogAnalyticsHandler and, on the test app's thread, swaps in a logger that keeps only
 * messages tagged "Analytics". Both are restored after each test. One test pauses and resumes a
 * loaded level with the top-centre button, leaves it by Main Menu, and then reads the recorded
 * analytics. The other test primes the preferences for world 0, level 3 and plays a level file
 * through to its end pump. It then checks the saved golden gumball, the unlock of the next world,
 * the banked gumballs and the return to world select.
 */
package com.tellabex.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GLTestApp;
import com.fenrelor.GameEngine.Entity;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameObjects.Dribble;
import com.tellabex.GameObjects.EndLevelCurtain;
import com.tellabex.GameObjects.Menus.LevelSelectMenu;
import com.tellabex.GameObjects.Menus.WorldSelectMenu;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Pausing, leaving and finishing a level, with the analytics stand-in writing to the log.
 */
public class LevelEndJobsTest {
	/**
	 * Messages in arrival order; the tests read the first and last entries, so order matters.
	 */
	private final List<String> analytics = new ArrayList<String>();
	private ApplicationLogger gameLogger;

	@Before
	public void recordTheLog() throws Exception {
		DribbleGame.analyticsHandler = new LogAnalyticsHandler();
		GLTestApp.run(new Runnable() {
			public void run() {
				gameLogger = Gdx.app.getApplicationLogger();
				Gdx.app.setApplicationLogger(new ApplicationLogger() {
					public void log(String tag, String message) {
						// Only "Analytics" messages are kept; everything else is dropped.
						if (tag.equals("Analytics"))
							analytics.add(message);
					}
					// Messages that come with an exception go through the same tag filter.
					public void log(String tag, String message, Throwable exception) { log(tag, message); }
					public void error(String tag, String message) {}
					public void error(String tag, String message, Throwable exception) {}
					public void debug(String tag, String message) {}
					public void debug(String tag, String message, Throwable exception) {}
				});
			}
		});
	}

	@After
	public void restoreTheLog() throws Exception {
		// Cleared because analyticsHandler is static and would otherwise stay in place for later
		// tests in the same run.
		DribbleGame.analyticsHandler = null;
		GLTestApp.run(new Runnable() {
			public void run() {
				Gdx.app.setApplicationLogger(gameLogger);
			}
		});
	}

	/**
	 * Returns true at the first instance of the type, and false for an empty world.
	 */
	static boolean has(PlayerSession session, Class<?> type) {
		for (Entity entity : session.world().getEntityList())
			if (type.isInstance(entity))
				return true;
		return false;
	}

	@Test
	public void pauseFreezesTheLevelAtAQuarterMusicVolumeAndMainMenuLeavesIt() throws Exception {
		final PlayerSession session = PlayerSession.start("-loadLevel", new File(PlayJobsTest.LEVEL).getAbsolutePath());
		PlayJobsTest.waitForPlay(session);
		// The point (200, 13) toggles pause: this tap pauses, the one at 332 resumes, and the one
		// at 345 pauses again before Main Menu.
		session.tap(200, 13);
		final Vector2 frozen = session.onGameThread(new Callable<Vector2>() {
			public Vector2 call() {
				assertTrue(session.world().isPaused());
				assertEquals(AssetLoader.musicVolume * 0.25f, RecordingAudio.playing("loony_land.wav").volume, 1e-6f);
				return PlayJobsTest.dribble(session).getPos(false);
			}
		});
		session.frames(30);
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				// After 30 paused frames the ball must be exactly where it was (Vector2 equality
				// compares both coordinates).
				assertEquals(frozen, PlayJobsTest.dribble(session).getPos(false));
				return null;
			}
		});

		session.tap(200, 13);
		session.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !session.world().isPaused();
			}
		});
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				assertEquals(AssetLoader.musicVolume, RecordingAudio.playing("loony_land.wav").volume, 1e-6f);
				return null;
			}
		});

		session.tap(200, 13);
		// (320, 220) is the Main Menu button of the pause screen.
		session.tap(320, 220);
		session.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return has(session, LevelSelectMenu.class) && RecordingAudio.playing("menu.wav") != null;
			}
		});
		assertTrue(analytics.contains("Level Played | Level 0-0 | null"));
		// The exit timing entry has to come first, and "dispatch" has to come last.
		assertTrue(analytics.get(0).startsWith("Time to Complete/Exit level | Exited | Level 0-0 | "));
		assertEquals("dispatch", analytics.get(analytics.size() - 1));
	}

	@Test
	public void finishingAWorldsLastLevelBanksTheGumballsAndGoldenAndOpensTheNextWorld() throws Exception {
		final PlayerSession session = PlayerSession.start();
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
				preferences.putInteger("gumballs", 5);
				preferences.flush();
				// Flushing and reloading make the world read the 5 gumballs before the level
				// starts.
				session.world().reloadPreferences();
				session.world().setSelectedWorld(0);
				// Level index 3 is the last of world 0. The test file is loaded under that
				// selection, so finishing it counts as finishing level 0-3.
				session.world().setSelectedLevel(3);
				assertTrue(session.world().worldLocked(1));
				session.world().clearWorld();
				// clearWorld runs before loadLevel so the file's entities make up the whole world.
				session.world().loadLevel(Gdx.files.absolute(new File(PlayJobsTest.LEVEL).getAbsolutePath()));
				return null;
			}
		});
		PlayJobsTest.waitForPlay(session);
		PlayJobsTest.swipeUntil(session, 12, 0, new Callable<Boolean>() {
			public Boolean call() {
				return PlayJobsTest.dribble(session).isGoldenCollected();
			}
		});
		PlayJobsTest.swipeUntil(session, 20, -20, new Callable<Boolean>() {
			public Boolean call() {
				return PlayJobsTest.dribble(session).getPos(true).x > 850;
			}
		});
		// Hops toward the pump's top plate until the ball lands on it.
		PlayJobsTest.swipeUntil(session, 40, 60, () -> new float[] {Math.max(-12, Math.min(12, (1082 - PlayJobsTest.dribble(session).getPos(true).x) / 4)), -20},
				() -> PlayJobsTest.dribble(session).isEnd());
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				assertTrue(PlayJobsTest.dribble(session).isEnd());
				Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
				// The key "golden 3" is world * 4 + level = 0 * 4 + 3. The key "level 4" opens
				// index 4, the first level of world 1.
				assertTrue(preferences.getBoolean("golden 3"));
				assertTrue(preferences.getBoolean("level 4"));
				assertFalse(session.world().worldLocked(1));
				assertNull(RecordingAudio.playing("loony_land.wav"));
				return null;
			}
		});
		assertTrue(analytics.contains("Level Played | Level 0-3 | null"));
		assertTrue(analytics.get(0).startsWith("Time to Complete/Exit level | Completed | Level 0-3 | "));

		session.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return has(session, EndLevelCurtain.class);
			}
		});
		final int collected = session.onGameThread(new Callable<Integer>() {
			public Integer call() {
				assertNotNull(RecordingAudio.playing("end_level.wav"));
				Dribble dribble = PlayJobsTest.dribble(session);
				assertTrue(dribble.getGumballsCollected() > 2);
				// The saved total is the starting 5 plus what the ball picked up.
				assertEquals(5 + dribble.getGumballsCollected(), Gdx.app.getPreferences("Dribble Prefs").getInteger("gumballs"));
				return dribble.getGumballsCollected();
			}
		});
		// Taps at most 40 times, 30 frames apart, to get through the end screens until world
		// select appears.
		for (int i = 0; i < 40 && !session.onGameThread(new Callable<Boolean>() {
			public Boolean call() {
				return has(session, WorldSelectMenu.class);
			}
		}); i++) {
			session.tap(200, 120);
			session.frames(30);
		}
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				assertTrue(has(session, WorldSelectMenu.class));
				assertEquals(5 + collected, session.world().getGumballs());
				assertEquals(1, session.world().getGoldenGumballs());
				// Finishing world 0's last level leaves world 1 selected.
				assertEquals(1, session.world().getSelectedWorld());
				return null;
			}
		});
	}
}
