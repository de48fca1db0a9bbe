package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * A cloud device's album (the device cloud comes in its extras).
 */
public class CloudAlbumActivity extends BaseActivity {
}
