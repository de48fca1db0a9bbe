/*
 * Declares what the dashcam module offers: the saved device list and the last connected device,
 * discovery, connect, disconnect and delete, and turning the heartbeat on or off for all devices
 * or for one.
 */
package com.dalterex.app.core.modules.camera;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.List;

/**
 * The dashcam service: the user's devices and the connection to one of them.
 */
public interface ICameraSevice {

    Device getLastConnectedDev();

    boolean isDeviceNetworkConnected(String ssid);

    Device deviceDiscover(Device scannedDev);

    void deviceConnect(Device device);

    void deviceDisconnect(Device device);

    void deviceDelete(Device device);

    void setHearbeatEnable(boolean enable);

    void setHearbeatEnable(Device device, boolean enable);

    List<Device> getDeviceList();
}
