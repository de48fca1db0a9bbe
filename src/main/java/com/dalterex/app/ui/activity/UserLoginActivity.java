package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The login screen.
 */
public class UserLoginActivity extends BaseActivity {
}
