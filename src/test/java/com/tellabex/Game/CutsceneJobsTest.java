/*
 * Plays the game through a PlayerSession: taps go in at view coordinates, frames run between them,
 * and each step waits on the game thread until the expected object shows. After the slideshow, the
 * first level must start at world 0, level 0. Returning to level select and starting again must
 * reach Dribble with no Slideshow on the way.
 */
package com.tellabex.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.tellabex.GameObjects.Dribble;
import com.tellabex.GameObjects.Menus.LevelSelectMenu;
import com.tellabex.GameObjects.Menus.TitleMenu;
import com.tellabex.GameObjects.Menus.WorldSelectMenu;
import com.tellabex.GameObjects.Slideshow;
import java.util.concurrent.Callable;
import org.junit.Test;

/**
 * The opening cutscene plays before the first level ever started, and a tap skips its slides.
 */
public class CutsceneJobsTest {
	/**
	 * Wraps LevelEndJobsTest.has in a Callable so waitUntil and onGameThread can poll it.
	 */
	private static Callable<Boolean> showing(final PlayerSession session, final Class<?> type) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return LevelEndJobsTest.has(session, type);
			}
		};
	}

	private static void tapUntil(PlayerSession session, Callable<Boolean> condition) throws Exception {
		// Taps at most 100 times, 20 frames apart, then asserts the condition, so slides that
		// never end fail the test instead of looping forever.
		for (int i = 0; i < 100 && !session.onGameThread(condition); i++) {
			session.tap(200, 100);
			session.frames(20);
		}
		assertTrue(session.onGameThread(condition));
	}

	@Test
	public void theOpeningCutscenePlaysOnceBeforeTheFirstLevelAndTapsSkipIt() throws Exception {
		final PlayerSession session = PlayerSession.start();
		session.waitUntil(showing(session, TitleMenu.class));
		session.tap(200, 100);
		session.waitUntil(showing(session, WorldSelectMenu.class));
		session.frames(40);
		session.tap(200, 100);
		session.waitUntil(showing(session, LevelSelectMenu.class));
		session.frames(40);
		session.tap(200, 100);
		session.waitUntil(showing(session, Slideshow.class));
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				assertTrue(Gdx.app.getPreferences("Dribble Prefs").getBoolean("Seen First Cutscene"));
				assertTrue(RecordingAudio.playing("loony_land.wav") != null);
				return null;
			}
		});

		tapUntil(session, showing(session, Dribble.class));
		PlayJobsTest.waitForPlay(session);
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				assertFalse(LevelEndJobsTest.has(session, Slideshow.class));
				assertEquals(0, session.world().getSelectedWorld());
				assertEquals(0, session.world().getSelectedLevel());
				return null;
			}
		});

		// These two taps must lead back to LevelSelectMenu, as the wait below requires.
		session.tap(200, 13);
		session.tap(320, 220);
		session.waitUntil(showing(session, LevelSelectMenu.class));
		session.frames(40);
		session.tap(200, 100);
		// The assertion runs on every poll, so a Slideshow appearing at any point before Dribble
		// fails the test.
		session.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				assertFalse(LevelEndJobsTest.has(session, Slideshow.class));
				return LevelEndJobsTest.has(session, Dribble.class);
			}
		});
	}
}
