package com.dalterex.base.ui.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * The app's base activity.
 */
public class BaseActivity extends FragmentActivity {
}
