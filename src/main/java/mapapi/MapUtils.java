/*
 * Static helper holder; attachLoadListener accepts a load listener and a camera holder without
 * using either.
 */
package mapapi;

import mapmodel.CameraPositionHolder;

public final class MapUtils {

    // 空实现，不做任何处理
    public static void attachLoadListener(MapDelegate.MapLoadedListener mapLoadedListener,
                                          CameraPositionHolder cameraPositionHolder) {
    }

}
