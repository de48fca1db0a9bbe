/*
 * A plain mutable holder. Being Serializable lets it go into a Bundle or Intent; UserNao does not
 * send nickname.
 */
package com.dalterex.app.core.modules.account.model;

import java.io.Serializable;

/**
 * A third-party account the user signed in with: its platform, its id there and the token it
 * gave.
 */
public class OAuthInfo implements Serializable {
    public String platform;
    public String openId;
    public String accessToken;
    public String nickname;
}
