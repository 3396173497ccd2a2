package com.tellabex.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Gdx;
import com.fenrelor.GameEngine.Entity;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameObjects.Boss;
import com.tellabex.GameObjects.BossFist;
import com.tellabex.GameObjects.Dribble;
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

	/** Starts the game past the opening cutscene, in the final level, once the ball is in play. */
	private static PlayerSession startFinalLevel() throws Exception {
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
		return session;
	}

	@Test
	public void theBossTakesSixHitsThenTheCreditsRollBackToTheTitle() throws Exception {
		final PlayerSession session = startFinalLevel();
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
		// The player waits over the platforms right of the middle, which stay up all fight, hops
		// away from the boss as it drops to pound there, and hits it while it lies weak after a
		// pound that missed.
		final int[] hits = {0}, swipeFrames = {0};
		final float[] swipeEnd = {0};
		session.play(new Runnable() {
			public void run() {
				Boss boss = boss(session);
				Dribble dribble = PlayJobsTest.dribble(session);
				if (boss == null || dribble == null)
					return;
				float x = dribble.getPos(true).x;
				boolean dropping = boss.getSprite() == AssetLoader.spriteBossPounding && boss.getPos(false).y > 86;
				if (swipeFrames[0] > 0) {
					if (--swipeFrames[0] == 0)
						session.touchNow(2, swipeEnd[0], 118, 0);
					return;
				}
				if (boss.isVulnerable() && hits[0] < 6) {
					boss.hit();
					hits[0]++;
				} else if (dropping && Math.abs(x - boss.getPos(true).x) < 64 && dribble.getJumpsLeft() > 0) {
					swipeEnd[0] = x < boss.getPos(true).x ? 185 : 215;
				} else if (!dropping && dribble.getJumpsLeft() == 2 && Math.abs(x - 424) > 24) {
					swipeEnd[0] = 200 + Math.max(-10, Math.min(10, (424 - x) / 4));
				} else {
					return;
				}
				session.touchNow(0, 200, 120, 0);
				swipeFrames[0] = 2;
			}
		});
		session.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hits[0] == 6;
			}
		});
		session.play(null);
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

	@Test
	public void aBossFistRisesBackAndGoesAway() throws Exception {
		final PlayerSession session = startFinalLevel();
		final BossFist fist = session.onGameThread(new Callable<BossFist>() {
			public BossFist call() {
				PlayJobsTest.dribble(session).setInvincible(true);
				BossFist fist = new BossFist(session.world(), boss(session));
				fist.setPos(120, boss(session).getPos(true).y, true);
				session.world().createEntity(fist);
				return fist;
			}
		});
		// It falls on a platform, rises back above the boss, and is gone once its sound faded.
		for (int i = 0; i < 100 && fist.exists(); i++)
			session.frames(10);
		assertFalse(fist.exists());
	}
}
