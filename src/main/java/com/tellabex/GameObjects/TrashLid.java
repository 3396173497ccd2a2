/*
 * A solid lid that sits on a trashcan and is placed each update at currentHeight along the can's
 * rotation. A GarbagePile entity beneath it is kept in step with that height. The lid rises slowly
 * toward maxHeight. A hit knocks it down 32 units and pauses the rise. A hit that drives it below
 * zero starts a 60-frame shake, after which the lid shoots up fast in an exploding phase. Whenever
 * the moved lid overlaps Dribble, Dribble is pushed along, using a surface part of the collision
 * when one is found. Destroying the lid also destroys its pile.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskPart;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TrashLid extends DribbleEntity {

    /**
     * Height of one garbage layer sets how many layers the pile shows; update divides by it, so it
     * must not be null.
     */
    private Sprite garbageSprite = null;

    private Trashcan trashcan = null;
    private GarbagePile garbagePile = null;

    /**
     * How far the lid can rise from the can's pivot; update clamps currentHeight to it.
     */
    private float maxHeight = 0;
    private float currentHeight = 0;
    /**
     * Slow rise per frame; speedyRiseSpeed replaces it after a shake, until maxHeight is reached.
     */
    private float initRiseSpeed = .5f;
    private float speedyRiseSpeed = 8;
    private float riseSpeed = initRiseSpeed;
    private float rotationAddition = 0;

    /**
     * Layer count, cached so the pile's mask is rebuilt only when the count changes.
     */
    private int amountOfGarbageDrawn = 0;
    private int lastAmountOfGarbageDrawn = 0;

    /**
     * Frames of shaking left after a hit bottoms the lid out; the lid does not rise in that time.
     */
    private int shakeTimer = 0;
    /**
     * Frames the rise stays paused after a hit that leaves the lid above zero.
     */
    private int hitPauseTimer = 0;
    private int hitPauseTime = 60;

    /**
     * True while the lid shoots up after a shake; hits are ignored and Dribble is pushed at the
     * rise speed.
     */
    private boolean exploding = false;

    private Random random = new Random();

    /**
     * List reused for collisionsWith and getMagnitudeToTouch calls.
     */
    List<Collision> collisions = new ArrayList<>();

    public TrashLid(GameWorld myWorld, Trashcan trashcan) {
        super(myWorld);

        setSprite(AssetLoader.spriteTrashLid);
        // setup the mask used for collision and selection
        setMask(new Mask(this, getSprite().getWidth(), getSprite().getHeight()));
        setGarbageSprite(AssetLoader.spriteTrashPile);

        setPivot(getSprite().getWidth()/2f, getSprite().getHeight()/2f);
        this.trashcan = trashcan;

        // The pile is created before trashcanIsChanged runs, so that call can already update it.
        garbagePile = new GarbagePile(myWorld);
        myWorld.createEntity(garbagePile);

        // run the trash can function
        // this lets you set stuff based on whatever trashcan it is
        trashcanIsChanged();

        setPushDribble(true);
        setCollidingWithDribble(true);
        setSolid(true);
    }

    public Sprite getGarbageSprite() {
        return garbageSprite;
    }

    public void setGarbageSprite(Sprite garbageSprite) {
        this.garbageSprite = garbageSprite;
    }

    /**
     * Copies the can's rotation, alpha and scale, then re-places the lid along the can's rotation,
     * as update does. A null trashcan destroys the lid and its pile.
     */
    public void trashcanIsChanged() {
        if (trashcan != null) {

            setRotation(trashcan.getRotation());
            setAlpha(trashcan.getAlpha());
            setScale(trashcan.getScale());
            setDepth(trashcan.getDepth()+1);

            // Degrees to radians, minus π/2: at rotation 0 the direction is -π/2, so the lid sits
            // at (0, -currentHeight) from the can's pivot.
            float directionFrom = getRotation() * (float) Math.PI / 180f - (float) Math.PI/2f;

            // Kept so the lid's displacement can be passed on to Dribble.
            Vector2 previousPos = getPos(false).cpy();

            setPos(new Vector2(trashcan.getPos(true).x + (float)Math.cos(directionFrom)*currentHeight,
                    trashcan.getPos(true).y + (float)Math.sin(directionFrom)*currentHeight), true);

            if (garbagePile != null) {
                garbagePile.trashCanIsChanged(trashcan);
            }


            Dribble dribble = getDribble();
            if (dribble != null) {
                // If the re-placed lid overlaps Dribble, it is moved back to its old spot for
                // getMagnitudeToTouch with the movement vector, then returned. If the list is
                // empty afterwards, it is rebuilt from the final spot.
                collisions = collisionsWith(dribble, collisions);
                if (collisions.size() > 0) {
                    Vector2 originalPos = getPos(false).cpy();
                    setPos(previousPos, false);
                    getMagnitudeToTouch(dribble, originalPos.cpy().sub(getPos(false)), collisions);
                    setPos(originalPos, false);

                    if (collisions.isEmpty()) {
                        collisions = collisionsWith(dribble, collisions);
                    }

                    // attempt to get a mask surface
                    MaskPart maskPart = null;
                    for (Collision cur : collisions) {

                        if (cur.getColliderPart() instanceof MaskSurface) {
                            // found one
                            maskPart = cur.getColliderPart();
                            break;
                        }
                    }

                    // Dribble moves by the same displacement the lid just made.
                    dribble.push(new Vector2(dribble.getPos(false).x + getPos(false).x - previousPos.x, dribble.getPos(false).y + getPos(false).y - previousPos.y), false, this, maskPart);
                }
            }

        } else {
            // Without a can there is nothing to sit on, so the lid and, through destroy, its pile
            // are removed.
            destroy();
        }
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped,
                       List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        Vector2 previousPos = getPos(false).cpy();

        // No rising while shaking or during the pause after a hit.
        if (currentHeight < maxHeight && shakeTimer <= 0 && hitPauseTimer <= 0) {
            currentHeight += riseSpeed;
        }

        if (hitPauseTimer > 0) {
            hitPauseTimer--;
        }

        if (shakeTimer > 0) {
            shakeTimer--;

            // When the shake ends, the lid switches to the fast speed and starts the exploding
            // phase.
            if (shakeTimer <= 0) {
                // now you move fast
                riseSpeed = speedyRiseSpeed;
                exploding = true;

                // play a bursting sound from a sound group
                PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpTrashBursting.getRandom(), AssetLoader.soundVolume*AssetLoader.vlmTrashBursting);
                posSound.setPos(getPos(true), false);
                getWorld().createEntity(posSound);
            }
        }

        // Runs after the rise, so it also stops a fast rise from overshooting: with maxHeight 100,
        // a height of 96 + 8 = 104 is set back to 100. Reaching the top ends the exploding phase
        // and restores the slow speed.
        if (currentHeight >= maxHeight) {
            currentHeight = maxHeight;
            riseSpeed = initRiseSpeed;
            exploding = false;
        }

        if (garbagePile != null) {
            garbagePile.setCurrentHeight(currentHeight, trashcan);
        }

        float directionFrom = getRotation() * (float) Math.PI / 180f - (float) Math.PI/2f;
        // Same placement as in trashcanIsChanged, without copying the can's other properties;
        // trashcan must not be null here.
        setPos(new Vector2(trashcan.getPos(true).x + (float)Math.cos(directionFrom)*currentHeight,
                trashcan.getPos(true).y + (float)Math.sin(directionFrom)*currentHeight), true);


        if (exploding) {



            if (getDribble() != null) {

                Dribble dribble = getDribble();
                // While exploding, Dribble is pushed along the rise direction by riseSpeed with
                // the true flag, instead of by the lid's displacement.
                collisions = collisionsWith(dribble, collisions);
                if (collisions.size() > 0) {
                    Vector2 originalPos = getPos(false).cpy();
                    setPos(previousPos, false);
                    getMagnitudeToTouch(dribble, originalPos.cpy().sub(getPos(false)), collisions);
                    setPos(originalPos, false);

                    if (collisions.isEmpty()) {
                        collisions = collisionsWith(dribble, collisions);
                    }

                    // attempt to get a mask surface
                    MaskPart maskPart = null;
                    for (Collision cur : collisions) {

                        if (cur.getColliderPart() instanceof MaskSurface) {
                            // found one
                            maskPart = cur.getColliderPart();
                            break;
                        }
                    }

                    dribble.push(new Vector2(dribble.getPos(false).x + (float)Math.cos(directionFrom)*riseSpeed,
                            dribble.getPos(false).y + (float)Math.sin(directionFrom)*riseSpeed), true, this, maskPart);
                }
            }
        } else {


            Dribble dribble = getDribble();
            if (dribble != null) {
                collisions = collisionsWith(dribble, collisions);
                if (collisions.size() > 0) {
                    Vector2 originalPos = getPos(false).cpy();
                    setPos(previousPos, false);
                    getMagnitudeToTouch(dribble, originalPos.cpy().sub(getPos(false)), collisions);
                    setPos(originalPos, false);

                    if (collisions.isEmpty()) {
                        collisions = collisionsWith(dribble, collisions);
                    }


                    // attempt to get a mask surface
                    MaskPart maskPart = null;
                    for (Collision cur : collisions) {

                        if (cur.getColliderPart() instanceof MaskSurface) {
                            // found one
                            maskPart = cur.getColliderPart();
                            break;
                        }
                    }


                    dribble.push(new Vector2(dribble.getPos(false).x + getPos(false).x - previousPos.x, dribble.getPos(false).y + getPos(false).y - previousPos.y), false, this, maskPart);
                }
            }
        }

        // Layers are the whole garbage heights in currentHeight, plus one: a height of 50 with a
        // 16-unit layer gives 3 + 1 = 4.
        amountOfGarbageDrawn = (int)(currentHeight / garbageSprite.getHeight()) + 1;

        if (amountOfGarbageDrawn != lastAmountOfGarbageDrawn) {
            garbagePile.setMaskToHeight(amountOfGarbageDrawn);
            lastAmountOfGarbageDrawn = amountOfGarbageDrawn;
        }

        // A new jitter between -10 and +10 degrees each update; draw uses it only while shaking.
        rotationAddition = random.nextFloat() * 20 - 10;
    }

    @Override
    public void draw(GameRenderer renderer) {
        if (shakeTimer > 0) {
            // The pivot sits at the sprite's horizontal middle and y 0, so the jitter rotates the
            // lid around that edge.
            getSprite().draw(getPos(false).x, getPos(false).y, 0, getScale(), getScale(), getRotation() + rotationAddition,
                    getSprite().getWidth()/2f, 0, getAlpha(), renderer);
        } else {
            super.draw(renderer);
        }

    }

    @Override
    public void hit() {
        if (!exploding) {
            // Going from 40 to 8 pauses the rise for 60 frames; going from 8 to -24 clamps to 0
            // and starts the shake.
            currentHeight -= 32;

            if (currentHeight < 0) {
                currentHeight = 0;

                shakeTimer = 60;
                // Clearing the pause lets the fast rise begin as soon as the shake ends.
                hitPauseTimer = 0;

                // play a rumbling sound from a sound group
                PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpTrashRumbling.getRandom(), AssetLoader.soundVolume*AssetLoader.vlmTrashRumbling);
                posSound.setPos(getPos(true), false);
                getWorld().createEntity(posSound);

                ((DribbleWorld)getWorld()).vibrate(800);
            } else {
                hitPauseTimer = hitPauseTime;
            }
        }
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
        // The lid starts fully raised.
        currentHeight = maxHeight;
    }

    /**
     * Destroys the lid together with its garbage pile.
     */
    @Override
    public void destroy() {
        super.destroy();

        if (garbagePile != null) {
            garbagePile.destroy();
        }
    }

    public boolean isExploding() {
        return exploding;
    }

    // the mask is recalculated every time the lid is rotated
    @Override
    public Entity setRotation(float rotation) {
        super.setRotation(rotation);
        // The mask is rebuilt to match the new rotation; trashcanIsChanged relies on this when it
        // copies the can's rotation.
        setMask(new Mask(this, getSprite().getWidth(), getSprite().getHeight()));
        return this;
    }


    /**
     * You need to overwrite this method in order to load any sounds that your game object uses
     */
    @Override
    public void loadRelevantSounds() {
        super.loadRelevantSounds();

        AssetLoader.loadSoundGroup(AssetLoader.sndGrpTrashBurstingNames);
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpTrashCanLidHitNames);
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpTrashRumblingNames);
    }
}
