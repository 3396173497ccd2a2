package com.tellabex.GameObjects;

import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameWorld.GameWorld;

/**
 * QuickSandWall : Subclass of Wall. It is not solid and doesn't push Dribble out.
 */
public class QuickSandWall extends Wall
{

    //  Code

    public QuickSandWall(GameWorld myWorld)
    {
        super(myWorld);

        // Both sprites are swapped for quicksand art, and setSolid(false) lets Dribble enter it.
        setSprite(AssetLoader.spriteQuickSandWallBackground);

        setEdgeSprite(AssetLoader.spriteQuickSandWallEdge);

        setSolid(false);

        setPushDribble(false);  //it won't push you out
    }

}
