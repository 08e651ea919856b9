package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In (a sign-in service), written for local runs and tests. The sign-in
 * Intent asks, by action, for an account picker in the app's own package and carries the options;
 * nothing in the app answers it, so a test answers it with a result Intent holding the account
 * (the GoogleSignIn.EXTRA_* keys), or with no data for a cancel.
 */
public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

    private final String packageName;
    private final GoogleSignInOptions options;

    GoogleSignInClient(String packageName, GoogleSignInOptions options) {
        this.packageName = packageName;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(packageName)
                .putExtra("requestEmail", options.requestEmail)
                .putExtra("serverClientId", options.serverClientId);
    }

    /** Nothing of the sign-in is kept here, so signing out completes at once. */
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
