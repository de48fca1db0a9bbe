package com.dalterex.base.ui.activity;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import dialogs.BaseDialog;

/**
 * The app's base activity: keeps the dialog it shows now.
 */
public class BaseActivity extends FragmentActivity {

    public BaseDialog curDialog;

    /** Runs r on the main thread after delayMs. */
    public void runDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }
}
