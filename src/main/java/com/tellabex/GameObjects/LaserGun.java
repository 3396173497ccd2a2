/*
 * Emits a boss laser that, while its lasering flag is on, hurts Dribble inside a fixed vertical
 * beam rectangle and draws an animated tiled beam over that same rectangle. Turning the flag on
 * plays charge and fire sounds on the off-to-on change and launches two LaserWave chains, one
 * going each way. The chains follow the FinalArenaPlatform list that was gathered when the gun was
 * built.
 */
package com.tellabex.GameObjects;

import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;

public class LaserGun extends DribbleEntity {
    private boolean lasering = false;

    /**
     * Filled once in the constructor and passed as the same list object to every LaserWave
     * spawned, so every segment searches the same platforms; platforms created after the gun are
     * not in it.
     */
    private List<FinalArenaPlatform> platforms = new ArrayList<FinalArenaPlatform>();

    public LaserGun(GameWorld myWorld) {
        super(myWorld);
        setSprite(AssetLoader.spriteLaserGun);
        setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);

        platforms.clear();
        for (Entity entity : getWorld().getEntityList()) {
            if (entity instanceof FinalArenaPlatform) {
                platforms.add((FinalArenaPlatform) entity);
            }
        }
    }

    @Override
    public void update (float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer>
                                keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown,
                        List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        if (lasering) {
            // The hit rectangle is one beam width wide and 400 tall, centred horizontally on
            // getPos(true), with its top half a beam height above that point; draw uses the
            // identical rectangle, so the damage area matches the drawn beam.
            if (getDribble() != null && getDribble().collidingWithRectangle(getPos(true).x - AssetLoader.spriteLaserBeam
                    .getWidth() / 2f,
                    getPos(true).y - AssetLoader.spriteLaserBeam.getHeight() / 2f, AssetLoader.spriteLaserBeam.getWidth
                            (), 400)) {
                getDribble().hurt(1);
            }
        }
    }

    private void spawnLaserWaves() {
        // The left wave starts one sprite width left of the gun's x and the right wave starts at
        // it, so the two begin side by side; moveToPlatform then sets each onto a platform, or
        // destroys it if none overlaps, before it is added to the world.
        LaserWave laserWave = new LaserWave(getWorld(), platforms);
        laserWave.setPos(getPos(true).x - laserWave.getSprite().getWidth(), getPos(false).y, false);
        laserWave.setSpawnLeft(true);
        laserWave.moveToPlatform();
        getWorld().createEntity(laserWave);

        LaserWave rightLaserWave = new LaserWave(getWorld(), platforms);
        rightLaserWave.setPos(getPos(true).x, getPos(false).y, false);
        rightLaserWave.setSpawnLeft(false);
        rightLaserWave.moveToPlatform();
        getWorld().createEntity(rightLaserWave);

    }

    @Override
    public void draw(GameRenderer renderer) {
        if (lasering) {
            // The tile frame cycles 0 to 5 with the world's frame counter; for example, counter 13
            // shows frame 1.
            AssetLoader.spriteLaserBeam.drawTiled((int) ((DribbleWorld) getWorld()).getFramesSinceLevelCreation() % 6,
                    getPos(true).x - AssetLoader.spriteLaserBeam.getWidth() / 2f, getPos(true).y -
                            AssetLoader.spriteLaserBeam.getHeight() / 2f,
                    AssetLoader.spriteLaserBeam.getWidth(), 400, renderer);
        }
        super.draw(renderer);
    }

    public boolean isLasering() {
        return lasering;
    }

    public void setLasering(boolean lasering) {
        // The sounds only play on a false-to-true change, but every call with true spawns a fresh
        // pair of waves, even when the gun is already lasering.
        if (!this.lasering && lasering) {
            AssetLoader.soundBossLaserCharge.play(AssetLoader.soundVolume * AssetLoader.vlmBossLaserCharge);
            AssetLoader.soundBossLaserFire.play(AssetLoader.soundVolume * AssetLoader.vlmBossLaserFire);
        }
        this.lasering = lasering;
        if (lasering) {
            spawnLaserWaves();
        }
    }

    @Override
    public void loadRelevantSounds() {
        super.loadRelevantSounds();
        AssetLoader.loadSound(AssetLoader.soundFileBossLaserChargev1);
        AssetLoader.loadSound(AssetLoader.soundFileBossLaserFirev1);
    }
}
