/*
 * Base for every screen here. It gives subclasses a TAG, a public slot for the dialog now showing,
 * and shared helpers for delayed main-thread work, the status bar colour, toasts, hint dialogs and
 * a finishing check.
 */
package com.dalterex.base.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import dialogs.BaseDialog;
import toast.ToastUtils;
import ui.DialogFactory;

/**
 * The app's base activity: keeps the dialog it shows now.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Taken from the runtime class, so in MainActivity it reads "MainActivity".
     */
    public final String TAG = getClass().getSimpleName();

    public BaseDialog curDialog;

    /** Runs r on the main thread after delayMs. */
    public void runDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /** Colours the status bar; dark icons for a light bar. */
    public void setStatusBar(int color, boolean darkIcons) {
        getWindow().setStatusBarColor(color);
        if (darkIcons) {
            // setSystemUiVisibility replaces all system UI flags with this one, and passing false
            // leaves the earlier flags as they are.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void showToast(int resId) {
        ToastUtils.show(resId);
    }

    /** Shows the message in a hint dialog. */
    public void showMessage(String message) {
        DialogFactory.createHintDialog(this, message, "message").show(this);
    }

    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }
}
