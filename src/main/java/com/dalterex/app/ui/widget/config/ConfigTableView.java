/*
 * Inflates one settings row that works in one of two modes: mode 0 shows a value text with a next
 * icon, and mode 1 shows a check box. The mode comes from the configType layout attribute or from
 * setType. performClick reads the mode, so a click on a mode 1 row flips its box before the click
 * listeners run.
 */
package com.dalterex.app.ui.widget.config;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.R;

/**
 * A settings row: its name and, by mode, its value with a next icon (0, pick a value) or a
 * switch (1) that a click turns over.
 */
public class ConfigTableView extends LinearLayout {

    /**
     * Holds the last value given to setType; performClick compares it with 1.
     */
    public int mode;
    private final TextView nameText;
    private final TextView valueText;
    private final ImageView nextIcon;
    private final CheckBox switchBox;

    public ConfigTableView(Context context) {
        this(context, null);
    }

    /** From a layout: its configName and configType (0 or 1) attributes set the name and mode. */
    public ConfigTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_config_table, this, true);
        nameText = findViewById(R.id.tv_config_name);
        valueText = findViewById(R.id.tv_config_value);
        nextIcon = findViewById(R.id.iv_config_next);
        switchBox = findViewById(R.id.cb_config_switch);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigTableView);
        setName(a.getString(R.styleable.ConfigTableView_configName));
        // A layout without the configType attribute gets mode 0.
        setType(a.getInt(R.styleable.ConfigTableView_configType, 0));
        a.recycle();
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setType(int type) {
        mode = type;
        // Any type other than 0 or 1 hides the value, the icon and the switch alike, so setType(2)
        // leaves only the name.
        valueText.setVisibility(type == 0 ? VISIBLE : GONE);
        nextIcon.setVisibility(type == 0 ? VISIBLE : GONE);
        switchBox.setVisibility(type == 1 ? VISIBLE : GONE);
    }

    public void setNextIcon(Drawable icon) {
        nextIcon.setImageDrawable(icon);
    }

    public void setText(CharSequence text) {
        valueText.setText(text);
    }

    public void setChecked(boolean checked) {
        switchBox.setChecked(checked);
    }

    public boolean isChecked() {
        return switchBox.isChecked();
    }

    @Override
    public boolean performClick() {
        if (mode == 1) {
            // Toggling before super.performClick lets the row's click listener read the new state
            // through isChecked.
            switchBox.toggle();
        }
        return super.performClick();
    }
}
