/*
 * Fills the whole game area with white, or with black after setIsBlack(true), passing the whiteout
 * level to the fill; the level starts at 0 and the entity gets the largest int depth.
 */
package com.tellabex.GameObjects;

import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

public class Whiteout extends DribbleEntity {
	
	private float whiteout;
	private boolean isBlack;

	public Whiteout(GameWorld myWorld) {
		super(myWorld);
		
		whiteout = 0;
		isBlack = false;
		
		setDepth(Integer.MAX_VALUE);
	}
	
	@Override
	public void draw(GameRenderer renderer) {
		Sprite fillSprite = isBlack ? AssetLoader.spriteBlack : AssetLoader.spriteWhite;
		// Two triangles sharing the diagonal from (width, 0) to (0, height) together cover the
		// rectangle from (0, 0) to (width, height).
		fillSprite.drawMonocolorTriangle(0, 0, getWorld().getGameDimensions().x, 0, 0, getWorld().getGameDimensions().y, whiteout, renderer);
		fillSprite.drawMonocolorTriangle(getWorld().getGameDimensions().x, getWorld().getGameDimensions().y, getWorld().getGameDimensions().x, 0, 0, getWorld().getGameDimensions().y, whiteout, renderer);
	}
	
	public void setWhiteout(float whiteout) {
		this.whiteout = whiteout;
	}
	
	public void setIsBlack(boolean isBlack) {
		this.isBlack = isBlack;
	}
	
}
