package utils;

/**
 * File helpers.
 */
public class FileUtils {

    /** The text after the last '.' of the file's name, or "". */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }
}
