/*
 * Drives the employer sign-in screen. It reads the email and password and checks them locally.
 * Only when both pass and the device is online does it post them to the sign-in endpoint through
 * the Volley queue held by MySingleton. A reply with no error flag and the success status stores
 * the login kind and token in the SessionManager, then opens the employer profile screen. A
 * forgot-password link opens a dialog whose Reset button validates an email, posts it to the reset
 * endpoint and switches the dialog into a success or an error state. The dialog's views are kept
 * in fields so the later network callbacks can reach them, and every callback returns early once
 * the fragment is no longer added.
 */
package com.obnelio.job.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnelio.job.activity.employer.EmployerProfileActivity;
import com.obnelio.job.activity.employer.EmployerRegistration;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.util.SessionManager;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployerLoginFragment extends Fragment {

    private static final String TAG = EmployerLoginFragment.class.getSimpleName();
    private TextInputEditText etUsername, etPassword;
    private Button btnSignIn, btnRegister;
    private TextView tvForgotPassword;
    /**
     * username and password are refilled on each Sign In click and read later by the sign-in
     * request's getParams. emailForResetPswrd is refilled on each Reset click before validation
     * reads it.
     */
    private String username, password, emailForResetPswrd;
    private ProgressDialog mProgressDialog;
    SessionManager sessionManager;
    private EditText etEmailForResetPswrd;
    private ProgressBar mProgressBar;
    /**
     * These dialog widgets are reassigned each time the forgot-password dialog opens, so a reset
     * reply updates the views of the dialog opened most recently.
     */
    private AlertDialog forgotPasswordDialog;
    private TextView tvResetPswrdMsg, tvEmailTitle;
    private Button btnOk, btnReset;
    private RelativeLayout rl;

    public EmployerLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_employer_login, container, false);

        // The SessionManager is bound to the host activity. The sign-in success path later writes
        // the login session and token through it.
        sessionManager = new SessionManager(getActivityNonNull());

        etUsername = view.findViewById(R.id.et_username_employer_login_form);
        etPassword = view.findViewById(R.id.et_password_employer_login_form);
        btnSignIn = view.findViewById(R.id.btn_sign_in_employer_login_form);
        btnRegister = view.findViewById(R.id.btn_register_employer_login_form);
        tvForgotPassword = view.findViewById(R.id.tv_forgot_password_employer_login_form);

        // Listeners are attached only after all the view lookups above, because each click method
        // dereferences its widget field straight away.
        clickSignIn();
        clickRegister();
        clickForgotPassword();

        return view;
    }

    private void clickForgotPassword() {
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and layout are built on every tap. The layout is inflated with no
                // parent because the AlertDialog supplies the window through setView.
                forgotPasswordDialog = new AlertDialog.Builder(getActivityNonNull()).create();
                final View view = LayoutInflater.from(getActivityNonNull()).inflate(R.layout.custom_forgot_password_input_dialog, null);

                btnReset = view.findViewById(R.id.btn_reset_forgot_password_alert_dialog);
                btnOk = view.findViewById(R.id.btn_ok_forgot_password_alert_dialog);
                tvEmailTitle = view.findViewById(R.id.tv_email_id_title_forgot_password_alert_dialog);
                tvResetPswrdMsg = view.findViewById(R.id.tv_reset_password_msg);
                mProgressBar = view.findViewById(R.id.reset_psswrd_progress_bar);
                rl = view.findViewById(R.id.rl);

                btnReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The email field is looked up at click time from this dialog's own view,
                        // so validation and setViewForSuccessfulReset act on the field of the
                        // dialog that is showing.
                        etEmailForResetPswrd = view.findViewById(R.id.et_email_forgot_pswrd_alert_dialog);
                        emailForResetPswrd = etEmailForResetPswrd.getText().toString().trim();
                        Log.i(TAG, "Email Id for Reset Password : " + emailForResetPswrd);
                        // Invalid input stops here with an inline error set by
                        // validateEmailForResetPswd, and no request is sent. When offline, the
                        // connection message is shown inside the dialog rather than in a separate
                        // dialog.
                        if (validateEmailForResetPswd()) {
                            if (ObnelioUtil.isOnline(getActivityNonNull())) {
                                Log.i(TAG, "Internet is available");
                                resetPassword(emailForResetPswrd);
                            } else {
                                Log.e(TAG, "Internet not available");
                                setViewForErrorReset(getResources().getString(R.string.connect_internet_msg));
                            }
                        } else {
                            Log.i(TAG, "Forgot Password : Inputs are invalid");
                        }
                    }
                });

                forgotPasswordDialog.setView(view);
                forgotPasswordDialog.show();

            }
        });
    }

    /**
     * Shows the dialog's spinner, then posts the email as a form parameter. Any reply body that
     * parses as JSON is treated as success whatever it contains; its "message" is only logged.
     */
    private void resetPassword(final String emailForResetPswrd) {

        mProgressBar.setVisibility(View.VISIBLE);

        StringRequest strRequest = new StringRequest(Request.Method.POST,
                URLs.RESET_EMPLOYER_PASSWORD_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has detached. Returning here keeps
                // getResources and the dialog updates from running on a detached fragment.
                if (!isAdded()) return;
                mProgressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("message");
                    Log.i(TAG, "Message : " + message);
                    setViewForSuccessfulReset();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                mProgressBar.setVisibility(View.GONE);
                Log.e(TAG, "Error in Resetting Password : " + error.getMessage());

                // Only an error body that is JSON and carries an "error" key changes the dialog.
                // With no body, a non-JSON body or other keys, the spinner is hidden and the
                // dialog stays as it was.
                String erroResponse = null;
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    erroResponse = new String(networkResponse.data);
                    try {
                        JSONObject jsonObject = new JSONObject(erroResponse);
                        if (jsonObject.has("error")) {
                            String errorMsg = jsonObject.getString("error");
                            Log.e(TAG, "Error in Resetting password : " + errorMsg);
                            setViewForErrorReset(getResources().getString(R.string.error_reset_password));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> jsonParams = new HashMap<String, String>();

                jsonParams.put("email", emailForResetPswrd);
                return jsonParams;
            }
        };

        MySingleton.getInstance(getActivityNonNull()).
                addToRequestQueue(strRequest);
    }

    /**
     * Error state. It shows the message on the error background and hides the email title and rl.
     * The Reset button is not hidden, so the user can make another attempt from the same dialog.
     */
    private void setViewForErrorReset(String msg) {
        tvResetPswrdMsg.setVisibility(View.VISIBLE);
        tvResetPswrdMsg.setText(msg);
        tvResetPswrdMsg.setBackgroundResource(R.drawable.custom_error_reset_pswrd_text_view_bg);

        tvEmailTitle.setVisibility(View.GONE);
        rl.setVisibility(View.GONE);
    }

    /**
     * Success state. It hides the title, the Reset button, the email field and rl, and leaves only
     * the message and an OK button. That button dismisses the dialog held in forgotPasswordDialog.
     */
    private void setViewForSuccessfulReset() {
        tvResetPswrdMsg.setVisibility(View.VISIBLE);
        tvResetPswrdMsg.setText(getResources().getString(R.string.success_reset_password));
        tvResetPswrdMsg.setBackgroundResource(R.drawable.custom_success_reset_pswrd_text_view_bg);

        tvEmailTitle.setVisibility(View.GONE);
        btnReset.setVisibility(View.GONE);
        etEmailForResetPswrd.setVisibility(View.GONE);
        rl.setVisibility(View.GONE);

        btnOk.setVisibility(View.VISIBLE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPasswordDialog.dismiss();
            }
        });
    }


    private void clickSignIn() {
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // requireNonNull throws if the field has no Editable, instead of letting a null
                // turn into a string.
                username = Objects.requireNonNull(etUsername.getText()).toString().trim();
                password = Objects.requireNonNull(etPassword.getText()).toString().trim();

                ObnelioUtil.createClickedAnimation(v);

                // Validation runs before the online check, so an offline user with bad input sees
                // the inline field error, not the internet dialog.
                if (validateInputs()) {

                    if (ObnelioUtil.isOnline(getActivityNonNull())) {
                        Log.i(TAG, "Internet is available");
                        signIn();
                    } else {
                        Log.e(TAG, "Internet not available");
                        ObnelioUtil.displayInternetErrorDialog(getActivityNonNull());
                    }
                } else {
                    Log.i(TAG, "Inputs are invalid");
                }
            }
        });
    }

    /**
     * Posts email and password as form fields. A reply counts as success only when "error" is
     * false or absent and "status_code" equals Constants.SUCCESS_STATUS_CODE. Because optInt
     * defaults to 0 and optBoolean to false, a reply with error=false but a missing status falls
     * to the else branch and shows the server message as an error toast.
     */
    private void signIn() {
        showProgressDialog();

        StringRequest strRequest = new StringRequest(Request.Method.POST, URLs.EMPLOYER_SIGN_IN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Parsing json object response
                            boolean error = jsonObject.optBoolean("error");
                            int status = jsonObject.optInt("status_code");
                            Log.i(TAG, "key status : " + status);
                            /**
                             * check if error key's value is false and status code is 200
                             */
                            if ((error == false) && (status == Constants.SUCCESS_STATUS_CODE)) {

                                JSONObject dataObj = jsonObject.optJSONObject("data");

                                String token = dataObj.optString("token");
                                Log.i(TAG, "Token received");
                                String pic = dataObj.optString("profile_pic");
                                Log.i(TAG, "Profile Pic Url : " + pic);

                                // Both session values are written before the profile activity is
                                // started.
                                sessionManager.setLoginSession(Constants.OBNELIO_EMPLOYER_LOGIN_ID);

                                sessionManager.setUserToken(token);

                                // The fragment is not finished or removed here. The profile screen
                                // is started on top, and the toast still uses the attached host
                                // activity.
                                loadEmployerProfileActivity();
                                String msg = jsonObject.optString("message");
                                ObnelioUtil.displaySuccessToast(msg, getActivityNonNull());
                            } else {
                                hideProgressDialog();
                                Log.w(TAG, jsonObject.optString("message"));
                                String msg = jsonObject.optString("message");
                                ObnelioUtil.displayErrorToast(msg, getActivityNonNull());
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            ObnelioUtil.displayErrorToast("Connection Failed :" + e.getMessage(), getActivityNonNull());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (!isAdded()) return;
                        hideProgressDialog();
                        Log.e(TAG, "Error in Employer Login : " + error.getMessage());
                        ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), getActivityNonNull());

                    }
                }
        ) {

            // Read when Volley builds the body, using the values captured by the last Sign In
            // click.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("email", username);
                params.put("password", password);


                return params;
            }
        };

        // Adding String request to request queue
        MySingleton.getInstance(getActivityNonNull()).
                addToRequestQueue(strRequest);
    }

    private void loadEmployerProfileActivity() {
        Intent intent = new Intent(getActivityNonNull(), EmployerProfileActivity.class);
        startActivity(intent);
    }

    private void clickRegister() {
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObnelioUtil.createClickedAnimation(v);
                Intent i = new Intent(getActivityNonNull(), EmployerRegistration.class);
                startActivity(i);
            }
        });
    }

    /**
     * Checks run in order: empty username, then email format, then empty password. The first
     * failure sets an inline error, focuses that field and returns false. The username error is
     * cleared only when it passes both of its checks; a blank password then still blocks sign-in.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(username)) {
            etUsername.setError("Please enter username");
            etUsername.requestFocus();
            return false;
        } else if (!ObnelioUtil.isValidEmail(username)) {
            etUsername.setError("Please enter valid email address");
            etUsername.requestFocus();
            return false;
        } else {
            etUsername.setError(null);
        }

        if (TextUtils.isEmpty(password)) {
            etPassword.setError("Please enter password");
            etPassword.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Same pattern for the reset email: empty first, then format. No success branch clears the
     * error, but each new dialog inflates a fresh field.
     */
    private boolean validateEmailForResetPswd() {
        if (TextUtils.isEmpty(emailForResetPswrd)) {
            etEmailForResetPswrd.setError("Please enter Email address");
            etEmailForResetPswrd.requestFocus();
            return false;
        } else if (!ObnelioUtil.isValidEmail(emailForResetPswrd)) {
            etEmailForResetPswrd.setError("Please enter valid email address");
            etEmailForResetPswrd.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Creates one progress dialog lazily and reuses it for later sign-ins. setCancelable(false)
     * keeps the back key from dismissing it while a request runs.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivityNonNull());
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    /**
     * Does nothing when no progress dialog was ever created, for example if a callback runs before
     * showProgressDialog.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Throws instead of returning null, so a call made after the fragment detaches fails here rather
     * than in the caller. The network callbacks return early once the fragment is detached.
     */
    protected FragmentActivity getActivityNonNull() {
        if (!isAdded() || (super.getActivity() == null)) {
            throw new RuntimeException("null returned from getActivity()");
        }
        return super.getActivity();
    }
}
