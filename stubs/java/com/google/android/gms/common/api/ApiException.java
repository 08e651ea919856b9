package com.google.android.gms.common.api;

/**
 * Stand-in for Google Sign-In (a sign-in service), written for local runs and tests: a failed
 * call, with its status code (12501: sign-in cancelled).
 */
public class ApiException extends Exception {

    private final int statusCode;

    /** Used by the stand-in's GoogleSignIn. */
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
