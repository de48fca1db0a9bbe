/*
 * Base for the response handlers. It picks the command text for an api, preferring an entry in the
 * device's command map over the api's default, and gives onEvent an empty default so subclasses
 * override only what they handle.
 */
package app.camera.response;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import command.CommandEntry;
import resolver.CommandResolver;

public abstract class AbstractCommandHandler implements CommandResolver {

   // A command text defined for the device overrides the api's default one
   @Override
   public String getCommandText(AbsApi api, Device device) {
      if (device != null && device.cmdMap != null) {
         // The map is keyed by the enum constant's name(), so a custom entry applies only when its
         // key matches that name exactly.
         CommandEntry customizeCmd = (CommandEntry)device.cmdMap.getCommands().get(api.name());
         if (customizeCmd != null) {
            String userDefCmd = customizeCmd.cmd;
            return userDefCmd;
         } else {
            return api.defaultCmd;
         }
      } else {
         return api.defaultCmd;
      }
   }

   @Override
   public void onEvent(Device device, Object msg, Object data) {
   }
}
