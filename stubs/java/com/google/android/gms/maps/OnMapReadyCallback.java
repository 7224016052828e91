/*
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps is not served on android.support
 * fragments): SupportMapFragment.getMapAsync hands the map to it.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
