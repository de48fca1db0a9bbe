package com.dalterex.app.ui.activity.netdev;

import com.dalterex.base.ui.activity.BaseActivity;

/**
 * A cloud device's SIM card.
 */
public class NetdevSimmgrActivity extends BaseActivity {
}
