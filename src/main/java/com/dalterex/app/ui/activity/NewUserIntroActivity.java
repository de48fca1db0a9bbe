package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The introduction for a new user.
 */
public class NewUserIntroActivity extends BaseActivity {
}
