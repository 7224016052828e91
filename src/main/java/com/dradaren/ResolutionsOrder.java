package com.dradaren;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders preview sizes already turned into differences from the surface size (CameraView), the
 * farthest first, so that the closest size comes last.
 */
class ResolutionsOrder implements Comparator<Camera.Size> {

    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        return Integer.compare(Math.abs(b.width) + Math.abs(b.height), Math.abs(a.width) + Math.abs(a.height));
    }
}
