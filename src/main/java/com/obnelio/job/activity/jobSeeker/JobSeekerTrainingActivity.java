/*
 * Shows the job seeker's training records in a pull-to-refresh list and opens a shared add/edit
 * screen for them. On start and on each pull, a connectivity check gates an authenticated GET. Its
 * JSON rows are parsed into models that are appended to trainingList, and then a new adapter over
 * that list is attached. trainingList is the shared state: the refresh handler clears it before
 * fetching, and item taps index into it by adapter position to fill the edit screen's extras. Back
 * and the toolbar home button both open the profile screen instead of relying on the default back
 * behaviour.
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
import com.obnelio.job.adapter.JobSeekerTrainingAdapter;
import com.obnelio.job.model.JobSeekerTrainingModel;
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

/**
 * Implements the adapter's click callback so row taps arrive at onItemClicked; the listener is
 * registered on each new adapter after a successful load.
 */
public class JobSeekerTrainingActivity extends AppCompatActivity implements JobSeekerTrainingAdapter.OnItemClickListener {
    private static final String TAG = JobSeekerTrainingActivity.class.getSimpleName();
    SessionManager sessionManager;
    private TextView tvEmptyTrainingDataMsg, tvAddTraining;
    private RecyclerView trainingRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private JobSeekerTrainingAdapter trainingAdapter;
    private JobSeekerTrainingModel trainingModel;
    /**
     * Handed by reference to every new adapter. Only onRefresh clears it, so each successful
     * response appends to whatever it already holds.
     */
    private List<JobSeekerTrainingModel> trainingList = new ArrayList<>();
    /**
     * These fields are scratch holders, overwritten for every row inside the parse loop; each
     * value means something only until the next row is read.
     */
    private int id;
    private String trainingName, instituteName, duration, durationType, completionDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_seeker_training);

        configureToolbar();

        sessionManager = new SessionManager(JobSeekerTrainingActivity.this);

        tvEmptyTrainingDataMsg = findViewById(R.id.tv_empty_training_data_msg);
        trainingRecyclerView = findViewById(R.id.rv_job_seeker_training);
        tvAddTraining = findViewById(R.id.tv_add_job_seeker_training);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_training);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        trainingRecyclerView.setLayoutManager(layoutManager);

        // The first fetch is posted rather than run here; the pull listener and the add button are
        // wired right after, before that posted fetch runs.
        swipeRefreshOnStart();
        onClickSwipeRefresh();
        clickAddTraining();
    }

    private void onClickSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Responses append to trainingList, so without this clear each pull would
                // duplicate every row. The adapter is told, so no old row stays to be tapped.
                trainingList.clear();
                if (trainingAdapter != null) trainingAdapter.notifyDataSetChanged();
                checkInternetAndGetInfo();
            }
        });
    }

    private void swipeRefreshOnStart() {
        // View.post queues the runnable on the UI thread, so the first load runs after onCreate
        // returns and the refresh layout is attached, where setRefreshing(true) can show its
        // spinner.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                checkInternetAndGetInfo();
            }
        });
    }

    /**
     * Only queues a request when ObnelioUtil.isOnline reports a connection; otherwise no request
     * is made and the user gets a dialog.
     */
    private void checkInternetAndGetInfo() {
        if (ObnelioUtil.isOnline(JobSeekerTrainingActivity.this)) {
            Log.i(TAG, "Internet available");
            getTrainingInfo();
        } else {
            Log.e(TAG, "Internet not available");
            // A pull turns the spinner on by itself, so it must be switched off here when no
            // request will follow to switch it off.
            swipeRefreshLayout.setRefreshing(false);
            ObnelioUtil.displayInternetErrorDialog(JobSeekerTrainingActivity.this);
        }
    }

    private void clickAddTraining() {
        tvAddTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addTrainingIntent = new Intent(JobSeekerTrainingActivity.this, JobSeekerAddEditTrainingActivity.class);
                // key_activity tells the shared add/edit screen which mode to open in; Add mode
                // sends no record fields.
                addTrainingIntent.putExtra("key_activity", "Add");
                startActivity(addTrainingIntent);
            }
        });
    }

    private void getTrainingInfo() {
        // Needed for the startup path, where no pull gesture has already turned the spinner on.
        swipeRefreshLayout.setRefreshing(true);

        // An empty JSON object is passed as the body of this GET request.
        JSONObject jsonParam = new JSONObject();
        JsonObjectRequest getTrainingInfo = new JsonObjectRequest(Request.Method.GET, URLs.JOB_SEEKER_GET_TRAINING_URL, jsonParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // optBoolean and optInt return false and 0 for missing keys instead of
                            // throwing, so a response lacking error or status_code is judged only
                            // by these defaults.
                            boolean errorKey = response.optBoolean("error");
                            int statusKey = response.optInt("status_code");
                            Log.i(TAG, "key status : " + statusKey);

                            if (!errorKey && statusKey == Constants.SUCCESS_STATUS_CODE) {
                                Log.i(TAG, "key status : SUCCESS");

                                JSONArray dataArray = response.optJSONArray("data");

                                if (dataArray.length() > 0) {

                                    Log.i(TAG, "Data is available");
                                    tvEmptyTrainingDataMsg.setVisibility(View.GONE);

                                    for (int i = 0; i < dataArray.length(); i++) {

                                        JSONObject trainingObject = dataArray.optJSONObject(i);

                                        // Unlike the optString reads below, getInt throws
                                        // JSONException when id is absent or not a number, and the
                                        // catch at the end then skips every remaining row.
                                        id = trainingObject.getInt("id");
                                        trainingName = trainingObject.optString("training_name");
                                        // The key is spelled institude_name, and the same spelling
                                        // is reused as the extra key in onItemClicked.
                                        instituteName = trainingObject.optString("institude_name");
                                        duration = trainingObject.optString("duration");
                                        durationType = trainingObject.optString("duration_extension");
                                        completionDate = trainingObject.optString("completion_date");

                                        trainingModel = new JobSeekerTrainingModel(id, trainingName, instituteName,
                                                duration, durationType, completionDate);
                                        trainingList.add(trainingModel);

                                    }
                                    // A fresh adapter is built over the same trainingList on every
                                    // successful load, replacing the previously attached one.
                                    trainingAdapter = new JobSeekerTrainingAdapter(JobSeekerTrainingActivity.this, trainingList);
                                    ObnelioUtil.addItemDividerInRv(trainingRecyclerView, JobSeekerTrainingActivity.this);
                                    trainingRecyclerView.setAdapter(trainingAdapter);
                                    swipeRefreshLayout.setRefreshing(false);
                                    // Registered after setAdapter, so taps on these rows reach
                                    // onItemClicked with positions that index trainingList.
                                    trainingAdapter.setOnItemClickListener(JobSeekerTrainingActivity.this);

                                } else {
                                    Log.i(TAG, "Data is empty");
                                    // On a pull the list was already cleared and the old adapter
                                    // notified, so an empty array leaves no rows behind the empty
                                    // message.
                                    tvEmptyTrainingDataMsg.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setRefreshing(false);
                                }

                            } else {

                                Log.e(TAG, response.optString("message"));
                                swipeRefreshLayout.setRefreshing(false);
                                // The server's message text is shown as-is in a toast for a
                                // non-success status.
                                ObnelioUtil.displayErrorToast(response.optString("message"), JobSeekerTrainingActivity.this);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for transport or HTTP failures, where no JSON body was
                // handled, so the spinner is stopped here as well.
                swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "Error in Getting Training Info: " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerTrainingActivity.this);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Built when Volley sends the request, so it uses the token held in SessionManager
                // at that moment.
                headers.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return headers;
            }

        };
        MySingleton.getInstance(JobSeekerTrainingActivity.this).addToRequestQueue(getTrainingInfo);
    }

    private void configureToolbar() {
        Log.i(TAG, "Configuring Toolbar");

        Toolbar toolbar = findViewById(R.id.job_seeker_training_toolbar);
        toolbar.setTitle("Training");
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
            // Unlike onBackPressed, this does not call finish(), so this screen stays beneath the
            // new profile screen.
            startActivity(new Intent(this, JobSeekerProfileActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour by starting the profile screen explicitly and then
        // finishing this one.
        startActivity(new Intent(this, JobSeekerProfileActivity.class));
        finish();
    }

    @Override
    public void onItemClicked(int position) {
        Intent updateTrainingIntent = new Intent(JobSeekerTrainingActivity.this, JobSeekerAddEditTrainingActivity.class);
        // The position maps straight into trainingList because the attached adapter was built over
        // this same list.
        JobSeekerTrainingModel trainingModel = trainingList.get(position);
        // Edit mode carries every stored field, using the same key names as the JSON response, so
        // the add/edit screen can prefill its form.
        updateTrainingIntent.putExtra("key_activity", "Edit");
        updateTrainingIntent.putExtra("id", trainingModel.getId());
        updateTrainingIntent.putExtra("training_name", trainingModel.getName());
        updateTrainingIntent.putExtra("institude_name", trainingModel.getInstituteName());
        updateTrainingIntent.putExtra("duration", trainingModel.getDuration());
        updateTrainingIntent.putExtra("duration_extension", trainingModel.getDurationType());
        updateTrainingIntent.putExtra("completion_date", trainingModel.getCompletionDate());
        startActivity(updateTrainingIntent);
    }
}
