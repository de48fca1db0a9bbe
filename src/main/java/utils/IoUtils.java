package utils;

import java.io.Closeable;

public class IoUtils {

    /** Closes c, ignoring null and failures. */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Releases r (a media retriever or player), ignoring null and failures. */
    public static void release(AutoCloseable r) {
        if (r != null) {
            try {
                r.close();
            } catch (Exception ignored) {
            }
        }
    }
}
