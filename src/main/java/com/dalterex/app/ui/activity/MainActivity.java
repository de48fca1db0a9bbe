/*
 * Launcher screen that puts a CameraTabFragment, titled with the app name, into main_container and
 * lets that tab hide or show the action bar.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;
import com.dalterex.base.ui.activity.BaseActivity;

/**
 * The launcher activity: shows the camera tab. isHasSwitchToBg is set when the app goes to the
 * background.
 */
public class MainActivity extends BaseActivity {

    /**
     * Static, so one value is shared by every MainActivity instance; nothing in this class sets or
     * reads it.
     */
    public static boolean isHasSwitchToBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the tab by itself, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            CameraTabFragment tab = new CameraTabFragment();
            tab.titleName = getString(R.string.app_name);
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, tab).commitNow();
        }
    }

    /** With no device the screen shows no action bar. */
    public void setEmptyState(boolean isEmpty) {
        if (getActionBar() != null) {
            if (isEmpty) {
                getActionBar().hide();
            } else {
                getActionBar().show();
            }
        }
    }
}
