/*
 * Wraps the Baidu map SDK behind the shared map delegate. The base constructor calls bindMapView,
 * which stores the view. initMap then gets the BaiduMap, creates the view, applies the zoom limits
 * and registers the listeners. After that, overlay, camera and UI calls go to the SDK. The SDK
 * listeners forward clicks, loads and status changes to the listeners held in BaseMapAdapter. On
 * zoom changes they also rebuild scaleInfo from the visible corners. Most calls check for a null
 * map, so calls made before initMap return null or do nothing.
 */
package app.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

import callback.MapReadyCallback;
import geo.GeoUtils;
import mapmodel.CameraPositionHolder;
import mapmodel.MapMarkerEvent;
import mapmodel.MapPoiEvent;
import mapmodel.MapScaleInfo;
import mapoptions.CircleOptions;
import mapoptions.MarkerOptions;
import mapoptions.PolylineOptions;
import mapoverlay.Circle2;
import mapoverlay.Marker2;
import mapoverlay.PolylineOverlay;
import utils.Logger;

/**
 * The type parameters tie the base to the Baidu view, map and UI settings types.
 */
public class BaiduMapAdapter extends BaseMapAdapter<com.baidu.mapapi.map.MapView,BaiduMap,com.baidu.mapapi.map.UiSettings> {

    public static final float DFT_BDMAP_ZOOM = 14f;

    /**
     * This field has no initializer on purpose. bindMapView assigns it during the super
     * constructor, and an explicit "= null" would wipe that value once the super call returns.
     */
    public com.baidu.mapapi.map.MapView mapView;

    /**
     * baiduMap and uiSettings stay null until initMap runs with a non-null view.
     */
    public BaiduMap baiduMap;

    public com.baidu.mapapi.map.UiSettings uiSettings;

    public BaiduMapAdapter(Context mContext, com.baidu.mapapi.map.MapView mapView) {
        super(mContext, mapView);
    }

    public static com.baidu.mapapi.map.MapView getMapView(BaiduMapAdapter adapter) {
        return adapter.mapView;
    }

    @Override
    public void bindMapView(Context ctx, com.baidu.mapapi.map.MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // mapView is used without a null check, so the adapter must have been built with a real
        // view.
        mapView.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void setCompassEnabled(boolean compassEnabled) {
        if(uiSettings != null) uiSettings.setCompassEnabled(compassEnabled);
    }

    @Override
    public void setRotateGesturesEnabled(boolean rotateEnabled) {
        if(uiSettings != null) uiSettings.setRotateGesturesEnabled(rotateEnabled);
    }

    @Override
    public void setOverlookingGesturesEnabled(boolean overlookingEnabled) {
        if(uiSettings != null) uiSettings.setOverlookingGesturesEnabled(overlookingEnabled);
    }

    /**
     * Returns null for a null point or a missing projection. baiduMap must already be set by
     * initMap, because it is used without a check.
     */
    public VLatlng fromScreenPoint(Point p) {
        if (p == null) return null;
        Projection projection = baiduMap.getProjection();
        if (projection == null) {
            Logger.warn("BaiduMapAdapter", "fromScreenLocation fail : bdMap.getProjection == null");
            return null;
        }
        return new VLatlng(projection.fromScreenLocation(p));
    }

    /**
     * If the view is null, only a log line is written: mapReady stays false and the callback is
     * never invoked. Otherwise the steps run in order. The map is fetched, the view is created and
     * the map is marked ready. The zoom range is set with max BAIDU_MAPZOOM[1] = 18.6 and min
     * BAIDU_MAPZOOM[0] = 4. Then the UI settings are kept and the listeners are registered, and
     * only after all this does the callback run.
     */
    @Override
    public void initMap(MapReadyCallback callback) {
        if (mapView != null) {
            baiduMap = mapView.getMap();
            mapView.onCreate(context,null);
            mapReady = true;
            baiduMap.setMaxAndMinZoomLevel(BAIDU_MAPZOOM[1],BAIDU_MAPZOOM[0]);
            uiSettings = baiduMap.getUiSettings();
            registerMapListeners();
            try {
                // Any failure while clearing the window dim flag is logged and does not stop
                // initialisation.
                if (context instanceof Activity) {
                    ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            } catch (Exception d) {
                Logger.logException("BaiduMapAdapter", d);
            }
            if(callback != null) callback.invoke();
        } else {
            Logger.info("BaiduMapAdapter", "baiduMap is null by mapView");
        }
    }

    /**
     * baiduMap must be non-null here. Each handler reads statusListener or clickListener at event
     * time, so those listeners may be set before or after this call.
     */
    public final void registerMapListeners() {
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override public void onMapLoaded() {
                mapLoaded = true;
                if(statusListener != null) statusListener.onMapLoaded();
            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                Logger.warn("BaiduMapAdapter","MapStatus zoom="+mapStatus.zoom);
                //缩放级别变化时重新计算比例信息
                if(scaleInfo == null || scaleInfo.zoom != mapStatus.zoom) {
                    int vw = getMapView(BaiduMapAdapter.this).getWidth();
                    int vh = getMapView(BaiduMapAdapter.this).getHeight();
                    // A view that has not been laid out yet (width or height 0) leaves scaleInfo
                    // unchanged.
                    if(vw > 0 && vh > 0) {
                        // Samples three corners. For example, on a 1080×1920 view: top-left (0,0),
                        // top-right (1080,0) and bottom-left (0,1920). The width is the ground
                        // distance between the top corners, the height is the distance down the
                        // left edge, and the degree spans come from the same pairs.
                        VLatlng p0 = BaiduMapAdapter.this.fromScreenPoint(new Point(0,0));
                        VLatlng p1 = BaiduMapAdapter.this.fromScreenPoint(new Point(vw,0));
                        VLatlng p2 = BaiduMapAdapter.this.fromScreenPoint(new Point(0,vh));
                        if(p0 != null && p1 != null && p2 != null) {
                            double width = GeoUtils.distance(p0, p1);
                            double height = GeoUtils.distance(p0, p2);
                            double latDlt = Math.abs(p0.latitude - p2.latitude);
                            double lonDlt = Math.abs(p0.longitude - p1.longitude);
                            BaiduMapAdapter.this.scaleInfo = new MapScaleInfo(mapStatus.zoom, vw, vh, width, height, latDlt, lonDlt);
                        }
                    }
                }
                // The status listener is called on every status change, whether or not the scale
                // was rebuilt.
                if(statusListener != null) statusListener.onMapAttached(new CameraPositionHolder<>(mapStatus));
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }
        });
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if(clickListener != null) clickListener.onMapLongClick(new VLatlng(latLng));
            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The listener's return value decides whether the click counts as handled. With no
                // listener, false is returned.
                if(clickListener != null) return clickListener.onMarkerClick(new MapMarkerEvent(marker));
                return false;
            }
        });
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if(clickListener != null) clickListener.onMapClick(new VLatlng(latLng));
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                if(clickListener != null) clickListener.onPoiClick(new MapPoiEvent(mapPoi));
            }
        });
        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

            }

            @Override
            public void onMarkerDragStart(Marker marker) {

            }
        });
    }

    @Override
    public Marker2 addMarker(MarkerOptions options) {
        if(options != null && baiduMap != null) {
            // The SDK overlay is cast to Marker and wrapped together with the options' extra info.
            // The method returns null when the options are null or initMap has not run.
            return new Marker2<>((Marker)baiduMap.addOverlay(options.toBaiduOptions()), options.getExtraInfo());
        }
        return null;
    }

    @Override
    public PolylineOverlay addPolyline(PolylineOptions options) {
        if(options != null && baiduMap != null) {
            return new PolylineOverlay<>((Polyline)baiduMap.addOverlay(options.toBaiduOptions()), options.getData());
        }
        return null;
    }

    @Override
    public Circle2 addCircle(CircleOptions options) {
        if(options != null && baiduMap != null) {
            return new Circle2<>((Circle)baiduMap.addOverlay(options.toBaiduOptions()));
        }
        return null;
    }

    @Override
    public void animateMapStatus(CameraPositionHolder pos, int duration) {
        if(pos != null && baiduMap != null) {
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(pos.toBaiduStatus());
            if(update != null) {
                // Durations below 1 are clamped, so 0 or -5 become 1.
                if(duration < 1) duration = 1;
                baiduMap.animateMapStatus(update,duration);
            }
        }
    }

    @Override
    public MapType getMapType() {
        return MapType.BAIDU;
    }

    @Override
    public void setScaleControlsEnabled(boolean scaleEnabled) {
        if(mapView != null) mapView.showScaleControl(scaleEnabled);
    }

    @Override
    public void setZoomControlsEnabled(boolean zoomEnabled) {
        if(mapView != null) mapView.showZoomControls(zoomEnabled);
    }
}
