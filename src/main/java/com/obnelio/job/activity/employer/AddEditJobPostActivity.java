/*
 * Shows a form for creating or editing a job post, fills four spinners from server lists, and
 * sends the form as multipart data with the session's bearer token. onCreate binds the views,
 * queues the four Volley list requests and wires the deadline date picker. It then reads the
 * launching intent: "Add" targets the create endpoint and hides delete, while "Edit" fills the
 * fields from extras and targets the update endpoint for that post id. Each list response builds
 * its adapter and, in Edit mode, selects the entry named by the intent, and the spinner listeners
 * keep the selected ids in the string fields that the upload sends. Saving checks the required
 * fields, then posts through OkHttp, whose callbacks run off the main thread, while delete and the
 * list loads go through the shared Volley queue.
 */
package com.obnelio.job.activity.employer;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obnelio.job.fragment.CustomBottomSheetDialogFragment;
import com.obnelio.job.model.CategoryModel;
import com.obnelio.job.model.CountryModelForSpinner;
import com.obnelio.job.model.EducationLevelModel;
import com.obnelio.job.model.JobPositionModel;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.util.SessionManager;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.Messages;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the bottom-sheet listener so the picture picker can hand the chosen image back
 * through onBottomSheetClicked, which is the only place a file for upload is set.
 */
public class AddEditJobPostActivity extends AppCompatActivity implements CustomBottomSheetDialogFragment.BottomSheetListener {

    private static final String TAG = AddEditJobPostActivity.class.getSimpleName();     // class name

    /**
     * Endpoint that the save posts to. Only validateIntent sets it: the create URL for Add, or the
     * update URL plus the post id for Edit. It stays null when the intent has no extras.
     */
    private String url;
    /**
     * Backing lists for the spinner adapters. Each is appended to only by its own load method, and
     * the Edit preselection searches it with indexOf, so it must be filled before that lookup
     * runs.
     */
    private List<CategoryModel> jobCategoryList = new ArrayList<>();
    private List<JobPositionModel> jobPositionList = new ArrayList<>();
    private List<CountryModelForSpinner> countryList = new ArrayList<>();
    private List<EducationLevelModel> educationLevelList = new ArrayList<>();
    /**
     * spJobPosting is the one spinner with no server list; its selected position indexes the
     * job_posting_item_values array resource at save time.
     */
    private Spinner spJobCategory, spJobPosition, spCountry, spEducationLevel, spJobPosting;
    ArrayAdapter<CategoryModel> jobCategorySpinnerAdapter;
    ArrayAdapter<JobPositionModel> jobPositionSpinnerAdapter;
    ArrayAdapter<CountryModelForSpinner> countrySpinnerAdapter;
    ArrayAdapter<EducationLevelModel> educationLevelSpinnerAdapter;

    private SessionManager sessionManager;
    private TextView tvSave;
    private EditText etJobTitle, etLocation, etRequiredNoOfEmployees, etDeadline,
            etSalary, etSkills, etExperience, etCompany, etDescription;
    private CircularImageView ivJobPic;
    private Button btnDelete, btnUpdateJobPic;
    /**
     * Created lazily by showProgressDialog and then reused for every later save or delete.
     */
    ProgressDialog mProgressDialog;
    /**
     * Post id from the Edit intent, appended to both the update and the delete URL. It keeps its
     * default of 0 in Add mode.
     */
    private int id;
    /**
     * From the Edit intent; one less than this value is the spJobPosting position selected on
     * entry.
     */
    private int jobPostingId;
    private String views;
    /**
     * The four spinner fields hold the selected item's id as text, written by the item-selected
     * listeners, and stay null until a list has loaded and reported a selection. jobPosting
     * instead holds the entry of the values array at spJobPosting's position.
     */
    private String jobCategory, jobPosition, jobPosting, educationLevel, country;
    /**
     * Ids read from the Edit intent only to build the model used to find the entry to preselect.
     */
    private int educationLevelId, countryId, jobPositionId, jobCategoryId;
    /**
     * Form values: loaded from the Edit intent for display, then overwritten from the text fields
     * on every save. jobPicUrl is the local file path from the bottom sheet; jobPicsUrlFromIntent
     * is only shown in the image view.
     */
    private String jobTitle, location, requiredNoOfEmployees, deadline, salary, skills,
            experience, company, description, jobPicUrl, jobPicsUrlFromIntent;
    /**
     * Delete confirmation dialog. It is rebuilt on each delete click, so dismissAlertDialog closes
     * only the latest one.
     */
    private AlertDialog alertDialog;

    // related to DatePicker
    private int mYear, mMonth, mDay;


    // Lifecycle Methods : General

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_job_post);

        configureToolbar();

        sessionManager = new SessionManager(getApplicationContext());

        spJobCategory = findViewById(R.id.sp_category_job_post);
        spJobPosition = findViewById(R.id.sp_job_position_job_post);
        spCountry = findViewById(R.id.sp_country_job_post);
        spEducationLevel = findViewById(R.id.sp_education_level_job_post);
        spJobPosting = findViewById(R.id.sp_job_posting_job_post);

        etJobTitle = findViewById(R.id.et_job_title_job_post);
        etLocation = findViewById(R.id.et_location_job_post);
        etRequiredNoOfEmployees = findViewById(R.id.et_required_no_employees_job_post);
        etDeadline = findViewById(R.id.et_expired_at_job_post);
        etSalary = findViewById(R.id.et_salary_job_post);
        etSkills = findViewById(R.id.et_skills_job_post);
        etExperience = findViewById(R.id.et_experience_job_post);
        etCompany = findViewById(R.id.et_company_job_post);
        etDescription = findViewById(R.id.et_description_job_post);

        ivJobPic = findViewById(R.id.iv_job_pic_job_post);

        btnDelete = findViewById(R.id.btn_delete_job_post);
        btnUpdateJobPic = findViewById(R.id.btn_update_job_pic_job_post);

        tvSave = findViewById(R.id.tv_save_job_post);

        // The four list loads are queued together and their replies can arrive in any order, after
        // validateIntent has already run. That is why each Edit preselection happens in its
        // response handler rather than here.
        loadJobCategoryData(); // spinner adapter
        // Attaching the listener after queuing is enough: Volley delivers the response on the main
        // thread after onCreate returns, so the listener is in place before the adapter is set.
        spJobCategory.setOnItemSelectedListener(jobCategorySpinnerListener);
        loadJobPositionData(); // spinner adapter
        spJobPosition.setOnItemSelectedListener(jobPositionSpinnerListener);
        loadCountryData(); // spinner adapter
        spCountry.setOnItemSelectedListener(countrySpinnerListener);
        loadQualificationData(); // spinner adapter
        spEducationLevel.setOnItemSelectedListener(educationLevelSpinnerListener);

        // The watcher clears the error marker validateInputs puts on the deadline field as soon as
        // its text changes.
        setDeadlineTextChangeView();
        getDeadline();

        // Must come after the views are bound because it writes into them, and before any save
        // because it sets url.
        validateIntent();

        clickBtnUpdateJobPic();

        clickSave();
        clickDeleteBtn();
    }


    // Lifecycle Methods : Survey and Validation

    private void getDeadline() {    // etDeadline.setText() method also exists in validateIntent() method

        // The picker opens on today's date on each click, not on the date already shown in the
        // field.
        etDeadline.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                final Calendar calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddEditJobPostActivity.this,
                        R.style.customDatePickerTheme, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Display Selected date in textbox
                        month += 1; // SO that it displays 1 to 12 instead of 0 to 11
                        // DatePicker months are zero-based, hence the added one. Nothing is
                        // zero-padded, so month index 2 and day 5 give a text ending in -3-5.
                        etDeadline.setText(year + "-" + month + "-" + dayOfMonth);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
    }

    private void setDeadlineTextChangeView() {

        // Only afterTextChanged does anything; the other two callbacks are required by the
        // TextWatcher interface.
        etDeadline.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the text, whether from the date picker or from validateIntent,
                // removes the error marker set by validateInputs.
                etDeadline.setError(null);
            }
        });
    }

    private void loadJobCategoryData() {

        // Fetches the categories with a GET on the shared Volley queue. The listener runs on the
        // main thread, so it can touch the spinner directly.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, URLs.GET_CATEGORY_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject responseJson = new JSONObject(response);
                            // A reply counts as success only when error is false and status_code
                            // equals the success constant. optBoolean and optInt give false and 0
                            // for a missing key, so a body without status_code is treated as
                            // failed.
                            boolean key_error = responseJson.optBoolean("error");
                            int statusCode = responseJson.optInt("status_code");

                            Log.i(TAG, "Job Category : key status : " + statusCode);

                            // check key error: false and status code: SUCCESS
                            if (!key_error && statusCode == Constants.SUCCESS_STATUS_CODE) {
                                Log.i(TAG, "Job Category : key status : SUCCESS");

                                // get data array
                                JSONArray dataArray = responseJson.optJSONArray("data");

                                // An empty array leaves the spinner without an adapter, and
                                // jobCategory stays null.
                                if(dataArray.length() > 0) {
                                    // data is available
                                    Log.i(TAG, "Job Category : Data is available");

                                    // extract data
                                    for (int i=0; i<dataArray.length(); i++) {
                                        JSONObject dataObject = dataArray.optJSONObject(i);
                                        int id = dataObject.optInt("id");
                                        // The category text is under the name key. The
                                        // ArrayAdapter shows each model through its toString.
                                        String category = dataObject.optString("name");

                                        // add to list
                                        jobCategoryList.add( new CategoryModel(id, category));
                                    }

                                    // Creating adapter for spJobCategory
                                    jobCategorySpinnerAdapter = new ArrayAdapter<>(AddEditJobPostActivity.this,
                                            android.R.layout.simple_spinner_dropdown_item, jobCategoryList);

                                    // attaching data adapter to spinner
                                    spJobCategory.setAdapter(jobCategorySpinnerAdapter);

                                    // Runs only once the adapter holds the items, since the Edit
                                    // preselection searches jobCategoryList.
                                    validateSpJobCategory();

                                } else {
                                    // data is empty
                                    Log.i(TAG, "Job Category : Data is empty");
                                }
                            } else {
                                // request failed
                                String errorMessage = responseJson.optString("message");
                                Log.e(TAG, errorMessage);

                                // On a failed status the server's message is shown and the spinner
                                // stays empty.
                                ObnelioUtil.displayErrorToast(errorMessage, AddEditJobPostActivity.this);
                            }
                        } catch (JSONException e) {
                            // JSON Exception
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged: the user sees nothing and the spinner
                // stays empty.
                Log.e(TAG, "Error in Fetching Job Category List for Spinner : " + error.getMessage());
            }
        });

        // HTTP Request using Singleton
        MySingleton.getInstance(AddEditJobPostActivity.this).addToRequestQueue(stringRequest);
    }

    private void loadJobPositionData() {

        // Same flow as the category load, reading into JobPositionModel and preselecting through
        // validateSpJobPosition.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, URLs.GET_JOB_POSITION_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject responseJson = new JSONObject(response);
                            boolean key_error = responseJson.optBoolean("error");
                            int statusCode = responseJson.optInt("status_code");

                            Log.i(TAG, "Job Position : key status : " + statusCode);

                            // check key error: false and status code: SUCCESS
                            if (!key_error && statusCode == Constants.SUCCESS_STATUS_CODE) {
                                Log.i(TAG, "Job Position : key status : SUCCESS");

                                // get data array
                                JSONArray dataArray = responseJson.optJSONArray("data");

                                if(dataArray.length() > 0) {
                                    // data is available
                                    Log.i(TAG, "Job Position : Data is available");

                                    // extract data
                                    for (int i=0; i<dataArray.length(); i++) {
                                        JSONObject dataObject = dataArray.optJSONObject(i);
                                        int id = dataObject.optInt("id");
                                        // The position text is under the position key, not name as
                                        // for categories.
                                        String position = dataObject.optString("position");

                                        // add to list
                                        jobPositionList.add( new JobPositionModel(id, position));
                                    }

                                    // Creating adapter for spJobPosition
                                    jobPositionSpinnerAdapter = new ArrayAdapter<>(AddEditJobPostActivity.this,
                                            android.R.layout.simple_spinner_dropdown_item, jobPositionList);

                                    // attaching data adapter to spinner
                                    spJobPosition.setAdapter(jobPositionSpinnerAdapter);

                                    // Preselection waits for the adapter, for the same reason as
                                    // the category list.
                                    validateSpJobPosition();

                                } else {
                                    // data is empty
                                    Log.i(TAG, "Job Position : Data is empty");
                                }
                            } else {
                                // request failed
                                String errorMessage = responseJson.optString("message");
                                Log.e(TAG, errorMessage);

                                ObnelioUtil.displayErrorToast(errorMessage, AddEditJobPostActivity.this);
                            }
                        } catch (JSONException e) {
                            // JSON Exception
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As with categories, a failed fetch is only logged.
                Log.e(TAG, "Error in Fetching Job position List for Spinner : " + error.getMessage());
            }
        });

        // HTTP Request using Singleton
        MySingleton.getInstance(AddEditJobPostActivity.this).addToRequestQueue(stringRequest);
    }

    private void loadQualificationData() {

        // Same flow again, except that each item is read with getInt and getString instead of the
        // opt getters.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, URLs.JOB_SEEKER_GET_EDUCATION_LEVEL_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean key_error = jsonResponse.optBoolean("error");
                    int key_status = jsonResponse.optInt("status_code");

                    Log.i(TAG, "Education level : key status : " + key_status);

                    // check key error: false and status code: SUCCESS
                    if (!key_error && key_status == Constants.SUCCESS_STATUS_CODE) {
                        Log.i(TAG, "Education level : key status : SUCCESS");

                        // get data array
                        JSONArray data = jsonResponse.optJSONArray("data");

                        if(data.length() > 0) {
                            // data is available
                            Log.i(TAG, "Education level : Data is available");

                            // extract data
                            for (int i = 0; i< data.length(); i++) {
                                JSONObject dataObject = data.optJSONObject(i);
                                // getInt and getString throw on a missing key. One incomplete item
                                // jumps to the catch, so no adapter is set, though the earlier
                                // items are already in educationLevelList.
                                int id = dataObject.getInt("id");
                                String level = dataObject.getString("level");

                                // add to list
                                educationLevelList.add(new EducationLevelModel(id, level));
                            }

                            // Creating adapter for spEducationLevel
                            educationLevelSpinnerAdapter = new ArrayAdapter<>(AddEditJobPostActivity.this,
                                    android.R.layout.simple_spinner_dropdown_item, educationLevelList);

                            // attaching data adapter to spinner
                            spEducationLevel.setAdapter(educationLevelSpinnerAdapter);

                            // In Edit mode this selects the intent's education level among the
                            // items just added.
                            validateSpQualification();

                        } else {
                            // data is empty
                            Log.i(TAG, "Education level : Data is empty");
                        }
                    } else {
                        // request failed
                        String errorMessage = jsonResponse.getString("message");
                        Log.e(TAG, errorMessage);

                        // A failed status shows the server's message; getString above throws
                        // instead if message is absent.
                        ObnelioUtil.displayErrorToast(errorMessage, AddEditJobPostActivity.this);
                    }
                } catch (JSONException e) {
                    // JSON Exception
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error in Fetching education-level List for Spinner : " + error.getMessage());
            }
        });

        // HTTP Request using Singleton
        MySingleton.getInstance(AddEditJobPostActivity.this).addToRequestQueue(stringRequest);
    }

    private void loadCountryData() {

        // Json Request
        JSONObject jsonObject = new JSONObject();
        // JsonObjectRequest lets Volley parse the body, so the listener gets a JSONObject and has
        // no JSONException to catch. A body that is not JSON goes to the error listener instead.
        // The empty object is passed as the request body argument.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, URLs.GET_COUNTRY_INFO_URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                boolean key_error = response.optBoolean("error");
                int statusCode = response.optInt("status_code");

                Log.i(TAG, "key status : " + statusCode);

                // check key error: false and status code: SUCCESS
                if (!key_error && statusCode == Constants.SUCCESS_STATUS_CODE) {
                    Log.i(TAG, "key status : SUCCESS");

                    // get data array
                    JSONArray dataArray = response.optJSONArray("data");

                    if(dataArray.length() > 0) {
                        // data is available
                        Log.i(TAG, "Data is available");

                        // extract data
                        for (int i=0; i<dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.optJSONObject(i);
                            int id = dataObject.optInt("id");
                            String countryName = dataObject.optString("name");
                            // Country text is under the name key, as for categories.
                            countryList.add(new CountryModelForSpinner(id, countryName));
                        }

                        // Creating adapter for spCountry
                        countrySpinnerAdapter = new ArrayAdapter<>(AddEditJobPostActivity.this,
                                android.R.layout.simple_spinner_dropdown_item, countryList);

                        // attaching data adapter to spinner
                        spCountry.setAdapter(countrySpinnerAdapter);

                        // Preselects the Edit country once countryList is filled.
                        validateSpCountry();

                    } else {
                        // data is empty
                        Log.i(TAG, "Education level : Data is empty");
                    }
                } else {
                    // request failed
                    String errorMessage = response.optString("message");
                    Log.e(TAG, errorMessage);

                    ObnelioUtil.displayErrorToast(errorMessage, AddEditJobPostActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error in Fetching education-level List for Spinner : " + error.getMessage());
            }
        });

        // HTTP Request using Singleton
        MySingleton.getInstance(AddEditJobPostActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Chooses the mode from the key_activity extra. Only the exact texts Add and Edit are handled;
     * any other value leaves url unset and the delete button as the layout defines it.
     */
    private void validateIntent() {

        final Intent intent = getIntent();
        String key_activity = intent.getStringExtra("key_activity");

        if (intent.getExtras() != null) {
            Log.i(TAG, "Intent Extra String is not NULL");

            //if Add icon was clicked
            if (key_activity.equals("Add")) {
                Log.i(TAG, "Get Intent : Add");

                // Add mode keeps the fields empty and the spinner ids come only from the user's
                // selections.
                url = URLs.CREATE_JOB_POST_URL;
                btnDelete.setVisibility(View.GONE);

            } else if (key_activity.equals("Edit"))  { //if Edit icon was clicked
                Log.i(TAG, "Get Intent : Edit");

                btnDelete.setVisibility(View.VISIBLE);
                // Missing int extras fall back to 0, as for job_posting_id below.
                id = intent.getIntExtra("id", 0);
                jobTitle = intent.getStringExtra("job_title");
                jobPicsUrlFromIntent = intent.getStringExtra("job_pic");
                skills = intent.getStringExtra("skills");
                jobPostingId = intent.getIntExtra("job_posting_id",0);
                company = intent.getStringExtra("job_company");
                salary = intent.getStringExtra("salary");
                description = intent.getStringExtra("description");
                deadline = intent.getStringExtra("expired_at");
                requiredNoOfEmployees = intent.getStringExtra("required_no_of_employees");
                location = intent.getStringExtra("location");
                views = intent.getStringExtra("views");
                experience = intent.getStringExtra("experience");

                // Edit saves go to the update URL with the post id as the last path segment; id 42
                // gives UPDATE_JOB_POST_URL followed by /42.
                url = URLs.UPDATE_JOB_POST_URL + "/" + id;

                // Spinner positions are zero-based while this id counts from 1, so id 1 selects
                // the first entry. This relies on the spinner's entries being listed in id order.
                spJobPosting.setSelection(jobPostingId-1);
                etJobTitle.setText(jobTitle);
                etLocation.setText(location);
                etRequiredNoOfEmployees.setText(requiredNoOfEmployees);
                // Keeps only the first ten characters of expired_at. The extra must be at least
                // that long, or substring throws.
                etDeadline.setText(deadline.substring(0, 10));
                etSalary.setText(salary);
                etSkills.setText(skills);
                etExperience.setText(experience);
                etCompany.setText(company);
                // The extra can carry the literal text null; an empty field is shown in that case
                // instead of the word.
                if (description.equals("null")) {
                    etDescription.setText("");
                } else {
                    etDescription.setText(description);
                }
                // load job pic
                Glide.with(AddEditJobPostActivity.this)
                        .load(jobPicsUrlFromIntent)
                        .apply(RequestOptions.circleCropTransform())
                        .error(R.drawable.default_job_img)
                        .fallback(R.drawable.default_job_img)
                        .placeholder(R.drawable.loading)
                        .into(ivJobPic);
            }
        } else {
            Log.w(TAG, "Intent Extra String is NULL");
        }
    }

    /**
     * Called from the category response after the adapter is set. In Edit mode it reads
     * category_id and category from the intent and selects the matching list entry. indexOf
     * compares against a newly built model, so the match goes through CategoryModel's equals.
     */
    private void validateSpJobCategory() {

        Intent intent = getIntent();
        String key_activity = intent.getStringExtra("key_activity");

        if (intent.getExtras() != null) {
            Log.i(TAG, "Intent Extra String is not NULL");

            if (key_activity.equals("Edit"))  {
                jobCategoryId = intent.getIntExtra("category_id", 0);
                jobCategory = intent.getStringExtra("category");

                // When this changes the position, the listener runs and replaces jobCategory, set
                // just above from the intent, with the selected item's id as text.
                spJobCategory.setSelection(jobCategoryList.indexOf(new CategoryModel(jobCategoryId, jobCategory)));
            }

        } else {
            Log.w(TAG, "Intent Extra String is NULL");
        }
    }

    /**
     * Position counterpart of validateSpJobCategory, keyed by the job_position_id and job_position
     * extras.
     */
    private void validateSpJobPosition() {

        Intent intent = getIntent();
        String key_activity = intent.getStringExtra("key_activity");

        if (intent.getExtras() != null) {
            Log.i(TAG, "Intent Extra String is not NULL");

            if (key_activity.equals("Edit")) {
                jobPositionId = intent.getIntExtra("job_position_id", 0);
                jobPosition = intent.getStringExtra("job_position");

                // The match goes through JobPositionModel's equals; a changed selection makes the
                // listener store the id in jobPosition.
                spJobPosition.setSelection(jobPositionList.indexOf(new JobPositionModel(jobPositionId, jobPosition)));
            }

        } else {
            Log.w(TAG, "Intent Extra String is NULL");
        }
    }

    /**
     * Country counterpart, reading country_id and country from the intent.
     */
    private void validateSpCountry() {

        Intent intent = getIntent();
        String key_activity = intent.getStringExtra("key_activity");

        if (intent.getExtras() != null) {
            Log.i(TAG, "Intent Extra String is not NULL");

            if (key_activity.equals("Edit")) {
                countryId = intent.getIntExtra("country_id", 0);
                country = intent.getStringExtra("country");

                // A changed selection makes countrySpinnerListener store the selected id in
                // country.
                spCountry.setSelection(countryList.indexOf(new CountryModelForSpinner(countryId, country)));
            }

        } else {
            Log.w(TAG, "Intent Extra String is NULL");
        }
    }

    /**
     * Education level counterpart, reading education_level_id and education_level from the intent.
     */
    private void validateSpQualification() {

        Intent intent = getIntent();
        String key_activity = intent.getStringExtra("key_activity");

        if (intent.getExtras() != null) {
            Log.i(TAG, "Intent Extra String is not NULL");

            if (key_activity.equals("Edit")) {
                educationLevelId = intent.getIntExtra("education_level_id", 0);
                educationLevel = intent.getStringExtra("education_level");

                // The match goes through EducationLevelModel's equals; a changed selection writes
                // the id into educationLevel.
                spEducationLevel.setSelection(educationLevelList.indexOf(new EducationLevelModel(educationLevelId, educationLevel)));
            }

        } else {
            Log.w(TAG, "Intent Extra String is NULL");
        }
    }


    // Lifecycle Methods : Save, Update and Delete

    private void clickSave() {

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Field values are read again on every click, replacing whatever validateIntent
                // loaded.
                jobTitle = etJobTitle.getText().toString().trim();
                location = etLocation.getText().toString().trim();
                requiredNoOfEmployees = etRequiredNoOfEmployees.getText().toString().trim();
                deadline = etDeadline.getText().toString().trim();
                salary = etSalary.getText().toString().trim();
                skills = etSkills.getText().toString().trim();
                experience = etExperience.getText().toString().trim();
                company = etCompany.getText().toString().trim();
                description = etDescription.getText().toString().trim();
                // The spinner position indexes the values array, so the spinner's entries and that
                // array must have the same count and order.
                jobPosting = getResources().getStringArray(R.array.job_posting_item_values)[spJobPosting.getSelectedItemPosition()];

                // test to check input is correct
                Log.i(TAG, "Job Title : " + jobTitle);
                Log.i(TAG, "Location : " + location);
                Log.i(TAG, "Required No of Employees : " + requiredNoOfEmployees);
                Log.i(TAG, "Deadline : " + deadline);
                Log.i(TAG, "Salary : " + salary);
                Log.i(TAG, "Skills : " + skills);
                Log.i(TAG, "Experience : " + experience);
                Log.i(TAG, "Company : " + company);
                Log.i(TAG, "Description : " + description);

                Log.i(TAG, "Job Pic : " + jobPicUrl);

                Log.i(TAG, "Job Category : " + jobCategory);
                Log.i(TAG, "Job Position : " + jobPosition);
                Log.i(TAG, "Job Posting : " + jobPosting);
                Log.i(TAG, "Country : " + country);
                Log.i(TAG, "Education Level : " + educationLevel);

                // validate inputs
                if (validateInputs()) {
                    // Connectivity is checked only after validation passes, so field errors still
                    // show while offline.
                    if (ObnelioUtil.isOnline(AddEditJobPostActivity.this)) {
                        Log.i(TAG, "Internet is available");
                        postOrUpdateJob();
                    } else {
                        Log.e(TAG, "Internet not available");
                        ObnelioUtil.displayInternetErrorDialog(AddEditJobPostActivity.this);
                    }
                } else {
                    Log.i(TAG, "Inputs are invalid");
                }
            }
        });
    }

    /**
     * Checks the required text fields in screen order and stops at the first empty one, marking it
     * and moving focus there. With title filled and location empty, only location gets an error.
     * Description and the spinner ids are not checked here.
     */
    private boolean validateInputs() {

        if (TextUtils.isEmpty(jobTitle)) {
            etJobTitle.setError("Please Enter Job Title");
            etJobTitle.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(location)) {
            etLocation.setError("Please enter Location");
            etLocation.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(requiredNoOfEmployees)) {
            etRequiredNoOfEmployees.setError("Please enter Number of Employees");
            etRequiredNoOfEmployees.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(deadline)) {
            etDeadline.setError("Please enter Deadline");
            etDeadline.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(salary)) {
            etSalary.setError("Please enter Salary");
            etSalary.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(skills)) {
            etSkills.setError("Please enter Skills");
            etSkills.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(experience)) {
            etExperience.setError("Please enter Experience");
            etExperience.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(company)) {
            etCompany.setError("Please enter Company name");
            etCompany.requestFocus();
            return false;
        }

        // Reached only when all eight required fields hold text after trimming.
        return true;
    }

    /**
     * Sends the form as multipart data with OkHttp. The same body goes to create or update,
     * depending on url.
     */
    private void postOrUpdateJob() {

        Log.i(TAG, "Url for Post Job : " + url);

        // The dialog cannot be cancelled by the user, so it stays up until one of the callbacks
        // hides it.
        showProgressDialog();

        // A new client per save; only the connect timeout is set, in seconds, from the constant.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(Constants.SERVER_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // Content type for the optional picture part.
        MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

        // form-data
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();

        // FORM makes the body multipart/form-data, which lets a file part travel with the text
        // parts.
        requestBodyBuilder.setType(MultipartBody.FORM);
        requestBodyBuilder.addFormDataPart("title", jobTitle);
        requestBodyBuilder.addFormDataPart("skills", skills);
        // jobPosition, educationLevel, country and jobCategory are the ids written by the spinner
        // listeners, so the *_id part names match their contents. One whose list has not come is
        // sent empty, and the server's error names it.
        requestBodyBuilder.addFormDataPart("job_position_id", jobPosition == null ? "" : jobPosition);
        requestBodyBuilder.addFormDataPart("experience", experience);
        requestBodyBuilder.addFormDataPart("job_posting_id", jobPosting);
        requestBodyBuilder.addFormDataPart("job_company", company);
        requestBodyBuilder.addFormDataPart("education_level_id", educationLevel == null ? "" : educationLevel);
        requestBodyBuilder.addFormDataPart("salary", salary);
        requestBodyBuilder.addFormDataPart("description", description);
        requestBodyBuilder.addFormDataPart("deadline", deadline); // deadline here
        requestBodyBuilder.addFormDataPart("required_no_of_employees", requiredNoOfEmployees);
        requestBodyBuilder.addFormDataPart("country_id", country == null ? "" : country);
        requestBodyBuilder.addFormDataPart("location", location);
        requestBodyBuilder.addFormDataPart("category_id", jobCategory == null ? "" : jobCategory); // jobCategory here

        // if user has selected an job profile pic
        if (jobPicUrl != null) {
            // jobPicUrl is set only by onBottomSheetClicked, so an Edit save without a newly
            // chosen picture sends no job_pic part.
            Log.w(TAG, "Profile Pic URL is not Null : " + jobPicUrl);
            File jobPicFile = new File(jobPicUrl);
            // The part's file name is the last segment of the local path. OkHttp reads the file
            // when it writes the request, not here.
            requestBodyBuilder.addFormDataPart("job_pic", jobPicFile.getName(), RequestBody.create(jobPicFile, MEDIA_TYPE_IMAGE));
        } else {
            Log.w(TAG, "Profile Pic URL is Null");
        }

        // The request below posts this body with the session token as a Bearer Authorization
        // header. enqueue runs the callbacks on an OkHttp worker thread rather than the main
        // thread.
        RequestBody requestBody = requestBodyBuilder.build();

        // create the request
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .header("Authorization", "Bearer " + sessionManager.getObnelioUserToken())
                .build();

        // put the request in the queue
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {

                // Only a 2xx response is parsed here. The else branch inside handles a 2xx body
                // whose error flag or status_code marks a failure; the outer else any other status.
                if (response.isSuccessful()) {
                    hideProgressDialog();

                    try {
                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        String resp = response.body().string();
                        Log.i(TAG, "Response from Job POST : " + resp);
                        JSONObject jsonObject = new JSONObject(resp);

                        boolean error = jsonObject.optBoolean("error");
                        int key_status = jsonObject.optInt("status_code");

                        Log.i(TAG, "key status : " + key_status);

                        // Same success rule as the list loads: error false and the success status
                        // code.
                        if (!error && key_status == Constants.SUCCESS_STATUS_CODE) {
                            String message = jsonObject.optString("message");
                            Log.i(TAG, "Message : " + message);

                            // Toasts must be shown from the main thread, hence runOnUiThread
                            // inside this background callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ObnelioUtil.displaySuccessToast(jsonObject.optString("message"), AddEditJobPostActivity.this);
                                }
                            });
                            // Opens the job post list after a successful save. This activity is
                            // not finished here.
                            startActivity(new Intent(AddEditJobPostActivity.this, JobPostActivity.class));
                        } else {
                            hideProgressDialog();

                            String error_message;

                            // optString returns empty text when data is missing, and the
                            // JSONObject constructor rejects that. That case goes to the catch
                            // below, which shows an error toast.
                            JSONObject dataObject = new JSONObject(jsonObject.optString("data"));

                            // Each field's message is read up front; optString gives empty text
                            // for a key that is absent.
                            String title = dataObject.optString("title");
                            String skills = dataObject.optString("skills");
                            String job_position_id = dataObject.optString("job_position_id");
                            String experience = dataObject.optString("experience");
                            String job_posting_id = dataObject.optString("job_posting_id");
                            String job_company = dataObject.optString("job_company");
                            String education_level_id = dataObject.optString("education_level_id");
                            String salary = dataObject.optString("salary");
                            String description = dataObject.optString("description");
                            String deadline = dataObject.optString("deadline");
                            String required_no_of_employees = dataObject.optString("required_no_of_employees");
                            String country_id = dataObject.optString("country_id");
                            String location = dataObject.optString("location");
                            String category_id = dataObject.optString("category_id");

                            // Keys are tested in the order the form parts were added, and only the
                            // first one present is shown. A data object with salary and location
                            // entries shows the salary message. If none match, the top-level
                            // message is used.
                            if (dataObject.has("title")) {
                                error_message = title;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else if (dataObject.has("skills")) {
                                error_message = skills;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else if (dataObject.has("job_position_id")) {
                                error_message = job_position_id;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else if (dataObject.has("experience")) {
                                error_message = experience;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else if (dataObject.has("job_posting_id")) {
                                error_message = job_posting_id;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else if (dataObject.has("job_company")) {
                                error_message = job_company;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else if (dataObject.has("education_level_id")) {
                                error_message = education_level_id;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else if (dataObject.has("salary")) {
                                error_message = salary;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else if (dataObject.has("description")) {
                                error_message = description;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else if (dataObject.has("deadline")) {
                                error_message = deadline;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else if (dataObject.has("required_no_of_employees")) {
                                error_message = required_no_of_employees;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else if (dataObject.has("country_id")) {
                                error_message = country_id;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else if (dataObject.has("location")) {
                                error_message = location;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else if (dataObject.has("category_id")) {
                                error_message = category_id;
                                Log.e(TAG, "Error: " + error_message);
                                runErrorToastOnUiThread(error_message);
                            } else {
                                // Fallback for a failure whose data object names none of the form
                                // fields.
                                error_message = jsonObject.optString("message");
                                Log.w(TAG, error_message);
                                runErrorToastOnUiThread(error_message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON, or a data value that is not an object, ends
                        // here with the parser's message appended.
                        runErrorToastOnUiThread(Messages.SERVER_CONNECTION_FAILED_MSG + e.getMessage());
                    }
                } else {
                    // The body is not read on this path, so close releases the connection.
                    response.close();
                    hideProgressDialog();
                    // The HTTP code is appended; a 500 reply shows the failure message followed by
                    // 500.
                    runErrorToastOnUiThread(Messages.SERVER_CONNECTION_FAILED_MSG + response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                final String errorException = e.toString();
                // Covers failures where no HTTP response arrived, such as the connect timeout set
                // above.
                Log.e(TAG, "Exceptional Error :" + errorException);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding and the toast both run inside the main-thread Runnable here.
                        hideProgressDialog();
                        ObnelioUtil.displayErrorToast("Connection Failed :" + errorException, AddEditJobPostActivity.this);
                    }
                });
                call.cancel();
            }
        });
    }

    /**
     * Lets the OkHttp callbacks show error toasts, which must be created on the main thread. msg
     * is captured by the Runnable.
     */
    private void runErrorToastOnUiThread(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ObnelioUtil.displayErrorToast(msg, AddEditJobPostActivity.this);
            }
        });
    }

    private void clickDeleteBtn() {

        // validateIntent hides this button in Add mode, so in Edit mode id holds the post to
        // delete when it is clicked.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Showing custom Alert Dialog
                alertDialog = new AlertDialog.Builder(AddEditJobPostActivity.this).create();
                LayoutInflater inflater = LayoutInflater.from(AddEditJobPostActivity.this);
                // Inflated with a null parent because the AlertDialog provides the container
                // through setView.
                final View dialogView = inflater.inflate(R.layout.custom_delete_alert_dialog, null);

                //initialize custom dialog components
                Button btnDelete = dialogView.findViewById(R.id.btn_delete_delete_dialog);
                Button btnCancel = dialogView.findViewById(R.id.btn_cancel_delete_dialog);

                // This local btnDelete shadows the field, so this listener belongs to the dialog's
                // button, not the form's.
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ObnelioUtil.isOnline(AddEditJobPostActivity.this)) {
                            Log.i(TAG, "Internet is available");
                            deleteJobPost();
                        } else {
                            Log.e(TAG, "Internet not available");
                            // Offline, the confirmation closes before the connectivity dialog
                            // opens.
                            dismissAlertDialog();
                            ObnelioUtil.displayInternetErrorDialog(AddEditJobPostActivity.this);
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "Delete Cancelled");
                        dismissAlertDialog();
                    }
                });

                // The custom view replaces the dialog's own buttons; the dialog closes only
                // through dismissAlertDialog.
                alertDialog.setView(dialogView);
                alertDialog.show();
            }
        });
    }

    /**
     * Sends the delete as a Volley POST to DELETE_JOB_POST_URL followed by / and the post id, with
     * the bearer header. Volley calls back on the main thread, so no runOnUiThread is needed here.
     */
    private void deleteJobPost() {

        // A local url, so the url field keeps the update endpoint for a save after a failed delete.
        String url = URLs.DELETE_JOB_POST_URL + "/" + id;

        Log.i(TAG, "DELETE URL : " + url);

        showProgressDialog();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                hideProgressDialog();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getBoolean and getInt throw when a key is missing or has another type, which
                    // sends the reply to the catch below.
                    boolean error = jsonResponse.getBoolean("error");
                    int statusCode = jsonResponse.getInt("status_code");

                    Log.i(TAG, "key status : " + statusCode);

                    if (!error && statusCode == Constants.SUCCESS_STATUS_CODE) {
                        Log.i(TAG, "Message : " + jsonResponse.getString("message"));

                        // The confirmation dialog is closed on each path: success, failure, parse
                        // error and network error.
                        dismissAlertDialog();

                        ObnelioUtil.displaySuccessToast(jsonResponse.getString("message"), AddEditJobPostActivity.this);

                        // As after a save, the list screen starts without this activity being
                        // finished.
                        startActivity(new Intent(AddEditJobPostActivity.this, JobPostActivity.class));

                    } else {
                        hideProgressDialog();

                        String errorMessage = jsonResponse.getString("message");
                        Log.w(TAG, errorMessage);

                        dismissAlertDialog();

                        ObnelioUtil.displayErrorToast(errorMessage, AddEditJobPostActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed shows the failure message with the parser's
                    // text appended.
                    dismissAlertDialog();
                    ObnelioUtil.displayErrorToast(Messages.SERVER_CONNECTION_FAILED_MSG + e.getMessage(), AddEditJobPostActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Log.e(TAG, "Error in Deleting Job Info: " + error.getMessage());
                dismissAlertDialog();
                // Volley errors cover both network failures and non-2xx replies.
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), AddEditJobPostActivity.this);
            }
        }) {
            // Overridden because StringRequest sends no Authorization header on its own; Volley
            // calls this when it builds the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());

                return headerMap;
            }
        };

        // HTTP Request using Singleton
        MySingleton.getInstance(AddEditJobPostActivity.this).addToRequestQueue(stringRequest);
    }


    // Called from Survey and Validation Methods

    private void clickBtnUpdateJobPic() {

        // Permissions are checked on every click, so the picker only opens once they are granted.
        btnUpdateJobPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });
    }

    /**
     * Asks for storage read, storage write and camera together through Dexter. The picker opens
     * only when all three are granted, and any permanently denied one shows the settings dialog.
     * Both checks run independently on the same report.
     */
    private void requestPermissions() {

        Dexter.withActivity(this)
                .withPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            Log.i(TAG, "All permissions are granted");
                            // Shown through the support fragment manager; the chosen image comes
                            // back through onBottomSheetClicked.
                            CustomBottomSheetDialogFragment
                                    .newInstance()
                                    .show(getSupportFragmentManager(), CustomBottomSheetDialogFragment.TAG);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing lets the system prompt appear again without showing an
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Dexter reports its own errors here, for example a second request while
                        // one is running.
                        ObnelioUtil.displayErrorToast("Error occurred", AddEditJobPostActivity.this);
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("JobBoard needs permission to use this feature. You can grant them in app skills.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes this dialog before leaving for the settings screen.
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings intent at this app's own details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Opens the system app-details page for this package.
        startActivityForResult(intent, 101);
    }


    // Methods below are essential for all Views

    private void configureToolbar() {

        Log.i(TAG, "Configuring Toolbar");

        Toolbar toolbar = findViewById(R.id.add_edit_job_post_toolbar);
        toolbar.setTitle("Job Post");
        toolbar.setTitleTextColor(Color.WHITE);
        // The toolbar must be set as the support action bar before getSupportActionBar returns it
        // below.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // Shows the up arrow, whose press reaches onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void showProgressDialog() {
        // Built on first use; later calls only show the same dialog again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(AddEditJobPostActivity.this);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The null check lets callbacks and lifecycle methods call this before any request has
        // created the dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void dismissAlertDialog() {
        // Null until the first delete click, so callers need not know whether a dialog was ever
        // shown.
        if (alertDialog !=null) {
            alertDialog.dismiss();
        }
    }


    // Spinner Item Selection Listeners

    /**
     * Set from onCreate()
     */
    private final AdapterView.OnItemSelectedListener jobCategorySpinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // getSelectedItem returns the model at the reported position, so the cast matches the
            // adapter set in loadJobCategoryData.
            CategoryModel categoryModel = (CategoryModel) parent.getSelectedItem();

            int selectedId = categoryModel.getId();
            // Stored as the id text that postOrUpdateJob sends as category_id; an item with id 7
            // gives 7.
            jobCategory = String.valueOf(selectedId);
            Log.i(TAG, "Selected Job Category in Spinner : " + jobCategory);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Set from onCreate()
     */
    private final AdapterView.OnItemSelectedListener jobPositionSpinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            JobPositionModel jobPositionModel = (JobPositionModel) parent.getSelectedItem();

            int selectedId = jobPositionModel.getId();
            // Becomes the job_position_id form part; the id is stored, not the visible text.
            jobPosition = String.valueOf(selectedId);
            Log.i(TAG, "Selected Job Position in Spinner : " + jobPosition);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Set from onCreate()
     */
    private final AdapterView.OnItemSelectedListener educationLevelSpinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            EducationLevelModel educationLevelModel = (EducationLevelModel) parent.getSelectedItem();

            int selectedId = educationLevelModel.getId();
            // Becomes the education_level_id form part.
            educationLevel = String.valueOf(selectedId);
            Log.i(TAG, "Selected Education Level in Spinner : " + educationLevel);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Set from onCreate()
     */
    private final AdapterView.OnItemSelectedListener countrySpinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            CountryModelForSpinner countryModel = (CountryModelForSpinner) parent.getSelectedItem();

            int selectedId = countryModel.getId();
            // Becomes the country_id form part.
            country = String.valueOf(selectedId);
            Log.i(TAG, "Selected Country in Spinner : " + country);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    // For Different Fragments

    /**
     * Implemented from CustomBottomSheetDialogFragment.java
     */
    @Override
    public void onBottomSheetClicked(Uri uri, String filePath) {

        Log.i(TAG, "Job Post Profile Pic Selected");

        // The preview loads the content uri while the upload uses filePath, so both must point at
        // the same image. Unlike the Edit load, this preview is not circle-cropped.
        Glide.with(AddEditJobPostActivity.this)
                .load(uri)
                .error(R.drawable.default_job_img)
                .fallback(R.drawable.default_job_img)
                .placeholder(R.drawable.loading)
                .into(ivJobPic);

        // Setting this is what makes the next save add a job_pic part.
        jobPicUrl = filePath;
    }


    // For Navigation and Lifecycle

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow opens the list screen; unlike onBackPressed it does not finish this
        // activity.
        if (item.getItemId() == android.R.id.home){ // if ToolBar Back Button is pressed
            startActivity(new Intent(AddEditJobPostActivity.this, JobPostActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back opens the list screen and finishes this one, instead of returning to whatever
        // started it.
        startActivity(new Intent(AddEditJobPostActivity.this, JobPostActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps a showing dialog from outliving the activity's window, which
        // Android reports as a leaked window.
        hideProgressDialog();
        dismissAlertDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the onStop dismissal; dismissing an already dismissed dialog does nothing, and
        // the helpers skip dialogs never created.
        hideProgressDialog();
        dismissAlertDialog();
    }
}
