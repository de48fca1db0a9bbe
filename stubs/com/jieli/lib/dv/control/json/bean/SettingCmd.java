/*
 * Stand-in for the Jieli DV control library's setting command (the library is not served): a
 * command that sets values on the device.
 */
package com.jieli.lib.dv.control.json.bean;

public class SettingCmd extends CmdInfo {
}
