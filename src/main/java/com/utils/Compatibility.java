package com.utils;

import android.app.Activity;
import android.hardware.Camera;

import java.util.List;

/**
 * Device queries of the AR view.
 */
public class Compatibility {

    /**
     * The screen's rotation from its natural orientation, one of the Surface.ROTATION_* values
     * (1 is ROTATION_90).
     */
    public static int getRotation(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    public static List<Camera.Size> getSupportedPreviewSizes(Camera.Parameters params) {
        return params.getSupportedPreviewSizes();
    }
}
