/*
 * Shows the signed-in job seeker's education entries in a pull-to-refresh list loaded from the
 * server, and opens the add/edit screen for a new entry or a tapped one. onCreate wires the views
 * and listeners, then a posted runnable starts the first load. Both that load and each swipe go
 * through checkInternetAndGetInfo, which either reports no connection or calls getEducationInfo.
 * getEducationInfo sends an authenticated GET, turns each returned item into a
 * JobSeekerEducationModel appended to educationList, and installs a new adapter over that list.
 * onItemClicked reads the same list by position and forwards the chosen entry's fields as intent
 * extras.
 */
package com.obnelio.job.activity.jobSeeker;

import android.content.Intent;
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
import com.obnelio.job.adapter.JobSeekerEducationAdapter;
import com.obnelio.job.model.JobSeekerEducationModel;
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
 * Registers itself as the adapter's item-click listener so that taps arrive in onItemClicked with
 * a position into educationList.
 */
public class JobSeekerEducationActivity extends AppCompatActivity implements JobSeekerEducationAdapter.OnItemClickListener {

    private static final String TAG = JobSeekerEducationActivity.class.getSimpleName();

    private TextView tvEmptyEducationDataMsg;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView educationRecyclerView;
    private TextView tvAddEducation;

    private JobSeekerEducationAdapter educationAdapter;

    SessionManager sessionManager;

    private JobSeekerEducationModel educationModel;
    /**
     * Backing list for the adapter, shared by the parse loop and onItemClicked. It is only emptied
     * by a swipe refresh.
     */
    private List<JobSeekerEducationModel> educationList = new ArrayList<>();

    /**
     * Scratch fields that the parse loop overwrites for each item before building that item's
     * model. They hold no state between items except where reset below.
     */
    private int id;
    private int educationLevelId;
    private String educationLevel;
    private String instituteName;
    private String faculty;
    private String educationBoard;
    private String instituteLocation;
    private String percentage;
    private String graduateDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_seeker_education);

        configureToolbar();

        sessionManager = new SessionManager(JobSeekerEducationActivity.this);
        tvEmptyEducationDataMsg = findViewById(R.id.tv_empty_education_data_msg);

        educationRecyclerView = findViewById(R.id.rv_job_seeker_education);
        tvAddEducation = findViewById(R.id.tv_add_job_seeker_education);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_education);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);

        // Vertical, non-reversed layout, so entries show top to bottom in response order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        educationRecyclerView.setLayoutManager(linearLayoutManager);

        // The initial load is started here, and the swipe listener below handles later reloads.
        swipeRefreshOnStart();

        onClickSwipeRefresh();

        clickAddEducation();

    }

    private void clickAddEducation() {
        tvAddEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobSeekerEducationActivity.this, JobSeekerAddEditEducationActivity.class);
                intent.putExtra("key_activity", "Add");
                startActivity(intent);
            }
        });
    }

    private void onClickSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared before reloading because the parse loop appends. Without this, every
                // refresh would duplicate all entries. The adapter is told, so no old row stays
                // to be tapped while the list is empty.
                educationList.clear();
                // The adapter is null until the first successful load with data, so there may be
                // nothing to notify yet.
                if (educationAdapter != null) educationAdapter.notifyDataSetChanged();
                checkInternetAndGetInfo();
            }
        });
    }

    private void swipeRefreshOnStart() {
        // Posting delays the first load until the layout has been attached. This lets the refresh
        // spinner that getEducationInfo turns on actually appear.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                checkInternetAndGetInfo();
            }
        });
    }

    /**
     * Shared entry point for the first load and for swipes. When offline it stops the spinner
     * here, because getEducationInfo, which would otherwise manage it, is never reached.
     */
    private void checkInternetAndGetInfo() {
        if (ObnelioUtil.isOnline(JobSeekerEducationActivity.this)) {
            Log.i(TAG, "Internet available");
            getEducationInfo();
        } else {
            Log.e(TAG, "Internet not available");
            swipeRefreshLayout.setRefreshing(false);
            ObnelioUtil.displayInternetErrorDialog(JobSeekerEducationActivity.this);
        }
    }

    private void getEducationInfo() {

        // Spinner is shown for every request. Each branch of both listeners below turns it off
        // again.
        swipeRefreshLayout.setRefreshing(true);

        JSONObject jsonObject = new JSONObject();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                URLs.JOB_SEEKER_GET_EDUCATION_URL,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // A missing "error" key reads as false and a missing "status_code" as 0.
                        // Both must pass for the data to be used.
                        boolean error = response.optBoolean("error");
                        int status = response.optInt("status_code");

                        Log.i(TAG, "key status : " + status);

                        if (!error && status == Constants.SUCCESS_STATUS_CODE) {
                            Log.i(TAG, "key status : SUCCESS");

                            JSONArray dataArray = response.optJSONArray("data");
                            if (dataArray.length() > 0) {

                                Log.i(TAG, "Data is available");
                                tvEmptyEducationDataMsg.setVisibility(View.GONE);

                                for (int i = 0; i < dataArray.length(); i++) {

                                    // optString returns an empty string for a missing key, so an
                                    // item without "faculty" still gets a model with faculty "".
                                    JSONObject dataObject = dataArray.optJSONObject(i);

                                    id = dataObject.optInt("id");
                                    instituteName = dataObject.optString("institude_name");
                                    faculty = dataObject.optString("faculty");
                                    educationBoard = dataObject.optString("board");
                                    instituteLocation = dataObject.optString("location");
                                    percentage = dataObject.optString("percentage");
                                    graduateDate = dataObject.optString("graduate_date");

                                    // Reset is needed because these are fields. Without it, an
                                    // item with no "education_level" object would inherit the
                                    // previous item's level id and name.
                                    educationLevelId = 0;
                                    educationLevel = "";

                                    // optJSONObject returns null when the key is absent or is not
                                    // an object (for example JSON null). In that case the level
                                    // stays 0 and "".
                                    if (dataObject.optJSONObject("education_level") != null) {

                                        JSONObject levelObject = dataObject.optJSONObject("education_level");
                                        educationLevelId = levelObject.optInt("id");
                                        educationLevel = levelObject.optString("level");
                                    }


                                    educationModel = new JobSeekerEducationModel(
                                            id,
                                            educationLevelId,
                                            educationLevel,
                                            instituteName,
                                            faculty,
                                            educationBoard,
                                            instituteLocation,
                                            percentage,
                                            graduateDate
                                    );

                                    educationList.add(educationModel);

                                }

                                // A new adapter is built over the same educationList on each
                                // successful load, and the click listener is attached to it
                                // afterwards.
                                educationAdapter = new JobSeekerEducationAdapter(JobSeekerEducationActivity.this, educationList);
                                ObnelioUtil.addItemDividerInRv(educationRecyclerView, JobSeekerEducationActivity.this);
                                educationRecyclerView.setAdapter(educationAdapter);

                                swipeRefreshLayout.setRefreshing(false);

                                educationAdapter.setOnItemClickListener(JobSeekerEducationActivity.this);

                            } else {
                                Log.i(TAG, "Data is empty");
                                // The list and adapter are left as they are. After a swipe the
                                // list was already cleared and the adapter notified, so only the
                                // empty message shows.
                                tvEmptyEducationDataMsg.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            // Server-side failure. The "message" text is logged and shown as is,
                            // or as an empty string when the key is missing.
                            Log.e(TAG, response.optString("message"));
                            swipeRefreshLayout.setRefreshing(false);
                            ObnelioUtil.displayErrorToast(response.optString("message"), JobSeekerEducationActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure. The spinner is stopped first so the screen does not
                // stay in a loading state.
                swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "Error in Getting Education Info: " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerEducationActivity.this);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                // The session's token is sent as a Bearer credential on this request.
                headers.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return headers;
            }
        };

        // Requests go onto the app-wide queue held by MySingleton, and the listeners above run
        // when the response comes back.
        MySingleton.getInstance(JobSeekerEducationActivity.this).addToRequestQueue(jsonObjectRequest);


    }

    private void configureToolbar() {
        Log.i(TAG, "Configuring Toolbar");
        Toolbar toolbar = findViewById(R.id.job_seeker_education_toolbar);
        toolbar.setTitle("Education");
        // ARGB value: fully opaque white.
        toolbar.setTitleTextColor(0xffffffff);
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
            // Toolbar up arrow opens the profile screen. Unlike back, it leaves this activity on
            // the stack.
            case android.R.id.home:
                Intent intent = new Intent(JobSeekerEducationActivity.this, JobSeekerProfileActivity.class);
                startActivity(intent);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back is replaced by an explicit jump to the profile screen, and this activity is
        // finished.
        Intent intent = new Intent(JobSeekerEducationActivity.this, JobSeekerProfileActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClicked(int position) {

        Intent intent = new Intent(JobSeekerEducationActivity.this, JobSeekerAddEditEducationActivity.class);
        // Position comes from the adapter, which was built over this same list, so the index
        // matches the tapped row.
        JobSeekerEducationModel educationModel = educationList.get(position);

        // "Edit" mode plus every model field is passed. Most extra keys reuse the response field
        // names, including "institude_name" as spelled.
        intent.putExtra("key_activity", "Edit");
        intent.putExtra("id", educationModel.getId());
        intent.putExtra("education_level_id", educationModel.getEducationLevelId());
        intent.putExtra("education_level", educationModel.getEducationLevel());
        intent.putExtra("institude_name", educationModel.getInstituteName());
        intent.putExtra("faculty", educationModel.getFaculty());
        intent.putExtra("board", educationModel.getEducationBoard());
        intent.putExtra("location", educationModel.getInstituteLocation());
        intent.putExtra("percentage", educationModel.getPercentage());
        intent.putExtra("graduate_date", educationModel.getGraduateDate());

        startActivity(intent);

    }
}
