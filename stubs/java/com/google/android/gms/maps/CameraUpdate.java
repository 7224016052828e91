/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps is not served on android.support
 * fragments): a new centre and/or zoom; a null part leaves the camera's value as it is.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
