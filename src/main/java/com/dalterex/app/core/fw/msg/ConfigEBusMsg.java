/*
 * An immutable event pairing an id with a string payload.
 */
package com.dalterex.app.core.fw.msg;

/**
 * A config message on the EventBus; id 1 asks the page at param (a URL) to load again.
 */
public class ConfigEBusMsg {
    public final int msgId;
    public final String param;

    public ConfigEBusMsg(int msgId, String param) {
        this.msgId = msgId;
        this.param = param;
    }
}
