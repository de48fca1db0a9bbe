/*
 * Wraps a device's text reply and parses it into an ordered key-to-value map once, in the
 * constructor.
 */
package com.dalterex.libs.transport.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A text answer, read as its key=value lines.
 */
public class StringTranMsg extends AbstractTranMsg {
    public String text;
    public Map<String, String> params;

    public StringTranMsg(Object target, String text) {
        this.target = target;
        this.text = text;
        this.params = parse(text);
    }

    /** The key=value lines of text; other lines are skipped. */
    public static Map<String, String> parse(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text != null) {
            // Splits on LF or CRLF, so "a=1\r\nb=2" gives the keys a and b with no stray carriage
            // return.
            for (String line : text.split("\r?\n")) {
                int eq = line.indexOf('=');
                // eq > 0 skips lines with no '=' and lines that start with '=', whose key would be
                // empty. Only the first '=' splits, so "url=a=b" maps url to "a=b". A repeated key
                // keeps its last value but stays in its first position.
                if (eq > 0) {
                    params.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
        return params;
    }
}
