package com.tellabex.Game;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.GameObjects.BizTank;
import java.util.concurrent.Callable;
import org.junit.Test;

public class EnemyRulesTest {
	@Test
	public void aTanksPatrolBoundsGivenTheWrongWayRoundAreSwapped() throws Exception {
		final PlayerSession session = PlayerSession.start();
		session.onGameThread(new Callable<Void>() {
			public Void call() {
				BizTank tank = new BizTank(session.world());
				tank.setRightBounds(new Vector2(900, 168));
				tank.setLeftBounds(new Vector2(1000, 168));
				assertEquals(900, tank.getLeftBounds().x, 0);
				assertEquals(1000, tank.getRightBounds().x, 0);
				tank.setRightBounds(new Vector2(500, 168));
				assertEquals(500, tank.getLeftBounds().x, 0);
				assertEquals(900, tank.getRightBounds().x, 0);
				return null;
			}
		});
	}
}
