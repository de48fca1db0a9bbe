package com.dalterex.app.ui.activity.netdev;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * A cloud device's remote preview.
 */
public class NetdevPreviewRtmpActivity extends BaseActivity {
}
