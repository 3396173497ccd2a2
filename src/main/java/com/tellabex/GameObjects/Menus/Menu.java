/*
 * Holds a menu's current background and an optional second background used while switching menus,
 * both null until set. OptionsMenu reads, swaps and hands them on during its transitions.
 */
package com.tellabex.GameObjects.Menus;

import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameWorld.GameWorld;

public class Menu extends Entity {
    private Background background = null;
    private Background transitionBackground = null;

    public Menu(GameWorld myWorld) {
        super(myWorld);
    }

    public Background getBackground() {
        return background;
    }

    public Background getTransitionBackground() {
        return transitionBackground;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public void setTransitionBackground(Background transitionBackground) {
        this.transitionBackground = transitionBackground;
    }

    /**
     * Answers true in every case, whatever the menu's position or state.
     */
    @Override
    public boolean checkRegion() {
        return true;
    }
}
