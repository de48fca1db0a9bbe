package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The app's settings.
 */
public class AppSettingActivity extends BaseActivity {
}
