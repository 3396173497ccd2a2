package com.fenrelor.Helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.fenrelor.GameWorld.GameWorld;

/**
 * This class routes input to the GameWorld class.
 */
public class InputHandler implements InputProcessor, ControllerListener {
    /**
     * The GameWorld object.
     */
    private GameWorld myWorld = null;

    /**
     * The scale factor between the real screen X size and the GameWorld object's virtual screen size.
     * This is how many real screen units equal one virtual unit.
     */
    private float scaleFactorX = 1;

    /**
     * The scale factor between the real screen Y size and the GameWorld object's virtual screen size.
     * This is how many real screen units equal one virtual unit.
     */
    private float scaleFactorY = 1;

    /**
     * The InputHandler constructor.
     * @param myWorld The GameWorld object.
     * @param scaleFactorX The scale factor between the physical screen width and the GameWorld virtual width.
     * @param scaleFactorY The scale factor between the physical screen height and the GameWorld virtual height.
     */
    public InputHandler(GameWorld myWorld, float scaleFactorX, float scaleFactorY) {
        this.myWorld = myWorld;
        this.scaleFactorX = scaleFactorX;
        this.scaleFactorY = scaleFactorY;
    }

    @Override
    public boolean keyDown(int keycode) {
        myWorld.keyDown(keycode);
        // Returning false leaves the event unhandled, so other processors in a multiplexer still
        // receive it.
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        myWorld.typedChar(character);
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        myWorld.keyUp(keycode);
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        screenX = scaleX(screenX);
        screenY = scaleY(screenY);

        myWorld.mouseMoved(screenX, screenY);
        return false;
    }

    /**
     * Scales the input X from the actual device screen resolution size to the virtual GameWorld units.
     *
     * @param screenX The mouse or touch X position in actual screen screen units.
     *
     * @return The scaled mouse or touch X position in virtual GameWorld units.
     */
    private int scaleX (int screenX) {
        // The factor is recalculated from the current window width on every call, replacing the
        // constructor value, so it follows window resizes. For example, a window 800 wide with a
        // game 400 wide gives 2, and x = 301 maps to 150 after truncation.
        scaleFactorX = Gdx.graphics.getWidth() / myWorld.getGameDimensions().x;
        return (int) (screenX / scaleFactorX);
    }

    /**
     * Scales the input Y from the actual device screen resolution size to the virtual GameWorld units.
     *
     * @param screenY The mouse or touch Y position in actual screen screen units.
     *
     * @return The scaled mouse or touch Y position in virtual GameWorld units.
     */
    private int scaleY (int screenY) {
        // As with scaleX, this uses the current window height, and the cast truncates toward zero.
        scaleFactorY = Gdx.graphics.getHeight() / myWorld.getGameDimensions().y;
        return (int) (screenY / scaleFactorY);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // Scrolling is ignored and reported as unhandled.
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        screenX = scaleX(screenX);
        screenY = scaleY(screenY);

        myWorld.touchDown(screenX, screenY, pointer);
        // Returning true marks the touch as handled, so later processors in a multiplexer do not
        // receive it.
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        screenX = scaleX(screenX);
        screenY = scaleY(screenY);

        myWorld.touchDragged(screenX, screenY, pointer);
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        screenX = scaleX(screenX);
        screenY = scaleY(screenY);

        myWorld.touchUp(screenX, screenY, pointer);
        return true;
    }
    @Override
    public void connected(Controller controller) {
        myWorld.connected(controller);
    }

    @Override
    public void disconnected(Controller controller) {
        myWorld.disconnected(controller);
    }

    @Override
    public boolean buttonDown(Controller controller, int buttonCode) {
        // Controller events are passed to the world but reported as unhandled, so other listeners
        // still get them.
        myWorld.buttonDown(controller, buttonCode);
        return false;
    }

    @Override
    public boolean buttonUp(Controller controller, int buttonCode) {
        myWorld.buttonUp(controller, buttonCode);
        return false;
    }

    @Override
    public boolean axisMoved(Controller controller, int axisCode, float value) {
        myWorld.axisMoved(controller, axisCode, value);
        return false;
    }

    @Override
    public boolean povMoved(Controller controller, int povCode, PovDirection value) {
        return false;
    }

    @Override
    public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
        return false;
    }

    @Override
    public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
        return false;
    }

    @Override
    public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
        return false;
    }
}
