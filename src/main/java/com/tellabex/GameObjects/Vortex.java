package com.tellabex.GameObjects;

import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameWorld.GameWorld;

/**
 * An object Dribble sticks to when it touches it, like a StickyBall.
 */
public class Vortex extends DribbleEntity {
	public Vortex(GameWorld myWorld) {
		super(myWorld);
	}
}
