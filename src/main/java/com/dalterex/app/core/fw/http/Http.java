/*
 * Every request goes through one private call. With no method it does a GET; with a method it
 * sends a form body or a file. It returns a 200 body as UTF-8 text. Any failure, a non-200 answer
 * included, becomes null plus a warning log, so callers test for null rather than catch. getJson
 * and postJson build a URL-encoded form from a map and parse the text as a JSON object. Each
 * request opens and closes its own connection and blocks its thread.
 */
package com.dalterex.app.core.fw.http;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import utils.Logger;

/**
 * Plain HTTP calls of the app's servers and devices.
 */
public class Http {

    private static final String TAG = "Http";
    /**
     * Applies to connecting and to each read separately, so a slow answer can take longer than
     * this in total.
     */
    private static final int TIMEOUT_MS = 5000;

    /** The body of GET url, or null when it fails or does not answer 200. */
    public static String getText(String url) {
        return call(url, null, null, null);
    }

    /** The body of PUT url with the file, or null when it fails or does not answer 200. */
    public static String put(String url, File file) {
        return call(url, "PUT", null, file);
    }

    private static String call(String url, String method, byte[] body, File upload) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // A null method leaves the default GET with no body.
            if (method != null) {
                conn.setRequestMethod(method);
                conn.setDoOutput(true);
                if (upload == null) {
                    // File uploads are sent with no content type.
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                // Fixed-length mode streams the body without buffering it and sends
                // Content-Length, which must equal the bytes written: the file length or the body
                // array size.
                conn.setFixedLengthStreamingMode(upload != null ? upload.length() : body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    if (upload != null) {
                        Files.copy(upload.toPath(), out);
                    } else {
                        out.write(body);
                    }
                }
            }
            // getResponseCode sends the request and waits for the status.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // The charset-name overload of toString also exists on Android versions that lack
                // toString(Charset).
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            Logger.warn(TAG, url + " failed: " + e);
            return null;
        } finally {
            // conn is null when the URL is malformed or opening failed, hence the check.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * GET base + path with the query params (URL-encoded), read as a JSON object; null when it
     * fails.
     */
    public static JSONObject getJson(String base, String path, Map<String, String> params) {
        return json(base, path, params, false);
    }

    /** POST base + path with the params as a form, read as a JSON object; null when it fails. */
    public static JSONObject postJson(String base, String path, Map<String, String> params) {
        return json(base, path, params, true);
    }

    private static JSONObject json(String base, String path, Map<String, String> params, boolean post) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> p : params.entrySet()) {
                // Keys go in as given; only values are encoded, and a null value becomes empty.
                // E.g. {a=1, b=x y} gives a=1&b=x+y.
                form.append(form.length() > 0 ? "&" : "").append(p.getKey()).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
            String text = post ? call(base + path, "POST", form.toString().getBytes(StandardCharsets.UTF_8), null)
                    : getText(base + path + (form.length() > 0 ? "?" + form : ""));
            // JSONObject throws on text that is not a JSON object, and the catch turns that into
            // null, as it does for a null params map.
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            Logger.warn(TAG, "bad answer of " + path + ": " + e);
            return null;
        }
    }
}
