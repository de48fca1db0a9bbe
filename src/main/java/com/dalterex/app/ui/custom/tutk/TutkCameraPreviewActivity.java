package com.dalterex.app.ui.custom.tutk;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The live preview of a TUTK camera (device type 11).
 */
public class TutkCameraPreviewActivity extends BaseActivity {
}
