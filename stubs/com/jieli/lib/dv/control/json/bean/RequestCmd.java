/*
 * Stand-in for the Jieli DV control library's request command (the library is not served): a
 * command that asks the device for a value.
 */
package com.jieli.lib.dv.control.json.bean;

public class RequestCmd extends CmdInfo {
}
