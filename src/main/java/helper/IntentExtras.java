/*
 * Writes lists and device cloud records into intents under fixed keys, for the receiving screen to
 * read back.
 */
package helper;

import android.content.Intent;

import com.dalterex.app.core.modules.camera.model.DeviceCloud;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import misc.JsonUtils;

/**
 * The extras screens hand each other.
 */
public class IntentExtras {

    public static final String EXTRA_LIST = "extra_list";

    public static void put(Intent intent, List<? extends Serializable> list) {
        // Copying into an ArrayList makes the extra Serializable whatever List the caller passed.
        intent.putExtra(EXTRA_LIST, new ArrayList<>(list));
    }

    public static final String EXTRA_DEVICE_CLOUD = "extra_device_cloud";

    /** The device's cloud record, as JSON. */
    public static void putDeviceCloud(Intent intent, DeviceCloud cloud) {
        intent.putExtra(EXTRA_DEVICE_CLOUD, JsonUtils.toJson(cloud));
    }
}
