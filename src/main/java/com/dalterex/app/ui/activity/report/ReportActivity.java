package com.dalterex.app.ui.activity.report;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The report screen; its files (the video first, then the screenshots) come in
 * ReportLauncher.EXTRA_PATHS.
 */
public class ReportActivity extends BaseActivity {
}
