/*
 * A level picker for one world: a horizontally draggable carousel of level slots that wraps at
 * both ends, with options, back and skins buttons along the top edge. Each update first advances
 * any camera jump-in animation and background cross-fade. It then reads taps and keys, but only
 * while no animation runs, and finally drags or slides the strip. A touch down stores the drag
 * start, and later frames move selectedXOffset with the finger. On release the strip slides in
 * 5-unit steps to a slot, and the end of that slide shifts selected and writes it back to the
 * world. Choosing a button or an unlocked level starts a 30-frame exit animation whose end loads
 * the next menu or the level, while draw lays out and scales the slots from the same offset and
 * selection state.
 */
package com.tellabex.GameObjects.Menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleText;
import com.tellabex.GameEngine.NumericSpring;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.FenrelorMath;

import java.util.ArrayList;
import java.util.List;

/**
 * Slots sit half the game width (W/2) apart. With x = W/2 + selectedXOffset + W * (index -
 * selected) / 2, an offset of +W/2 puts the slot one index below selected at the centre.
 */
public class LevelSelectMenu extends Menu {
    /**
     * Screen point where the tracked touch went down; a release within 5 units of it still counts
     * as a tap.
     */
    private Vector2 startPoint;
    private DribbleText dribbleText = new DribbleText();
    /**
     * The one touch that drives the drag. Only the first touch down while this is null is taken,
     * and later TOUCH_UP events are matched against it by reference.
     */
    private TouchEvent dragTouch = null;
    private float selectedXOffset = 0;
    /**
     * Strip offset when the drag began. The drag adds the finger's x travel to it, so grabbing a
     * strip that is still sliding continues from where it is rather than jumping.
     */
    private float touchDownOffset = 0;
    /**
     * Target offset of the current slide, always a whole number of slot widths (W/2).
     */
    private float centerToMoveTo = 0;
    private float swipeThreshold = 15f; //amount of swipe in the last 5 frames to trigger a page flip

    /**
     * Multiplied by spinTimer to give the rotation argument for the missing-gumball sprite, so
     * that argument grows by 6 every 45 updates.
     */
    private float spinFactor = 6f / 45f;

    /**
     * Index of the centred level, kept in 0..maxSelection by the wrap loops in update.
     */
    private int selected = 0;
    /**
     * Highest level index; the carousel wraps after maxSelection + 1 slots.
     */
    private int maxSelection = 3;

    /**
     * Frame counter of the transition. At -1 no animation runs and input is read; values 0 to 30
     * mean an animation is in progress.
     */
    private int animationTimer = -1;
    /**
     * Counts update calls and is never reset, so the gumball spin never restarts.
     */
    private int spinTimer = 0;

    /**
     * True while the released strip moves toward centerToMoveTo.
     */
    private boolean sliding = false;
    /**
     * Set at each touch down to whether the strip was at rest. A tap that stops a moving strip
     * therefore does not pick the level.
     */
    private boolean canChoose = true;
    /**
     * True only for the jump-in that opens this menu. Any exit sets it false for good, which
     * changes both the camera curve and what happens when the timer passes 30.
     */
    private boolean isOpeningAnimation = true;

    /**
     * x positions of dragTouch over the last five updates at most, oldest first. They are read
     * after release to tell a flick from a slow drag.
     */
    private List<Float> lastSwipeXPositions = new ArrayList<Float>();

    private DribbleWorld.TransitionAnimation animationType = null;
    /**
     * Menu to load when the exit animation ends. Null means a level was chosen, and the selected
     * level is loaded instead.
     */
    private DribbleWorld.Menu menuExitingTo = null;

    /**
     * Golden-gumball flags for indices 0 to 3 of the current world. A fifth level has no entry and
     * gets no gumball drawn.
     */
    private boolean[] goldenStatus = new boolean[4];

    private NumericSpring spring = null; //bouncing in from top
    private NumericSpring backSpring = null; //scale blink for back button
    private NumericSpring skinSpring = null; //scale blink for skin button
    private NumericSpring optionsSpring = null; //scale blink for options button

    /**
     * Opens with no animation: animationTimer stays -1 and spring stays null. The spring is never
     * read here, since only an opening JUMPIN uses it. Unlike the other constructor, this one
     * keeps the world's selected level as it is.
     */
    public LevelSelectMenu (GameWorld myWorld) {
        super(myWorld);

        selected = ((DribbleWorld)myWorld).getSelectedLevel();

        if (((DribbleWorld) myWorld).getSelectedWorld() == 6)
            maxSelection = 4; //this world has five levels

        setForceUpdate(true);

        updateGoldenStatus();
    }

    /**
     * Opens with an optional transition, and a null openingAnimation leaves the menu idle from the
     * start. The selection moves forward to the first level levelLocked reports as open, wrapping
     * after 3 to 0. It is then stored in the world so the carousel and the level loaded later
     * agree.
     */
    public LevelSelectMenu (GameWorld myWorld, DribbleWorld.TransitionAnimation openingAnimation) {
        super(myWorld);

        selected = ((DribbleWorld)myWorld).getSelectedLevel();
        while (((DribbleWorld) myWorld).levelLocked(selected)) {
            selected += 1;
            if (selected > 3)
                selected = 0;
        }
        ((DribbleWorld)myWorld).setSelectedLevel(selected);

        // Supplies the camera bounce used after frame 15 of the opening jump-in.
        spring = new NumericSpring(0.4f, 27f, 15L);

        if (((DribbleWorld) myWorld).getSelectedWorld() == 6)
            maxSelection = 4; //this world has five levels

        setForceUpdate(true);

        updateGoldenStatus();

        if (openingAnimation != null) {
            animationTimer = 0;
            animationType = openingAnimation;
        }
    }

    /**
     * Reads one flag per level, keyed by world * 4 + level index; for example, world 2 and level 1
     * give the key "golden 9". A key that is absent reads as false.
     */
    private void updateGoldenStatus() {
        Preferences prefs = Gdx.app.getPreferences("Dribble Prefs");
        for (int i = 0; i<4; i++)
            goldenStatus[i] = prefs.getBoolean("golden " + (((DribbleWorld) getWorld()).getSelectedWorld() * 4 + i), false);
    }

    /**
     * Creates the tiled background only when none was handed over, centring its template with an x
     * offset of -(W/2 - templateWidth/2). Both the background and any existing transition
     * background are registered with the world, so the opening cross-fade can draw both.
     */
    @Override
    public void onCreate() {
        if (getBackground() == null) {
            //setup the background
            setBackground(new Background(AssetLoader.menuLevelBackgrounds.get(((DribbleWorld) getWorld()).getSelectedWorld())));
            getBackground().setTilingX(true);
            getBackground().setTilingY(true);
            getBackground().setOffset(new Vector2(-(getWorld().getGameDimensions().x / 2f - getBackground().getTemplate().getWidth() / 2f), 0));
        }

        getWorld().addBackground(getBackground());

        if (getTransitionBackground() != null) {
            getTransitionBackground().setTilingX(true);
            getTransitionBackground().setTilingY(true);
            getWorld().addBackground(getTransitionBackground());
        }
    }

    /**
     * Runs once per frame, in a fixed order. The camera animation comes first, so its vertical
     * change can be applied to the backgrounds in the same frame. Input is read only when
     * animationTimer is negative. Dragging runs after input, so a TOUCH_UP is tested as a tap
     * while dragTouch still refers to it.
     */
    @Override
    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        spinTimer++;

        //set transition stuff
        Vector2 previousCamPos = new Vector2(getWorld().getCamPos(false));

        if (animationTimer >= 0) {
            if (animationType == DribbleWorld.TransitionAnimation.JUMPIN) {
                if (isOpeningAnimation) {
                    // The camera's y offset here is (20 - t)^2 - 25: 375 at t = 0, falling to 0 at
                    // t = 15, after which the spring's value takes over.
                    if (animationTimer <= 15)
                        getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2f, getWorld().getGameDimensions().y / 2f + ((float)Math.pow(30 - animationTimer - 10, 2) - 25)));
                    else {
                        getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2f, getWorld().getGameDimensions().y / 2f - spring.getNum()));
                        spring.update();
                    }

                    if (getTransitionBackground() != null) {
                        // The old background fades from 0.5 to 0 and the new one from 0.5 to 1 by
                        // t = 30. The exit fade below ends at 0.5 each, so the two values meet.
                        getBackground().setAlpha(0.5f - animationTimer / 60f);
                        getTransitionBackground().setAlpha(0.5f + animationTimer / 60f);
                    }
                }
                else {
                    // On exit the offset is (t - 5)^2 - 25, which dips to -25 at t = 5 and reaches
                    // 600 at t = 30.
                    getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2f, getWorld().getGameDimensions().y / 2f + ((float)Math.pow(animationTimer - 5, 2) - 25)));
                    if (getTransitionBackground() != null) {
                        // Over the 30 frames the old background fades from 1 to 0.5 and the new
                        // one from 0 to 0.5.
                        getBackground().setAlpha(1f - animationTimer / 60f);
                        getTransitionBackground().setAlpha(animationTimer / 60f);
                    }
                }
            }

            // Values 0 to 30 are animated, 31 updates in all. The update that pushes the timer
            // past 30 ends the animation and recentres the camera exactly.
            animationTimer++;

            if (animationTimer > 30) { //completed animation
                animationTimer = -1;
                getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2f, getWorld().getGameDimensions().y / 2f));

                if (!isOpeningAnimation) { //we were exiting the menu
                    if (menuExitingTo != null) { //load the next menu!
                        ((DribbleWorld)getWorld()).loadMenu(menuExitingTo, DribbleWorld.TransitionAnimation.JUMPIN, getBackground(), getTransitionBackground());
                    }
                    else { //no menu selected --> we selected a level!
                        AssetLoader.musicHandler.stopMusic();
                        AssetLoader.musicHandler.unload();
                        ((DribbleWorld)getWorld()).loadSelectedLevel();
                    }
                }
                else {
                    // Once the opening ends, the faded-in transition background becomes this
                    // menu's background and the old one is removed from the world. One background
                    // is left, set to full alpha below.
                    if (getTransitionBackground() != null) {
                        getWorld().removeBackground(getBackground());
                        setBackground(getTransitionBackground());
                        setTransitionBackground(null);
                    }
                    getBackground().setAlpha(1f);
                }
            }
        }

        float camYChange = getWorld().getCamPos(false).y - previousCamPos.y;
        // Backgrounds drift 0.5 per update and are shifted opposite to the camera's vertical move
        // measured since previousCamPos.
        getBackground().setOffset(new Vector2(getBackground().getOffset().x, getBackground().getOffset().y - 0.5f - camYChange));
        if (getTransitionBackground() != null)
            getTransitionBackground().setOffset(new Vector2(getTransitionBackground().getOffset().x, getTransitionBackground().getOffset().y - 0.5f - camYChange));
        //done messing with camera

        if (animationTimer < 0) {
            // No taps or keys are handled during a transition, so a second press cannot start
            // another exit mid-animation.
            for (TouchEvent touchEvent : touchEventList) {
                if (touchEvent.type == TouchEvent.Type.TOUCH_UP) {
                    // A touch up counts as a tap when it ends the tracked drag within 5 units of
                    // its start, or when no drag is tracked at all.
                    if (((touchEvent == dragTouch) && FenrelorMath.distance(dragTouch.pointOnScreen, startPoint) <= 5) || (dragTouch == null)) {
                        //tapped!
                        Rectangle optionsRect = new Rectangle(10, getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuOptionsButton.getHeight(), AssetLoader.spriteMenuOptionsButton.getWidth(), AssetLoader.spriteMenuOptionsButton.getHeight());
                        Rectangle backRect = new Rectangle(getWorld().getGameDimensions().x - 10 - AssetLoader.spriteMenuBackButton.getWidth(), getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuBackButton.getHeight(), AssetLoader.spriteMenuBackButton.getWidth(), AssetLoader.spriteMenuBackButton.getHeight());
                        Rectangle skinsRect = new Rectangle(getWorld().getGameDimensions().x / 2f - AssetLoader.spriteMenuSkinsButton.getWidth() / 2f, getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuSkinsButton.getHeight(), AssetLoader.spriteMenuSkinsButton.getWidth(), AssetLoader.spriteMenuSkinsButton.getHeight());
                        Rectangle carouselRect = new Rectangle(0, 0, getWorld().getGameDimensions().x, getWorld().getGameDimensions().y - 30);

                        // The buttons are tested before carouselRect, which covers almost the whole
                        // screen and overlaps them. These rectangles must match the positions used
                        // in draw.
                        if (optionsRect.contains(touchEvent.pointOnScreen)) {
                            // Every exit path sets the same state: a target menu, JUMPIN,
                            // isOpeningAnimation false and the timer at 0. It also adds a default
                            // background at alpha 0 to fade in, and the button's spring starts a
                            // scale blink that draw reads.
                            menuExitingTo = DribbleWorld.Menu.OPTIONS;
                            animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                            isOpeningAnimation = false;
                            animationTimer = 0;
                            setTransitionBackground(new Background(AssetLoader.menuDefaultBackground));
                            getTransitionBackground().setTilingX(true);
                            getTransitionBackground().setTilingY(true);
                            getTransitionBackground().setAlpha(0);
                            // Same centring as onCreate: the x offset is -(W/2 - templateWidth/2).
                            getTransitionBackground().setOffset(new Vector2(-(getWorld().getGameDimensions().x / 2f - getTransitionBackground().getTemplate().getWidth() / 2f), 0));
                            getWorld().addBackground(getTransitionBackground());

                            AssetLoader.soundUISelect.play(AssetLoader.soundVolume);

                            optionsSpring = new NumericSpring(0.4f, 0.95f, 15L);
                        }
                        else if (backRect.contains(touchEvent.pointOnScreen)) {
                            menuExitingTo = DribbleWorld.Menu.WORLDSELECT;
                            animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                            isOpeningAnimation = false;
                            animationTimer = 0;
                            setTransitionBackground(new Background(AssetLoader.menuDefaultBackground));
                            getTransitionBackground().setTilingX(true);
                            getTransitionBackground().setTilingY(true);
                            getTransitionBackground().setAlpha(0);
                            getTransitionBackground().setOffset(new Vector2(-(getWorld().getGameDimensions().x / 2f - getTransitionBackground().getTemplate().getWidth() / 2f), 0));
                            getWorld().addBackground(getTransitionBackground());

                            AssetLoader.soundUICancel.play(AssetLoader.soundVolume);

                            backSpring = new NumericSpring(0.4f, 0.95f, 15L);
                        }
                        else if (skinsRect.contains(touchEvent.pointOnScreen)) {
                            menuExitingTo = DribbleWorld.Menu.SKINSELECT;
                            animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                            isOpeningAnimation = false;
                            animationTimer = 0;
                            setTransitionBackground(new Background(AssetLoader.menuDefaultBackground));
                            getTransitionBackground().setTilingX(true);
                            getTransitionBackground().setTilingY(true);
                            getTransitionBackground().setAlpha(0);
                            getTransitionBackground().setOffset(new Vector2(-(getWorld().getGameDimensions().x / 2f - getTransitionBackground().getTemplate().getWidth() / 2f), 0));
                            getWorld().addBackground(getTransitionBackground());

                            AssetLoader.soundUISelect.play(AssetLoader.soundVolume);

                            skinSpring = new NumericSpring(0.4f, 0.95f, 15L);
                        }
                        else if (carouselRect.contains(touchEvent.pointOnScreen)) {
                            // Picking the centred level needs canChoose, meaning the strip was at
                            // rest at touch down, and levelLocked() to return false.
                            if (canChoose && !((DribbleWorld) getWorld()).levelLocked()) {
                                menuExitingTo = null;
                                animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                                isOpeningAnimation = false;
                                animationTimer = 0;
                                // Clearing the transition background skips the exit cross-fade,
                                // because its alpha changes are guarded by a null check; only the
                                // camera jumps.
                                setTransitionBackground(null);

                                AssetLoader.soundUISelect.play(AssetLoader.soundVolume);
                            }
                        }
                    }
                }
                else if (touchEvent.type == TouchEvent.Type.TOUCH_DOWN) {
                    // Touches that land while a drag is held are ignored, so a second finger
                    // cannot move the strip.
                    if (dragTouch == null) {
                        dragTouch = touchEvent;
                        startPoint = new Vector2(touchEvent.pointOnScreen);
                        // Taking over a sliding strip keeps its current offset and stops the
                        // slide, since sliding is cleared and the drag branch runs instead.
                        touchDownOffset = selectedXOffset;
                        sliding = false;
                        // The flick history is per drag, so samples from an earlier drag cannot
                        // decide this release.
                        lastSwipeXPositions.clear();
                        canChoose = (selectedXOffset == 0);
                    }
                }
            }

            // The Back and DEL keys act like the back button but leave backSpring unset, so the
            // button does not blink.
            if (keysFirstDown.contains(Input.Keys.BACK) || keysFirstDown.contains(Input.Keys.DEL)) {
                menuExitingTo = DribbleWorld.Menu.WORLDSELECT;
                animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                isOpeningAnimation = false;
                animationTimer = 0;
                setTransitionBackground(new Background(AssetLoader.menuDefaultBackground));
                getTransitionBackground().setTilingX(true);
                getTransitionBackground().setTilingY(true);
                getTransitionBackground().setAlpha(0);
                getTransitionBackground().setOffset(new Vector2(-(getWorld().getGameDimensions().x / 2f - getTransitionBackground().getTemplate().getWidth() / 2f), 0));
                getWorld().addBackground(getTransitionBackground());

                AssetLoader.soundUICancel.play(AssetLoader.soundVolume);
            }
        }

        //handle dragging
        if (dragTouch == null) {
            if (sliding) {
                // The offset is the nearest slot, found by rounding as floor((x + W/4) / (W/2)).
                // It is taken before this update's 5-unit step, so it names the target slot; with
                // W = 480, an offset of 236 gives floor(356 / 240) = 1.
                int offset = (int)Math.floor((selectedXOffset + getWorld().getGameDimensions().x / 4f) / (getWorld().getGameDimensions().x / 2f));

                //finish sliding to the destination
                if (selectedXOffset <= centerToMoveTo) { //trying to go right
                    // The strip moves 5 units per update toward the target. When it already equals
                    // the target, it steps once and commits at once.
                    selectedXOffset += 5;
                    if (selectedXOffset >= centerToMoveTo) {
                        selectedXOffset = 0;
                        // A strip shifted right by one slot (offset 1) shows the previous level,
                        // which is why offset is subtracted: selected 2 becomes 1.
                        selected -= offset;
                        // Wraps at both ends, since a slow drag past a page slides back to it. With
                        // maxSelection 3, selected -1 becomes 3 and 4 becomes 0.
                        while (selected < 0)
                            selected += maxSelection + 1;
                        while (selected > maxSelection)
                            selected -= maxSelection + 1;
                        // The selection is not written back during an exit animation. A slide that
                        // ends mid-exit therefore leaves the world's selected level, the one about
                        // to load, unchanged.
                        if (isOpeningAnimation || animationTimer < 0)
                            ((DribbleWorld) getWorld()).setSelectedLevel(selected);
                        sliding = false;
                    }
                }
                else if (selectedXOffset > centerToMoveTo) { //trying to go left
                    // This mirrors the branch above. The wrap loops run in the other order, which
                    // still leaves selected in 0..maxSelection.
                    selectedXOffset -= 5;
                    if (selectedXOffset <= centerToMoveTo) {
                        selectedXOffset = 0;
                        selected -= offset;
                        while (selected > maxSelection)
                            selected -= maxSelection + 1;
                        while (selected < 0)
                            selected += maxSelection + 1;
                        if (isOpeningAnimation || animationTimer < 0)
                            ((DribbleWorld) getWorld()).setSelectedLevel(selected);
                        sliding = false;
                    }
                }
            }
            else {
                // After release, this picks the slot to settle on. A drag of fewer than five
                // samples, or five samples whose first and last x differ by more than
                // swipeThreshold, counts as a flick: it rounds up (ceil) when moving right and
                // down (floor) when moving left. Anything else rounds to the nearest slot. With W
                // = 480 and an offset of 60, a right flick targets ceil(0.25) = 1, while a slow
                // drag gives floor(180 / 240) = 0 and slides back.
                int offset;
                if ((lastSwipeXPositions.size() < 5) && (lastSwipeXPositions.size() > 0) || ((lastSwipeXPositions.size() > 4) && ((Math.abs(lastSwipeXPositions.get(4) - lastSwipeXPositions.get(0))) > swipeThreshold))) {
                    if (lastSwipeXPositions.get(lastSwipeXPositions.size() - 1) - lastSwipeXPositions.get(0) > 0) { //swiped to the right
                        offset = (int)Math.ceil(selectedXOffset / (getWorld().getGameDimensions().x / 2f));
                    }
                    else if (lastSwipeXPositions.get(lastSwipeXPositions.size() - 1) - lastSwipeXPositions.get(0) < 0) { //swiped to the left
                        offset = (int)Math.floor(selectedXOffset / (getWorld().getGameDimensions().x / 2f));
                    }
                    else {
                        // The first and last x are equal, so there is no direction and the nearest
                        // slot is used.
                        offset = (int)Math.floor((selectedXOffset + getWorld().getGameDimensions().x / 4f) / (getWorld().getGameDimensions().x / 2f));
                    }
                }
                else {
                    // An empty history, as before any drag, also lands here and uses the nearest
                    // slot.
                    offset = (int)Math.floor((selectedXOffset + getWorld().getGameDimensions().x / 4f) / (getWorld().getGameDimensions().x / 2f));
                }
                // Converts the slot count to units: offset -1 with W = 480 gives -240.
                centerToMoveTo = offset * getWorld().getGameDimensions().x / 2f;
                //initialize sliding to a set destination
                // A strip released exactly on a slot still slides, so that slot is committed.
                if (selectedXOffset != 0) {
                    sliding = true;
                }
            }
        }
        else {
            // Follows the finger: the offset at touch down plus the x travel since startPoint.
            selectedXOffset = touchDownOffset + (dragTouch.pointOnScreen.x - startPoint.x);
            lastSwipeXPositions.add(dragTouch.pointOnScreen.x);
            while (lastSwipeXPositions.size() > 5)
                lastSwipeXPositions.remove(0);

            // The held event is matched by reference, so its type is read each update to notice
            // its end. Clearing dragTouch lets the next update choose a target and start sliding.
            if ((dragTouch.type == TouchEvent.Type.TOUCH_UP) || (dragTouch.type == TouchEvent.Type.DEAD))
                dragTouch = null;
        }

        //handle time for springs
        if (optionsSpring != null)
            optionsSpring.update();

        // Once a button press creates a spring, it advances every update for the rest of this
        // menu's life; none is set back to null.
        if (backSpring != null)
            backSpring.update();

        if (skinSpring != null)
            skinSpring.update();
    }

    /**
     * Draws up to seven slots around the centre with shared formulas. Each slot's x is W/2 +
     * selectedXOffset + W * (realIndex - selected) / 2, and its scale is 1 - |x - W/2| / W, which
     * also serves as its alpha. A centred slot has scale 1, one slot away has 0.5, and two slots
     * away has 0.
     */
    @Override
    public void draw (GameRenderer renderer) {
        super.draw(renderer);

        Color tint = AssetLoader.menuTextColors.get(((DribbleWorld)getWorld()).getSelectedWorld());
        // Truncates toward zero, so 1.5 slots counts as 1 and -1.5 as -1. The realIndex window is
        // centred on that slot.
        int intOffset = (int) (selectedXOffset / (getWorld().getGameDimensions().x / 2f));

        float gumballDistFromCenter = 44;

        // realIndex may fall outside 0..maxSelection. It still sets the position, while a wrapped
        // newIndex picks which level is shown.
        for (int realIndex = selected - intOffset - 3; realIndex <= (selected - intOffset + 3); realIndex++) {
            float scale = (1f - Math.abs((selectedXOffset + getWorld().getGameDimensions().x * (realIndex - selected) / 2f) / getWorld().getGameDimensions().x));

            if (realIndex < 0) { //wrap around to the right side
                // With maxSelection 3, realIndex -1 wraps to 3 and -5 wraps to 3.
                int newIndex = realIndex;
                while (newIndex < 0)
                    newIndex += maxSelection + 1;
                // Level numbers in the label are 1-based: world 0 with index 2 reads "Level 1-3".
                String text = "Level " + (((DribbleWorld)getWorld()).getSelectedWorld() + 1)  + "-" + (newIndex + 1);

                // Rebuilt for each slot from the previous tint's colour, with alpha set to this
                // slot's scale.
                tint = new Color(tint.r, tint.g, tint.b, scale);
                // The label's y is 0.24H + (1 - scale) * (0.24H - 10), where H is the game height.
                // A scale-1 slot sits at 0.24H and a scale-0 slot at 0.48H - 10.
                dribbleText.draw(renderer,
                        getWorld().getGameDimensions().x / 2f + selectedXOffset + getWorld().getGameDimensions().x * (realIndex - selected) / 2f,
                        getWorld().getGameDimensions().y * .24f + (1 - scale) * (getWorld().getGameDimensions().y * .24f - 10),
                        text,
                        scale,
                        scale,
                        0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 20, tint);

                // An open level shows its name. A locked one gets the lock sprite instead, and its
                // text, still the label, is not drawn a second time.
                if (!((DribbleWorld)getWorld()).levelLocked(newIndex)) {
                    text = ((DribbleWorld)getWorld()).getLevelName(((DribbleWorld)getWorld()).getSelectedWorld(), newIndex);
                }

                if (((DribbleWorld)getWorld()).levelLocked(newIndex)) {
                    // The batcher colour is saved and restored around the lock, so the default
                    // text colour set here does not tint later draws.
                    Color previousColor = new Color(renderer.getBatcher().getColor());

                    renderer.getBatcher().setColor(AssetLoader.menuTextDefaultColor);

                    AssetLoader.spriteLockedWorld.draw(getWorld().getGameDimensions().x / 2f + selectedXOffset + getWorld().getGameDimensions().x * (realIndex - selected) / 2f - AssetLoader.spriteLockedWorld.getWidth()/2f, getWorld().getGameDimensions().y / 2f - AssetLoader.spriteLockedWorld.getHeight()/2f, 0, scale, scale, 0, AssetLoader.spriteLockedWorld.getWidth()/2f, AssetLoader.spriteLockedWorld.getHeight()/2f, tint, renderer);
                    renderer.getBatcher().setColor(previousColor);
                }
                else {
                    dribbleText.draw(renderer,
                            getWorld().getGameDimensions().x / 2f + selectedXOffset + getWorld().getGameDimensions().x * (realIndex - selected) / 2f,
                            getWorld().getGameDimensions().y * .45f + (1 - scale) * (getWorld().getGameDimensions().y * .45f - 100),
                            text,
                            scale,
                            scale,
                            0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 20, tint);
                }

                // Gumballs are drawn only for indices 0 to 3, matching the four entries of
                // goldenStatus.
                if ((newIndex >= 0) && (newIndex < 4)) {
                    Color alphaTint = tint.cpy();
                    alphaTint.a = scale;
                    if (goldenStatus[newIndex]) {
                        AssetLoader.spriteGoldenGumballUI.draw(getWorld().getGameDimensions().x / 2f - AssetLoader.spriteGoldenGumballUI.getWidth()/2f + selectedXOffset + (getWorld().getGameDimensions().x * (realIndex - selected) / 2f),
                                getWorld().getGameDimensions().y / 2f + (gumballDistFromCenter * scale) - (AssetLoader.spriteGoldenGumballUI.getHeight() * scale)/2f,
                                0, scale, scale, 0, AssetLoader.spriteGoldenGumballUI.getWidth() / 2f, 0, scale, renderer);
                    }
                    else {
                        // A missing gumball spins by spinTimer * spinFactor about its centre and
                        // fades with alphaTint. A golden one is drawn with no rotation.
                        AssetLoader.spriteGoldenGumballMissing.draw(getWorld().getGameDimensions().x / 2f - AssetLoader.spriteGoldenGumballMissing.getWidth()/2f + selectedXOffset + (getWorld().getGameDimensions().x * (realIndex - selected) / 2f),
                                getWorld().getGameDimensions().y / 2f + (gumballDistFromCenter * scale) - (AssetLoader.spriteGoldenGumballMissing.getHeight() * scale)/2f,
                                0, scale, scale, spinTimer * spinFactor, AssetLoader.spriteGoldenGumballMissing.getWidth() / 2f, AssetLoader.spriteGoldenGumballMissing.getHeight() / 2f, alphaTint, renderer);
                    }
                }
            }
            else if (realIndex > maxSelection) { //wrap around to the left side
                int newIndex = realIndex;
                // With maxSelection 3, realIndex 5 wraps to 1.
                while (newIndex > maxSelection)
                    newIndex -= maxSelection + 1;

                String text = "Level " + (((DribbleWorld)getWorld()).getSelectedWorld() + 1)  + "-" + (newIndex + 1);

                tint = new Color(tint.r, tint.g, tint.b, scale);
                dribbleText.draw(renderer,
                        getWorld().getGameDimensions().x / 2f + selectedXOffset + getWorld().getGameDimensions().x * (realIndex - selected) / 2f,
                        getWorld().getGameDimensions().y * .24f + (1 - scale) * (getWorld().getGameDimensions().y * .24f - 10),
                        text,
                        scale,
                        scale,
                        0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 20, tint);

                if (!((DribbleWorld)getWorld()).levelLocked(newIndex)) {
                    text = ((DribbleWorld)getWorld()).getLevelName(((DribbleWorld)getWorld()).getSelectedWorld(), newIndex);
                }

                if (((DribbleWorld)getWorld()).levelLocked(newIndex)) {
                    Color previousColor = new Color(renderer.getBatcher().getColor());

                    renderer.getBatcher().setColor(AssetLoader.menuTextDefaultColor);

                    AssetLoader.spriteLockedWorld.draw(getWorld().getGameDimensions().x / 2f + selectedXOffset + getWorld().getGameDimensions().x * (realIndex - selected) / 2f - AssetLoader.spriteLockedWorld.getWidth()/2f, getWorld().getGameDimensions().y / 2f - AssetLoader.spriteLockedWorld.getHeight()/2f, 0, scale, scale, 0, AssetLoader.spriteLockedWorld.getWidth()/2f, AssetLoader.spriteLockedWorld.getHeight()/2f, tint, renderer);
                    renderer.getBatcher().setColor(previousColor);
                }
                else {
                    dribbleText.draw(renderer,
                            getWorld().getGameDimensions().x / 2f + selectedXOffset + getWorld().getGameDimensions().x * (realIndex - selected) / 2f,
                            getWorld().getGameDimensions().y * .45f + (1 - scale) * (getWorld().getGameDimensions().y * .45f - 100),
                            text,
                            scale,
                            scale,
                            0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 20, tint);
                }

                if ((newIndex >= 0) && (newIndex < 4)) {
                    Color alphaTint = tint.cpy();
                    alphaTint.a = scale;
                    if (goldenStatus[newIndex]) {
                        AssetLoader.spriteGoldenGumballUI.draw(getWorld().getGameDimensions().x / 2f - AssetLoader.spriteGoldenGumballUI.getWidth()/2f + selectedXOffset + (getWorld().getGameDimensions().x * (realIndex - selected) / 2f),
                                getWorld().getGameDimensions().y / 2f + (gumballDistFromCenter * scale) - (AssetLoader.spriteGoldenGumballUI.getHeight() * scale)/2f,
                                0, scale, scale, 0, AssetLoader.spriteGoldenGumballUI.getWidth() / 2f, 0, scale, renderer);
                    }
                    else {
                        AssetLoader.spriteGoldenGumballMissing.draw(getWorld().getGameDimensions().x / 2f - AssetLoader.spriteGoldenGumballMissing.getWidth()/2f + selectedXOffset + (getWorld().getGameDimensions().x * (realIndex - selected) / 2f),
                                getWorld().getGameDimensions().y / 2f + (gumballDistFromCenter * scale) - (AssetLoader.spriteGoldenGumballMissing.getHeight() * scale)/2f,
                                0, scale, scale, spinTimer * spinFactor, AssetLoader.spriteGoldenGumballMissing.getWidth() / 2f, AssetLoader.spriteGoldenGumballMissing.getHeight() / 2f, alphaTint, renderer);
                    }
                }

            }
            else {
                // This slot is in range, so realIndex is used directly as the level index.
                String text = "Level " + (((DribbleWorld)getWorld()).getSelectedWorld() + 1)  + "-" + (realIndex + 1);

                tint = new Color(tint.r, tint.g, tint.b, scale);
                dribbleText.draw(renderer,
                        getWorld().getGameDimensions().x / 2f + selectedXOffset + getWorld().getGameDimensions().x * (realIndex - selected) / 2f,
                        getWorld().getGameDimensions().y * .24f + (1 - scale) * (getWorld().getGameDimensions().y * .24f - 10),
                        text,
                        scale,
                        scale,
                        0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 20, tint);

                if (!((DribbleWorld)getWorld()).levelLocked(realIndex)) {
                    text = ((DribbleWorld)getWorld()).getLevelName(((DribbleWorld)getWorld()).getSelectedWorld(), realIndex);
                }

                if (((DribbleWorld)getWorld()).levelLocked(realIndex)) {
                    Color previousColor = new Color(renderer.getBatcher().getColor());

                    renderer.getBatcher().setColor(AssetLoader.menuTextDefaultColor);

                    AssetLoader.spriteLockedWorld.draw(getWorld().getGameDimensions().x / 2f + selectedXOffset + getWorld().getGameDimensions().x * (realIndex - selected) / 2f - AssetLoader.spriteLockedWorld.getWidth()/2f, getWorld().getGameDimensions().y / 2f - AssetLoader.spriteLockedWorld.getHeight()/2f, 0, scale, scale, 0, AssetLoader.spriteLockedWorld.getWidth()/2f, AssetLoader.spriteLockedWorld.getHeight()/2f, tint, renderer);
                    renderer.getBatcher().setColor(previousColor);
                }
                else {
                    dribbleText.draw(renderer,
                            getWorld().getGameDimensions().x / 2f + selectedXOffset + getWorld().getGameDimensions().x * (realIndex - selected) / 2f,
                            getWorld().getGameDimensions().y * .45f + (1 - scale) * (getWorld().getGameDimensions().y * .45f - 100),
                            text,
                            scale,
                            scale,
                            0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 20, tint);
                }

                if ((realIndex >= 0) && (realIndex < 4)) {
                    Color alphaTint = tint.cpy();
                    alphaTint.a = scale;
                    if (goldenStatus[realIndex]) {
                        AssetLoader.spriteGoldenGumballUI.draw(getWorld().getGameDimensions().x / 2f - AssetLoader.spriteGoldenGumballUI.getWidth()/2f + selectedXOffset + (getWorld().getGameDimensions().x * (realIndex - selected) / 2f),
                                getWorld().getGameDimensions().y / 2f + (gumballDistFromCenter * scale) - (AssetLoader.spriteGoldenGumballUI.getHeight() * scale)/2f,
                                0, scale, scale, 0, AssetLoader.spriteGoldenGumballUI.getWidth() / 2f, 0, scale, renderer);
                    }
                    else {
                        AssetLoader.spriteGoldenGumballMissing.draw(getWorld().getGameDimensions().x / 2f - AssetLoader.spriteGoldenGumballMissing.getWidth()/2f + selectedXOffset + (getWorld().getGameDimensions().x * (realIndex - selected) / 2f),
                                getWorld().getGameDimensions().y / 2f + (gumballDistFromCenter * scale) - (AssetLoader.spriteGoldenGumballMissing.getHeight() * scale)/2f,
                                0, scale, scale, spinTimer * spinFactor, AssetLoader.spriteGoldenGumballMissing.getWidth() / 2f, AssetLoader.spriteGoldenGumballMissing.getHeight() / 2f, alphaTint, renderer);
                    }
                }
            }
        }

        // Buttons use the world's text colour and do not take the carousel's per-slot alpha.
        Color buttonTint = AssetLoader.menuTextColors.get(((DribbleWorld)getWorld()).getSelectedWorld());

        // Each button is widened and flattened by the spring's value about its centre. With no
        // spring, both scales stay 1.
        AssetLoader.spriteMenuOptionsButton.drawAbsolute(10,
                getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuOptionsButton.getHeight(),
                0,
                1 + (optionsSpring == null ? 0 : optionsSpring.getNum()),
                1 - (optionsSpring == null ? 0 : optionsSpring.getNum()),
                0,
                AssetLoader.spriteMenuOptionsButton.getWidth() / 2f,
                AssetLoader.spriteMenuOptionsButton.getHeight() / 2f,
                buttonTint,
                renderer);

        AssetLoader.spriteMenuBackButton.drawAbsolute(getWorld().getGameDimensions().x - 10 - AssetLoader.spriteMenuBackButton.getWidth(),
                getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuBackButton.getHeight(),
                0,
                1 + (backSpring == null ? 0 : backSpring.getNum()),
                1 - (backSpring == null ? 0 : backSpring.getNum()),
                0,
                AssetLoader.spriteMenuBackButton.getWidth() / 2f,
                AssetLoader.spriteMenuBackButton.getHeight() / 2f,
                buttonTint,
                renderer);

        // Centred horizontally at x = W/2 - width/2, the same as skinsRect in update.
        AssetLoader.spriteMenuSkinsButton.drawAbsolute(getWorld().getGameDimensions().x / 2f - AssetLoader.spriteMenuSkinsButton.getWidth() / 2f,
                getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuSkinsButton.getHeight(),
                0,
                1 + (skinSpring == null ? 0 : skinSpring.getNum()),
                1 - (skinSpring == null ? 0 : skinSpring.getNum()),
                0,
                AssetLoader.spriteMenuSkinsButton.getWidth() / 2f,
                AssetLoader.spriteMenuSkinsButton.getHeight() / 2f,
                buttonTint,
                renderer);
    }
}
