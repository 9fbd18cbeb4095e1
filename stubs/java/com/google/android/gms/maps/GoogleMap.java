// Stand-in for the Google Maps SDK's GoogleMap: a plain map model with no tiles or network.
// It keeps the map type, the markers, the camera target and zoom, the my-location layer flag
// and the two listeners, and tells the fragment's canvas to redraw when markers or camera change.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    /** Map click listener: told the LatLng of a tap on the map. */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** My-location button listener: returns true when it handled the click itself. */
    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final Context context;
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng cameraTarget = new LatLng(0.0, 0.0);
    private float zoom = MIN_ZOOM;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMyLocationButtonClickListener myLocationButtonListener;

    private View canvas;
    private View myLocationButton;

    GoogleMap(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    // ---- Calls the app makes ----

    /** Sets the map type. */
    public void setMapType(int mapType) {
        this.mapType = mapType;
        redraw();
    }

    /** Sets (or clears, with null) the map click listener. */
    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    /** Turns the my-location layer on or off; its button is shown only while it is on. */
    public void setMyLocationEnabled(boolean enabled) {
        // Unlike the real map, which throws SecurityException here without a location permission,
        // this stub never checks; the permission matters only in getMyLocation.
        this.myLocationEnabled = enabled;
        if (myLocationButton != null) {
            myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        redraw();
    }

    /** Sets (or clears, with null) the my-location button listener. */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        this.myLocationButtonListener = listener;
    }

    /**
     * The device's last known location, when the my-location layer is on and a location
     * permission is granted; null otherwise or when the device has none.
     */
    public Location getMyLocation() {
        // With the layer off this gives null, where the real map throws IllegalStateException.
        if (!myLocationEnabled || !hasLocationPermission()) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        // Rather than the location the real layer shows, this takes the last known GPS fix, then
        // the network one; lastKnown gives null when a provider is missing or refused.
        Location location = lastKnown(manager, LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        redraw();
    }

    /** Adds a marker at the options' position and returns it. */
    public Marker addMarker(MarkerOptions options) {
        if (options == null || options.getPosition() == null) {
            throw new IllegalArgumentException("MarkerOptions needs a position");
        }
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        redraw();
        return marker;
    }

    /** Moves the camera. */
    public void moveCamera(CameraUpdate update) {
        if (update == null) throw new NullPointerException("update");
        cameraTarget = update.getTarget();
        if (update.hasZoom()) {
            zoom = clampZoom(update.getZoom());
        }
        redraw();
    }

    /** Animates the camera; there is no animation here, so it is the same as a move. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    // ---- State for tests ----

    /** The markers currently on the map, oldest first (read-only view). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(cameraTarget, zoom);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    // ---- Used by SupportMapFragment and its canvas ----

    void attach(View canvas, View myLocationButton) {
        this.canvas = canvas;
        this.myLocationButton = myLocationButton;
        myLocationButton.setVisibility(myLocationEnabled ? View.VISIBLE : View.GONE);
    }

    void detach() {
        this.canvas = null;
        this.myLocationButton = null;
    }

    LatLng cameraTarget() {
        return cameraTarget;
    }

    float zoom() {
        return zoom;
    }

    /** A tap on the canvas, already turned into a LatLng. */
    void dispatchMapClick(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    /** A click on the my-location button. */
    void dispatchMyLocationButtonClick() {
        if (myLocationButtonListener != null && myLocationButtonListener.onMyLocationButtonClick()) {
            return;
        }
        Location location = getMyLocation();
        if (location != null) {
            moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    private void redraw() {
        if (canvas != null) {
            canvas.invalidate();
        }
    }

    private boolean hasLocationPermission() {
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid)
                == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    static float clampZoom(float z) {
        if (Float.isNaN(z)) return MIN_ZOOM;
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }
}
