package com.dalterex.app.ui.widget.dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.R;

import java.util.Collections;
import java.util.List;

import dialogs.BaseDialog;

/**
 * Lists a setting's choices at the bottom of the screen, the current one marked; a tap hands
 * the choice to the listener.
 */
public class BottomSettingSelectDialog extends BaseDialog {

    public interface OnSelectListener {
        void onSelect(BottomSettingSelectDialog dialog, List<String> selectedValues, int which);
    }

    public BottomSettingSelectDialog(Activity activity, OnSelectListener listener, int currentIndex, List<String> choices) {
        super(activity, "setting_select");
        setContentView(R.layout.dialog_bottom_select);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        ViewGroup list = findViewById(R.id.ll_choices);
        for (int i = 0; i < choices.size(); i++) {
            int which = i;
            TextView row = new TextView(activity);
            row.setText(choices.get(i));
            row.setPadding(32, 24, 32, 24);
            row.setSelected(i == currentIndex);
            row.setBackgroundResource(R.drawable.row_selector_bg_radius0);
            row.setOnClickListener(v -> listener.onSelect(this, Collections.singletonList(choices.get(which)), which));
            list.addView(row);
        }
    }
}
