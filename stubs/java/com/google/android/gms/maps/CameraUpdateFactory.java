// Stand-in for the Google Maps SDK's CameraUpdateFactory: builds CameraUpdate values.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Moves the camera to the target and keeps the current zoom. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        // Works before any map is ready, unlike the real factory, which throws until the Maps SDK
        // is initialised.
        if (latLng == null) throw new NullPointerException("latLng");
        return new CameraUpdate(latLng);
    }

    /** Moves the camera to the target and sets the zoom. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) throw new NullPointerException("latLng");
        return new CameraUpdate(latLng, zoom);
    }
}
