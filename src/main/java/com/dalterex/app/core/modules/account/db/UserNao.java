/*
 * Every public method goes through call. It builds an ordered form from alternating key and value
 * strings, posts it to the server base read from resources, and returns the answer's code field.
 * Along the way it stores the server's clock against the phone's in the owning AccountService. The
 * boolean methods count only code 0 as success; the int methods return the raw code. Each call
 * blocks on the network, which Android does not allow on the main thread.
 */
package com.dalterex.app.core.modules.account.db;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.http.Http;
import com.dalterex.app.core.modules.account.model.ActivateCodeInfo;
import com.dalterex.app.core.modules.account.model.OAuthInfo;
import com.dalterex.app.core.modules.account.service.AccountService;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The account server's calls (at the account_server_url setting). Each answers a code: 0 done,
 * 65544 the account exists, 65540 no such account, 65539 wrong code; -1 when the server does
 * not answer.
 */
public class UserNao {

    private final AccountService service;

    public UserNao(AccountService service) {
        this.service = service;
    }

    private int call(String path, String... keyValues) {
        // LinkedHashMap keeps the form fields in the order given; keyValues must come in key,
        // value pairs.
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        JSONObject answer = Http.postJson(service.context.getString(R.string.account_server_url), path, params);
        if (answer == null) {
            // Covers no answer and unparsable text alike.
            return -1;
        }
        if (answer.has("time")) {
            // The offset is the server's ms minus the phone's ms at receipt; e.g. server 1000500
            // and phone 1000000 give 500. Network delay is not subtracted.
            service.serverTimeOffset = answer.optLong("time") - System.currentTimeMillis();
        }
        // An answer with no code field also gives -1.
        return answer.optInt("code", -1);
    }

    /** Has a verify code sent to the account. */
    public boolean getVcode(String account) {
        return call("user/vcode", "account", account) == 0;
    }

    public boolean checkVcode(String account, String code) {
        return call("user/vcode/check", "account", account, "vcode", code) == 0;
    }

    public int registerUser(String account, String password, String code) {
        return call("user/register", "account", account, "password", password, "vcode", code);
    }

    public int resetPassword(String account, String password, String code) {
        return call("user/reset", "account", account, "password", password, "vcode", code);
    }

    /** Binds the third-party account to the account. */
    public int registerThird(String account, String code, OAuthInfo info) {
        return call("user/third", "account", account, "vcode", code, "platform", info.platform,
                "openid", info.openId, "token", info.accessToken);
    }

    /** Asks the server to recover the account's function code. */
    public int funcFindBackSubmit(ActivateCodeInfo info) {
        return call("user/funcfind", "account", info.username, "former", info.formerUser, "vcode", info.verifyCode);
    }
}
