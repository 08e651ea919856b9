/*
 * Lets a user search jobs by title, optionally narrow the search by category and country, and open
 * a detail screen for a job tapped in the result list. A submitted SearchView query is kept in
 * searchTitle and sent with blank filters. The floating button builds a fresh filter dialog whose
 * two spinners are filled by their own GET requests, and Apply resends searchTitle with the ids
 * chosen there. getJobs posts the three values through the shared Volley queue, turns each
 * returned item into a JobModel in jobLists and hands that list to a JobsAdapter. onItemClicked
 * reads jobLists by the adapter position, so the list and the adapter must keep the same order.
 */
package com.obnelio.job.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.obnelio.job.adapter.JobsAdapter;
import com.obnelio.job.model.CategoryModel;
import com.obnelio.job.model.CountryModelForSpinner;
import com.obnelio.job.model.JobModel;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.Messages;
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
 * Receives row taps from JobsAdapter through onItemClicked. sessionManager, used here for login
 * state and the bearer token, is inherited rather than declared in this class.
 */
public class SearchActivity extends BaseActivity implements JobsAdapter.OnItemClickListener {
    private static final String TAG = SearchActivity.class.getSimpleName();
    private TextView tvEmptyJobs;
    private ProgressBar progressBar;
    private SearchView searchView;
    private FloatingActionButton fbFilter;
    private TextView tvFoundJobResults;
    // for the filter spinners
    private List<CategoryModel> categoryList = new ArrayList<>();
    /**
     * Each loader clears its list and then refills it with a placeholder at index 0 followed by
     * the server rows. The spinner adapters are built over these same list objects.
     */
    private List<CountryModelForSpinner> countryList = new ArrayList<>();
    private Spinner spCategory;
    private Spinner spCountry;
    /**
     * Placeholder titles shown first in each spinner. They pair with SPINNER_INITIAL_ID so that
     * choosing them can be recognised and turned into an empty filter.
     */
    private static final String CATEGORY_SPINNER_INITIAL_TITLE = "----Select Category----";
    private static final String COUNTRY_SPINNER_INITIAL_TITLE = "----Select Country----";
    /**
     * String.valueOf turns this id into "0", which the selection listeners compare against
     * ZERO_VALUE. Any row whose id is 0 therefore counts as "no filter".
     */
    private static final int SPINNER_INITIAL_ID = 0;
    /**
     * Last chosen ids as strings, or "" for the placeholder. They are null until a spinner reports
     * a selection, and because they are fields they keep their value from one filter dialog to the
     * next.
     */
    private String categorySpinnerItem;
    private String countrySpinnerItem;
    // for getting jobs
    private List<JobModel> jobLists = new ArrayList<>();
    /**
     * Scratch fields that getJobs overwrites for every array item before packing them into a
     * JobModel. Only the JobModel added to jobLists keeps the values.
     */
    private JobModel jobModel;
    private int id;
    private String jobTitle;
    private String jobLocation;
    private String salary;
    private String deadline;
    private String jobPicUrl;
    private String skills;
    private String experience;
    private String companyName;
    private String description;
    private String vacancyNumber;
    private String views;
    private String category;
    private String jobPosition;
    private String educationLevel;
    private String country;
    private String jobPosting;
    private String companyPic;
    private String companyPhone;
    private String jobPostedOn;
    // for searching
    private String searchTitle = "";
    // for submitting filter search
    ArrayAdapter<CategoryModel> categorySpinnerAdapter;
    /**
     * Both adapters are replaced whenever the matching loader receives a non-empty list.
     */
    ArrayAdapter<CountryModelForSpinner> countrySpinnerAdapter;
    /**
     * Reassigned on every tap of the filter button, so these references always point at the latest
     * dialog's views.
     */
    private AlertDialog filterDialog;
    private Button btnApply;
    private Button btnCancel;
    /**
     * String form of SPINNER_INITIAL_ID, used to detect the placeholder selection.
     */
    private static final String ZERO_VALUE = "0";
    /**
     * Count at which the result label uses the singular word "Job".
     */
    private static final int FOUND_JOB_LENGTH_SINGLE = 1;
    /**
     * One map reused by every search request. getParams overwrites the same three keys each time,
     * so the body always carries the current call's values.
     */
    Map<String, String> params = new HashMap<>();
    /**
     * Written for each item only while the session is logged in. Otherwise the value it already
     * holds, false at start, is passed to JobModel.
     */
    private boolean isAlreadyApplied = false; // for logged in candidate, whether he/she has already applied

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById hooks below, or they return null.
        setContentView(R.layout.activity_search);
        // hooks
        tvEmptyJobs = findViewById(R.id.tv_empty_jobs_msg_search);
        progressBar = findViewById(R.id.search_progress_bar);
        searchView = findViewById(R.id.search_view_search_activity);
        fbFilter = findViewById(R.id.fb_filter);
        // The listener setup that follows reads these views, so they must be looked up first. No
        // request runs until the user submits a query or applies a filter.
        tvFoundJobResults = findViewById(R.id.tv_found_job_results);

        // load jobs according to the search query
        clickSearchView();
        // display filter dialog
        clickFilterIcon();


    }

    /**
     * Only installs the handler. Each tap creates and shows a new dialog, and nothing is loaded
     * until then.
     */
    private void clickFilterIcon() {
        fbFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and a new inflated view per tap means spinner state from an earlier
                // dialog is not reused. Only the selected-id fields carry over.
                filterDialog = new AlertDialog.Builder(SearchActivity.this).create();
                LayoutInflater inflater = LayoutInflater.from(SearchActivity.this);
                // No parent is given because the view is handed to the dialog through setView
                // below.
                View dialogView = inflater.inflate(R.layout.search_filter_dialog, null);
                spCategory = dialogView.findViewById(R.id.sp_category_search_filter_dialog);
                spCountry = dialogView.findViewById(R.id.sp_country_search_filter_dialog);
                btnApply = dialogView.findViewById(R.id.btn_apply_filter_dialog);
                btnCancel = dialogView.findViewById(R.id.btn_cancel_filter_dialog);

                // load Country Spinner for search filter
                loadCountryData();
                // loadCountryData only queues the request, so this listener is attached before any
                // items exist. It reports selections only after the response has set an adapter.
                spCountry.setOnItemSelectedListener(countrySpinnerListener);

                // load category spinner for search filter
                loadCategoryData();
                // Same asynchronous order as the country spinner. The two loads run independently
                // and may finish in either order.
                spCategory.setOnItemSelectedListener(categorySpinnerListener);

                // send data to server and display jobs according to filter
                btnApply.setOnClickListener(new View.OnClickListener() {
                    // Apply sends the ids last reported by the spinners. An id is still null if
                    // its spinner never reported a selection, and getParams turns that into "".
                    @Override
                    public void onClick(View v) {
                        // get jobs according to searchTitle, categoryId, countryID
                        getJobs(searchTitle,categorySpinnerItem,countrySpinnerItem);
                        // Dismissed right after the request is queued. Results arrive later
                        // through the getJobs callbacks.
                        filterDialog.dismiss();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterDialog.dismiss();
                    }
                });

                // The view must be attached before show so that the dialog displays it.
                filterDialog.setView(dialogView);
                filterDialog.show();
            }
        });
    }

    private void clickSearchView() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Stored in a field so that a later Apply in the filter dialog searches the same
                // title. It stays "" until the first submit.
                searchTitle = query; // get the word written in the SearchView
                // Blank category and country mean no filter. Ids chosen earlier in the dialog are
                // not included here.
                getJobs(searchTitle,"",""); // search by title only; category and country are sent blank
                // Returning false means the listener does not mark the query as handled, so the
                // SearchView may still run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text edits are not handled, so there is no live search while typing.
                return false;
            }
        });
    }

    /**
     * The parameters shadow the fields with the same names, so the filter values reach the request
     * only through these arguments. On success the results replace jobLists and the list is
     * rebuilt. Every failure path hides the progress bar, and then either shows a toast or only
     * logs.
     */
    private void getJobs(final String jobSearchTitle, final String categorySpinnerItem, final String countrySpinnerItem) {
        Log.i(TAG, "Getting all Jobs Info");
        // check internet
        if(!ObnelioUtil.isOnline(this)) {
            // When offline, nothing is cleared or queued, so the current results stay on screen.
            Log.i(TAG, "Internet is not available");
            ObnelioUtil.displayInternetErrorDialog(this);
            return;
        }

        // clear recyclerView
        jobLists.clear();
        // The list is cleared and any existing adapter is notified before the request, so old rows
        // are neither shown nor tappable while loading.
        RecyclerView recyclerView = findViewById(R.id.search_rv_jobs);
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();

        // Every branch of both callbacks below hides the progress bar again.
        progressBar.setVisibility(View.VISIBLE); // show progress bar i.e. loader
        // Volley takes the form body from getParams and the headers from getHeaders when it sends
        // the request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SEARCH_JOBS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            // The opt readers return false and 0 for missing keys. A body without
                            // them therefore fails the success check instead of throwing.
                            boolean error = jsonObject.optBoolean("error");
                            int statusCode = jsonObject.optInt("status_code");
                            Log.i(TAG, "key status : " + statusCode);
                            if(!error && statusCode == Constants.SUCCESS_STATUS_CODE) {
                                Log.i(TAG, "key status : SUCCESS");
                                JSONArray dataArray = jsonObject.optJSONArray("data");
                                // An empty data array shows the empty-results message and hides
                                // the count label.
                                if(dataArray.length() > 0){
                                    Log.i(TAG, "Data is available");

                                    // Hide the error and make found jobs available
                                    tvEmptyJobs.setVisibility(View.GONE);
                                    tvFoundJobResults.setVisibility(View.VISIBLE);
                                    // check the length of the Jobs and display in a TextView
                                    int foundJobLength = dataArray.length();
                                    // Example: one item gives "Found 1 Job", and three items give
                                    // "Found 3 Jobs".
                                    if(foundJobLength == FOUND_JOB_LENGTH_SINGLE) { // find the singular plural of the word "job"
                                        tvFoundJobResults.setText("Found " + foundJobLength + " Job");
                                    } else {
                                        tvFoundJobResults.setText("Found " + foundJobLength + " Jobs");
                                    }

                                    // Each item becomes one JobModel. optString returns "" for
                                    // text keys that are absent.
                                    for(int i=0; i<dataArray.length(); i++){
                                        JSONObject dataObject = dataArray.optJSONObject(i);
                                        id = dataObject.optInt("id");
                                        jobTitle = dataObject.optString("title");
                                        jobLocation = dataObject.optString("location");
                                        salary = dataObject.optString("salary");
                                        deadline = dataObject.optString("expired_at");
                                        jobPicUrl = dataObject.optString("job_pic");
                                        skills = dataObject.optString("skills");
                                        experience = dataObject.optString("experience");
                                        companyName = dataObject.optString("job_company");
                                        description = dataObject.optString("description");
                                        vacancyNumber = dataObject.optString("required_no_of_employees");
                                        views = dataObject.optString("views");

                                        // Category is read through a null check and falls back to
                                        // "" when the object is absent.
                                        JSONObject jobCategoryObject =  dataObject.optJSONObject("category");
                                        category = "";
                                        if(jobCategoryObject != null) {
                                            category = jobCategoryObject.optString("name");
                                        }

                                        // Position, education level, country and posting each come
                                        // from a single named field of their own nested object.
                                        JSONObject jobPositionObject =  dataObject.optJSONObject("job_position");
                                        jobPosition = jobPositionObject.optString("position");

                                        JSONObject jobEducationLevelObject =  dataObject.optJSONObject("education_level");
                                        educationLevel = jobEducationLevelObject.optString("level");

                                        JSONObject jobCountryObject =  dataObject.optJSONObject("country");
                                        country = jobCountryObject.optString("name");

                                        JSONObject jobPostingObject =  dataObject.optJSONObject("job_posting");
                                        jobPosting = jobPostingObject.optString("posting");

                                        // The company picture and phone come from the nested
                                        // company object. The company name above comes from
                                        // job_company on the item itself.
                                        JSONObject companyObject =  dataObject.optJSONObject("company");
                                        companyPic = companyObject.optString("profile_pic");
                                        companyPhone = companyObject.optString("phone");

                                        // created_at is passed on unchanged as the posted-on text.
                                        jobPostedOn = dataObject.optString("created_at");

                                        // if the user is logged in, then check whether he/she has already applied
                                        if(sessionManager.isLoggedIn()) {
                                            // A non-empty appliedjob array marks the job as
                                            // already applied. A missing or empty array marks it
                                            // as not applied.
                                            JSONArray appliedJobArray = dataObject.optJSONArray("appliedjob");
                                            Log.i(TAG, "Applied Job Array Length : " + appliedJobArray);
                                            isAlreadyApplied = appliedJobArray != null && appliedJobArray.length() > 0;
                                        }

                                        // Arguments must follow the JobModel constructor order
                                        // exactly. Most of them are Strings, so swapping two still
                                        // compiles.
                                        jobModel = new JobModel(id, jobTitle, jobPicUrl, skills, jobPosition, experience, jobPosting,
                                                companyName, educationLevel, salary, description, deadline, vacancyNumber,
                                                country, jobLocation, views, category, companyPic, companyPhone,jobPostedOn,
                                                isAlreadyApplied);

                                        jobLists.add(jobModel);
                                    }

                                    // Each successful search sets a new layout manager and adapter
                                    // rather than updating the old adapter.
                                    setUpRecyclerView(jobLists);
                                    progressBar.setVisibility(View.GONE);

                                } else {
                                    Log.i(TAG, "Data is empty");
                                    tvEmptyJobs.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvFoundJobResults.setVisibility(View.GONE);
                                }
                            } else {
                                // The server reported a failure, so its message is logged and
                                // shown as a toast. The list stays empty after the earlier clear.
                                Log.e(TAG,jsonObject.optString("message"));
                                progressBar.setVisibility(View.GONE);
                                ObnelioUtil.displayErrorToast(jsonObject.optString("message"), SearchActivity.this);
                            }

                        } catch (JSONException e) {
                            // Reached for malformed JSON. The toast appends the parser's message
                            // to the fixed connection-failure text.
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            ObnelioUtil.displayErrorToast(Messages.SERVER_CONNECTION_FAILED_MSG + e.getMessage(), SearchActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: only the loader is hidden and the error logged. No
                // toast is shown and the list stays cleared.
                progressBar.setVisibility(View.GONE); // Hide Progress bar i.e. spinner wheel
                Log.e(TAG, "Error in Search Activity Info : " + error.getMessage());
            }
        }){
            // Volley calls this when it builds the request body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A null id (no spinner selection yet) becomes "", so the map never holds null.
                // The title is sent as given, "" before any submit.
                params.put("category", categorySpinnerItem == null ? "" : categorySpinnerItem);
                params.put("country", countrySpinnerItem == null ? "" : countrySpinnerItem);
                params.put("title", jobSearchTitle);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A new map is built on every call, unlike params.
                Map<String, String> headers = new HashMap<>();
                // The token is sent as a bearer header. There is no login check here, so whatever
                // getObnelioUserToken returns is sent.
                headers.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                // The returned map replaces the request's headers.
                return headers;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Called only after a successful, non-empty search. It receives jobLists itself.
     */
    private void setUpRecyclerView(List<JobModel> jobLists) {
        RecyclerView recyclerView = findViewById(R.id.search_rv_jobs);
        // set layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // set adapter
        JobsAdapter recyclerViewAdapter = new JobsAdapter(this, jobLists);
        // add item divider line
        ObnelioUtil.addItemDividerInRv(recyclerView, this);
        // The divider is added before the adapter is attached.
        recyclerView.setAdapter(recyclerViewAdapter);

        // Registers this activity for taps, so onItemClicked gets positions into the same list the
        // adapter was given.
        recyclerViewAdapter.setOnItemClickListener(this);
    }

    /**
     * Fills categoryList with the placeholder followed by the server categories. If the server
     * returns none, no adapter is set, the spinner stays empty, and categorySpinnerItem keeps
     * whatever value it had.
     */
    private void loadCategoryData() {
        // The list is cleared when the request is queued, and the response appends to it.
        categoryList.clear();
        // use String Request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLs.GET_CATEGORY_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.optBoolean("error");
                            int statusCode = jsonObject.optInt("status_code");
                            Log.i(TAG, "Job Category : key status : " + statusCode);
                            if(!error && statusCode == Constants.SUCCESS_STATUS_CODE) {
                                Log.i(TAG, "Job Category : key status : SUCCESS");
                                // The placeholder is added first, at index 0 with id 0, before the
                                // server rows. The listener maps it to "".
                                JSONArray dataArray = jsonObject.optJSONArray("data");
                                // add initial default spinner item (before adding actual dataArray)
                                categoryList.add(new CategoryModel(SPINNER_INITIAL_ID, CATEGORY_SPINNER_INITIAL_TITLE));

                                // Nothing reaches the spinner unless at least one category came
                                // back.
                                if(dataArray.length()>0){
                                    Log.i(TAG, "Job Category : Data is available");

                                    for(int i=0; i<dataArray.length(); i++){
                                        JSONObject dataObject = dataArray.optJSONObject(i);
                                        int id = dataObject.optInt("id");
                                        String name = dataObject.optString("name");

                                        categoryList.add(new CategoryModel(id, name));
                                    }

                                    // Built directly over categoryList, which the next load
                                    // clears.
                                    categorySpinnerAdapter = new ArrayAdapter<CategoryModel>(SearchActivity.this, android.R.layout.simple_spinner_dropdown_item, categoryList);
                                    //  attaching adapter to the spinner.
                                    spCategory.setAdapter(categorySpinnerAdapter);
                                } else {
                                    Log.i(TAG, "Job Category : Data is empty");
                                }
                            } else {
                                Log.e(TAG,jsonObject.optString("message"));
                                // A server-side failure is shown to the user as a toast with the
                                // server's message.
                                ObnelioUtil.displayErrorToast(jsonObject.optString("message"), SearchActivity.this);
                            }

                        } catch (JSONException e) {
                            // Parse errors are only printed. No toast is shown and no adapter is
                            // set.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged, and the spinner stays empty.
                Log.e(TAG, "Error in Fetching Job Category List for Spinner : " + error.getMessage());
            }
        });

        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * A field created along with the activity and attached to each new category spinner.
     */
    private final AdapterView.OnItemSelectedListener categorySpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // get the selected category ( we need all the data of this category by putting it in the category model
            // so explicitly cast Object to category model
            CategoryModel categoryModel = (CategoryModel) adapterView.getSelectedItem();
            // Example: the placeholder has id 0, which becomes "0" and is then cleared to "". A
            // category with id 5 gives "5".
            categorySpinnerItem = String.valueOf(categoryModel.getId()); // get id of the selected category
            if(categorySpinnerItem.equals(ZERO_VALUE)) { // if the selected item is the initial one i.e. CATEGORY_SPINNER_INITIAL_TITLE,
                // make the categorySpinnerItem empty, so nothing sends to the backend
                categorySpinnerItem = "";
            }
            Log.i(TAG, "Selected Job Category in Spinner : " + categorySpinnerItem);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Same flow as loadCategoryData but uses JsonObjectRequest, so Volley parses the body itself.
     * A malformed body reaches the error listener, not a catch block here.
     */
    private void loadCountryData() {
        countryList.clear();
        // empty request body
        JSONObject jsonObject = new JSONObject();

        // The empty JSONObject is passed as the body argument.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLs.GET_COUNTRY_INFO_URL, jsonObject,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                boolean error = jsonObject.optBoolean("error");
                int statusCode = jsonObject.optInt("status_code");
                Log.i(TAG, "key status : " + statusCode);
                if(!error && statusCode == Constants.SUCCESS_STATUS_CODE) {
                    Log.i(TAG, "key status : SUCCESS");
                    // The placeholder is added first so that index 0 is always "no country".
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    // add initial default spinner item (before adding actual dataArray)
                    countryList.add(new CountryModelForSpinner(SPINNER_INITIAL_ID, COUNTRY_SPINNER_INITIAL_TITLE));
                    // Only a non-empty country list replaces the spinner's adapter.
                    if(dataArray.length()>0){
                        Log.i(TAG, "Data is available");
                        for(int i=0; i<dataArray.length(); i++){
                            JSONObject dataObject = dataArray.optJSONObject(i);
                            int id = dataObject.optInt("id");
                            String name = dataObject.optString("name");

                            countryList.add(new CountryModelForSpinner(id, name));
                        }
                        // Built directly over countryList, which the next load clears.
                        countrySpinnerAdapter = new ArrayAdapter<CountryModelForSpinner>(SearchActivity.this, android.R.layout.simple_spinner_dropdown_item, countryList);
                        //  attaching adapter to the spinner.
                        spCountry.setAdapter(countrySpinnerAdapter);
                    } else {
                        Log.i(TAG, "Education level : Data is empty");
                    }
                } else {
                    Log.e(TAG,jsonObject.optString("message"));
                    // A server-side failure is shown as a toast, and the spinner gets no adapter.
                    ObnelioUtil.displayErrorToast(jsonObject.optString("message"), SearchActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error in Fetching education-level List for Spinner : " + error.getMessage());
            }
        });

        // Queued on the app-wide queue from MySingleton, the same one the other requests here use.
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Attached to each new country spinner the filter dialog creates.
     */
    private final AdapterView.OnItemSelectedListener countrySpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // get the selected country, explicitly cast Object to the country model
            CountryModelForSpinner countryModelForSpinner = (CountryModelForSpinner) adapterView.getSelectedItem();
            // Example: the placeholder id 0 becomes "0" and then ""; a country with id 12 gives
            // "12". This value is sent as "country" on the next Apply.
            countrySpinnerItem = String.valueOf(countryModelForSpinner.getId()); // get the id of the selected item in countries
            if(countrySpinnerItem.equals(ZERO_VALUE)) { // if the selected item is the initial one i.e. COUNTRY_SPINNER_INITIAL_TITLE,
                // make the countrySpinnerItem empty, so nothing sends to the backend
                countrySpinnerItem = "";
            }
            Log.i(TAG, "Selected Country in Spinner : " + countrySpinnerItem);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * The position comes from the adapter built over jobLists, so it indexes that list directly.
     */
    @Override
    public void onItemClicked(int position) {
        // Extras mostly reuse the server's key names. The detail screen must read these same keys.
        Intent intent = new Intent(this, JobDetailActivity.class);

        // Reads the JobModel stored by the latest successful search.
        JobModel jobModel = jobLists.get(position);
        intent.putExtra("id", jobModel.getId());
        intent.putExtra("job_title", jobModel.getJobTitle());
        intent.putExtra("location", jobModel.getJobLocation());
        intent.putExtra("salary", jobModel.getSalary());
        intent.putExtra("deadline", jobModel.getDeadline());
        intent.putExtra("job_pic", jobModel.getJobPicUrl());
        intent.putExtra("skills", jobModel.getSkills());
        intent.putExtra("experience", jobModel.getExperience());
        intent.putExtra("job_company", jobModel.getCompanyName());
        intent.putExtra("description", jobModel.getDescription());
        intent.putExtra("required_no_of_employees", jobModel.getVacancyNumber());
        intent.putExtra("views", jobModel.getViews());
        intent.putExtra("job_category", jobModel.getJobCategory());
        intent.putExtra("job_position", jobModel.getJobPosition());
        intent.putExtra("education_level", jobModel.getEducationLevel());
        intent.putExtra("country", jobModel.getCountry());
        intent.putExtra("job_posting", jobModel.getJobPosting());
        intent.putExtra("company_phone", jobModel.getCompanyPhone());
        intent.putExtra("company_pic", jobModel.getCompanyPic());
        intent.putExtra("created_at", jobModel.getJobPostedOn());
        // if the user is logged in, then send whether he has already applied
        intent.putExtra("is_already_applied",jobModel.isAlreadyApplied());

        // Also carries is_already_applied, taken from the appliedjob array at search time.
        startActivity(intent);
    }
}
