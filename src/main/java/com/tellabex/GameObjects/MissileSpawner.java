/*
 * Launches a BizBotMissile on a countdown from a solid enemy that pushes Dribble. Each missile
 * gets the spawner's rotation and detonation timer, and a launch sound plays at the spawner. The
 * interval and detonation timer are exposed to the level editor as setter/getter pairs, and
 * drawing layers a rotated frame 1 under an unrotated frame 0.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.List;

public class MissileSpawner extends Enemy {
    public int interval = 180;
    /**
     * Initialised from interval's default of 180, so the first launch comes on the 180th update;
     * setInterval does not touch it, so a new interval takes effect only after the next launch.
     */
    public int timer = interval;
    /**
     * Passed unchanged to each missile's setTimer.
     */
    public int detonationTimer = -1;

    public MissileSpawner(GameWorld myWorld) {
        super(myWorld);

        setSprite(AssetLoader.spriteMissileSpawner);

        setMask(new Mask(this, new Vector2(12, 12), new Vector2(39, 39)));
        setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);

        setPushDribble(true);
        setCollidingWithDribble(true);
        setSolid(true);

        setDepth(50);
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer>
            keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        timer--;

        // Because the test is <=, an interval of 0 or below fires on every update: the reset value
        // is already at or under zero after the next decrement.
        if (timer <= 0) {
            timer = interval;
            BizBotMissile missile = new BizBotMissile(getWorld());
            missile.setPos(getPos(true).cpy(), true);
            missile.setRotation(getRotation());
            missile.setTimer(detonationTimer);
            getWorld().createEntity(missile);

            PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpTorpedoLaunching.getRandom(),
                    AssetLoader.soundVolume * AssetLoader.vlmTorpedoLaunching);
            posSound.setPos(getPos(true), false);
            getWorld().createEntity(posSound);
        }

        // Keeps the mask unrotated on every update, whatever rotation the spawner has.
        if (getMask() != null && getMask().getRotation() != 0) {
            getMask().setRotation(0);
        }
    }

    @Override
    public void draw(GameRenderer renderer) {
        // Frame 1 gets the spawner's rotation and frame 0 gets none, both turning about the offset
        // from getPos(false) to getPos(true); frame 0 is drawn second, so it sits on top.
        getSprite().draw(getPos(false).x, getPos(false).y, 1, 1, 1, getRotation(), getPos(true).x - getPos(false).x,
                getPos(true).y - getPos(false).y, renderer);
        getSprite().draw(getPos(false).x, getPos(false).y, 0, 1, 1, 0, getPos(true).x - getPos(false).x,
                getPos(true).y - getPos(false).y, renderer);
    }

    @Override
    protected void loadLevelEditorMethods() {
        super.loadLevelEditorMethods();
        // Each pair holds a setter with its editor label and default value, and the getter that
        // reads the value back.
        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(MissileSpawner.class, "setInterval", "Interval ", new Object[] {180}),
                new Method(MissileSpawner.class, "getInterval")));
        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(MissileSpawner.class, "setDetonationTimer", "Detonation Timer ", new Object[] {-1}),
                new Method(MissileSpawner.class, "getDetonationTimer")));
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setDetonationTimer(int detonationTimer) {
        this.detonationTimer = detonationTimer;
    }

    public int getDetonationTimer() {
        return detonationTimer;
    }

    @Override
    public void loadRelevantSounds() {
        super.loadRelevantSounds();
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpTorpedoLaunchingNames);
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpTorpedoExplodingNames);
    }
}
