package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The app's policy texts: "from_where" 0 the service agreement, 1 the privacy policy.
 */
public class AppPolicyActivity extends BaseActivity {
}
