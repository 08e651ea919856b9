/*
 * Shows the signed-in employer's profile summary and links to the related screens. On creation it
 * binds the views, reads the user token from the session and, if the connectivity check passes,
 * sends one authorized GET request. That request's response fills the profile fields, the name and
 * email labels and the circular picture, and stores the picture URL in the session. Those fields
 * are shared with the click handlers, which copy them into intent extras for the basic-info and
 * detail screens, so before a successful response those screens get null strings and a job count
 * of 0. Sign-out clears the session behind a confirmation dialog, and back and up both open
 * MainActivity.
 */
package com.obnelio.job.activity.employer;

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
import com.bumptech.glide.request.RequestOptions;
import com.obnelio.job.activity.ChangePasswordActivity;
import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.util.SessionManager;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployerProfileActivity extends AppCompatActivity {

    private static final String TAG = EmployerProfileActivity.class.getSimpleName();
    private TextView tvCompanyName,tvEmail,tvSignOut;
    private ImageView ivProfilePic;
    private RelativeLayout rlBasicInfo,rlChangePassword,rlJobPost,rlFullProfileDetail;
    private SessionManager sessionManager;

    private ProgressBar progressBar;
    /**
     * The profile values are written only by the success branch of setProfileView and stay null
     * until then; the click handlers read whatever they hold at click time. userToken is read once
     * in onCreate and sent as the bearer credential.
     */
    private String companyName,email,phone,location,aboutCompany,companyType,website,regNo,profilePicUrl,userToken;
    /**
     * Number of entries in the response's jobs array, 0 until a successful response arrives.
     */
    private int noOfJobPosts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employer_profile);

        // Must come after setContentView, because the toolbar is looked up in the inflated layout.
        configureToolbar();


        sessionManager = new SessionManager(this);

        tvCompanyName = findViewById(R.id.tv_profile_employer_company_name);
        tvEmail = findViewById(R.id.tv_profile_employer_email);
        tvSignOut = findViewById(R.id.tv_employer_profile_sign_out);
        ivProfilePic = findViewById(R.id.iv_profile_employer_profile_image);
        rlFullProfileDetail = findViewById(R.id.rl_profile_employer_full_profile_detail);

        rlBasicInfo = findViewById(R.id.rl_profile_employer_basic_info);
        rlChangePassword = findViewById(R.id.rl_profile_employer_change_password);
        rlJobPost = findViewById(R.id.rl_profile_employer_job_post);

        progressBar = findViewById(R.id.employer_profile_progress_bar);



        // Assigned before setProfileView so the token is in place when Volley asks getHeaders for
        // the Authorization header.
        userToken = sessionManager.getObnelioUserToken();

        // When offline, no request is sent and the profile fields stay null, but the listeners
        // below are still attached.
        if (ObnelioUtil.isOnline(this)){
            Log.i(TAG,"Internet is available");
            setProfileView();
        }else {
            Log.e(TAG,"Internet not available");
            ObnelioUtil.displayInternetErrorDialog(EmployerProfileActivity.this);
        }


        // Listeners are attached whatever the network result, so taps work even while the request
        // is pending.
        clickBasicInfo();
        clickJobPost();
        clickChangePassword();
        clickFullProfileDetail();


        //sign out
        clickSignOut();



    }

    private void clickFullProfileDetail() {
        rlFullProfileDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"Full profile Detail is clicked");
                // These keys must match those read in
                // EmployerProfileDetailActivity.validateIntent; here aboutCompany goes under
                // "description", whereas the basic-info screen gets it under "about".
                Intent intent = new Intent(EmployerProfileActivity.this,EmployerProfileDetailActivity.class);

                intent.putExtra("email",email);
                intent.putExtra("company_name",companyName);
                intent.putExtra("phone",phone);
                intent.putExtra("description",aboutCompany);
                // Sent as an int extra; the detail screen reads it with a default of 0.
                intent.putExtra("no_of_job_posts",noOfJobPosts);
                intent.putExtra("location",location);
                intent.putExtra("company_type",companyType);
                intent.putExtra("website",website);
                intent.putExtra("registration_no",regNo);
                intent.putExtra("profile_pic",profilePicUrl);


                startActivity(intent);
            }
        });
    }

    private void clickBasicInfo() {
        rlBasicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"Employer Basic Info is clicked");
                Intent intent = new Intent(EmployerProfileActivity.this,EmployerBasicInfoActivity.class);

                // The same profile values as the detail screen except email and the job count,
                // with aboutCompany under the key "about".
                intent.putExtra("company_name",companyName);
                intent.putExtra("phone",phone);
                intent.putExtra("about",aboutCompany);
                intent.putExtra("location",location);
                intent.putExtra("company_type",companyType);
                intent.putExtra("website",website);
                intent.putExtra("registration_no",regNo);
                intent.putExtra("profile_pic",profilePicUrl);


                startActivity(intent);
            }
        });
    }

    private void clickJobPost() {
        rlJobPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"Employer: Job Post is clicked");
                startActivity(new Intent(EmployerProfileActivity.this,JobPostActivity.class));
            }
        });
    }

    private void clickChangePassword() {
        rlChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"Employer: Change Password is clicked");
                startActivity(new Intent(EmployerProfileActivity.this, ChangePasswordActivity.class));
            }
        });
    }

    private void setProfileView() {

        // Shown here and hidden again in both the success and the error listener.
        progressBar.setVisibility(View.VISIBLE);
        // An empty JSON object is passed as the request body argument of this GET.
        JSONObject jsonObject = new JSONObject();

        JsonObjectRequest employerProfileJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLs.EMPLOYER_GET_PROFILE_URL,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response can arrive after the activity is destroyed; returning here keeps it
                // from touching views, and Glide refuses to start a load for a destroyed activity.
                if (isDestroyed()) return;

                progressBar.setVisibility(View.GONE);
                try {
                    // optBoolean and optInt give false and 0 for missing keys, so a response such
                    // as {"error":false} with no status_code fails the check and takes the else
                    // branch.
                    boolean error = response.optBoolean("error");
                    int statusCode = response.optInt("status_code");

                    Log.i(TAG,"key status : " + statusCode);
                    if (!error && statusCode==HttpURLConnection.HTTP_OK) {

                        // optString turns the "data" object into its JSON text, which is parsed
                        // again; a missing "data" gives "", which makes the constructor throw
                        // JSONException, caught below.
                        JSONObject data = new JSONObject(response.optString("data"));
                        // optString returns "" for a missing key and the text "null" for a JSON
                        // null, which is why the detail screen filters out "null".
                        companyName = data.optString("name");
                        email = data.optString("email");
                        profilePicUrl = data.optString("profile_pic");
                        phone = data.optString("phone");
                        location = data.optString("location");
                        aboutCompany = data.optString("about");
                        companyType = data.optString("company_type");
                        website = data.optString("website");
                        regNo = data.optString("registration_no");
                        // The job count is the number of entries in "jobs", for example three
                        // posted jobs give 3. A missing or null "jobs" gives 0.
                        JSONArray jsonArray = data.optJSONArray("jobs");
                        noOfJobPosts = jsonArray != null ? jsonArray.length() : 0;
                        Log.i(TAG,"No of Job Posts : " + noOfJobPosts);

                        tvCompanyName.setText(companyName);
                        tvEmail.setText(email);


                        // Circle-cropped; the placeholder shows while loading, the error drawable
                        // on a failed load and the fallback for a null model.
                        Glide.with(EmployerProfileActivity.this)
                                .load(profilePicUrl)
                                .apply(RequestOptions.circleCropTransform())
                                .error(R.drawable.com_facebook_profile_picture_blank_square)
                                .fallback(R.drawable.com_facebook_profile_picture_blank_square)
                                .placeholder(R.drawable.loading)
                                .into(ivProfilePic);

                        // Written on every successful response, even when the URL is empty.
                        sessionManager.setProfilePicUrl(profilePicUrl);

                    }else{
                        // The server's message is logged and shown; optString gives "" when the
                        // response has none.
                        Log.e(TAG,response.optString("message"));
                        ObnelioUtil.displayErrorToast(response.optString("message"),EmployerProfileActivity.this);
                    }

                } catch (JSONException e) {
                    // A parse failure is only logged, and the progress bar is already hidden at
                    // this point.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley delivers network and HTTP failures here; a null error message is printed
                // as "null" in the toast text.
                progressBar.setVisibility(View.GONE);
                Log.e(TAG,"Error in Profile Activity : " +error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(),EmployerProfileActivity.this);

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> header = new HashMap<>();
                // Volley calls this while sending, so it uses the token assigned in onCreate.
                header.put("Authorization","Bearer "+userToken);

                return header;
            }
        };
        // Queued on the shared queue, with the result delivered asynchronously to the listeners
        // above.
        MySingleton.getInstance(this).addToRequestQueue(employerProfileJsonObjectRequest);
    }

    private void clickSignOut() {
        tvSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap, with the custom layout below as its whole
                // content.
                final AlertDialog alertDialog = new AlertDialog.Builder(EmployerProfileActivity.this).create();
                LayoutInflater inflater = LayoutInflater.from(EmployerProfileActivity.this);
                // The root is null because the dialog supplies the parent when setView attaches
                // this view.
                View dialogView = inflater.inflate(R.layout.custom_sign_out_alert_dialog, null);

                Button btnSignOut = dialogView.findViewById(R.id.btn_sign_out_alert_dialog);
                Button btnCancel = dialogView.findViewById(R.id.btn_cancel_sign_out_alert_dialog);



                btnSignOut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The session is cleared before navigating, so MainActivity starts without
                        // the stored session.
                        sessionManager.clearSession();
                        ObnelioUtil.displaySuccessToast("User Signed Out Successfully",EmployerProfileActivity.this);
                        loadMainActivity();

                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG,"Sign Out Cancelled");
                        alertDialog.dismiss();
                    }
                });

                alertDialog.setView(dialogView);
                alertDialog.show();

            }
        });
    }

    private void loadMainActivity() {
        Intent intent = new Intent(EmployerProfileActivity.this,MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, including
        // this one, before bringing it forward; otherwise a new instance starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }



    private void configureToolbar() {
        Log.i(TAG,"Configuring Toolbar");
        Toolbar toolbar = findViewById(R.id.employer_profile_activity_toolbar);
        toolbar.setTitle("Profile");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // The support action bar can be null, so the up-button setup is guarded.
        if (getSupportActionBar()!= null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up opens MainActivity but leaves this activity in the back stack, unlike onBackPressed.
        if (item.getItemId() == android.R.id.home){
            startActivity(new Intent(EmployerProfileActivity.this,MainActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
       // Back opens MainActivity and finishes this screen instead of popping the back stack.
       startActivity(new Intent(EmployerProfileActivity.this,MainActivity.class));
       finish();
    }
}
