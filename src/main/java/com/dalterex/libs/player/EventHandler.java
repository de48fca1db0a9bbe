/*
 * Keeps a shared list of Android Handlers and broadcasts player events to them as Messages, with
 * the event code as "what" and an optional Bundle as "obj". It also defines the event and
 * error-type codes that senders and receivers agree on. After broadcasting an error event,
 * callback turns off PlayerSettings.isPlaybackSoftDecode unless the bundle flags the error as
 * coming from outside the player. getInstance creates the shared instance on its first call.
 */
package com.dalterex.libs.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventHandler {
    /**
     * Each single add, remove, contains, size or get call is synchronized, so handlers can
     * register from different threads.
     */
    protected List<Handler> mEventHandler = Collections.synchronizedList(new ArrayList<Handler>());
    protected static EventHandler mInstance;
    private static final String TAG = "EventHandler";
    // 出错类型错误码定义
    public static final int PREVIEW_MP_UNSUPPORT = 0; // 不支持
    public static final int PREVIEW_MP_RTSP_ERROR = 1;//rtsp出错
    public static final int PREVIEW_MP_HW_DECODE_ERROR = 2;//硬件解码出错
    public static final int PREVIEW_MP_UNKNOWN = 3;//未知错误
    // 回放播放器回调状态码
    public static final int PLAYBACK_MP_UNKNOWN = 4;//未知错误
    public static final int MediaListItemAdded = 0x200;
    public static final int MediaListItemDeleted = 0x202;
    public static final int MediaPlayerStopped = 0x106;
    public static final int MediaPlayerPositionChanged = 0x10c;
    public static final int MediaPlayerBuffering = 0x103;
    public static final int MediaPlayerPaused = 0x105;
    public static final int MediaPlayerBufferingDone = 0x203;
    //播放器出错
    public static final int MediaPlayerEncounteredError = 0x10a;
    public static final int MediaPlayerVout = 0X112;
    //播放器解码过慢
    public static final int MediaPlayerDecodeSlow = 0x113;

    //开始播放添加数据源
    public static final int MediaSetDataSource = 0x114;

    public static final int MediaPlayUnsupport = 0x1001;
    //播放完成一次
    public static final int MediaPlaySingleEnd = 0x1002;
    public static final String REVIEW_MP_ERR_KEY = "err_type";
    public static final int MediaPlayerPlaying = 0x0104; //播放器进入Start状态
    public static final int MediaPlayerEndReached = 0x0109; //播放完成

    public static final String PARAM_KEY_1 = "PARAM_KEY_1";

    public static EventHandler getInstance() {
        if (mInstance == null) {
            mInstance = new EventHandler();
        }
        return mInstance;
    }

    public void addHandler(Handler handler) {
        // Duplicates are ignored by equals, so a handler registered twice still receives each
        // event once.
        if (!mEventHandler.contains(handler)) {
            mEventHandler.add(handler);
        }
    }

    public void callback(int eventType, Bundle bundle) {
        for (int i = 0; i < mEventHandler.size(); i++) {
            try {
                // A new Message is obtained for each handler, because one Message cannot sit in
                // more than one queue at a time.
                Message msg = Message.obtain();
                msg.what = eventType;
                // All handlers receive the same Bundle object, not copies, so changes one receiver
                // makes are visible to the others.
                msg.obj = bundle;
                mEventHandler.get(i).sendMessage(msg);
            } catch (Exception e) {
                // A failure sending to one handler is logged and does not stop delivery to the
                // rest.
                Logger.logException(TAG, e);
            }
        }
        if (eventType == MediaPlayerEncounteredError) {
            // 出错时关闭回放软解码，除非该错误来自播放器外部
            if (bundle == null) {
                PlayerSettings.isPlaybackSoftDecode = false;
            } else if (!bundle.getBoolean("isOutFromPlayer", false)) {
                PlayerSettings.isPlaybackSoftDecode = false;
            }
        }
    }

    /**
     * After this no events are delivered until handlers register again.
     */
    public void clearHanlder() {
        if (mEventHandler != null) {
            mEventHandler.clear();
        }
    }

    public void removeHandler(Handler handler) {
        // Removing a handler that was never added leaves the list unchanged.
        mEventHandler.remove(handler);
    }
}
