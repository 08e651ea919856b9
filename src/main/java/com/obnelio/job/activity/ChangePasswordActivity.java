/*
 * Lets a logged-in job seeker or employer change their password by posting the old, new and
 * confirmation passwords to a server endpoint. onCreate picks the endpoint from the session's
 * login id. The button handler reads and trims the three fields, validates them locally, checks
 * connectivity and sends a Volley POST carrying a bearer token. The field values are kept in
 * fields so that getParams, which Volley calls later, sends exactly what was read at click time.
 * On success the server message is shown and the matching profile screen opens; on failure a
 * field-specific server error is shown, and Back or Up also return to the profile screen.
 */
package com.obnelio.job.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnelio.job.activity.employer.EmployerProfileActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileActivity;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.util.SessionManager;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.Messages;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();
    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private Button btnChangePassword;
    private String changePasswordURL;
    private SessionManager sessionManager;
    /**
     * Read once in onCreate; it selects both the endpoint URL and the profile screen returned to.
     */
    private int loginId;
    private ProgressDialog mProgressDialog;
    private String oldPassword, newPassword, confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        sessionManager = new SessionManager(this);
        configureToolbar();
        etOldPassword = findViewById(R.id.et_old_password_change_password_activity);
        etNewPassword = findViewById(R.id.et_new_password_change_password_activity);
        etConfirmPassword = findViewById(R.id.et_confirm_password_change_password_activity);

        btnChangePassword = findViewById(R.id.btn_change_password);

        loginId = sessionManager.getLoginId();
        checkLoginIdForUrl();

        clickBtnChangePassword();
    }

    /**
     * Only the job-seeker and employer ids assign a URL; any other id leaves changePasswordURL
     * unassigned.
     */
    private void checkLoginIdForUrl() {
        if (loginId == Constants.OBNELIO_JOB_SEEKER_LOGIN_ID) {
            Log.i(TAG, "Login Id is Job Seeker");
            changePasswordURL = URLs.CHANGE_JOB_SEEKER_PASSWORD_URL;
        } else if (loginId == Constants.OBNELIO_EMPLOYER_LOGIN_ID) {
            Log.i(TAG, "Login Id is Employer");
            changePasswordURL = URLs.CHANGE_EMPLOYER_PASSWORD_URL;
        }
    }

    private void clickBtnChangePassword() {
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty, and leading or
                // trailing spaces are not sent as part of a password.
                oldPassword = etOldPassword.getText().toString().trim();
                newPassword = etNewPassword.getText().toString().trim();
                confirmPassword = etConfirmPassword.getText().toString().trim();
                // The request is sent only when local validation passes and the device is online;
                // otherwise the user sees a field error or the internet error dialog.
                if (validateInput()) {
                    if (ObnelioUtil.isOnline(ChangePasswordActivity.this)) {
                        Log.i(TAG, "Internet is available");
                        changePassword();

                    } else {
                        Log.e(TAG, "Internet not available");
                        ObnelioUtil.displayInternetErrorDialog(ChangePasswordActivity.this);
                    }
                } else {
                    Log.i(TAG, "Inputs are invalid");
                }
            }
        });
    }

    private void changePassword() {
        showProgressDialog();
        StringRequest changePasswordRequest = new StringRequest(Request.Method.POST, changePasswordURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it also closes when the JSON is
                // malformed and the catch below runs.
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // optBoolean and optInt return false and 0 when a key is missing, so success
                    // needs an explicit error of false and a status code equal to
                    // SUCCESS_STATUS_CODE.
                    boolean error = jsonObject.optBoolean("error");
                    int statusCode = jsonObject.optInt("status_code");
                    Log.i(TAG, "key status : " + statusCode);

                    if (!error && statusCode == Constants.SUCCESS_STATUS_CODE) {
                        Log.i(TAG, "Message : " + jsonObject.optString("message"));
                        ObnelioUtil.displaySuccessToast((jsonObject.optString("message")), ChangePasswordActivity.this);

                        // After success the screen leaves for the profile, which also finishes
                        // this activity.
                        loadProfileActivity();
                    } else {
                        hideProgressDialog();
                        Log.e(TAG, "Error: " + jsonObject.optString("message"));

                        // The "data" field is parsed as its own JSON object. If it is not valid
                        // JSON, this throws and the catch shows a connection-failed toast.
                        JSONObject data = new JSONObject((jsonObject.optString("data")));
                        // confirm_password is checked before old_password, so only one message is
                        // shown; for data {"old_password":"x","confirm_password":"y"} the toast
                        // shows y. The top-level message is used only when neither key exists.
                        String confirm_password =data.optString("confirm_password");
                        if (data.has("confirm_password")) {
                            Log.e(TAG, "Error: " + confirm_password);
                            ObnelioUtil.displayErrorToast((confirm_password), ChangePasswordActivity.this);

                        }else if (data.has("old_password")){
                            Log.e(TAG, "Error: " + data.optString("old_password"));
                            ObnelioUtil.displayErrorToast((data.optString("old_password")), ChangePasswordActivity.this);
                        }else{
                            ObnelioUtil.displayErrorToast((jsonObject.optString("message")), ChangePasswordActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The parser's message is appended to the standard connection-failed text so
                    // the cause shows in the toast.
                    ObnelioUtil.displayErrorToast(Messages.SERVER_CONNECTION_FAILED_MSG + e.getMessage(), ChangePasswordActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors arrive here instead of in onResponse; the dialog must
                // also be dismissed on this path.
                hideProgressDialog();
                Log.e(TAG, "Error in Changing Password : " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), ChangePasswordActivity.this);

            }
        }) {
            // Volley calls this when it builds the POST body, so the values are the ones captured
            // in the click handler and are sent as form fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("old_password", oldPassword);
                params.put("new_password", newPassword);
                params.put("confirm_password", confirmPassword);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Authenticates the request with the token stored in the session, in the form
                // "Bearer <token>".
                headers.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return headers;
            }

        };

        // The request goes on the app-wide queue, and Volley delivers the callbacks on the main
        // thread, so they can update views directly.
        MySingleton.getInstance(this).addToRequestQueue(changePasswordRequest);
    }

    /**
     * Any login id other than employer goes to the job-seeker profile; finish() removes this
     * screen so Back from the profile does not return here.
     */
    private void loadProfileActivity() {
        if (loginId != Constants.OBNELIO_EMPLOYER_LOGIN_ID) {
            Intent intent = new Intent(ChangePasswordActivity.this, JobSeekerProfileActivity.class);
            startActivity(intent);
            finish();

        } else {
            Intent intent = new Intent(ChangePasswordActivity.this, EmployerProfileActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Checks run in order and stop at the first failure, which gets the error text and focus; for
     * example, a filled old field with an empty new field flags only the new field, whatever the
     * confirmation holds.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(oldPassword)) {
            etOldPassword.setError("Please enter Old Password");
            etOldPassword.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(newPassword)) {
            etNewPassword.setError("Please enter New Password");
            etNewPassword.requestFocus();
            return false;
        }

        if (newPassword.length() < Constants.PASSWORD_CHAR_LENGTH) {
            etNewPassword.setError("The new password must be at least 6 characters");
            etNewPassword.requestFocus();
            return false;
        }


        if (TextUtils.isEmpty(confirmPassword)) {
            etConfirmPassword.setError("Please enter Confirmation Password");
            etConfirmPassword.requestFocus();
            return false;
        }


        if (!newPassword.equals(confirmPassword)) {
            etConfirmPassword.setError("The password and confirmation password do not match");
            etConfirmPassword.requestFocus();
            return false;
        }

        if (confirmPassword.length() < Constants.PASSWORD_CHAR_LENGTH) {
            etConfirmPassword.setError("The Confirm  password must be at least 6 characters");
            etConfirmPassword.requestFocus();
            return false;
        }


        return true;
    }

    /**
     * Enables the Up arrow, which onOptionsItemSelected handles by opening the profile screen.
     */
    private void configureToolbar() {
        Log.i(TAG, "Configuring Toolbar");
        Toolbar toolbar = findViewById(R.id.change_password_toolbar);
        toolbar.setTitle("Change Password");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                loadProfileActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop the stack; it always opens the profile screen and finishes this
        // one.
        loadProfileActivity();
    }

    /**
     * The dialog is created once and reused; it cannot be cancelled, so the user cannot dismiss it
     * while a request is in flight.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The null check covers calls made before any request, such as onStop when the dialog was
        // never shown.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing the dialog when the activity stops keeps it from outliving its window while a
        // request is still pending.
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
    }
}
