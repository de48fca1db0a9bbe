package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * About the app.
 */
public class AppAboutActivity extends BaseActivity {
}
