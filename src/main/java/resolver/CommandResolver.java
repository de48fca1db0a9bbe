package resolver;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.AbstractTranMsg;
import com.dalterex.libs.transport.model.TranRequest;

/**
 * Turns a group of AbsApi commands into device requests and reads the answers and events.
 */
public interface CommandResolver {

    /** The text the command is sent as for this device. */
    String getCommandText(AbsApi api, Device device);

    /** The value appended to the command text; may also rewrite request.cmd. */
    String buildArgument(AbsApi api, TranRequest request);

    /** Reads the device's answer into the device. */
    void handleResponse(AbsApi api, AbstractTranMsg msg);

    /** Reads an event that the device pushed (msg) with its data. */
    void onEvent(Device device, Object msg, Object data);
}
