/*
 * Two static helpers read a MAC address, either from the kernel's ARP table by IP or from the last
 * twelve hex digits of an SSID. Both return lowercase text or null, and neither throws.
 */
package com.dalterex.app.core.modules.base.handler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a device's MAC address.
 */
public class MacHandler {

    /**
     * Anchored with $, and each separator is optional on its own, so the twelve digits must end
     * the string and may mix ':', '-' or none. For example, "Cam_00-11-22-33-44-55" gives groups
     * 00 to 55, which are joined as "00:11:22:33:44:55".
     */
    private static final Pattern SSID_MAC = Pattern.compile("([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?"
            + "([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})[:-]?([0-9A-Fa-f]{2})$");

    /** The MAC the phone's ARP table gives for ip, or null. */
    public static String getMacByIpAddress(String ip) {
        if (ip == null) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.trim().split("\\s+");
                // The header line never matches an IP, and rows whose hardware address is all
                // zeros are skipped. The loop then goes on to any later row for the same IP.
                if (fields.length >= 4 && fields[0].equals(ip) && !"00:00:00:00:00:00".equals(fields[3])) {
                    return fields[3].toLowerCase(Locale.ENGLISH);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** The MAC that ends the SSID (12 hex digits, maybe split by ':' or '-'), or null. */
    public static String getMacFromSSID(String ssid) {
        if (ssid == null) {
            return null;
        }
        Matcher m = SSID_MAC.matcher(ssid);
        if (!m.find()) {
            return null;
        }
        StringBuilder mac = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            mac.append(i > 1 ? ":" : "").append(m.group(i).toLowerCase(Locale.ENGLISH));
        }
        return mac.toString();
    }
}
