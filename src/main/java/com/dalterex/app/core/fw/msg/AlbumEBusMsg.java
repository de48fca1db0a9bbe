/*
 * An immutable event holding an id and an untyped payload whose meaning depends on the id.
 */
package com.dalterex.app.core.fw.msg;

/**
 * An album message on the EventBus; id 198916 says a new file (param, its path) is in the album.
 */
public class AlbumEBusMsg {
    public final int msgId;
    public final Object param;

    public AlbumEBusMsg(int msgId, Object param) {
        this.msgId = msgId;
        this.param = param;
    }
}
