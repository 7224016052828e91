package com.utils;

/**
 * Camera constants of the AR view.
 */
public class Camera {

    /** Horizontal view angle in degrees drawn as the cone on the radar. */
    public static final float DEFAULT_VIEW_ANGLE = 60;
}
