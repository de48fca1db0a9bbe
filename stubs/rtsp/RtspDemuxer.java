/*
 * Plain stand-in for the dashcam's RTSP preview demuxer (a video stream is not rebuilt here):
 * it keeps its settings and started state and carries no stream.
 */
package rtsp;

import preview.WebCallback;

public class RtspDemuxer {

    public int streamType;
    protected boolean enabled;
    protected boolean started;
    protected WebCallback callback;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isStarted() {
        return started;
    }

    public void setCallback(WebCallback callback) {
        this.callback = callback;
    }
}
