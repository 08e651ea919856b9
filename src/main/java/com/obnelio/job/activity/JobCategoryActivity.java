/*
 * Shows job categories loaded from the server, each with the number of jobs it holds, and opens
 * JobsActivity for the one tapped. onCreate finds the views, queues a first load and registers a
 * swipe listener, and both paths call checkInternetAndGetInfo, which starts a Volley GET only when
 * a connection is present. On success, every entry of the "data" array becomes a JobCategoryModel
 * appended to jobCategoryList, and a new adapter is attached over that list. onItemClicked looks
 * up the tapped category by position in the same list, so list order and row order must agree.
 */
package com.obnelio.job.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnelio.job.adapter.JobCategoryAdapter;
import com.obnelio.job.model.JobCategoryModel;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobCategoryActivity extends BaseActivity implements JobCategoryAdapter.OnItemClickListener{


    private static final String TAG = JobCategoryActivity.class.getSimpleName();

    private RecyclerView jobCategoryRecyclerView;


    /**
     * State shared by the response handler (appends), the refresh listener (clears) and
     * onItemClicked (reads by position).
     */
    private List<JobCategoryModel> jobCategoryList = new ArrayList<>();

    /**
     * categoryName, categoryId, jobsNumber and categoryModel hold only the row currently being
     * parsed. They are overwritten on each loop pass and never read elsewhere.
     */
    private String categoryName;
    private int categoryId;
    private int jobsNumber;

    private SwipeRefreshLayout swipeRefreshLayout;

    JobCategoryModel categoryModel;


    /**
     * create a new job category activity
     * @param savedInstanceState saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_categories);


        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_job_category);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,R.color.colorPrimary);

        jobCategoryRecyclerView = findViewById(R.id.rv_job_categories);
        LinearLayoutManager layoutManager = new
                LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);

        jobCategoryRecyclerView.setLayoutManager(layoutManager);

        // The initial load is queued first and the swipe listener set second. Either one ends in
        // checkInternetAndGetInfo.
        swipeRefreshOnStart();

        onClickSwipeRefresh();
    }





    /**
     * reload the list when swiped to refresh
     */
    private void onClickSwipeRefresh() {

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Parsed categories are appended to jobCategoryList, so it must be cleared
                        // (and the adapter told) before reloading. Without this, every refresh would
                        // add a second copy of each category. Only the swipe path clears; the first
                        // load relies on the list starting empty.
                        jobCategoryList.clear();
                        if (jobCategoryRecyclerView.getAdapter() != null) jobCategoryRecyclerView.getAdapter().notifyDataSetChanged();

                        checkInternetAndGetInfo();
                    }
                }
        );
    }

    /**
     * check internet connection and then access information from the server
     */
    private void checkInternetAndGetInfo() {

        // When there is no connection, the error dialog is shown and a swipe's spinner stopped.
        // getJobCategory is not called.
        boolean online = ObnelioUtil.isOnline(JobCategoryActivity.this);

        if (online){
            Log.i(TAG, "Internet available");
            getJobCategory();
        }else {
            Log.e(TAG, "Internet not available");
            swipeRefreshLayout.setRefreshing(false);
            ObnelioUtil.displayInternetErrorDialog(JobCategoryActivity.this);
        }
    }

    /**
     * Start refresh when activity create
     */
    private void swipeRefreshOnStart() {
        // post defers the first load until after onCreate returns, so setRefreshing(true) in
        // getJobCategory acts on a layout that is already set up.
        swipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        checkInternetAndGetInfo();
                    }
                }
        );
    }



    /**
     * get job category info from the server
     */
    private void getJobCategory() {
        // Shared by the first load and every swipe. Each of the four outcomes in the listeners
        // below, whether failure reply, data, empty data or Volley error, sets refreshing back to
        // false.
        swipeRefreshLayout.setRefreshing(true);


        // Empty JSON body; the GET carries no parameters.
        JSONObject jsonObject = new JSONObject();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                URLs.GET_CATEGORY_URL,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        // Missing keys fall back to defaults: "error" reads as false and
                        // "status_code" as 0. So a reply without a status code is accepted only
                        // when SUCCESS_STATUS_CODE equals 0.
                        boolean isError = response.optBoolean("error");
                        int key_Status = response.optInt("status_code");

                        Log.i(TAG, "key status : " + key_Status);
                        // Either an error flag or a non-success status code rejects the reply. The
                        // server's "message" is logged and shown as a toast before the spinner
                        // stops.
                        if (isError||!( key_Status== Constants.SUCCESS_STATUS_CODE) ){
                            Log.e(TAG, response.optString("message"));
                            ObnelioUtil.displayErrorToast( response.optString("message"),JobCategoryActivity.this);
                            swipeRefreshLayout.setRefreshing(false);

                        } else {
                            Log.i(TAG,"key status : SUCCESS");

                            JSONArray jsonArray = response.optJSONArray("data");
                            // With no categories in "data", the spinner is stopped and no adapter
                            // is created. Following a swipe the list is already empty, so nothing
                            // is shown.
                            if (jsonArray.length() >0) {
                                Log.i(TAG,"Data is available");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject parameterObject = jsonArray.optJSONObject(i);

                                    categoryId = parameterObject.optInt("id");
                                    categoryName = parameterObject.optString("name");
                                    JSONArray jsonJobsArray = parameterObject.optJSONArray("jobs");
                                    // The count shown for a category is derived from the size of
                                    // its "jobs" array. For example,
                                    // {"id":7,"name":"Y","jobs":[{},{}]} gives JobCategoryModel(7,
                                    // "Y", 2).
                                    jobsNumber = jsonJobsArray.length();
                                    categoryModel = new JobCategoryModel(categoryId,categoryName,jobsNumber);
                                    jobCategoryList.add(categoryModel);
                                }

                                // Each successful load builds a fresh adapter around
                                // jobCategoryList rather than refreshing the old one.
                                JobCategoryAdapter adapter = new JobCategoryAdapter(JobCategoryActivity.this,jobCategoryList);

                                ObnelioUtil.addItemDividerInRv(jobCategoryRecyclerView,JobCategoryActivity.this);

                                jobCategoryRecyclerView.setAdapter(adapter);

                                // Registers this activity on the new adapter; without it, taps on
                                // the freshly loaded rows would not reach onItemClicked.
                                adapter.setOnItemClickListener(JobCategoryActivity.this);

                                swipeRefreshLayout.setRefreshing(false);
                            }else {
                                Log.i(TAG,"Data is empty");
                                swipeRefreshLayout.setRefreshing(false);


                            }


                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called by Volley for connection failures and for replies it cannot
                        // parse. The spinner stops and the message is shown prefixed with
                        // "Connection Failed :".
                        swipeRefreshLayout.setRefreshing(false);

                        Log.e(TAG, "Error in Getting category Info: "+ error.getMessage());
                        ObnelioUtil.displayErrorToast("Connection Failed :"+error.getMessage(),
                                JobCategoryActivity.this);

                    }
                });
        // Add the request to the RequestQueue.
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * perform when back button is clicked
     */
    @Override
    public void onBackPressed()
    {
        // Back launches MainActivity with a new intent instead of using the default back
        // behaviour, and closes this screen.
        startActivity(new Intent(JobCategoryActivity.this, MainActivity.class));
        finish();

    }

    @Override
    public void onItemClicked(int position) {
        Intent intent = new Intent(JobCategoryActivity.this,JobsActivity.class);

        // The tapped position is used directly as an index into jobCategoryList, which the adapter
        // displays in the same order.
        final JobCategoryModel model = jobCategoryList.get(position);
        // The source is labelled "category" and the id and name go under category keys, the
        // counterpart of the "country" extras sent by CountryActivity.
        intent.putExtra("key_activity","category");
        intent.putExtra("category_id",model.getId());
        intent.putExtra("category_name",model.getName());
        startActivity(intent);

    }
}
