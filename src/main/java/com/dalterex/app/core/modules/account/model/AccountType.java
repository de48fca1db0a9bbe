/*
 * Answers which account kinds a bar-separated setting enables.
 */
package com.dalterex.app.core.modules.account.model;

/**
 * The kinds of account the app takes (the account_types setting, e.g. "phone|email").
 */
public class AccountType {
    private final String types;

    public AccountType(String types) {
        // Wrapping in bars makes each test match a whole name: "phone|email" becomes
        // "|phone|email|", so "|phone|" cannot match inside a longer name.
        this.types = "|" + types + "|";
    }

    public boolean isPhone() {
        return types.contains("|phone|");
    }

    public boolean isEmail() {
        return types.contains("|email|");
    }
}
