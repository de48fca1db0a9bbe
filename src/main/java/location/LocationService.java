package location;

import android.content.Context;

/**
 * The phone's location service of a map module.
 */
public interface LocationService {
    void init(Context context);
}
