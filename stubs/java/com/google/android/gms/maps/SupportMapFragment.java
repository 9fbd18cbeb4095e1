// Stand-in for the Google Maps SDK's SupportMapFragment: a support-library Fragment (declared in
// a layout with <fragment android:name=...>) whose view is a FrameLayout holding a plain map
// canvas (id 1) and a small my-location button (id 2), both direct children of that FrameLayout.
// The canvas draws a light background, a grid and each marker as a red dot, projecting
// latitude/longitude linearly around the camera target at a scale set by the zoom, and turns a
// tap into a LatLng for the map click listener. One GoogleMap per fragment.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    static final int CANVAS_ID = 1;
    static final int MY_LOCATION_BUTTON_ID = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        if (map == null) {
            map = new GoogleMap(context);
        }

        FrameLayout root = new FrameLayout(context);

        MapCanvasView canvas = new MapCanvasView(context, map);
        canvas.setId(CANVAS_ID);
        root.addView(canvas, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button myLocationButton = new Button(context);
        myLocationButton.setId(MY_LOCATION_BUTTON_ID);
        myLocationButton.setText("\u25CE");
        myLocationButton.setMinWidth(0);
        myLocationButton.setMinimumWidth(0);
        myLocationButton.setMinHeight(0);
        myLocationButton.setMinimumHeight(0);
        myLocationButton.setPadding(0, 0, 0, 0);
        int size = dp(context, 40);
        FrameLayout.LayoutParams buttonParams =
                new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        int margin = dp(context, 12);
        buttonParams.setMargins(margin, margin, margin, margin);
        root.addView(myLocationButton, buttonParams);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map != null) {
                    map.dispatchMyLocationButtonClick();
                }
            }
        });

        map.attach(canvas, myLocationButton);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!pendingCallbacks.isEmpty()) {
            final List<OnMapReadyCallback> ready = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnMapReadyCallback callback : ready) {
                        callback.onMapReady(map);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        if (map != null) {
            map.detach();
        }
        super.onDestroyView();
    }

    /**
     * Delivers onMapReady on the main thread once this fragment's view exists: posted at once if
     * the view is already there, otherwise posted right after onViewCreated.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (callback == null) throw new NullPointerException("callback");
        // Unlike the real fragment, which throws when called off the main thread, this accepts any
        // thread; onMapReady still runs on the main looper.
        if (getView() != null && map != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapReady(map);
                }
            });
        } else {
            pendingCallbacks.add(callback);
        }
    }

    static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The map canvas. Projection: screen centre = camera target; pixels per degree =
     * 256 dp * 2^zoom / 360 on both axes (x grows with longitude, y grows as latitude falls).
     */
    static final class MapCanvasView extends View {
        private static final int BACKGROUND = 0xFFF2EFE9;
        private static final int GRID = 0xFFDAD5CC;
        private static final int MARKER_FILL = 0xFFE53935;
        private static final int MARKER_EDGE = 0xFF8E1B18;

        private final GoogleMap map;
        private final float density;
        private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markerFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markerEdge = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapCanvasView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            this.density = context.getResources().getDisplayMetrics().density;
            setClickable(true);
            gridPaint.setColor(GRID);
            gridPaint.setStrokeWidth(Math.max(1f, density));
            markerFill.setColor(MARKER_FILL);
            markerFill.setStyle(Paint.Style.FILL);
            markerEdge.setColor(MARKER_EDGE);
            markerEdge.setStyle(Paint.Style.STROKE);
            markerEdge.setStrokeWidth(Math.max(1f, 1.5f * density));
        }

        /**
         * Latitude maps linearly here, unlike the real map's Mercator projection, so a tap's
         * LatLng drifts from a device's result away from the equator.
         */
        float pixelsPerDegree() {
            return (float) (256.0 * density * Math.pow(2.0, map.zoom()) / 360.0);
        }

        PointF toScreen(LatLng latLng) {
            LatLng target = map.cameraTarget();
            double scale = pixelsPerDegree();
            double dLng = latLng.longitude - target.longitude;
            if (dLng >= 180.0) dLng -= 360.0;
            if (dLng < -180.0) dLng += 360.0;
            double dLat = latLng.latitude - target.latitude;
            return new PointF((float) (getWidth() / 2.0 + dLng * scale),
                    (float) (getHeight() / 2.0 - dLat * scale));
        }

        LatLng fromScreen(float x, float y) {
            LatLng target = map.cameraTarget();
            double scale = pixelsPerDegree();
            double lng = target.longitude + (x - getWidth() / 2.0) / scale;
            double lat = target.latitude - (y - getHeight() / 2.0) / scale;
            return new LatLng(lat, lng);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            canvas.drawColor(BACKGROUND);

            // Grid anchored to longitude 0 / latitude 0 so it moves with the camera.
            float step = 64f * density;
            double scale = pixelsPerDegree();
            LatLng target = map.cameraTarget();
            float startX = mod(w / 2.0 - target.longitude * scale, step);
            float startY = mod(h / 2.0 + target.latitude * scale, step);
            for (float x = startX; x <= w; x += step) {
                canvas.drawLine(x, 0, x, h, gridPaint);
            }
            for (float y = startY; y <= h; y += step) {
                canvas.drawLine(0, y, w, y, gridPaint);
            }

            float radius = 8f * density;
            for (Marker marker : map.getMarkers()) {
                PointF p = toScreen(marker.getPosition());
                if (p.x < -radius || p.y < -radius || p.x > w + radius || p.y > h + radius) {
                    continue;
                }
                canvas.drawCircle(p.x, p.y, radius, markerFill);
                canvas.drawCircle(p.x, p.y, radius, markerEdge);
            }
        }

        private static float mod(double value, float step) {
            double r = value % step;
            return (float) (r < 0 ? r + step : r);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_UP:
                    // Every finger lift counts as a tap, even after a drag, because this stub has
                    // no panning or pinch zoom, unlike the real map.
                    map.dispatchMapClick(fromScreen(event.getX(), event.getY()));
                    performClick();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
