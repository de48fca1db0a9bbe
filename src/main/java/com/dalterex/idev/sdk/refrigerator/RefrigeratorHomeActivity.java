/*
 * Declares the refrigerator screen activity, whose static locale is shared by every instance and
 * any caller.
 */
package com.dalterex.idev.sdk.refrigerator;

import com.dalterex.base.ui.activity.BaseActivity;

import java.util.Locale;

/**
 * The car refrigerator's screen; locale is the app's language for it.
 */
public class RefrigeratorHomeActivity extends BaseActivity {
    public static Locale locale;
}
