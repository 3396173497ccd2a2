/*
 * Adds a solid cushion that pushes Dribble and plays its animation once each time it is hit. Hit
 * starts the animation, and animationEnd sets the speed back to 0, so the sprite stays still
 * between hits.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameWorld.GameWorld;

/**
 * Pillow : A solid cushion that animates when hit
 */
public class Pillow extends DribbleEntity
{

    // Code

    public Pillow(GameWorld myWorld)
    {
        super(myWorld);

        setSprite(AssetLoader.spritePillow);

        setPivot(getSprite().getWidth()/2.0f, getSprite().getHeight());

        setMask(new Mask(this, new Vector2(0, 6), new Vector2(32, 10)));

        setAnimationSpeed(0);

        setDepth(50);

        setCollidingWithDribble(true);

        setPushDribble(true);

        setSolid(true);
    }

    public void hit()
    {
        super.hit();

        // A nonzero speed starts the animation; animationEnd stops it again after one run.
        setAnimationSpeed(15.0f);
    }

    public void animationEnd()
    {
        super.animationEnd();

        setAnimationSpeed(0);
    }

    public void loadRelevantSounds()
    {
        super.loadRelevantSounds();

        AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerHittingCushionNames);
    }
}
