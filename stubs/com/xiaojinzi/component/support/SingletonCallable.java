/*
 * Stand-in for the Component router library (not served): a callable that makes its value once
 * (getRaw) and then hands out that one instance.
 */
package com.xiaojinzi.component.support;

import java.util.concurrent.Callable;

public abstract class SingletonCallable<T> implements Callable<T> {

    private T instance;

    public abstract T getRaw();

    @Override
    public synchronized T call() {
        if (instance == null) {
            instance = getRaw();
        }
        return instance;
    }
}
