/*
 * Holds the state and lifecycle plumbing shared by the map adapters: context, listeners, a
 * main-thread Handler, scale info and the ready and loaded flags. The constructor picks a
 * lifecycle holder from the concrete view type and then calls the subclass's bindMapView. onPause,
 * onResume and onDestroy forward to that holder. Switches that a given map lacks default to no-ops
 * here, and subclasses override those their map supports.
 */
package app.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalterex.app.core.libs.maps.modle.LocationMode;

import mapapi.MapDelegate;
import mapmodel.MapScaleInfo;

public abstract class BaseMapAdapter<VMapView extends View,VMap,VUiSettings> implements MapDelegate<VMapView,VMap,VUiSettings> {

    public static float[] GOOGLE_MAPZOOM = new float[]{2,17.1f};

    /**
     * The Baidu adapter reads index 0 as the minimum zoom and index 1 as the maximum.
     */
    public static float[] BAIDU_MAPZOOM = new float[]{4,18.6f};

    public MapLifeHandler mapViewHolder;

    public Context context;

    public MapLoadedListener statusListener;

    public MapEventListener clickListener;

    public  Handler handler;

    public MapScaleInfo scaleInfo;

    public boolean mapReady = false;

    public boolean mapLoaded = false;

    public LocationMode locationMode = LocationMode.NORMAL;

    /**
     * The Handler is bound to the main looper, whichever thread builds the adapter.
     */
    public BaseMapAdapter(Context ctx, VMapView mapView) {
        this.context = ctx;
        handler = new Handler(Looper.getMainLooper());
        if(mapView instanceof com.google.android.gms.maps.MapView) { //google map
            mapViewHolder = new MapLifeHandler<>((com.google.android.gms.maps.MapView)mapView);
        } else if(mapView instanceof com.baidu.mapapi.map.MapView) { //baidu map
            mapViewHolder = new MapLifeHandler<>((com.baidu.mapapi.map.MapView)mapView);
        } else {
            mapViewHolder = new MapLifeHandler<>((com.google.android.gms.maps.MapView) null);
        }
        // This runs before the subclass constructor body and field initializers, so bindMapView
        // must not depend on subclass state.
        bindMapView(ctx,mapView);
    }

    public abstract void bindMapView(Context ctx, VMapView mapView);

    @Override
    public void onPause() {
        mapViewHolder.onPause();
    }

    @Override
    public void onDestroy() {
        mapViewHolder.onDestroy();
    }

    @Override
    public void onResume() {
        mapViewHolder.onResume();
    }

    @Override
    public void setOnMapLoadedListener(MapLoadedListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public boolean isMapReady() {
        return mapReady;
    }

    @Override
    public boolean isMapLoaded() {
        return mapLoaded;
    }

    @Override
    public void setMapEventListener(MapEventListener listener) {
        this.clickListener = listener;
    }

    /** None of the adapters turns the map's my-location layer on. */
    @Override
    public boolean isMyLocationEnabled() {
        return false;
    }

    // Switches that not every map has; an adapter whose map has one overrides it.

    @Override
    public void setTrafficEnabled(boolean enable) {
    }

    @Override
    public void setIndoorEnabled(boolean enable) {
    }

    @Override
    public void setBuildingsEnabled(boolean enable) {
    }

    @Override
    public void setZoomControlsEnabled(boolean enable) {
    }

    @Override
    public void setRotateGesturesEnabled(boolean enable) {
    }

    @Override
    public void setOverlookingGesturesEnabled(boolean enable) {
    }

    /**
     * Creates scaleInfo only when none exists. After that, res is ignored and the stored value is
     * returned until a subclass replaces it.
     */
    @Override
    public MapScaleInfo getZoomUpdate(float res) {
        if(scaleInfo == null) scaleInfo = MapScaleInfo.create(getMapType(),res);
        return scaleInfo;
    }
}
