/*
 * Makes a solid drum that shows its paint colour as a sprite frame and, when hit, tests that
 * colour against the nearest active PaintGate ahead of it. A match starts a countdown during which
 * update flashes frame 4 against the colour frame. Paint drops recolour it through setPaintColor
 * unless canChangeColor is off, and both settings are offered to the level editor.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameEngine.PaintColorTypes;
import com.tellabex.GameEngine.SurfaceTypes;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaintBongo extends DribbleEntity {
    private int paintColor = PaintColorTypes.BLANK;
    /**
     * Holds the frame shown when not flashing; it is kept equal to the colour value, which doubles
     * as a frame index.
     */
    private int initFrame = 0;
    private int rightTimer = 0;
    private int rightTimerMax = 30;

    private boolean canChangeColor = true;
    private List<PaintGate> viablePaintGates = new ArrayList<PaintGate>();

    public PaintBongo(GameWorld myWorld) {
        super(myWorld);
        setSprite(AssetLoader.spritePaintBongos);
        setPivot(getSprite().getWidth() / 2f, getSprite().getHeight() / 2f);
        setMask(new Mask(this));

        List<Vector2> polygonPoints = new ArrayList<Vector2>(Arrays.asList(new Vector2(1, 0), new Vector2(46, 0), new Vector2(37,47),
                new Vector2(10, 47)));
        // Gives one surface type per polygon point: the first is vulnerable and the other three
        // are normal.
        List<Integer> surfaceTypes = new ArrayList<Integer>(Arrays.asList(SurfaceTypes.VULNERABLE, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL, SurfaceTypes.NORMAL));
        getMask().addPolygon(polygonPoints, surfaceTypes);

        setDepth(50);
        setAnimationSpeed(0);
        setSolid(true);
        setCollidingWithDribble(true);
        setPushDribble(true);
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer>
            keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        rightTimer--;
        if (rightTimer < 0) {
            rightTimer = 0;
        }

        // Flashes in blocks of five updates: after a hit sets 30, values 29 to 25 show frame 4 and
        // 24 to 20 show the colour frame; once the timer is clamped at 0, 0 % 10 keeps the colour
        // frame.
        setFrame(rightTimer % 10 <= 4 ? initFrame : 4);
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        // When the drum is locked, both the colour and its frame stay unchanged.
        if (canChangeColor) {
            this.paintColor = paintColor;

            setFrame(paintColor);
            initFrame = paintColor;
        }
    }

    @Override
    protected void loadLevelEditorMethods() {
        super.loadLevelEditorMethods();
        levelEditorMethods.add(new Pair<Method, Method>(new Method(PaintBongo.class, "setPaintColor",
                "Paint Color ", new Object[] {PaintColorTypes.BLANK}), new Method(PaintBongo.class, "getPaintColor")));
        // Attaches the colour choices to the setter just added, which is the last entry.
        levelEditorMethods.get(levelEditorMethods.size() - 1).getKey().setValueList(AssetLoader.paintColorList);
        levelEditorMethods.add(new Pair<Method, Method>(new Method(PaintBongo.class, "setCanChangeColor",
                "Can Change Color ", new Object[] {true}), new Method(PaintBongo.class, "isCanChangeColor")));
    }

    @Override
    public void hit() {
        viablePaintGates.clear();
        for (Entity entity : getWorld().getEntityList()) {
            // Only active gates strictly to the right and within 2.5 game widths qualify; for
            // example, that is 800 units when the game is 320 wide.
            if (entity.isActive() && entity instanceof PaintGate && entity.getPos(false).x > getPos(false).x &&
                    entity.getPos(false).x - getPos(false).x <= getWorld().getGameDimensions().x * 2.5f) {
                viablePaintGates.add((PaintGate) entity);
            }
        }

        PaintGate closestPaintGate = null;
        float smallestX = Float.MAX_VALUE;
        // Picks the qualifying gate with the smallest x, which is the nearest one ahead; with
        // none, closestPaintGate stays null and the hit does nothing.
        for (PaintGate paintGate : viablePaintGates) {
            if (paintGate.getPos(false).x < smallestX) {
                closestPaintGate = paintGate;
                smallestX = paintGate.getPos(false).x;
            }
        }

        if (closestPaintGate != null) {
            // A false result from hitColor leaves the timer as it is, so no flash starts.
            if (closestPaintGate.hitColor(paintColor)) {
                rightTimer = rightTimerMax;
            }
        }
    }

    public boolean isCanChangeColor() {
        return canChangeColor;
    }

    public void setCanChangeColor(boolean canChangeColor) {
        this.canChangeColor = canChangeColor;
    }

    @Override
    public void loadRelevantSounds() {
        super.loadRelevantSounds();
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpPlayerHittingBongoNames);
        AssetLoader.loadSound(AssetLoader.soundFileGameShowRight);
        AssetLoader.loadSound(AssetLoader.soundFileGameShowRightVer2);
        AssetLoader.loadSound(AssetLoader.soundFileGameShowWrong);
    }
}
