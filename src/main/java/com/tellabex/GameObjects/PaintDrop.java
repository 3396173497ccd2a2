/*
 * Drops paint that accelerates under gravity to a capped speed and ends on its first contact with
 * a PaintBongo, a solid Wall or a CrumblyWall, or, when special collisions are off, once it falls
 * past a set height. Each ending destroys the drop, calls createParticles and places a random
 * dripping sound at the drop. Hitting a bongo hands it the drop's colour if the bongo allows
 * recolouring. With special collisions on, the entities to test are fetched from the world on
 * every update instead of being fixed at construction.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.PaintColorTypes;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;

public class PaintDrop extends DribbleEntity {
    private int paintColor = PaintColorTypes.BLUE;
    private float gravity = 0.085f;
    private float maxSpeed = 3.5f;
    /**
     * Gives the direction, in radians, passed to addRadialVelocity; update caps only the y
     * velocity, at maxSpeed.
     */
    private float gravityDirection = (float) Math.PI / 2f;
    /**
     * With the default Float.MAX_VALUE the fall limit is never reached, because adding a small
     * velocity leaves that float unchanged.
     */
    private float maxFallPosY = Float.MAX_VALUE;

    private boolean specialCollisions = false;
    /**
     * Stays null unless a non-empty list is given, and while it is null update skips all collision
     * tests.
     */
    private List<Entity> colliders = null;

    List<Collision> collisions = new ArrayList<Collision>();

    public PaintDrop(GameWorld myWorld) {
        super(myWorld);
        setSprite(AssetLoader.spritePaintdropBlue);
        setFrame(10);
        setAnimationSpeed(0);
        setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);
        setMask(new Mask(this, new Vector2(16, 19), 10));
        setDepth(50);
        setPushDribble(false);
        setCollidingWithDribble(true);
        setSolid(false);
    }

    /**
     * maxFallPosY only ends the drop when specialCollisions is false; when it is true, the
     * colliders argument is replaced on every update.
     */
    public PaintDrop(GameWorld myWorld, List<Entity> colliders, boolean specialCollisions, float maxFallPosY) {
        super(myWorld);
        setSprite(AssetLoader.spritePaintdropBlue);
        setFrame(10);
        setAnimationSpeed(0);
        setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);
        setMask(new Mask(this, new Vector2(16, 19), 10));
        setDepth(50);
        setPushDribble(false);
        setCollidingWithDribble(true);
        setSolid(false);

        if (colliders != null && colliders.size() > 0) {
            this.colliders = colliders;
        }
        this.specialCollisions = specialCollisions;
        this.maxFallPosY = maxFallPosY;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;

        switch(paintColor) {
            // BLANK and any unlisted colour fall back to the blue sprite, while paintColor keeps
            // the value given.
            case PaintColorTypes.BLANK:
            case PaintColorTypes.BLUE:
                setSprite(AssetLoader.spritePaintdropBlue);
                break;
            case PaintColorTypes.RED:
                setSprite(AssetLoader.spritePaintdropRed);
                break;
            case PaintColorTypes.YELLOW:
                setSprite(AssetLoader.spritePaintdropYellow);
                break;
            default:
                setSprite(AssetLoader.spritePaintdropBlue);
        }
        // Frame 10 and a stopped animation are reapplied after the sprite swap, matching the
        // constructors.
        setFrame(10);
        setAnimationSpeed(0);
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer>
            keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        addRadialVelocity(gravity, gravityDirection);
        // Only a positive y velocity above maxSpeed is clamped; x and negative y are left as they
        // are.
        if (getGridVelocity().y > maxSpeed) {
            setGridVelocity(getGridVelocity().x, maxSpeed);
        }
        moveByVelocity();

        if (specialCollisions) {
            colliders = ((DribbleWorld) getWorld()).getPaintDropColliders();
        }

        if (colliders != null) {
            for (Entity entity : colliders) {
                // Removed or inactive entities in the list are skipped rather than tested.
                if (!entity.exists() || !entity.isActive()) {
                    continue;
                }

                if (entity instanceof PaintBongo) {
                    if (collisionsWith(entity, collisions).size() > 0) {
                        if (((PaintBongo) entity).isCanChangeColor()) {
                            ((PaintBongo) entity).setPaintColor(getPaintColor());
                        }
                        destroy();
                        createParticles();

                        PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPaintDripping.getRandom(),
                                AssetLoader.soundVolume * AssetLoader.vlmPaintDripping);
                        posSound.setPos(getPos(true), false);
                        getWorld().createEntity(posSound);
                        // Returning right after the ending stops both the loop and the fall check,
                        // so a drop ends at most once per update.
                        return;
                    }
                } else if (entity instanceof Wall && ((Wall) entity).isSolid() || entity instanceof CrumblyWall) {
                    if (collisionsWith(entity, collisions).size() > 0) {
                        destroy();
                        createParticles();

                        PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPaintDripping.getRandom(),
                                AssetLoader.soundVolume * AssetLoader.vlmPaintDripping);
                        posSound.setPos(getPos(true), false);
                        getWorld().createEntity(posSound);
                        return;
                    }
                }
            }
        }

        // Adding the current y velocity pushes the limit one step further; for example,
        // maxFallPosY 500 with velocity 3.5 ends the drop once y reaches 503.5.
        if (!specialCollisions && getPos(false).y >= maxFallPosY + getGridVelocity().y) {
            destroy();
            createParticles();

            PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpPaintDripping.getRandom(),
                    AssetLoader.soundVolume * AssetLoader.vlmPaintDripping);
            posSound.setPos(getPos(true), false);
            getWorld().createEntity(posSound);
        }
    }

    private void createParticles() {
    }

    @Override
    public boolean checkRegion() {
        // Also passes when outsideRegion is false for the vertical span from three game heights
        // above the drop to three below it.
        return super.checkRegion() || !getWorld()
                .outsideRegion(getPos(false).x, getPos(false).y -
                        getWorld().getGameDimensions().y * 3, getPos(false).x,
                        getPos(false).y + getWorld().getGameDimensions().y * 3);
    }

    @Override
    public void loadRelevantSounds() {
        super.loadRelevantSounds();
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpPaintDrippingNames);
    }
}
