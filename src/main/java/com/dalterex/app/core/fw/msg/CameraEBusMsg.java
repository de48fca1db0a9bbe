/*
 * An immutable event pairing an id with a typed payload; toString prints both.
 */
package com.dalterex.app.core.fw.msg;

/**
 * A camera message on the EventBus: its id and the object it carries.
 */
public class CameraEBusMsg<T> {
    public final int msgId;
    public final T param;

    public CameraEBusMsg(int msgId, T param) {
        this.msgId = msgId;
        this.param = param;
    }

    @Override
    public String toString() {
        return "CameraEBusMsg{" + msgId + ", " + param + "}";
    }
}
