/*
 * Forms one segment of a travelling laser wave that sits on a FinalArenaPlatform and hurts Dribble
 * on contact. Each update sets the segment onto the platform under it. At animation frame 1 it
 * spawns the next segment one sprite width further in its direction, with the animation direction
 * flipped, so segments ripple outward until no platform is found. A segment destroys itself at the
 * end of its animation or when no platform overlaps it, and its mask is resized per frame from a
 * height table.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;

public class LaserWave extends DribbleEntity {
    private FinalArenaPlatform currentPlatform = null;
    private List<FinalArenaPlatform> platforms = new ArrayList<FinalArenaPlatform>();

    /**
     * Holds the per-frame mask inset: the mask starts this many units in and spans the rest of the
     * sprite height, so 93 leaves a narrow band and 0 gives the full height. The table is
     * symmetric, so for a 12-frame sprite a frame and its reversed counterpart get the same mask.
     */
    private static int[] maskNums = {93, 84, 72, 49, 22, 0, 0, 22, 49, 72, 84, 93};

    private boolean spawnLeft = true;
    /**
     * Ensures only one successor is spawned, even if frame 1 is seen on several updates.
     */
    private boolean spawnedNext = false;
    private boolean reverseAnimation = false;
    /**
     * Starts at -1, which matches no frame, so the first update always builds a mask.
     */
    private int lastFrame = -1;

    List<Collision> collisions = new ArrayList<Collision>();

    public LaserWave(GameWorld myWorld) {
        super(myWorld);
        setSprite(AssetLoader.spriteLaser);
        setCollidingWithDribble(true);
    }

    public LaserWave(GameWorld myWorld, List<FinalArenaPlatform> platforms) {
        super(myWorld);
        setSprite(AssetLoader.spriteLaser);
        // Stores the caller's list itself rather than a copy, so a whole chain shares the gun's
        // platform list.
        this.platforms = platforms;
    }

    public LaserWave(GameWorld myWorld, List<FinalArenaPlatform> platforms, boolean reverseAnimation) {
        super(myWorld);
        setSprite(AssetLoader.spriteLaser);
        this.platforms = platforms;
        this.reverseAnimation = reverseAnimation;
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer>
            keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        moveToPlatform();

        if (getFrame() == 1 && !spawnedNext) {
            spawnedNext = true;
            spawnNextLaser();
        }

        if (getFrame() != lastFrame) {
            lastFrame = getFrame();
            setMask(new Mask(this, new Vector2(0, maskNums[getFrame()]),
                    new Vector2(getSprite().getWidth(), getSprite().getHeight() - maskNums[getFrame()])));
        }

        if (getDribble() != null && collisionsWith(getDribble(), collisions).size() > 0) {
            getDribble().hurt(1);
        }
    }

    @Override
    public void draw(GameRenderer renderer) {
        if (!reverseAnimation) {
            super.draw(renderer);
        } else {
            // Reversed segments draw frame (frames - frame - 1); for example, with 12 frames,
            // frame 0 shows frame 11.
            getSprite().draw(getPos(false).x, getPos(false).y, getSprite().getFrames() - getFrame() - 1,
                    getScale(), getScale(), getRotation(), 0, 0, renderer);
        }
    }

    public void moveToPlatform() {
        currentPlatform = findPlatform();
        if (currentPlatform == null) {
            destroy();
        } else {
            // Subtracts the segment's own sprite height so that its bottom lands on the platform's
            // y.
            setPos(getPos(false).x, currentPlatform.getPos(false).y - getSprite().getHeight(), false);
        }
    }

    private void spawnNextLaser() {
        // The successor's x is one sprite width left of this segment, or one width right when
        // spawning rightwards (minus one width plus two).
        float xPos = getPos(false).x - getSprite().getWidth();
        if (!spawnLeft) {
            xPos += getSprite().getWidth() * 2;
        }

        LaserWave laserWave = new LaserWave(getWorld(), platforms, !reverseAnimation);
        laserWave.setPos(xPos, getPos(false).y, false);
        laserWave.setSpawnLeft(spawnLeft);
        laserWave.moveToPlatform();
        getWorld().createEntity(laserWave);
    }

    private FinalArenaPlatform findPlatform() {
        FinalArenaPlatform returnPlatform = null;
        for (FinalArenaPlatform platform : platforms) {
            // A platform qualifies when either edge of the segment lies within its horizontal
            // span, and the qualifier with the smallest y wins; for example, a 32-wide segment at
            // x 100 matches a platform spanning 80 to 120 through its left edge.
            if (((getPos(false).x >= platform.getPos(false).x && getPos(false).x <= (platform.getPos(false).x +
                    platform.getSprite().getWidth()) ||
                    ((getPos(false).x + getSprite().getWidth()) >= platform.getPos(false).x &&
                            ((getPos(false).x + getSprite().getWidth()) <= (platform.getPos(false).x +
                            platform.getSprite().getWidth()))))) && (returnPlatform == null ||
                            returnPlatform.getPos(false).y > platform.getPos(false).y)) {
                returnPlatform = platform;
            }
        }
        return returnPlatform;
    }

    @Override
    public void animationEnd() {
        destroy();
    }

    public boolean isSpawnLeft() {
        return spawnLeft;
    }

    public void setSpawnLeft(boolean spawnLeft) {
        this.spawnLeft = spawnLeft;
    }

    @Override
    public void loadRelevantSounds() {
        super.loadRelevantSounds();
    }
}
