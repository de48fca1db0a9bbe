/*
 * Keeps the stored camera list, tracks the one connected camera, and drives discovery, connection,
 * disconnection, deletion and photo/movie/live-mode switching. Discovery (deviceDiscover,
 * deviceBleDiscover, saveDeviceByCloud) finds or creates a Device in deviceList, saves it through
 * devDao and makes it the stuck entry. deviceConnect then builds a type-specific cmdSender and
 * router, connects, and on success sets curConnectedDevice and starts the heartbeat;
 * deviceDisconnect undoes this state. The mode methods share curWorkMode, curLiveMode and the last
 * live-mode indexes, and they send commands through deviceRouter, which is non-null only after a
 * successful connect. init must run before initDelay, and initDelay loads the deviceList that most
 * other methods iterate; changes are reported to other modules through EventBus messages.
 */
package com.dalterex.app.core.modules.camera.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.IntDef;
import androidx.annotation.WorkerThread;

import preview.PreviewConfig;
import preview.PrefUtils;
import preview.ProtocolManager;

import com.clj.fastble.data.BleDevice;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.ICameraSevice;
import com.dalterex.app.core.modules.camera.db.DeviceCloudDaoPlus;
import com.dalterex.app.core.modules.camera.db.DeviceDaoPlus;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.netdev.service.NetdevService;
import com.dalterex.libs.transport.model.CmdResult;

import utils.Logger;
import util.NamedThread;
import utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import component.AppComponent;
import location.GpsUtils;

import rtsp.RtspDemuxer;
import rtsp.RtspDemuxerImpl;

import session.ApiSessionManager;

import org.greenrobot.eventbus.ThreadMode;

import util.AppModeUtils;

import app.device.SessionHolder;

import utils.NetworkUtils;
import utils.NumberUtils;
import utils.StringUtils;

import rtsp.PlayCtrlUtils;

import device.DetectResult;
import device.DeviceUtils;
import device.SocCameraDetector;

import preview.WebCallback;

/**
 * @Type CameraService
 * @Desc Dashcam business layer service
 * <pre>
 *     1.Initialize And Release
 *     2.About connect
 *     3.About work mode
 * </pre>
 */

public class CameraService extends AbsService implements ICameraSevice {

    /**
     * Values held in curWorkMode; _swithchWorkMode and switchLiveMode compare against the photo
     * and movie values to choose between a live-mode switch and a plain setMediaWorkMode command.
     */
    public final static int CAMERA_PHOTO_MODE =         0;
    public final static int CAMERA_MOVIE_MODE =         1;
    public final static int CAMERA_PLAYBACK_MODE =      2;
    public final static int CAMERA_SETTING_MODE  =      3;

    /**
     * Static copy of the connected device's devType, written in deviceConnect only after the
     * firmware check passes; it is -1 until then and deviceDisconnect does not reset it.
     */
    public static int devType = -1;

    /**
     * Created in init, started in setCurConnectDev, stopped in deviceDisconnect and destroyed in
     * onDestroy, so init must run before any of these.
     */
    private HeartbeatMgr heartbeatMgr;

    public  DeviceDaoPlus devDao;
    public  DeviceCloudDaoPlus devCloudDao;
    /**
     * Lazily filled from devDao by getLastConnectedDev and replaced on each successful connect;
     * deviceDisconnect does not clear it.
     */
    public  Device lastUsedDevice;
    private SocCameraDetector socCameraDetector;
    /**
     * Replaced on every deviceConnect that gets past the reuse check, even when the router is null
     * or the connect fails; the netdev thread, mode switching, backToPreviewUI and syncTimeFormat
     * all send through it.
     */
    public  AbsDevApiSender cmdSender;
    private PhoneService phoneService;
    /**
     * Owned by this service: the previous bitmap is recycled when updatePreviewCachedBitmap
     * replaces it, and it is also recycled on disconnect and in onDestroy.
     */
    public Bitmap cachePriviewBitmap;


    /**
     * Null until initDelay loads it from devDao in access-date order; discovery inserts new
     * devices at index 0.
     */
    private List<Device> deviceList;
    /**
     * Assigned only through setCurConnectDev and set to null by deviceDisconnect.
     */
    public Device curConnectedDevice;
    /**
     * Stored only when connectDev leaves uCode at 0 and cleared on disconnect, so switchCamera,
     * takePhoto and the mode methods require a connected device.
     */
    public AbsDeviceRouter deviceRouter = null;
    /**
     * Static and shared by all users; it is emptied on every disconnect.
     */
    public static Set<String> supportCmdSet = new HashSet<>();


    /**
     * Created by initRtspDemuxer; openRtspDemuxer dereferences it, so initRtspDemuxer must be
     * called first.
     */
    public RtspDemuxer rtspDemuxer;
    public PlayCtrlUtils playCtrlUtils;
    /**
     * Optional hook, checked for null at each use: it is bound on connect, unbound on disconnect,
     * set as the demuxer callback and released in closeRtspDemuxer.
     */
    public WebCallback arCameraBinder;


    /**
     * Restricts annotated int values to the photo and movie constants at compile time only,
     * because SOURCE retention drops it from the class file.
     */
    @IntDef({CAMERA_PHOTO_MODE, CAMERA_MOVIE_MODE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WorkMode {

    }


    public CameraService(Context context) {
        super(context);
    }

    /**
     * Uses heartbeatMgr without a null check, so it assumes init has already run.
     */
    @Override
    public void onDestroy() {
        //Stop the heartbeat
        heartbeatMgr.destroy();
        if (cachePriviewBitmap != null) {
            if (!cachePriviewBitmap.isRecycled()) {
                cachePriviewBitmap.recycle();
            }
            cachePriviewBitmap = null;
        }
    }

    /**
     * Builds the DAOs, detector and heartbeat manager; the device list is loaded later in
     * initDelay, which needs devDao from here.
     */
    @Override
    public void init() {

        this.devDao =  new DeviceDaoPlus();
        this.devCloudDao = new DeviceCloudDaoPlus();
        this.socCameraDetector = new SocCameraDetector();
        this.heartbeatMgr = new HeartbeatMgr(this);
    }

    /**
     * Looks up PhoneService, loads the stored devices, and copies each stored devType into
     * devApiType so that the protocol type follows the persisted type.
     */
    @Override
    public void initDelay() {
        this.phoneService = DalterexSDK.getModule(PhoneService.class);
        deviceList = devDao.getDevicesOrderByAccessDate();
        for (Device dev : deviceList) {
            dev.devApiType = dev.devType;
        }
    }

    //Device network monitoring and disconnection processing
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceMsgReceive(final CameraEBusMsg camMsg) {
        // For the four grouped message ids the payload is the affected Device, which is marked
        // isOtherLogin and then disconnected; a null payload is ignored.
        switch (camMsg.msgId) {
            case 262145:
            case 262150:
            case 262658:
            case 264193: {
                Device dev = (Device) camMsg.param;
                if (dev != null) {
                    dev.isOtherLogin = true;
                    deviceDisconnect(dev);
                }
                break;
            }
            // Acts only on the connected device: once gpsStatus is not -99, partType becomes 1 and
            // is saved, and the partType check prevents saving again on later messages.
            case 589831: {
                if (isCurDevConnected()) {
                    //Mark the current device as having GPS once its GPS status is known
                    if (curConnectedDevice.partType != 1 && curConnectedDevice.status.gpsStatus != -99) {
                        curConnectedDevice.partType = 1;
                        devDao.save(curConnectedDevice);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * True only when a current device exists and reports itself connected.
     */
    public boolean isCurDevConnected() {
        return curConnectedDevice != null && curConnectedDevice.isConnected();
    }

    /**
     * Returns true if the connected device's devType equals any listed value; it returns false
     * with no arguments or no connection. The loop variable shadows the static devType field.
     */
    public boolean isDevTypeConnected(int... devTypes) {
        if (!isCurDevConnected()) {
            return false;
        }
        for (int devType : devTypes) {
            if (curConnectedDevice.devType == devType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Device getLastConnectedDev() {
        if (lastUsedDevice == null) {
            lastUsedDevice = devDao.getLastAccessedDevice();
        }
        return lastUsedDevice;
    }

    @Override
    public boolean isDeviceNetworkConnected(String ssid) {
        // An empty ssid returns false without querying Wi-Fi.
        if (NumberUtils.isEmpty(ssid)) {
            return false;
        }

        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (wifiInfo != null && !NumberUtils.isEmpty(wifiInfo.getSSID())) {
            // The platform returns the SSID in double quotes when it decodes as UTF-8, so it goes
            // through NumberUtils.trimQuotes before the exact comparison.
            String curConnectedSSID = NumberUtils.trimQuotes(wifiInfo.getSSID());
            return curConnectedSSID.equals(ssid);
        }
        return false;
    }

    /**
     * Updates all three references to the current device, resets heartbeat parameters and then
     * starts the heartbeat; the parameter reset runs before start.
     */
    private void setCurConnectDev(Device dev) {
        Logger.debug(TAG, "setCurConnectDev dev = " + (dev != null?dev.deviceName:"null"));
        this.lastUsedDevice = dev;
        this.curConnectedDevice = dev;
        AppComponent.device = dev;
        heartbeatMgr.initParamWhenConnect();
        heartbeatMgr.start(dev);
    }

    @Override
    public void deviceConnect(Device device) {

        //Synchronize the protocol type with the stored device type
        device.devApiType = device.devType;

        // Connecting a different device first disconnects the current one; deviceDisconnect
        // returns at once for null or an already disconnected device.
        if (device != curConnectedDevice) {
            deviceDisconnect(curConnectedDevice);
        }
        Logger.debug(TAG, "-deviceConnect-" + device.ssid);
        //Bind the device to the phone's active network
        device.network = phoneService.netMgr.netConnMgr.getActiveNetwork();
        // Reuse path: a device that is already connected and has an active network is reported
        // successful (uCode 0) without rebuilding its sender or router, so a second call for the
        // same connected device returns here.
        if (device.isConnected() && device.network != null) {
            device.uCode = 0;
            return;
        }
        //socCameraDetector: each device type has its own command sender and router, built before each connection
        cmdSender = socCameraDetector.createCmdSender(device);
        // A null router means this type cannot be connected; only the network binding is dropped,
        // but cmdSender has already been replaced.
        AbsDeviceRouter deviceRouter = socCameraDetector.createDeviceRouter(context, device);
        if (deviceRouter != null) {
            Logger.debug(TAG, "-deviceConnect router-" + deviceRouter.getClass().getName());
            //Prepare the protocol session for device types that need one
            if(device.devApiType == 4){
                SessionHolder.getInstance().bind(device);
            } else if (device.devApiType == 7) {
                ProtocolManager.get().open(device);
            } else if (device.devApiType == 8) {
                ApiSessionManager.get().connect(device);
            }

            // connectDev reports its result through device.uCode, and this method treats 0 as
            // success.
            deviceRouter.connectDev(device, 0, true);
            if (device.uCode == 0) {
                this.deviceRouter = deviceRouter;
                // Network references are cleared on every listed device before the connected one
                // is rebound, so no other list entry keeps a network reference.
                for(Device dev:deviceList){
                    dev.network = null;
                }
                device.network = phoneService.netMgr.netConnMgr.getActiveNetwork();
                setCurConnectDev(device);

                // Device information is loaded before DeviceUtils.isSpecialFirmware is checked.
                deviceRouter.getDevInfosWhenConnected(device);
                // When the firmware check fails, the device stays the current device with its
                // heartbeat started but is marked not connected; the devType copy, binder, netdev
                // check and connected event are all skipped.
                if (!DeviceUtils.isSpecialFirmware(device)) {
                    Logger.error(TAG, "not allow to use this app:" + DalterexSDK.appMode.name());
                    device.status.isConnected = false;
                    return;
                }

                this.devType = device.devType;
                if(arCameraBinder!=null)arCameraBinder.bindDevice(device);
                device.isOtherLogin = false;
                //Determine whether the device has connected to Cloud, and continue to check device status.
                checkNetdevStatus(device);
                // The connected event is posted only after every connect step above has finished.
                EventBus.getDefault().post(new CameraEBusMsg<Device>(263425, device));
            } else {
                Logger.error(TAG, "device.uCode：" + device.uCode);
                // On failure the router is discarded and curConnectedDevice keeps its previous
                // value.
                device.status.isConnected = false;
            }
        } else {
            device.network = null;
        }
    }

    /**
     * Runs only for connected devices whose cloud entry is a netdev. The work happens on its own
     * NamedThread.
     */
    private void checkNetdevStatus(Device dev) {
        if (dev != null && dev.isConnected()
                && dev.cloud != null && dev.cloud.isNetdev()) {
            new NamedThread("getBindStatus") {
                @Override
                public void vrun() {
                    // isSync stops a double post: when a sync to the device is needed, the stored
                    // cloud record is posted and the freshly fetched bind status is not.
                    boolean isSync = false;
                    NetdevService netService = DalterexSDK.getModule(NetdevService.class);
                    if (netService.isNeedSyncToDevice(dev)) {
                        cmdSender.setDevCertinfo(dev);
                        isSync = true;
                        DeviceCloud storedCloudDev = devCloudDao.getByDeviceCloudUuid(dev.devUuid);
                        EventBus.getDefault().post(new CameraEBusMsg<DeviceCloud>(590081, storedCloudDev));
                    }
                    // Bind status is fetched in both branches, and certificate info is sent again
                    // after it.
                    DeviceCloud cloudDev = netService.clouddevNao.getBindStatus(dev);
                    cmdSender.setDevCertinfo(dev);
                    if (!isSync) {
                        EventBus.getDefault().post(new CameraEBusMsg<DeviceCloud>(590081, cloudDev));
                    }
                }
            }.start();
        }
    }

    @Override
    @WorkerThread
    public void deviceDelete(Device device) {
        if (device.isConnected()) {
            // Connected devices of type 7 are closed through ProtocolManager.disconnect instead of
            // deviceDisconnect, so this branch does not clear the service's connection fields.
            if (device.devType == 7) {
                ProtocolManager.get().disconnect();
            } else {
                deviceDisconnect(device);
            }
        }
        // The device is removed from the in-memory list, the database and its cloud binding, in
        // that order.
        deviceList.remove(device);
        devDao.delete(device.id);
        //Synchronize to delete the corresponding binding relationship
        devCloudDao.deleteDeviceCloudByUuid(device.devUuid);
        //Move the stick mark to the first remaining device
        if (device.weight > 0 && !deviceList.isEmpty()) {
            // weight > 0 means the deleted device was the stuck one. Example: deleting stuck A
            // from [A, B, C] gives B weight 1, and B is saved.
            deviceList.get(0).weight = 1;
            devDao.save(deviceList.get(0));
        }
        // Tells listeners that the device list changed.
        EventBus.getDefault().post(new CameraEBusMsg<Device>(264705, device));
    }

    @Override
    synchronized public void deviceDisconnect(Device device) {
        // A null or already disconnected device returns early, so a second call for the same
        // device does nothing.
        if (device == null || !device.status.isConnected) {
            return;
        }
        device.clearStatus();

        if (deviceRouter != null) {
            // The router's UDP socket is closed before the router reference is dropped below.
            if (deviceRouter.udpSocketHandler != null) {
                deviceRouter.udpSocketHandler.close();
            }
        }

        // Remote downloads are paused, and the call waits on them before the heartbeat stops.
        AlbumService albumService = (AlbumService) DalterexSDK.getModule("module_album");
        albumService.remoteResService.downloadKeeper.pauseAndWait();

        heartbeatMgr.stop(device);
        if(arCameraBinder!=null)arCameraBinder.unbindDevice(device);
        // Clearing the router makes the router-based methods unusable until the next successful
        // connect.
        this.deviceRouter = null;

        //Notify the UI that the device is disconnected
        EventBus.getDefault().post(new CameraEBusMsg<Device>(263426, device));
        Logger.debug(TAG, "device is disconnected:" + device.ssid);

        //Releasing support commands
        supportCmdSet.clear();

        //Clear the live GPS check points
        GpsUtils.liveCheckGpsPointList.clear();
        // The current device is cleared even when the device passed in was a different one, and
        // the work mode returns to movie.
        curConnectedDevice = null;
        this.curWorkMode = CAMERA_MOVIE_MODE;
        if (DalterexSDK.settingTable != null) {
            DalterexSDK.settingTable.reset();
        }

        // The cached preview frame belongs to the old connection, so it is recycled here.
        if (cachePriviewBitmap != null && !cachePriviewBitmap.isRecycled()) {
            cachePriviewBitmap.recycle();
        }
        cachePriviewBitmap = null;
    }

    /**
     * Works on a copy of the input list. A cloud device is added only if no local device equals
     * it; each new one is saved, put at the front and made stuck, so among new devices that start
     * with weight 0 the last one in input order ends up stuck. A null or empty list does nothing.
     */
    public synchronized void saveDeviceByCloud(List<Device> cldDevList){
        if(cldDevList!=null && !cldDevList.isEmpty()){
            List<Device> cloudDevices =  new ArrayList<Device>(cldDevList);
            for(Device cloudDev:cloudDevices){
                // isExist stays true only when no local device equals cloudDev.
                boolean isExist = true;
                for(Device dev:deviceList){
                    if(dev.equals(cloudDev)){
                        isExist = false;
                        break;
                    }
                }
                if(isExist){
                    devDao.save(cloudDev);
                    deviceList.add(0,cloudDev);
                    setDeviceStick(cloudDev);
                }
            }
        }
    }

    /**
     * Does nothing if the device already has weight 1. Otherwise every listed device is set to 0
     * and this one to 1, and the whole list is saved; a device that is not in deviceList is not
     * saved by this call.
     */
    public synchronized void setDeviceStick(Device device){
        if(device.weight == 1)return;
        for(Device dev:deviceList){
            dev.weight = 0;
        }
        device.weight = 1;
        devDao.save(deviceList);
        EventBus.getDefault().post(new CameraEBusMsg<Device>(264705, device));
    }

    /**
     * Disconnects each connected device, deletes every database row and cloud binding, then clears
     * the list and posts one list-changed event with a null payload; an empty list posts nothing.
     */
    public void deviceDeleteAll(){
        if(!deviceList.isEmpty()){
            for(Device device:deviceList){
                if(device.isConnected()){
                    deviceDisconnect(device);
                }
                devDao.delete(device.id);
                //Synchronize to delete the corresponding binding relationship
                devCloudDao.deleteDeviceCloudByUuid(device.devUuid);
            }
            deviceList.clear();
            EventBus.getDefault().post(new CameraEBusMsg<Device>(264705, null));
        }
    }

    /**
     * Returns the first device whose non-empty ssid equals the argument, or null when the list is
     * empty or nothing matches.
     */
    private Device getExistDeviceBySsid(String ssid){
        if(deviceList!=null && deviceList.size()>0){
            for(Device device:deviceList){
                if(!NumberUtils.isEmpty(device.ssid) && device.ssid.equals(ssid)){
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Matches the BLE MAC against each stored bssid; when nothing matches, it creates a useType 2
     * device at the front of the list. A matched or new device gets version "v1.0" and a fresh
     * access date, is saved and made stuck. An empty MAC returns null and saves nothing.
     */
    public Device deviceBleDiscover(BleDevice bleDev) {
        Device device = null;
        String bssid = bleDev.getMac();
        Logger.debug(TAG,"dev bssid:"+bssid+",name:"+bleDev.getName());
        if (!NumberUtils.isEmpty(bssid)) {
            if(deviceList!=null && !deviceList.isEmpty()){
                for(Device dev:deviceList){
                    if(bssid.equals(dev.getBssid())){
                        device = dev;
                        break;
                    }
                }
            }

            if(device == null){
                device = new Device();
                device.setUseType(2);
                device.setDeviceName(bleDev.getName());
                device.setBssid(bssid);

                deviceList.add(0,device);
            }
            device.setVersion("v1.0");
            device.setLastAccessDate(System.currentTimeMillis());
            devDao.save(device);
            setDeviceStick(device);
        }
        return device;
    }

    /**
     * Renames only the first device whose bssid equals the MAC and saves it; no event is posted.
     */
    public void deviceBleUpdateName(BleDevice bleDev, String newName) {
        String bssid = bleDev.getMac();
        if (NumberUtils.isEmpty(bssid)) {
            return;
        }
        if(deviceList==null || deviceList.size()<=0)return;
        for(Device device:deviceList){
            if(bssid.equals(device.bssid)){
               device.setDeviceName(newName);
               devDao.save(device);
                break;
            }
        }
    }

    /**
     * Returns the first stored device whose ssid equals the phone's current SSID with quotes
     * trimmed; it returns null when the list is empty or no SSID is available.
     */
    public Device getDeviceOfCurWiFi() {
        if (this.deviceList == null || deviceList.isEmpty()) {
            return null;
        }
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (wifiInfo == null || NumberUtils.isEmpty(wifiInfo.getSSID())) {
            return null;
        }
        String curSsid = NumberUtils.trimQuotes(wifiInfo.getSSID());
        if (NumberUtils.isEmpty(curSsid)) {
            return null;
        }
        for(Device dev:deviceList){
            if(curSsid.equals(dev.ssid)){
                Logger.debug(TAG,"find cur device:"+dev.deviceName+", for phone connected wifi:"+curSsid);
                return dev;
            }
        }
        return null;
    }

    /**
     * Picks the highest weight; because the comparison is strictly greater, ties keep the earlier
     * index. Example: weights [0, 1, 1] return the device at index 1.
     */
    public Device getStickDevice() {
        if (this.deviceList == null || deviceList.isEmpty()) {
            return null;
        }
        Device devTmp = deviceList.get(0);
        for (Device dev : deviceList) {
            if (dev.weight > devTmp.weight) {
                devTmp = dev;
            }
        }

        return devTmp;
    }

    @Override
    public Device deviceDiscover(Device scannedDev) {
        /*
         * Detect the device behind the Wi-Fi the phone is connected to,
         * then update or add it in the local device list.
         */
        String wifiSsid = ((PhoneService) DalterexSDK.getModule("module_phone")).netMgr.getValidConnectedSsid();
        Logger.debug(TAG, "SSID from phone:" + wifiSsid);
        DetectResult detectRst = null;
        // With a scanned device and a known phone SSID, a stored device with that SSID is detected
        // directly. Otherwise the type is guessed from the phone's Wi-Fi IP.
        if (scannedDev != null && !NumberUtils.isEmpty(wifiSsid)) {
            Device existdevice = getExistDeviceBySsid(wifiSsid);
            if(existdevice!=null){
                detectRst = socCameraDetector.detectByDevice(existdevice);
            } else {
                int devType = socCameraDetector.getDevTypeByIp(NetworkUtils.getWifiIpAsInt(context));
                detectRst = socCameraDetector.detectByDevType(devType);
            }
        } else {
            int devType = socCameraDetector.getDevTypeByIp(NetworkUtils.getWifiIpAsInt(context));
            detectRst = socCameraDetector.detectByDevType(devType);
        }
        // devType -1 means no camera was detected: every connected stored device is disconnected
        // and null is returned. detectRst is dereferenced without a null check.
        if (detectRst.devType == -1) {
            for(Device dev:deviceList){
                if(dev.isConnected()){
                    deviceDisconnect(dev);
                }
            }
            return null;
        }

        // Example: phone SSID "CAM_12_5G" and detected "CAM_12" contain one another, so the
        // detected ssid becomes "CAM_12_5G". An unrelated phone SSID leaves the detected value
        // unchanged.
        if (!NumberUtils.isEmpty(wifiSsid)) {
            //Prefer the phone's SSID when it matches the detected SSID
            if (NumberUtils.isEmpty(detectRst.ssid) || wifiSsid.contains(detectRst.ssid) || detectRst.ssid.contains(wifiSsid)) {
                detectRst.ssid = wifiSsid;
            }
        }

        // When the scanned device's SSID differs from the detected one and a stored device already
        // has the detected SSID, that stored device is returned at once and is not updated or
        // saved.
        String dbIpSsid = scannedDev == null ? null : scannedDev.getSsid();
        if (!NumberUtils.isEmpty(dbIpSsid) && !dbIpSsid.equals(detectRst.ssid)) {
            Device ssidDevice = getExistDeviceBySsid(detectRst.ssid);
            if (ssidDevice != null) {
                return ssidDevice;
            }
        }
        Device device = null;
        // A stored device matches when it has the same devType and an equal ssid. For type 8, any
        // two SSIDs that both start with "IC_" also match, so the first such stored device is
        // reused.
        for (Device camera : deviceList) {
            if (detectRst.devType != camera.devType) {
                continue;
            }
            if (camera.ssid.equals(detectRst.ssid)
                || (detectRst.devType == 8 && camera.ssid.startsWith("IC_") && detectRst.ssid.startsWith("IC_"))
            ) {
                device = camera;
                break;
            }
        }

        if (device == null) {
            // A new device takes its identity fields from detection and is placed at the front of
            // the list.
            device = new Device();
            device.devUuid = detectRst.devUuid;
            device.model = detectRst.model;
            device.brand = detectRst.brand;
            device.sp = detectRst.sp;

            deviceList.add(0,device);
        } else {
            // For a devApiType 4 device holding this one fixed UUID, uuid and bssid are blanked so
            // that fresh values are generated below.
            if(device.devApiType == 4 && "f2dd3cd7-b026-40aa-aaf4-f6ea07376490".equalsIgnoreCase(device.devUuid)){
                device.devUuid = "";
                device.bssid = "";
                device.model = detectRst.model;
                device.brand = detectRst.brand;
                device.sp = detectRst.sp;
            } else {
                // In the normal update path, only non-empty detected values overwrite the stored
                // model, brand and sp.
                if(!NumberUtils.isEmpty(detectRst.model)){
                    device.model = detectRst.model;
                    device.brand = detectRst.brand;
                }
                if(!NumberUtils.isEmpty(detectRst.sp)){
                    device.sp = detectRst.sp;
                }
            }
        }

        if(!NumberUtils.isEmpty(detectRst.version)){
            device.setVersion(detectRst.version);
        }
        int port = socCameraDetector.getSocketPort(detectRst.devType);
        String ip = socCameraDetector.getDeviceIp(detectRst.devType);

        // An empty UUID is generated from the current list, the SSID and the type's default IP.
        if (NumberUtils.isEmpty(device.devUuid)) {
            device.devUuid = DeviceUtils.generateUniqueDeviceId(deviceList, detectRst.ssid, ip);
        }

        // With no SSID, the UUID is used instead, so deviceName and ssid take the UUID.
        if (NumberUtils.isEmpty(detectRst.ssid)) {
            detectRst.ssid = device.devUuid;
        }

        // Runs before the bssid fallback, so bssid copies whatever devUuid holds after this call.
        DeviceUtils.prefixDeviceUuid(device, false);
        if(NumberUtils.isEmpty(device.bssid)){
            device.bssid = device.devUuid;
        }
        // soc is replaced only when the detected value is numeric.
        if(NumberUtils.isNumeric(detectRst.soc)){
            device.soc = detectRst.soc;
        }
        // The display name is the SSID passed through StringUtils.truncate with a limit of 22.
        device.deviceName = StringUtils.truncate(detectRst.ssid, 22);
        device.ssid = detectRst.ssid;
        device.wifiPwd = detectRst.wifiPwd;
        device.devType = device.devApiType = detectRst.devType;
        device.mailSocketPort = port;
        // AppModeUtils decides whether the IP comes from the detection result or from the
        // detector's default IP for the type.
        if(AppModeUtils.isIpFromDevice()){
            device.ipAddrStr = detectRst.ip;
        } else {
            device.ipAddrStr = ip;
        }
        device.appIp = NetworkUtils.getAppIp(context);
        device.lastAccessDate = System.currentTimeMillis();
        // The device is saved and made stuck but not connected; connecting is left to
        // deviceConnect.
        devDao.save(device);
        setDeviceStick(device);
        return device;
    }

    /**
     * Stops and drops playCtrlUtils only when it exists, and releases the binder only in that
     * case; it returns true in every case.
     */
    public boolean closeRtspDemuxer(){
        if (playCtrlUtils != null) {
            playCtrlUtils.stop();
            playCtrlUtils = null;
            if(arCameraBinder!=null)this.arCameraBinder.release();
        }
        return true;
    }

    public void initRtspDemuxer(Context context){
        // The context parameter shadows the service's field. The demuxer starts on stream type 0
        // and disabled.
        this.rtspDemuxer = new RtspDemuxerImpl(null,context);
        rtspDemuxer.streamType = 0;
        rtspDemuxer.setEnabled(false);
    }

    /**
     * Returns true at once if the demuxer is already started; otherwise it sets the binder as
     * callback and starts playback for curConnectedDevice through a new PlayCtrlUtils.
     */
    public boolean openRtspDemuxer(){
        if(rtspDemuxer.isStarted()){
            return true;
        }
        rtspDemuxer.setCallback(this.arCameraBinder);
        playCtrlUtils = new PlayCtrlUtils(this.rtspDemuxer, this);
        playCtrlUtils.start(curConnectedDevice);
        return true;
    }

    /**
     * Get the status information of all devices
     */
    public String getCamerasInfo(){
        // Joins each device's toString with a blank line between entries, using the live list from
        // getDeviceList.
        StringBuilder buffer = new StringBuilder();
        for(Device device:getDeviceList()){
            buffer.append(device.toString());
            buffer.append("\n\n");
        }
        return buffer.toString();
    }

    /**
     * Monitor whether the preview is normal
     */
    public boolean isPreviewRunning = false;
    /**
     * -1 until the first successful live-mode switch; switchLiveMode compares against it to skip a
     * redundant command.
     */
    public int curLiveMode = -1;
    public int curLiveModeIndex=0;
    /**
     * Index into liveModeSnapshotOptions that _swithchWorkMode restores when returning to photo
     * mode.
     */
    public int lastPhotoLiveModeIndex = 0;
    /**
     * Index into liveModeRecOptions that _swithchWorkMode restores when returning to movie mode.
     */
    public int lastMovieLiveModeIndex = 0;
    /**
     * Reset to movie on every disconnect.
     */
    public int curWorkMode = CAMERA_MOVIE_MODE;

    /**
     * True only while swithchWorkMode runs its wait and switch steps.
     */
    public boolean isSwitchingMode = false;

    public boolean isArValid=true;

    public int switchCamera(Device device){
        // Delegates to the router, which must be set by a successful connect.
        return deviceRouter.switchCamera(device);
    }

    public boolean switchLiveModeFromOtherPage(Device device, int liveMode){
        // A non-zero code returns false. Otherwise it waits 500 ms and then updates app-side state
        // with switchOnUI true, so the state refresh runs even when liveMode equals curLiveMode.
        CmdResult modeResult = deviceRouter.setMediaWorkMode(device, liveMode);
        if(modeResult.code != 0){
            return false;
        }
        ThreadUtils.sleep(500);
        return updateAppLiveModeFromSwitchRst(device, liveMode, true);
    }

    public synchronized boolean swithchWorkMode(Device device,int workMode) {
        // Asking for the current mode returns true without sending a command.
        if (workMode == curWorkMode) {
            Logger.debug(TAG, "the same mode:" + curWorkMode);
            return true;
        }
        // Judging MicroSD card status
        if (device.devApiType == 1) {
            // devApiType 1 devices need working storage, and recording is stopped before switching
            // to photo mode.
            if (!device.status.isStorageCanWork()) {
                Logger.debug(TAG, "sd card can't work.");
                return false;
            }
            if(workMode ==CAMERA_PHOTO_MODE) {
                cmdSender.setMediaRecordStatus(device, false);
            }
        }
         // Other code can read this flag while the wait and switch below are in progress.
         isSwitchingMode = true;
        int i = 0;
        // Polls in 300 ms steps while preview runs and DeviceUtils.isNotType7Device holds. The
        // 34th sleep takes i from 9900 to 10200, so the wait ends after about 10.2 s.
        while (i < 10000 && isPreviewRunning && DeviceUtils.isNotType7Device(device)) {
            ThreadUtils.sleep(300);
            i += 300;
            Logger.debug(TAG, "wait player task pool: " + i);
        }

        // On timeout, isPreviewRunning is forced to false so later waits do not block on a stale
        // flag.
        if (i >= 10000) {
            isPreviewRunning = false;
            Logger.warn(TAG, "wait player task pool timeout !");
        }

        // Before movie mode, remote downloads are paused and camera downloads are stopped, each
        // call waiting on its task.
        if (workMode == CAMERA_MOVIE_MODE) {
            AlbumService albumService = (AlbumService) DalterexSDK.getModule("module_album");
            albumService.remoteResService.downloadKeeper.pauseAndWait();
            albumService.cameraDownloadMgr.stopDownloadAndWait();
        }
        boolean success = false;
        Logger.debug(TAG, "[start] to switch mode to " + workMode + ",current mode is:" + curWorkMode);
        success = _swithchWorkMode(device,workMode);
        Logger.debug(TAG, "[end] to switch mode to " + workMode + ", is success:" + success);
        isSwitchingMode = false;
        return success;
    }

    private boolean _swithchWorkMode(Device device,int workMode){
        // Mode-switchable devices moving between photo and movie change live mode instead of work
        // mode. curWorkMode is set first because switchLiveMode reads it to choose the option
        // list. Example: from movie to photo with lastPhotoLiveModeIndex 2,
        // liveModeSnapshotOptions[2] is sent.
        if (AppModeUtils.isModeSwitchable(device) && (workMode == CAMERA_PHOTO_MODE || workMode == CAMERA_MOVIE_MODE)) {
            if (curWorkMode == CAMERA_PHOTO_MODE || curWorkMode == CAMERA_MOVIE_MODE) {
                int oldMode = curWorkMode;
                curWorkMode = workMode;
                boolean switchResult = switchLiveMode(device, workMode == CAMERA_PHOTO_MODE ? lastPhotoLiveModeIndex : lastMovieLiveModeIndex);
                if (!switchResult) {
                    // On failure the previous work mode is restored, so curWorkMode does not claim
                    // a switch that never happened.
                    curWorkMode = oldMode;
                } else {
                    EventBus.getDefault().post(new CameraEBusMsg<>(265489, curWorkMode));
                }
                return switchResult;
            }
        }

        // All other cases send the work mode directly; code 0 updates curWorkMode and posts the
        // mode-changed event.
        CmdResult modeResult = deviceRouter.setMediaWorkMode(device, workMode);
        if (modeResult.code == 0) {
            curWorkMode = workMode;
            EventBus.getDefault().post(new CameraEBusMsg<>(265489, curWorkMode));
            return true;
        }
        return false;
    }

    /**
     * The option list comes from curWorkMode, and any other mode returns false. Integer.parseInt
     * throws NumberFormatException for a non-numeric option, and an index outside the array
     * throws.
     */
    public boolean switchLiveMode(Device device, int optionIndex){
        int liveMode = -1;
        if(curWorkMode == CAMERA_PHOTO_MODE){
            liveMode = Integer.parseInt(device.params.liveModeSnapshotOptions[optionIndex]);
        } else if(curWorkMode == CAMERA_MOVIE_MODE){
            liveMode = Integer.parseInt(device.params.liveModeRecOptions[optionIndex]);
        } else {
            return false;
        }

        // A live mode equal to curLiveMode returns true without a command.
        if(liveMode!=curLiveMode){
            CmdResult modeResult = deviceRouter.setMediaWorkMode(device, liveMode);
            // Waits 500 ms and reloads settings whether or not the command succeeded.
            ThreadUtils.sleep(500);
            //Reload the settings to stay in sync with the device
            deviceRouter.settingRouter.asynLoadingSetting(device);
            // Only success records the new live mode and the per-mode index that _swithchWorkMode
            // restores later.
            if(modeResult.code == 0){
                curLiveMode = liveMode;
                curLiveModeIndex = optionIndex;

                if(curWorkMode == CAMERA_PHOTO_MODE){
                    lastPhotoLiveModeIndex = optionIndex;
                } else if(curWorkMode == CAMERA_MOVIE_MODE){
                    lastMovieLiveModeIndex = optionIndex;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public boolean updateAppLiveModeFromSwitchRst(Device device, int liveMode, boolean switchOnUI){
        Logger.debug(TAG,"updateAppLiveModeFromSwitchRst,liveMode:"+liveMode+",curLiveMode:"+curLiveMode);
        // Skips the update only when the mode is unchanged and the switch did not start from the
        // UI.
        if(liveMode == curLiveMode && !switchOnUI){
            return true;
        }
        //Reload the settings to stay in sync with the device
        deviceRouter.settingRouter.asynLoadingSetting(device);
        // Maps the live mode back to a work mode by searching the snapshot options first and then
        // the record options. Example: liveMode found at index 1 of the snapshot options sets
        // photo mode and index 1. A mode in neither list changes only the settings reload, and the
        // method returns true in every case.
        int tempIndex =  DeviceParamInfo.indexOf(device.params.liveModeSnapshotOptions, liveMode);
        if(tempIndex>=0){
            curWorkMode = CAMERA_PHOTO_MODE;
            curLiveMode= liveMode;
            curLiveModeIndex = tempIndex;
            lastPhotoLiveModeIndex = tempIndex;
        } else {
            tempIndex =  DeviceParamInfo.indexOf(device.params.liveModeRecOptions, liveMode);
            if(tempIndex>=0){
                curWorkMode = CAMERA_MOVIE_MODE;
                curLiveMode= liveMode;
                curLiveModeIndex = tempIndex;
                lastMovieLiveModeIndex = tempIndex;
            }
        }
        return true;
    }

    public CmdResult takePhoto(Device device){
        // The current work mode is passed through. The method then waits 500 ms for devType 4 or
        // slow-capture devices and 1500 ms for all others before returning.
        CmdResult rst = deviceRouter.takePhoto(device, curWorkMode);
        ThreadUtils.sleep(device.devType!=4 && !AppModeUtils.isSlowCapture(device)?1500:500);
        return rst;
    }

    public void backToPreviewUI(){

        // Reads curConnectedDevice without a null check, so a device must be connected.
        Device device = curConnectedDevice;
        // No switch is needed for devices with switchable live modes that are already in photo or movie mode
        boolean isNoNeedSwitchMode = AppModeUtils.isModeSwitchable(device) && (curWorkMode == CAMERA_PHOTO_MODE || curWorkMode == CAMERA_MOVIE_MODE);

        Logger.debug(TAG,"back to preview ui ,isNoNeedSwitchMode:"+isNoNeedSwitchMode+",dev.devApiType:"+device.devApiType);

        // Type 7 restores the saved capture or record preference; other switchable devices re-send
        // curLiveMode; all remaining devices go to movie mode, and one brand and model pair gets
        // an extra 2 s wait.
        if (!isNoNeedSwitchMode) {
            if(device.devApiType == 7){
                swithchWorkMode(device, PrefUtils.getModeOrDefault(PreviewConfig.curCaptureOrRecordMode, false));
                ThreadUtils.sleep(300);
            } else if(AppModeUtils.isModeSwitchable(device)){
                switchLiveModeFromOtherPage(device, curLiveMode);
            } else {
                swithchWorkMode(device,CAMERA_MOVIE_MODE);

                if (!NumberUtils.isEmpty(device.brand) && device.brand.equals("WJC") && !NumberUtils.isEmpty(device.model) && device.model.equals("3970")) {
                    //delay 2 seconds
                    ThreadUtils.sleep(2000);
                }
            }
        }

        // Refreshes the device's record status before it is compared with the status the UI
        // remembered.
        cmdSender.getMediaRecordStatus(device);
        // Devices that support record status get the remembered UI status forced to 1 (recording).
        if(AppModeUtils.supportsRecordStatus(device)){
            device.recordInfo.uiHistoryStatus = 1;
        }
        // -1 means nothing was remembered. A mismatch with isStarted on a resumable device resends
        // the remembered state with one retry after 300 ms. Example: uiHistoryStatus 1 with
        // isStarted false sends start recording.
        if (device.recordInfo.uiHistoryStatus != -1 && device.recordInfo.uiHistoryStatus != (device.recordInfo.isStarted?1:0)) {
            if(AppModeUtils.isRecordResumable(device)){
                Logger.error(TAG, "player resume rec status 1");
                CmdResult recordResult = cmdSender.setMediaRecordStatus(device, device.recordInfo.uiHistoryStatus == 1);
                if(!recordResult.isSuccess()){
                    ThreadUtils.sleep(300);
                    recordResult = cmdSender.setMediaRecordStatus(device, device.recordInfo.uiHistoryStatus == 1);
                }
                if(recordResult.isSuccess()){
                    EventBus.getDefault().post(new CameraEBusMsg<>(264449, device.recordInfo.isStarted));
                }
            }
        }
        // Clears the remembered status on every path so it is applied only once.
        device.recordInfo.uiHistoryStatus = -1;
        Logger.error(TAG, "player resume rec status 2");
    }

    public synchronized void updatePreviewCachedBitmap(Bitmap bitmap){
        // A null bitmap is ignored and the current cached frame is kept.
        if (bitmap != null) {
            if (cachePriviewBitmap != null && !cachePriviewBitmap.isRecycled()) {
                cachePriviewBitmap.recycle();
            }
            cachePriviewBitmap = bitmap;
        }
    }

    @Override
    public void setHearbeatEnable(boolean enable) {
        // Does nothing when no device is connected.
        if (curConnectedDevice == null) {
            return;
        }
        Logger.debug(TAG, "set heartbeat 1 enable:" + enable);
        if (enable) {
            heartbeatMgr.start(curConnectedDevice);
        } else {
            heartbeatMgr.stop(curConnectedDevice);
        }
    }
    @Override
    public void setHearbeatEnable(Device device, boolean enable) {
        Logger.debug(TAG, "set heartbeat 2 enable:" + enable);
        // Stops the heartbeat when disabled or when the device is not connected; it starts only
        // for an enabled, connected device.
        if (!enable || !device.isConnected()) {
            heartbeatMgr.stop(device);
        } else {
            heartbeatMgr.start(device);
        }
    }

    @Override
    public List<Device> getDeviceList() {
        // Returns the service's own list, not a copy, so changes made by callers affect this
        // service; the value is null before initDelay.
        return deviceList;
    }

    /////////////////sync time format////////////
    public CmdResult syncTimeFormat(int timezone) {
        // Sends the time format to the current device through cmdSender; it assumes a device is
        // connected.
        return cmdSender.setDevTimeFormat(curConnectedDevice, timezone);
    }
}
