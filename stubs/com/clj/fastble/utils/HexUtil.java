/*
 * Stand-in for FastBle's HexUtil.
 */
package com.clj.fastble.utils;

public class HexUtil {

    /** The bytes as hex, two digits each. */
    public static String formatHexString(byte[] data) {
        StringBuilder hex = new StringBuilder();
        // Null data gives an empty string here, unlike FastBle, which returns null.
        if (data != null) {
            for (byte b : data) {
                hex.append(String.format("%02x", b & 0xFF));
            }
        }
        return hex.toString();
    }
}
