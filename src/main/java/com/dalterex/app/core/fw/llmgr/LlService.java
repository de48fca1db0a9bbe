/*
 * Decides login only from whether a saved token string is non-empty; no server check is made here.
 */
package com.dalterex.app.core.fw.llmgr;

import android.content.Context;

import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.AbsService;

import utils.StringUtils;

/**
 * The user's login state: logged in while a session token is saved.
 */
public class LlService extends AbsService {

    /**
     * The _tagstring suffix marks a key that holds a string in the store.
     */
    public static final String KEY_TOKEN = "user_token_tagstring";

    public LlService(Context context) {
        super(context);
    }

    public boolean isLoggedIn() {
        return !StringUtils.isEmpty(PreferenceStore.getString(KEY_TOKEN, ""));
    }
}
