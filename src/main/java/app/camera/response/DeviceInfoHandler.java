/*
 * Supplies arguments for the logon, logout and clock-setting commands, and passes a successful
 * base-info reply to DeviceInfoCommands for the target device. Replies are ignored unless they are
 * a StringTranMsg with result 0 and a params map.
 */
package app.camera.response;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.AbstractTranMsg;
import com.dalterex.libs.transport.model.StringTranMsg;
import com.dalterex.libs.transport.model.TranRequest;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import parser.DeviceInfoCommands;

public class DeviceInfoHandler extends AbstractCommandHandler {

    public DeviceInfoCommands deviceCommands;

    public DeviceInfoHandler(){
        deviceCommands = new DeviceInfoCommands();
    }

    @Override
    public String buildArgument(AbsApi api, TranRequest request) {
        // request.target must be the Device; its appIp is the argument for both logon and logout.
        Device device = (Device)request.target;
        switch (api){
            case Basic_Auth_Logon:
            case Basic_Auth_Logout:
                return device.appIp;
            case Basic_Device_SetDate: {
                // The fields read are year, zero-based month, day of month, 24-hour hour, minute
                // and second, all in the current local time.
                Calendar calendar = new GregorianCalendar();
                int year = calendar.get(1);
                int month = calendar.get(2);
                int day = calendar.get(5);
                int hour = calendar.get(11);
                int minute = calendar.get(12);
                int second = calendar.get(13);
                // Month gets +1 because Calendar counts months from zero. Every field is
                // zero-padded into a 14-digit string, so a minute of 7 is sent as 07, and
                // Locale.ENGLISH keeps the digits ASCII.
                return String.format(Locale.ENGLISH,"%04d%02d%02d%02d%02d%02d", year,
                        month + 1, day, hour, minute, second);
            }
        }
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

            Device device = (Device) abstractTranMsg.target;
            switch (api) {
                case Basic_Device_GetBaseinfo: {
                    deviceCommands.parseBaseInfo(device, parms);

                    break;
                }
            }
        }
    }
}
