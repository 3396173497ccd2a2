/*
 * Checks two enemy behaviours on a PlayerSession's game thread: a tank's patrol bounds, and a
 * turret's barrel kick as it is drawn. The tank test sets the bounds in the wrong order and
 * expects them back in left-to-right order. The turret test spawns a turret whose sprite records,
 * on each frame-1 draw while any BizBotBullet exists, how far the barrel sits back from rest. It
 * then waits for six such draws and checks the whole run.
 */
package com.tellabex.Game;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameWorld.GameRenderer;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameObjects.BizBotBullet;
import com.tellabex.GameObjects.BizBotTurret;
import com.tellabex.GameObjects.BizTank;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;

public class EnemyRulesTest {
	@Test
	public void aTanksPatrolBoundsGivenTheWrongWayRoundAreSwapped() throws Exception {
		final PlayerSession session = PlayerSession.start();
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				BizTank tank = new BizTank(session.world());
				// A right bound of 900 set before a left bound of 1000 must end up ordered, with
				// 900 as the left bound.
				tank.setRightBounds(new Vector2(900, 168));
				tank.setLeftBounds(new Vector2(1000, 168));
				assertEquals(900, tank.getLeftBounds().x, 0);
				assertEquals(1000, tank.getRightBounds().x, 0);
				// A right bound of 500 lies left of the current left bound of 900, so the old left
				// bound becomes the right one.
				tank.setRightBounds(new Vector2(500, 168));
				assertEquals(500, tank.getLeftBounds().x, 0);
				assertEquals(900, tank.getRightBounds().x, 0);
				return null;
			}
		});
	}

	@Test
	public void aTurretsBarrelKicksBackWhenItFiresThenSettles() throws Exception {
		final PlayerSession session = PlayerSession.start("-loadLevel", new java.io.File(PlayJobsTest.LEVEL).getAbsolutePath());
		PlayJobsTest.waitForPlay(session);
		// The barrel's (frame 1) offset backward from its rest place, drawn after the first shot.
		final List<Float> kick = new ArrayList<Float>();
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				PlayJobsTest.dribble(session).setInvincible(true);
				final BizBotTurret turret = new BizBotTurret(session.world());
				turret.setSprite(new Sprite(AssetLoader.spriteBizBotTurret.getTexture(), 2) {
					@Override
					public void draw(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, float alpha, GameRenderer renderer) {
						for (Entity entity : session.world().getEntityList())
							if (entity instanceof BizBotBullet && frame == 1) {
								// The projection of the draw offset onto the backward axis. For
								// rotation 0, back is 90°, cos is 0 and sin is 1, so the kick is
								// just the y offset plus the sprite height.
								double back = Math.toRadians(rotation + 90);
								kick.add((float) ((x - turret.getPos(true).x + getWidth() / 2f) * Math.cos(back)
										+ (y - turret.getPos(true).y + getHeight()) * Math.sin(back)));
								// Stops after the first bullet, so each draw is recorded once
								// however many bullets exist.
								break;
							}
						// Still draws normally, so recording does not change what is shown.
						super.draw(x, y, frame, stretchX, stretchY, rotation, centerX, centerY, alpha, renderer);
					}
				});
				turret.setPos(140, 90, true);
				session.world().createEntity(turret);
				return null;
			}
		});
		session.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return kick.size() >= 6;
			}
		});
		for (int i = 0; i < 6; i++)
			assertEquals("draw " + i + " after the shot", i < 5 ? 3 * (i + 1) : 14, kick.get(i), 0.5f);
	}
}
