package com.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradaren.RadarView;

/**
 * Draws on the canvas of the current frame with one Paint, whose colour, fill and font size
 * stay set until changed.
 */
public class PaintUtils {

    /** Offset of the drawing from the canvas origin; the radar's cone lines are drawn without it. */
    public final float XPADDING = 0;
    public final float YPADDING = 0;

    private Canvas canvas;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean fill = false;

    public PaintUtils() {
        paint.setTextSize(12);
    }

    /** The canvas of the frame being drawn; set before every draw. */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /** Whether rectangles and circles are filled or outlined. */
    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setFontSize(float size) {
        paint.setTextSize(size);
    }

    public float getTextWidth(String txt) {
        return paint.measureText(txt);
    }

    /** Height of the text above its baseline, as a positive number. */
    public float getTextAsc() {
        return -paint.ascent();
    }

    public float getTextDesc() {
        return paint.descent();
    }

    public void paintLine(float x1, float y1, float x2, float y2) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void paintRect(float x, float y, float width, float height) {
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void paintCircle(float x, float y, float radius) {
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(x, y, radius, paint);
    }

    /** Text is always drawn filled; (x, y) is the start of its baseline. */
    public void paintText(float x, float y, String text) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Draws the radar with its top left corner at (x, y), turned by rotation degrees (clockwise)
     * about its centre and scaled. The heading is already in rotation, so yaw is not needed again.
     */
    public void paintObj(RadarView radar, float x, float y, float rotation, float scale, float yaw) {
        canvas.save();
        canvas.translate(x, y);
        canvas.scale(scale, scale);
        canvas.rotate(rotation, RadarView.RADIUS, RadarView.RADIUS);
        radar.paint(this);
        canvas.restore();
    }
}
