/*
 * Holds the server's SD card link. getSDCardLink reads it null-safely and gives null when there
 * are no links.
 */
package com.dalterex.app.core.modules.skin.model;

/**
 * The app's resource links as the server gives them.
 */
public class RspLinks {
    public String sdcardLink;

    public static String getSDCardLink(RspLinks links) {
        return links == null ? null : links.sdcardLink;
    }
}
