/*
 * Runs the job seeker sign-in screen, with four ways in: email and password, Facebook, Google, and
 * a forgot-password popup. The email and Facebook flows, and the Google flow once its result
 * reaches onActivityResult, each end in a Volley POST queued through MySingleton. Each listener
 * re-checks isAdded() before touching the UI. A successful login reply stores a login-type id and
 * token in SessionManager, then starts JobSeekerProfileActivity. Facebook and Google share the
 * userId, email and fullName fields and both end in postSocialDataToServer, told apart only by the
 * provider name and login id they pass.
 */
package com.obnelio.job.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerRegistration;
import com.obnelio.job.model.SocialLoginUser;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.util.SessionManager;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no login state of its own across recreation; every field is rebuilt in onCreateView or
 * filled in by click handlers and network callbacks.
 */
public class JobSeekerLoginFragment extends Fragment {

    /**
     * Root of the inflated login layout, kept so the view lookups in onCreateView can reach the
     * form widgets.
     */
    View view;

    /**
     * Log tag taken from the class name, shared by every log line here except one debug line in
     * postSocialDataToServer.
     */
    private static final String TAG = JobSeekerLoginFragment.class.getSimpleName();

    private TextInputEditText etUsername;
    private TextInputEditText etPassword;
    private TextView tvForgotPassword;
    private Button fbLoginButton;
    private Button googleSignInButton;
    private Button btnRegister;
    private Button btnSignIn;

    /**
     * Last Facebook token from a successful LoginResult; it is written in onSuccess and then
     * passed straight to getFBUserProfile.
     */
    private AccessToken accessToken;
    /**
     * Created in fbSignIn during onCreateView; onActivityResult calls it on every result, so it
     * must exist before any activity result is delivered.
     */
    private CallbackManager callbackManager;
    /**
     * Most recent social profile built by the Facebook or Google path, handed to
     * postSocialDataToServer, whose getParams reads it.
     */
    private SocialLoginUser socialLoginUser;
    private GoogleSignInClient googleSignInClient;

    /**
     * Captured from the form on each sign-in click and read later by the login request's
     * getParams, so the body uses the values present at click time.
     */
    private String username;
    private String password;
    /**
     * Shared by the Facebook and Google paths; each successful profile fetch overwrites these with
     * the latest provider's values.
     */
    private String userId;
    private String email;
    private String fullName;
    private String profilePicUrl;
    /**
     * Google photo URL after size rewriting, or an empty string when the account has no photo.
     */
    String highQualityPicUrl;

    /**
     * Created lazily on first showProgressDialog and reused afterwards, so show and hide calls
     * refer to one dialog.
     */
    private ProgressDialog mProgressDialog;

    //Forgot Password
    private AlertDialog forgotPasswordDialog;
    /**
     * These dialog widgets are reassigned every time the forgot-password popup opens, so they
     * always point into the most recently shown popup.
     */
    private Button btnReset;
    private Button btnOk;
    private TextView tvEmailTitle;
    private EditText etEmailForResetPswrd;
    private String emailForResetPswrd;

    private TextView tvResetPswrdMsg;
    private ProgressBar mProgressBar;
    private RelativeLayout rl;

    /**
     * Stores the login type and token after a successful email or social login.
     */
    SessionManager sessionManager;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public JobSeekerLoginFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the form, looks up its widgets and attaches every click handler; no network work
     * starts until the user taps something.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_job_seeker_login, container, false);

        // Built here so it exists before any login response can arrive and write the session.
        sessionManager = new SessionManager(getActivityNonNull());

        etUsername = view.findViewById(R.id.et_username_job_seeker_login_form);
        etPassword = view.findViewById(R.id.et_password_job_seeker_login_form);
        tvForgotPassword = view.findViewById(R.id.tv_forgot_password_job_seeker_login_form);
        fbLoginButton = view.findViewById(R.id.btn_fb_login_login_form);
        googleSignInButton = view.findViewById(R.id.btn_google_login_login_form);
        btnRegister = view.findViewById(R.id.btn_register_job_seeker_login_form);
        btnSignIn = view.findViewById(R.id.btn_sign_in_job_seeker_login_form);

        // Each helper only registers listeners, except fbSignIn and googleSignIn, which also
        // create the Facebook callback manager and the Google client; they must run after the
        // findViewById calls above.
        clickSignIn();

        fbSignIn();

        googleSignIn();

        clickRegister();

        clickForgotPassword();

        return view;
    }

    /**
     * Each tap on the forgot-password text builds a fresh AlertDialog from a custom layout and
     * rebinds the dialog fields to its widgets.
     */
    private void clickForgotPassword() {
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPasswordDialog = new AlertDialog.Builder(getActivityNonNull()).create();
                LayoutInflater inflater = LayoutInflater.from(getActivityNonNull());
                // Inflated with no parent because the AlertDialog supplies its own container when
                // setView is called.
                final View view = inflater.inflate(R.layout.custom_forgot_password_input_dialog, null);

                btnReset = view.findViewById(R.id.btn_reset_forgot_password_alert_dialog);
                btnOk = view.findViewById(R.id.btn_ok_forgot_password_alert_dialog);
                tvEmailTitle = view.findViewById(R.id.tv_email_id_title_forgot_password_alert_dialog);
                tvResetPswrdMsg = view.findViewById(R.id.tv_reset_password_msg);
                mProgressBar = view.findViewById(R.id.reset_psswrd_progress_bar);
                rl = view.findViewById(R.id.rl);

                btnReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The email field is looked up on each Reset tap and stored in a field,
                        // because validateEmailForResetPswd and setViewForSuccessfulReset both
                        // read it.
                        etEmailForResetPswrd = view.findViewById(R.id.et_email_forgot_pswrd_alert_dialog);
                        emailForResetPswrd = etEmailForResetPswrd.getText().toString().trim();
                        Log.i(TAG, "Email Id for Reset Password : " + emailForResetPswrd);
                        // Invalid input only sets an error on the edit text; no request is sent
                        // and the popup stays as it is.
                        boolean isValidEmails = validateEmailForResetPswd();
                        if (isValidEmails) {
                            // When offline, the error is written into the popup through
                            // setViewForErrorReset instead of a separate dialog.
                            if (ObnelioUtil.isOnline(getActivityNonNull())) {
                                Log.i(TAG, "Internet is available");
                                resetPassword(emailForResetPswrd);
                            } else {
                                //No Internet
                                Log.e(TAG, "Internet not available");
                                //Show Message on the same popup window
                                setViewForErrorReset(getResources().getString(R.string.connect_internet_msg));
                            }
                        } else {
                            Log.i(TAG, "Forgot Password : Inputs are invalid");
                        }
                    }

                });
                // The custom view must be set before show() for the popup to display it.
                forgotPasswordDialog.setView(view);
                forgotPasswordDialog.show();
            }
        });

    }

    /**
     * Sends the reset email request; the progress bar shown here is hidden again in both the
     * success and the error listener.
     */
    private void resetPassword(final String emailForResetPswd) {

        mProgressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.RESET_JOB_SEEKER_PASSWORD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Callbacks can arrive after the fragment is detached; getResources and
                        // getActivityNonNull would then fail, so the response is dropped.
                        if (!isAdded()) return;

                        mProgressBar.setVisibility(View.GONE);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The message is only logged; any reply that parses as JSON is shown
                            // as a successful reset, whatever its content.
                            String message = jsonObject.optString("message");
                            Log.i(TAG, "Message : " + message);

                            setViewForSuccessfulReset();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;

                        mProgressBar.setVisibility(View.GONE);

                        Log.e(TAG, "Error in Resetting Password : " + error.getMessage());
                        // networkResponse is null when no HTTP reply arrived, for example on a
                        // timeout; then the popup shows nothing beyond hiding the bar.
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {

                            // The body is decoded with the platform default charset before
                            // parsing.
                            String errorMsg = new String(response.data);
                            try {
                                JSONObject jsonObject = new JSONObject(errorMsg);
                                // The error text is shown only when the JSON body has an "error"
                                // key; its value is logged, and the user sees a fixed string
                                // resource instead.
                                if (jsonObject.has("error")) {
                                    String errorLog = jsonObject.getString("error");
                                    Log.e(TAG, "Error in Resetting password : " + errorLog);

                                    // Show Error Message in the popup window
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
                Map<String, String> params = new HashMap<>();
                params.put("email", emailForResetPswd);
                return params;
            }
        };

        // Queued on the app-wide request queue held by MySingleton, so the request is not tied to
        // this fragment's lifetime.
        MySingleton.getInstance(getActivityNonNull()).addToRequestQueue(stringRequest);
    }

    /**
     * Shows the message in the popup and hides the email title and the rl container, leaving the
     * Reset button visible.
     */
    private void setViewForErrorReset(String message) {
        // Show Error Message in the popup window
        tvResetPswrdMsg.setVisibility(View.VISIBLE);
        tvResetPswrdMsg.setText(message);
        tvResetPswrdMsg.setBackgroundResource(R.drawable.custom_error_reset_pswrd_text_view_bg);
        tvEmailTitle.setVisibility(View.GONE);
        rl.setVisibility(View.GONE);
    }

    /**
     * Switches the popup to a confirmation state: only the success message and the Ok button stay
     * visible, and Ok dismisses the dialog.
     */
    private void setViewForSuccessfulReset() {
        //Update the view of the popup window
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

    /**
     * Opens JobSeekerRegistration after playing the click animation on the button.
     */
    private void clickRegister() {
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObnelioUtil.createClickedAnimation(v);
                // Uses getActivity() directly; a click can only arrive while the view is attached.
                Intent intent = new Intent(getActivity(), JobSeekerRegistration.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads and trims both fields on each tap, validates them, checks connectivity, and only then
     * starts obnelioLogin.
     */
    private void clickSignIn() {
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requireNonNull throws if the edit text returns a null Editable instead of
                // letting a null reach validation.
                username = Objects.requireNonNull(etUsername.getText()).toString().trim();
                password = Objects.requireNonNull(etPassword.getText()).toString().trim();
                boolean isValid = validateInputs();
                if (isValid) {
                    if (ObnelioUtil.isOnline(getActivityNonNull())) {
                        Log.i(TAG, "Internet is available");
                        obnelioLogin();
                    } else {
                        //No Internet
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
     * Checks run in order and stop at the first failure, which gets the error and focus. Example:
     * username "abc" passes the empty check but fails isValidEmail, so the password is not checked
     * yet.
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
        } else if (TextUtils.isEmpty(password)) {
            etPassword.setError("Please enter password");
            etPassword.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posts email and password; the progress dialog shown first is hidden in every listener path.
     */
    private void obnelioLogin() {

        showProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.JOB_SEEKER_SIGN_IN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;

                hideProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean defaults to false and optInt to 0, so a missing "status_code"
                    // counts as success only if Constants.SUCCESS_STATUS_CODE is itself 0.
                    boolean errorKeyword = jsonObject.optBoolean("error");
                    int statusCode = jsonObject.optInt("status_code");
                    Log.i(TAG, "key status : " + statusCode);
                    if (!errorKeyword && statusCode == Constants.SUCCESS_STATUS_CODE) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        // The token is read from the nested "data" object of the success reply.
                        String token = jsonObjectData.optString("token");
                        Log.i(TAG, "Token received");

                        //Save session
                        sessionManager.setLoginSession(Constants.OBNELIO_JOB_SEEKER_LOGIN_ID);
                        sessionManager.setUserToken(token);

                        loadJobSeekerProfileActivity();
                        // Shows the server's own message as the success toast.
                        ObnelioUtil.displaySuccessToast(jsonObject.optString("message"), getActivityNonNull());

                    } else {
                        hideProgressDialog();
                        Log.w(TAG, jsonObject.optString("message"));
                        // On a rejected login, the server's message is shown to the user.
                        ObnelioUtil.displayErrorToast(jsonObject.optString("message"), getActivityNonNull());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is reported as a connection failure that
                    // includes the parser's message.
                    ObnelioUtil.displayErrorToast("Connection Failed :" + e.getMessage(), getActivityNonNull());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                hideProgressDialog();
                Log.e(TAG, "Error in Job Seeker Login : "
                        + error.getMessage());
                // Volley errors, such as timeouts or HTTP error codes, end here and show the
                // error's message in a toast.
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), getActivityNonNull());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", username);
                params.put("password", password);
                return params;
            }
        };

        MySingleton.getInstance(getActivityNonNull()).addToRequestQueue(stringRequest);
    }

    /**
     * Creates the Facebook callback manager once per view creation and sets the button to start a
     * login asking for email and public profile permissions.
     */
    private void fbSignIn() {
        //Initialize the callback manager
        callbackManager = CallbackManager.Factory.create();

        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObnelioUtil.isOnline(getActivityNonNull())) {
                    LoginManager.getInstance().logInWithReadPermissions(getActivityNonNull(),
                            Arrays.asList("email", "public_profile"));
                } else {
                    // The early return skips callback registration when offline, so no login is
                    // started and no callback is added.
                    Log.e(TAG, "Internet not available");
                    ObnelioUtil.displayInternetErrorDialog(getActivityNonNull());
                    return;
                }

                // The callback is registered on each online click; results reach it only through
                // callbackManager.onActivityResult in this fragment.
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The token is stored and used at once to fetch the profile; the rest of
                        // the flow continues in getFBUserProfile.
                        accessToken = loginResult.getAccessToken();
                        getFBUserProfile(accessToken);
                        Log.i(TAG, "FB Logged in successfully");
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "FB Log in Cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.i(TAG, "FB Log in Error : " + exception.getMessage());
                        // Facebook login errors show a generic toast; cancellation is only logged.
                        ObnelioUtil.displayErrorToast("Error in Facebook Sign in", getActivityNonNull());
                    }
                });
            }
        });
    }

    /**
     * Fetches id, name and email for the signed-in Facebook user and, on success, forwards them to
     * the backend as a social login.
     */
    private void getFBUserProfile(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);
        GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the Graph call returned no user data, so the flow
                        // stops with an error toast.
                        if (object == null) {
                            ObnelioUtil.displayErrorToast("Error in Facebook Sign in", getActivityNonNull());
                            return;
                        }
                        // optString returns an empty string for absent fields; for example, email
                        // is "" when the user did not grant that permission, and it is sent as "".
                        userId = object.optString("id");
                        email = object.optString("email");
                        fullName = object.optString("name");
                        // The picture URL is built from the user id alone; for id "123", the path
                        // contains "/123/picture" followed by the fixed size parameters.
                        profilePicUrl = "https://graph.facebook.com/" + userId + "/picture?type=large&redirect=true&width=600&height=600";

                        Log.i(TAG, "FB KEY_ID : " + userId);
                        Log.i(TAG, "FB Name : " + fullName);
                        Log.i(TAG, "FB Email : " + email);
                        Log.i(TAG, "FB Photo URLs : " + profilePicUrl);

                        socialLoginUser = new SocialLoginUser("Facebook", userId, email, fullName, profilePicUrl);
                        postSocialDataToServer(socialLoginUser, Constants.FB_LOGIN_ID);
                    }
                });
        // Limits the Graph reply to the three fields read above.
        Bundle parameter = new Bundle();
        parameter.putString("fields", "id,name,email");
        request.setParameters(parameter);
        request.executeAsync();
    }

    /**
     * Builds a Google client asking for email and an ID token for the web client id string
     * resource, then wires the button to launch Google's sign-in screen.
     */
    private void googleSignIn() {
        //Create Default Sign in Option
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestIdToken(getResources().getString(R.string.web_client_id)).build();

        //Build a google sign in client
        googleSignInClient = GoogleSignIn.getClient(getActivityNonNull(), googleSignInOptions);

        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Google Sign in btn clicked");
                if (!ObnelioUtil.isOnline(getActivityNonNull())) {
                    Log.e(TAG, "Internet not available");
                    ObnelioUtil.displayInternetErrorDialog(getActivityNonNull());
                    return;
                }
                // The progress dialog is shown before leaving the screen and hidden again when the
                // result comes back in onActivityResult.
                showProgressDialog();
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // Started from the host activity with RC_GOOGLE_SIGN_IN; the flow continues only
                // when that result reaches this fragment's onActivityResult.
                getActivityNonNull().startActivityForResult(signInIntent, Constants.RC_GOOGLE_SIGN_IN);

            }
        });

    }

    /**
     * Every result goes to the Facebook callback manager first; only results with the Google
     * request code are then read as Google sign-in results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "On Activity Result is started");
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.RC_GOOGLE_SIGN_IN) {
            hideProgressDialog();
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }

    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which routes to
            // the error toast below.
            GoogleSignInAccount googleSignInAccount = completedTask.getResult(ApiException.class);
            hideProgressDialog();
            getGoogleUserProfile(googleSignInAccount);
        } catch (ApiException e) {
            Log.e(TAG, "signInResult:failed Message = " + e.getMessage() + " and code = " + e.getStatusCode());
            ObnelioUtil.displayErrorToast("Failed in Google Sign in", getActivityNonNull());
        }
    }

    /**
     * Copies the Google account's id, email and name into the shared fields and posts them as a
     * Google social login.
     */
    private void getGoogleUserProfile(GoogleSignInAccount account) {
        if (account != null) {
            userId = account.getId();
            email = account.getEmail();
            fullName = account.getDisplayName();

            Uri uri = account.getPhotoUrl();
            Log.i(TAG, "Google photo url : " + uri);
            if (uri != null) {
                // Rewrites the size segment in the photo URL; for example,
                // ".../photo/s96-c/pic.jpg" becomes ".../photo/s400-c/pic.jpg". URLs without
                // "s96-c" pass through unchanged.
                highQualityPicUrl = uri.toString().replace("s96-c", "s400-c");
                Log.i(TAG, "Google High quality photo url : " + highQualityPicUrl);
            } else {
                Log.w(TAG, "Photo URL is null");
                // An empty string keeps the "image" parameter non-null when the account has no
                // photo.
                highQualityPicUrl = "";
            }


            Log.i(TAG, "Google USER_ID : " + userId);
            Log.i(TAG, "Google Name : " + fullName);
            Log.i(TAG, "Google Email : " + email);
            Log.i(TAG, "Google Photo URLs : " + highQualityPicUrl);

            socialLoginUser = new SocialLoginUser("Google", userId, email, fullName, highQualityPicUrl);
            postSocialDataToServer(socialLoginUser, Constants.GOOGLE_LOGIN_ID);
        } else {
            Log.w(TAG, "Google sign in account is null");
        }


    }

    /**
     * Sends the provider profile to the backend. loginId is what gets stored as the session's
     * login type, so callers pass FB_LOGIN_ID or GOOGLE_LOGIN_ID to say which provider was used.
     */
    private void postSocialDataToServer(final SocialLoginUser socialLoginUser, final int loginId) {
        Log.i(TAG, "Posting Social Logged In data to Server");

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLs.POST_SOCIAL_DATA_TO_SERVER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                // Hides the progress dialog the Google flow may have left open. The Facebook flow
                // never shows one, so for it this hide does nothing.
                hideProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean errorKeyword = jsonObject.optBoolean("error");
                    int statusCode = jsonObject.optInt("status_code");
                    Log.i(TAG, "key status : " + statusCode);
                    // Uses the same success test as obnelioLogin: "error" must be false or absent,
                    // and status_code must equal SUCCESS_STATUS_CODE.
                    if (!errorKeyword && statusCode == Constants.SUCCESS_STATUS_CODE) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");

                        String token = jsonObjectData.optString("token");
                        Log.i(TAG, "Token received");

                        // This local hides the field of the same name; the returned picture URL is
                        // only logged.
                        String profilePicUrl = jsonObjectData.optString("social_profile_pic");
                        Log.i(TAG, "Profile Pic URL for Job Seeker Profile : " + profilePicUrl);

                        //Save session
                        sessionManager.setLoginSession(loginId);
                        sessionManager.setUserToken(token);

                        loadJobSeekerProfileActivity();
                        ObnelioUtil.displaySuccessToast(jsonObject.optString("message"), getActivityNonNull());

                    } else {
                        hideProgressDialog();
                        Log.w(TAG, jsonObject.optString("message"));
                        ObnelioUtil.displayErrorToast(jsonObject.optString("message"), getActivityNonNull());
                        Log.d("Social", jsonObject.optString("message"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ObnelioUtil.displayErrorToast("Connection Failed :" + e.getMessage(), getActivityNonNull());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                hideProgressDialog();
                Log.e(TAG, "Error in Job Seeker Social Login : "
                        + error.getMessage());
                // Volley failures are reported the same way as in obnelioLogin.
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), getActivityNonNull());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("provider", socialLoginUser.getProviderName());
                params.put("provider_id", socialLoginUser.getUserId());
                params.put("name", socialLoginUser.getFullName());
                params.put("email", socialLoginUser.getEmail());
                params.put("image", socialLoginUser.getPhotoUrl());
                return params;
            }
        };

        // Adding request to request queue
        MySingleton.getInstance(getActivityNonNull()).addToRequestQueue(stringRequest);
    }

    /**
     * Rejects an empty address first, then a malformed one; each failure sets the error on the
     * popup's edit text and focuses it.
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
        } else return true;
    }

    /**
     * Starts the profile screen on top of the current activity; this fragment and its activity are
     * not finished here.
     */
    private void loadJobSeekerProfileActivity() {
        Intent intent = new Intent(getActivityNonNull(), JobSeekerProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Throws instead of returning null when the fragment is not attached; network callbacks check
     * isAdded() first so they do not reach this throw.
     */
    protected FragmentActivity getActivityNonNull() {
        if (!isAdded() || super.getActivity() == null) {
            throw new RuntimeException("null returned from getActivity()");
        }
        return super.getActivity();
    }

    /**
     * Reuses one non-cancelable dialog, so the user cannot dismiss it while a request or the
     * Google screen is pending.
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
     * Does nothing if the dialog was never created, so error paths can call it freely.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Only defers to the superclass; no setup happens on start.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Only defers to the superclass; no state is refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dismisses an open forgot-password popup so its window is not left attached to a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        if (forgotPasswordDialog != null) {
            forgotPasswordDialog.dismiss();
        }
        super.onDestroy();
    }
}
