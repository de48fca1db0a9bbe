package com.dalterex.app.ui.activity.netdev;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The track list screen (the tracks come in IntentExtras.EXTRA_LIST).
 */
public class NetdevTrackListActivity extends BaseActivity {
}
