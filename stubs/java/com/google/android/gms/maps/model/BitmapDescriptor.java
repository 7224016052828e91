/*
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps is not served on android.support
 * fragments): names the drawable a marker is drawn with.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
