/*
 * A solid trash can that pushes and collides with Dribble and owns one TrashLid, created on its
 * first update with a reference back to the can. Changes to position and maxHeight are passed on
 * to the lid, and destroying the can destroys the lid. In debug mode draw adds a red line of
 * length maxHeight from the pivot, turned with the can's rotation.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.List;

public class Trashcan extends DribbleEntity {

    private TrashLid trashLid = null;
    /**
     * Pile height passed to the lid; it also sets the length of the debug line.
     */
    private float maxHeight = 128;

    public Trashcan(GameWorld myWorld) {
        super(myWorld);

        setSprite(AssetLoader.spriteTrashcan);
        setMask(new Mask(this, getSprite().getWidth(), getSprite().getHeight()));
        // Pivot at the bottom centre, so the debug line starts at the base of the can.
        setPivot(getSprite().getWidth() / 2.0f, 0);
        setDepth(-25);
        // The lid is still null here, so this only stores the value; update hands it to the lid
        // later.
        setMaxHeight(maxHeight);

        setPushDribble(true);
        setCollidingWithDribble(true);
        setSolid(true);
    }

    @Override
    public void onSpatialChange() {
        if (trashLid != null) {
            // The lid re-syncs itself against the can whenever the can moves or turns.
            trashLid.trashcanIsChanged();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (trashLid != null) {
            trashLid.destroy();
        }
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight (float maxHeight) {
        this.maxHeight = maxHeight;
        // Passed on only once the lid exists; before that, update copies the stored value across.
        if (trashLid != null) {
            trashLid.setMaxHeight(maxHeight);
        }
    }

    public void loadLevelEditorMethods() {
        super.loadLevelEditorMethods();

        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(Trashcan.class, "setMaxHeight", "Pile Height ", new Object[]{128f}),
                new Method(Trashcan.class, "getMaxHeight")));
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        // The lid gets its height and a first re-sync before it is registered with the world, so
        // it doesn't start out of place.
        if (trashLid == null) {
            trashLid = new TrashLid(getWorld(), this);
            trashLid.setMaxHeight(maxHeight);
            trashLid.trashcanIsChanged();
            getWorld().createEntity(trashLid);
        }
    }

    @Override
    public void draw (GameRenderer renderer) {
        super.draw(renderer);

        if (getWorld().isDebug()) {
            // libGDX needs the sprite batch ended before the shape renderer begins, and restarted
            // afterwards so later sprite drawing keeps working.
            renderer.getBatcher().end();
            renderer.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line);
            renderer.getShapeRenderer().setColor(Color.RED);

            // Converts rotation minus 90 degrees to radians. At rotation 0 with maxHeight 128 the
            // line runs from the pivot to (x, y − 128).
            float direction = (getRotation() - 90) * (float)Math.PI / 180.0f;
            renderer.getShapeRenderer().line(getPos(true), new Vector2(getPos(true).x + (float) Math.cos(direction) * maxHeight, getPos(true).y + (float) Math.sin(direction) * maxHeight));

            renderer.getShapeRenderer().end();
            renderer.getBatcher().begin();
        }
    }

    @Override
    public void loadRelevantSounds() {
        super.loadRelevantSounds();

        // Loads the three sound groups used by the can and its lid.
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpTrashBurstingNames);
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpTrashCanLidHitNames);
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpTrashRumblingNames);
    }
}
