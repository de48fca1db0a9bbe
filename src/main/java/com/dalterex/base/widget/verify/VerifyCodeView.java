/*
 * Vertical code-entry view. setUsername shows where the code was sent, clears the field and starts
 * a one-second countdown on a main-thread handler, after which the resend label becomes active. A
 * watcher reports the code to the adapter once the text reaches CODE_LENGTH characters, and
 * release stops the countdown.
 */
package com.dalterex.base.widget.verify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.base.R;

/**
 * Takes a verify code of CODE_LENGTH digits sent to an account: tells where it went, counts
 * down until it may be sent again, then offers to resend it.
 */
public class VerifyCodeView extends LinearLayout {

    public static final int CODE_LENGTH = 6;

    /** Hears the view: a resend asked for, or a code entered in full. */
    public interface Adapter {
        void onResend(VerifyCodeView view);

        void onComplete(VerifyCodeView view, String code);
    }

    private final TextView accountText;
    private final EditText codeEdit;
    private final TextView resendText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Adapter adapter;
    /**
     * Seconds left before a resend is allowed; the resend click is ignored while this is above 0.
     */
    private int secondsLeft;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_verify_code, this, true);
        accountText = findViewById(R.id.tv_vcode_account);
        codeEdit = findViewById(R.id.et_vcode);
        resendText = findViewById(R.id.tv_vcode_resend);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves exactly 6 characters, so replacing or retyping a
                // digit reports the code again; with no adapter set, the code is dropped.
                if (s.length() == CODE_LENGTH && adapter != null) {
                    adapter.onComplete(VerifyCodeView.this, s.toString());
                }
            }
        });
        resendText.setOnClickListener(v -> {
            if (secondsLeft <= 0 && adapter != null) {
                adapter.onResend(this);
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /** The code went to account; it may be sent again after seconds. */
    public void setUsername(String account, int seconds) {
        accountText.setText(getContext().getString(R.string.vcode_sent_to, account));
        // Setting empty text runs the watcher with length 0, which reports nothing.
        codeEdit.setText("");
        secondsLeft = seconds;
        // Clears any countdown already running, so a second setUsername restarts the count instead
        // of running two counts that both decrement.
        handler.removeCallbacksAndMessages(null);
        tick();
    }

    private void tick() {
        if (secondsLeft > 0) {
            resendText.setText(getContext().getString(R.string.vcode_resend_in, secondsLeft));
            // The label shows the value before the decrement: with seconds 3 it shows 3, 2 and 1 a
            // second apart, then the resend text one second after the last.
            secondsLeft--;
            handler.postDelayed(this::tick, 1000);
        } else {
            resendText.setText(R.string.vcode_resend);
        }
    }

    /** Empties the code (when clear) for it to be entered again. */
    public void reset(boolean clear) {
        if (clear) {
            codeEdit.setText("");
        }
        codeEdit.requestFocus();
    }

    /** Stops the countdown. */
    public void release() {
        // Removes the pending tick, so the view stops posting to itself once its screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
