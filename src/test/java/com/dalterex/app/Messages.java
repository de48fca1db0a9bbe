/*
 * Collects CameraEBusMsg posts from the default EventBus between listen and close. onMsg appends
 * under the object's lock and wakes await, which rescans the whole list each time, so a message
 * posted before await is called is still found.
 */
package com.dalterex.app;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: collects the camera messages posted on the EventBus while it is registered.
 */
public class Messages {

    public final List<CameraEBusMsg<?>> received = new ArrayList<>();

    public static Messages listen() {
        Messages messages = new Messages();
        EventBus.getDefault().register(messages);
        return messages;
    }

    public void close() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public synchronized void onMsg(CameraEBusMsg<?> msg) {
        received.add(msg);
        notifyAll();
    }

    /** The first message with msgId, waiting up to timeoutMs for it; null if none came. */
    public synchronized CameraEBusMsg<?> await(int msgId, long timeoutMs) throws InterruptedException {
        // Returns the earliest match in arrival order. The loop recomputes the time left after
        // each wake, so early wakeups just rescan, and a timeout of 0 or less scans once and
        // returns null when nothing matches.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (CameraEBusMsg<?> msg : received) {
                if (msg.msgId == msgId) {
                    return msg;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }
}
