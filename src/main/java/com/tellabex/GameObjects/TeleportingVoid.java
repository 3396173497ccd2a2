/*
 * A collidable entity that steps through a list of stored positions. It jumps to the next one
 * every delayTime frames, counted from the world's level-creation frame counter plus an offset.
 * update works out the current index from that clock and moves the entity there. It also hides the
 * sprite in short 3-frame blinks that come closer together as each jump nears. draw recomputes the
 * same index, so the two stay in step without sharing index state, and shows faded copies at the
 * other positions plus a dashed line to the next one. Delay, offset and positions are offered to
 * the level editor as setter/getter pairs.
 */
package com.tellabex.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleEntity;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.List;

public class TeleportingVoid extends DribbleEntity {

    /**
     * Positions in visiting order; setPositions keeps the caller's list itself, so later changes
     * to that list change the route.
     */
    private List<Vector2> positions = new ArrayList<>();
    /**
     * Frames spent at each position; update and draw divide by it, so it has to be positive.
     */
    private int delayTime = 180;
    /**
     * Frames left in the current blink, counted down once per update.
     */
    private int visibleTimer = 0;
    /**
     * Added to the frame counter before dividing, which shifts this void's cycle against others
     * with the same delay.
     */
    private int offset = 0;
    /**
     * Frames-left threshold for the next blink; it is halved after each blink and set back to 60
     * on a jump.
     */
    private float delayDivision = 60f;
    /**
     * While true, draw skips the main sprite, so the void flickers out.
     */
    private boolean blink = false;

    public TeleportingVoid(GameWorld myWorld) {
        super(myWorld);

        // setup the sprite
        setSprite(AssetLoader.spriteTeleportingVoid);
        // setup the pivot point
        setPivot(getSprite().getWidth()/2f, getSprite().getHeight()/2f);
        // setup the mask used for collision and selection
        setMask(new Mask(this, getSprite().getWidth(), getSprite().getHeight()));

        setDepth(50);
        setCollidingWithDribble(true);
    }

    @Override
    protected void loadLevelEditorMethods() {
        // call the super's function to get that
        super.loadLevelEditorMethods();

        // Each pair couples a setter, its editor label and its default argument with the getter
        // that reads the value back.
        levelEditorMethods.add(new Pair<>(new Method(TeleportingVoid.class, "setDelayTime", "Delay Time ",
                new Object[]{180}), new Method(TeleportingVoid.class, "getDelayTime")));

        levelEditorMethods.add(new Pair<>(new Method(TeleportingVoid.class, "setOffset", "Time Offset ",
                new Object[]{0}), new Method(TeleportingVoid.class, "getOffset")));

        // let the level editor edit the list of positions, starting with an empty list
        levelEditorMethods.add(new Pair<>(new Method(TeleportingVoid.class, "setPositions", "Positions ",
                new Object[]{new ArrayList<>()}), new Method(TeleportingVoid.class, "getPositions")));

    }

    public List<Vector2> getPositions() {
        return positions;
    }

    public void setPositions(List<Vector2> positions) {
        this.positions = positions;

        // set pos to that first one to be fancy
        if (positions.size() > 0) {
            // Moves the entity onto the first stored spot straight away; an empty list leaves the
            // position as it was.
            setPos(positions.get(0), false);
        }
    }

    @Override
    public int getDelayTime() {
        return delayTime;
    }

    @Override
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    @Override
    public void draw(GameRenderer renderer) {

        if (!getWorld().isDebug()) {
            if (!blink) {
                super.draw(renderer);
            }

            // Whole delay periods elapsed, wrapped by the list size: with frame 400, offset 0,
            // delay 180 and 3 spots, 400/180 = 2, so index 2. The empty check avoids a modulo by
            // zero.
            int currentPos = positions.isEmpty() ? 0 : (int) ( (((DribbleWorld)getWorld()).getFramesSinceLevelCreation() + offset) / delayTime % getPositions().size());
            int nextPos = currentPos+1;
            // With a single position the next spot is the current one, so the line length is 0 and
            // no dashes are drawn.
            if (nextPos >= positions.size()) {
                nextPos = 0;
            }

            if (positions.size() > 0) {
                for (int i = 0; i < positions.size(); i++) {
                    if (i != currentPos) {
                        // Copies at quarter alpha mark the spots the void will move to.
                        getSprite().draw(positions.get(i).x, positions.get(i).y, 0, 1, 1, 0,
                                0, 0, .25f, renderer);
                    }
                }

                // draw a dashed line from the current position to the next one
                float distanceFromTo = FenrelorMath.distance(new Vector2(positions.get(currentPos).x + getSprite().getWidth()/2f, positions.get(currentPos).y + getSprite().getHeight()/2f),
                        new Vector2(positions.get(nextPos).x + getSprite().getWidth()/2f, positions.get(nextPos).y + getSprite().getHeight()/2f));
                float directionFromTo = FenrelorMath.direction(new Vector2(positions.get(currentPos).x + getSprite().getWidth()/2f, positions.get(currentPos).y + getSprite().getHeight()/2f),
                        new Vector2(positions.get(nextPos).x + getSprite().getWidth()/2f, positions.get(nextPos).y + getSprite().getHeight()/2f));
                // Dashes are 5 units long and start every 10 units from center to center, where a
                // center is the stored position plus half the sprite size. Stopping 5 short keeps
                // the last dash from passing the target center.
                for (float q = 0; q < distanceFromTo-5; q+=10) {

                    AssetLoader.spriteBlack.drawMonocolorLine(positions.get(currentPos).x + getSprite().getWidth()/2f + (float) Math.cos(directionFromTo) * q,
                            positions.get(currentPos).y + getSprite().getHeight()/2f + (float) Math.sin(directionFromTo) * q,
                            positions.get(currentPos).x + getSprite().getWidth()/2f + (float) Math.cos(directionFromTo) * (5 + q),
                            positions.get(currentPos).y + getSprite().getHeight()/2f + (float) Math.sin(directionFromTo) * (5 + q), 1, 0.25f, renderer);
                }
            }

        } else  {
            // In debug mode every stored position gets a full copy with the entity's frame, scale,
            // rotation, pivot offset and alpha; with no positions the entity draws normally.
            if (positions.size() > 0) {
                if (getSprite() != null)  {
                    for (Vector2 pos : positions) {
                        getSprite().draw(pos.x, pos.y, getFrame(), getScale(), getScale(), getRotation(), getPos(true).x-getPos(false).x,
                                getPos(true).y-getPos(false).y, getAlpha(), renderer);
                    }
                }
            } else {
                super.draw(renderer);
            }
        }
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped,
                       List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        // manage the blinky state
        if (blink) {
            visibleTimer--;

            if (visibleTimer <= 0) {
                blink = false;
            }
        }

        // time left until the next teleport
        float timeLeft = delayTime - (((DribbleWorld)getWorld()).getFramesSinceLevelCreation() + offset) % delayTime;

        if (timeLeft <= delayDivision) {
            // Halving brings the blinks closer together as the jump nears: starting from 60, they
            // fire at 60, 30, 15, 7.5 ... frames left.
            delayDivision = delayDivision / 2;

            // make visible
            blink = true;
            visibleTimer = 3;
        }

        // Nothing to move to; returning here also keeps the modulo below from dividing by a size
        // of zero.
        if (positions.isEmpty()) {
            return;
        }

        int cPos = (int) ( (((DribbleWorld)getWorld()).getFramesSinceLevelCreation() + offset) / delayTime % getPositions().size());
        // Only an actual change of spot counts as a jump, and a jump resets the blink schedule for
        // the next period.
        if (! positions.get(cPos).equals(getPos(false))) {
            if (positions.size() > 0) {
                setPos(positions.get(cPos), false);
            }
            delayDivision = 60.0f;
            blink = false;
        }
    }

    @Override
    public boolean checkRegion() {

        // don't use the default method, check whether any of the positions is inside a region
        if (getWorld().isUsingRegions()) {
            // With regions off or no positions this falls through to false rather than using the
            // default check.
            for (Vector2 position : positions) {
                if (!getWorld().outsideRegion(position)) {
                    return true;
                }
            }
        }

        return false;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void hit() {

        // play a teleport sound from a sound group
        PositionalSound posSound = new PositionalSound(getWorld(), AssetLoader.sndGrpTeleport2.getRandom(), AssetLoader.soundVolume*AssetLoader.vlmTeleport2);
        posSound.setPos(getPos(true), false);
        // The sound becomes its own world entity, placed at the void's pivot position.
        getWorld().createEntity(posSound);
    }

    /**
     * You need to overwrite this method in order to load any sounds that your game object uses
     */
    @Override
    public void loadRelevantSounds() {
        super.loadRelevantSounds();

        AssetLoader.loadSoundGroup(AssetLoader.sndGrpTeleport1Names);
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpTeleport2Names);
        AssetLoader.loadSoundGroup(AssetLoader.sndGrpTeleport3Names);
    }
}
