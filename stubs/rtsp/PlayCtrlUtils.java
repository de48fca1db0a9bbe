/*
 * Plain stand-in for the preview's play control: starts and stops the demuxer of the connected
 * dashcam; no stream is played.
 */
package rtsp;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

public class PlayCtrlUtils {

    private final RtspDemuxer demuxer;
    private final CameraService cameraService;

    public PlayCtrlUtils(RtspDemuxer demuxer, CameraService cameraService) {
        this.demuxer = demuxer;
        this.cameraService = cameraService;
    }

    public void start(Device device) {
        demuxer.setEnabled(device != null && device.isConnected());
        ((RtspDemuxerImpl) demuxer).start();
        cameraService.isPreviewRunning = demuxer.isStarted();
    }

    public void stop() {
        ((RtspDemuxerImpl) demuxer).stop();
        cameraService.isPreviewRunning = false;
    }
}
