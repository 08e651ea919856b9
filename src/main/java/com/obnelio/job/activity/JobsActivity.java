/*
 * Shows a refreshable list of jobs fetched from the server; the "key_activity" intent extra
 * decides which list. onCreate binds the views, then validateIntent picks a title and either a
 * request URL or the applied-jobs flag. The posted first load and the pull-to-refresh listener
 * both go through checkInternetAndGetInfo. That routes to getAppliedJobs or getJobsInfo, whose
 * Volley callbacks parse each job into a JobModel, append it to the shared jobList and rebuild the
 * RecyclerView adapter over that list. A tapped row is looked up in the same jobList, and its
 * fields are sent as extras to JobDetailActivity.
 */
package com.obnelio.job.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnelio.job.adapter.JobsAdapter;
import com.obnelio.job.model.JobModel;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives row taps through JobsAdapter.OnItemClickListener. The sessionManager used by the
 * loaders and request headers is not declared here, so it comes from the BaseActivity hierarchy.
 */
public class JobsActivity extends BaseActivity implements JobsAdapter.OnItemClickListener {

    private static final String TAG = JobsActivity.class.getSimpleName();
    private TextView tvJobActivityMainTitle, tvEmptyJobs;
    /**
     * countryId and categoryId are set only by validateIntent to build url; id is scratch space
     * reused for each parsed job.
     */
    private int countryId, categoryId, id;
    private RecyclerView jobRecyclerView;
    /**
     * Owned by this activity and passed to every JobsAdapter built in setUpRecyclerView, so
     * clearing or appending here changes what onItemClicked indexes.
     */
    private List<JobModel> jobList = new ArrayList<>();
    private JobsAdapter jobsAdapter;
    private JobModel jobModel;
    /**
     * Endpoint for getJobsInfo, set once in validateIntent; it is not set in the applied-jobs
     * mode, which uses its own fixed URL.
     */
    private String url;
    /**
     * Per-job scratch fields: each parse loop overwrites them for every array element before
     * building a JobModel, so afterwards they hold only the last job parsed.
     */
    private String jobTitle, jobPicUrl, skills, jobPosition, experience, jobPosting, companyName, educationLevel, salary, description, deadline, vacancyNumber, country, jobLocation, views, jobCategory, companyPic, companyPhone, jobPostedOn;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set only by the "applied_job" mode; it decides which loader checkIsAppliedJobs calls.
     */
    private boolean isAppliedJobList = false;
    /**
     * Carried across loop iterations. getAppliedJobs sets it true for each entry, while
     * getJobsInfo recomputes it only when the user is logged in; otherwise the field's current
     * value goes into the JobModel.
     */
    private boolean isAlreadyApplied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs);
        jobRecyclerView = findViewById(R.id.rv_jobs_activity_jobs);
        tvJobActivityMainTitle = findViewById(R.id.tv_jobs_activity_main_title);
        tvEmptyJobs = findViewById(R.id.tv_empty_jobs_msg);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_jobs);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        // validateIntent must run before the first load is posted, because it sets the url and
        // isAppliedJobList that the loaders read.
        validateIntent();
        swipeRefreshOnStart();
        onClickSwipeRefresh();
    }

    private void onClickSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both loaders only append to jobList, so it is cleared first (and the adapter
                // told) to stop a refresh from duplicating every row.
                jobList.clear();
                if (jobsAdapter != null) jobsAdapter.notifyDataSetChanged();
                checkInternetAndGetInfo();
            }
        });
    }

    private void swipeRefreshOnStart() {
        // Posted to the layout's message queue so the first load, which calls setRefreshing(true),
        // runs once the view is attached rather than inside onCreate.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                checkInternetAndGetInfo();
            }
        });
    }

    private void checkInternetAndGetInfo() {
        if (ObnelioUtil.isOnline(this)) {
            checkIsAppliedJobs();
        } else {
            // A pull-to-refresh has already turned the spinner on, and no request will finish it,
            // so it is stopped here.
            swipeRefreshLayout.setRefreshing(false);
            Log.e(TAG, "Internet not available");
            ObnelioUtil.displayInternetErrorDialog(this);
        }
    }

    private void checkIsAppliedJobs() {
        if (isAppliedJobList) {
            getAppliedJobs();
        } else {
            getJobsInfo();
        }
    }

    private void validateIntent() {
        Intent intent = getIntent();
        String activityKey;
        // With no extras, neither url nor isAppliedJobList is set; the same holds for a
        // "key_activity" value that matches no case.
        if (intent.getExtras() != null) {
            Log.i(TAG, "Intent Extra String is not NULL");

            activityKey = intent.getStringExtra("key_activity");
            switch (activityKey) {
                case "premium_job":
                    Log.i(TAG, "Premium Jobs are shown");
                    tvJobActivityMainTitle.setText("Premium Jobs");
                    url = URLs.GET_PREMIUM_JOBS_URL;
                    break;
                case "latest_job":
                    Log.i(TAG, "Latest Jobs are shown");
                    tvJobActivityMainTitle.setText("Latest Jobs");
                    url = URLs.GET_LATEST_JOBS_URL;
                    break;
                case "country":
                    Log.i(TAG, "Jobs categorized by country name : " + intent.getStringExtra("country_name") + " are shown");
                    tvJobActivityMainTitle.setText(intent.getStringExtra("country_name"));
                    countryId = intent.getIntExtra("country_id", 0);
                    // Example: country_id 7 gives GET_JOBS_BY_COUNTRY_URL + "/7"; a missing extra
                    // falls back to 0 and gives "/0".
                    url = URLs.GET_JOBS_BY_COUNTRY_URL + "/" + countryId;
                    break;
                // Same endpoint as "country"; only the extra that supplies the title differs.
                case "country_pic":
                    Log.i(TAG, "Jobs categorized by country Pic : " + intent.getStringExtra("country_pic_name") + " are shown");
                    tvJobActivityMainTitle.setText(intent.getStringExtra("country_pic_name"));
                    countryId = intent.getIntExtra("country_id", 0);
                    url = URLs.GET_JOBS_BY_COUNTRY_URL + "/" + countryId;
                    break;
                case "category":
                    Log.i(TAG, "Jobs categorized by category name : " + intent.getStringExtra("category_name") + " are shown");
                    tvJobActivityMainTitle.setText(intent.getStringExtra("category_name"));
                    categoryId = intent.getIntExtra("category_id", 0);
                    url = URLs.GET_JOBS_BY_CATEGORY_URL + "/" + categoryId;
                    break;
                case "feature_job":
                    Log.i(TAG, "Feature Jobs are shown");
                    tvJobActivityMainTitle.setText("Feature Jobs");
                    // Shares the latest-jobs endpoint, so only the title differs from
                    // "latest_job".
                    url = URLs.GET_LATEST_JOBS_URL;
                    break;
                case "applied_job":
                    Log.i(TAG, "Applied Jobs are shown");
                    tvJobActivityMainTitle.setText("Applied Jobs");
                    // No url is set here; getAppliedJobs uses GET_APPLIED_JOBS_URL instead.
                    isAppliedJobList = true;
                    break;
                case "nepalJobs":
                    // Logs the country_name extra but shows a fixed title and uses a fixed Nepal
                    // endpoint.
                    Log.i(TAG, "Jobs categorized by country name : " + intent.getStringExtra("country_name") + " are shown");
                    tvJobActivityMainTitle.setText("Nepal");
                    url = URLs.GET_JOBS_IN_NEPAL_URL;
                    break;
            }
        } else {
            Log.i(TAG, "Intent Extra String is Null");
        }
    }

    private void getAppliedJobs() {
        Log.i(TAG, "Getting all Applied Jobs Info");
        // Set here too so a first load started by the posted runnable shows the spinner. Every
        // response and error path below turns it off again.
        swipeRefreshLayout.setRefreshing(true);
        JSONObject jsonBody = new JSONObject();
        // A GET with an empty JSONObject body; onResponse checks the fields in the returned body,
        // not just the HTTP status.
        JsonObjectRequest appliedJobRequest = new JsonObjectRequest(Request.Method.GET, URLs.GET_APPLIED_JOBS_URL, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean error = response.optBoolean("error");
                int status = response.optInt("status_code");
                Log.i(TAG, "key status : " + status);
                String message;
                JSONObject appliedObject;
                JSONObject jobObject;
                // Success needs both a false "error" flag and a "status_code" of 200 in the body.
                // optBoolean and optInt give false and 0 for missing keys, so a body without
                // status_code goes to the message branch. Example:
                // {"error":false,"status_code":200,"data":[...]} succeeds.
                if (!error && status == HttpsURLConnection.HTTP_OK) {
                    Log.i(TAG, "key status : SUCCESS");
                    // A successful body must carry a "data" array; a length of 0 shows the
                    // empty-jobs message instead of the list.
                    JSONArray dataArray = response.optJSONArray("data");
                    if (dataArray.length() > 0) {
                        Log.i(TAG, "Data is available");
                        tvEmptyJobs.setVisibility(View.GONE);

                        for (int i = 0; i < dataArray.length(); i++) {
                            appliedObject = dataArray.optJSONObject(i);
                            // Each applied entry wraps the job under "job", unlike the flat
                            // entries that getJobsInfo reads.
                            jobObject = appliedObject.optJSONObject("job");

                            id = jobObject.optInt("id");
                            jobTitle = jobObject.optString("title");
                            jobLocation = jobObject.optString("location");
                            salary = jobObject.optString("salary");
                            deadline = jobObject.optString("expired_at");
                            jobPicUrl = jobObject.optString("job_pic");
                            skills = jobObject.optString("skills");
                            experience = jobObject.optString("experience");
                            companyName = jobObject.optString("job_company");
                            description = jobObject.optString("description");
                            vacancyNumber = jobObject.optString("required_no_of_employees");
                            views = jobObject.optString("views");

                            // Each nested-object field below is reset to "" before the lookup, so
                            // a missing object gives an empty string rather than the previous
                            // job's value.
                            JSONObject categoryObject = jobObject.optJSONObject("category");
                            jobCategory = "";
                            if (categoryObject != null) {
                                jobCategory = categoryObject.optString("name");
                            }

                            JSONObject jobPositionObject = jobObject.optJSONObject("job_position");
                            jobPosition = "";
                            if (jobPositionObject != null) {
                                jobPosition = jobPositionObject.optString("position");
                            }

                            JSONObject educationLevelObject = jobObject.optJSONObject("education_level");
                            educationLevel = "";
                            if (educationLevelObject != null) {
                                educationLevel = educationLevelObject.optString("level");
                            }

                            JSONObject countryObject = jobObject.optJSONObject("country");
                            country = "";
                            if (countryObject != null) {
                                country = countryObject.optString("name");
                            }

                            JSONObject jobPostingObject = jobObject.optJSONObject("job_posting");
                            jobPosting = "";
                            if (jobPostingObject != null) {
                                jobPosting = jobPostingObject.optString("posting");
                            }

                            JSONObject companyObject = jobObject.optJSONObject("company");
                            companyPic = "";
                            companyPhone = "";
                            jobPostedOn = "";
                            if (companyObject != null) {
                                companyPic = companyObject.optString("profile_pic");
                                companyPhone = companyObject.optString("phone");
                                // created_at is read from the job, not the company, but only when
                                // a company object exists; otherwise jobPostedOn stays empty.
                                jobPostedOn = jobObject.optString("created_at");
                            }

                            // Every entry in this response is one of the current user's
                            // applications, so each row is marked applied.
                            isAlreadyApplied = true;

                            jobModel = new JobModel(id, jobTitle, jobPicUrl, skills, jobPosition, experience, jobPosting, companyName, educationLevel, salary, description, deadline, vacancyNumber, country, jobLocation, views, jobCategory, companyPic, companyPhone, jobPostedOn, isAlreadyApplied);
                            jobList.add(jobModel);
                        }
                        // Called once after the loop. It builds a fresh adapter over jobList,
                        // which still holds rows from earlier loads unless onRefresh cleared it.
                        setUpRecyclerView(jobList);
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        Log.i(TAG, "Data is empty");
                        tvEmptyJobs.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    message = response.optString("message");
                    Log.e(TAG, message);
                    swipeRefreshLayout.setRefreshing(false);
                    // A failure reported by the server shows the body's "message" to the user.
                    ObnelioUtil.displayErrorToast(message, JobsActivity.this);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or HTTP failures only stop the spinner and log; unlike the
                // server-message branch, no toast is shown.
                swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "Error in Getting Applied Jobs Info: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Volley asks for headers when it sends the request, so the token is read from the
                // session at send time.
                headers.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return headers;
            }
        };

        // Requests go through the shared queue from MySingleton. Volley delivers callbacks on the
        // main thread, so they can update views directly.
        MySingleton.getInstance(JobsActivity.this).addToRequestQueue(appliedJobRequest);
    }

    private void getJobsInfo() {
        Log.i(TAG, "Getting all Jobs Info");
        Log.i(TAG, "Url of Getting Jobs : " + url);
        swipeRefreshLayout.setRefreshing(true);
        JSONObject jsonBody = new JSONObject();

        // Same request pattern and success rule as getAppliedJobs, but sent to the url chosen in
        // validateIntent.
        JsonObjectRequest getJobsRequest = new JsonObjectRequest(Request.Method.GET, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean error = response.optBoolean("error");
                int status = response.optInt("status_code");
                Log.i(TAG, "key status : " + status);
                String message;
                JSONArray dataArray;
                JSONObject jobsObject;
                if (!error && status == HttpsURLConnection.HTTP_OK) {
                    Log.i(TAG, "key status : SUCCESS");
                    dataArray = response.optJSONArray("data");
                    if (dataArray.length() > 0) {
                        Log.i(TAG, "Data is available");
                        tvEmptyJobs.setVisibility(View.GONE);

                        for (int i = 0; i < dataArray.length(); i++) {
                            jobsObject = dataArray.optJSONObject(i);

                            id = jobsObject.optInt("id");
                            jobTitle = jobsObject.optString("title");
                            jobLocation = jobsObject.optString("location");
                            salary = jobsObject.optString("salary");
                            deadline = jobsObject.optString("expired_at");
                            jobPicUrl = jobsObject.optString("job_pic");
                            skills = jobsObject.optString("skills");
                            experience = jobsObject.optString("experience");
                            companyName = jobsObject.optString("job_company");
                            description = jobsObject.optString("description");
                            vacancyNumber = jobsObject.optString("required_no_of_employees");
                            views = jobsObject.optString("views");

                            // Unlike getAppliedJobs, only category has a null fallback here. Every
                            // job must include job_position, education_level, country,
                            // job_posting and company objects, because optJSONObject returns null
                            // for a missing key.
                            JSONObject categoryObject = jobsObject.optJSONObject("category");
                            jobCategory = categoryObject != null ? categoryObject.optString("name") : "";

                            JSONObject jobPositionObject = jobsObject.optJSONObject("job_position");
                            jobPosition = jobPositionObject.optString("position");

                            JSONObject educationLevelObject = jobsObject.optJSONObject("education_level");
                            educationLevel = educationLevelObject.optString("level");

                            JSONObject countryObject = jobsObject.optJSONObject("country");
                            country = countryObject.optString("name");

                            JSONObject jobPostingObject = jobsObject.optJSONObject("job_posting");
                            jobPosting = jobPostingObject.optString("posting");

                            JSONObject companyObject = jobsObject.optJSONObject("company");
                            companyPic = companyObject.optString("profile_pic");
                            companyPhone = companyObject.optString("phone");
                            jobPostedOn = jobsObject.optString("created_at");

                            // "appliedjob" is checked only for logged-in users. A non-empty array
                            // marks the job applied; an absent or empty one marks it not applied.
                            if (sessionManager.isLoggedIn()) {
                                JSONArray appliedJobArray = jobsObject.optJSONArray("appliedjob");
                                Log.i(TAG, "Applied Job Array Length : " + appliedJobArray);
                                isAlreadyApplied = appliedJobArray != null && appliedJobArray.length() > 0;
                            }

                            jobModel = new JobModel(id, jobTitle, jobPicUrl, skills, jobPosition, experience, jobPosting, companyName, educationLevel, salary, description, deadline, vacancyNumber, country, jobLocation, views, jobCategory, companyPic, companyPhone, jobPostedOn, isAlreadyApplied);
                            jobList.add(jobModel);
                        }
                        setUpRecyclerView(jobList);
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        Log.i(TAG, "Data is empty");
                        tvEmptyJobs.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    message = response.optString("message");
                    Log.e(TAG, message);
                    ObnelioUtil.displayErrorToast(message, JobsActivity.this);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "Error in Getting Jobs Info: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return headers;
            }
        };

        MySingleton.getInstance(JobsActivity.this).addToRequestQueue(getJobsRequest);
    }

    private void setUpRecyclerView(List<JobModel> jobList) {
        // Rebuilt on every successful load and handed the jobList field itself, so positions
        // reported to onItemClicked index that same list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        jobRecyclerView.setLayoutManager(layoutManager);
        jobsAdapter = new JobsAdapter(this, jobList);
        ObnelioUtil.addItemDividerInRv(jobRecyclerView, this);
        jobRecyclerView.setAdapter(jobsAdapter);

        // The listener is attached again each time because the previous adapter has just been
        // replaced.
        jobsAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called: MainActivity is started and this activity finished.
        Intent homeIntent = new Intent(this, MainActivity.class);
        startActivity(homeIntent);
        finish();
    }

    // Reloads the screen by restarting it with the same intent.
    @Override
    public void onRestart() {
        super.onRestart();
        // finish comes first so the current instance is torn down. The new instance reads the same
        // extras and so reloads the same kind of list.
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onItemClicked(int i) {
        Intent intent = new Intent(this, JobDetailActivity.class);
        // i is the tapped row's position, used directly as an index into jobList, the list the
        // adapter was given.
        JobModel job = jobList.get(i);

        intent.putExtra("id", job.getId());
        intent.putExtra("job_title", job.getJobTitle());
        intent.putExtra("location", job.getJobLocation());
        intent.putExtra("salary", job.getSalary());
        // Extra keys mostly follow the JSON names, with exceptions such as "deadline" (parsed from
        // expired_at), "job_category", "company_phone" and "company_pic".
        intent.putExtra("deadline", job.getDeadline());
        intent.putExtra("job_pic", job.getJobPicUrl());
        intent.putExtra("skills", job.getSkills());
        intent.putExtra("experience", job.getExperience());
        intent.putExtra("job_company", job.getCompanyName());
        intent.putExtra("description", job.getDescription());
        intent.putExtra("required_no_of_employees", job.getVacancyNumber());
        intent.putExtra("views", job.getViews());
        intent.putExtra("job_category", job.getJobCategory());
        intent.putExtra("job_position", job.getJobPosition());
        intent.putExtra("education_level", job.getEducationLevel());
        intent.putExtra("country", job.getCountry());
        intent.putExtra("job_posting", job.getJobPosting());
        intent.putExtra("company_phone", job.getCompanyPhone());
        intent.putExtra("company_pic", job.getCompanyPic());
        intent.putExtra("created_at", job.getJobPostedOn());
        // Tells the detail screen whether this job was already applied for, as worked out by
        // whichever loader built the row.
        intent.putExtra("is_already_applied", job.isAlreadyApplied());

        startActivity(intent);
    }
}
