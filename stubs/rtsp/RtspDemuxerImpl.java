/*
 * Plain stand-in for the RTSP demuxer of the dashcam's preview: no stream.
 */
package rtsp;

import android.content.Context;

public class RtspDemuxerImpl extends RtspDemuxer {

    public final Context context;

    public RtspDemuxerImpl(Object surface, Context context) {
        this.context = context;
    }

    public void start() {
        started = enabled;
    }

    public void stop() {
        started = false;
    }
}
