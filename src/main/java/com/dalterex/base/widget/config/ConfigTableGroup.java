/*
 * Vertical LinearLayout for stacking settings rows; all it does is fix the orientation to
 * vertical.
 */
package com.dalterex.base.widget.config;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A column of settings rows.
 */
public class ConfigTableGroup extends LinearLayout {

    public ConfigTableGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
