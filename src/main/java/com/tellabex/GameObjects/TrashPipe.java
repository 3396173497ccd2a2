/*
 * Spawns trash bags at the pipe and keeps a SlimeFall entity stretched out from it as a column of
 * sludge. onCreate seeds bags along the column so it doesn't start empty. On its first update the
 * pipe builds the SlimeFall, and after that it spawns one bag each time a countdown of interval
 * updates runs out; each bag moves at speed along +y. setMaxHeight reshapes the fall, and
 * onSpatialChange moves it by the stored offset slimeFallDifference so it follows the pipe.
 * destroy also destroys the fall.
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
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrashPipe extends DribbleEntity {

    /**
     * Number of updates between spawned bags; the editor default is the same 180.
     */
    private int interval = 180;
    /**
     * Counts down once per update and is reset to interval on each spawn and in setInterval.
     */
    private int timer = 180;
    private int maxHeight = 500;
    private float speed = 2;

    /**
     * Offset from the pipe's pivot to the fall's pivot, recorded after each polygon rebuild so
     * onSpatialChange can keep them aligned.
     */
    private Vector2 slimeFallDifference = new Vector2();
    private Sprite sludgeSprite = AssetLoader.spriteSlimeFall;
    /**
     * Stays null until the first update or setMaxHeight creates it, which is why each use is
     * null-checked.
     */
    private SlimeFall slimeFall = null;

    public TrashPipe(GameWorld myWorld) {
        super(myWorld);
        setSprite(AssetLoader.spriteTrashPipe);
        setMask(new Mask(this, getSprite().getWidth(), getSprite().getHeight()));
        // Centres the pivot, so getPos(true) is the middle of the pipe, where bags spawn and the
        // fall polygon is centred.
        setPivot(getSprite().getWidth() / 2.0f, getSprite().getHeight() / 2.0f);
        setForceUpdate(true);
        setDepth(-50);
    }

    @Override
    public void onCreate() {
        // Fills the fall at creation so it doesn't start empty. Bags are spaced by the distance
        // one bag covers in one interval: 180 * 2 = 360, so with height 500 they start at offsets
        // 0 and 360. An interval of 0 or below spawns every update, so it spaces them as 1 does;
        // setSpeed keeps speed positive.
        for (float i = 0; i < maxHeight; i += Math.max(interval, 1) * speed) {
            createTrashBag(getPos(true).cpy().add(0, i));
        }
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        // The fall is built on the first update, not in the constructor, so its polygon uses the
        // pipe's position at that point. If setMaxHeight already ran, this block is skipped.
        if (slimeFall == null) {
            slimeFall = new SlimeFall(getWorld());
            // Animation rate follows bag speed: speed 2 gives 120.
            slimeFall.setAnimationSpeed(60 * speed);
            // Builds a rectangle as wide as the sludge sprite, centred on the pipe's x, running
            // from the pipe's y to y + maxHeight. That is the +y direction the bags travel.
            List<Vector2> polygonDefinition = new ArrayList<Vector2>();
            polygonDefinition.addAll(Arrays.asList(
                    new Vector2(getPos(true).x - sludgeSprite.getWidth() / 2.0f, getPos(true).y),
                    new Vector2(getPos(true).x + sludgeSprite.getWidth() / 2.0f, getPos(true).y),
                    new Vector2(getPos(true).x + sludgeSprite.getWidth() / 2.0f, getPos(true).y + maxHeight),
                    new Vector2(getPos(true).x - sludgeSprite.getWidth() / 2.0f, getPos(true).y + maxHeight)));
            slimeFall.setAbsolutePolygonDefinition(polygonDefinition);
            // Taken after the polygon is set, because that call is what places the fall.
            slimeFallDifference.set(slimeFall.getPos(true).cpy().sub(getPos(true)));
            getWorld().createEntity(slimeFall);
        }

        // With interval 180 a bag spawns every 180 updates. With interval 0 or less, the timer
        // resets to that value and a bag spawns on every update.
        timer--;
        if (timer <= 0) {
            timer = interval;
            createTrashBag(getPos(true).cpy());
        }
    }

    private void createTrashBag(Vector2 pos) {
        TrashBag trashBag = new TrashBag(getWorld());
        trashBag.setPos(pos, true);
        // Each bag moves speed units per update along +y, matching the direction of the fall
        // polygon.
        trashBag.setGridVelocity(0, speed);
        // A negative maxHeight leaves the bag without a height limit. Note that the limit is
        // measured from getPos(false).y, not the centred position.
        if (maxHeight >= 0) {
            trashBag.setMaxHeight(getPos(false).y + maxHeight);
        }
        getWorld().createEntity(trashBag);
    }

    @Override
    protected void loadLevelEditorMethods() {
        super.loadLevelEditorMethods();
        // Each pair links a labelled setter and its default argument to the getter the level
        // editor reads back. The defaults match the field initialisers.
        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(TrashPipe.class, "setInterval", "Interval ", new Object[]{180}),
                new Method(TrashPipe.class, "getInterval")));
        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(TrashPipe.class, "setMaxHeight", "Height ", new Object[]{500}),
                new Method(TrashPipe.class, "getMaxHeight")));
        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(TrashPipe.class, "setSpeed", "Speed ", new Object[]{2f}),
                new Method(TrashPipe.class, "getSpeed")));
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
        // Restarts the countdown, so the first bag after the change comes a full new interval
        // later.
        this.timer = interval;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        // Zero or negative input falls back to 2. This keeps the step of the seeding loop in
        // onCreate positive.
        this.speed = speed <= 0 ? 2 : speed;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;

        // If called before the first update, this creates the fall and registers it at once.
        // update then sees a non-null fall and doesn't build a second one.
        if (slimeFall == null) {
            slimeFall = new SlimeFall(getWorld());
            getWorld().createEntity(slimeFall);
        }
        // Uses the speed current at this moment; a later setSpeed does not update the fall's
        // animation.
        slimeFall.setAnimationSpeed(60 * speed);

        List<Vector2> polygonDefinition = new ArrayList<Vector2>();
        polygonDefinition.addAll(Arrays.asList(
                new Vector2(getPos(true).x - sludgeSprite.getWidth() / 2.0f, getPos(true).y),
                new Vector2(getPos(true).x + sludgeSprite.getWidth() / 2.0f, getPos(true).y),
                new Vector2(getPos(true).x + sludgeSprite.getWidth() / 2.0f, getPos(true).y + maxHeight),
                new Vector2(getPos(true).x - sludgeSprite.getWidth() / 2.0f, getPos(true).y + maxHeight)));
        slimeFall.setAbsolutePolygonDefinition(polygonDefinition);
        slimeFallDifference.set(slimeFall.getPos(true).cpy().sub(getPos(true)));
    }

    @Override
    public void onSpatialChange() {
        if (slimeFall != null) {
            // Moves the fall by the same vector the pipe moved, keeping the offset recorded when
            // the polygon was built.
            slimeFall.setPos(getPos(true).cpy().add(slimeFallDifference), true);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        if (slimeFall != null) {
            slimeFall.destroy();
        }
    }

    @Override
    public void loadRelevantSounds() {
        super.loadRelevantSounds();

        // Popping sounds are loaded here because this pipe is what creates the bags.
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpTrashBagPoppingNames);
    }
}
