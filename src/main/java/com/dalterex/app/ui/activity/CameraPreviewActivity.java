package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The connected dashcam's live preview.
 */
public class CameraPreviewActivity extends BaseActivity {
}
