/*
 * Lists the job seeker's work experience entries in a pull-to-refresh list and opens a shared
 * add/edit screen for them. A connectivity check on start and on each pull gates an authenticated
 * GET. Its rows, including nested category and job_position objects, are parsed into models that
 * are appended to workExperienceList, and a new adapter is built over that list. The refresh
 * handler clears the list before fetching, and item taps read models from it by position to fill
 * the edit screen's extras. Back and the toolbar home button both lead to the profile screen.
 */
package com.obnelio.job.activity.jobSeeker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnelio.job.adapter.JobSeekerWorkExpAdapter;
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
import org.json.JSONObject;

/**
 * Implements the adapter's click callback; each new adapter registers this activity so row taps
 * land in onItemClicked.
 */
public class JobSeekerWorkExpActivity extends AppCompatActivity implements JobSeekerWorkExpAdapter.OnItemClickListener {
    private static final String TAG = JobSeekerWorkExpActivity.class.getSimpleName();
    SessionManager sessionManager;
    private TextView tvEmptyWorkExpDataMsg, tvAddWorkExp;
    private RecyclerView workExpRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private JobSeekerWorkExpAdapter workExperienceAdapter;
    private JobSeekerWorkExpModel workExperienceModel;
    /**
     * Shared by reference with every adapter this screen creates. Only onRefresh empties it, so
     * each successful load appends to whatever it already holds.
     */
    private List<JobSeekerWorkExpModel> workExperienceList = new ArrayList<>();
    private int id;
    /**
     * Scratch holders rewritten for every row in the parse loop; duration is a derived display
     * string, not a field of the response.
     */
    private String duration, startDate, endDate, companyName, companyLocation, companyType, dutyAndResponsibility,
            currentlyWorking, jobTitle, jobCategory, jobPosition;
    /**
     * Ids taken from the nested category and job_position objects, kept next to their display
     * names so the edit screen receives both.
     */
    private int jobCategoryId, jobPositionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_seeker_work_exp);

        configureToolbar();

        sessionManager = new SessionManager(JobSeekerWorkExpActivity.this);

        tvEmptyWorkExpDataMsg = findViewById(R.id.tv_empty_work_exp_data_msg);
        workExpRecyclerView = findViewById(R.id.rv_job_seeker_work_exp);
        tvAddWorkExp = findViewById(R.id.tv_add_job_seeker_work_exp);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_work_exp);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        workExpRecyclerView.setLayoutManager(layoutManager);

        // The first fetch is posted and runs after the pull listener and the add button are wired
        // below.
        swipeRefreshOnStart();
        onClickSwipeRefresh();
        clickAddWorkExp();
    }

    private void onClickSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Responses append to workExperienceList, so without this clear each pull would
                // duplicate every row. The adapter is told, so no old row stays to be tapped.
                workExperienceList.clear();
                if (workExperienceAdapter != null) workExperienceAdapter.notifyDataSetChanged();
                checkInternetAndGetInfo();
            }
        });
    }

    private void swipeRefreshOnStart() {
        // Posting defers the first load until the refresh layout is attached, so
        // setRefreshing(true) in getWorkExpInfo can show its spinner.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                checkInternetAndGetInfo();
            }
        });
    }

    /**
     * Queues the request only when ObnelioUtil.isOnline reports a connection; otherwise no request
     * is made and a dialog is shown.
     */
    private void checkInternetAndGetInfo() {
        if (ObnelioUtil.isOnline(JobSeekerWorkExpActivity.this)) {
            Log.i(TAG, "Internet available");
            getWorkExpInfo();
        } else {
            Log.e(TAG, "Internet not available");
            // A pull has already turned the spinner on, and no response will arrive to turn it
            // off, so it is cleared here.
            swipeRefreshLayout.setRefreshing(false);
            ObnelioUtil.displayInternetErrorDialog(JobSeekerWorkExpActivity.this);
        }
    }

    private void clickAddWorkExp() {
        tvAddWorkExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addWorkExpIntent = new Intent(JobSeekerWorkExpActivity.this, JobSeekerAddEditWorkExpActivity.class);
                // Add mode passes only key_activity, so the shared add/edit screen opens with an
                // empty form.
                addWorkExpIntent.putExtra("key_activity", "Add");
                startActivity(addWorkExpIntent);
            }
        });
    }

    private void getWorkExpInfo() {
        // Covers the startup load, where no pull gesture has shown the spinner.
        swipeRefreshLayout.setRefreshing(true);

        // An empty JSON object goes in as the body of this GET request.
        JSONObject jsonParam = new JSONObject();
        JsonObjectRequest getWorkExpInfo = new JsonObjectRequest(Request.Method.GET, URLs.JOB_SEEKER_GET_WORK_EXP_URL, jsonParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // This handler has no try/catch; every read here uses opt methods, which
                        // return defaults such as false, 0 or an empty string for missing keys
                        // instead of throwing.
                        boolean errorKey = response.optBoolean("error");
                        int statusKey = response.optInt("status_code");
                        Log.i(TAG, "key status : " + statusKey);

                        if (!errorKey && statusKey == Constants.SUCCESS_STATUS_CODE) {
                            Log.i(TAG, "key status : SUCCESS");

                            JSONArray dataArray = response.optJSONArray("data");

                            if (dataArray.length() > 0) {

                                Log.i(TAG, "Data is available");
                                tvEmptyWorkExpDataMsg.setVisibility(View.GONE);

                                for (int i = 0; i < dataArray.length(); i++) {

                                    JSONObject workExperienceObject = dataArray.optJSONObject(i);

                                    currentlyWorking = workExperienceObject.optString("currently_working");
                                    startDate = workExperienceObject.optString("start_date");
                                    endDate = workExperienceObject.optString("end_date");
                                    // The comparison is exact and case-sensitive. For example,
                                    // currently_working "yes" gives "Currently Working", while
                                    // "Yes" or "no" with start_date "A" and end_date "B" gives "A
                                    // to B".
                                    if (currentlyWorking.equals("yes"))
                                        duration = "Currently Working";
                                    else
                                        duration = startDate + " to " + endDate;

                                    // optInt yields 0 when id is absent, so such a row would later
                                    // be sent to the edit screen with id 0.
                                    id = workExperienceObject.optInt("id");
                                    companyName = workExperienceObject.optString("company_name");
                                    companyLocation = workExperienceObject.optString("company_location");
                                    companyType = workExperienceObject.optString("company_type");
                                    dutyAndResponsibility = workExperienceObject.optString("duties_responsibilities");
                                    jobTitle = workExperienceObject.optString("job_title");

                                    // The category object supplies both the id that is later sent
                                    // as job_category_id and the name that is shown.
                                    JSONObject categoryObject = workExperienceObject.optJSONObject("category");
                                    jobCategoryId = categoryObject.optInt("id");
                                    jobCategory = categoryObject.optString("name");

                                    // Read like category: the id becomes job_position_id, and the
                                    // text comes from the key position rather than name.
                                    JSONObject jobPositionObject = workExperienceObject.optJSONObject("job_position");
                                    jobPositionId = jobPositionObject.optInt("id");
                                    jobPosition = jobPositionObject.optString("position");

                                    // The model keeps the derived duration for display along with
                                    // the raw start date, end date and currently_working flag,
                                    // which the edit screen needs.
                                    workExperienceModel = new JobSeekerWorkExpModel(id, companyName,
                                            companyLocation, companyType, jobTitle, jobCategoryId, jobCategory, jobPositionId, jobPosition,
                                            duration, dutyAndResponsibility, startDate, endDate, currentlyWorking);
                                    workExperienceList.add(workExperienceModel);

                                }
                                // A new adapter over the same workExperienceList replaces any
                                // earlier one on each successful load.
                                workExperienceAdapter = new JobSeekerWorkExpAdapter(JobSeekerWorkExpActivity.this, workExperienceList);
                                ObnelioUtil.addItemDividerInRv(workExpRecyclerView, JobSeekerWorkExpActivity.this);
                                workExpRecyclerView.setAdapter(workExperienceAdapter);
                                swipeRefreshLayout.setRefreshing(false);
                                // Set after setAdapter, so taps on these rows call onItemClicked
                                // with positions into workExperienceList.
                                workExperienceAdapter.setOnItemClickListener(JobSeekerWorkExpActivity.this);

                            } else {
                                Log.i(TAG, "Data is empty");
                                // On a pull the list and old adapter were already emptied, so only
                                // the empty message remains visible.
                                tvEmptyWorkExpDataMsg.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                            }

                        } else {

                            Log.e(TAG, response.optString("message"));
                            swipeRefreshLayout.setRefreshing(false);
                            // For a non-success status, the server's message text is shown
                            // unchanged in a toast.
                            ObnelioUtil.displayErrorToast(response.optString("message"), JobSeekerWorkExpActivity.this);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called by Volley for transport or HTTP failures, so the spinner has to be
                // stopped on this path too.
                swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "Error in Getting Work Exp Info : " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerWorkExpActivity.this);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Read when Volley sends the request, so the token comes from the session at send
                // time.
                headers.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return headers;
            }

        };
        MySingleton.getInstance(JobSeekerWorkExpActivity.this).addToRequestQueue(getWorkExpInfo);
    }

    private void configureToolbar() {
        Log.i(TAG, "Configuring Toolbar");

        Toolbar toolbar = findViewById(R.id.job_seeker_work_exp_toolbar);
        toolbar.setTitle("Work Experience");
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
        if (item.getItemId() == android.R.id.home) {
            // This does not finish() this activity, unlike onBackPressed, so the screen stays
            // beneath the profile screen.
            startActivity(new Intent(this, JobSeekerProfileActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Starts the profile screen explicitly and finishes this one instead of using the default
        // back behaviour.
        startActivity(new Intent(this, JobSeekerProfileActivity.class));
        finish();
    }

    @Override
    public void onItemClicked(int position) {
        Intent updateWorkExpIntent = new Intent(JobSeekerWorkExpActivity.this, JobSeekerAddEditWorkExpActivity.class);
        // The position indexes workExperienceList directly, because the attached adapter was built
        // over that list.
        JobSeekerWorkExpModel workExperienceModel = workExperienceList.get(position);
        updateWorkExpIntent.putExtra("key_activity", "Edit");
        updateWorkExpIntent.putExtra("id", workExperienceModel.getId());
        // The edit screen gets the raw start date, end date and currently_working flag instead of
        // the derived duration, so it can rebuild its own form state.
        updateWorkExpIntent.putExtra("start_date", workExperienceModel.getStartDate());
        updateWorkExpIntent.putExtra("end_date", workExperienceModel.getEndDate());
        updateWorkExpIntent.putExtra("company_name", workExperienceModel.getCompanyName());
        updateWorkExpIntent.putExtra("company_location", workExperienceModel.getCompanyLocation());
        updateWorkExpIntent.putExtra("company_type", workExperienceModel.getCompanyType());
        updateWorkExpIntent.putExtra("job_title", workExperienceModel.getJobTitle());
        // The category and position are each sent as an id plus a display text, matching how they
        // were read from the nested objects.
        updateWorkExpIntent.putExtra("job_category_id", workExperienceModel.getJobCategoryId());
        updateWorkExpIntent.putExtra("job_category", workExperienceModel.getJobCategory());
        updateWorkExpIntent.putExtra("job_position_id", workExperienceModel.getJobPositionId());
        updateWorkExpIntent.putExtra("job_position", workExperienceModel.getJobPosition());
        updateWorkExpIntent.putExtra("duties_responsibilities", workExperienceModel.getDutyAndResponsibility());
        updateWorkExpIntent.putExtra("currently_working", workExperienceModel.getCurrentlyWorking());
        startActivity(updateWorkExpIntent);
    }
}
