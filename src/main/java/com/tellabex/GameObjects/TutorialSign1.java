/*
 * A static tutorial sign that shows frame 0 of its sprite with animation stopped, drawn at depth
 * 50, and that never pushes, collides with or blocks Dribble.
 */
package com.tellabex.GameObjects;

import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameWorld.GameWorld;

public class TutorialSign1 extends DribbleEntity {

    public TutorialSign1(GameWorld myWorld) {
        super(myWorld);

        setSprite(AssetLoader.spriteTutorialSign);
        setFrame(0);
        setAnimationSpeed(0);
        setDepth(50);

        setPushDribble(false);
        setCollidingWithDribble(false);
        setSolid(false);
    }

}
