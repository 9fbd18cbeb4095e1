// Stand-in for the Google Maps SDK's Marker: a marker placed on a GoogleMap by addMarker.
package com.google.android.gms.maps.model;

public final class Marker {
    /**
     * The position is fixed at construction here, whereas a real Marker can be moved with
     * setPosition and reports where it currently is.
     */
    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
