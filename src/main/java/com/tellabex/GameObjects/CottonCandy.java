/*
 * A non-solid wall that does not push Dribble, drawn with cotton candy wall and outside-edge
 * sprites. It preloads sound groups for entering it, moving inside it and leaving it.
 */
package com.tellabex.GameObjects;

import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameWorld.GameWorld;

public class CottonCandy extends Wall {
	
	public CottonCandy(GameWorld myWorld) {
		super(myWorld);
		setSprite(AssetLoader.spriteCottonCandyWall);
		setEdgeSprite(AssetLoader.spriteCottonCandyEdge);
		setEdgeOutside(true);
		setPushDribble(false);
		setSolid(false);
	}
	
	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerEnteringCottonCandyNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerMovingInCottonCandyNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerLeavingCottonCandyNames);
	}
}
