package com.tellabex.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.fenrelor.GameEngine.Entity;
import com.tellabex.GameObjects.Checkpoint;
import com.tellabex.GameObjects.Dribble;
import com.tellabex.GameObjects.Gumball;
import java.util.concurrent.Callable;
import org.junit.Test;

/**
 * Plays the test level levels/jobs.ple, opened with -loadLevel: a floor with two gumballs, the
 * golden gumball and a checkpoint, then a pit of spikes, then a floor with the end pump.
 */
public class PlayJobsTest {
	static final String LEVEL = "src/test/resources/levels/jobs.ple";

	static Dribble dribble(PlayerSession session) {
		for (Entity entity : session.world().getEntityList())
			if (entity instanceof Dribble)
				return (Dribble) entity;
		return null;
	}

	/** Waits until the ball is in play: out of its intro and bouncing on the floor. */
	static void waitForPlay(final PlayerSession session) throws Exception {
		session.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dribble(session) != null && dribble(session).getJumpsLeft() == 2 && dribble(session).getGridVelocity().y < 0;
			}
		});
	}

	/** Swipes by (dx, dy) view units every 20 frames until the condition holds. */
	static void swipeUntil(final PlayerSession session, float dx, float dy, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 80 && !session.onGameThread(condition); i++) {
			session.swipe(200, 120, 200 + dx / 2, 120 + dy / 2, 200 + dx, 120 + dy);
			session.frames(20);
		}
		assertTrue(session.onGameThread(condition));
	}

	@Test
	public void swipesLaunchTheBallFloorsRefillItsJumpsAndItCollectsWhatItTouches() throws Exception {
		final PlayerSession session = PlayerSession.start("-loadLevel", new java.io.File(LEVEL).getAbsolutePath());
		waitForPlay(session);

		session.swipe(200, 120, 210, 110, 220, 100);
		session.frames(2);
		assertEquals(1, (int) session.onGameThread(new Callable<Integer>() {
			public Integer call() {
				assertTrue(dribble(session).getGridVelocity().x > 2.5f);
				return dribble(session).getJumpsLeft();
			}
		}));
		session.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dribble(session).getJumpsLeft() == 2;
			}
		});

		swipeUntil(session, 12, 0, new Callable<Boolean>() {
			public Boolean call() {
				return dribble(session).getGumballsCollected() == 2 && dribble(session).isGoldenCollected();
			}
		});
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				for (Entity entity : session.world().getEntityList())
					assertFalse(entity instanceof Gumball);
				return null;
			}
		});
	}

	@Test
	public void hazardsHurtAndDeathRestartsFromTheLastCheckpointWithItsBankedProgress() throws Exception {
		final PlayerSession session = PlayerSession.start("-loadLevel", new java.io.File(LEVEL).getAbsolutePath());
		waitForPlay(session);
		swipeUntil(session, 12, 0, new Callable<Boolean>() {
			public Boolean call() {
				return dribble(session).getPos(true).x > 620;
			}
		});
		final Dribble first = session.onGameThread(new Callable<Dribble>() {
			public Dribble call() {
				assertEquals(2, dribble(session).getGumballsCollected());
				assertTrue(dribble(session).isGoldenCollected());
				return dribble(session);
			}
		});
		swipeUntil(session, 0, -10, new Callable<Boolean>() {
			public Boolean call() {
				return first.getHealth() < 10;
			}
		});
		swipeUntil(session, 0, -10, new Callable<Boolean>() {
			public Boolean call() {
				return dribble(session) != first;
			}
		});
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				Dribble again = dribble(session);
				assertNotSame(first, again);
				assertEquals(1, session.world().getDeathsThisLevel());
				for (Entity entity : session.world().getEntityList())
					if (entity instanceof Checkpoint)
						assertEquals(entity.getPos(true), again.getPos(true));
				assertEquals(10, again.getHealth());
				assertTrue(again.isGoldenCollected());
				for (Entity entity : session.world().getEntityList())
					assertFalse(entity instanceof Gumball);
				return null;
			}
		});
	}
}
