/*
 * Forwards resume, pause and destroy to a single Google or Baidu map view while ignoring calls
 * that do not fit its state. State begins at NULL, a resume moves it to RESUME, a pause is honored
 * only from RESUME, and destroy is final, so repeated or out-of-order lifecycle calls reach the
 * view at most once per transition. Exceptions from the view are logged, not rethrown.
 */
package app.map;

import com.google.android.gms.maps.MapView;

import utils.Logger;

public class MapLifeHandler <Google extends MapView, Baidu extends com.baidu.mapapi.map.MapView>{

    // VARS
    // 地图绘画 生命管理器
    final int NULL = 0;
    final int RESUME = 1;
    final int PAUSE = 2;
    final int DESTORY = 3;
    /**
     * Current lifecycle step, one of the constants above; reset sets it back to NULL.
     */
    public int state = NULL;

    public MapView googleMapView;
    public com.baidu.mapapi.map.MapView baiduMapView;

    public MapLifeHandler(MapView googleMapView) {
        this.googleMapView = googleMapView;
        reset();
    }

    public MapLifeHandler(com.baidu.mapapi.map.MapView baiduMapView) {
        this.baiduMapView = baiduMapView;
        reset();
    }

    // INNER FUNS

    public final void reset(){
        // Does not touch the view, only the recorded state.
        state = NULL;
    }

    // EXPORT

    public void onResume() {
        try {
            // 不允许其他任何情况下执行 resume
            if ((state == DESTORY) || (state == RESUME)) {
                return;
            }
            state = RESUME;
            // Only one view is set per constructor; the Google view is checked first.
            if (googleMapView != null) {
                googleMapView.onResume();
            } else if (baiduMapView != null) {
                baiduMapView.onResume();
            }
        } catch (Exception e) {
            Logger.error("MapLifeHandler", "onResume " + state, e);
        }
    }

    public void onPause() {
        try {
            // 没有绘制 或者没有resume 或者已销毁 则跳过
            if (state == DESTORY || state == PAUSE || (state == NULL)) {
                return;
            }

            onResume();
            state = PAUSE;

            if (googleMapView != null) {
                googleMapView.onPause();
            } else if (baiduMapView != null) {
                baiduMapView.onPause();
            }
        } catch (Exception e) {
            Logger.error("MapLifeHandler", "onPause " + state, e);
        }
    }

    public void onDestroy() {
        try {
            if (state == DESTORY) {
                return;
            }
            // Pauses first, so a resumed view is paused before it is destroyed; from NULL or PAUSE
            // the pause call does nothing.
            onPause();
            state = DESTORY;
            if (googleMapView != null) {
                googleMapView.onDestroy();
            } else if (baiduMapView != null) {
                baiduMapView.onDestroy();
            }
        } catch (Exception e) {
            Logger.error("MapLifeHandler", "onDestroy " + state, e);
        }

    }
}
