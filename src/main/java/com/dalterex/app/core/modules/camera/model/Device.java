/*
 * Plain data record for one device, stored by DeviceDaoPlus as JSON, with its id and last access
 * time also kept in their own columns. Other classes fill and read the public fields directly. The
 * methods add identity by uuid and clearStatus, which drops the state of a session.
 */
package com.dalterex.app.core.modules.camera.model;

import android.net.Network;

import device.CommandMap;

/**
 * A device of the user's list: a Wi-Fi dashcam or a Bluetooth device. Its identity and address
 * are saved; status, recordInfo, params, capacity and the connection state are read from the
 * device while it is connected and are not saved.
 */
public class Device {

    /**
     * Row id assigned by DeviceDaoPlus; 0 until the first save inserts the row.
     */
    public long id;
    /**
     * devType and devApiType stay -1 until set.
     */
    public int devType = -1;
    public int devApiType = -1;
    /**
     * The uuid alone decides equals and hashCode.
     */
    public String devUuid;
    public String deviceName;
    public String model;
    public String brand;
    public String sp;
    public String soc;
    public String version;
    public String hardversion;
    public String ssid;
    public String bssid;
    public String wifiPwd;
    public String ipAddrStr;
    public String appIp;
    /**
     * Local UDP port that the router's mailbox binds to.
     */
    public int mailSocketPort;
    public String streamTransport;
    public String trackerBTName;
    /**
     * Sort key of DeviceDaoPlus's list, newest first, and so it decides which device counts as
     * last accessed.
     */
    public long lastAccessDate;
    /** 1 marks the stick (first shown) device. */
    public int weight;
    /** 2 is a Bluetooth device, 3 a police body camera. */
    public int useType;
    /** 1 marks a device that has GPS. */
    public int partType;

    public transient Network network;
    public transient CommandMap cmdMap;
    public transient DeviceCloud cloud;
    /** The connect result: 0 when the device accepted the connection. */
    public transient int uCode = -1;
    public transient boolean isOtherLogin;
    /**
     * clearStatus replaces status and recordInfo; capacity, params and uCode keep their values.
     */
    public transient Status status = new Status();
    public transient RecordInfo recordInfo = new RecordInfo();
    public transient Capacity capacity = new Capacity();
    public transient DeviceParamInfo params = new DeviceParamInfo();

    /** The live state of a connected device. */
    public static class Status {
        public boolean isConnected;
        /** -99 until the device reports its GPS fix. */
        public int gpsStatus = -99;
        public String[] gpsSignalArray;
        /** 0 ready, 1 needs formatting, 2 no card. */
        public int sdcardState = -1;
        public String workMode;
        /**
         * Percent from the device's level field; -1 while unknown.
         */
        public int batteryCapactiy = -1;
        /** -1 unknown; 0 full, 8 high, 1 medium, 2 low, 3 empty, 4 exhausted, 5 charging. */
        public int batteryStatus = -1;
        public boolean hasLongConnectRecDurationInfo;
        public boolean tfSlowNeedFormat;

        /**
         * Only sdcardState 0 counts, so -1 (unknown), 1 and 2 all give false.
         */
        public boolean isStorageCanWork() {
            return sdcardState == 0;
        }

        public int getBatteryStatus() {
            return batteryStatus;
        }

        public boolean isTFSlowNeedFormat() {
            return tfSlowNeedFormat;
        }
    }

    /** The recording state of a connected device. */
    public static class RecordInfo {
        public boolean isStarted;
        /** True while the app itself is switching recording. */
        public boolean isOperating;
        public boolean isSensorRecOn;
        /** The recording state to bring back after a preview: 1, 0, or -1 for none. */
        public int uiHistoryStatus = -1;

        /**
         * started and stoped only set isStarted; isOperating and the other flags are left alone.
         */
        public void started() {
            isStarted = true;
        }

        public void stoped() {
            isStarted = false;
        }
    }

    /** What the device says it can do, one digit each; -1 until it says. */
    public static class Capacity {
        public String devCapabilityStr;
        public int gps = -1;
        public int cameraParkAlbum = -1;
        public int canLockVideo = -1;
        public int cannotDeleteLockVideo = -1;
        public int snapScreen = -1;
        public int playbackType = -1;
        public int snapshot = -1;
        public int wifiInfoModify = -1;
        public int copyFile = -1;
        public int videoDownType = -1;
    }

    public boolean isConnected() {
        return status.isConnected;
    }

    public boolean isNotConnected() {
        return !status.isConnected;
    }

    public boolean isOtherLogin() {
        return isOtherLogin;
    }

    /** Forgets the live state of the device when it is disconnected. */
    public void clearStatus() {
        // Fresh objects are made rather than resetting the old ones, so a caller still holding the
        // old Status or RecordInfo keeps the old values.
        status = new Status();
        recordInfo = new RecordInfo();
    }

    public boolean isSameModelAndSp(String model, String sp) {
        // Both sides are compared ignoring case. A null field here gives false, while a null
        // argument throws NullPointerException.
        return model.equalsIgnoreCase(this.model) && sp.equalsIgnoreCase(this.sp);
    }

    public boolean isSameModelAndBrand(String model, String brand) {
        // Same rule as isSameModelAndSp, with brand in place of sp.
        return model.equalsIgnoreCase(this.model) && brand.equalsIgnoreCase(this.brand);
    }

    public long getId() {
        return id;
    }

    public int getDevType() {
        return devType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getSp() {
        return sp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public void setLastAccessDate(long lastAccessDate) {
        this.lastAccessDate = lastAccessDate;
    }

    /** Two records are one device when their uuids are equal. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A record without a uuid equals only itself, which matches hashCode falling back to the
        // identity hash.
        if (!(o instanceof Device) || devUuid == null) {
            return false;
        }
        return devUuid.equals(((Device) o).devUuid);
    }

    @Override
    public int hashCode() {
        // Equal uuids give equal hashes, so a HashSet or HashMap treats two records of one device
        // as one key.
        return devUuid == null ? System.identityHashCode(this) : devUuid.hashCode();
    }

    @Override
    public String toString() {
        // Lists only the name, ssid, uuid, type, model, brand, version, ip and the connection
        // flag; wifiPwd is not included.
        return "Device{name=" + deviceName + ", ssid=" + ssid + ", uuid=" + devUuid + ", type=" + devType
                + ", model=" + model + ", brand=" + brand + ", version=" + version + ", ip=" + ipAddrStr
                + ", connected=" + isConnected() + "}";
    }
}
