/*
 * Process-wide static preview state, shared by every reader and writer without synchronization.
 */
package preview;

/**
 * The preview's settings: the work mode it last showed (0 photo, 1 record, -1 none yet) and its
 * mode (0 streams over the phone's network).
 */
public class PreviewConfig {
    public static int curCaptureOrRecordMode = -1;
    public static int previewMode = 0;
}
