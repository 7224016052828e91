package com.dradaren;

import android.graphics.Color;

import com.utils.PaintUtils;

/**
 * The radar in the corner of the AR view: a circle with a dot for each company, in the direction
 * of its bearing (north up) and as far from the centre as it is far from the user, the farthest
 * company on the edge. PaintUtils.paintObj turns it by the heading.
 */
public class RadarView {

    /** Radius of the radar in pixels. */
    public static final float RADIUS = 40;
    private static final float DOT_RADIUS = 2;

    /** The DataView whose companies the dots show; bearings[i] belongs to dataView.mListaAziende.get(i). */
    public DataView dataView;
    double[] bearings;

    public RadarView(DataView dataView, double[] bearings) {
        this.dataView = dataView;
        this.bearings = bearings;
    }

    /**
     * Draws in the radar's own coordinates: the circle's bounding box starts at (0, 0).
     */
    public void paint(PaintUtils dw) {
        dw.setFill(true);
        dw.setColor(Color.argb(100, 0, 0, 0));
        dw.paintCircle(RADIUS, RADIUS, RADIUS);
        dw.setFill(false);
        dw.setColor(Color.argb(150, 255, 255, 255));
        dw.paintCircle(RADIUS, RADIUS, RADIUS);

        float maxDistance = 0;
        for (int i = 0; i < bearings.length; i++) {
            maxDistance = Math.max(maxDistance, dataView.mListaAziende.get(i).Distance);
        }

        dw.setFill(true);
        dw.setColor(Color.rgb(255, 255, 255));
        for (int i = 0; i < bearings.length; i++) {
            float r = maxDistance > 0 ? (RADIUS - DOT_RADIUS) * dataView.mListaAziende.get(i).Distance / maxDistance : 0;
            double rad = Math.toRadians(bearings[i]);
            dw.paintCircle(RADIUS + r * (float) Math.sin(rad), RADIUS - r * (float) Math.cos(rad), DOT_RADIUS);
        }
    }
}
