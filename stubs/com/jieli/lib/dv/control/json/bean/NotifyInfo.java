/*
 * Stand-in for the Jieli DV control library's notification bean (the library is not served): a
 * notification the device sends. The app only carries it.
 */
package com.jieli.lib.dv.control.json.bean;

public class NotifyInfo {
}
