/*
 * Stand-in for Google Maps' UiSettings (play-services-maps is not served on android.support
 * fragments): holds the one setting the app changes.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
