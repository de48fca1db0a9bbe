/*
 * Keeps each device's cloud record in step with the cloud server. getDeviceCloud loads the saved
 * record or makes an unsaved one. CloudDevNao's calls send the device uuid and the stored login
 * token; on a code-0 answer they update that record, save it and attach it to the Device.
 * checkStatus runs getBindStatus on its own thread and reports through EventBus. A model image is
 * downloaded once and announced the same way.
 */
package com.dalterex.app.core.modules.netdev.service;

import android.content.Context;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.http.Http;
import com.dalterex.app.core.fw.llmgr.LlService;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.db.DeviceCloudDaoPlus;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.download.DownloadCallback;
import app.download.FileDownloader;
import utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cloud (netdev) records of the user's devices: bind status, online status and binding to
 * the logged-in account, asked of the cloud server at the cloud_server_url setting.
 */
public class NetdevService extends AbsService {

    public final CloudDevNao clouddevNao = new CloudDevNao();
    private final DeviceCloudDaoPlus cloudDao = new DeviceCloudDaoPlus();

    public NetdevService(Context context) {
        super(context);
    }

    /** The device's stored cloud record, or a new unbound one. */
    public DeviceCloud getDeviceCloud(Device device) {
        // A new record is not saved here; getBindStatus and doBindDevice save it once they have
        // filled it in.
        DeviceCloud cloud = cloudDao.getByDeviceCloudUuid(device.devUuid);
        if (cloud == null) {
            cloud = new DeviceCloud();
            cloud.devUuid = device.devUuid;
            cloud.brand = device.brand;
            cloud.model = device.model;
        }
        return cloud;
    }

    /** Whether the device's certificate has to be sent to it. */
    public boolean isNeedSyncToDevice(Device device) {
        DeviceCloud cloud = cloudDao.getByDeviceCloudUuid(device.devUuid);
        // With no saved record there is nothing to sync.
        return cloud != null && cloud.needSync;
    }

    /** Asks the cloud for the saved device's status in the background and posts 590081. */
    public void checkStatus(String devUuid, boolean force) {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        // Only devices already in CameraService's list are checked. A null or unknown uuid does
        // nothing, and only the first match starts a thread. force is not read.
        for (Device device : cameraService.getDeviceList()) {
            if (devUuid != null && devUuid.equals(device.devUuid)) {
                new Thread(() -> {
                    DeviceCloud cloud = clouddevNao.getBindStatus(device);
                    // A failed call posts nothing, so listeners get no event on failure.
                    if (cloud != null) {
                        EventBus.getDefault().post(new CameraEBusMsg<>(590081, cloud));
                    }
                }, "checkStatus").start();
                return;
            }
        }
    }

    /** The cloud server's calls. */
    public class CloudDevNao {

        private JSONObject call(String path, Device device) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("uuid", device.devUuid);
            // When no token is stored, an empty string is sent.
            params.put("token", PreferenceStore.getString(LlService.KEY_TOKEN, ""));
            JSONObject answer = Http.getJson(context.getString(R.string.cloud_server_url), path, params);
            // Any answer without code 0 counts as failure and returns null, including one with no
            // code, which defaults to -1.
            return answer != null && answer.optInt("code", -1) == 0 ? answer : null;
        }

        /**
         * The device's record as the cloud has it, saved and set on the device; null on failure.
         * The model's image that the cloud names is fetched the first time.
         */
        public DeviceCloud getBindStatus(Device device) {
            JSONObject answer = call("device/status", device);
            if (answer == null) {
                return null;
            }
            DeviceCloud cloud = getDeviceCloud(device);
            // Fields absent from the answer overwrite the saved values with false and 0, so a
            // missing bind field makes the record BIND_NONE.
            cloud.netdev = answer.optBoolean("netdev");
            cloud.status = answer.optInt("status");
            cloud.bindState = answer.optInt("bind");
            cloudDao.save(cloud);
            device.cloud = cloud;
            String image = answer.optString("image");
            // The image is fetched only when the cloud names one and no file exists at logoPath,
            // so a deleted file is fetched again on the next check.
            if (!image.isEmpty() && cloud.isLocalExist() == null) {
                downloadLogo(cloud, image);
            }
            return cloud;
        }

        /**
         * Downloads the model's image into the app's files, keeps its path in the record and
         * posts 265730 with the record.
         */
        private void downloadLogo(DeviceCloud cloud, String url) {
            // The file name is the part of the URL after its last slash; for ".../models/x1.png"
            // it is logo/x1.png under the app's files directory.
            File file = new File(new File(context.getFilesDir(), "logo"), url.substring(url.lastIndexOf('/') + 1));
            try {
                new FileDownloader().download(url, file, new DownloadCallback() {
                    @Override
                    public void onError(Exception e) {
                        Logger.warn(TAG, url + " failed: " + e);
                    }

                    @Override
                    public void onFinish(String path) {
                        // logoPath is set only here, when the download finishes; the record saved
                        // earlier in getBindStatus has no path yet.
                        cloud.logoPath = path;
                        cloudDao.save(cloud);
                        EventBus.getDefault().post(new CameraEBusMsg<>(265730, cloud));
                    }
                }, true);
            } catch (IOException e) {
                Logger.warn(TAG, url + " failed: " + e);
            }
        }

        /**
         * Binds the device to the logged-in account; the certificate the cloud gives for it then
         * has to be synced to it.
         */
        public boolean doBindDevice(Device device) {
            JSONObject answer = call("device/bind", device);
            if (answer == null) {
                return false;
            }
            DeviceCloud cloud = getDeviceCloud(device);
            // A missing cert becomes an empty string, which setDevCertinfo treats as no
            // certificate.
            cloud.cert = answer.optString("cert");
            cloud.bindState = DeviceCloud.BIND_SELF;
            // needSync stays true until AbsDevApiSender.setDevCertinfo delivers the certificate to
            // the device.
            cloud.needSync = true;
            cloudDao.save(cloud);
            device.cloud = cloud;
            return true;
        }
    }
}
