package com.facebook;

/**
 * Stand-in for Facebook's SDK (a sign-in service), written for local runs and tests: what a
 * sign-in ends with.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
