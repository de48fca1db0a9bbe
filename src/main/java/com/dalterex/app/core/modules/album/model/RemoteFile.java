/*
 * Holds the path of one file on the device; the constructor only stores it.
 */
package com.dalterex.app.core.modules.album.model;

/**
 * A file on the dashcam's card, by its path there.
 */
public class RemoteFile {
    public String remoteUrl;

    public RemoteFile(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
