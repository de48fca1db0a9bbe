/*
 * A plain mutable holder whose fields UserNao sends as the recovery form.
 */
package com.dalterex.app.core.modules.account.model;

/**
 * A function-code recovery request: the account, the account it was before, and the code sent
 * to it.
 */
public class ActivateCodeInfo {
    public String username;
    public String formerUser;
    public String verifyCode;
}
