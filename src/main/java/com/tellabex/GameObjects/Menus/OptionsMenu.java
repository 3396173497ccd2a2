/*
 * Runs the options screen: three sliders for music volume, sound volume and sensitivity, a
 * vibration checkbox, a reset-data prompt, and back and skins buttons. update first plays a
 * 31-frame JUMPIN camera and fade transition, either on entry or after an exit is chosen, and
 * accepts touches and keys only while no transition runs. Slider and checkbox changes are written
 * straight into AssetLoader's static settings. Those settings are saved to the "Dribble Prefs"
 * preferences when leaving with back, and draw shows them each frame. When an exit transition
 * ends, DribbleWorld is asked to load the chosen menu and is handed the current backgrounds.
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

import java.util.ArrayList;
import java.util.List;

public class OptionsMenu extends Menu {
    @SuppressWarnings("UnusedDeclaration")
    private Vector2 startPoint;

    /**
     * Shared text drawer for the settings labels and values; the reset dialog uses its own.
     */
    private DribbleText dribbleText = new DribbleText();

    /**
     * Touch captured on TOUCH_DOWN and read again every frame until it turns TOUCH_UP or DEAD;
     * while it is set, later presses are not captured.
     */
    private TouchEvent dragTouch = null;
    private float selectedXOffset = 0;
    /**
     * -1 means no transition is running; otherwise it counts frames 0 to 30, and all touch and key
     * input is ignored until it returns to -1.
     */
    private int animationTimer = -1;
    /**
     * Slider being dragged: 0 music, 1 sound, 2 sensitivity, -1 none.
     */
    private int selected = -1;
    /**
     * True while the entry transition plays; set false when an exit is chosen, so the same timer
     * then runs the exit transition.
     */
    private boolean isOpeningAnimation = true;
    /**
     * True while the reset-data dialog is shown; it blocks the buttons and sliders, and the next
     * released touch answers it.
     */
    private boolean confirming = false;
    private List<Float> lastSwipeXPositions = new ArrayList<Float>();
    private DribbleWorld.TransitionAnimation animationType = null;
    /**
     * Menu to load once the exit transition finishes.
     */
    private DribbleWorld.Menu menuExitingTo = null;

    /**
     * Drives the camera's settle after frame 15 of the entry transition; only the constructor that
     * takes an opening animation creates it.
     */
    private NumericSpring spring = null;

    /**
     * Each is recreated when its control is pressed and updated every frame; draw adds its value
     * to one scale argument and subtracts it from the other, and a null spring leaves the sprite
     * unscaled.
     */
    private NumericSpring backSpring = null;
    private NumericSpring skinSpring = null;
    private NumericSpring optionsSpring = null;
    private NumericSpring vibrateSpring = null;

    /**
     * With no opening animation the timer stays -1, so input is accepted from the first frame and
     * the entry spring is never read.
     */
    public OptionsMenu(GameWorld world) {
        super(world);
        setForceUpdate(true);
    }

    public OptionsMenu(GameWorld myWorld, DribbleWorld.TransitionAnimation openingAnimation) {
        super(myWorld);
        setForceUpdate(true);

        spring = new NumericSpring(0.4f, 27.0f, 15);

        // A null animation leaves the timer at -1 and skips the entry transition.
        if (openingAnimation != null) {
            animationTimer = 0;
            animationType = openingAnimation;
        }
    }

    /**
     * Builds a tiled default background when none was handed over, centred horizontally: with a
     * 480-wide game and a 256-wide template the x offset is -(240 - 128) = -112. A transition
     * background from the previous menu is tiled and added as well, so the two can cross-fade.
     */
    @Override
    public void onCreate() {
        if (getBackground() == null) {
            setBackground(new Background(AssetLoader.menuDefaultBackground));
            getBackground().setTilingX(true);
            getBackground().setTilingY(true);
            getBackground().setOffset(new Vector2(-(getWorld().getGameDimensions().x / 2 - getBackground().getTemplate().getWidth() / 2f), 0));
        }

        getWorld().addBackground(getBackground());

        if (getTransitionBackground() != null) {
            getTransitionBackground().setTilingX(true);
            getTransitionBackground().setTilingY(true);
            getWorld().addBackground(getTransitionBackground());
        }
    }

    @Override
    public void update(float delta, List<TouchEvent> touchEventList,
                       List<Character> charactersTyped,
                       List<Integer> keysFirstDown, List<Integer> keysFirstUp,
                       List<Integer> keysDown,
                       List<ControllerEvent> controllerEvents) {
        super.update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
        // Copied before any camera move so the backgrounds can later be shifted by exactly this
        // frame's camera change.
        Vector2 previousCamPos = new Vector2(getWorld().getCamPos(false));

        if (animationTimer >= 0) {
            if (animationType == DribbleWorld.TransitionAnimation.JUMPIN) {
                if (isOpeningAnimation) {
                    // Entry, frames 0 to 15: the y offset from centre is (20 - t)^2 - 25, falling
                    // from 375 at t = 0 to 0 at t = 15.
                    if (animationTimer <= 15)
                        getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y / 2 + ((float) Math.pow(30 - animationTimer - 10, 2.0f) - 25)));
                    else {
                        // From frame 16 the spring's value offsets the camera, and the spring
                        // advances one step per frame.
                        getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y / 2 - spring.getNum()));
                        spring.update();
                    }

                    if (getTransitionBackground() != null) {
                        // Cross-fades from 0.5/0.5 towards 0/1; at t = 15 the old background is at
                        // 0.25 and the new one at 0.75.
                        getBackground().setAlpha(0.5f - (animationTimer / 60f));
                        getTransitionBackground().setAlpha(0.5f + (animationTimer / 60f));
                    }
                } else {
                    // Exit: the offset (t - 5)^2 - 25 is 0 at t = 0, dips to -25 at t = 5, then
                    // grows to 600 at t = 30, while the backgrounds fade fully over 30 frames.
                    getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y / 2 + ((float) Math.pow(animationTimer - 5, 2.0f) - 25)));
                    if (getTransitionBackground() != null) {
                        getBackground().setAlpha(1.0f - (animationTimer / 60f));
                        getTransitionBackground().setAlpha(animationTimer / 60f);
                    }
                }
            }

            animationTimer++;
            // After frame 30 the transition ends and the camera snaps back to the exact centre.
            if (animationTimer > 30) {
                animationTimer = -1;
                getWorld().setCamPos(new Vector2(getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y / 2));
                if (!isOpeningAnimation) {
                    // The next menu receives both backgrounds so it can continue the same
                    // scrolling and fade; with no target menu, music is stopped and unloaded
                    // before the selected level is loaded.
                    if (menuExitingTo != null)
                        ((DribbleWorld)getWorld()).loadMenu(menuExitingTo, DribbleWorld.TransitionAnimation.JUMPIN, getBackground(), getTransitionBackground());
                    else {
                        AssetLoader.musicHandler.stopMusic();
                        AssetLoader.musicHandler.unload();
                        ((DribbleWorld)getWorld()).loadSelectedLevel();
                    }
                } else {
                    // Entry finished: the incoming background replaces the old one, which is
                    // removed from the world, so no transition background remains afterwards.
                    if (getTransitionBackground() != null) {
                        getWorld().removeBackground(getBackground());
                        setBackground(getTransitionBackground());
                        setTransitionBackground(null);
                    }
                    // Leaves the kept background fully opaque once the cross-fade is over.
                    getBackground().setAlpha(1.0f);
                }
            }
        }

        float camYChange = getWorld().getCamPos(false).y - previousCamPos.y;

        // Each frame the backgrounds drift 0.5 in y and are shifted against the camera's y change,
        // so a camera move of +10 lowers the offset by 10.5 in total.
        getBackground().setOffset(new Vector2(getBackground().getOffset().x, getBackground().getOffset().y - 0.5f - camYChange));
        if (getTransitionBackground() != null)
            getTransitionBackground().setOffset(new Vector2(getTransitionBackground().getOffset().x, getTransitionBackground().getOffset().y - 0.5f - camYChange));

        if (animationTimer < 0) {
            for (TouchEvent touchEvent : touchEventList) {
                // Buttons react on release and are tested against pointOnScreen, while sliders are
                // grabbed on press using point.
                if (touchEvent.type == TouchEvent.Type.TOUCH_UP && !confirming) {
                    Rectangle backRect = new Rectangle(getWorld().getGameDimensions().x - 10 - AssetLoader.spriteMenuBackButton.getWidth(), getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuBackButton.getHeight(), AssetLoader.spriteMenuBackButton.getWidth(), AssetLoader.spriteMenuBackButton.getHeight());
                    Rectangle skinsRect = new Rectangle(getWorld().getGameDimensions().x / 2 - AssetLoader.spriteMenuSkinsButton.getWidth() / 2f, getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuSkinsButton.getHeight(), AssetLoader.spriteMenuSkinsButton.getWidth(), AssetLoader.spriteMenuSkinsButton.getHeight());
                    // At (210, 140), where draw places the checkbox.
                    Rectangle vibrateRect = new Rectangle(210, 140, AssetLoader.spriteCheckbox.getWidth(), AssetLoader.spriteCheckbox.getHeight());

                    // Back: starts the exit to world select and drops the transition background so
                    // the exit skips the cross-fade. It also saves every setting before leaving.
                    if (backRect.contains(touchEvent.pointOnScreen)) {
                        menuExitingTo = DribbleWorld.Menu.WORLDSELECT;
                        animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                        isOpeningAnimation = false;
                        animationTimer = 0;
                        setTransitionBackground(null);
                        AssetLoader.soundUICancel.play(AssetLoader.soundVolume);
                        backSpring = new NumericSpring(0.4f, 0.95f, 15);

                        // Settings are saved only here and on the BACK/DEL keys; leaving through
                        // skins does not save them.
                        Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
                        preferences.putFloat("musicVolume", AssetLoader.musicVolume);
                        preferences.putFloat("soundVolume", AssetLoader.soundVolume);
                        preferences.putFloat("sensitivity", AssetLoader.sensitivity);
                        preferences.putBoolean("canVibrate", AssetLoader.canVibrate);

                        preferences.flush();
                    } else if (skinsRect.contains(touchEvent.pointOnScreen)) {
                        menuExitingTo = DribbleWorld.Menu.SKINSELECT;
                        animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                        isOpeningAnimation = false;
                        animationTimer = 0;
                        setTransitionBackground(null);
                        AssetLoader.soundUISelect.play(AssetLoader.soundVolume);
                        skinSpring = new NumericSpring(0.4f, 0.95f, 15);
                    } else if (vibrateRect.contains(touchEvent.pointOnScreen)) {
                        // Toggled in memory only; it is written to preferences when leaving with
                        // back.
                        AssetLoader.canVibrate = !AssetLoader.canVibrate;
                        vibrateSpring = new NumericSpring(0.4f, 0.95f, 15);
                    }
                } else if (touchEvent.type == TouchEvent.Type.TOUCH_DOWN && dragTouch == null) {
                    // Captured even while the reset dialog is open, because this touch's release
                    // is what answers the dialog.
                    dragTouch = touchEvent;

                    // Hit areas span the scale's width from x 210 and the slider's height, centred
                    // on the rows drawn at y 25, 65 and 105.
                    Rectangle musicRect = new Rectangle(210, 25 + AssetLoader.spriteScale.getHeight() / 2f - AssetLoader.spriteSlider.getHeight() / 2f, AssetLoader.spriteScale.getWidth(), AssetLoader.spriteSlider.getHeight());
                    Rectangle soundRect = new Rectangle(210, 65 + AssetLoader.spriteScale.getHeight() / 2f - AssetLoader.spriteSlider.getHeight() / 2f, AssetLoader.spriteScale.getWidth(), AssetLoader.spriteSlider.getHeight());
                    Rectangle sensitivityRect = new Rectangle(210, 105 + AssetLoader.spriteScale.getHeight() / 2f - AssetLoader.spriteSlider.getHeight() / 2f, AssetLoader.spriteScale.getWidth(), AssetLoader.spriteSlider.getHeight());

                    // A press that only closes the reset dialog moves no slider.
                    if (confirming)
                        selected = -1;
                    else if (musicRect.contains(touchEvent.point))
                        selected = 0;
                    else if (soundRect.contains(touchEvent.point))
                        selected = 1;
                    else if (sensitivityRect.contains(touchEvent.point))
                        selected = 2;
                }
            }

            // Same exit as the back button, except the transition background is kept and no button
            // spring starts.
            if (keysFirstDown.contains(Input.Keys.BACK) || keysFirstDown.contains(Input.Keys.DEL)) {
                menuExitingTo = DribbleWorld.Menu.WORLDSELECT;
                animationType = DribbleWorld.TransitionAnimation.JUMPIN;
                isOpeningAnimation = false;
                animationTimer = 0;
                AssetLoader.soundUICancel.play(AssetLoader.soundVolume);

                Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
                preferences.putFloat("musicVolume", AssetLoader.musicVolume);
                preferences.putFloat("soundVolume", AssetLoader.soundVolume);
                preferences.putFloat("sensitivity", AssetLoader.sensitivity);
                preferences.putBoolean("canVibrate", AssetLoader.canVibrate);

                preferences.flush();
            }
        }

        if (dragTouch != null) {
            if (!confirming) {
                // Maps the touch x onto 0..1 by taking x - 212, clamping it to 0..100, then
                // dividing by 100, so x = 262 gives 0.5 and anything past 312 gives 1. It runs on
                // every frame of the drag, so the value follows the finger.
                float amount = 212 - (dragTouch.point.x);
                amount *= -1;
                if (amount > 100)
                    amount = 100;
                else if (amount < 0)
                    amount = 0;
                amount /= 100f;
                // With selected at -1 no case matches and no setting changes.
                switch (selected) {
                    case 0:
                        AssetLoader.setMusicVolume(amount);
                        break;
                    case 1:
                        AssetLoader.soundVolume = amount;
                        break;
                    case 2:
                        AssetLoader.sensitivity = amount;
                        break;
                }
                if (dragTouch.type == TouchEvent.Type.DEAD || dragTouch.type == TouchEvent.Type.TOUCH_UP) {
                    // Hit area of the "Reset Data" label, ten letters wide at the 0.8 scale it is
                    // drawn with; both the press and the release must fall inside it to open the
                    // dialog.
                    Rectangle rect = new Rectangle(20, 180, AssetLoader.spriteTextLetters.getWidth() * 10 * 0.8f, AssetLoader.spriteTextLetters.getHeight() * 0.8f);

                    if (rect.contains(dragTouch.startPoint) && rect.contains(dragTouch.point))
                        confirming = true;

                    // Clearing the touch lets the next press be captured.
                    dragTouch = null;
                    selected = -1;
                }
            } else {
                // Any release closes the dialog. Only a release on the left half, where YES is
                // drawn, clears all preferences and has DribbleWorld reload them.
                if (dragTouch.type == TouchEvent.Type.DEAD || dragTouch.type == TouchEvent.Type.TOUCH_UP) {
                    confirming = false;
                    if (dragTouch.pointOnScreen.x < getWorld().getGameDimensions().x / 2) {
                        Preferences preferences = Gdx.app.getPreferences("Dribble Prefs");
                        preferences.clear();
                        preferences.flush();
                        ((DribbleWorld)getWorld()).reloadPreferences();
                    }
                }
            }
        }

        // Advanced every frame so each button's scale animation plays out after a press.
        if (optionsSpring != null)
            optionsSpring.update();
        if (backSpring != null)
            backSpring.update();
        if (skinSpring != null)
            skinSpring.update();
        if (vibrateSpring != null)
            vibrateSpring.update();
    }

    /**
     * Draws each control at the coordinates update hit-tests, so moving a control means changing
     * both places.
     */
    @Override
    public void draw(GameRenderer renderer) {
        super.draw(renderer);

        Color tint = AssetLoader.menuTextDefaultColor;

        // The button gets 1 plus and 1 minus the spring value as its two scale-like arguments,
        // about the sprite's centre; a null spring draws it at 1 and 1.
        AssetLoader.spriteMenuBackButton.drawAbsolute(getWorld().getGameDimensions().x - 10 - AssetLoader.spriteMenuBackButton.getWidth(), getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuBackButton.getHeight(), 0, 1 + (backSpring == null ? 0 : backSpring.getNum()), 1 - (backSpring == null ? 0 : backSpring.getNum()), 0, AssetLoader.spriteMenuBackButton.getWidth() / 2f, AssetLoader.spriteMenuBackButton.getHeight() / 2f, tint, renderer);
        AssetLoader.spriteMenuSkinsButton.drawAbsolute(getWorld().getGameDimensions().x / 2 - AssetLoader.spriteMenuSkinsButton.getWidth() / 2f, getWorld().getGameDimensions().y - 10 - AssetLoader.spriteMenuSkinsButton.getHeight(), 0, 1 + (skinSpring == null ? 0 : skinSpring.getNum()), 1 - (skinSpring == null ? 0 : skinSpring.getNum()), 0, AssetLoader.spriteMenuSkinsButton.getWidth() / 2f, AssetLoader.spriteMenuSkinsButton.getHeight() / 2f, tint, renderer);

        dribbleText.draw(renderer, 20, 30, "Music Volume", 0.8f, 0.8f, 0, DribbleText.Align.LEFT, DribbleText.Align.LEFT, 20, tint);
        // Each row shows the value times 100, truncated (0.456 shows as 45), and places the slider
        // at 210 + value * 100, so it moves across 100 units.
        dribbleText.draw(renderer, 260, 46, Integer.toString((int) (AssetLoader.musicVolume * 100)), 0.8f, 0.8f, 0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 20, tint);
        AssetLoader.spriteScale.draw(210, 25, 0, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, tint, renderer);
        AssetLoader.spriteSlider.draw(210 + (AssetLoader.musicVolume * 100), 25 + AssetLoader.spriteScale.getHeight() / 2f - AssetLoader.spriteSlider.getHeight() / 2f, 0, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, tint, renderer);

        dribbleText.draw(renderer, 20, 70, "Sound Volume", 0.8f, 0.8f, 0, DribbleText.Align.LEFT, DribbleText.Align.LEFT, 20, tint);
        dribbleText.draw(renderer, 260, 86, Integer.toString((int) (AssetLoader.soundVolume * 100)), 0.8f, 0.8f, 0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 20, tint);
        AssetLoader.spriteScale.draw(210, 65, 0, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, tint, renderer);
        AssetLoader.spriteSlider.draw(210 + (AssetLoader.soundVolume * 100), 65 + AssetLoader.spriteScale.getHeight() / 2f - AssetLoader.spriteSlider.getHeight() / 2f, 0, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, tint, renderer);

        dribbleText.draw(renderer, 20, 110, "Sensitivity", 0.8f, 0.8f, 0, DribbleText.Align.LEFT, DribbleText.Align.LEFT, 20, tint);
        dribbleText.draw(renderer, 260, 126, Integer.toString((int) (AssetLoader.sensitivity * 100)), 0.8f, 0.8f, 0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 20, tint);
        AssetLoader.spriteScale.draw(210, 105, 0, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, tint, renderer);
        AssetLoader.spriteSlider.draw(210 + (AssetLoader.sensitivity * 100), 105 + AssetLoader.spriteScale.getHeight() / 2f - AssetLoader.spriteSlider.getHeight() / 2f, 0, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, tint, renderer);

        dribbleText.draw(renderer, 20, 150, "Vibration", 0.8f, 0.8f, 0, DribbleText.Align.LEFT, DribbleText.Align.LEFT, 20, tint);
        // The third argument is 1 when vibration is on and 0 when off; the spring animates it
        // after each toggle.
        AssetLoader.spriteCheckbox.draw(210, 140, AssetLoader.canVibrate ? 1 : 0, 1 + (vibrateSpring == null ? 0 : vibrateSpring.getNum()), 1 - (vibrateSpring == null ? 0 : vibrateSpring.getNum()), 0, AssetLoader.spriteCheckbox.getWidth() / 2f, AssetLoader.spriteCheckbox.getHeight() / 2f, AssetLoader.menuTextDefaultColor, renderer);

        // Drawn at y 190, while the hit rectangle in update starts at y 180.
        dribbleText.draw(renderer, 20, 190, "Reset Data", 0.8f, 0.8f, 0, DribbleText.Align.LEFT, DribbleText.Align.LEFT, 20, tint);

        if (confirming) {
            // Two half-alpha black triangles share the diagonal from (0, height) to (width, 0), so
            // together they cover the whole screen.
            AssetLoader.spriteBlack.drawMonocolorTriangle(0, 0, 0, getWorld().getGameDimensions().y, getWorld().getGameDimensions().x, 0, 0.5f, renderer);
            AssetLoader.spriteBlack.drawMonocolorTriangle(getWorld().getGameDimensions().x, getWorld().getGameDimensions().y, 0, getWorld().getGameDimensions().y, getWorld().getGameDimensions().x, 0, 0.5f, renderer);

            DribbleText text = new DribbleText();

            text.draw(renderer, getWorld().getGameDimensions().x / 2, getWorld().getGameDimensions().y * 1 / 3, "Warning: Delete all data?", 1, 1, 0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 16, tint);

            // YES sits in the left half and NO in the right, matching the x test in update that
            // decides the answer.
            text.draw(renderer, getWorld().getGameDimensions().x / 4, getWorld().getGameDimensions().y * 2 / 3, "YES", 1, 1, 0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 16, tint);
            text.draw(renderer, getWorld().getGameDimensions().x * 3 / 4, getWorld().getGameDimensions().y * 2 / 3, "NO", 1, 1, 0, DribbleText.Align.CENTER, DribbleText.Align.CENTER, 16, tint);
        }
    }
}
