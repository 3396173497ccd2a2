/*
 * A non-solid, half-transparent wall variant that does not push Dribble, drawn with water
 * background and edge sprites at depth 1000, and that loads splash, swimming and underwater-hit
 * sound groups along with its parent's sounds.
 */
package com.tellabex.GameObjects;

import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameWorld.GameWorld;

public class Water extends Wall {
	
	public Water(GameWorld myWorld) {
		super(myWorld);
		
		setSprite(AssetLoader.spriteWaterWallBackground);
		setEdgeSprite(AssetLoader.spriteWaterWallEdge);
		setEdgeStartAngle(359);
		setEdgeEndAngle(1);
		
		setDepth(1000);
		setAlpha(0.5f);
		setSolid(false);
		setPushDribble(false);
	}
	
	@Override
	public void onCreate() {
		setAnimationSpeed(15);
	}

	@Override
	public void loadRelevantSounds() {
		super.loadRelevantSounds();
		
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpSplashIntoWaterNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpSplashOutOfWaterNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerSwimmingNames);
		AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerHitUnderwaterNames);
	}
	
}
