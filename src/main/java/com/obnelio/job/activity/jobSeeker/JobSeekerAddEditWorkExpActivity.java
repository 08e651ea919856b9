/*
 * Edits one work-experience entry for a job seeker: the same form adds a new entry or edits an
 * existing one, based on the launching Intent. onCreate wires the views and starts a chain of
 * requests. The category list loads first, then the position list, and only then validateIntent
 * runs to choose the save endpoint and, for an edit, fill the form. Tapping save copies the text
 * fields into member fields, validates them and posts them with a bearer token. Delete posts to a
 * per-id endpoint after a confirmation dialog. Both finish by opening the work-experience list
 * screen.
 */
package com.obnelio.job.activity.jobSeeker;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnelio.job.model.CategoryModel;
import com.obnelio.job.model.JobPositionModel;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.util.SessionManager;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Volley callbacks that Volley delivers on the main thread read and write the same member
 * fields that the click handlers use. No extra synchronisation is needed for that sharing.
 */
public class JobSeekerAddEditWorkExpActivity extends AppCompatActivity {

    private static final String TAG = JobSeekerAddEditWorkExpActivity.class.getSimpleName();

    /**
     * Scratch values for the date pickers. Both picker handlers overwrite them with today's date
     * each time a picker opens.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * The delete confirmation dialog. It stays null until the delete button is first pressed,
     * which is why dismissAlertDialog checks for null.
     */
    private AlertDialog alertDialog;

    /**
     * Server id of the entry being edited. It is set only on the Edit path and stays 0 otherwise,
     * and it forms the update and delete URLs.
     */
    private int id;
    /**
     * Snapshot of the form that getParams posts. clickSave refreshes the text values, but the Edit
     * path of validateIntent also writes them.
     */
    private String startDate;
    private String endDate;
    private String companyName;
    private String companyLocation;
    private String companyType;
    private String jobTitle;
    /**
     * After a spinner selection or an Edit prefill, this holds the selected category id as text,
     * which is what getParams sends as category_id.
     */
    private String jobCategory;
    /**
     * The category and position ids from the Edit extras. They are used to find the matching
     * spinner rows and to set the posted ids.
     */
    private int jobCategoryId;
    private String jobPosition;
    private int jobPositionId;
    /**
     * Holds "yes" or "no". It is kept in step with the switch by its listener and posted as
     * currently_working.
     */
    private String currentlyWorking;
    private String dutyAndResponsibility;

    /**
     * A single dialog reused by save and delete. It is created lazily in showProgressDialog.
     */
    ProgressDialog mProgressDialog;

    private EditText etStartDate;
    private EditText etEndDate;
    private TextView tvEndDate;
    private EditText etCompanyName;
    private EditText etCompanyLocation;
    private EditText etCompanyType;
    private EditText etJobTitle;
    private Spinner spJobCategory;
    private Spinner spJobPosition;
    private SwitchCompat switchCurrentlyWorking;
    private EditText etDuties;
    Button btnDelete;
    ArrayAdapter<CategoryModel> jobCategorySpinnerAdapter;
    ArrayAdapter<JobPositionModel> jobPositionSpinnerAdapter;

    SessionManager sessionManager;

    /**
     * Filled only by the load callbacks, and only appended to. Each spinner adapter wraps its list
     * directly, and validateIntent looks up rows in these same lists.
     */
    private List<CategoryModel> jobCategoryList = new ArrayList<>();
    private List<JobPositionModel> jobPositionList = new ArrayList<>();

    TextView tvSave;

    /**
     * Endpoint for the next save, set by validateIntent.
     */
    String url;

    // Define Spinner Item Listeners
    private final AdapterView.OnItemSelectedListener jobCategorySpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // On Selecting a spinner item
            CategoryModel selectedCategory = (CategoryModel) parent.getSelectedItem();

            // Stores the id, not the display name, because this string is posted as category_id.
            // Setting an adapter also fires this for the first row, so a default id exists before
            // the user touches the spinner.
            jobCategory = String.valueOf(selectedCategory.getId());

            Log.i(TAG, "Selected Job Category in Spinner : " + jobCategory);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Works the same way as the category listener: the selected row's id becomes the
     * job_position_id that is sent.
     */
    private final AdapterView.OnItemSelectedListener jobPositionSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // On Selecting a spinner item
            JobPositionModel selectedPosition = (JobPositionModel) parent.getSelectedItem();

            jobPosition = String.valueOf(selectedPosition.getId());

            Log.i(TAG, "Selected Job Position in Spinner : " + jobPosition);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_job_seeker_add_edit_work_exp);

        configureToolbar();

        sessionManager = new SessionManager(getApplicationContext());

        etStartDate = findViewById(R.id.et_start_date_job_seeker_work_exp);
        etEndDate = findViewById(R.id.et_end_date_job_seeker_work_exp);
        tvEndDate = findViewById(R.id.tv_end_date_job_seeker_work_exp);
        etCompanyName = findViewById(R.id.et_company_name_job_seeker_work_exp);
        etCompanyLocation = findViewById(R.id.et_company_location_job_seeker_work_exp);
        etCompanyType = findViewById(R.id.et_company_type_job_seeker_work_exp);
        etJobTitle = findViewById(R.id.et_job_title_job_seeker_work_exp);
        spJobCategory = findViewById(R.id.sp_job_category_job_seeker_work_exp);
        spJobPosition = findViewById(R.id.sp_job_position_job_seeker_work_exp);
        switchCurrentlyWorking = findViewById(R.id.switch_currently_working);
        etDuties = findViewById(R.id.et_duty_responsibility_job_seeker_work_exp);
        tvSave = findViewById(R.id.tv_save_job_seeker_work_exp);
        btnDelete = findViewById(R.id.btn_delete_job_seeker_work_exp);

        // The request only goes into the queue here, and its response arrives later on the main
        // thread. By then both spinner listeners below are attached and catch the selection fired
        // by setAdapter.
        loadJobCategoryData();
        spJobCategory.setOnItemSelectedListener(jobCategorySpinnerListener);

        spJobPosition.setOnItemSelectedListener(jobPositionSpinnerListener);

        // The switch, text watcher and click handlers are only attached here. None of them depends
        // on the network data having arrived.
        clickCurrentlyWorkingSwitch();
        setStartEndDateTextChangeView();
        getStartDate();
        getEndDate();
        clickSave();
        clickDeleteBtn();
    }

    /**
     * Sets the initial end-date visibility and keeps currentlyWorking in step with the switch.
     * When the switch is on, the end-date label and field are hidden, and the end date is no
     * longer required by validateInputs.
     */
    private void clickCurrentlyWorkingSwitch() {
        // The switch is forced off before the listener is attached, so this call fires no
        // callback. The if below then sets the starting state directly.
        switchCurrentlyWorking.setChecked(false);
        if (!switchCurrentlyWorking.isChecked()) {
            currentlyWorking = "no";
            tvEndDate.setVisibility(View.VISIBLE);
            etEndDate.setVisibility(View.VISIBLE);
        } else {
            currentlyWorking = "yes";
            tvEndDate.setVisibility(View.GONE);
            etEndDate.setVisibility(View.GONE);
        }
        // This listener also runs when validateIntent calls setChecked during an Edit prefill. So
        // a stored "yes" hides the end-date views there too.
        switchCurrentlyWorking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    currentlyWorking = "no";
                    tvEndDate.setVisibility(View.VISIBLE);
                    etEndDate.setVisibility(View.VISIBLE);
                } else {
                    currentlyWorking = "yes";
                    tvEndDate.setVisibility(View.GONE);
                    etEndDate.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Appends to jobCategoryList and runs once from onCreate; once the adapter is set, it starts
     * loadJobPositionData. A server-side or network failure shows a toast and leaves the spinner
     * without an adapter.
     */
    private void loadJobCategoryData() {
        // Fetches the category list without an Authorization header, unlike the save and delete
        // requests.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLs.GET_CATEGORY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean and optInt give false and 0 for missing keys. A reply without
                    // status_code therefore fails the status check and shows the server message.
                    boolean error = jsonObject.optBoolean("error");
                    int responseStatusCode = jsonObject.optInt("status_code");

                    Log.i(TAG, "Job Category : key status : " + responseStatusCode);

                    if (!error && responseStatusCode == Constants.SUCCESS_STATUS_CODE) {
                        Log.i(TAG, "Job Category : key status : SUCCESS");
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // An empty data array only logs. No adapter is set, the position list
                        // never loads, and validateIntent is not reached.
                        if (jsonArray.length() > 0) {
                            Log.i(TAG, "Job Category : Data is available");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element becomes a CategoryModel of id and name. The local
                                // id shadows the field id, so the entry id being edited is
                                // untouched.
                                jsonObject = jsonArray.optJSONObject(i);
                                int id = jsonObject.optInt("id");
                                String category = jsonObject.optString("name");
                                jobCategoryList.add(new CategoryModel(id, category));
                            }
                            jobCategorySpinnerAdapter = new ArrayAdapter<>(JobSeekerAddEditWorkExpActivity.this, android.R.layout.simple_spinner_dropdown_item, jobCategoryList);
                            spJobCategory.setAdapter(jobCategorySpinnerAdapter);
                            // Positions load only now, so validateIntent finds both lists filled.
                            loadJobPositionData();
                        } else {
                            Log.i(TAG, "Job Category : Data is empty");
                        }
                    } else {
                        Log.e(TAG, jsonObject.optString("message"));
                        ObnelioUtil.displayErrorToast(jsonObject.optString("message"), JobSeekerAddEditWorkExpActivity.this);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON only prints the stack trace; the user sees no
                    // toast.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures end the chain here, so the position list and
                // validateIntent do not run.
                Log.e(TAG, "Error in Fetching Job Category List for Spinner : " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerAddEditWorkExpActivity.this);
            }
        });
        MySingleton.getInstance(JobSeekerAddEditWorkExpActivity.this).addToRequestQueue(stringRequest);
    }

    private void loadJobPositionData() {
        // Runs only from the category success path. Its success path is the single place that
        // calls validateIntent.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLs.GET_JOB_POSITION_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.optBoolean("error");
                    int responseStatusCode = jsonObject.optInt("status_code");

                    Log.i(TAG, "Job Position : key status : " + responseStatusCode);

                    if (!error && responseStatusCode == Constants.SUCCESS_STATUS_CODE) {
                        Log.i(TAG, "Job Position : key status : SUCCESS");
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray.length() > 0) {
                            Log.i(TAG, "Job Position : Data is available");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.optJSONObject(i);
                                // These locals shadow the jobPositionId and jobPosition fields, so
                                // reading the list does not disturb the form's selected position.
                                int jobPositionId = jsonObject.optInt("id");
                                String jobPosition = jsonObject.optString("position");
                                Log.i(TAG, "Job Position :" + jobPosition);
                                jobPositionList.add(new JobPositionModel(jobPositionId, jobPosition));
                            }
                            jobPositionSpinnerAdapter = new ArrayAdapter<>(JobSeekerAddEditWorkExpActivity.this, android.R.layout.simple_spinner_dropdown_item, jobPositionList);
                            spJobPosition.setAdapter(jobPositionSpinnerAdapter);
                            // Both adapters are in place at this point. The Edit prefill can
                            // therefore select spinner rows by index.
                            validateIntent();
                        } else {
                            Log.i(TAG, "Job Position : Data is empty");
                        }
                    } else {
                        Log.e(TAG, jsonObject.optString("message"));
                        ObnelioUtil.displayErrorToast(jsonObject.optString("message"), JobSeekerAddEditWorkExpActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error in Fetching Job position List for Spinner : " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerAddEditWorkExpActivity.this);
            }
        });
        MySingleton.getInstance(JobSeekerAddEditWorkExpActivity.this).addToRequestQueue(stringRequest);
    }

    private void setStartEndDateTextChangeView() {
        // The watchers clear any error marker set by validateInputs as soon as the field's text
        // changes, including text set by a date picker.
        etStartDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                etStartDate.setError(null);
            }
        });

        etEndDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                etEndDate.setError(null);
            }
        });
    }

    /**
     * Builds a new dialog from a custom layout on each tap and keeps it in alertDialog, so the
     * request callbacks can dismiss it.
     */
    private void clickDeleteBtn() {
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog = new AlertDialog.Builder(JobSeekerAddEditWorkExpActivity.this).create();
                View view = LayoutInflater.from(JobSeekerAddEditWorkExpActivity.this).inflate(R.layout.custom_delete_alert_dialog, null);

                Button btnDelete_deleteDialog = view.findViewById(R.id.btn_delete_delete_dialog);
                Button btnCancel_deleteDialog = view.findViewById(R.id.btn_cancel_delete_dialog);

                btnDelete_deleteDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Online, the dialog stays open while the request runs and is closed by
                        // deleteWorkExp's callbacks. Offline, it closes at once and the
                        // connectivity dialog is shown.
                        boolean isInternetAvailable = ObnelioUtil.isOnline(JobSeekerAddEditWorkExpActivity.this);

                        if (isInternetAvailable) {
                            Log.i(TAG, "Internet is available");
                            deleteWorkExp();
                        } else {
                            Log.e(TAG, "Internet not available");
                            dismissAlertDialog();
                            ObnelioUtil.displayInternetErrorDialog(JobSeekerAddEditWorkExpActivity.this);
                        }
                    }
                });

                btnCancel_deleteDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "Delete Cancelled");
                        dismissAlertDialog();
                    }
                });
                // The inflated view replaces the dialog's content, so only the two custom buttons
                // act on it.
                alertDialog.setView(view);
                alertDialog.show();
            }
        });
    }

    private void deleteWorkExp() {
        // A local url, so the field that saveWorkExpInfo posts to keeps the save endpoint. id is
        // the value from the Edit extras, or 0 when absent.
        String url = URLs.JOB_SEEKER_DELETE_WORK_EXP_URL + "/" + id;

        Log.i(TAG, "DELETE URL : " + url);

        showProgressDialog();

        // Sent as a POST with no body parameters. The id in the path picks the entry, and the
        // header supplies the user's token.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The progress dialog is hidden before parsing, so a JSON failure in the catch
                // does not leave it showing.
                hideProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.optBoolean("error");
                    int responseStatusCode = jsonObject.optInt("status_code");

                    Log.i(TAG, "key status : " + responseStatusCode);

                    // Success needs both error false and the status code equal to
                    // Constants.SUCCESS_STATUS_CODE. Anything else shows the server's message.
                    if (!error && responseStatusCode == Constants.SUCCESS_STATUS_CODE) {

                        Log.i(TAG, "Message : " + jsonObject.optString("message"));
                        dismissAlertDialog();
                        ObnelioUtil.displaySuccessToast(jsonObject.optString("message"), JobSeekerAddEditWorkExpActivity.this);
                        // Opens the list screen and finishes this one, whose entry is gone.
                        startActivity(new Intent(JobSeekerAddEditWorkExpActivity.this, JobSeekerWorkExpActivity.class));
                        finish();
                    } else {
                        hideProgressDialog();
                        Log.w(TAG, jsonObject.optString("message"));
                        dismissAlertDialog();
                        ObnelioUtil.displayErrorToast(jsonObject.optString("message"), JobSeekerAddEditWorkExpActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the confirmation dialog is closed too, so the user can try
                // delete again from the form.
                hideProgressDialog();
                dismissAlertDialog();
                Log.e(TAG, "Error in Deleting Work Exp Info: " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerAddEditWorkExpActivity.this);

            }
        })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Builds the header value as "Bearer " followed by the stored session token.
                String token = "Bearer " + sessionManager.getObnelioUserToken();
                params.put("Authorization", token);
                return params;
            }
        };
                // Adding request to request queue
                        MySingleton.getInstance(

        JobSeekerAddEditWorkExpActivity.this).

        addToRequestQueue(stringRequest);
    }

    /**
     * Validation reads the member fields, so the text fields are copied into them first. The
     * spinner and switch values are already held in fields by their listeners.
     */
    private void clickSave() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endDate = etEndDate.getText().toString().trim();
                startDate = etStartDate.getText().toString().trim();
                companyName = etCompanyName.getText().toString().trim();
                companyLocation = etCompanyLocation.getText().toString().trim();
                companyType = etCompanyType.getText().toString().trim();
                jobTitle = etJobTitle.getText().toString().trim();
                dutyAndResponsibility = etDuties.getText().toString().trim();

                Log.i(TAG, "Start Date : " + startDate);
                Log.i(TAG, "End Date : " + endDate);
                Log.i(TAG, "company Name : " + companyName);
                Log.i(TAG, "Company Location : " + companyLocation);
                Log.i(TAG, "Company Type: " + companyType);
                Log.i(TAG, "Job Title : " + jobTitle);
                Log.i(TAG, "Duty and Responsibility : " + dutyAndResponsibility);
                Log.i(TAG, "Job Category : " + jobCategory);
                Log.i(TAG, "Job Position : " + jobPosition);
                Log.i(TAG, "Currently Working : " + currentlyWorking);

                // validateInputs stops at the first failing field, which gets the error marker and
                // focus. The network check runs only once every field passes.
                boolean isValid = validateInputs();
                if (isValid) {
                    boolean isInternetAvailable = ObnelioUtil.isOnline(JobSeekerAddEditWorkExpActivity.this);
                    if (isInternetAvailable) {
                        Log.i(TAG, "Internet is available");
                        saveWorkExpInfo();
                    } else {
                        Log.e(TAG, "Internet not available");
                        ObnelioUtil.displayInternetErrorDialog(JobSeekerAddEditWorkExpActivity.this);
                    }
                } else {
                    Log.i(TAG, "Inputs are invalid");
                }
            }
        });
    }

    /**
     * Reached only after both lists loaded with at least one row. For "Add" it points url at the
     * save endpoint and hides delete. For "Edit" it loads the entry from the extras, points url at
     * the per-id update endpoint and fills the form.
     */
    private void validateIntent() {
        Intent intent = getIntent();
        String key = intent.getStringExtra("key_activity");

        // getExtras is null only when the Intent carries no extras at all. In that case url keeps
        // its default and only a warning is logged.
        if (intent.getExtras() != null) {
            Log.i(TAG, "Intent Extra String is not NULL");
            if (key.equals("Add")) {
                Log.i(TAG, "Get Intent : Add");
                url = URLs.JOB_SEEKER_SAVE_WORK_EXP_URL;
                btnDelete.setVisibility(View.GONE);
            } else if (key.equals("Edit")) {
                Log.i(TAG, "Get Intent : Edit");

                btnDelete.setVisibility(View.VISIBLE);

                // getIntExtra falls back to 0 when the extra is absent. The URL built below then
                // ends in "/0".
                id = intent.getIntExtra("id", 0);
                companyName = intent.getStringExtra("company_name");
                companyLocation = intent.getStringExtra("company_location");
                companyType = intent.getStringExtra("company_type");
                jobTitle = intent.getStringExtra("job_title");

                jobCategoryId = intent.getIntExtra("job_category_id", 0);
                jobCategory = intent.getStringExtra("job_category");
                jobPositionId = intent.getIntExtra("job_position_id", 0);
                jobPosition = intent.getStringExtra("job_position");
                currentlyWorking = intent.getStringExtra("currently_working");
                dutyAndResponsibility = intent.getStringExtra("duties_responsibilities");
                startDate = intent.getStringExtra("start_date");
                endDate = intent.getStringExtra("end_date");

                // For example, an id of 7 gives the update endpoint followed by "/7".
                url = URLs.JOB_SEEKER_UPDATE_WORK_EXP_URL + "/" + id;

                // indexOf matches through CategoryModel.equals and returns -1 when no equal entry
                // is in the list. The category list was filled before the position request that
                // leads here started.
                spJobCategory.setSelection(jobCategoryList.indexOf(new CategoryModel(jobCategoryId, jobCategory)));

                spJobPosition.setSelection(jobPositionList.indexOf(new JobPositionModel(jobPositionId, jobPosition)));
                // The ids are sent; an unchanged selection fires no callback to store them.
                jobCategory = String.valueOf(jobCategoryId);
                jobPosition = String.valueOf(jobPositionId);

                etCompanyName.setText(companyName);
                etCompanyLocation.setText(companyLocation);
                etCompanyType.setText(companyType);
                etJobTitle.setText(jobTitle);
                // setChecked runs the switch listener, which also sets currentlyWorking and the
                // end-date visibility.
                if (currentlyWorking.equals("yes")) {
                    switchCurrentlyWorking.setChecked(true);
                } else {
                    switchCurrentlyWorking.setChecked(false);
                }
                etStartDate.setText(startDate);
                // A blank end date or the literal text "null" in the extra leaves the field empty,
                // so an entry marked as current does not show the word "null".
                if (TextUtils.isEmpty(endDate) || endDate.equals("null")) {
                    etEndDate.setText("");
                } else {
                    etEndDate.setText(endDate);
                }
                etDuties.setText(dutyAndResponsibility);
            }
        } else {
            Log.w(TAG, "Intent Extra String is NULL");
        }
    }

    /**
     * Fields are checked in this order: start date, end date, company name, location, type, job
     * title, duties. Each text field must be non-empty and within its Constants length bounds.
     * Duties has only a lower bound, so long text passes.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(startDate)) {
            etStartDate.setError("Please enter Start Date");
            etStartDate.requestFocus();
            return false;
        }else if(!switchCurrentlyWorking.isChecked()){
            if (TextUtils.isEmpty(endDate)) {
                etEndDate.setError("Please enter End Date");
                etEndDate.requestFocus();
                return false;
            }
        }

        if (TextUtils.isEmpty(companyName)) {
            etCompanyName.setError("Please enter Company name");
            etCompanyName.requestFocus();
            return false;
        }else if (companyName.length()<Constants.MIN_COMPANY_NAME_LENGTH || companyName.length()>Constants.MAX_COMPANY_NAME_LENGTH) {
            etCompanyName.setError("The Text must not be less than 2 characters & greater than 40 characters");
            etCompanyName.requestFocus();
            return false;
        }
        else if (TextUtils.isEmpty(companyLocation)) {
            etCompanyLocation.setError("Please enter Company Location");
            etCompanyLocation.requestFocus();
            return false;
        }else if (companyLocation.length()<Constants.MIN_COMPANY_LOCATION_LENGTH || companyLocation.length()>Constants.MAX_COMPANY_LOCATION_LENGTH) {
            etCompanyLocation.setError("The Text must not be less than 2 characters & greater than 40 characters");
            etCompanyLocation.requestFocus();
            return false;
        }
        else if (TextUtils.isEmpty(companyType)) {
            etCompanyType.setError("Please Enter Category Type");
            etCompanyType.requestFocus();
            return false;
        }else if (companyType.length()<Constants.MIN_COMPANY_TYPE_LENGTH || companyType.length()>Constants.MAX_COMPANY_TYPE_LENGTH) {
            etCompanyType.setError("The Text must not be less than 2 characters & greater than 40 characters");
            etCompanyType.requestFocus();
            return false;
        }
        else if (TextUtils.isEmpty(jobTitle)) {
            etJobTitle.setError("Please Enter Job Title");
            etJobTitle.requestFocus();
            return false;
        }else if (jobTitle.length()<Constants.MIN_JOB_TITLE_LENGTH || jobTitle.length()>Constants.MAX_JOB_TITLE_LENGTH) {
            etJobTitle.setError("The Text must not be less than 2 characters & greater than 40 characters");
            etJobTitle.requestFocus();
            return false;
        }
        else if (TextUtils.isEmpty(dutyAndResponsibility)) {
            etDuties.setError("Please Enter Duties and Responsibilities");
            etDuties.requestFocus();
            return false;
        } else if (dutyAndResponsibility.length() < Constants.MIN_DUTIES_LENGTH) {
            etDuties.setError("The duties responsibilities must be at least 10 characters.");
            etDuties.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Posts to whatever url validateIntent set, so one method serves both add and update. The body
     * comes from getParams, read from the member fields when Volley sends the request.
     */
    private void saveWorkExpInfo() {

        Log.i(TAG, "URL : " + url);

        showProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                hideProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.optBoolean("error");
                    int responseStatusCode = jsonObject.optInt("status_code");

                    Log.i(TAG, "key status : " + responseStatusCode);

                    // On success it toasts and opens the list screen.
                    if (!error && responseStatusCode == Constants.SUCCESS_STATUS_CODE) {

                        Log.i(TAG, "Message : " + jsonObject.optString("message"));

                        ObnelioUtil.displaySuccessToast(jsonObject.optString("message"),JobSeekerAddEditWorkExpActivity.this);
                        startActivity(new Intent(JobSeekerAddEditWorkExpActivity.this, JobSeekerWorkExpActivity.class));
                    } else {

                        hideProgressDialog();

                        // "data" is read as a string and parsed again. When the key is missing,
                        // optString gives "", and parsing that throws, so this ends in the catch,
                        // which shows an error. Only the first matching key, in this order, is
                        // reported.
                        JSONObject data = new JSONObject(jsonObject.optString("data"));
                        // Start date, end date and duties errors show fixed device-side wording.
                        // The server text for those is only logged.
                        if (data.has("start_date")) {
                            String start_date_error = data.optString("start_date");
                            Log.e(TAG, "Error: " + start_date_error);
                            ObnelioUtil.displayErrorToast("The start date is not a valid date",JobSeekerAddEditWorkExpActivity.this);
                        }else if (data.has("end_date")) {
                            String end_date_error = data.optString("end_date");
                            Log.e(TAG, "Error: " + end_date_error);
                            ObnelioUtil.displayErrorToast("The end date is not a valid date",JobSeekerAddEditWorkExpActivity.this);
                        } else if (data.has("duties_responsibilities")) {
                            String duty_error = data.optString("duties_responsibilities");
                            Log.e(TAG, "Error: " + duty_error);
                            ObnelioUtil.displayErrorToast("The duties responsibilities must be at least 10 characters.", JobSeekerAddEditWorkExpActivity.this);
                        }else if (data.has("company_name")) {
                            String company_name_error = data.optString("company_name");
                            Log.e(TAG, "Error: " + company_name_error);
                            ObnelioUtil.displayErrorToast(company_name_error, JobSeekerAddEditWorkExpActivity.this);
                        }else if (data.has("company_location")) {
                            String company_location_error = data.optString("company_location");
                            Log.e(TAG, "Error: " + company_location_error);
                            ObnelioUtil.displayErrorToast(company_location_error, JobSeekerAddEditWorkExpActivity.this);
                        }else if (data.has("company_type")) {
                            String company_type_error = data.optString("company_type");
                            Log.e(TAG, "Error: " + company_type_error);
                            ObnelioUtil.displayErrorToast(company_type_error, JobSeekerAddEditWorkExpActivity.this);
                        }else if (data.has("job_title")) {
                            String job_title_error = data.optString("job_title");
                            Log.e(TAG, "Error: " + job_title_error);
                            ObnelioUtil.displayErrorToast(job_title_error,JobSeekerAddEditWorkExpActivity.this);
                        } else {
                            Log.e(TAG, "Error: " + jsonObject.optString("message"));
                            ObnelioUtil.displayErrorToast(jsonObject.optString("message"), JobSeekerAddEditWorkExpActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    // Covers both an unparsable reply and a missing or non-object data field in
                    // the error path, so the user still gets a toast.
                    e.printStackTrace();
                    ObnelioUtil.displayErrorToast("Connection Failed :" + e.getMessage(), JobSeekerAddEditWorkExpActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Log.e(TAG, "Error in Saving Work Exp Info : " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerAddEditWorkExpActivity.this);

            }
        })

        {
            // Volley form-encodes these values as the POST body. The keys must match the server's
            // field names, and the error handler above checks the same names.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("start_date", startDate);
                // While the user is currently working, this still sends whatever the hidden
                // end-date field held when save was tapped.
                params.put("end_date", endDate);
                params.put("company_name", companyName);
                params.put("company_location", companyLocation);
                params.put("company_type", companyType);
                params.put("currently_working", currentlyWorking);
                params.put("job_title", jobTitle);
                // Holds the position id as text, set by the spinner listener or by the Edit
                // prefill, not the position name.
                params.put("job_position_id", jobPosition);
                params.put("category_id", jobCategory);
                params.put("duties_responsibilities", dutyAndResponsibility);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                String token = "Bearer " + sessionManager.getObnelioUserToken();
                params.put("Authorization", token);
                return params;
            }
        };
                // Adding request to request queue
                        MySingleton.getInstance(

        JobSeekerAddEditWorkExpActivity.this).

        addToRequestQueue(stringRequest);
    }

    /**
     * Opens a picker seeded with today's date, not with the date already in the field, and writes
     * the chosen date back as text.
     */
    private void getStartDate() {
        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();

                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(JobSeekerAddEditWorkExpActivity.this, R.style.customDatePickerTheme, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months count from 0, so 1 is added. Parts are joined with "/"
                        // without zero padding; month index 0, day 7 gives the year followed by
                        // "/1/7".
                        String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                        etStartDate.setText(date);


                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Works like getStartDate for the end-date field, in the same text format.
     */
    private void getEndDate() {
        etEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();

                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(JobSeekerAddEditWorkExpActivity.this, R.style.customDatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                        etEndDate.setText(date);

                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });

    }

    private void configureToolbar() {

        Log.i(TAG, "Configuring Toolbar");
        Toolbar toolbar = findViewById(R.id.job_seeker_add_edit_work_exp_toolbar);
        toolbar.setTitle("Work Experience");
        toolbar.setTitleTextColor(Color.WHITE);
        // The toolbar must become the support action bar before getSupportActionBar can return it
        // for the up-button settings below.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            //Back Button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Creates the dialog once and then reuses it. It cannot be cancelled by the user, so it stays
     * until a request callback or onStop hides it.
     */
    private void showProgressDialog() {

        if (mProgressDialog == null) {

            mProgressDialog = new ProgressDialog(this);

            mProgressDialog.setMessage("Loading");

            mProgressDialog.setIndeterminate(true);

            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();

    }

    /**
     * Safe to call whether or not the dialog was created or is showing. The delete error path
     * calls it twice in a row.
     */
    private void hideProgressDialog() {

        if (mProgressDialog != null) {

            mProgressDialog.dismiss();
        }
    }

    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * The toolbar up button opens the list screen but, unlike onBackPressed, does not finish this
     * activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, JobSeekerWorkExpActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back always goes to the list screen and closes this form, even if the form was opened from
     * elsewhere.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, JobSeekerWorkExpActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Hiding the dialog when the activity leaves the screen keeps a showing dialog from
        // outliving its window.
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Covers destruction without a preceding onStop path through this class; dismissing an
        // already hidden dialog does nothing.
        hideProgressDialog();
    }
}
