package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The user's account details.
 */
public class UserInfoActivity extends BaseActivity {
}
