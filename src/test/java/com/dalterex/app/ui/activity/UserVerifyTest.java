package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.Ui;
import com.dalterex.app.core.modules.account.model.AccountType;
import com.dalterex.app.core.modules.account.model.OAuthInfo;
import com.dalterex.app.core.modules.base.DalterexSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import extras.ExtraUtil;
import standin.AccountStandIn;

@RunWith(RobolectricTestRunner.class)
public class UserVerifyTest {

    private static final String PHONE = "13800138000";
    private AccountStandIn server;
    private UserVerifyActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new AccountStandIn(RuntimeEnvironment.getApplication().getString(R.string.account_server_url)).start();
    }

    @After
    public void tearDown() {
        server.stop();
        // One test switches to simplified Chinese, which changes how many policy links are built,
        // so every test must start again from US.
        Locale.setDefault(Locale.US);
    }

    /**
     * Fills the mode, the phone and the OAuth extras that the activity reads. Setup runs it to
     * resumed, and the result is kept in the field that the other helpers use.
     */
    private UserVerifyActivity open(int mode, String phone, OAuthInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserVerifyActivity.class)
                .putExtra("EXTRA_MODE", mode).putExtra("EXTRA_PHONE", phone).putExtra(ExtraUtil.EXTRA_DATA, info);
        activity = Robolectric.buildActivity(UserVerifyActivity.class, intent).setup().get();
        return activity;
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private boolean codeShown() throws Exception {
        // The code view only appears after the code request round trip, so this polls for up to
        // five seconds rather than checking once.
        return Ui.waitFor(() -> activity.findViewById(R.id.vcode_view).getVisibility() == View.VISIBLE, 5000);
    }

    private void enterCode(String code) {
        type(R.id.et_vcode, code);
    }

    /** Types the account, asks for its code and enters the code the server sent. */
    private void enterAccountAndItsCode(String account) throws Exception {
        type(R.id.et_username, account);
        activity.findViewById(R.id.tv_submit).performClick();
        assertTrue(codeShown());
        // Fetches the code the server recorded for this account, which keeps the tests independent
        // of how codes are generated.
        enterCode(server.codeFor(account));
    }

    private String toast() {
        // Toasts posted from background callbacks only land once the main looper has been drained.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerWithAPhoneNumber() throws Exception {
        open(0, "", null);
        type(R.id.et_username, PHONE);
        // Typing an eleven-digit number is enough to turn the submit text white before any click.
        assertEquals(activity.getColor(R.color.white_full), ((TextView) activity.findViewById(R.id.tv_submit)).getCurrentTextColor());

        activity.findViewById(R.id.tv_submit).performClick();
        assertTrue(codeShown());
        enterCode(server.codeFor(PHONE));
        assertTrue(Ui.waitFor(() -> activity.findViewById(R.id.ll_password_layout).getVisibility() == View.VISIBLE, 5000));
        type(R.id.et_password, "secret1");
        activity.findViewById(R.id.tv_submit).performClick();

        assertTrue(Ui.waitFor(activity::isFinishing, 5000));
        // The registration only counts as done if the server holds the typed password for the
        // phone.
        assertEquals("secret1", server.accounts.get(PHONE));
    }

    @Test
    public void registerRefusalsAndWrongCodes() throws Exception {
        // The phone is seeded as existing, so the final submit of this test must be refused.
        server.accounts.put(PHONE, "old");
        open(0, "", null);
        // Ten digits, one short of the phone number, are rejected locally with the input hint, and
        // no code is ever requested for them.
        type(R.id.et_username, "1380013800");
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals(activity.getString(R.string.user_reset_input_hint), toast());
        assertNull(server.codeFor("1380013800"));

        type(R.id.et_username, PHONE);
        activity.findViewById(R.id.tv_submit).performClick();
        assertTrue(codeShown());
        // Picks a code that cannot match. If the server sent "000000" the test types "111111";
        // otherwise it types "000000".
        enterCode("000000".equals(server.codeFor(PHONE)) ? "111111" : "000000");
        assertTrue(Ui.waitFor(() -> activity.getString(R.string.user_msg_vcode_check_errod).equals(toast()), 5000));
        // A rejected code empties the field so the next attempt starts blank.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_vcode)).getText().toString());

        enterCode(server.codeFor(PHONE));
        assertTrue(Ui.waitFor(() -> activity.findViewById(R.id.ll_password_layout).getVisibility() == View.VISIBLE, 5000));
        type(R.id.et_password, "secret1");
        activity.findViewById(R.id.tv_submit).performClick();
        // The refusal for an existing account only comes after the code and password steps, and
        // the activity stays open.
        assertTrue(Ui.waitFor(() -> activity.getString(R.string.user_msg_accout_exist).equals(toast()), 5000));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resetAnUnknownAccount() throws Exception {
        open(1, "", null);
        // An email address is accepted as the account here. The code step succeeds, and the
        // refusal arrives only at password submit.
        enterAccountAndItsCode("me@example.com");
        assertTrue(Ui.waitFor(() -> activity.findViewById(R.id.ll_password_layout).getVisibility() == View.VISIBLE, 5000));
        type(R.id.et_password, "newpass");
        activity.findViewById(R.id.tv_submit).performClick();

        assertTrue(Ui.waitFor(() -> activity.getString(R.string.user_msg_accout_notfound).equals(toast()), 5000));
    }

    @Test
    public void bindAThirdPartyAccount() throws Exception {
        OAuthInfo info = new OAuthInfo();
        info.platform = "wechat";
        info.openId = "o-123";
        open(4, "", info);
        enterAccountAndItsCode(PHONE);

        assertTrue(Ui.waitFor(activity::isFinishing, 5000));
        // The binding is stored as platform and open ID joined by a colon.
        assertEquals("wechat:o-123", server.thirdParty.get(PHONE));

        open(4, "", info);
        enterAccountAndItsCode("13900139000");
        // A second bind with another number gets the code error, and the server stores no binding
        // for that number.
        assertTrue(Ui.waitFor(() -> activity.getString(R.string.user_msg_vcode_check_errod).equals(toast()), 5000));
        assertFalse(activity.isFinishing());
        assertNull(server.thirdParty.get("13900139000"));
    }

    @Test
    public void functionCodeRecoveryIsRefused() throws Exception {
        // In mode 5 the phone comes from the intent, and opening alone requests the code with no
        // submit click.
        open(5, PHONE, null);
        assertTrue(codeShown());
        assertTrue(Ui.waitFor(() -> server.codeFor(PHONE) != null, 5000));

        enterCode(server.codeFor(PHONE));

        assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        assertEquals(activity.getString(R.string.msg_invalid_func_code),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertFalse(activity.isFinishing());
        // The two checks show the mapping from numeric error codes to messages: 200004 gives the
        // expired message and 1 gives the network error.
        assertEquals(activity.getString(R.string.msg_expired_func_code), activity.getErrorMessage(activity, 200004));
        assertEquals(activity.getString(R.string.comm_network_err), activity.getErrorMessage(activity, 1));
    }

    @Test
    public void backDuringCodeEntryAsksFirst() throws Exception {
        open(5, PHONE, null);
        // Back while a code is pending opens a confirmation dialog instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(activity.isFinishing());
    }

    private void clickLink(int index) {
        CharSequence text = ((TextView) activity.findViewById(R.id.agree_policy_txt)).getText();
        // Spans are read in text order, so the index picks which policy link is clicked.
        ClickableSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        spans[index].onClick(activity.findViewById(R.id.agree_policy_txt));
    }

    @Test
    public void policyLinksPasswordEyeAndClean() throws Exception {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        open(0, PHONE, null);
        clickLink(0);
        // Each link starts an activity whose "from_where" extra is the link's index.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("from_where", -1));
        clickLink(1);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("from_where", -1));
        Locale.setDefault(Locale.US);
        // Under US locale the same text carries a single clickable span. The range reaches past
        // the text end so that every span is counted.
        assertEquals(1, ((Spanned) ((TextView) open(0, PHONE, null).findViewById(R.id.agree_policy_txt)).getText())
                .getSpans(0, 1000, ClickableSpan.class).length);

        EditText password = activity.findViewById(R.id.et_password);
        password.setText("abcdef");
        // The cursor is placed mid-text to prove that toggling visibility keeps it at 3.
        password.setSelection(3);
        activity.findViewById(R.id.iv_show_pwd).performClick();
        assertFalse(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        assertEquals(3, password.getSelectionStart());
        activity.findViewById(R.id.iv_show_pwd).performClick();
        assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_clean_username).getVisibility());
        activity.findViewById(R.id.iv_clean_username).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.et_username)).getText().toString());
        // Clearing the name hides the clean icon as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_clean_username).getVisibility());
    }

    @Test
    public void accountTypesDecideWhatIsValid() {
        open(0, "", null);
        type(R.id.et_username, "me@example.com");
        // The account type is a static on the SDK and is read at validation time, so changing it
        // reclassifies text already typed.
        DalterexSDK.accountType = new AccountType("phone");
        assertFalse(activity.validateInput(false));
        type(R.id.et_username, PHONE);
        assertTrue(activity.validateInput(false));

        DalterexSDK.accountType = new AccountType("email");
        assertFalse(activity.validateInput(false));
        type(R.id.et_username, "me@example.com");
        assertTrue(activity.validateInput(false));

        // An empty type accepts neither the phone nor the email.
        DalterexSDK.accountType = new AccountType("");
        assertFalse(activity.validateInput(false));
    }
}
