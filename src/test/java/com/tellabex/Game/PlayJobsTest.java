package com.tellabex.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.fenrelor.GameEngine.Entity;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameObjects.Checkpoint;
import com.tellabex.GameObjects.Dribble;
import com.tellabex.GameObjects.Gumball;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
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
	static void swipeUntil(PlayerSession session, final float dx, final float dy, Callable<Boolean> condition) throws Exception {
		swipeUntil(session, 20, 80, () -> new float[] {dx, dy}, condition);
	}

	/**
	 * Plays in step with the game's frames, so that a level plays the same way every time: from
	 * the ball's next bounce, swipes from the middle of the view by the (dx, dy) that aim gives,
	 * every so many frames, until the condition holds before a swipe or the swipes run out.
	 */
	static void swipeUntil(final PlayerSession session, final int every, final int swipes, final Callable<float[]> aim, final Callable<Boolean> condition) throws Exception {
		final AtomicBoolean done = new AtomicBoolean(false);
		session.play(new Runnable() {
			private int frame = -1;
			private float lastSpeed = -1; // rising: the first frame seen is no bounce
			private float[] swipe;

			public void run() {
				try {
					Dribble ball = dribble(session);
					if (ball == null)
						return;
					if ((frame < 0 || frame % every == 0) && condition.call() || frame == swipes * every) {
						done.set(true);
						session.play(null);
						return;
					}
					if (frame < 0) {
						boolean bounced = ball.getGridVelocity().y < 0 && lastSpeed >= 0;
						lastSpeed = ball.getGridVelocity().y;
						if (!bounced)
							return;
						frame = 0;
					}
					int step = frame++ % every;
					if (step == 0)
						swipe = aim.call();
					if (step < 3)
						session.touchNow(step, 200 + swipe[0] * step / 2, 120 + swipe[1] * step / 2, 0);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		session.waitUntil(() -> done.get());
		assertTrue(session.onGameThread(condition));
	}

	@Test
	public void swipesLaunchTheBallFloorsRefillItsJumpsAndItCollectsWhatItTouches() throws Exception {
		final PlayerSession session = PlayerSession.start("-loadLevel", new java.io.File(LEVEL).getAbsolutePath());
		waitForPlay(session);

		swipeUntil(session, 3, 1, () -> new float[] {20, -20}, () -> dribble(session).getJumpsLeft() == 1);
		assertTrue(session.onGameThread(() -> dribble(session).getGridVelocity().x > 2.5f));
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
				// The HUD's green gumball count leaves no tint on the batch for the next frame.
				assertEquals(Color.WHITE, session.world().getRenderer().getBatcher().getColor());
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

	// Job 10: a wall that turns in place, over the ball's bounces, knocks the ball aside instead of
	// sweeping through it.
	@Test
	public void aTurningWallPushesTheBallInsteadOfPassingThroughIt() throws Exception {
		final PlayerSession session = PlayerSession.start("-loadLevel", new java.io.File("src/test/resources/levels/turning.ple").getAbsolutePath());
		for (int i = 0; i < 200; i++) {
			assertFalse("frame " + i, session.onGameThread(() -> {
				for (Entity entity : session.world().getEntityList())
					if (entity instanceof DribbleEntity && ((DribbleEntity) entity).getRotationSpeed() != 0)
						return entity.collisionsWith(dribble(session), new ArrayList<>()).size() > 0;
				throw new AssertionError("no turning wall");
			}));
			session.frames(1);
		}
	}
}
