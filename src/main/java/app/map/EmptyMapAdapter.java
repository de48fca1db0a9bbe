/*
 * Map adapter used when no map SDK view is present. It binds nothing, never initialises, adds no
 * overlays and reports MapType.EMPTY_MAP, while lifecycle calls still go through the base holder.
 */
package app.map;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dalterex.app.core.libs.maps.modle.MapType;

import callback.MapReadyCallback;
import mapmodel.CameraPositionHolder;
import mapoptions.CircleOptions;
import mapoptions.MarkerOptions;
import mapoptions.PolylineOptions;
import mapoverlay.Circle2;
import mapoverlay.Marker2;
import mapoverlay.PolylineOverlay;

public class EmptyMapAdapter extends BaseMapAdapter<FrameLayout,Object,Object> {

    public EmptyMapAdapter(Context ctx, FrameLayout mapView) {
        super(ctx, mapView);
    }

    /**
     * The callback is never invoked and mapReady stays false, so callers waiting on readiness get
     * no signal.
     */
    @Override
    public void initMap(MapReadyCallback callback) {
    }

    /**
     * Every add method returns null here, so callers must handle a missing overlay.
     */
    @Override
    public Marker2<?, ?> addMarker(MarkerOptions options) {
        return null;
    }

    @Override
    public PolylineOverlay<?, ?> addPolyline(PolylineOptions options) {
        return null;
    }

    @Override
    public Circle2<?, ?> addCircle(CircleOptions options) { return null;}

    @Override
    public void animateMapStatus(CameraPositionHolder pos, int duration) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void setZoomControlsEnabled(boolean zoomEnabled) {
    }

    @Override
    public void setScaleControlsEnabled(boolean scaleEnabled) {
    }

    @Override
    public void setCompassEnabled(boolean compassEnabled) {
    }

    @Override
    public void setRotateGesturesEnabled(boolean rotateEnabled) {
    }

    @Override
    public void setOverlookingGesturesEnabled(boolean overlookingEnabled) {
    }

    @Override
    public MapType getMapType() {
        return MapType.EMPTY_MAP;
    }

    /**
     * Nothing is kept, so the FrameLayout is never used. The base constructor gives this adapter a
     * holder with a null Google view.
     */
    @Override
    public void bindMapView(Context ctx, FrameLayout mapView) {
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
}
