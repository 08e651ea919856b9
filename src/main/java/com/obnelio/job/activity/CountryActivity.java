/*
 * Shows a list of countries loaded from the server, each with its number of jobs, and opens
 * JobsActivity for the one tapped. onCreate sets up the views, queues a first load and registers a
 * swipe listener, and both lead to checkInternetAndGetInfo, which sends a Volley GET only when
 * online. The response handler turns each entry of the "data" array into a CountryModel, appends
 * it to countryList, and builds a fresh adapter over that list. onItemClicked reads the same list
 * by position, so its order must match the rows on screen.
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
import com.obnelio.job.adapter.CountryAdapter;
import com.obnelio.job.model.CountryModel;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryActivity extends BaseActivity implements CountryAdapter.OnItemClickListener{

    private static final String TAG = CountryActivity.class.getSimpleName();

    /**
     * Vertical list of countries; its adapter is replaced after each successful load.
     */
    private RecyclerView countryRecyclerView;


    /**
     * countryModel and the three fields below are scratch values rewritten for every row in the
     * response loop. Each model is built from their current values, so nothing in them carries
     * over between rows.
     */
    private CountryModel countryModel;
    /**
     * Backing list shared by three parts: the response handler appends to it, the refresh listener
     * clears it, and onItemClicked indexes into it.
     */
    private List<CountryModel> countryList = new ArrayList<>();

    private int id;
    private String countryName;
    private int jobsNumber;

    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * create a new country activity
     * @param savedInstanceState saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        countryRecyclerView = findViewById(R.id.rv_countries);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_country);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,R.color.colorPrimary);
        LinearLayoutManager layoutManager = new
                LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);

        countryRecyclerView.setLayoutManager(layoutManager);

        // The first load is queued before the swipe listener is registered. Both paths end in
        // checkInternetAndGetInfo.
        swipeRefreshOnStart();

        onClickSwipeRefresh();



    }




    /**
     * perform method when swipe refresh
     */
    private void onClickSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The response handler appends to countryList, so the list is emptied
                        // before a reload, and the adapter told. Otherwise each refresh would repeat
                        // every country. The first load counts on the list starting empty.
                        countryList.clear();
                        if (countryRecyclerView.getAdapter() != null) countryRecyclerView.getAdapter().notifyDataSetChanged();
                        checkInternetAndGetInfo();

                    }
                }
        );
    }

    /**
     * Start refresh when activity create
     */
    private void swipeRefreshOnStart() {
        // Posting to the layout's message queue runs the first load after onCreate has returned
        // rather than inside it, so the spinner that getCountryInfo turns on is set once the
        // layout is in place.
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
     * check internet connection and then access information from the server
     */
    private void checkInternetAndGetInfo() {

        // When offline, the dialog is shown and a swipe's spinner stopped. No request is sent.
        boolean online = ObnelioUtil.isOnline(this);
        if (online){
            Log.i(TAG, "Internet available");
            getCountryInfo();
        }else {
            Log.e(TAG, "Internet not available");
            swipeRefreshLayout.setRefreshing(false);
            ObnelioUtil.displayInternetErrorDialog(this);
        }

    }

    /**
     * get country info from the server
     */
    private void getCountryInfo() {
        // The spinner is turned on here for both the first load and a swipe. Every branch of the
        // two listeners below turns it off again.
        swipeRefreshLayout.setRefreshing(true);

        // The request carries an empty JSON body and no parameters.
        JSONObject jsonObject = new JSONObject();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                URLs.GET_COUNTRY_INFO_URL,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        // optBoolean returns false when "error" is absent and optInt returns 0
                        // when "status_code" is absent. A reply missing both keys therefore passes
                        // only if SUCCESS_STATUS_CODE is 0.
                        boolean isError = response.optBoolean("error");
                        int key_Status = response.optInt("status_code");


                        Log.i(TAG, "key status : " + key_Status);
                        // A reply fails if it sets the error flag or its status code differs from
                        // Constants.SUCCESS_STATUS_CODE; either one is enough. The server's
                        // "message" is then logged and shown as a toast.
                        if (isError||!( key_Status== Constants.SUCCESS_STATUS_CODE) ){
                            Log.e(TAG, response.optString("message"));
                            swipeRefreshLayout.setRefreshing(false);

                            ObnelioUtil.displayErrorToast( response.optString("message"),CountryActivity.this);
                        } else {


                            Log.i(TAG,"key status : SUCCESS");

                            JSONArray jsonArray = response.optJSONArray("data");
                            // An empty "data" array only stops the spinner. After a swipe the list
                            // was already cleared, so the screen stays empty.
                            if (jsonArray.length() >0) {
                                Log.i(TAG,"Data is available");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject parameterObject = jsonArray.optJSONObject(i);

                                    id = parameterObject.optInt("id");
                                    countryName = parameterObject.optString("name");
                                    JSONArray jsonJobsArray = parameterObject.optJSONArray("jobs");
                                    // The job count is the length of the country's "jobs" array,
                                    // not a field read from the server. For example,
                                    // {"id":4,"name":"X","jobs":[{},{},{}]} becomes
                                    // CountryModel(4, "X", 3).
                                    jobsNumber = jsonJobsArray.length();
                                    countryModel = new CountryModel(id,countryName,jobsNumber);
                                    countryList.add(countryModel);
                                }


                                // A new adapter is built over countryList on every successful load
                                // instead of updating the existing one.
                                CountryAdapter countryAdapter = new CountryAdapter(CountryActivity.this,countryList);

                                ObnelioUtil.addItemDividerInRv(countryRecyclerView,CountryActivity.this);

                                countryRecyclerView.setAdapter(countryAdapter);

                                swipeRefreshLayout.setRefreshing(false);

                                // The click listener has to be attached to each new adapter,
                                // because the one set on the previous adapter is not reused.
                                countryAdapter.setOnItemClickListener(CountryActivity.this);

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
                        // Volley reports both failed connections and unparsable replies here. The
                        // spinner is stopped and the error text is shown after "Connection Failed
                        // :".
                        swipeRefreshLayout.setRefreshing(false);

                        Log.e(TAG, "Error in Getting country Info: "+ error.getMessage());
                        ObnelioUtil.displayErrorToast("Connection Failed :"+error.getMessage(),
                                CountryActivity.this);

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
        // Back opens MainActivity through a new intent rather than the default back behaviour,
        // and closes this screen.
        startActivity(new Intent(CountryActivity.this, MainActivity.class));
        finish();

    }

    @Override
    public void onItemClicked(int position) {
        Intent intent = new Intent(CountryActivity.this,JobsActivity.class);

        // position indexes countryList, the list the adapter was built from, so a tap maps to the
        // model shown in that row.
        final CountryModel model = countryList.get(position);
        // The source is marked as "country", and the id and name travel under country-specific
        // keys; JobCategoryActivity sends "category" with its own keys.
        intent.putExtra("key_activity","country");
        intent.putExtra("country_id",model.getId());
        intent.putExtra("country_name",model.getName());
        startActivity(intent);

    }
}
