package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the sign-in screen of Facebook's SDK (a sign-in service), written for local runs and
 * tests. LoginManager starts it for a result; it finishes at once with the account it was given in
 * its Intent extras (RESULT_OK), or cancelled when it was given none. A test may also answer the
 * request directly with a result Intent carrying the same extras.
 */
public class FacebookActivity extends Activity {

    /** Request code of the sign-in, as the SDK uses it. */
    public static final int REQUEST_CODE = 0xface;

    /** Extras of the result Intent: the signed-in account. */
    public static final String EXTRA_USER_ID = "com.facebook.EXTRA_USER_ID";
    public static final String EXTRA_NAME = "com.facebook.EXTRA_NAME";
    public static final String EXTRA_EMAIL = "com.facebook.EXTRA_EMAIL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        if (request.getStringExtra(EXTRA_USER_ID) != null) {
            setResult(RESULT_OK, new Intent().putExtras(request));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
