package com.tellabex.GameEngine;

/**
 * This class holds fake enums for the different types of cannons
 */

public class CannonTypes {
    /**
     * These are plain ints, so the compiler accepts any int; the defined types run 0 to 3.
     */
    public static final int FIRE = 0;
    public static final int STICKY = 1;
    public static final int OIL = 2;
    public static final int DRIBBLE = 3;
}
