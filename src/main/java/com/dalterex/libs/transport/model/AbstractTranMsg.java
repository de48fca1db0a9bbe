/*
 * Base of device answers; result starts at -1, so an answer counts as failed until something sets
 * it to 0.
 */
package com.dalterex.libs.transport.model;

/**
 * A device's answer to a request: result 0 is success; target is the device.
 */
public abstract class AbstractTranMsg {
    public int result = -1;
    public Object target;
}
