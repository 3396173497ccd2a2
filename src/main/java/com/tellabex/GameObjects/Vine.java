/*
 * A hanging vine that swings while Dribble is stuck to it. update moves a phase, sinVar, forward
 * and sets the rotation to sin(sinVar) × arc / 2. After Dribble lets go, the swing goes on with an
 * amplitude, tempArc, that shrinks each update until the vine comes to rest. hit works the phase
 * back out from the current rotation and can mirror it by Dribble's horizontal direction. draw
 * tiles the sprite length times around one shared pivot. checkRegion widens the region test to the
 * edges and corners of the mask.
 */
package com.tellabex.GameObjects;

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

public class Vine extends DribbleEntity {

    /**
     * Number of drawn pieces: one piece above the pivot, length − 1 chain pieces, and one end
     * piece.
     */
    private int length = 5;
    /**
     * Full swing range in degrees; rotation stays within ±arc/2.
     */
    private float arc = 90;
    /**
     * Amplitude of the fading swing after release; reset to arc while Dribble holds on.
     */
    private float tempArc = arc;
    /**
     * Swing phase in radians. 0 means at rest, and both update and hit test it for that.
     */
    private float sinVar = 0;
    private float swingSpeed = 1;

    public Vine(GameWorld myWorld) {
        super(myWorld);

        setSprite(AssetLoader.spriteVine);
        setPivot(getSprite().getWidth() / 2.0f, 0);
        // The mask depends on length, so setLength calls this again.
        refreshMask();
        setDepth(-25);

        setPushDribble(false);
        setCollidingWithDribble(true);
        setSolid(false);
    }

    private void refreshMask() {
        // The mask's height is length − 1 sprite heights, matching the chain pieces drawn below
        // the pivot; length 1 gives a mask of zero height.
        setMask(new Mask(this, new Vector2(getSprite().getWidth() / 4.0f, 0), new Vector2(getSprite().getWidth() / 2.0f, getSprite().getHeight() * (length-1))));
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
        refreshMask();
    }

    protected void loadLevelEditorMethods() {
        super.loadLevelEditorMethods();

        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(Vine.class, "setLength", "Length ", new Object[]{5}),
                new Method(Vine.class, "getLength")));
        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(Vine.class, "setArc", "Swing Arc ", new Object[]{90f}),
                new Method(Vine.class, "getArc")));
        levelEditorMethods.add(new Pair<Method, Method>(
                new Method(Vine.class, "setSwingSpeed", "Swing Speed ", new Object[]{1f}),
                new Method(Vine.class, "getSwingSpeed")));
    }

    public float getArc() {
        return arc;
    }

    public void setArc(float arc) {
        this.arc = arc;
        // Also resets the fading amplitude, so a swing in progress picks up the new range.
        this.tempArc = arc;
    }

    public float getSwingSpeed() {
        return swingSpeed;
    }

    public void setSwingSpeed(float swingSpeed) {
        this.swingSpeed = swingSpeed;
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        // Phase grows by swingSpeed × 0.01 each update. With swingSpeed 1 a full swing takes about
        // 628 updates, and with arc 90 the rotation moves between −45 and 45.
        if (getDribble() != null && getEntitiesStuckToMe().contains(getDribble())) {
            sinVar += swingSpeed * 0.01f;
            setRotation((float) Math.sin(sinVar) * arc / 2.0f);
            tempArc = arc;
        } else if (sinVar != 0) {
                tempArc -= 0.1f;
            if (tempArc <= 0) {
                tempArc = arc;
                sinVar = 0;
                setRotation(0);
            } else {
                sinVar += swingSpeed * 0.01f;
                setRotation((float) Math.sin(sinVar) * tempArc / 2.0f);
            }
        }
    }

    @Override
    public void draw(GameRenderer renderer) {
        // Every piece gets an origin pointing back to the vine's pivot, the negative of its own
        // offset, so one rotation turns the whole chain as a unit. The end piece gets 1 as the
        // third argument, where the other pieces get 0.
        getSprite().draw(getPos(false).x, getPos(false).y - getSprite().getHeight(), 0, 1.0f, 1.0f, getRotation(), getSprite().getWidth() / 2.0f, getSprite().getHeight(), renderer);
        for (int i = 0; i < length-1; i++) {
            getSprite().draw(getPos(false).x, getPos(false).y + getSprite().getHeight() * i, 0, 1.0f, 1.0f, getRotation(), getSprite().getWidth() / 2.0f, -getSprite().getHeight() * i, renderer);
        }
        getSprite().draw(getPos(false).x, getPos(false).y + getSprite().getHeight() * (length-1), 1, 1.0f, 1.0f, getRotation(), getSprite().getWidth() / 2.0f, -getSprite().getHeight() * (length-1), renderer);
    }

    @Override
    public boolean checkRegion() {
        boolean stillInBounds = false;

        if (super.checkRegion()) {
            return true;
        }

        if (getMask().getPointsOfPolygons().size() > 0 && getWorld().isUsingRegions()) {
            stillInBounds = false;
            List<Vector2> polygonPoints = getMask().getPointsOfPolygons().get(0);
            for (int i = 0; i < polygonPoints.size(); i++) {
                // The last point pairs with point 0 to close the polygon.
                if (i >= polygonPoints.size() - 1) {
                    if (!getWorld().outsideRegion(polygonPoints.get(i).cpy().add(getPos(false)), polygonPoints.get(0).cpy().add(getPos(false)))) {
                        stillInBounds = true;
                        break;
                    }
                } else if (!getWorld().outsideRegion(polygonPoints.get(i).cpy().add(getPos(false)), polygonPoints.get(i + 1).cpy().add(getPos(false)))) {
                    stillInBounds = true;
                    break;
                }
            }

            for (Vector2 polygonPoint : polygonPoints) {
                if (!getWorld().outsideRegion(polygonPoint.cpy().add(getPos(false)))) {
                    return true;
                }
            }
        }

        return stillInBounds;
    }

    @Override
    public void hit() {
        if (sinVar != 0) {
            float rotation = getRotation();
            // Rotation may be stored in the 0–360 range, so angles above arc/2 are shifted to
            // negative values. With arc 90, a rotation of 350 becomes −10 and the phase becomes
            // asin(−20/90) ≈ −0.224.
            if (rotation > arc / 2.0f) {
                rotation -= 360.0f;
            }
            sinVar = (float) Math.asin(rotation * 2.0f / arc);
            // Grabbing again restores the full amplitude.
            tempArc = arc;
        }

        //Change direction depending on dribble direction
        if (getDribble() != null && getDribble().getGridVelocity().x > 0) {
            // π − sinVar has the same sine but the opposite slope, so the vine keeps its angle and
            // swings the other way. From rest, the phase becomes π and rotation starts to
            // decrease.
            sinVar = (float)Math.PI - sinVar;
        }
    }

    @Override
    public void loadRelevantSounds() {
        super.loadRelevantSounds();

        // Loads the vine-grabbing sound group.
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerGrabbingVineNames);
    }
}
