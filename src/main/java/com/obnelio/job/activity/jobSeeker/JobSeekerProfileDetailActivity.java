/*
 * Shows one job seeker's full profile on an Android screen. onCreate binds the views, sets up the
 * toolbar and reads the picture URL from the launching intent. Only then does it fire an
 * authenticated GET for the profile, and only when the device is online. The response listener
 * parses the JSON into the activity's string fields and two model lists, then calls setView, which
 * reads those same fields to fill the text views, both recycler views and two image loads. Back
 * and the toolbar's home item both start JobSeekerProfileActivity.
 */
package com.obnelio.job.activity.jobSeeker;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obnelio.job.adapter.JobSeekerProfileDetailEducationAdapter;
import com.obnelio.job.adapter.JobSeekerProfileDetailWorkExpAdapter;
import com.obnelio.job.model.JobSeekerEducationModel;
import com.obnelio.job.model.JobSeekerWorkExpModel;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.util.SessionManager;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobSeekerProfileDetailActivity extends AppCompatActivity {

    /**
     * Log tag used by every log line in this class.
     */
    private static final String TAG = JobSeekerProfileDetailActivity.class.getSimpleName();
    /**
     * Created in onCreate before any request, because getHeaders reads the user token from it when
     * Volley builds the request.
     */
    SessionManager sessionManager;
    private ImageView ivProfilePic, ivProfilePicBg;
    private TextView tvNameForAppbar, tvName;
    private RecyclerView educationRecyclerView, workExpRecyclerView;
    private TextView tvPermanentAddressForAppBar;
    private TextView tvSkills;
    private TextView tvDesc;
    private TextView tvLanguage;
    private TextView tvContactNo;
    private TextView tvEmail;
    private TextView tvCurrAddress;
    private TextView tvPermanentAddress;
    private LinearLayout llEducation, llWorkExp;

    private JobSeekerEducationModel educationModel;
    /**
     * Filled row by row in the response handler, then handed unchanged to the education adapter in
     * setView, so it must be complete before setView runs.
     */
    private List<JobSeekerEducationModel> educationList = new ArrayList<>();
    private JobSeekerProfileDetailEducationAdapter educationAdapter;

    private JobSeekerWorkExpModel workExperienceModel;
    /**
     * Filled by the work experience loop and handed to its adapter in setView, in the same way as
     * the education list.
     */
    private List<JobSeekerWorkExpModel> workExperienceList = new ArrayList<>();
    private JobSeekerProfileDetailWorkExpAdapter workExperienceAdapter;

    /**
     * Profile values written by the response handler and read by setView; profilePicUrl is set
     * earlier, from the intent.
     */
    private String name, email, phone, currentAddress, permanentAddress, language, skill, description, profilePicUrl;
    /**
     * Scratch values for one education row, overwritten on each loop pass; only the model built
     * from them keeps a copy.
     */
    private String educationLevel,instituteName,faculty,instituteLocation,graduateDate,percentage;
    /**
     * Scratch values for one work experience row; jobTitle, jobPosition, jobCategory and duration
     * go into the model, startDate and endDate only feed duration.
     */
    private String jobTitle,jobPosition,jobCategory,companyName,companyLocation,currentlyWorking,startDate,endDate,duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_job_seeker_profile_detail);

        sessionManager = new SessionManager(JobSeekerProfileDetailActivity.this);

        tvNameForAppbar = findViewById(R.id.tv_job_seeker_profile_detail_job_seeker_name_app_bar);
        tvName = findViewById(R.id.tv_job_seeker_profile_detail_name);
        ivProfilePic = findViewById(R.id.iv_job_seeker_profile_detail_profile_pic);
        ivProfilePicBg = findViewById(R.id.iv_job_seeker_profile_detail_profile_Pic_bg);
        tvPermanentAddressForAppBar = findViewById(R.id.tv_job_seeker_profile_detail_content_permanent_address_app_bar);
        tvSkills = findViewById(R.id.tv_job_seeker_profile_detail_skills);
        tvDesc = findViewById(R.id.tv_job_seeker_profile_detail_description);
        tvLanguage = findViewById(R.id.tv_job_seeker_profile_detail_language);
        tvContactNo = findViewById(R.id.tv_job_seeker_profile_detail_phone_no);
        tvEmail = findViewById(R.id.tv_job_seeker_profile_detail_email);
        tvCurrAddress = findViewById(R.id.tv_job_seeker_profile_detail_content_current_address);
        tvPermanentAddress = findViewById(R.id.tv_job_seeker_profile_detail_content_permanent_address);

        educationRecyclerView = findViewById(R.id.rv_job_Seeker_profile_detail_education);
        workExpRecyclerView = findViewById(R.id.rv_job_Seeker_profile_detail_work_exp);

        llEducation = findViewById(R.id.ll_job_seeker_profile_detail_education);
        llWorkExp = findViewById(R.id.ll_job_seeker_profile_detail_work_exp);

        // Order matters: profilePicUrl is read from the intent before the request goes out, so it
        // is set by the time setView loads the images.
        initToolbar();
        getProfilePic();
        checkInternetAndGetInfo();

    }

    /**
     * Reads the "profile_pic" extra; with no extras at all, profilePicUrl stays null.
     */
    private void getProfilePic() {
        Intent receiverIntent = getIntent();
        if (receiverIntent.getExtras() != null) {
            Log.i(TAG, "Intent Extra String is not NULL");
            // getStringExtra also yields null when extras exist but lack this key; Glide then
            // shows the fallback drawable in both image views.
            profilePicUrl = receiverIntent.getStringExtra("profile_pic");
        } else {
            Log.w(TAG, "Intent Extra String is NULL");
        }
    }

    /**
     * Without a connection no request is made, so setView never runs and the views keep their
     * layout defaults behind the error dialog.
     */
    private void checkInternetAndGetInfo() {
        if (ObnelioUtil.isOnline(JobSeekerProfileDetailActivity.this)) {
            Log.i(TAG, "Internet is available");
            getProfileDetails();
        } else {
            Log.e(TAG, "Internet not available");
            ObnelioUtil.displayInternetErrorDialog(JobSeekerProfileDetailActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the profile screen as a new activity and finishes this one, instead of
        // just popping the back stack.
        startActivity(new Intent(JobSeekerProfileDetailActivity.this,JobSeekerProfileActivity.class));
        finish();
    }

    private void getProfileDetails() {
        Log.i(TAG, "Getting profile details of Job Seeker");

        // An empty JSON body goes with the GET request; the server identifies the user by the
        // bearer token only.
        JSONObject jsonObject = new JSONObject();

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, URLs.GET_JOB_SEEKER_PROFILE_DETAIL_URL,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An answer that comes after the screen is gone starts no image load for it.
                if (isDestroyed()) return;
                try {
                    // optBoolean gives false and optInt gives 0 when a key is missing, so success
                    // needs error false or absent and status_code exactly equal to
                    // SUCCESS_STATUS_CODE.
                    boolean error = response.optBoolean("error");
                    int statusCode = response.optInt("status_code");
                    Log.i(TAG, "key status : " + statusCode);
                    if (!error && statusCode == Constants.SUCCESS_STATUS_CODE) {

                        // "data" is read as text and parsed again; if it is missing, optString
                        // returns "" and the JSONObject constructor throws, which the catch below
                        // swallows, so nothing is shown.
                        JSONObject data = new JSONObject(response.optString("data"));

                        // On Android, optString returns "" for a missing key but the text "null"
                        // for a JSON null, which is why setView checks description and the
                        // addresses for "null".
                        name = data.optString("name");
                        email = data.optString("email");
                        phone = data.optString("phone");
                        currentAddress = data.optString("address");
                        description = data.optString("description");
                        permanentAddress = data.optString("permanent_address");

                        JSONArray educationArray = data.optJSONArray("educations");

                        // A missing or empty array hides the whole education section. The list
                        // stays empty, so its adapter renders no rows.
                        if (educationArray != null && educationArray.length() > 0) {

                            Log.i(TAG, "Data is available");

                            for (int i = 0; i < educationArray.length(); i++) {
                                JSONObject educationObject = educationArray.optJSONObject(i);

                                // The keys must match the server's field names exactly as written
                                // here; a mismatched key just yields "" rather than an error.
                                instituteName = educationObject.optString("institude_name");
                                faculty = educationObject.optString("faculty");
                                instituteLocation = educationObject.optString("location");
                                percentage = educationObject.optString("percentage");
                                graduateDate = educationObject.optString("graduate_date");
                                // The level is nested inside an "education_level" object; without
                                // that object the row gets an empty level.
                                if (educationObject.optJSONObject("education_level")!=null){
                                    JSONObject educationLevelObject = educationObject.optJSONObject("education_level");
                                    educationLevel = educationLevelObject.optString("level");
                                } else {
                                    educationLevel = "";
                                }
                                // Arguments go in the constructor's order: level, institute,
                                // faculty, location, percentage, then graduation date.
                                educationModel = new JobSeekerEducationModel(educationLevel,instituteName,faculty,instituteLocation,percentage,graduateDate);
                                educationList.add(educationModel);
                            }

                        } else {

                            Log.i(TAG, "Education Data is empty");

                            llEducation.setVisibility(View.GONE);

                        }

                        JSONArray workExperienceArray = data.optJSONArray("work_experiences");

                        // A missing or empty array hides the whole work experience section.
                        if (workExperienceArray != null && workExperienceArray.length() > 0) {

                            Log.i(TAG, "Data is available");

                            for (int i = 0; i < workExperienceArray.length(); i++) {
                                JSONObject workExperienceObject = workExperienceArray.optJSONObject(i);

                                // Only the exact string "yes" counts as current; any other value,
                                // including "" when the key is missing, builds the range from the
                                // two dates.
                                currentlyWorking = workExperienceObject.optString("currently_working");
                                startDate = workExperienceObject.optString("start_date");
                                endDate = workExperienceObject.optString("end_date");
                                if (currentlyWorking.equals("yes")){
                                    duration = "Currently Working";
                                } else {
                                    // For example, start "A" and end "B" give "A to B"; a missing
                                    // end date gives "A to ".
                                    duration = startDate + " to " + endDate;
                                }
                                companyName = workExperienceObject.optString("company_name");
                                companyLocation = workExperienceObject.optString("company_location");
                                jobTitle = workExperienceObject.optString("job_title");

                                // Position and category each come from a nested object and fall
                                // back to "" when that object is absent.
                                JSONObject jobPositionObject = workExperienceObject.optJSONObject("job_position");
                                if (jobPositionObject!=null){
                                    jobPosition = jobPositionObject.optString("position");
                                } else {
                                    jobPosition = "";
                                }

                                JSONObject categoryObject = workExperienceObject.optJSONObject("category");
                                if (categoryObject!=null){
                                    jobCategory = categoryObject.optString("name");
                                } else {
                                    jobCategory = "";
                                }

                                // The constructor takes company name, location, title, position,
                                // category and the derived duration, in that order.
                                workExperienceModel = new JobSeekerWorkExpModel(companyName,companyLocation,jobTitle,jobPosition,jobCategory,duration);
                                workExperienceList.add(workExperienceModel);
                            }

                        } else {

                            Log.i(TAG, "Work Experience Data is empty");

                            llWorkExp.setVisibility(View.GONE);

                        }

                        // Skill and language are each nested objects holding a string under the
                        // same name; a missing object gives "".
                        JSONObject skillsObject = data.optJSONObject("skill");
                        if (skillsObject!=null){
                            skill = skillsObject.optString("skill");
                        } else {
                            skill = "";
                        }

                        JSONObject languageObject = data.optJSONObject("language");
                        if (languageObject!=null){
                            language = languageObject.optString("language");
                        } else {
                            language = "";
                        }

                        // setView runs only on this success path, after both lists are complete;
                        // the error and parse-failure paths leave the screen unfilled.
                        setView();

                    } else {
                        Log.e(TAG, response.optString("message"));
                        // The server's own message is shown as the toast; if it is missing,
                        // optString supplies "".
                        ObnelioUtil.displayErrorToast(response.optString("message"), JobSeekerProfileDetailActivity.this);
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed to the log, so the user sees the empty
                    // profile with no message.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for network failures and HTTP error statuses; the toast text
                // includes the error's message as given.
                Log.e(TAG, "Error in Profile Details Activity : " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerProfileDetailActivity.this);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request sends the session token as a bearer Authorization header.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return headers;
            }

        };

        // Adding request to request queue
        MySingleton.getInstance(JobSeekerProfileDetailActivity.this).addToRequestQueue(req);

    }

    /**
     * Fills the screen from the parsed fields; it expects the list fields to be complete, since
     * both adapters are given those lists as they stand at this call.
     */
    private void setView() {

        // Each recycler view needs its own layout manager, because a layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager workExpLayoutManager = new LinearLayoutManager(JobSeekerProfileDetailActivity.this, RecyclerView.VERTICAL, false);
        workExpRecyclerView.setLayoutManager(workExpLayoutManager);
        LinearLayoutManager educationLayoutManager = new LinearLayoutManager(JobSeekerProfileDetailActivity.this, RecyclerView.VERTICAL, false);
        educationRecyclerView.setLayoutManager(educationLayoutManager);
        educationAdapter = new JobSeekerProfileDetailEducationAdapter(JobSeekerProfileDetailActivity.this,educationList);
        // The divider is added as a new decoration on each call, before the adapter is attached.
        ObnelioUtil.addItemDividerInRv(educationRecyclerView, JobSeekerProfileDetailActivity.this);
        educationRecyclerView.setAdapter(educationAdapter);
        workExperienceAdapter = new JobSeekerProfileDetailWorkExpAdapter(JobSeekerProfileDetailActivity.this,workExperienceList);
        ObnelioUtil.addItemDividerInRv(workExpRecyclerView, JobSeekerProfileDetailActivity.this);
        workExpRecyclerView.setAdapter(workExperienceAdapter);

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar_job_seeker_profile_detail);
        // The collapsing toolbar shows the name as its title while the separate app bar TextView
        // also shows it.
        collapsingToolbar.setTitle(name);

        tvNameForAppbar.setText(name);

        tvName.setText(name);

        // The same URL feeds two Glide loads: a circle-cropped avatar here and an uncropped
        // background below. The placeholder shows while loading, the error image on failure, and
        // the fallback when the URL is null.
        Glide.with(JobSeekerProfileDetailActivity.this)
                .load(profilePicUrl)
                .apply(RequestOptions.circleCropTransform())
                .error(R.drawable.com_facebook_profile_picture_blank_square)
                .fallback(R.drawable.com_facebook_profile_picture_blank_square)
                .placeholder(R.drawable.loading)
                .into(ivProfilePic);

        // No crop transform here, so the background image keeps its own shape.
        Glide.with(JobSeekerProfileDetailActivity.this)
                .load(profilePicUrl)
                .error(R.drawable.com_facebook_profile_picture_blank_square)
                .fallback(R.drawable.com_facebook_profile_picture_blank_square)
                .placeholder(R.drawable.loading)
                .into(ivProfilePicBg);

        // The app bar copy of the permanent address is set as parsed, before the "null" check used
        // for the content view below.
        tvPermanentAddressForAppBar.setText(permanentAddress);

        tvSkills.setText(skill);

        // Blank text and the literal "null" that optString returns for a JSON null both end up as
        // an empty view.
        if (!TextUtils.isEmpty(description) && !description.equals("null")) {
            tvDesc.setText(description);
        }else {
            tvDesc.setText("");
        }

        tvLanguage.setText(language);

        tvContactNo.setText(phone);

        tvEmail.setText(email);

        // The current address gets the same blank-or-"null" check as the description.
        if (!TextUtils.isEmpty(currentAddress) && !currentAddress.equals("null")) {
            tvCurrAddress.setText(currentAddress);
        }else {
            tvCurrAddress.setText("");
        }

        // The permanent address content view gets the same check; only the app bar copy above
        // shows the raw value.
        if (!TextUtils.isEmpty(permanentAddress) && !permanentAddress.equals("null")) {
            tvPermanentAddress.setText(permanentAddress);
        }else {
            tvPermanentAddress.setText("");
        }

    }

    /**
     * Makes the layout toolbar the action bar and turns on its up arrow, which
     * onOptionsItemSelected handles as android.R.id.home.
     */
    private void initToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar_job_seeker_profile_detail);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home opens the profile screen and consumes the event, but unlike onBackPressed it does
        // not finish this activity.
        if (id == android.R.id.home){
            startActivity(new Intent(JobSeekerProfileDetailActivity.this,JobSeekerProfileActivity.class));
            return true;
        }
        // Any other menu item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
