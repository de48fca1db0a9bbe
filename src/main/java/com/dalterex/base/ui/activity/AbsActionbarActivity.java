/*
 * Base screen whose onCreate runs a fixed setup order: the content view from getLayoutId, the
 * title from getTitleText, then findViews, bindEvents and loadData. Subclasses override only the
 * hooks they need, and the class holds at most one loading dialog at a time.
 */
package com.dalterex.base.ui.activity;

import android.os.Bundle;

import com.dalterex.base.R;

import dialogs.LoadingDialog;

/**
 * A screen with its title in the action bar, built in steps: its layout (when it names one),
 * findViews, bindEvents, then loadData.
 */
public abstract class AbsActionbarActivity extends BaseActivity {

    private LoadingDialog loading;

    /** The screen's layout; 0 when the screen sets its own. */
    public int getLayoutId() {
        return 0;
    }

    public String getTitleText() {
        return null;
    }

    /** Titles the action bar (unless titleRes is 0) and shows its back arrow when showBack. */
    public void initActionbar(int titleRes, boolean showBack) {
        if (titleRes != 0) {
            setTitle(titleRes);
        }
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(showBack);
        }
    }

    public void findViews() {
    }

    public void bindEvents() {
    }

    public void loadData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set first, so findViews can find views and bindEvents and loadData
        // can use them.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // A null title keeps whatever title the activity already has.
        if (getTitleText() != null) {
            setTitle(getTitleText());
        }
        findViews();
        bindEvents();
        loadData();
    }

    /** Shows the loading dialog, at most seconds long. */
    public void showLoading(int seconds) {
        // Any dialog already showing is dismissed first, so repeated calls never leave an earlier
        // one open and out of reach.
        hideLoading();
        loading = LoadingDialog.create(this, getString(R.string.comm_wait_simple), true);
        loading.showWithTimeout(this, seconds);
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
