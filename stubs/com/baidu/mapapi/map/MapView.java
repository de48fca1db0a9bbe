/*
 * Stand-in for the Baidu map SDK's MapView (the SDK is not served; a map is a renderer). It draws
 * nothing: it hands out its map, tells the map's loaded callback once it is created and has a
 * size, turns a tap into a marker or map click and a long press into a long click, and puts the
 * map status in the saved state.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private boolean created;
    private boolean loaded;
    public boolean scaleControlShown = true;
    public boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedState) {
        created = true;
        checkLoaded();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putFloat("map_zoom", map.status.zoom);
        outState.putDouble("map_lat", map.status.target.latitude);
        outState.putDouble("map_lng", map.status.target.longitude);
    }

    /**
     * Empty here; the SDK's MapView resumes its map rendering in onResume and pauses it in
     * onPause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        created = false;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        checkLoaded();
    }

    private void checkLoaded() {
        if (created && !loaded && getWidth() > 0 && getHeight() > 0) {
            loaded = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (map.loadedCallback != null) map.loadedCallback.onMapLoaded();
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift is handled: drags and pinches never pan or zoom the map, as they do in the
        // SDK's view.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        Point point = new Point((int) event.getX(), (int) event.getY());
        LatLng latLng = map.getProjection().fromScreenLocation(point);
        if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
            if (map.longClickListener != null) map.longClickListener.onMapLongClick(latLng);
            return true;
        }
        Marker marker = map.markerAt(point);
        if (marker != null && map.markerClickListener != null) {
            map.markerClickListener.onMarkerClick(marker);
        } else if (map.clickListener != null) {
            map.clickListener.onMapClick(latLng);
        }
        return true;
    }
}
