/*
 * Plain stand-in for the account server (a sign-in service, not rebuilt here): a small HTTP
 * server on this machine that keeps accounts, sends each account a verify code (it prints the
 * code, as an SMS gateway would), checks codes, registers, resets passwords and binds
 * third-party accounts (each to one account at most). Function-code recovery is an activation
 * check, which it always refuses.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountStandIn extends HttpStandIn {

    public static final int OK = 0;
    public static final int EXISTS = 65544;
    public static final int NOT_FOUND = 65540;
    public static final int WRONG_CODE = 65539;
    /** The refusal of every function-code recovery: the code is not valid. */
    public static final int INVALID_FUNC_CODE = 200001;

    /** Account to password. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Account to the third-party id bound to it. */
    public final Map<String, String> thirdParty = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** baseUrl is the app's account_server_url setting. */
    public AccountStandIn(String baseUrl) {
        super(baseUrl);
    }

    /** The code sent last to the account (what the SMS said). */
    public String codeFor(String account) {
        return codes.get(account);
    }

    public AccountStandIn start() throws IOException {
        serve();
        return this;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = pairs(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] answer;
        try {
            answer = new JSONObject().put("code", answer(exchange.getRequestURI().getPath(), form))
                    .put("time", System.currentTimeMillis()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, answer);
    }

    private synchronized int answer(String path, Map<String, String> f) {
        String account = f.getOrDefault("account", "");
        boolean codeOk = f.containsKey("vcode") && f.get("vcode").equals(codes.get(account));
        switch (path) {
            case "/user/vcode": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(account, code);
                System.out.println("[account stand-in] SMS to " + account + ": your code is " + code);
                return OK;
            }
            case "/user/vcode/check":
                return codeOk ? OK : WRONG_CODE;
            case "/user/register":
                if (accounts.containsKey(account)) {
                    return EXISTS;
                }
                if (!codeOk) {
                    return WRONG_CODE;
                }
                accounts.put(account, f.get("password"));
                return OK;
            case "/user/reset":
                if (!accounts.containsKey(account)) {
                    return NOT_FOUND;
                }
                if (!codeOk) {
                    return WRONG_CODE;
                }
                accounts.put(account, f.get("password"));
                return OK;
            case "/user/third":
                if (!codeOk) {
                    return WRONG_CODE;
                }
                String id = f.get("platform") + ":" + f.get("openid");
                // A third-party account is bound to one account at most.
                if (thirdParty.containsValue(id) && !id.equals(thirdParty.get(account))) {
                    return EXISTS;
                }
                thirdParty.put(account, id);
                return OK;
            case "/user/funcfind":
                return INVALID_FUNC_CODE;
            default:
                return NOT_FOUND;
        }
    }
}
