package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The phone's album of the app's files.
 */
public class LocalAlbumActivity extends BaseActivity {
}
