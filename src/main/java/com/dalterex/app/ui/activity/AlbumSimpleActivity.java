package com.dalterex.app.ui.activity;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The album picker.
 */
public class AlbumSimpleActivity extends BaseActivity {
}
