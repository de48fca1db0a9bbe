package com.dalterex.base.ui.activity;

import android.os.Bundle;

import com.dalterex.base.R;

import dialogs.LoadingDialog;

/**
 * A screen with its title in the action bar, built in steps: its layout, findViews, bindEvents,
 * then loadData.
 */
public abstract class AbsActionbarActivity extends BaseActivity {

    private LoadingDialog loading;

    public abstract int getLayoutId();

    public abstract String getTitleText();

    public void findViews() {
    }

    public void bindEvents() {
    }

    public void loadData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setTitle(getTitleText());
        findViews();
        bindEvents();
        loadData();
    }

    /** Shows the loading dialog, at most seconds long. */
    public void showLoading(int seconds) {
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
