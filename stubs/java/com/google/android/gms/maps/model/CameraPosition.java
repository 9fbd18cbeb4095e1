// Stand-in for the Google Maps SDK's CameraPosition: a snapshot of where the camera looks
// (target) and how close it is (zoom), read through GoogleMap.getCameraPosition().
package com.google.android.gms.maps.model;

public final class CameraPosition {
    /**
     * Unlike the SDK's CameraPosition, which also holds tilt and bearing, this stub keeps only
     * target and zoom.
     */
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
