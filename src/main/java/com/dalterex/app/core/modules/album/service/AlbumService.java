/*
 * Groups the album as one module, created by DalterexSDK.init. It holds a list of files the app
 * saved itself and two download keepers, one for remote files and one for camera media. Saving a
 * local file records its path, asks the system media scanner to index it, then posts an album
 * event with code 198916 on the main thread. The download keepers hold no state, so their pause
 * and stop calls return at once.
 */
package com.dalterex.app.core.modules.album.service;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.base.AbsService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The album: the app's own files, and downloads of the dashcam's files (remote) and of its
 * camera's media.
 */
public class AlbumService extends AbsService {

    public final RemoteResService remoteResService = new RemoteResService();
    /**
     * cameraDownloadMgr and remoteResService.downloadKeeper are separate DownloadKeeper instances,
     * so pausing one does not touch the other.
     */
    public final DownloadKeeper cameraDownloadMgr = new DownloadKeeper();
    public final LocalResService localResService = new LocalResService();

    public AlbumService(Context context) {
        super(context);
    }

    /** The app's own files in the album. */
    public class LocalResService {
        public final List<String> files = new ArrayList<>();

        /** Adds a new file to the album and, after the caller's turn, tells its screens (198916). */
        public void newFileSave(String path) {
            synchronized (files) {
                files.add(path);
            }
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            new Handler(Looper.getMainLooper()).post(
                    () -> EventBus.getDefault().post(new AlbumEBusMsg(198916, path)));
        }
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
