package com.tellabex.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Gdx;
import com.fenrelor.GameEngine.Entity;
import com.tellabex.GameObjects.Boss;
import com.tellabex.GameObjects.DribbleFriend;
import com.tellabex.GameObjects.FinalArenaPlatform;
import com.tellabex.GameObjects.Menus.TitleMenu;
import com.tellabex.GameObjects.Slideshow;
import com.tellabex.GameObjects.Spike;
import com.tellabex.GameObjects.Wall;
import java.util.concurrent.Callable;
import org.junit.Test;

/**
 * The last level, built in code: the boss arena, the fight, and the credits back to the title.
 */
public class FinalLevelJobsTest {
	private static int count(PlayerSession session, Class<?> type) {
		int count = 0;
		for (Entity entity : session.world().getEntityList())
			if (type.isInstance(entity))
				count++;
		return count;
	}

	private static Boss boss(PlayerSession session) {
		for (Entity entity : session.world().getEntityList())
			if (entity instanceof Boss)
				return (Boss) entity;
		return null;
	}

	@Test
	public void theBossTakesSixHitsThenTheCreditsRollBackToTheTitle() throws Exception {
		final PlayerSession session = PlayerSession.start();
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				Gdx.app.getPreferences("Dribble Prefs").putBoolean("Seen First Cutscene", true);
				session.world().setSelectedWorld(6);
				session.world().setSelectedLevel(4);
				session.world().loadSelectedLevel();
				return null;
			}
		});
		PlayJobsTest.waitForPlay(session);
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				assertEquals(1, count(session, Boss.class));
				assertEquals(10, count(session, FinalArenaPlatform.class));
				assertEquals(6, count(session, DribbleFriend.class));
				assertEquals(1, count(session, Spike.class));
				assertEquals(3, count(session, Wall.class));
				PlayJobsTest.dribble(session).setInvincible(true);
				return null;
			}
		});

		// Its first bounce wakes the boss and starts the fight's music.
		session.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return boss(session).isActive() && RecordingAudio.playing("final_boss.wav") != null;
			}
		});
		// The player keeps away from the boss's pound, and hits it while it lies weak after one.
		int hits = 0;
		for (int i = 0; i < 20000 && hits < 6; i++) {
			float away = session.onGameThread(new Callable<Float>() {
				public Float call() {
					Boss boss = boss(session);
					float fromBoss = PlayJobsTest.dribble(session).getPos(true).x - boss.getPos(true).x;
					if (boss.isVulnerable() || boss.getPos(false).y < 95 || Math.abs(fromBoss) > 60)
						return 0f;
					return PlayJobsTest.dribble(session).getPos(true).x < 120 || (fromBoss > 0 && PlayJobsTest.dribble(session).getPos(true).x < 490) ? 30f : -30f;
				}
			});
			if (away != 0)
				session.swipe(200, 120, 200 + away, 120);
			if (session.onGameThread(new Callable<Boolean>() {
				public Boolean call() {
					if (!boss(session).isVulnerable())
						return false;
					boss(session).hit();
					return true;
				}
			}))
				hits++;
			session.frames(2);
		}
		assertEquals(6, hits);
		session.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return RecordingAudio.playing("boss_defeat.wav") != null;
			}
		});
		session.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(session, Slideshow.class) > 0;
			}
		});
		assertNotNull(session.onGameThread(new Callable<Object>() {
			public Object call() {
				return RecordingAudio.playing("menu.wav");
			}
		}));
		for (int i = 0; i < 200 && session.onGameThread(new Callable<Boolean>() {
			public Boolean call() {
				return count(session, TitleMenu.class) == 0;
			}
		}); i++) {
			session.tap(200, 120);
			session.frames(20);
		}
		assertEquals(1, (int) session.onGameThread(new Callable<Integer>() {
			public Integer call() {
				return count(session, TitleMenu.class);
			}
		}));
	}
}
