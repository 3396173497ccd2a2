/*
 * Configures a Wall as a solid spike wall that collides with Dribble, using spike background and
 * edge sprites with the edge placed outside.
 */
package com.tellabex.GameObjects;

import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameWorld.GameWorld;

public class Spike extends Wall {

    public Spike(GameWorld myWorld) {
        super(myWorld);
        setSprite(AssetLoader.spriteSpikeWallBackground);
        setEdgeSprite(AssetLoader.spriteSpikeWallEdge);
        setEdgeOutside(true);
        setCollidingWithDribble(true);
        setSolid(true);
    }
}
