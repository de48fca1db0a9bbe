/*
 * Stand-in for FastBle's BleException (the FastBle library is not served): why a Bluetooth
 * operation failed.
 */
package com.clj.fastble.exception;

/**
 * Can be built directly here; FastBle's BleException is abstract.
 */
public class BleException {

    public final int code;
    public final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{" + code + ", " + description + "}";
    }
}
