/*
 * Owns the account server client and the clock offset that the client keeps updated.
 */
package com.dalterex.app.core.modules.account.service;

import android.content.Context;

import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.base.AbsService;

/**
 * The user's account on the account server.
 */
public class AccountService extends AbsService {

    /**
     * Built with this during construction; UserNao's constructor only stores the reference.
     */
    public final UserNao userNao = new UserNao(this);
    /** The server's clock less the phone's, as the server last told it. */
    public long serverTimeOffset;

    public AccountService(Context context) {
        super(context);
    }

    /** The server's time now, in milliseconds. */
    public long getServerTime() {
        // The offset is 0 until the server first answers with a time, so until then this equals
        // the phone's clock.
        return System.currentTimeMillis() + serverTimeOffset;
    }
}
