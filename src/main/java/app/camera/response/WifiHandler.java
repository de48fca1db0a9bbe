/*
 * Builds arguments for the Wi-Fi name and password commands from a JSONObject param holding
 * username and password. Replies are not processed.
 */
package app.camera.response;

import android.net.Uri;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.AbstractTranMsg;
import com.dalterex.libs.transport.model.TranRequest;

import org.json.JSONObject;

public class WifiHandler extends AbstractCommandHandler {

    @Override
    public String buildArgument(AbsApi api, TranRequest request) {
        Device device = (Device)request.target;

        switch (api){
            case Manage_Wifi_Name_And_Password: {
                JSONObject data = (JSONObject)request.param;
                String name = data.optString("username");
                String password = data.optString("password");
                // The combined command fills the resolved command text with both URI-encoded
                // values and stores the result in request.cmd, then returns an empty argument. The
                // text needs a placeholder for each value.
                request.cmd = String.format(getCommandText(api, device), Uri.encode(name), Uri.encode(password));

                return "";
            }
            case Manage_Wifi_Name: {
                JSONObject data = (JSONObject)request.param;
                // Single-field commands send the raw value without encoding; a missing key yields
                // an empty string through optString.
                return data.optString("username");
            }

            case Manage_Wifi_Password: {
                JSONObject data = (JSONObject)request.param;
                return data.optString("password");
            }
        }

        return "";
    }

    @Override
    public void handleResponse(AbsApi api, AbstractTranMsg abstractTranMsg) {

    }
}
