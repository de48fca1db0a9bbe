/*
 * Finds newer app and device firmware versions and sends downloaded firmware to the dashcam.
 * checkVersion builds one asked Version per model: the app's package with its installed
 * versionName, plus every firmware model of each saved device. It sends them in one query through
 * UpdateNao and stores the answers split into the app's version and the devices' list. The getters
 * read those stored results without querying, and initDelay runs the first check on its own
 * thread.
 */
package com.dalterex.app.core.modules.update.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.http.Http;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utils.NumberUtils;

/**
 * New versions of the app and of the saved devices' firmware, from the update server at the
 * update_server_url setting. A device's firmware models are its brand and model ("BRAND_MODEL"),
 * with "_EDOG" and "_RADAR" for its edog and radar parts and "_CAM1".. for its extra cameras.
 */
public class UpdateService extends AbsService {

    public final UpdateNao updateNao = new UpdateNao();
    private volatile Version appVersion;
    /**
     * checkVersion replaces the list whole, and volatile lets getters on other threads see the
     * latest one.
     */
    private volatile List<Version> devVersions = new ArrayList<>();

    public UpdateService(Context context) {
        super(context);
    }

    /** Checks for new versions in the background when the app starts. */
    @Override
    public void initDelay() {
        new Thread(() -> checkVersion(false), "checkVersion").start();
    }

    public static String makeUpdateModel(String brand, String model) {
        // An empty brand leaves the model alone: brand "AB" and model "X1" give "AB_X1", and an
        // empty brand gives "X1".
        return NumberUtils.isEmpty(brand) ? model : brand + "_" + model;
    }

    public static String makeUpdateDeviceUmodel(Device device) {
        return makeUpdateModel(device.brand, device.model);
    }

    public static String makeUpdateEdogUmodel(Device device) {
        return makeUpdateDeviceUmodel(device) + "_EDOG";
    }

    public static String makeUpdateRadarUmodel(Device device) {
        return makeUpdateDeviceUmodel(device) + "_RADAR";
    }

    /** The firmware models of the device's extra cameras, or null with one camera. */
    public static List<String> makeUpdateMultipleModel(Device device) {
        int count = device.params.getCamCount(device);
        // A camera count of three gives ["AB_X1_CAM1", "AB_X1_CAM2"]. Camera 0, the front one,
        // uses the plain model.
        if (count < 2) {
            return null;
        }
        List<String> models = new ArrayList<>();
        for (int i = 1; i < count; i++) {
            models.add(makeUpdateDeviceUmodel(device) + "_CAM" + i);
        }
        return models;
    }

    private static List<String> umodels(Device device) {
        // Lists every model a device can have firmware for; all of them are asked with the
        // device's single version.
        List<String> models = new ArrayList<>();
        models.add(makeUpdateDeviceUmodel(device));
        models.add(makeUpdateEdogUmodel(device));
        models.add(makeUpdateRadarUmodel(device));
        List<String> multiple = makeUpdateMultipleModel(device);
        if (multiple != null) {
            models.addAll(multiple);
        }
        return models;
    }

    private String appModel() {
        return context.getPackageName();
    }

    /** Asks the server for new versions of the app and, unless appOnly, of every saved device. */
    public synchronized void checkVersion(boolean appOnly) {
        List<Version> asked = new ArrayList<>();
        Version app = new Version();
        app.model = appModel();
        try {
            app.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, version "0" lets any server version count as newer.
            app.version = "0";
        }
        asked.add(app);
        if (!appOnly) {
            // Every saved device is asked about, not just the connected one.
            for (Device device : DalterexSDK.getModule(CameraService.class).devDao.getDevicesOrderByAccessDate()) {
                for (String model : umodels(device)) {
                    Version v = new Version();
                    v.model = model;
                    v.version = device.version;
                    asked.add(v);
                }
            }
        }
        Version newApp = null;
        List<Version> newDev = new ArrayList<>();
        for (Version v : updateNao.queryVersion(asked)) {
            // Answers are split by model: the one matching the package name is the app, and the
            // rest are firmware.
            if (v.model.equals(app.model)) {
                newApp = v;
            } else {
                newDev.add(v);
            }
        }
        // A check that finds nothing, or fails, clears the stored app version. With appOnly, the
        // device list from the last full check is kept.
        appVersion = newApp;
        if (!appOnly) {
            devVersions = newDev;
        }
    }

    public Version getNewAppVersion() {
        return appVersion;
    }

    /** The known new firmware versions for the devices, newer than each device's version. */
    public List<Version> getNewDevVersion(List<Device> devices) {
        List<Version> result = new ArrayList<>();
        for (Version v : devVersions) {
            for (Device device : devices) {
                // A version is kept if any given device has its model and an older version. break
                // stops the same version being added twice.
                if (umodels(device).contains(v.model) && v.isNewerThan(device.version)) {
                    result.add(v);
                    break;
                }
            }
        }
        return result;
    }

    /** Sends the downloaded firmware to the connected dashcam, which installs it. */
    public boolean installDevFirmware(Device device, Version version) {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        // Returns false when no command sender is connected.
        return cameraService.cmdSender != null
                && cameraService.cmdSender.uploadFirmware(device, new File(version.localPath)).isSuccess();
    }

    /** The update server's calls. */
    public class UpdateNao {

        /**
         * The versions the server has for the asked models that are newer than the asked
         * versions; localPath is set where the file is already downloaded.
         */
        public List<Version> queryVersion(List<Version> asked) {
            StringBuilder items = new StringBuilder();
            for (Version v : asked) {
                // Items are model:version pairs joined by commas, for example
                // "AB_X1:3.0,AB_X1_EDOG:3.0".
                items.append(items.length() > 0 ? "," : "").append(v.model).append(':').append(v.version);
            }
            JSONObject answer = Http.getJson(context.getString(R.string.update_server_url), "version/query",
                    Collections.singletonMap("items", items.toString()));
            List<Version> result = new ArrayList<>();
            // A failed request, or an answer without versions, yields an empty list.
            JSONArray versions = answer == null ? null : answer.optJSONArray("versions");
            for (int i = 0; versions != null && i < versions.length(); i++) {
                JSONObject o = versions.optJSONObject(i);
                Version v = new Version();
                v.model = o.optString("model");
                v.version = o.optString("version");
                v.downloadPath = o.optString("downloadPath");
                v.md5 = o.optString("md5");
                v.desc = o.optString("desc");
                v.resp = o.optInt("resp");
                v.suggest = o.optInt("suggest");
                for (Version a : asked) {
                    // Only entries for an asked model that are newer than the asked version are
                    // returned, so an answer repeating the current version is dropped.
                    if (a.model.equals(v.model) && v.isNewerThan(a.version)) {
                        // localPath is the target file path when that file already exists and
                        // empty otherwise, which tells a caller whether a download is still
                        // needed.
                        v.localPath = new File(v.getLocalPathByDownloadPath()).exists() ? v.getLocalPathByDownloadPath() : "";
                        result.add(v);
                        break;
                    }
                }
            }
            return result;
        }
    }
}
