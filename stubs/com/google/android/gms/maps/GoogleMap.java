// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (no served version fits the
// support library, and the real renderer needs Play services and GL): draws nothing, but keeps the
// markers, camera and listeners the code sets, moves the camera as asked (an animation ends after
// its duration on the main looper, and a newer move cancels it), asks the info window adapter for a
// marker's window, and calls the code's listener when the map is clicked (clickMap).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private static final float MIN_ZOOM = 0f;
    private static final float MAX_ZOOM = 21f;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int nextMarkerId;
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private View view;

    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMapClickListener onMapClickListener;

    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;

    GoogleMap() {
    }

    /** The view the map is shown in; its size decides the visible region. */
    void setView(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, this);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        float density = view != null ? view.getResources().getDisplayMetrics().density : 1f;
        return view != null
                ? new Projection(camera, view.getWidth() / density, view.getHeight() / density)
                : new Projection(camera, 0, 0);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition target = resolve(update);
        cancelAnimation();
        camera = target;
        handler.post(new Runnable() {
            @Override
            public void run() {
                cameraIdle();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** The camera reaches the target durationMs later; then callback.onFinish and the idle listener run. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        final CameraPosition target = resolve(update);
        cancelAnimation();
        pendingCallback = callback;
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                pendingAnimation = null;
                pendingCallback = null;
                camera = target;
                if (callback != null) {
                    callback.onFinish();
                }
                cameraIdle();
            }
        };
        handler.postDelayed(pendingAnimation, Math.max(0, durationMs));
    }

    private void cancelAnimation() {
        if (pendingAnimation != null) {
            handler.removeCallbacks(pendingAnimation);
            pendingAnimation = null;
            CancelableCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void cameraIdle() {
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.position != null) {
            return new CameraPosition.Builder().target(update.position.target)
                    .zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.position.zoom))).build();
        }
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occurred for the map view.");
        }
        float density = view.getResources().getDisplayMetrics().density;
        double width = (view.getWidth() - 2.0 * update.paddingPx) / density;
        double height = (view.getHeight() - 2.0 * update.paddingPx) / density;
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        LatLngBounds bounds = update.bounds;
        double west = Projection.x(bounds.southwest.longitude);
        double spanX = ((bounds.northeast.longitude - bounds.southwest.longitude) % 360.0 + 360.0) % 360.0 / 360.0;
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        double zoomX = spanX > 0 ? log2(width / (Projection.TILE_DP * spanX)) : MAX_ZOOM;
        double zoomY = south > north ? log2(height / (Projection.TILE_DP * (south - north))) : MAX_ZOOM;
        float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        LatLng center = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude(west + spanX / 2));
        return new CameraPosition.Builder().target(center).zoom(zoom).build();
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    /** Called by Marker.showInfoWindow: the adapter gives the window, or else its contents. */
    public void showInfoWindow(Marker marker) {
        if (markers.contains(marker) && infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** A click on the map away from any marker: the map click listener runs. */
    public void clickMap(LatLng latLng) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }
}
