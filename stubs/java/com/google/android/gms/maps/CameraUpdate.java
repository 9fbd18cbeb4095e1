// Stand-in for the Google Maps SDK's CameraUpdate: a camera move to a target, with or without
// a new zoom level. Made by CameraUpdateFactory and applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final boolean hasZoom;

    CameraUpdate(LatLng target) {
        this.target = target;
        this.zoom = Float.NaN;
        this.hasZoom = false;
    }

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        this.hasZoom = true;
    }

    LatLng getTarget() {
        return target;
    }

    float getZoom() {
        return zoom;
    }

    boolean hasZoom() {
        return hasZoom;
    }
}
