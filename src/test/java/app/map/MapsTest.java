/*
 * Tests the map adapters behind MapDelegate: BaiduMapAdapter on a laid-out map view,
 * EmptyMapAdapter and GoogleMapAdapter, plus MapLifeHandler. Listener callbacks append short
 * strings to events, so each test checks one ordered record of what the adapter reported.
 * Main-looper work is flushed with idle or idleFor so that the map load and animated status
 * changes arrive before the asserts. The lifecycle test uses view subclasses that log each call,
 * to show that every step reaches the view once and in order.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import geo.GeoUtils;
import mapapi.MapDelegate;
import mapmodel.CameraPositionHolder;
import mapmodel.MapInfoEvent;
import mapmodel.MapMarkerEvent;
import mapmodel.MapPoiEvent;
import mapoptions.CircleOptions;
import mapoptions.MarkerOptions;
import mapoptions.PolylineOptions;
import mapoverlay.Marker2;
import mapoverlay.PolylineOverlay;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * Both fields are made per test instance, which JUnit creates afresh for each test, so no test
     * sees another's events.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private final MapDelegate.MapLoadedListener loadedListener = new MapDelegate.MapLoadedListener() {
        @Override public void onMapLoaded() {
            events.add("loaded");
        }

        @Override public void onMapAttached(CameraPositionHolder<?, ?> holder) {
            // Logs the zoom of the status handed over, read through toBaiduStatus, so the animate
            // checks can see the clamped value.
            events.add("status " + holder.toBaiduStatus().zoom);
        }
    };

    private final MapDelegate.MapEventListener eventListener = new MapDelegate.MapEventListener() {
        @Override public void onMapClick(VLatlng latlng) {
            events.add("click " + Math.round(latlng.latitude) + "," + Math.round(latlng.longitude));
        }

        @Override public void onMapLongClick(VLatlng latlng) {
            events.add("long click");
        }

        @Override public void onInfoWindowClick(MapInfoEvent event) {
        }

        @Override public boolean onMarkerClick(MapMarkerEvent event) {
            // Casts the overlay to the Baidu Marker, so this listener fits only the Baidu
            // adapter's events.
            events.add("marker " + ((Marker) event.marker).getPosition().latitude);
            return true;
        }

        @Override public void onPoiClick(MapPoiEvent event) {
            events.add("poi " + event.poi.name);
        }
    };

    /**
     * Sends a down and an up at one point, pressMs apart in event time; below, 10 ms acts as a tap
     * and 1000 ms as a long press.
     */
    private static void touch(com.baidu.mapapi.map.MapView view, Point at, long pressMs) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + pressMs, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    @Test
    public void baiduMapSetsUpDrawsAndReportsItsEvents() {
        com.baidu.mapapi.map.MapView view = new com.baidu.mapapi.map.MapView(activity);
        // The 400 by 800 layout gives the projection a screen to work on, used by fromScreenPoint,
        // scaleInfo and the touches.
        view.layout(0, 0, 400, 800);
        BaiduMapAdapter adapter = new BaiduMapAdapter(activity, view);
        MarkerOptions cam = new MarkerOptions(new VLatlng(0.01, 0.01), "cam");
        // Before initMap there is no map, so addMarker returns null.
        assertNull(adapter.addMarker(cam));
        adapter.setOnMapLoadedListener(loadedListener);
        adapter.setMapEventListener(eventListener);
        boolean[] ready = {false};

        adapter.initMap(() -> ready[0] = true);
        // Idling lets initMap finish, so the ready callback runs and onMapLoaded adds "loaded" as
        // the only event.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ready[0] && adapter.isMapReady() && adapter.isMapLoaded());
        assertSame(view.getMap().getUiSettings(), adapter.uiSettings);
        assertEquals(Arrays.asList("loaded"), events);

        Marker2 marker = adapter.addMarker(cam);
        assertEquals(0.01, ((Marker) marker.overlay).getPosition().longitude, 0);
        assertEquals("cam", marker.data);
        PolylineOverlay line = adapter.addPolyline(new PolylineOptions(
                Arrays.asList(new VLatlng(0, 0), new VLatlng(0, 1)), "track"));
        assertEquals(2, ((com.baidu.mapapi.map.Polyline) line.overlay).points.size());
        assertEquals(50, ((com.baidu.mapapi.map.Circle) adapter.addCircle(new CircleOptions(new VLatlng(0, 0), 50)).overlay).radius);
        assertNull(adapter.addCircle(null));
        // The marker, polyline and circle make three overlays; the null circle adds none.
        assertEquals(3, view.getMap().overlays.size());

        // The zoom stays within 4 to 18.6, and a duration of 0 animates over 1 ms.
        adapter.animateMapStatus(new CameraPositionHolder<>(new MapStatus(20f, new LatLng(0, 0))), 0);
        // A plain idle does not advance the clock by the 1 ms, so no status event appears until
        // idleFor, which delivers zoom 20 clamped to 18.6.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("status 18.6", events.get(1));
        VLatlng topLeft = adapter.fromScreenPoint(new Point(0, 0));
        VLatlng topRight = adapter.fromScreenPoint(new Point(400, 0));
        assertEquals(18.6f, adapter.scaleInfo.zoom, 0f);
        assertEquals(GeoUtils.distance(topLeft, topRight), adapter.scaleInfo.widthMeters, 1e-9);
        // lonDelta is the longitude spanned by 400 pixels at zoom 18.6, 400 × 360 / (256 ×
        // 2^18.6), and widthMeters is the distance between the two top corners.
        assertEquals(400 * 360.0 / (256 * Math.pow(2, 18.6f)), adapter.scaleInfo.lonDelta, 1e-12);

        adapter.animateMapStatus(new CameraPositionHolder<>(new MapStatus(12f, new LatLng(0, 0))), 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Point markerAt = view.getMap().getProjection().toScreenLocation(new LatLng(0.01, 0.01));
        // In order, the touches give a marker tap, a map tap at the centre, which maps to 0,0, and
        // a long press. The POI click is sent to the click listener directly.
        touch(view, markerAt, 10);
        touch(view, new Point(200, 400), 10);
        touch(view, new Point(10, 10), 1000);
        view.getMap().clickListener.onMapPoiClick(new MapPoi("Toll gate", new LatLng(0, 0)));
        assertEquals(Arrays.asList("status 12.0", "marker 0.01", "click 0,0", "long click", "poi Toll gate"),
                events.subList(2, events.size()));
    }

    @Test
    public void noMapAddsNothing() {
        // The empty adapter accepts lifecycle calls, adds nothing, reports EMPTY_MAP and never
        // runs the ready callback.
        EmptyMapAdapter adapter = new EmptyMapAdapter(activity, new FrameLayout(activity));
        boolean[] ready = {false};
        adapter.initMap(() -> ready[0] = true);
        adapter.onResume();
        adapter.onDestroy();
        assertEquals(MapType.EMPTY_MAP, adapter.getMapType());
        assertNull(adapter.addMarker(new MarkerOptions(new VLatlng(0, 0), null)));
        assertNull(adapter.addPolyline(new PolylineOptions(new ArrayList<>(), null)));
        assertNull(adapter.addCircle(new CircleOptions(new VLatlng(0, 0), 1)));
        assertFalse(ready[0] || adapter.isMapReady());
    }

    private static class BaiduView extends com.baidu.mapapi.map.MapView {
        final List<String> calls = new ArrayList<>();

        BaiduView(Context context) {
            super(context);
        }

        @Override public void onResume() {
            calls.add("resume");
        }

        @Override public void onPause() {
            calls.add("pause");
        }

        @Override public void onDestroy() {
            calls.add("destroy");
        }
    }

    private static class GoogleView extends com.google.android.gms.maps.MapView {
        final List<String> calls = new ArrayList<>();

        GoogleView(Context context) {
            super(context);
        }

        @Override public void onResume() {
            calls.add("resume");
        }

        @Override public void onPause() {
            calls.add("pause");
        }

        @Override public void onDestroy() {
            calls.add("destroy");
        }
    }

    @Test
    public void theLifeHandlerPassesEachStepOnceInOrder() {
        BaiduView baidu = new BaiduView(activity);
        BaiduMapAdapter adapter = new BaiduMapAdapter(activity, baidu);
        // A pause before any resume is dropped, as are the second resume and everything after
        // destroy, so the view sees resume, pause and destroy once each.
        adapter.onPause();
        adapter.onResume();
        adapter.onResume();
        adapter.onDestroy();
        adapter.onResume();
        adapter.onDestroy();
        assertEquals(Arrays.asList("resume", "pause", "destroy"), baidu.calls);

        GoogleView google = new GoogleView(activity);
        // The handler also wraps a Google view directly; there the repeated pause reaches the view
        // only once.
        MapLifeHandler<GoogleView, BaiduView> handler = new MapLifeHandler<>(google);
        handler.onResume();
        handler.onPause();
        handler.onPause();
        handler.onDestroy();
        assertEquals(Arrays.asList("resume", "pause", "destroy"), google.calls);
    }

    @Test
    public void googleMapRunsUntilItNeedsPlayServices() {
        com.google.android.gms.maps.MapView view = new com.google.android.gms.maps.MapView(activity);
        GoogleMapAdapter adapter = new GoogleMapAdapter(activity, view);
        boolean[] ready = {false};
        // Without a usable map, initMap never readies: ready stays false and addMarker returns
        // null, while the lifecycle calls still go through.
        adapter.initMap(() -> ready[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.onResume();
        adapter.onDestroy();
        assertSame(view, adapter.mapView);
        assertEquals(MapType.GOOGLE, adapter.getMapType());
        assertFalse(ready[0] || adapter.isMapReady());
        assertNull(adapter.addMarker(new MarkerOptions(new VLatlng(0, 0), null)));
    }
}
