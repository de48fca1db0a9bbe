package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The feedback options.
 */
public class AppFeedbackOptionActivity extends BaseActivity {
}
