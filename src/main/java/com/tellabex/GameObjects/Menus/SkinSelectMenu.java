/*
 * Shows a grid of up to 14 skins, lets the player pick an unlocked one, offers a 1000-gumball
 * unlock, and moves on to the options, world-select or skin-unlock menus. update drives a 31-frame
 * camera transition counted by animationTimer; input is ignored while that timer runs, and when an
 * outgoing transition ends it asks DribbleWorld to load menuExitingTo. Taps and key presses only
 * set state (target menu, the confirming flag, springs). draw reads that state together with the
 * world's skin-lock, selection and gumball data. Press feedback comes from NumericSpring values
 * that stretch a sprite horizontally and squash it vertically by the same amount.
 */
package com.tellabex.GameObjects.Menus;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.tellabex.Assets.AssetLoader;
import com.tellabex.GameEngine.DribbleSkins;
import com.tellabex.GameEngine.DribbleText;
import com.tellabex.GameEngine.NumericSpring;
import com.tellabex.GameWorld.DribbleWorld;
import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.FenrelorMath;

import java.util.List;
import java.util.Random;

/**
 * Both per-frame methods build on Menu: update and draw call the superclass first, then add this
 * screen's behaviour.
 */
public class SkinSelectMenu extends Menu
{
    private DribbleText dribbleText = new DribbleText();
    /**
     * Only compared against incoming touches in update; while it is null, every TOUCH_UP counts as
     * a tap.
     */
    private TouchEvent dragTouch = null;

    /**
     * Frames into the current transition. A value of -1 means no transition is running; any value
     * of 0 or more blocks input until the count passes 30.
     */
    private int animationTimer = -1;
    private int selected = -1;
    /**
     * Frame of spriteGumballUI shown beside the gumball count, picked once from 0 to 4 when the
     * menu is built.
     */
    private int randomGumballFrame = 0;
    /**
     * Tells the incoming transition (true) from the outgoing one started by a tap or key. It
     * decides both the camera curve and what happens when the timer ends.
     */
    private boolean isOpeningAnimation = true;
    /**
     * True while the unlock prompt is shown; the next tap answers the prompt instead of reaching
     * the buttons or the grid.
     */
    private boolean confirming = false;
    /**
     * Horizontal scale from a 360-unit-wide layout to the current game width, so 720 wide gives 2.
     * Only the x positions of the grid use it.
     */
    private float horMultiplier = 1;

    private DribbleWorld.TransitionAnimation
            animationType = null;

    /**
     * Menu to load once the outgoing transition finishes; when it is null, nothing is loaded.
     */
    private DribbleWorld.Menu menuExitingTo = null;

    /**
     * Drives the camera settle in the second half of the opening JUMPIN transition; only the
     * constructor that takes an animation creates it.
     */
    private NumericSpring spring = null;

    /**
     * Press springs for the back, buy and options buttons. Each stays null (scale 1) until its
     * button is pressed, and every press makes a fresh spring.
     */
    private NumericSpring backSpring = null;
    private NumericSpring skinSpring = null;
    private NumericSpring optionsSpring = null;

    /**
     * One press spring per skin index, 0 to 13, matching the 14 grid cells.
     */
    private NumericSpring[] checkSprings = new NumericSpring[14];

    public SkinSelectMenu(GameWorld myWorld)
    {
        super(myWorld);

        selected = ((DribbleWorld)myWorld).getSelectedSkin();

        setForceUpdate(true);

        Random randGen = new Random();

        randomGumballFrame = randGen.nextInt(5);

        horMultiplier = myWorld.getGameDimensions().x / 360;
    }
    public SkinSelectMenu(GameWorld myWorld, DribbleWorld.TransitionAnimation openingAnimation)
    {
        super(myWorld);

        selected = ((DribbleWorld)myWorld).getSelectedSkin();

        spring = new NumericSpring(0.4f, 27, 15);

        setForceUpdate(true);

        Random randGen = new Random();

        randomGumballFrame = randGen.nextInt(5);

        horMultiplier = myWorld.getGameDimensions().x / 360;

        // Without an opening animation the timer stays -1, so the menu accepts input from the
        // first frame.
        if (openingAnimation != null)
        {
            animationTimer = 0;
            this.animationType = openingAnimation;
        }
    }

    public void onCreate()
    {
        if (getBackground() == null)
        {
            setBackground(new Background(AssetLoader.menuDefaultBackground));
            getBackground().setTilingX(true);
            getBackground().setTilingY(true);

            // Shifts the tiled background left by half the gap between screen width and tile
            // width, so a tile sits centred horizontally. For example, a 360-wide screen and a
            // 200-wide tile give an x offset of -80.
            getBackground().setOffset(new Vector2(-(getWorld().getGameDimensions().x / 2 - getBackground().getTemplate().getWidth() / 2.0f), 0));
        }

        getWorld().addBackground(getBackground());

        // A transition background handed over from the previous menu is drawn alongside the normal
        // one and cross-faded during the opening animation.
        if (getTransitionBackground() != null)
        {
            getTransitionBackground().setTilingX(true);
            getTransitionBackground().setTilingY(true);
            getWorld().addBackground(getTransitionBackground());
        }

        ((DribbleWorld)getWorld()).evaluateGoldenAmount();
    }

    public void update(float delta, List<TouchEvent> touchEventList, List<Character> charactersTyped,
                       List<Integer> keysFirstDown, List<Integer> keysFirstUp, List<Integer> keysDown,
                       List<ControllerEvent> controllerEvents)
    {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);

        // Copied rather than referenced, so the camera movement caused by this frame's animation
        // can be measured afterwards.
        Vector2 previousCamPos = new Vector2(getWorld().getCamPos(false));

        if (animationTimer >= 0)
        {
            if (animationType == DribbleWorld.TransitionAnimation.JUMPIN)
            {
                if (isOpeningAnimation)
                {
                    // For frames 0 to 15 the camera sits (20 - t)^2 - 25 above centre, falling
                    // from 375 at t = 0 to 0 at t = 15, so the view drops into place.
                    if (animationTimer <= 15)
                    {
                        getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y / 2 + ((float)Math.pow((30 - animationTimer) - 10, 2) - 25)));
                    }
                    else
                    {
                        // From frame 16 the camera is offset by minus the spring's value, giving
                        // the settle after the drop.
                        getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y / 2 - spring.getNum()));
                        spring.update();
                    }

                    if (getTransitionBackground() != null)
                    {
                        // Cross-fades from alphas 0.5/0.5 at t = 0 to 0/1 at t = 30. The start
                        // matches the 0.5/0.5 that the outgoing branch reaches at t = 30.
                        getBackground().setAlpha(0.5f - (float) animationTimer / 60);
                        getTransitionBackground().setAlpha(0.5f + (float) animationTimer / 60);
                    }
                }
                else
                {
                    // The outgoing curve is (t - 5)^2 - 25. The camera first dips to -25 at t = 5,
                    // returns to 0 at t = 10, then climbs to 600 at t = 30.
                    getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y / 2 + ((float)Math.pow(animationTimer - 5, 2) - 25)));

                    if (getTransitionBackground() != null)
                    {
                        getBackground().setAlpha(1 - (float) animationTimer / 60);
                        getTransitionBackground().setAlpha((float) animationTimer / 60);
                    }
                }
            }

            // Counts frames for any animation type, so a non-JUMPIN transition still lasts 31
            // frames and blocks input meanwhile.
            animationTimer++;

            if (animationTimer > 30)
            {
                animationTimer = -1;

                // The camera is recentred whenever a transition ends, whichever branch ran.
                getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y / 2));

                if (!isOpeningAnimation)
                {
                    // The current backgrounds are passed on to the next menu as its starting
                    // backgrounds.
                    if (menuExitingTo != null)
                    {
                        ((DribbleWorld)getWorld()).loadMenu(menuExitingTo, DribbleWorld.TransitionAnimation.JUMPIN,
                                getBackground(), getTransitionBackground());
                    }
                }
                else
                {
                    // After an opening, the faded-in transition background becomes the menu's only
                    // background, and the old one is removed from the world.
                    if (getTransitionBackground() != null)
                    {
                        getWorld().removeBackground(getBackground());
                        setBackground(getTransitionBackground());
                        setTransitionBackground(null);
                    }
                    getBackground().setAlpha(1.0f);
                }
            }
        }

        float camYChange = getWorld().getCamPos(false).y - previousCamPos.y;

        // Moves the background by 0.5 per frame minus the camera's y change this frame. The
        // transition background gets the same shift, so the two stay aligned while cross-fading.
        getBackground().setOffset(new Vector2(getBackground().getOffset().x, getBackground().getOffset().y - 0.5f - camYChange));
        if (getTransitionBackground() != null)
        {
            getTransitionBackground().setOffset(new Vector2(getTransitionBackground().getOffset().x, getTransitionBackground().getOffset().y - 0.5f - camYChange));
        }


        // Input is read only between transitions.
        if (animationTimer < 0)
        {
            for (TouchEvent touchEvent : touchEventList)
            {
                // A TOUCH_UP counts as a tap in two cases: when no drag is tracked, or when it
                // ends the tracked drag within 5 units of where that drag began.
                if (touchEvent.type == TouchEvent.Type.TOUCH_UP && ((touchEvent == dragTouch && FenrelorMath.distance(dragTouch.pointOnScreen, dragTouch.startPointOnScreen) <= 5.0f) || dragTouch == null))
                {
                    if (!confirming)
                    {
                        // These are the same rectangles draw uses for the three buttons. Options
                        // sits 10 units from the left, back 10 from the right and buy in the
                        // centre, all 10 units in from the edge at maximum y.
                        Rectangle optionsRect = new Rectangle(10, getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuOptionsButton.getHeight(), AssetLoader.spriteMenuOptionsButton.getWidth(), AssetLoader.spriteMenuOptionsButton.getHeight());
                        Rectangle backRect = new Rectangle(getWorld().getGameDimensions().x - 10 - AssetLoader.spriteMenuBackButton.getWidth(), getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuBackButton.getHeight(), AssetLoader.spriteMenuBackButton.getWidth(), AssetLoader.spriteMenuBackButton.getHeight());
                        Rectangle buyRect = new Rectangle(getWorld().getGameDimensions().x / 2 - AssetLoader.spriteMenuBuyButton.getWidth() / 2.0f, getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuBuyButton.getHeight(), AssetLoader.spriteMenuBuyButton.getWidth(), AssetLoader.spriteMenuBuyButton.getHeight());

                        if (optionsRect.contains(touchEvent.pointOnScreen))
                        {
                            // Each exit sets the target menu and restarts animationTimer as an
                            // outgoing JUMPIN. Clearing the transition background skips the
                            // cross-fade in that branch.
                            menuExitingTo = DribbleWorld.Menu.OPTIONS;
                            animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                            isOpeningAnimation = false;
                            animationTimer = 0;
                            setTransitionBackground(null);
                            AssetLoader.soundUISelect.play(AssetLoader.soundVolume);

                            optionsSpring = new NumericSpring(0.4f, 0.95f, 15);
                        }
                        else if (backRect.contains(touchEvent.pointOnScreen))
                        {
                            menuExitingTo = DribbleWorld.Menu.WORLDSELECT;
                            animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                            isOpeningAnimation = false;
                            animationTimer = 0;
                            setTransitionBackground(null);
                            AssetLoader.soundUICancel.play(AssetLoader.soundVolume);

                            backSpring = new NumericSpring(0.4f, 0.95f, 15);
                        }
                        else if (buyRect.contains(touchEvent.pointOnScreen))
                        {
                            // The confirmation prompt opens only when canPurchase allows it;
                            // otherwise the tap does nothing.
                            if (canPurchase())
                            {
                                confirming = true;

                                skinSpring = new NumericSpring(0.4f, 0.95f, 15);
                            }
                        }
                        else
                        {
                            int margin = 10;
                            int topMargin = 20;
                            int expectedSize = 32;

                            Rectangle checkRect = new Rectangle();

                            // Only unlocked skins in cells 0 to 13 are selectable, so the 16-cell
                            // loop skips 14 and 15.
                            for (int y = 0; y < 4; y++)
                            {
                                for (int x = 0; x < 4; x++)
                                {
                                    int index = y * 4 + x;
                                    if (index < 14 && !((DribbleWorld)getWorld()).skinLocked(index))
                                    {
                                        // Every cell's hit box is sized from the lock sprite, even
                                        // though unlocked cells draw a checkbox. The box is then
                                        // shrunk by 10 units on each side.
                                        Sprite checkToDraw = AssetLoader.spriteLockedWorld;

                                        float checkXOffset = (expectedSize / 2.0f) - (checkToDraw.getWidth() / 2.0f);
                                        float checkYOffset = (expectedSize / 2.0f) - (checkToDraw.getHeight() / 2.0f);


                                        // Row 3 holds only indices 12 and 13 and shifts them one
                                        // column right, as draw does. For a normal row, x = 0, y =
                                        // 0 gives a left edge of (42 + checkXOffset) *
                                        // horMultiplier + 10.
                                        if (y == 3)
                                        {
                                            checkRect.set(((expectedSize + margin) + checkXOffset + ((x + 1.0f) * 2 * (expectedSize + margin))) * horMultiplier + 10, (topMargin + checkYOffset + margin + y * (expectedSize + margin)) + 10, checkToDraw.getWidth() - 20, checkToDraw.getHeight() - 20);
                                        }
                                        else
                                        {
                                            checkRect.set(((expectedSize + margin) + checkXOffset + (x * 2 * (expectedSize + margin))) * horMultiplier + 10, (topMargin + checkYOffset + margin + y * (expectedSize + margin)) + 10, checkToDraw.getWidth() - 20, checkToDraw.getHeight() - 20);
                                        }

                                        if (checkRect.contains(touchEvent.pointOnScreen))
                                        {
                                            ((DribbleWorld)getWorld()).setSelectedSkin(index);

                                            // Restarting this cell's spring plays the pop on the
                                            // checkbox that draw renders for it.
                                            checkSprings[index] = new NumericSpring(0.4f, 0.95f, 15);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // Any tap closes the prompt. Only a tap in the left half, where YES is
                        // drawn at a quarter of the width, buys; a tap in the right half cancels.
                        confirming = false;

                        if (touchEvent.pointOnScreen.x < getWorld().getGameDimensions().x / 2)
                        {
                            // Buying leaves for the skin-unlock menu and deducts 1000 gumballs at
                            // once, the same amount canPurchase requires.
                            menuExitingTo = DribbleWorld.Menu.SKINUNLOCK;
                            animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                            isOpeningAnimation = false;
                            animationTimer = 0;
                            setTransitionBackground(null);
                            AssetLoader.soundUISelect.play(AssetLoader.soundVolume);

                            ((DribbleWorld)getWorld()).subGumballs(1000);
                        }
                    }
                }
            }

            // BACK and DEL both leave for world select like the back button, but without the
            // button's press spring.
            if (keysFirstDown.contains(Input.Keys.BACK) || keysFirstDown.contains(Input.Keys.DEL))
            {
                menuExitingTo = DribbleWorld.Menu.WORLDSELECT;
                animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                isOpeningAnimation = false;
                animationTimer = 0;
                setTransitionBackground(null);
                AssetLoader.soundUICancel.play(AssetLoader.soundVolume);
            }
        }

        // Springs keep animating during transitions too, since this part runs outside the input
        // guard.
        if (optionsSpring != null)
        {
            optionsSpring.update();
        }
        if (backSpring != null)
        {
            backSpring.update();
        }
        if (skinSpring != null)
        {
            skinSpring.update();
        }
        for (NumericSpring targetSpring : checkSprings)
        {
            if (targetSpring != null)
            {
                targetSpring.update();
            }
        }
    }

    public void draw(GameRenderer renderer)
    {
        super.draw(renderer);

        Color tint = AssetLoader.menuTextDefaultColor;

        // A spring value n scales the button by 1 + n horizontally and 1 - n vertically about its
        // centre; a null spring leaves the scale at 1.
        AssetLoader.spriteMenuOptionsButton.drawAbsolute(10, getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuOptionsButton.getHeight(), 0, 1 + (optionsSpring == null ? 0 : optionsSpring.getNum()), 1 - (optionsSpring == null ? 0 : optionsSpring.getNum()), 0, AssetLoader.spriteMenuOptionsButton.getWidth() / 2.0f, AssetLoader.spriteMenuOptionsButton.getHeight() / 2.0f, tint, renderer);

        AssetLoader.spriteMenuBackButton.drawAbsolute(getWorld().getGameDimensions().x - 10 - AssetLoader.spriteMenuBackButton.getWidth(), getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuBackButton.getHeight(), 0, 1 + (backSpring == null ? 0 : backSpring.getNum()), 1 - (backSpring == null ? 0 : backSpring.getNum()), 0, AssetLoader.spriteMenuBackButton.getWidth() / 2.0f, AssetLoader.spriteMenuBackButton.getHeight() / 2.0f, tint, renderer);

        if (canPurchase())
        {
            AssetLoader.spriteMenuBuyButton.drawAbsolute(getWorld().getGameDimensions().x / 2 - AssetLoader.spriteMenuBuyButton.getWidth() / 2.0f, getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuBuyButton.getHeight(), 0, 1 + (skinSpring == null ? 0 : skinSpring.getNum()), 1 - (skinSpring == null ? 0 : skinSpring.getNum()), 0, AssetLoader.spriteMenuBuyButton.getWidth() / 2.0f, AssetLoader.spriteMenuBuyButton.getHeight() / 2.0f, tint, renderer);
        }
        else
        {
            // When canPurchase is false the buy button is still drawn, but with no tint, origin or
            // press spring.
            AssetLoader.spriteMenuBuyButton.drawAbsolute(getWorld().getGameDimensions().x / 2 - AssetLoader.spriteMenuBuyButton.getWidth() / 2.0f, getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuBuyButton.getHeight(), 0, 1, 1, 0, 0, 0, renderer);
        }

        int margin = 10;
        int topMargin = 20;
        int expectedSize = 32;

        float skinScale = 1;

        //skins
        for (int y = 0; y < 4; y++)
        {
            for (int x = 0; x < 4; x++)
            {
                int index = y * 4 + x;
                if (index < 14)
                {
                    // Skins below DribbleSkins.GOLD always appear, locked or not; skins from GOLD
                    // up appear only once unlocked.
                    if (index < DribbleSkins.GOLD || !(((DribbleWorld) getWorld()).skinLocked(index)))
                    {
                        Sprite spriteToDraw = DribbleSkins.passiveSprites[index];
                        Sprite checkToDraw = AssetLoader.spriteLockedWorld;

                        float checkScale = 0.5f;

                        int checkFrame = 0;

                        // Locked skins are drawn black under a half-size lock sprite. Unlocked
                        // ones keep their colours (white tint) with a checkbox, which shows frame
                        // 1 when that skin is selected.
                        Color skinTint = Color.BLACK;

                        // Centres the check sprite at its scale in a 32-unit cell, then pulls it
                        // back by a quarter of the sprite's width on both axes.
                        float checkXOffset = (expectedSize / 2.0f) - ((checkToDraw.getWidth() * checkScale) / 2) - (checkToDraw.getWidth() / 4.0f);
                        float checkYOffset = (expectedSize / 2.0f) - ((checkToDraw.getHeight() * checkScale) / 2) - (checkToDraw.getWidth() / 4.0f);

                        if (!((DribbleWorld) getWorld()).skinLocked(index))
                        {
                            checkToDraw = AssetLoader.spriteCheckbox;
                            checkScale = 1;
                            skinTint = Color.WHITE;
                            if (((DribbleWorld) getWorld()).getSelectedSkin() == index)
                            {
                                checkFrame = 1;
                            }

                            checkXOffset = (expectedSize / 2.0f) - ((checkToDraw.getWidth() * checkScale) / 2);
                            checkYOffset = (expectedSize / 2.0f) - ((checkToDraw.getHeight() * checkScale) / 2);
                        }

                        // Each skin takes two 42-unit slots, with the skin on the left and its
                        // check in the next slot. Column k starts at k * 2 * 42 and the check adds
                        // 42; only x is multiplied by horMultiplier.
                        float skinXOffset = (expectedSize / 2.0f) - (spriteToDraw.getWidth() / 2.0f);
                        float skinYOffset = (expectedSize / 2.0f) - (spriteToDraw.getHeight() / 2.0f);

                        // Row 3 places index 12 in column 1 and index 13 in column 2, the same
                        // shift the hit test in update uses.
                        if (y == 3)
                        {
                            if (x == 0)
                            {
                                spriteToDraw.draw((margin + skinXOffset + (1 * 2 * (expectedSize + margin))) * horMultiplier, (topMargin + skinYOffset + margin + y * (expectedSize + margin)), 0, skinScale, skinScale, 0, 0, 0, skinTint, renderer);

                                checkToDraw.draw(((expectedSize + margin) + checkXOffset + (1 * 2 * (expectedSize + margin))) * horMultiplier, (topMargin + checkYOffset + margin + y * (expectedSize + margin)), checkFrame, checkScale + ((checkSprings[index] == null ? 0 : checkSprings[index].getNum()) * checkScale), checkScale - ((checkSprings[index] == null ? 0 : checkSprings[index].getNum()) * checkScale), 0, checkToDraw.getWidth() / 2.0f, checkToDraw.getHeight() / 2.0f, AssetLoader.menuTextDefaultColor, renderer);
                            }
                            else
                            {
                                spriteToDraw.draw((margin + skinXOffset + (2 * 2 * (expectedSize + margin))) * horMultiplier, (topMargin + skinYOffset + margin + y * (expectedSize + margin)), 0, skinScale, skinScale, 0, 0, 0, skinTint, renderer);

                                checkToDraw.draw(((expectedSize + margin) + checkXOffset + (2 * 2 * (expectedSize + margin))) * horMultiplier, (topMargin + checkYOffset + margin + y * (expectedSize + margin)), checkFrame, checkScale + ((checkSprings[index] == null ? 0 : checkSprings[index].getNum()) * checkScale), checkScale - ((checkSprings[index] == null ? 0 : checkSprings[index].getNum()) * checkScale), 0, checkToDraw.getWidth() / 2.0f, checkToDraw.getHeight() / 2.0f, AssetLoader.menuTextDefaultColor, renderer);
                            }
                        }
                        else
                        {
                            spriteToDraw.draw((margin + skinXOffset + (x * 2 * (expectedSize + margin))) * horMultiplier, (topMargin + skinYOffset + margin + y * (expectedSize + margin)), 0, skinScale, skinScale, 0, 0, 0, skinTint, renderer);

                            checkToDraw.draw(((expectedSize + margin) + checkXOffset + (x * 2 * (expectedSize + margin))) * horMultiplier, (topMargin + checkYOffset + margin + y * (expectedSize + margin)), checkFrame, checkScale + ((checkSprings[index] == null ? 0 : checkSprings[index].getNum()) * checkScale), checkScale - ((checkSprings[index] == null ? 0 : checkSprings[index].getNum()) * checkScale), 0, checkToDraw.getWidth() / 2.0f, checkToDraw.getHeight() / 2.0f, AssetLoader.menuTextDefaultColor, renderer);
                        }
                    }
                }
            }
        }

        if (confirming)
        {
            // Two triangles split the screen rectangle along its diagonal; drawn with spriteBlack
            // at 0.5, they cover the whole view behind the prompt.
            AssetLoader.spriteBlack.drawMonocolorTriangle(0, 0, 0, getWorld().getGameDimensions().y, getWorld().getGameDimensions().x, 0, 0.5f, renderer);
            AssetLoader.spriteBlack.drawMonocolorTriangle(getWorld().getGameDimensions().x, getWorld().getGameDimensions().y, 0, getWorld().getGameDimensions().y, getWorld().getGameDimensions().x, 0, 0.5f, renderer);

            DribbleText text = new DribbleText();

            text.draw(renderer, getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y * 1.0f / 3.0f, "Unlock with 1000 gumballs?", 1, 1, 0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 16, tint);
            text.draw(renderer, getWorld().getGameDimensions().x / 4, getWorld().getGameDimensions().y * 2.0f / 3.0f, "YES", 1, 1, 0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 16, tint);
            text.draw(renderer, getWorld().getGameDimensions().x * 3.0f / 4, getWorld().getGameDimensions().y * 2.0f / 3.0f, "NO", 1, 1, 0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 16, tint);
        }

        // The count is right-aligned by estimating 15 units per digit. On a 360-wide screen, 1234
        // gumballs start at 360 - 60 - 5 = 295, and the icon sits 25 units further left at 270.
        dribbleText.drawAbsolute(renderer, (getWorld().getGameDimensions().x - (Integer.toString(((DribbleWorld) getWorld()).getGumballs()).length() * 15.f)) - 5, 18, Integer.toString(((DribbleWorld) getWorld()).getGumballs()), 1, 1, 0, DribbleText.Align.LEFT, DribbleText.Align.LEFT, 20, tint);
        AssetLoader.spriteGumballUI.drawAbsolute(((getWorld().getGameDimensions().x - (Integer.toString(((DribbleWorld) getWorld()).getGumballs()).length() * 15.f)) - 25) - 5, 5, getRandomGumballFrame(), 1, 1, 0, 0, 0, renderer);
    }

    public int getRandomGumballFrame()
    {
        return randomGumballFrame;
    }

    public boolean canPurchase()
    {
        // Stays true only if every skin below DribbleSkins.GOLD is already unlocked; the loop
        // stops at the first locked one.
        boolean hasAll = true;

        for (int i = 0; i < DribbleSkins.GOLD; i++)
        {
            if (((DribbleWorld)getWorld()).skinLocked(i))
            {
                hasAll = false;
                break;
            }
        }

        // A purchase needs at least 1000 gumballs and at least one locked skin below GOLD; skins
        // from GOLD upward do not count.
        return ((DribbleWorld)getWorld()).getGumballs() >= 1000 && !hasAll;
    }
}
