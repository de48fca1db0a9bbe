/*
 * Bundles what a request to a device needs: the target device, the command text and a parameter of
 * any type, all assigned by the constructor.
 */
package com.dalterex.libs.transport.model;

/**
 * A request to a device: the device (target), the command text it is sent as (cmd) and the
 * value it carries (param).
 */
public class TranRequest {
    public Object target;
    public Object param;
    public String cmd;

    public TranRequest(Object target, String cmd, Object param) {
        this.target = target;
        this.cmd = cmd;
        this.param = param;
    }
}
