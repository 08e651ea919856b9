/*
 * Lists the employer's job posts, fetched with the session's bearer token, and opens the add or
 * edit screen. swipeRefreshOnStart starts the first fetch after layout, and a pull-to-refresh
 * empties the list and fetches again. Both go through checkInternetAndGetInfo to getJobPostInfo.
 * That method parses each item through shared scratch fields into a JobPostModel, appends it to
 * jobPostList, and puts a new adapter over that list. Tapping a row copies its model into extras
 * for AddEditJobPostActivity in "Edit" mode, while the add link opens it in "Add" mode. Up and
 * Back both open EmployerProfileActivity.
 */
package com.obnelio.job.activity.employer;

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
import com.obnelio.job.adapter.JobPostAdapter;
import com.obnelio.job.model.JobPostModel;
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

public class JobPostActivity extends AppCompatActivity implements JobPostAdapter.OnItemClickListener{

    private static final String TAG = JobPostActivity.class.getSimpleName();
    private RecyclerView jobPostRecyclerView;
    private JobPostAdapter jobPostAdapter;
    private JobPostModel jobPostModel;
    /**
     * The one list the adapter shows and onItemClicked indexes into; it is only appended by the
     * success handler and emptied by a refresh.
     */
    private List<JobPostModel> jobPostList = new ArrayList<>();
    private TextView tvAddJobPost, tvEmptyJobPostDataMsg;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read inside getHeaders, so the token is taken when the request is built for sending, not
     * when the activity starts.
     */
    SessionManager sessionManager;
    /**
     * Scratch values rewritten for every parsed item; they only mean something inside the parsing
     * loop, before the model is built.
     */
    private int jobCategoryId, jobPositionId, qualificationId, jobPostingId, countryId, id;
    private String jobTitle, jobPicUrl, skills, jobCompany, salary, description, expiredAt,
            requiredNoOfEmployees, location, views, jobCategory, jobPosition, qualification, country,
            jobPosting, experience;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_post);
        configureToolbar();

        sessionManager = new SessionManager(this);

        tvEmptyJobPostDataMsg = findViewById(R.id.tv_empty_job_post_data_msg);
        jobPostRecyclerView = findViewById(R.id.rv_job_post);
        tvAddJobPost = findViewById(R.id.tv_add_job_post);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_job_post);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,R.color.colorPrimary);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        jobPostRecyclerView.setLayoutManager(layoutManager);

        // Starts the first load; onClickSwipeRefresh only covers later pulls by the user.
        swipeRefreshOnStart();
        onClickSwipeRefresh();

        clickAddJobPost();
    }

    private void onClickSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The success handler appends to jobPostList, so the list must be emptied before
                // each pull-to-refresh fetch. Otherwise every row would appear twice. The first
                // load skips this because the list starts empty. The adapter is told at once, so
                // no old row stays to be tapped when the fetch fails or finds nothing.
                jobPostList.clear();
                if (jobPostAdapter != null) jobPostAdapter.notifyDataSetChanged();
                checkInternetAndGetInfo();
            }
        });
    }

    private void swipeRefreshOnStart() {

        // Posted so the spinner is turned on after the layout is attached, not during onCreate.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Setting refreshing from code does not fire the OnRefreshListener, so the first
                // load calls the fetch itself and skips the list clear.
                swipeRefreshLayout.setRefreshing(true);
                checkInternetAndGetInfo();
            }
        });
    }

    private void checkInternetAndGetInfo() {
        if (ObnelioUtil.isOnline(this)){
            Log.i(TAG,"Internet available");
            getJobPostInfo();
        }else {
            Log.e(TAG,"Internet not available");
            // No request will be sent to stop the spinner, so it is stopped here.
            swipeRefreshLayout.setRefreshing(false);
            ObnelioUtil.displayInternetErrorDialog(this);
        }
    }

    private void clickAddJobPost() {
        tvAddJobPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobPostActivity.this,AddEditJobPostActivity.class);
                // "Add" carries no other extras; onItemClicked sends "Edit" along with every field
                // of the chosen post.
                intent.putExtra("key_activity","Add");
                startActivity(intent);
            }
        });
    }

    private void getJobPostInfo() {
        // Repeats the spinner state so it is on however the fetch was reached.
        swipeRefreshLayout.setRefreshing(true);

        JSONObject object = new JSONObject();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLs.GET_JOB_POST_INFO_URL, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Missing keys give false and 0, so a body without status_code fails unless
                // SUCCESS_STATUS_CODE is 0.
                boolean error = response.optBoolean("error");
                int statusCode = response.optInt("status_code");

                Log.i(TAG,"key status : "+statusCode);
                if (!error && statusCode == Constants.SUCCESS_STATUS_CODE){

                    Log.i(TAG,"key status : SUCCESS");
                    JSONArray jsonArray = response.optJSONArray("data");
                    // An empty array shows the empty-state text; after a refresh the list was
                    // already cleared, so no old rows remain.
                    if (jsonArray.length() > 0){
                        Log.i(TAG,"Data is available");
                        tvEmptyJobPostDataMsg.setVisibility(View.GONE);

                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject dataObject = jsonArray.optJSONObject(i);

                            // Missing keys give 0 or "", and a JSON null value comes back from
                            // optString as the text "null".
                            id = dataObject.optInt("id");
                            jobTitle = dataObject.optString("title");
                            location = dataObject.optString("location");
                            salary = dataObject.optString("salary");
                            expiredAt = dataObject.optString("expired_at");
                            jobPicUrl = dataObject.optString("job_pic");
                            skills = dataObject.optString("skills");
                            experience = dataObject.optString("experience");
                            jobCompany = dataObject.optString("job_company");
                            description = dataObject.optString("description");
                            requiredNoOfEmployees = dataObject.optString("required_no_of_employees");
                            views = dataObject.optString("views");

                            //Category object
                            JSONObject categoryObject = dataObject.optJSONObject("category");
                            // Ids and display names reset to 0 and "" for each item, so a missing
                            // nested object leaves that id 0 and that name empty rather than
                            // keeping the previous item's values.
                            jobCategoryId = 0;
                            jobCategory = "";
                            if (categoryObject != null){
                                jobCategoryId = categoryObject.optInt("id");
                                jobCategory = categoryObject.optString("name");
                            }

                            //Job position object
                            JSONObject jobPositionObject = dataObject.optJSONObject("job_position");
                            jobPositionId = 0;
                            jobPosition = "";
                            if (jobPositionObject != null){
                                jobPositionId = jobPositionObject.optInt("id");
                                jobPosition = jobPositionObject.optString("position");
                            }

                            //Qualification object
                            JSONObject educationLevelObject = dataObject.optJSONObject("education_level");
                            qualificationId = 0;
                            qualification = "";
                            if (educationLevelObject != null){
                                qualificationId = educationLevelObject.optInt("id");
                                qualification = educationLevelObject.optString("level");
                            }

                            //Country object
                            JSONObject countryObject = dataObject.optJSONObject("country");
                            countryId = 0;
                            country = "";
                            if (countryObject != null){
                                countryId = countryObject.optInt("id");
                                country = countryObject.optString("name");
                            }

                            //Job posting object
                            JSONObject jobPostingObject = dataObject.optJSONObject("job_posting");
                            jobPostingId = 0;
                            jobPosting = "";
                            if (jobPostingObject != null){
                                jobPostingId = jobPostingObject.optInt("id");
                                jobPosting = jobPostingObject.optString("posting");
                            }

                            // Arguments are passed by position, and many neighbours are Strings,
                            // so swapping two of them still compiles; the order must follow the
                            // JobPostModel constructor.
                            jobPostModel = new JobPostModel(
                                    id, jobTitle, jobPicUrl, skills, jobPositionId, jobPosition,
                                    jobPostingId, jobPosting, jobCompany, qualificationId,
                                    qualification, salary, description, expiredAt,
                                    requiredNoOfEmployees, countryId, country, location, views,
                                    jobCategoryId, jobCategory, experience
                            );
                            // Appended, not replaced, which is why the refresh listener clears the
                            // list first.
                            jobPostList.add(jobPostModel);
                        }

                        // A new adapter over the same list on each non-empty load; setAdapter
                        // drops the previous one, so the click listener must be set again each
                        // time.
                        jobPostAdapter = new JobPostAdapter(JobPostActivity.this,jobPostList);
                        ObnelioUtil.addItemDividerInRv(jobPostRecyclerView,JobPostActivity.this);
                        jobPostRecyclerView.setAdapter(jobPostAdapter);
                        jobPostAdapter.setOnItemClickListener(JobPostActivity.this);
                        swipeRefreshLayout.setRefreshing(false);


                    }else {
                        Log.i(TAG,"Data is empty");
                        // The RecyclerView keeps whatever adapter it had, which after a refresh
                        // holds the now-empty list.
                        tvEmptyJobPostDataMsg.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }


                }else {
                    // The server reported failure; its message text is logged and shown as is.
                    Log.e(TAG,response.optString("message"));
                    swipeRefreshLayout.setRefreshing(false);
                    ObnelioUtil.displayErrorToast(response.optString("message"),JobPostActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses arrive here; the list keeps whatever it
                // held before this fetch.
                swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG,"Error in Getting Job Post Info: "+error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :"+error.getMessage(),JobPostActivity.this);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> header = new HashMap<>();
                // Sent as "Bearer " followed by the stored token on every fetch.
                header.put("Authorization","Bearer "+ sessionManager.getObnelioUserToken());
                return header;
            }
        };

        MySingleton.getInstance(JobPostActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Turns on the up arrow, whose taps reach onOptionsItemSelected as android.R.id.home.
     */
    private void configureToolbar() {
        Log.i(TAG,"Configuring Toolbar");
        Toolbar toolbar = findViewById(R.id.job_post_toolbar);
        toolbar.setTitle("Job Post");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up starts EmployerProfileActivity as a new screen instead of finishing, leaving this one
        // on the back stack.
        if (item.getItemId() == android.R.id.home){
            Intent intent = new Intent(JobPostActivity.this,EmployerProfileActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(JobPostActivity.this,EmployerProfileActivity.class);
        startActivity(intent);
    }

    /**
     * position comes from the adapter built over jobPostList, so it indexes the same list; a
     * refresh clears both at once, so a stale row cannot be tapped.
     */
    @Override
    public void onItemClicked(int position) {
        Intent intent = new Intent(JobPostActivity.this,AddEditJobPostActivity.class);

        JobPostModel jobModel = jobPostList.get(position);
        // Each model field goes under its own key; the names must match the keys
        // AddEditJobPostActivity reads, or that field arrives empty.
        intent.putExtra("key_activity","Edit");
        intent.putExtra("id",jobModel.getId());
        intent.putExtra("job_title",jobModel.getTitle());
        intent.putExtra("job_pic",jobModel.getJobPicUrl());
        intent.putExtra("skills",jobModel.getSkills());
        intent.putExtra("job_position_id",jobModel.getJobPositionId());
        intent.putExtra("job_position",jobModel.getJobPosition());
        intent.putExtra("job_posting_id",jobModel.getJobPostingId());
        intent.putExtra("job_posting",jobModel.getJobPosting());
        intent.putExtra("job_company",jobModel.getJobCompany());
        intent.putExtra("education_level_id",jobModel.getEducationLevelId());
        intent.putExtra("education_level",jobModel.getEducationLevel());
        intent.putExtra("salary",jobModel.getSalary());
        intent.putExtra("description",jobModel.getDescription());
        intent.putExtra("expired_at",jobModel.getExpiredAt());
        intent.putExtra("required_no_of_employees",jobModel.getRequiredNoOfEmployees());
        intent.putExtra("country_id",jobModel.getCountryId());
        intent.putExtra("country",jobModel.getCountry());
        intent.putExtra("location",jobModel.getLocation());
        intent.putExtra("views",jobModel.getViews());
        intent.putExtra("category_id",jobModel.getCategoryId());
        intent.putExtra("category",jobModel.getCategory());
        intent.putExtra("experience",jobModel.getExperience());
        startActivity(intent);
    }
}
