/*
 * Checks a stored work mode: getModeOrDefault(-1, true) gives 0, and getModeOrDefault(1, true)
 * keeps 1.
 */
package preview;

/**
 * Work mode defaults.
 */
public class PrefUtils {

    /** mode when it is photo (0) or record (1), else photo when photoByDefault, else record. */
    public static int getModeOrDefault(int mode, boolean photoByDefault) {
        if (mode == 0 || mode == 1) {
            return mode;
        }
        return photoByDefault ? 0 : 1;
    }
}
