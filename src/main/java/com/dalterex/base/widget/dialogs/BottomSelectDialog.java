/*
 * List dialog over a string array with one entry marked as selected. A pick hands the listener the
 * dialog itself, the picked string and its index.
 */
package com.dalterex.base.widget.dialogs;

import com.dalterex.base.ui.activity.BaseActivity;

import java.util.Arrays;

import dialogs.BottomListDialog;

/**
 * Choices with a title; a tap hands the choice and its index to the listener.
 */
public class BottomSelectDialog extends BottomListDialog {

    public interface OnSelectListener {
        void onSelect(BottomSelectDialog dialog, String data, int select);
    }

    private final BaseActivity activity;
    private final OnSelectListener listener;
    private final String[] items;

    public BottomSelectDialog(BaseActivity activity, OnSelectListener listener, int selected, String[] items) {
        // Arrays.asList wraps items without copying them, so the shown list and items index the
        // same entries.
        super(activity, "select", Arrays.asList(items), selected);
        this.activity = activity;
        this.listener = listener;
        this.items = items;
    }

    @Override
    protected void onPick(int which) {
        listener.onSelect(this, items[which], which);
    }

    public void showDialog() {
        showDialog(activity);
    }
}
