/*
 * Adapts a GoogleMap inside a MapView to the shared BaseMapAdapter interface. The caller is
 * expected to call bindMapView first, which initializes the SDK and creates the view, then
 * initMap, whose async callback stores the map and its UiSettings, marks the map ready, registers
 * listeners and invokes the caller's callback. Until that happens googleMap and uiSettings are
 * null, so drawing calls return null and camera and setting calls do nothing. The camera listener
 * also keeps zoom within GOOGLE_MAPZOOM[1] and refreshes scaleInfo, the pixel-to-distance
 * relation, whenever zoom changes.
 */
package app.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

import mapmodel.CameraPositionHolder;
import mapmodel.MapMarkerEvent;
import mapmodel.MapScaleInfo;

import utils.Logger;

import mapoptions.CircleOptions;
import mapoptions.MarkerOptions;
import mapoptions.PolylineOptions;

import mapoverlay.Circle2;
import mapoverlay.Marker2;
import mapoverlay.MarkerOverlay;

import callback.MapReadyCallback;

import geo.GeoUtils;

public class GoogleMapAdapter extends BaseMapAdapter<MapView, GoogleMap, UiSettings> {

    public MapView mapView;

    public GoogleMap googleMap;

    public UiSettings uiSettings;

    public GoogleMapAdapter(Context context, MapView view) {
        super(context, view);
    }

    /**
     * Runs once the map exists; listeners are set before the callback so that camera and click
     * events raised by the caller's first calls are already handled.
     */
    private void setupMap(MapReadyCallback callback, GoogleMap map) {
        googleMap = map;
        mapReady = true;
        uiSettings = googleMap.getUiSettings();
        setupListeners();
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public MapType getMapType() {
        return MapType.GOOGLE;
    }

    @Override
    public Circle2 addCircle(CircleOptions circle) {
        if (circle == null || googleMap == null) return null;
        // Wraps the added Google circle so callers see only the common overlay type.
        return new Circle2<>(googleMap.addCircle(circle.getGoogleOptions()));
    }

    /**
     * Keeps target, tilt and bearing of the given position and replaces only the zoom, animating
     * over 1 ms so the change is effectively immediate.
     */
    public void zoomTo(CameraPosition mapStatus, float zoom) {
        if (mapStatus == null || googleMap == null) return;

        CameraPosition.Builder adapterStatus = new CameraPosition.Builder(mapStatus);
        adapterStatus.zoom(zoom);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(adapterStatus.build());
        if (update != null) {
            googleMap.animateCamera(update, 1, null);
        }
    }

    @Override
    public void animateMapStatus(CameraPositionHolder cameraStatus, int duration) {
        if (cameraStatus == null || googleMap == null) return;

        CameraPosition mapStatus = cameraStatus.getCameraPosition();
        if (mapStatus == null) return;

        CameraUpdate update = CameraUpdateFactory.newCameraPosition(mapStatus);
        if (update != null) {
            // Durations below 1 are raised to 1, so 0 or a negative value still animates over 1
            // ms.
            googleMap.animateCamera(update, duration < 1 ? 1 : duration, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Forwarded only after the map is ready; exceptions from the view are logged rather than
        // thrown to the caller.
        if (mapView != null && googleMap != null) {
            try {
                mapView.onSaveInstanceState(savedInstanceState);
            } catch (Exception e) {
                Logger.error("GoogleMapAdapter", e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        if (mapView != null && googleMap != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void bindMapView(Context ctx, MapView view) {
        this.mapView = view;
        // Initialize Google Maps SDK
        MapsInitializer.initialize(ctx);
        // Creates the view with no saved state, so anything saved through onSaveInstanceState is
        // not restored here.
        mapView.onCreate(null);
    }

    @Override
    public void initMap(MapReadyCallback callback) {
        mapView.getMapAsync(googleMap -> {
            setupMap(callback, googleMap);
        });
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(enabled);
        }
    }

    @Override
    public void setScaleControlsEnabled(boolean enabled) {
        if (uiSettings != null) {
            uiSettings.setZoomControlsEnabled(enabled);
        }
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        // A non-null uiSettings means setupMap has run, so googleMap is set as well.
        if (uiSettings != null) {
            googleMap.setTrafficEnabled(enabled);
        }
    }

    @Override
    public void setIndoorEnabled(boolean enabled) {
        // UNSUPRROTED FOR GG MAP
    }

    @Override
    public void setBuildingsEnabled(boolean enabled) {
        if (uiSettings != null) {
            googleMap.setBuildingsEnabled(enabled);
        }
    }

    @Override
    public Marker2 addMarker(MarkerOptions markerOptions) {
        if (markerOptions != null && googleMap != null) {
            return new Marker2<>(googleMap.addMarker(markerOptions.getGoogleOptions()), markerOptions.getExtraInfo());
        }
        return null;
    }

    @Override
    public MarkerOverlay addPolyline(PolylineOptions polylineOptions) {
        if (polylineOptions != null && googleMap != null) {
            return new MarkerOverlay<>(googleMap.addPolyline(polylineOptions.getGoogleOptions()));
        }
        return null;
    }

    /**
     * Converts a screen pixel to a coordinate; returns null when the point is null, the map is not
     * ready or it has no projection yet.
     */
    public VLatlng screenToLatLng(Point point) {
        VLatlng vLatlng = null;
        if (point != null && googleMap != null) {
            Projection projection = googleMap.getProjection();
            if(projection == null) {
                Logger.warn("GoogleMapAdapter", "fromScreenLocation fail : ggMap.getProjection == null");
                return null;
            }
            LatLng latLng = projection.fromScreenLocation(point);
            vLatlng = new VLatlng(latLng);
        }
        return vLatlng;
    }

    public final void setupListeners() {
        //地图移动结束（移动过程中回调）的监听
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition mapStatus) {
                Logger.debug("GoogleMapAdapter", "MapStatus zoom="+mapStatus.zoom);
                // Zoom beyond GOOGLE_MAPZOOM[1] is pulled back to that level; the resulting camera
                // move calls this listener again with the capped zoom.
                if(mapStatus.zoom > GOOGLE_MAPZOOM[1]) {
                    zoomTo(mapStatus, GOOGLE_MAPZOOM[1]);
                }
                // Calculate the map-to-real scale relationship
                if(scaleInfo == null || scaleInfo.zoom != mapStatus.zoom) {
                    int screenWidth = mapView.getWidth();
                    int screenHeight = mapView.getHeight();
                    // A view not laid out yet has zero size; scaleInfo then stays unset and the
                    // next camera change tries again.
                    if(screenWidth > 0 && screenHeight > 0) {
                        // Three corners are enough: for a 1080 x 1920 view these are (0,0),
                        // (1080,0) and (0,1920), giving the top edge for width and the left edge
                        // for height.
                        VLatlng leftTopvLatlng = screenToLatLng(new Point(0, 0));
                        VLatlng rightTopvLatlng = screenToLatLng(new Point(screenWidth, 0));
                        VLatlng leftBottomvLatlng = screenToLatLng(new Point(0, screenHeight));

                        if(leftTopvLatlng != null && rightTopvLatlng != null && leftBottomvLatlng != null) {
                            double widthMeters = GeoUtils.distance(leftTopvLatlng, rightTopvLatlng);
                            double heightMeters = GeoUtils.distance(leftTopvLatlng, leftBottomvLatlng);

                            double latDelta = Math.abs(leftTopvLatlng.latitude - leftBottomvLatlng.latitude);
                            double lonDelta = Math.abs(leftTopvLatlng.longitude - rightTopvLatlng.longitude);

                            scaleInfo = new MapScaleInfo(mapStatus.zoom,
                                    screenWidth, screenHeight, widthMeters, heightMeters, latDelta, lonDelta);
                        }
                    }
                }
                if (statusListener != null) {
                    // Each camera change is passed on wrapped in the common position holder, after
                    // the zoom cap and scale update.
                    statusListener.onMapAttached(new CameraPositionHolder<>(mapStatus));
                }
            }
        });


        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Records that tiles finished loading, separately from mapReady set in setupMap.
                mapLoaded = true;
                if (statusListener != null) {
                    statusListener.onMapLoaded();
                }
            }
        });

        // 地图被点击
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                if (clickListener != null) {
                    clickListener.onMapClick(new VLatlng(point));
                }
            }
        });

        // 地图被长按
        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                if (clickListener != null) {
                    clickListener.onMapLongClick(new VLatlng(point));
                }
            }
        });

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (clickListener != null) {
                    // The listener's return value goes back to the map; returning false when no
                    // listener is set leaves the map's default marker click handling in place.
                    return clickListener.onMarkerClick(new MapMarkerEvent(marker));
                }
                return false;
            }
        });

        //拖动标记的监听
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
                // 拖动中
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // 拖动结束
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                // 开始拖动
            }
        });
    }
}
