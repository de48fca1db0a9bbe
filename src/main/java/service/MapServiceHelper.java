/*
 * Fetches the LocationService registered with ServiceManager, initializes it and returns it typed
 * as MapService.
 */
package service;

import android.content.Context;

import com.xiaojinzi.component.impl.service.ServiceManager;

import location.LocationService;

import mapservice.MapService;

public class MapServiceHelper {
    /**
     * map service init
     */
    public static MapService initMapService(Context context) {
        LocationService mapService = ServiceManager.get(LocationService.class);
        // If no implementation is registered, init is skipped and callers receive null.
        if (mapService == null) {
            return null;
        }
        // Initialized with the application context rather than the context passed in.
        mapService.init(context.getApplicationContext());
        return mapService;
    }
}
