/*
 * Base screen that builds its view binding by reflection from the type argument VB, but only after
 * readArguments accepts the intent extras.
 */
package com.dalterex.base.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import java.lang.reflect.ParameterizedType;

/**
 * A screen built from its view binding VB (made with VB.inflate): readArguments takes the
 * intent's extras (false closes the screen), then the binding is shown under getPageTitle and
 * initViews runs.
 */
public abstract class AbsViewBindingActivity<VB> extends BaseActivity {

    protected VB binding;

    public boolean readArguments(Bundle args) {
        return true;
    }

    public void initViews() {
    }

    public String getPageTitle() {
        return "";
    }

    public VB getBinding() {
        return binding;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are null when the intent carries none, so readArguments must handle a null
        // Bundle.
        if (!readArguments(getIntent().getExtras())) {
            finish();
            return;
        }
        try {
            // The first type argument of the immediate superclass must be a concrete binding
            // class. A subclass whose superclass is not parameterized, or whose argument is a type
            // variable, fails these casts with ClassCastException, which the catch below does not
            // cover.
            Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            binding = (VB) type.getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
            setContentView((android.view.View) type.getMethod("getRoot").invoke(binding));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no view binding for " + getClass().getName(), e);
        }
        setTitle(getPageTitle());
        initViews();
    }
}
