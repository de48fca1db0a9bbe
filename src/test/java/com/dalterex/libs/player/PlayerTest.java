/*
 * Checks how AudioPlayer plays, retries and stops against ShadowMediaPlayer. Also checks how
 * EventHandler delivers events to registered Handlers and switches soft decoding off on errors.
 */
package com.dalterex.libs.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void playsRetriesAFailingFileThreeTimesAndStops() {
        // The registered media info lets the shadow prepare ok and next with a 1000 ms duration
        // and no preparation delay; bad is set to throw an IOException.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/ok.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/next.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/bad.mp3"), new IOException("broken"));
        AudioPlayer player = new AudioPlayer();

        player.play("/sdcard/ok.mp3", false);
        assertTrue(player.isStarted);
        assertEquals("/sdcard/ok.mp3", player.currentPath);

        android.media.MediaPlayer first = player.player;
        // The failing file is retried three times. It leaves the player not started, with a new
        // MediaPlayer in place of the first.
        player.play("/sdcard/bad.mp3", false);
        assertEquals(3, player.retryCount);
        assertFalse(player.isStarted);
        assertNotSame(first, player.player);

        // A later good file resets retryCount to 0, and after stop the same path can be started
        // and plays again.
        player.play("/sdcard/next.mp3", true);
        assertEquals(0, player.retryCount);
        assertTrue(player.isStarted);
        player.stop();
        assertFalse(player.isStarted);
        player.play("/sdcard/next.mp3", true);
        assertTrue(player.isStarted && player.player.isPlaying());
        player.play("", false);
        assertEquals("", player.currentPath);
    }

    @Test
    public void eventsReachEachHandlerOnceAndErrorsStopSoftDecoding() {
        List<Integer> seen = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                seen.add(msg.what);
            }
        };
        EventHandler events = new EventHandler();
        events.addHandler(handler);
        // Adding the same handler twice still delivers each event once: two error callbacks give
        // exactly 2 messages.
        events.addHandler(handler);

        Bundle outside = new Bundle();
        // An error marked isOutFromPlayer leaves soft decoding on; the unmarked error that follows
        // turns it off.
        outside.putBoolean("isOutFromPlayer", true);
        PlayerSettings.isPlaybackSoftDecode = true;
        events.callback(EventHandler.MediaPlayerEncounteredError, outside);
        assertTrue(PlayerSettings.isPlaybackSoftDecode);
        events.callback(EventHandler.MediaPlayerEncounteredError, null);
        ShadowLooper.idleMainLooper();

        assertFalse(PlayerSettings.isPlaybackSoftDecode);
        assertEquals(2, seen.size());
        events.removeHandler(handler);
        events.callback(EventHandler.MediaPlayerPlaying, null);
        ShadowLooper.idleMainLooper();
        assertEquals(2, seen.size());
        // Sets the static flag back on so it does not leak into later tests.
        PlayerSettings.isPlaybackSoftDecode = true;
    }
}
