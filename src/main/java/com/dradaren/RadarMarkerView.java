package com.dradaren;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The layer over the camera preview that draws the radar and places the company markers. ARView
 * redraws it at every sensor change with the latest heading.
 */
public class RadarMarkerView extends View {

    ARView arView;
    DisplayMetrics displayMetrics;
    /** The layout that receives the marker views. */
    RelativeLayout upperLayerLayout;

    public RadarMarkerView(Context context, DisplayMetrics displayMetrics, RelativeLayout upperLayerLayout) {
        super(context);
        this.arView = (ARView) context;
        this.displayMetrics = displayMetrics;
        this.upperLayerLayout = upperLayerLayout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!ARView.dataView.isInited()) {
            // DataView reads the camera's view angles: wait until CameraView has opened it.
            if (arView.camera == null) {
                return;
            }
            ARView.dataView.init(displayMetrics.widthPixels, displayMetrics.heightPixels,
                    arView.camera, displayMetrics, upperLayerLayout);
        }

        ARView.paintScreen.setCanvas(canvas);
        ARView.dataView.draw(ARView.paintScreen, ARView.azimuth, ARView.pitch, ARView.roll);
    }
}
