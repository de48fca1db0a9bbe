/*
 * Declares what a map implementation offers, generic over its view, map and UI-settings types.
 * This covers setup through initMap, lifecycle hooks, display toggles, camera animation, and
 * adding circles, markers and polylines, each of which returns an overlay handle. Load and
 * interaction events reach callers through the two nested listener interfaces.
 */
package mapapi;

import android.os.Bundle;
import android.view.View;

import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

import mapmodel.CameraPositionHolder;
import mapmodel.MapInfoEvent;
import mapmodel.MapMarkerEvent;
import mapmodel.MapPoiEvent;
import mapmodel.MapScaleInfo;

import mapoptions.CircleOptions;
import mapoptions.MarkerOptions;
import mapoptions.PolylineOptions;

import mapoverlay.Circle2;
import mapoverlay.Marker2;
import mapoverlay.MarkerOverlay;

import callback.MapReadyCallback;

/**
 * 地图的视图与操作接口
 *
 * @param <MapView>
 */
public interface MapDelegate<MapView extends View, Map, UiSettings> {

    /**
     * 地图加载监听
     */
    public static interface MapLoadedListener {
        abstract void onMapLoaded();

        /**
         * The camera holder has wildcard type arguments, so implementations for any map type can
         * pass their own.
         */
        abstract void onMapAttached(CameraPositionHolder<?, ?> cameraPositionHolder);
    }

    /**
     * 地图事件监听
     */
    public static interface MapEventListener {

        abstract void onMapClick(VLatlng vLatlng);

        abstract void onMapLongClick(VLatlng vLatlng);

        abstract void onInfoWindowClick(MapInfoEvent cameraPositionHolder);

        /**
         * This is the only event callback that returns a value; what the boolean means is left to
         * implementations.
         */
        abstract boolean onMarkerClick(MapMarkerEvent markerEvent);

        abstract void onPoiClick(MapPoiEvent poiEvent);
    }

    void setOnMapLoadedListener(MapLoadedListener listener);

    /**
     * Readiness and loading are reported by separate checks.
     */
    boolean isMapReady();

    boolean isMapLoaded();

    /**
     * Puts the map's state into the host's saved state.
     */
    void onSaveInstanceState(Bundle bundle);

    void onResume();

    void onPause();

    void onDestroy();

    void onLowMemory();

    void setScaleControlsEnabled(boolean enable);

    MapType getMapType();

    void setTrafficEnabled(boolean enable);

    void setIndoorEnabled(boolean enable);

    void setBuildingsEnabled(boolean enable);

    public MapScaleInfo getZoomUpdate(float zoom);

    void setCompassEnabled(boolean enable);

    /**
     * The MapReadyCallback is the result channel for initialization.
     */
    void initMap(MapReadyCallback listener);

    boolean isMyLocationEnabled();

    void setMapEventListener(MapEventListener listener);

    /**
     * Returns the implementation's handle for the new circle, typed Circle2.
     */
    public Circle2 addCircle(CircleOptions circleOptions);

    public Marker2 addMarker(MarkerOptions options);

    /**
     * Polylines come back as a MarkerOverlay rather than a line-specific type.
     */
    public MarkerOverlay addPolyline(PolylineOptions polylineOptions);

    /**
     * Takes a raw CameraPositionHolder and an int duration whose unit this interface does not fix.
     */
    void animateMapStatus(CameraPositionHolder cameraPositionHolder, int duration);

    void setZoomControlsEnabled(boolean enable);

    void setRotateGesturesEnabled(boolean enable);

    void setOverlookingGesturesEnabled(boolean enable);

}
