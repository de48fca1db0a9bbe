/*
 * Plain stand-in for the RTSP demuxer of the dashcam's preview: no stream.
 */
package nc;

import android.content.Context;

import lc.RtspDemuxer;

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
