package com.dalterex.app.core.modules.album.service;

import android.content.Context;

import com.dalterex.app.core.modules.base.AbsService;

/**
 * The album: downloads of the dashcam's files (remote) and of its camera's media.
 */
public class AlbumService extends AbsService {

    public final RemoteResService remoteResService = new RemoteResService();
    public final DownloadKeeper cameraDownloadMgr = new DownloadKeeper();

    public AlbumService(Context context) {
        super(context);
    }

    public static class RemoteResService {
        public final DownloadKeeper downloadKeeper = new DownloadKeeper();
    }

    /**
     * Keeps the album's downloads. None of this app's screens starts one, so pausing has nothing
     * to wait for.
     */
    public static class DownloadKeeper {

        public void pauseAndWait() {
        }

        public void stopDownloadAndWait() {
            pauseAndWait();
        }
    }
}
