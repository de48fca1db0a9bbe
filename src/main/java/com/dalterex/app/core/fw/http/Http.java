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
    private static final int TIMEOUT_MS = 5000;

    /** The body of GET url, or null when it fails or does not answer 200. */
    public static String getText(String url) {
        return call(url, null);
    }

    /** The body of PUT url with the file, or null when it fails or does not answer 200. */
    public static String put(String url, File file) {
        return call(url, file);
    }

    private static String call(String url, File upload) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (upload != null) {
                conn.setRequestMethod("PUT");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(upload.length());
                try (OutputStream out = conn.getOutputStream()) {
                    Files.copy(upload.toPath(), out);
                }
            }
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            Logger.warn(TAG, url + " failed: " + e);
            return null;
        } finally {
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
        StringBuilder url = new StringBuilder(base).append(path);
        char sep = '?';
        try {
            for (Map.Entry<String, String> p : params.entrySet()) {
                url.append(sep).append(p.getKey()).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
                sep = '&';
            }
            String text = getText(url.toString());
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            Logger.warn(TAG, "bad answer of " + path + ": " + e);
            return null;
        }
    }
}
