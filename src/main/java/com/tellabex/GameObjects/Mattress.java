/*
 * Acts as a solid mattress that collides with Dribble and stays frozen on frame 0 until hit, then
 * plays its animation at speed 15 and stops back on frame 0.
 */
package com.tellabex.GameObjects;

import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameWorld.GameWorld;

public class Mattress extends DribbleEntity {
    public Mattress(GameWorld myWorld) {
        super(myWorld);

        setSprite(AssetLoader.spriteMattress);
        setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);

        setMask(new Mask(this, getSprite().getWidth(), getSprite().getHeight()));
        setAnimationSpeed(0);
        setCollidingWithDribble(true);
        setSolid(true);
    }

    @Override
    public void hit() {
        setAnimationSpeed(15);
    }

    @Override
    protected void animationEnd() {
        // Stopping and resetting here means each hit plays one cycle and then returns to rest.
        setAnimationSpeed(0);
        setFrame(0);
    }

    @Override
    public void loadRelevantSounds() {
        super.loadRelevantSounds();
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpMattressBounceLongNames);
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpMattressBounceShortNames);
    }
}
