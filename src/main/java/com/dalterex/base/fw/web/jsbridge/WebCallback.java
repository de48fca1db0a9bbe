package com.dalterex.base.fw.web.jsbridge;

/**
 * A JavaScript bridge that a web page of a module talks to.
 */
public interface WebCallback {
}
