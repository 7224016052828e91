package com.utils;

/**
 * A 2D point in screen coordinates (y grows downwards), moved in place.
 */
public class RadarLines {

    public float x, y;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Turns the point about the origin by the given degrees, anticlockwise on screen.
     */
    public void rotate(float degrees) {
        double rad = Math.toRadians(degrees);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float newX = x * cos + y * sin;
        float newY = -x * sin + y * cos;
        x = newX;
        y = newY;
    }

    public void add(float x, float y) {
        this.x += x;
        this.y += y;
    }
}
