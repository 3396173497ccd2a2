/*
 * Configures a Wall as non-solid slime-fall scenery that neither pushes nor collides with Dribble,
 * tiles independently, has no edge sprite and uses depth -100.
 */
package com.tellabex.GameObjects;

import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameWorld.GameWorld;

public class SlimeFall extends Wall {

    public SlimeFall(GameWorld myWorld) {
        super(myWorld);
        setSprite(AssetLoader.spriteSlimeFall);
        setPushDribble(false);
        setCollidingWithDribble(false);
        setSolid(false);
        setIndependentTiling(true);
        setEdgeSprite(null);
        setDepth(-100);
    }
}
