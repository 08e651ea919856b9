/*
 * Shows the signed-in job seeker's profile screen. onCreate reads the login type and bearer token
 * from SessionManager, fetches the profile with an authorized Volley GET, and fills in the name,
 * email and circular picture from the reply. The parsed values are kept in fields so the row click
 * listeners can pass them as extras to the detail and basic info screens, which means those extras
 * stay null until a successful reply has arrived. Sign out is chosen by the stored login type,
 * confirmed in a custom dialog, clears the session and returns to MainActivity. Back and home both
 * lead to MainActivity.
 */
package com.obnelio.job.activity.jobSeeker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.obnelio.job.activity.ChangePasswordActivity;
import com.obnelio.job.activity.JobsActivity;
import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.model.SocialLoginUser;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.util.SessionManager;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds views, session values and the last parsed profile in fields, all filled on the main thread
 * by onCreate and the Volley listeners.
 */
public class JobSeekerProfileActivity extends AppCompatActivity {

    private TextView tvProfileFullName, tvEmail, tvSignOut;
    private ImageView ivProfilePic;
    private RelativeLayout rlFullProfileDetail, rlEducation, rlBasicInfo,
            rlWorkExp, rlSkills, rlTraining, rlLanguage, rlAppliedJob, rlChangePassword;
    /**
     * Selects the sign-out path in clickSignOut; it is read once in onCreate, so a change to the
     * session while this screen is open is not seen here.
     */
    private int loginId;
    private String email, position, skills;
    private GoogleSignInClient googleSignInClient;
    /**
     * name is set from the profile reply; userToken comes from the session and is sent as the
     * bearer header of the profile request.
     */
    private String name, userToken;

    /**
     * Filled only by a successful reply in setDataView and forwarded as extras by clickBasicInfo;
     * each stays null until then. profilePicUrl is also written back to the session.
     */
    private String phone, profilePicUrl, address, description, permanentAddress, gender,
            nationality, maritalStatus, citizenNo;
    private ProgressBar progressBar;
    /**
     * Kept in a field so onPause and onDestroy can dismiss it; googleSignOut and fbSignOut store
     * their dialog here.
     */
    private AlertDialog signOutDialog;

    /**
     * Tag for every Log call in this class, taken from the simple class name.
     */
    private static final String TAG = JobSeekerProfileActivity.class.getSimpleName();

    // User Session Manager Class
    SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before configureToolbar and the findViewById calls below, or each
        // lookup returns null.
        setContentView(R.layout.activity_job_seeker_profile);

        configureToolbar();

        // Session Manager
        sessionManager = new SessionManager(this);

        // initialize the components of profile
        tvProfileFullName = findViewById(R.id.tv_profile_job_seeker_full_name);
        tvEmail = findViewById(R.id.tv_profile_job_seeker_email);
        ivProfilePic = findViewById(R.id.iv_profile_job_seeker_profile_image);

        // Each row gets its listener from the click methods at the end of onCreate; an id missing
        // from the layout leaves a null here and that setOnClickListener call throws.
        rlFullProfileDetail = findViewById(R.id.rl_profile_job_seeker_full_profile_detail);
        rlEducation = findViewById(R.id.rl_profile_job_seeker_education);
        rlBasicInfo = findViewById(R.id.rl_profile_job_seeker_basic_info);
        rlWorkExp = findViewById(R.id.rl_profile_job_seeker_work_exp);
        rlSkills = findViewById(R.id.rl_profile_job_seeker_skill);
        rlTraining = findViewById(R.id.rl_profile_job_seeker_training);
        rlLanguage = findViewById(R.id.rl_profile_job_seeker_language);
        rlAppliedJob = findViewById(R.id.rl_profile_job_seeker_applied_job);
        rlChangePassword = findViewById(R.id.rl_profile_job_seeker_change_password);

        tvSignOut = findViewById(R.id.tv_job_seeker_profile_sign_out);

        progressBar = findViewById(R.id.job_seeker_profile_progress_bar);


        //set toolbar for the activity
        initToolbar();

        // googleSignOut signs out through this client. The options ask for the email and an ID
        // token for the web client id string resource.
        googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getResources().getString(R.string.web_client_id))
                .build());

        // Get login Id from the session and replace in loginId variable.
        loginId = sessionManager.getLoginId();

        // Read before checkInternetAndSetView because setDataView sends it as the bearer header.
        userToken = sessionManager.getObnelioUserToken();

        // The request runs in the background and Volley delivers its reply on the main thread
        // after onCreate returns. The profile is loaded only here, so it is not reloaded when the
        // screen resumes.
        checkInternetAndSetView();

        // on click of profile full detail, redirect the user to profile detail activity.
        clickFullProfileDetail();

        // on click of a basic info, redirect the user to basic info activity.
        clickBasicInfo();

        // on click of education, redirect the user to education activity.
        clickEducation();

        // on click of work exp, redirect the user to work exp activity.
        clickWorkExp();

        // on click of training, redirect the user to training activity.
        clickTraining();

        // on click of skills, redirect the user to skills activity.
        clickSkills();

        // on click of language, redirect the user to language activity.
        clickLanguage();

        // on click of applied job, redirect the user to the applied jobs list.
        clickAppliedJob();

        // on click of change password, redirect the user to change password activity.
        clickChangePassword();

        // on click of sign out, user will be signed out.
        clickSignOut();
    }


    /*
     * Click on Sign out of for all three types of session.
     * case 500: Facebook Login
     * case 501: Google Login
     * case 502: App's own Login
     **/
    private void clickSignOut() {

        tvSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A loginId other than the three constants matches no case, so tapping sign out
                // then does nothing.
                switch (loginId) {
                    case Constants.FB_LOGIN_ID:
                        fbSignOut();
                        break;
                    case Constants.GOOGLE_LOGIN_ID:
                        googleSignOut();
                        break;
                    case Constants.OBNELIO_JOB_SEEKER_LOGIN_ID:
                        obnelioLogOut();
                        break;
                }
            }
        });
    }

    // Click on full profile detail relative layout.
    private void clickFullProfileDetail() {
        rlFullProfileDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Full Profile Detail is clicked");
                Intent intent = new Intent(JobSeekerProfileActivity.this, JobSeekerProfileDetailActivity.class);
                // profilePicUrl is null until a reply sets it, so a tap before that sends a null
                // extra.
                intent.putExtra("profile_pic", profilePicUrl);
                startActivity(intent);
            }
        });
    }

    // Click on work experience relative layout.
    private void clickWorkExp() {

        rlWorkExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Work Experience is clicked");
                startActivity(new Intent(JobSeekerProfileActivity.this, JobSeekerWorkExpActivity.class));
            }
        });

    }

    // Click on Education relative layout.
    private void clickEducation() {

        rlEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Education is clicked");
                startActivity(new Intent(JobSeekerProfileActivity.this, JobSeekerEducationActivity.class));
            }
        });
    }

    // Click on basic info relative layout.
    private void clickBasicInfo() {

        rlBasicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Basic Info is clicked");
                Intent intent = new Intent(JobSeekerProfileActivity.this, JobSeekerBasicInfoActivity.class);
                // Every value comes from the last successful profile reply; tapped before it
                // arrives, when offline, or after a failed request, each extra is null.
                intent.putExtra("full_name", name);
                intent.putExtra("phone", phone);
                intent.putExtra("description", description);
                intent.putExtra("profile_pic", profilePicUrl);
                intent.putExtra("address", address);
                intent.putExtra("permanent_address", permanentAddress);
                intent.putExtra("gender", gender);
                intent.putExtra("marital_status", maritalStatus);
                intent.putExtra("nationality", nationality);
                intent.putExtra("id_no", citizenNo);
                intent.putExtra("email", email);
                startActivity(intent);
            }
        });
    }

    // Click on Training relative layout.
    private void clickTraining() {

        rlTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Training is clicked");
                startActivity(new Intent(JobSeekerProfileActivity.this, JobSeekerTrainingActivity.class));
            }
        });
    }

    // Click on skill relative layout.
    private void clickSkills() {
        rlSkills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Skills is clicked");
                startActivity(new Intent(JobSeekerProfileActivity.this, JobSeekerSkillActivity.class));
            }
        });
    }

    // Click on Language relative layout.
    private void clickLanguage() {
        rlLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Language is clicked");
                startActivity(new Intent(JobSeekerProfileActivity.this, JobSeekerLanguageActivity.class));
            }
        });
    }

    // Click Applied Job relative layout.
    private void clickAppliedJob() {

        rlAppliedJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Applied Job is clicked");
                Intent intent = new Intent(JobSeekerProfileActivity.this, JobsActivity.class);
                // JobsActivity is launched with the key_activity extra set to applied_job rather
                // than through a separate activity class.
                intent.putExtra("key_activity", "applied_job");
                startActivity(intent);
            }
        });
    }

    // Click on change password relative layout.
    private void clickChangePassword() {
        rlChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "Job Seeker: Change Password is clicked");
                startActivity(new Intent(JobSeekerProfileActivity.this, ChangePasswordActivity.class));
            }
        });
    }


    /**
     * checks the internet connection and loads the profile data if online, otherwise shows an error dialog.
     */
    private void checkInternetAndSetView() {
        // When offline no request is sent, so the header views keep their layout defaults and
        // every profile field stays null.
        if (ObnelioUtil.isOnline(JobSeekerProfileActivity.this)) {
            Log.i(TAG, "Internet is available");
            setDataView(userToken);
        } else {
            Log.e(TAG, "Internet not available");
            ObnelioUtil.displayInternetErrorDialog(JobSeekerProfileActivity.this);
        }
    }


    /**
     * set data view on the basis of the information retrieve by the API
     */
    private void setDataView(final String userToken) {

        // Shown before the request is queued and hidden at the start of both the success and the
        // error listener.
        progressBar.setVisibility(View.VISIBLE);

        // An empty JSON body is passed with the GET; the token travels only in the header built by
        // getHeaders.
        JSONObject object = new JSONObject();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, URLs.JOB_SEEKER_GET_PROFILE_URL, object, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        progressBar.setVisibility(View.GONE);

                        try {
                            // optBoolean and optInt give false and 0 for a missing key, so a reply
                            // without these keys falls to the else branch unless the success
                            // constant is 0.
                            boolean error = response.optBoolean("error");
                            int statusCode = response.optInt("status_code");
                            Log.i(TAG, "key status : " + statusCode);
                            if (!(error) && statusCode == Constants.SUCCESS_STATUS_CODE) {

                                // data is read as a string and parsed again. A missing key gives
                                // an empty string, the constructor throws JSONException, and the
                                // catch below only prints it, leaving the views unfilled with the
                                // progress bar already hidden.
                                JSONObject jsonDataObject = new JSONObject(response.optString("data"));

                                // optString returns an empty string for a missing key, so after a
                                // successful reply these fields are empty strings rather than
                                // null.
                                name = jsonDataObject.optString("name");
                                email = jsonDataObject.optString("email");
                                String profilePic = jsonDataObject.optString("profile_pic");
                                String socialProfilePic = jsonDataObject.optString("social_profile_pic");

                                // the base url alone means no uploaded picture, so fall back to the social one
                                if (!(profilePic.equals(Constants.OBNELIO_JOB_URL))) {
                                    // Example: a profile_pic that differs from the base URL is
                                    // used as is, while one equal to it with social_profile_pic
                                    // set falls through to the social URL. A missing profile_pic
                                    // is an empty string, which also differs from the base URL and
                                    // is taken here.
                                    profilePicUrl = profilePic;

                                } else if (!socialProfilePic.isEmpty()) {
                                    // If neither branch runs, profilePicUrl keeps its previous
                                    // value, null on the first load, and Glide then shows the
                                    // fallback drawable.
                                    profilePicUrl = socialProfilePic;
                                }

                                phone = jsonDataObject.optString("phone");
                                address = jsonDataObject.optString("address");
                                description = jsonDataObject.optString("description");
                                gender = jsonDataObject.optString("gender");
                                nationality = jsonDataObject.optString("nationality");
                                permanentAddress = jsonDataObject.optString("permanent_address");
                                maritalStatus = jsonDataObject.optString("marital_status");
                                citizenNo = jsonDataObject.optString("id_no");

                                tvProfileFullName.setText(name);
                                tvEmail.setText(email);

                                // set image using glide.
                                Glide.with(JobSeekerProfileActivity.this)
                                        .load(profilePicUrl)
                                        .apply(RequestOptions.circleCropTransform())
                                        .error(R.drawable.com_facebook_profile_picture_blank_square)
                                        .fallback(R.drawable.com_facebook_profile_picture_blank_square)
                                        .placeholder(R.drawable.loading)
                                        .into(ivProfilePic);

                                // store the profile pic url in the session.
                                sessionManager.setProfilePicUrl(profilePicUrl);

                            } else {
                                // Reached on an error flag or any other status code. The server
                                // message is logged and shown, and the stored fields keep their
                                // previous values.
                                Log.e(TAG, response.optString("message"));
                                ObnelioUtil.displayErrorToast(response.optString("message"), JobSeekerProfileActivity.this);
                            }
                        } catch (JSONException e) {
                            // Reached only when the data string fails to parse; the failure is
                            // printed and nothing is shown to the user.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // Volley calls this for network failures, timeouts and non-2xx replies;
                        // getMessage can be null, which then appears as the text null in the
                        // toast.
                        Log.e(TAG, "Error in Profile Activity : " + error.getMessage());
                        ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerProfileActivity.this);
                    }
                }) {
                    // Volley reads the headers when it sends, so every attempt carries the token
                    // passed to setDataView.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", "Bearer " + userToken);
                        return params;
                    }
                };

        // add request to request queue.
        MySingleton.getInstance(JobSeekerProfileActivity.this).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Display Social Data view after successful login.
     *
     * @param user
     */
    private void setSocialDataView(SocialLoginUser user) {

        // Same Glide setup as setDataView, but the values come straight from the SocialLoginUser,
        // and nothing is stored in fields or in the session.
        String socialName = user.getFullName();
        String socialEmail = user.getEmail();
        String socialUrl = user.getPhotoUrl();

        tvProfileFullName.setText(socialName);
        tvEmail.setText(socialEmail);

        // set the image
        Glide.with(JobSeekerProfileActivity.this)
                .load(socialUrl)
                .apply(RequestOptions.circleCropTransform())
                .error(R.drawable.com_facebook_profile_picture_blank_square)
                .fallback(R.drawable.com_facebook_profile_picture_blank_square)
                .placeholder(R.drawable.loading)
                .into(ivProfilePic);
    }


    /**
     * google sign out.
     */
    private void googleSignOut() {
        // Each call builds a new dialog and replaces the field, so onPause and onDestroy dismiss
        // the latest one.
        signOutDialog = new AlertDialog.Builder(JobSeekerProfileActivity.this).create();
        View dialogView = LayoutInflater.from(JobSeekerProfileActivity.this).inflate(R.layout.custom_sign_out_alert_dialog, null);

        final Button signOutBtn = dialogView.findViewById(R.id.btn_sign_out_alert_dialog);
        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel_sign_out_alert_dialog);

        signOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Session clearing and navigation wait for the sign-out task. onComplete runs on
                // both success and failure and the result is not read, so the local session is
                // cleared either way.
                googleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.i(TAG, "Google : Signed Out Successfully");
                        signOutDialog.dismiss();
                        sessionManager.clearSession();
                        ObnelioUtil.displaySuccessToast("User Signed Out Successfully", JobSeekerProfileActivity.this);
                        loadMainActivity();
                    }
                });
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Sign Out Cancelled");
                signOutDialog.dismiss();
            }
        });

        signOutDialog.setView(dialogView);
        signOutDialog.show();
    }


    /**
     * Facebook sign out.
     */
    private void fbSignOut() {

        Log.i(TAG, "FB : Signed Out Successfully");
        // Same custom layout and cancel behaviour as googleSignOut; the dialog is stored in the
        // field for onPause and onDestroy.
        signOutDialog = new AlertDialog.Builder(JobSeekerProfileActivity.this).create();
        View dialogView = LayoutInflater.from(JobSeekerProfileActivity.this).inflate(R.layout.custom_sign_out_alert_dialog, null);

        final Button signOutBtn = dialogView.findViewById(R.id.btn_sign_out_alert_dialog);
        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel_sign_out_alert_dialog);

        signOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The graph request deletes the app permissions of the current user id, and
                // LoginManager.logOut runs only in its callback.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                String userId = accessToken.getUserId();
                String graphPath = "/" + userId + "/permissions/";
                GraphRequest delPermRequest = new GraphRequest(accessToken, graphPath, null, HttpMethod.DELETE,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                LoginManager.getInstance().logOut();
                            }
                        });
                // executeAsync returns at once, so the dialog closes, the session is cleared and
                // MainActivity starts without waiting for the graph callback.
                delPermRequest.executeAsync();
                signOutDialog.dismiss();
                sessionManager.clearSession();
                ObnelioUtil.displaySuccessToast("User Signed Out Successfully", JobSeekerProfileActivity.this);
                loadMainActivity();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Sign Out Cancelled");
                signOutDialog.dismiss();
            }
        });
        signOutDialog.setView(dialogView);
        signOutDialog.show();
    }

    /**
     * App's own login sign out.
     */
    private void obnelioLogOut() {

        // Only the local session holds this login, so confirming clears it without any network
        // call. The dialog lives in this local variable, which both listeners below capture.
        AlertDialog signOutDialog = new AlertDialog.Builder(JobSeekerProfileActivity.this).create();
        View dialogView = LayoutInflater.from(JobSeekerProfileActivity.this).inflate(R.layout.custom_sign_out_alert_dialog, null);

        Button signOutBtn = dialogView.findViewById(R.id.btn_sign_out_alert_dialog);
        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel_sign_out_alert_dialog);

        signOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sessionManager.clearSession();
                signOutDialog.dismiss();
                ObnelioUtil.displaySuccessToast("User Signed Out Successfully", JobSeekerProfileActivity.this);
                loadMainActivity();

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "Sign Out Cancelled");
                signOutDialog.dismiss();
            }
        });
        signOutDialog.setView(dialogView);
        signOutDialog.show();
    }

    /**
     * Toolbar.
     */
    private void configureToolbar() {

        Log.i(TAG, "Configuring Toolbar");
        Toolbar toolbar = findViewById(R.id.job_seeker_profile_activity_toolbar);
        // Title and white text are set before the toolbar becomes the support action bar; the home
        // flags show the up arrow, whose taps reach onOptionsItemSelected as android.R.id.home.
        toolbar.setTitle("Profile");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the flags are set only when an action bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    // redirect user to the main activity.
    private void loadMainActivity() {

        Intent intent = new Intent(JobSeekerProfileActivity.this, MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it, this
        // screen included, are finished, so back from MainActivity does not return to the
        // signed-out profile.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // configure action bar.
    private void initToolbar() {

        // Finds the same toolbar and installs it again with the same home flags; onCreate calls
        // this after configureToolbar.
        Toolbar toolbar = findViewById(R.id.job_seeker_profile_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    // navigate toolbar back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up starts MainActivity with no flags and leaves this screen in the back stack, unlike
        // onBackPressed, which finishes it.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(JobSeekerProfileActivity.this, MainActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // on back pressed
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; MainActivity is started and this activity is finished
        // instead.
        startActivity(new Intent(JobSeekerProfileActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A dialog still showing when the activity's window goes away leaks that window.
        // Dismissing here closes it as soon as the screen is left, and the null check covers the
        // case where no dialog was ever stored.
        if (signOutDialog != null) {
            signOutDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Repeats the dismissal for the case where the activity is destroyed; dismiss on a dialog
        // that is no longer showing does nothing.
        if (signOutDialog != null) {
            signOutDialog.dismiss();
        }
    }
}
