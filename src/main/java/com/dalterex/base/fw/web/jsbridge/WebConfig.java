/*
 * Plain holder for a bridged page's URL and title; both fields are public and can be changed.
 */
package com.dalterex.base.fw.web.jsbridge;

/**
 * The page a bridge serves: its address and title.
 */
public class WebConfig {
    public String url;
    public String title;
}
