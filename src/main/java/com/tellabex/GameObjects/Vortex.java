/*
 * Gives a swirl sprite a pivot and a circular mask at the sprite's centre, drawn at depth 50 and
 * colliding with Dribble.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameWorld.GameWorld;

/**
 * A swirl Dribble sticks to when it touches it, like a StickyBall.
 */
public class Vortex extends DribbleEntity {
	public Vortex(GameWorld myWorld) {
		super(myWorld);
		setSprite(AssetLoader.spriteVortex);
		setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);
		setDepth(50);
		// The circle's radius is half the sprite's width, so it fits the width even if the sprite
		// is taller.
		setMask(new Mask(this, new Vector2(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f), getSprite().getWidth() / 2f));
		setCollidingWithDribble(true);
	}
}
