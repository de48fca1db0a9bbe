package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The app's messages.
 */
public class AppMessageActivity extends BaseActivity {
}
