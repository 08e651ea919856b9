package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for Facebook's SDK (a sign-in service), written for local runs and tests: a successful
 * sign-in.
 */
public class LoginResult {

    private final AccessToken accessToken;

    /** Used by the stand-in's CallbackManager. */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
