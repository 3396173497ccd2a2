/*
 * Adds a background decoration that spins about its centre by a fixed random amount on each
 * update. The rate is drawn once in the constructor. The setSprite override keeps the pivot
 * centred and the mask matching the sprite whenever the sprite changes.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;
import java.util.Random;

/**
 * RotatingBackgroundObject : creates a background object spinning at a random rate
 */
public class RotatingBackgroundObject extends DribbleEntity
{

    // Variables

    float rotationPerFrame = 0f;

    // Code

    public RotatingBackgroundObject(GameWorld myWorld)
    {
        super(myWorld);

        setSprite(AssetLoader.spriteSurrealStatue1);

        setPivot(getSprite().getWidth()/2.0f, getSprite().getHeight()/2.0f);

        setMask(new Mask(this, new Vector2(0, 0), new Vector2(getSprite().getWidth(), getSprite().getHeight())));

        setDepth(-50);

        Random rand = new Random();
        // NextFloat returns a value in [0, 1), so the rate lies in [-0.125, 0.125) degrees per
        // update; e.g. 0.8 gives 0.2 - 0.125 = 0.075.
        rotationPerFrame = rand.nextFloat()/4 - 1/8f;
    }

    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents)
    {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        // The rotation is applied once per update call and is not scaled by delta.
        addRotationDegrees(rotationPerFrame);

    }

    public Entity setSprite(Sprite sprite)
    {
        super.setSprite(sprite);
        // For a null sprite, the pivot goes to the origin and the mask is built without a size.
        if(sprite != null)
        {
            this.setPivot(sprite.getWidth()/2.0f, sprite.getHeight()/2.0f);
            this.setMask(new Mask(this, new Vector2(0, 0), new Vector2(sprite.getWidth(), sprite.getHeight())));
        }
        else
        {
            this.setPivot(0, 0);
            this.setMask(new Mask(this));
        }
        return this;
    }
}
