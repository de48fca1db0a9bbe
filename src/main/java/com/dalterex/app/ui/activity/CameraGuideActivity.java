package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The guide to adding a camera.
 */
public class CameraGuideActivity extends BaseActivity {
}
