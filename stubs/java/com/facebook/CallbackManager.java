package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

/**
 * Stand-in for Facebook's SDK (a sign-in service), written for local runs and tests: takes the
 * result of the sign-in screen and reports it to the registered callback.
 */
public class CallbackManager {

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by the stand-in's LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * Returns true when the result was the sign-in's. RESULT_CANCELED reports a cancel; any other
     * result without an account reports an error; else the account is signed in.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookActivity.REQUEST_CODE) {
            return false;
        }
        if (loginCallback == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
            return true;
        }
        String userId = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || userId == null) {
            loginCallback.onError(new FacebookException("Sign-in ended without an account"));
            return true;
        }
        AccessToken accessToken = new AccessToken(userId, data.getStringExtra(FacebookActivity.EXTRA_NAME),
                data.getStringExtra(FacebookActivity.EXTRA_EMAIL));
        AccessToken.setCurrentAccessToken(accessToken);
        loginCallback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
