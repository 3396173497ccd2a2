/*
 * A trash bag entity that moves by its grid velocity on every update. It pops when hit, or when
 * its center passes 200 units beyond the height given to setMaxHeight. hit switches to the pop
 * sprite. For a pop that the height check did not cause, and only when the bag's box overlaps the
 * camera view, it also plays a popping sound and throws four debris particles. The bag is then
 * destroyed. The height check depends on setMaxHeight having been called: -Float.MAX_VALUE plus
 * 200 rounds back to -Float.MAX_VALUE, so almost any position would pop the bag on its first
 * update.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;
import java.util.Random;

public class TrashBag extends DribbleEntity {

    private Sprite popSprite = AssetLoader.spriteBalloonPop;
    private boolean isHit = false;
    private boolean popSound = true; // false when the bag pops on its own after going past its max height
    private float maxHeight = -Float.MAX_VALUE;

    public TrashBag(GameWorld myWorld) {
        super(myWorld);

        // setup the sprite
        setSprite(AssetLoader.spriteTrashBag);
        // setup the pivot point
        setPivot(getSprite().getWidth()/2f, getSprite().getWidth()/2f);
        // setup the mask used for collision and selection
        setMask(new Mask(this, new Vector2(getSprite().getWidth()/2f, getSprite().getHeight()/2f + 5), 11.5f));

        setGridVelocity(0, -2f);
        setForceUpdate(true);
        setDepth(-75);
        setCollidingWithDribble(true);
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        // move the position via the velocity
        moveByVelocity();

        // The !isHit guard prevents a second pop; popSound is cleared first so that this hit stays
        // silent.
        if (getPos(true).y > maxHeight + 200 && !isHit) {
            popSound = false;
            hit();
        }
    }

    @Override
    public void hit() {
        isHit = true;
        setSprite(popSprite);

        if (popSound) {
            // Tests whether the sprite's rectangle overlaps the camera view, so pops off screen
            // make neither sound nor debris.
            if (getPos(false).x + getSprite().getWidth() > getWorld().getCamPos(false).x
                    && getPos(false).y + getSprite().getHeight() > getWorld().getCamPos(false).y
                    && getPos(false).x < getWorld().getCamPos(false).x + getWorld().getGameDimensions().x
                    && getPos(false).y < getWorld().getCamPos(false).y + getWorld().getGameDimensions().y) {

                // play a popping sound from a sound group
                PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpTrashBagPopping.getRandom(), AssetLoader.soundVolume*AssetLoader.vlmTrashBagPopping);
                posSound.setPos(getPos(true), false);
                getWorld().createEntity(posSound);

                for (int i = 0; i < 4; i++) {
                    // create a particle to go upwards
                    Particle particle = new Particle(getWorld());
                    particle.setSprite(AssetLoader.spriteTrashParticles);
                    particle.setPivot(AssetLoader.spriteTrashParticles.getWidth() / 2f, AssetLoader.spriteTrashParticles.getHeight() / 2f);
                    particle.setAffectedByGravity(true);
                    particle.setGravity(.15f);
                    particle.setPos(getPos(true).cpy(), true);
                    particle.setShrinking(true);
                    particle.setTimed(true);
                    // The particle lasts as many frames as the world's FPS value, which is one
                    // second of frames.
                    particle.setMaxTime(getWorld().getFPS()/1);

                    Random rand = new Random();

                    // Speed is 2.5 to 3.5 and the angle lies within 3π/2 ± π/4, a 90-degree fan.
                    particle.setRadialVelocity(2.5f + rand.nextFloat() * 1, (float) (3 * Math.PI / 2 + rand.nextFloat() * Math.PI / 2 - Math.PI / 4));
                    particle.addCollideEntity(Wall.class);

                    // The four particles show frames 0 to 3 of the debris sprite, held still by an
                    // animation speed of 0.
                    particle.setFrame(i);
                    particle.setAnimationSpeed(0);

                    getWorld().createEntity(particle);
                }
            }
        }


        // Destroyed in the same call, after the pop sprite has been set.
        destroy();
    }

    public boolean isHit() {
        return isHit;
    }

    @Override
    protected void animationEnd() {
        // Only the end of the pop sprite's animation destroys the bag.
        if (getSprite() == popSprite) {
            destroy();
        }
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * You need to overwrite this method in order to load any sounds that your game object uses
     */
    @Override
    public void loadRelevantSounds() {
        super.loadRelevantSounds();

        AssetLoader.loadSoundGroup(AssetLoader.sndGrpTrashBagPoppingNames);
    }
}
