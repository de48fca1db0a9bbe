package com.dalterex.libs.player;

/**
 * The players' settings.
 */
public class PlayerSettings {
    /** Playback decodes in software. */
    public static boolean isPlaybackSoftDecode = true;
}
