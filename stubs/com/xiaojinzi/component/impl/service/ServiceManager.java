/*
 * Stand-in for the Component router library (not served): the service registry: each service
 * interface maps to the callable that makes its implementation.
 */
package com.xiaojinzi.component.impl.service;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {

    private static final Map<Class<?>, Callable<?>> SERVICES = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, Callable<? extends T> callable) {
        SERVICES.put(type, callable);
    }

    public static void unregister(Class<?> type) {
        SERVICES.remove(type);
    }

    /** The service's implementation, or null when none is registered. */
    public static <T> T get(Class<T> type) {
        Callable<?> callable = SERVICES.get(type);
        try {
            return callable == null ? null : type.cast(callable.call());
        } catch (Exception e) {
            throw new IllegalStateException("service " + type.getName() + " failed", e);
        }
    }
}
