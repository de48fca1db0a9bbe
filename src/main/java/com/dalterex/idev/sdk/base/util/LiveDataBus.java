/*
 * Hands out one shared MutableLiveData per string key from the single enum instance, creating it
 * on first request so every poster and observer of a key gets the same object.
 */
package com.dalterex.idev.sdk.base.util;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Named live values that parts of the app post to and observe.
 */
public enum LiveDataBus {
    INSTANCE;

    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    /**
     * Synchronized so two threads asking for the same new key at once still get one channel
     * between them.
     */
    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        return channel;
    }
}
