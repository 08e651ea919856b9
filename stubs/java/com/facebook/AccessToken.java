package com.facebook;

/**
 * Stand-in for Facebook's SDK (a sign-in service), written for local runs and tests: the token of
 * one sign-in, holding the account it was issued for. The current token lives in memory only.
 */
public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;
    final String name;
    final String email;
    /** Set when the app's permissions are revoked; Graph requests with it fail afterwards. */
    boolean revoked;

    AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Used by the stand-in's LoginManager (sign-in and sign-out). */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
