package com.dalterex.app.ui.fw.services;

import services.WebCallback;

/**
 * The app's device-ability service for web pages.
 */
public class AppDeviceAbilityServicesImp implements WebCallback {
}
