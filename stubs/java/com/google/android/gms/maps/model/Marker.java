/*
 * Stand-in for Google Maps' Marker (play-services-maps is not served on android.support
 * fragments): a marker on a GoogleMap, made from its MarkerOptions; remove() takes it off the map.
 * Equal only to itself, as the app finds markers again by identity.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> onMap;

    /** Made by GoogleMap.addMarker: {@code onMap} is the map's marker list it was added to. */
    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public void remove() {
        onMap.remove(this);
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }
}
