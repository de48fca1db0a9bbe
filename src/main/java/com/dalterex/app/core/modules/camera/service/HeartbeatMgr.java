/*
 * Runs one background poller that calls getMediaRecordStatus every two seconds and disconnects the
 * device through CameraService after two failures in a row. start, stop and destroy swap the
 * worker reference under the object lock. The poll loop exits once worker no longer points at its
 * own thread, so stopping never interrupts a request in progress.
 */
package com.dalterex.app.core.modules.camera.service;

import com.dalterex.app.core.modules.camera.model.Device;

import utils.Logger;
import utils.ThreadUtils;

/**
 * Polls the connected dashcam's recording state every PERIOD_MS; a device that fails MAX_FAILS
 * polls in a row has stopped answering and is disconnected.
 */
public class HeartbeatMgr {

    private static final String TAG = "HeartbeatMgr";
    public static final long PERIOD_MS = 2000;
    public static final int MAX_FAILS = 2;

    private final CameraService cameraService;
    private volatile Device device;
    private volatile Thread worker;
    /**
     * Shared by whichever poller runs; a successful poll and initParamWhenConnect reset it.
     */
    private int fails;

    public HeartbeatMgr(CameraService cameraService) {
        this.cameraService = cameraService;
    }

    /** A new connection starts with no failed poll. */
    public void initParamWhenConnect() {
        fails = 0;
    }

    public synchronized void start(Device dev) {
        // Starting the same device while a worker runs is ignored. A different device replaces the
        // worker, and the old loop ends at its next check.
        if (dev == null || (worker != null && dev == device)) {
            return;
        }
        device = dev;
        worker = new Thread(() -> poll(dev), "heartbeat");
        worker.setDaemon(true);
        worker.start();
    }

    private void poll(Device dev) {
        Thread self = Thread.currentThread();
        while (worker == self) {
            ThreadUtils.sleep(PERIOD_MS);
            // Checked again after the sleep, so a poller stopped while sleeping sends no further
            // request.
            if (worker != self || cameraService.cmdSender == null) {
                return;
            }
            if (cameraService.cmdSender.getMediaRecordStatus(dev).isSuccess()) {
                fails = 0;
            } else if (++fails >= MAX_FAILS) {
                Logger.warn(TAG, "device stopped answering: " + dev.ssid);
                cameraService.deviceDisconnect(dev);
                return;
            }
        }
    }

    /** Stops polling the device (when it is the one polled). */
    public synchronized void stop(Device dev) {
        if (dev == device) {
            worker = null;
            device = null;
        }
    }

    public synchronized void destroy() {
        worker = null;
        device = null;
    }
}
