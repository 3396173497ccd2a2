/*
 * A particle whose destroy only clears its exists flag, so WindWall can reclaim and reuse it.
 */
package com.tellabex.GameObjects;

import com.fenrelor.GameWorld.GameWorld;

public class WindParticle extends Particle {

	public WindParticle(GameWorld myWorld) {
		super(myWorld);
	}
	
	@Override
	public void destroy() {
		setExists(false);
	}

}
