/*
 * Stand-in for the Baidu map SDK's BaiduMap (the SDK is not served): keeps the map status within
 * its zoom range, the overlays, the UI settings and the listeners, projects through its view, and
 * moves to a new status when the animation's duration has passed.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    private static final int MARKER_TOUCH_RADIUS = 40;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    public final List<Overlay> overlays = new ArrayList<>();
    MapStatus status = new MapStatus(12f, new LatLng(0, 0));
    private float maxZoom = 21f;
    private float minZoom = 3f;

    public OnMapLoadedCallback loadedCallback;
    public OnMapStatusChangeListener statusChangeListener;
    public OnMapLongClickListener longClickListener;
    public OnMarkerClickListener markerClickListener;
    public OnMapClickListener clickListener;
    public OnMarkerDragListener markerDragListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        return overlay;
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        MapStatus target = update.status;
        MapStatus next = new MapStatus(Math.max(minZoom, Math.min(maxZoom, target.zoom)),
                target.target != null ? target.target : status.target);
        if (statusChangeListener != null) statusChangeListener.onMapStatusChangeStart(status);
        // The status jumps to next in one step after durationMs, with a single onMapStatusChange;
        // the SDK's animation reports the status repeatedly as it moves.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            status = next;
            if (statusChangeListener != null) {
                statusChangeListener.onMapStatusChange(next);
                statusChangeListener.onMapStatusChangeFinish(next);
            }
        }, durationMs);
    }

    Marker markerAt(Point point) {
        Projection projection = getProjection();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Point at = projection.toScreenLocation(((Marker) overlay).getPosition());
                // A tap within 40 pixels of the marker's point is a hit; the SDK tests the tap
                // against the marker's icon.
                if (Math.hypot(at.x - point.x, at.y - point.y) <= MARKER_TOUCH_RADIUS) {
                    return (Marker) overlay;
                }
            }
        }
        return null;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }
}
