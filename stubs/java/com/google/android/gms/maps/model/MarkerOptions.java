// Stand-in for the Google Maps SDK's MarkerOptions: a builder holding where a marker goes.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        // A null position is stored as given here, while the SDK's position() rejects null with
        // IllegalArgumentException.
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
