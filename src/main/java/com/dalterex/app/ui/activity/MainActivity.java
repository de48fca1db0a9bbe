package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The launcher activity.
 */
public class MainActivity extends BaseActivity {
}
