/*
 * Base tab that keeps its host activity on attach and its root view on creation, then calls
 * initView and initData once the view exists. onResume calls onTabFragmentAppear when the
 * user-visible hint is set. The destroyed flag and the activity check let async work test
 * isDestroy before touching the tab.
 */
package com.dalterex.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalterex.base.ui.activity.BaseActivity;

import dialogs.LoadingDialog;
import toast.ToastUtils;

/**
 * A tab of the main screen: binds its view, then runs initView and initData; onTabFragmentAppear
 * runs whenever it comes back into view.
 */
public abstract class BaseTabFragment extends Fragment {

    public final String TAG = getClass().getSimpleName();
    public String titleName;
    public BaseActivity baseActivity;
    public View rootView;
    public LoadingDialog dialog;
    private boolean destroyed;

    public abstract String getTitle();

    public abstract View onBindView(LayoutInflater inflater, ViewGroup container);

    public void initView() {
    }

    public void initData() {
    }

    public void onTabFragmentAppear() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other host throws ClassCastException here.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView stays null until this runs, so findViewById must not be called before it.
        rootView = onBindView(inflater, container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint is true unless a host clears it, so a plain tab fires on every resume.
        if (getUserVisibleHint()) {
            onTabFragmentAppear();
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public boolean isDestroy() {
        // True after onDestroy, and also whenever the fragment is not attached to an activity.
        return destroyed || getActivity() == null;
    }

    public void toastLong(int resId) {
        ToastUtils.showLongToast(resId);
    }

    public void toastShort(int resId) {
        ToastUtils.show(resId);
    }

    public String getRString(int resId) {
        return baseActivity.getApplicationContext().getString(resId);
    }
}
