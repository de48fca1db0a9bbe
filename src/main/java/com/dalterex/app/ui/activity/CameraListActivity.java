package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The user's camera list.
 */
public class CameraListActivity extends BaseActivity {
}
