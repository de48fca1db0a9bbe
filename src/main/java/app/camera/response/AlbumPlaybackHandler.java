/*
 * Builds argument strings for album playback commands from each request's param, and passes
 * successful string replies to AlbumCommands, which updates the target device. buildArgument runs
 * when a request is sent and handleResponse when its reply arrives. handleResponse acts only when
 * result is 0 and a params map is present.
 */
package app.camera.response;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.AbstractTranMsg;
import com.dalterex.libs.transport.model.StringTranMsg;
import com.dalterex.libs.transport.model.TranRequest;

import java.util.Map;

import parser.AlbumCommands;
import org.json.JSONObject;

public class AlbumPlaybackHandler extends AbstractCommandHandler {

    /**
     * One parser instance, created in the constructor, serves every reply this handler receives.
     */
    public AlbumCommands albumCommands;

    public AlbumPlaybackHandler(){
        albumCommands = new AlbumCommands();
    }

    @Override
    public String buildArgument(AbsApi api, TranRequest request) {
        switch (api){
            case Album_Playback_FileTotalCount:
            case Album_Playback_FileInfoQuery:
                return (String) request.param;
            case Album_Event_DeleteFile: {
                RemoteFile deleteFile = (RemoteFile)request.param;
                return deleteFile.remoteUrl;
            }
            case Album_Playback_FileList: {
                JSONObject folder = (JSONObject)request.param;
                // Missing keys fall back to an empty folder and the range 0 to 10000, so an empty
                // JSONObject yields "&-dir=&-start=0&-end=10000".
                return String.format("&-dir=%s&-start=%s&-end=%s", folder.optString("folder", ""),
                        folder.optString("start", "0"), folder.optString("end", "10000"));
            }
        }
        // Apis without a case here, including those handled only in handleResponse, get an empty
        // argument.
        return "";
    }

    @Override
    public void handleResponse(AbsApi api, AbstractTranMsg abstractTranMsg) {
        if (abstractTranMsg instanceof StringTranMsg && abstractTranMsg.result == 0) {
            StringTranMsg stringTranMsg = (StringTranMsg) abstractTranMsg;
            Map<String, String> parms = stringTranMsg.params;
            if (parms == null) {
                return;
            }

            // The reply's target is taken to be the Device the request was sent to.
            Device device = (Device) abstractTranMsg.target;
            switch (api) {
                case Album_Playback_FileFolderListQuery: {
                    albumCommands.parseFolderList(device, parms);

                    break;
                }
                case Album_Playback_FileInfoQuery: {
                    albumCommands.parseFileInfo(device, parms);

                    break;
                }
                case Album_Playback_FileDeleteAll: {
                    albumCommands.clearFiles(device);

                    break;
                }
            }
        }
    }
}
