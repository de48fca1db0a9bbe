/*
 * Plays one audio file at a time through a single MediaPlayer held in a lazily created shared
 * instance. play resets the player, loads the path, prepares it synchronously and starts it. On
 * failure it throws away the player and tries again with a new one, up to three attempts in a row.
 * An empty or null path stops playback instead.
 */
package com.dalterex.libs.player;

import android.media.MediaPlayer;

import utils.Logger;

public class AudioPlayer {
    public static String TAG = "AudioPlayer";
    public static AudioPlayer instance;
    public boolean isStarted;
    public String currentPath = null;
    /**
     * Counts consecutive failed attempts for play's retry limit, and returns to zero after any
     * successful start.
     */
    public int retryCount = 0;
    public MediaPlayer player;

    public AudioPlayer() {
        this.player = new MediaPlayer();
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }

        return instance;
    }

    public void play(String path, boolean loop) {
        if (path != null && !path.isEmpty()) {
            try {
                // The file is loaded afresh each time: a stopped or released player cannot start
                // again until it is prepared.
                this.player.reset();
                this.player.setDataSource(path);
                this.player.setLooping(loop);
                this.player.prepare();

                this.player.start();
                this.currentPath = path;
                this.isStarted = true;
                this.retryCount = 0;
            } catch (Exception e) {
                Logger.logException(TAG, e);
                this.retryCount++;
                // retry with a fresh MediaPlayer, at most 3 attempts in a row
                if (this.retryCount < 3) {
                    Logger.info(TAG, ":replay again");
                    // The failed player is released before being replaced, so its native resources
                    // are not left held.
                    this.release();
                    this.player = new MediaPlayer();
                    this.play(path, loop);
                }
            }

        } else {
            this.stop();
            // An empty string, rather than null, marks that nothing is playing after an explicit
            // stop.
            this.currentPath = "";
        }
    }

    public void release() {
        try {
            this.player.release();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        this.isStarted = false;
    }

    public void stop() {
        try {
            // stop is called only while playing, and any error is logged and swallowed so the flag
            // below is still cleared.
            if (this.isStarted && this.player.isPlaying()) {
                this.player.stop();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        this.isStarted = false;
    }
}
