/*
 * Adds a Context-taking init to the MapService contract.
 */
package location;

import android.content.Context;

import mapservice.MapService;

/**
 * The phone's location service of a map module.
 */
public interface LocationService extends MapService {
    void init(Context context);
}
