/*
 * Runs a verification screen for four flows chosen by the EXTRA_MODE extra: register (0), reset
 * password (1), bind a third-party login (4) and function code recovery (5). In modes 0, 1 and 4
 * the user enters an account, onActionSubmit asks for a code through requestVerifyCode, and the
 * VerifyCodeView adapter passes the typed code to submitVerifyCodeFor. Modes 0 and 1 then show a
 * password step, and a second onActionSubmit sends the account, password and stored code. Mode 5
 * skips account entry and requests a code at once. Which layouts are visible (username, password
 * or code) is the shared state that every handler checks to pick its branch.
 */
package com.dalterex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.model.ActivateCodeInfo;
import com.dalterex.app.core.modules.account.model.OAuthInfo;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.verify.VerifyCodeView;
import com.xiaojinzi.component.anno.RouterAnno;

import dialogs.ConfirmDialog;

import ui.DialogFactory;

import extras.ExtraUtil;

import java.util.Locale;
import java.util.Objects;

import span.LinkSpan;

import async.BackgroundTask;

import util.StringUtil;

/**
 * Modes: 0 register, 1 reset password, 4 bind third-party account, 5 function code recovery.
 */
@RouterAnno(host = "app", path = "user_verify")
public class UserVerifyActivity extends BaseActivity {
    public final boolean enabled = false;

    /**
     * Flow selector from EXTRA_MODE, 0 when absent; read by the mode switches and by the
     * background tasks.
     */
    public int mode;
    public TextView titleText;
    public TextView hintText;
    public View accountLayout;
    public TextView loginText;

    public EditText usernameEdit;
    public ImageView showPasswordIcon;
    public ImageView clearUsernameIcon;
    public EditText passwordEdit;

    public AccountService accountService;
    public UserNao userNao;

    public VerifyCodeView verifyCodeView;
    public View usernameLayout;
    public View passwordLayout;
    public TextView submitButton;
    public TextView policyText;

    public OAuthInfo oAuthInfo;

    /**
     * Code accepted by submitVerifyCodeFor, kept so the later password submit in modes 0 and 1 can
     * send it with registerUser or resetPassword.
     */
    public String verifyCode;
    /**
     * Account the code is sent to; it starts from EXTRA_PHONE and is replaced by the username
     * field's text whenever a code is requested from the username step.
     */
    public String account;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_verify);

        // The second argument is true only when the status_bar_black string resource is non-empty.
        setStatusBar(0, !StringUtil.isEmpty(getString(R.string.status_bar_black)));

        // Read before initData so it is ready for registerThird in mode 4; no other mode uses it.
        oAuthInfo = (OAuthInfo) ExtraUtil.getData(this);

        // Order matters: setupPolicyText and initData both dereference the view fields that
        // bindViews assigns.
        bindViews();
        setupPolicyText();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The watcher is an instance field, so the same object added in bindViews is the one
        // removed here.
        usernameEdit.removeTextChangedListener(inputWatcher);
        passwordEdit.removeTextChangedListener(inputWatcher);
        verifyCodeView.release();
    }

    @Override
    public void onBackPressed() {
        // While the code step is showing, leaving needs confirmation; on any other step back acts
        // normally.
        if (verifyCodeView.getVisibility() == View.VISIBLE) {
            final ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, getString(R.string.user_verify_exit), "con_confirm_exit_verify");
            dialog.setOnRightClickListener(v -> UserVerifyActivity.this.confirmExit(dialog, v));
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Calls super.onBackPressed directly rather than this.onBackPressed, which would see the code
     * view still visible and open the dialog again.
     */
    private void confirmExit(final ConfirmDialog dialog, final View view) {
        dialog.dismiss();
        super.onBackPressed();
    }

    public final void bindViews() {
        accountLayout = findViewById(R.id.ll_account);
        verifyCodeView = (VerifyCodeView) findViewById(R.id.vcode_view);
        usernameLayout = findViewById(R.id.ll_username_layout);
        passwordLayout = findViewById(R.id.ll_password_layout);
        titleText = (TextView) findViewById(R.id.tv_title);
        hintText = (TextView) findViewById(R.id.tv_hint);
        loginText = (TextView) findViewById(R.id.tv_login);

        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        clearUsernameIcon = (ImageView) findViewById(R.id.iv_clean_username);
        showPasswordIcon = (ImageView) findViewById(R.id.iv_show_pwd);
        policyText = (TextView) findViewById(R.id.agree_policy_txt);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        usernameEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
    }

    public final void setupPolicyText() {
        // Both anonymous spans open AppPolicyActivity and pass their own linkType as "from_where":
        // 0 for the service text, 1 for the treaty text.
        final LinkSpan servicePolicyLink = new LinkSpan() {
            @Override
            public void onClick(@NonNull final View widget) {
                final Intent intent = new Intent(UserVerifyActivity.this, AppPolicyActivity.class);
                intent.putExtra("from_where", linkType);
                startActivity(intent);
            }
        };
        servicePolicyLink.setTextColor(getColor(R.color.color_font_link));
        servicePolicyLink.setUnderline(true);
        servicePolicyLink.linkType = 0;
        final SpannableString serviceString = new SpannableString(getString(R.string.app_service_text));
        // The span covers the whole string, so the full service text is the link.
        serviceString.setSpan(servicePolicyLink, 0, serviceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final LinkSpan treatyPolicyLink = new LinkSpan() {
            @Override
            public void onClick(@NonNull final View widget) {
                final Intent intent = new Intent(UserVerifyActivity.this, AppPolicyActivity.class);
                intent.putExtra("from_where", linkType);
                startActivity(intent);
            }
        };
        treatyPolicyLink.setTextColor(getColor(R.color.color_font_link));
        treatyPolicyLink.setUnderline(true);
        treatyPolicyLink.linkType = 1;
        final SpannableString treatyString = new SpannableString(getString(R.string.app_treaty_text));
        treatyString.setSpan(treatyPolicyLink, 0, treatyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The text is built by appending. For a zh_CN locale it reads hint, service link, "and"
        // text, then treaty link; for any other locale, including "zh_TW", it reads hint then
        // treaty link only.
        policyText.setText(R.string.user_hint_policy_by_register);
        final Locale locale = Locale.getDefault();
        // The service agreement link is only shown for simplified Chinese
        if (locale.toString().startsWith("zh_CN")) {
            policyText.append(" ");
            policyText.append(serviceString);
            policyText.append(" ");
            policyText.append(getString(R.string.app_and_text));
        }
        policyText.append(" ");
        policyText.append(treatyString);

        // Without a movement method the spans would never get taps. Disabling long click keeps
        // long presses from interfering with the links.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setLongClickable(false);
    }

    public final void initData() {
        accountService = DalterexSDK.getModule(AccountService.class);
        // Fails fast if the SDK has no AccountService, since every request below goes through its
        // userNao.
        Objects.requireNonNull(accountService);
        userNao = accountService.userNao;

        account = getIntent().getStringExtra("EXTRA_PHONE");

        mode = getIntent().getIntExtra("EXTRA_MODE", 0);

        // Only chooses the username hint: 0 asks for a username, any other value asks for a phone
        // number.
        final int loginMode = getIntent().getIntExtra("EXTRA_LOGIN_MODE", 0);

        // Default layout is the account step with the username field; applyModeUi then changes it
        // for mode 5.
        accountLayout.setVisibility(View.VISIBLE);
        verifyCodeView.setVisibility(View.GONE);

        usernameLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
        usernameEdit.setText(account);
        usernameEdit.setHint(loginMode == 0 ?
                R.string.user_hint_input_username : R.string.user_hint_input_phone);

        applyModeUi(mode, account);

        verifyCodeView.setAdapter(new VerifyCodeView.Adapter() {
            @Override
            public void onResend(final VerifyCodeView view) {
                // In mode 5 a resend requests a code again for the same account. Other modes rerun
                // onActionSubmit, which revalidates the username field and requests a new code,
                // because usernameLayout keeps its own visibility while the code view is shown.
                if (mode == 5) {
                    requestVerifyCode(account);
                } else {
                    onActionSubmit(null);
                }
            }

            @Override
            public void onComplete(final VerifyCodeView view, final String code) {
                submitVerifyCodeFor(code);

            }
        });

        // Mode 5 has no account-entry step, so the first code request is made here for
        // EXTRA_PHONE.
        if (mode == 5) {
            requestVerifyCode(account);
        }
    }

    /**
     * Sets the titles and visibility for each mode. Modes 0 and 4 show the policy row and mode 1
     * leaves it as laid out. Mode 5 shows the code view directly, and an unlisted mode keeps the
     * layout from the caller.
     */
    public final void applyModeUi(final int mode, final String account) {
        switch (mode) {
            case 0: {
                titleText.setText(R.string.user_register_title);
                hintText.setText(R.string.user_register_hint);
                loginText.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_user_policy).setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                titleText.setText(R.string.user_reset_pwd_title);
                hintText.setText(R.string.user_reset_pwd_hint);
                loginText.setVisibility(View.GONE);
            }
            break;
            case 4: {
                // The binding title depends on the SDK account type: one text when email accounts
                // are enabled, another otherwise.
                if (DalterexSDK.accountType.isEmail()) {
                    titleText.setText(R.string.user_binded_email_title);
                    hintText.setText(R.string.user_binded_email_hint);
                } else {
                    titleText.setText(R.string.user_binded_title);
                    hintText.setText(R.string.user_binded_hint);
                }
                loginText.setVisibility(View.GONE);
                findViewById(R.id.ll_user_policy).setVisibility(View.VISIBLE);
            }
            break;
            case 5:
                accountLayout.setVisibility(View.GONE);
                verifyCodeView.setVisibility(View.VISIBLE);
                verifyCodeView.setUsername(account, 60);
                break;
        }
    }

    public void onActionCleanPhone(final View view) {
        usernameEdit.setText("");
    }

    /**
     * Toggles password visibility, using a null tag to mean hidden. The caret position is saved
     * and restored because swapping the transformation method would otherwise move it.
     */
    public void onActionViewPwd(final View view) {
        if (view.getTag() == null) {
            final int cursor = passwordEdit.getSelectionStart();
            showPasswordIcon.setTag("");
            showPasswordIcon.setImageResource(R.drawable.account_btn_display);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(cursor);
        } else {
            final int cursor = passwordEdit.getSelectionStart();
            showPasswordIcon.setTag(null);
            showPasswordIcon.setImageResource(R.drawable.account_btn_hide);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(cursor);
        }
    }

    public void onActionSubmit(final View view) {
        // With canWarn set, an invalid field also shows the hint toast, so the user learns why
        // nothing happened.
        if (!validateInput(true)) {
            return;
        }

        new BackgroundTask<Object, Integer>() {
            @Override
            public Integer doInBackground(final Object param) {
                // Branches on the visible step. On the username step it stores the typed account
                // and starts a separate code request, then returns null. On the password step it
                // registers (mode 0) or resets (mode 1) with the account and the stored
                // verifyCode.
                if (usernameLayout.getVisibility() == View.VISIBLE) {
                    account = usernameEdit.getText().toString();
                    requestVerifyCode(account);
                } else if (passwordLayout.getVisibility() == View.VISIBLE) {
                    switch (mode) {
                        case 0:
                            return userNao.registerUser(account,
                                    passwordEdit.getText().toString(), verifyCode);
                        case 1:
                            return userNao.resetPassword(account,
                                    passwordEdit.getText().toString(), verifyCode);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(final Integer result) {
                // Results are handled only on the password step. A result of 0 closes the screen,
                // each listed code picks its own toast, and any other code shows nothing.
                if (usernameLayout.getVisibility() != View.VISIBLE
                        && passwordLayout.getVisibility() == View.VISIBLE) {
                    switch (result) {
                        case 0:
                            finish();
                            break;
                        case 65544:
                            showToast(R.string.user_msg_accout_exist);
                            break;
                        case 65540:
                            showToast(R.string.user_msg_accout_notfound);
                            break;
                        case 65539:
                        case 65555:
                            showToast(R.string.user_msg_vcode_check_errod);
                            break;
                    }
                }
            }
        }.execute();
    }

    public final void submitVerifyCodeFor(final String code) {
        // The typed code is the task parameter, which is why onPostExecute can recover it with
        // getParam.
        final BackgroundTask<String, Integer> checkVcodeTask = new BackgroundTask<String, Integer>(code) {
            @Override
            public Integer doInBackground(final String param) {
                // Mode 5 submits the code through funcFindBackSubmit, with the same account as
                // both username and former user, and returns its result code unchanged.
                if (mode == 5) {
                    final ActivateCodeInfo funcInfo = new ActivateCodeInfo();
                    funcInfo.verifyCode = param;
                    funcInfo.username = account;
                    funcInfo.formerUser = account;
                    return userNao.funcFindBackSubmit(funcInfo);
                }
                // Other modes check the code first. Modes 0 and 1 map the check to 0 or -1, while
                // mode 4 continues to registerThird only after a passing check.
                final boolean check = userNao.checkVcode(account, param);
                if (check && mode == 4) {
                    return userNao.registerThird(account, param, oAuthInfo);
                }
                // In mode 4 the result is registerThird's after a passing check, so the screen
                // finishes on 0 only once the account is bound.
                return check ? 0 : -1;
            }

            @Override
            public void onPostExecute(final Integer result) {
                if (result == 0) {
                    // Stored only on success, so a later password submit always carries a code
                    // that passed the check.
                    verifyCode = getParam();
                    switch (mode) {
                        case 0:
                        case 1: {
                            // Code accepted: switch to the password input step
                            accountLayout.setVisibility(View.VISIBLE);
                            verifyCodeView.setVisibility(View.GONE);
                            usernameLayout.setVisibility(View.GONE);
                            passwordLayout.setVisibility(View.VISIBLE);
                            titleText.setText(R.string.user_reset_input_title);
                            hintText.setText(R.string.user_reset_input_hint);
                            loginText.setVisibility(View.GONE);
                            submitButton.setText(R.string.comm_btn_confirm);
                            passwordEdit.requestFocus();
                        }
                        break;
                        case 4: {
                            finish();
                        }
                        break;
                        case 5: {
                            showMessage("验证成功，账号恢复正常，您可以正常使用会员功能啦");
                            finish();
                        }
                        break;
                    }
                } else {
                    // On failure the code view is reset so the user can type again. Mode 5 turns
                    // the result code into text with getErrorMessage; the other modes show one
                    // generic code-error toast.
                    verifyCodeView.reset(true);
                    if (mode == 5) {
                        showMessage(getErrorMessage(UserVerifyActivity.this, result));
                    } else {
                        showToast(R.string.user_msg_vcode_check_errod);
                    }
                }
            }
        };
        checkVcodeTask.execute();
    }

    /**
     * Starts from the network-error text and replaces it only for listed codes. For example 200001
     * and 200007 share the invalid-code text, while -1 or any unlisted code keeps the
     * network-error text.
     */
    public final String getErrorMessage(final Context mContext, int errorCode) {
        String msg = mContext.getString(R.string.comm_network_err);
        switch (errorCode) {
            case 100004:
                msg = mContext.getString(R.string.msg_func_code_isnot_myapp);
                break;
            case 200002:
                msg = mContext.getString(R.string.msg_duplicate_func_code);
                break;
            case 200004:
                msg = mContext.getString(R.string.msg_expired_func_code);
                break;
            case 200001:
            case 200007:
                msg = mContext.getString(R.string.msg_invalid_func_code);
                break;
            case 65539:
                msg = mContext.getString(R.string.user_msg_vcode_check_errod);
                break;
        }
        return msg;
    }

    /**
     * Runs on every edit of either field. It shows the clear icon only while the username is
     * non-empty and refreshes the submit button colour without warning.
     */
    public final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (usernameEdit.getText().length() > 0) {
                clearUsernameIcon.setVisibility(View.VISIBLE);
            } else {
                clearUsernameIcon.setVisibility(View.INVISIBLE);
            }
            validateInput(false);
        }
    };

    /**
     * Validates only the visible step and recolours the submit button: white when valid, the
     * select colour otherwise. It never disables the button, so onActionSubmit relies on the
     * returned value.
     */
    public final boolean validateInput(boolean canWarn) {
        if (usernameLayout.getVisibility() == View.VISIBLE) {
            final String username = usernameEdit.getText().toString();

            boolean valid = false;
            // Accepts an email or exactly 11 digits when both account types are enabled, one kind
            // when only one is enabled, and nothing when neither is. For example "13800000000"
            // passes as a phone number, while ten digits or "1380000000a" does not.
            if (DalterexSDK.accountType.isEmail()
                    && DalterexSDK.accountType.isPhone()) {
                if (StringUtil.isEmail(username)
                        || (StringUtil.isDigits(username) && username.length() == 11)) {
                    valid = true;
                }
            } else if (DalterexSDK.accountType.isEmail()) {
                if (StringUtil.isEmail(username)) {
                    valid = true;
                }
            } else if (DalterexSDK.accountType.isPhone()) {
                if (StringUtil.isDigits(username) && username.length() == 11) {
                    valid = true;
                }
            }

            if (valid) {
                submitButton.setTextColor(getResources().getColor(R.color.white_full));
                return true;
            }
        } else if (passwordLayout.getVisibility() == View.VISIBLE) {
            // The password must have 6 to 20 characters inclusive. Five characters fail and twenty
            // pass.
            if (passwordEdit.length() >= 6 && passwordEdit.length() <= 20) {
                submitButton.setTextColor(getResources().getColor(R.color.white_full));
                return true;
            }
        }

        submitButton.setTextColor(getResources().getColor(R.color.color_font_btn_select));
        if (canWarn) {
            showToast(R.string.user_reset_input_hint);
        }
        return false;
    }

    /**
     * Returns without any request or message unless the account is all digits or an email. This
     * guard is the only check for the mode 5 call, which skips validateInput.
     */
    public final void requestVerifyCode(final String account) {
        if (!StringUtil.isDigits(account) && !StringUtil.isEmail(account)) {
            return;
        }
        final BackgroundTask<Object, Boolean> requestCodeTask = new BackgroundTask<Object, Boolean>() {
            @Override
            public Boolean doInBackground(final Object param) {
                return accountService.userNao.getVcode(account);
            }

            @Override
            public void onPostExecute(final Boolean result) {
                // On success it moves to the code step, showing the account held in the field,
                // which may differ from this method's parameter. On failure it stays on the
                // current step and shows a toast.
                if (result) {
                    accountLayout.setVisibility(View.GONE);
                    verifyCodeView.setVisibility(View.VISIBLE);
                    verifyCodeView.setUsername(UserVerifyActivity.this.account, 60);
                } else {
                    showToast(R.string.user_msg_vcode_request_failed);
                }
            }
        };
        requestCodeTask.execute();
    }
}
