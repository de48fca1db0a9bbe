/*
 * download checks the target folder on the caller's thread, then runs fetch either inline or on a
 * new thread named "download". fetch streams the HTTP body into a sibling .part file, reporting
 * percentages when the length is known. It renames that file onto the target only after the
 * streams close, so a failed download leaves the target as it was. Every IOException after the
 * folder check ends in onError, and success ends in onFinish with the absolute path. The callbacks
 * run on whichever thread did the work.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file, through a ".part" file that replaces the target when complete.
 */
public class FileDownloader {

    /**
     * Downloads url to file, on this thread when blocking, else on its own. Throws when the
     * file's folder cannot be made; a failed download goes to the callback.
     */
    public void download(String url, File file, DownloadCallback callback, boolean blocking) throws IOException {
        // getAbsoluteFile gives a bare name like "a.mp4" a parent (the working folder) instead of
        // null.
        File dir = file.getAbsoluteFile().getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        Runnable work = () -> {
            try {
                fetch(url, file, callback);
                callback.onFinish(file.getAbsolutePath());
            } catch (IOException e) {
                callback.onError(e);
            }
        };
        if (blocking) {
            work.run();
        } else {
            // Each non-blocking call starts its own thread; there is no pool or limit.
            new Thread(work, "download").start();
        }
    }

    private static void fetch(String url, File file, DownloadCallback callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // Any final status but 200 fails the download.
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            // The length is -1 when the server sends none, which turns off progress below.
            long total = conn.getContentLengthLong();
            File part = new File(file.getPath() + ".part");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // done * 100 is computed as a long, so large files do not overflow int;
                        // e.g. 4096 of 16384 bytes reports 25.
                        callback.onProgress((int) (done * 100 / total));
                    }
                }
            }
            // The .part file stays in place when the rename fails.
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            conn.disconnect();
        }
    }
}
