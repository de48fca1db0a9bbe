package utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Looks up the phone's codecs.
 */
public class CodecHelper {

    /** The first decoder that takes the mime type, or null. */
    public static MediaCodecInfo findCodecInfo(String mime) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return info;
                }
            }
        }
        return null;
    }
}
