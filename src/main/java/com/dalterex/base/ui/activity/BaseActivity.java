package com.dalterex.base.ui.activity;

import androidx.fragment.app.FragmentActivity;

import dialogs.BaseDialog;

/**
 * The app's base activity: keeps the dialog it shows now.
 */
public class BaseActivity extends FragmentActivity {

    public BaseDialog curDialog;

    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }
}
