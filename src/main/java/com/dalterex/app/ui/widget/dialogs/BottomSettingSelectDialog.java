/*
 * List dialog that shows the choices with currentIndex marked and, on a pick, reports the picked
 * string to its listener.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

import dialogs.BottomListDialog;

/**
 * A setting's choices, the current one marked; a tap hands the choice to the listener.
 */
public class BottomSettingSelectDialog extends BottomListDialog {

    public interface OnSelectListener {
        /**
         * selectedValues always holds exactly one string, the picked one; which is its index in
         * choices.
         */
        void onSelect(BottomSettingSelectDialog dialog, List<String> selectedValues, int which);
    }

    private final OnSelectListener listener;
    private final List<String> choices;

    public BottomSettingSelectDialog(Activity activity, OnSelectListener listener, int currentIndex, List<String> choices) {
        super(activity, "setting_select", choices, currentIndex);
        this.listener = listener;
        this.choices = choices;
    }

    @Override
    protected void onPick(int which) {
        // singletonList gives a one-item list that can't be changed, so a listener must copy it
        // before adding to it.
        listener.onSelect(this, Collections.singletonList(choices.get(which)), which);
    }
}
