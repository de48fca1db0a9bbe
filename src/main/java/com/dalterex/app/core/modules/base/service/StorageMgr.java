/*
 * Module whose init sets the static USER_TRACK_PATH to a track folder inside the app's private
 * files directory; the path is null until init runs. The folder itself is not created here.
 */
package com.dalterex.app.core.modules.base.service;

import android.content.Context;

import com.dalterex.app.core.modules.base.AbsService;

import java.io.File;

/**
 * The app's storage folders, set when the app starts.
 */
public class StorageMgr extends AbsService {

    /** The user's GPS track files. */
    public static String USER_TRACK_PATH;

    public StorageMgr(Context context) {
        super(context);
    }

    @Override
    public void init() {
        USER_TRACK_PATH = new File(context.getFilesDir(), "track").getPath();
    }
}
