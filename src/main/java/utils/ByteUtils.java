package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Big-endian reads from device frames.
 */
public class ByteUtils {

    public static int readUint16(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    public static long readUint32(byte[] bytes, int offset) {
        return ((long) readUint16(bytes, offset) << 16) | readUint16(bytes, offset + 2);
    }

    /** One unsigned byte as a number. */
    public static float readFloat(byte[] bytes, int offset) {
        return bytes[offset] & 0xFF;
    }

    /** The sum of the file's bytes, unsigned; -1 when it cannot be read. */
    public static long fileChecksum(File file) {
        long sum = 0;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                for (int i = 0; i < n; i++) {
                    sum += buf[i] & 0xFF;
                }
            }
        } catch (IOException e) {
            return -1;
        }
        return sum;
    }
}
