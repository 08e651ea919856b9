/*
 * Lets a job seeker add a new training record or edit or delete an existing one, sending each
 * change to the server with Volley. onCreate finds the views, fills the duration-type spinner and
 * attaches the listeners, then reads the launching intent. In "Add" mode the save URL is used and
 * the delete button is hidden. In "Edit" mode the form is prefilled from extras and the update URL
 * is built with the record id. A save click copies the trimmed inputs into fields, validates them,
 * checks connectivity and posts them as form parameters with a bearer token; delete posts to a
 * path carrying the id after a confirm dialog. The progress and confirm dialogs are shared fields
 * that both requests use and that are closed when the screen stops or is destroyed.
 */
package com.obnelio.job.activity.jobSeeker;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared state: the listeners write to them and the Volley callbacks and
 * request overrides read them later.
 */
public class JobSeekerAddEditTrainingActivity extends AppCompatActivity {

    private static final String TAG = JobSeekerAddEditTrainingActivity.class.getSimpleName();

    /**
     * Created on first use by showProgressDialog() and then reused for both the save and delete
     * requests.
     */
    ProgressDialog mProgressDialog;
    private AlertDialog alertDialog;

    /**
     * Set only by validateIntent(). It stays null when the activity starts without extras or with
     * a mode other than "Add" or "Edit", yet saveTrainingInfo() still posts to it.
     */
    String url;

    // User input string
    private String trainingName, instituteName, duration, durationType, completionDate;

    // user input intent
    private int id; // used for delete and update

    /**
     * The order of this list is the spinner's order, and Edit mode maps a stored duration type
     * back to a position with indexOf, so entries must match the server's values exactly.
     */
    private List<String> durationTypeList = new ArrayList<>();
    ArrayAdapter<String> durationTypeSpinnerAdapter;

    // Calendar
    private int mYear, mMonth, mDay;

    private Spinner spDurationType;
    private EditText etInstituteName, etTrainingName, etDuration, etCompletionDate;

    TextView tvSave;
    Button btnDelete;

    /**
     * Supplies the token put in the Authorization header of both the save and delete requests.
     */
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_seeker_add_edit_training);

        configureToolbar();

        sessionManager = new SessionManager(getApplicationContext());

        spDurationType = findViewById(R.id.sp_duration_type_job_seeker_training);

        etInstituteName = findViewById(R.id.et_institute_name_job_seeker_training);
        etTrainingName = findViewById(R.id.et_training_name_job_seeker_training);
        etDuration = findViewById(R.id.et_duration_job_seeker_training);
        etCompletionDate = findViewById(R.id.et_completion_date_job_seeker_training);

        tvSave = findViewById(R.id.tv_save_job_seeker_training);

        btnDelete = findViewById(R.id.btn_delete_job_seeker_training);

        // The spinner must be loaded before validateIntent(), because Edit mode looks up the
        // stored duration type in durationTypeList to pick the spinner position.
        loadDurationTypeSpinner();

        setCompletionDateTextChangeView();

        getCompletionDate();

        // Runs after every view is found, because Edit mode writes the intent's values straight
        // into the inputs and sets the delete button's visibility.
        validateIntent();

        clickSave();

        clickDeleteBtn();
    }

    private void loadDurationTypeSpinner() {
        Log.i(TAG, "Loading Duration Type Spinner");

        durationTypeList.add("Day");
        durationTypeList.add("Week");
        durationTypeList.add("Month");
        durationTypeList.add("Year");

        durationTypeSpinnerAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                durationTypeList
        );
        spDurationType.setAdapter(durationTypeSpinnerAdapter);
    }

    /**
     * Clears the error that validateInputs() puts on the date field as soon as its text changes,
     * for example when the date picker writes a date. This way a corrected field no longer shows
     * the old message.
     */
    private void setCompletionDateTextChangeView() {
        etCompletionDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                etCompletionDate.setError(null);
            }
        });
    }

    private void clickDeleteBtn() {

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new confirm dialog is built on every click; alertDialog holds only the
                // latest, which is the one dismissAlertDialog() closes.
                alertDialog = new AlertDialog.Builder(JobSeekerAddEditTrainingActivity.this).create();

                View dialogView = LayoutInflater.from(JobSeekerAddEditTrainingActivity.this).inflate(R.layout.custom_delete_alert_dialog, null);

                Button btnDeleteDialog = dialogView.findViewById(R.id.btn_delete_delete_dialog);
                Button btnCancelDialog = dialogView.findViewById(R.id.btn_cancel_delete_dialog);

                btnDeleteDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When online, the confirm dialog stays open under the progress dialog
                        // until the reply arrives. When offline, it is closed first so that only
                        // the internet error dialog is left showing.
                        if (ObnelioUtil.isOnline(JobSeekerAddEditTrainingActivity.this)) {
                            Log.i(TAG, "Internet is available");
                            deleteTraining();
                        } else {
                            Log.e(TAG, "Internet not available");
                            dismissAlertDialog();
                            ObnelioUtil.displayInternetErrorDialog(JobSeekerAddEditTrainingActivity.this);
                        }
                    }
                });

                btnCancelDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "Delete Cancelled");
                        dismissAlertDialog();
                    }
                });

                alertDialog.setView(dialogView);
                alertDialog.show();

            }
        });
    }

    private void deleteTraining() {
        // Delete is sent as a POST to a path carrying the record id; it is only reachable in Edit
        // mode, where the delete button is visible. The url is local, so the field that
        // saveTrainingInfo() posts to keeps the save endpoint.
        String url = URLs.JOB_SEEKER_DELETE_TRAINING_URL + "/" + id;
        Log.i(TAG, "DELETE URL : " + url);

        showProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is closed before parsing, so it is gone whichever
                        // branch the reply takes, including the catch.
                        hideProgressDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Unlike saveTrainingInfo(), getBoolean/getInt throw when a key is
                            // missing, so such a reply ends in the catch, which closes the confirm
                            // dialog and shows an error.
                            boolean key_error = jsonObject.getBoolean("error");
                            int key_status = jsonObject.getInt("status_code");
                            Log.i(TAG, "key status : " + key_status);

                            // Success needs both conditions: "error" false and "status_code" equal
                            // to SUCCESS_STATUS_CODE. A reply with error false but another code
                            // goes to the else branch and shows the server message.
                            if (!key_error && key_status == Constants.SUCCESS_STATUS_CODE) {

                                Log.i(TAG, "Message : " + jsonObject.getString("message"));
                                dismissAlertDialog();
                                ObnelioUtil.displaySuccessToast(jsonObject.getString("message"), JobSeekerAddEditTrainingActivity.this);
                                // Opens the training list and finishes this screen, so Back from
                                // the list does not return to a record that has just been deleted.
                                startActivity(new Intent(JobSeekerAddEditTrainingActivity.this, JobSeekerTrainingActivity.class));
                                finish();

                            } else {
                                hideProgressDialog();
                                Log.w(TAG, jsonObject.getString("message"));
                                dismissAlertDialog();
                                ObnelioUtil.displayErrorToast(jsonObject.getString("message"), JobSeekerAddEditTrainingActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissAlertDialog();
                            ObnelioUtil.displayErrorToast("Connection Failed :" + e.getMessage(), JobSeekerAddEditTrainingActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                dismissAlertDialog();
                Log.e(TAG, "Error in Deleting Training Info: " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerAddEditTrainingActivity.this);
            }
        }) {
            // Delete sends no body parameters, only the bearer token header; the record is
            // identified by the id in the URL.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * The inputs are copied into fields at click time because the request's getParams() reads
     * those fields later, when Volley builds the body.
     */
    private void clickSave() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                trainingName = etTrainingName.getText().toString().trim();
                instituteName = etInstituteName.getText().toString().trim();
                duration = etDuration.getText().toString().trim();
                durationType = spDurationType.getSelectedItem().toString().trim();
                completionDate = etCompletionDate.getText().toString().trim();

                Log.i(TAG, "Training Name : " + trainingName);
                Log.i(TAG, "Institute Name : " + instituteName);
                Log.i(TAG, "Duration : " + duration);
                Log.i(TAG, "Duration Type: " + durationType);
                Log.i(TAG, "Completion Date : " + completionDate);

                if (validateInputs()) {
                    if (ObnelioUtil.isOnline(JobSeekerAddEditTrainingActivity.this)) {
                        Log.i(TAG, "Internet is available");
                        saveTrainingInfo();
                    } else {
                        Log.e(TAG, "Internet not available");
                        ObnelioUtil.displayInternetErrorDialog(JobSeekerAddEditTrainingActivity.this);
                    }
                } else {
                    Log.i(TAG, "Inputs are invalid");
                }
            }
        });
    }

    /**
     * The mode comes from the "key_activity" extra, and the check is case-sensitive. Any value
     * other than "Add" or "Edit" leaves url unset and the delete button at the layout's own
     * visibility.
     */
    private void validateIntent() {
        Intent intent = getIntent();
        String intentString = intent.getStringExtra("key_activity");
        if (intent.getExtras() != null) {
            Log.i(TAG, "Intent Extra String is not NULL");

            if (intentString.equals("Add")) {
                Log.i(TAG, "Get Intent : Add");
                url = URLs.JOB_SEEKER_SAVE_TRAINING_URL;
                // Delete Button is need to Visible GONE as we
                // are going to make new in this Training Activity
                btnDelete.setVisibility(View.GONE);
            } else if (intentString.equals("Edit")) {
                Log.i(TAG, "Get Intent : Edit");
                btnDelete.setVisibility(View.VISIBLE);

                // The id defaults to 0 when the extra is absent, which would give an update URL
                // ending in "/0".
                id = intent.getIntExtra("id",0);
                trainingName = intent.getStringExtra("training_name");
                // The extra keys match the form parameter names that getParams() sends, including
                // "institude_name" as spelled.
                instituteName = intent.getStringExtra("institude_name");
                duration = intent.getStringExtra("duration");
                durationType = intent.getStringExtra("duration_extension");
                completionDate = intent.getStringExtra("completion_date");

                url = URLs.JOB_SEEKER_UPDATE_TRAINING_URL + "/" + id;

                etTrainingName.setText(trainingName);
                etInstituteName.setText(instituteName);
                etDuration.setText(duration);

                etCompletionDate.setText(completionDate);

                // The index follows the list order, so "Month" selects position 2; a value not in
                // the list gives indexOf -1.
                spDurationType.setSelection(durationTypeList.indexOf(durationType));
            }
        } else {
            Log.w(TAG, "Intent Extra String is NULL");
        }
    }

    /**
     * The fields are checked in form order, and the first empty one gets the error and focus. If
     * both training name and duration are empty, only the training name is marked on this click.
     * Duration is only checked for emptiness here, not for being a number.
     */
    private boolean validateInputs() {

        if (TextUtils.isEmpty(trainingName)) {
            etTrainingName.setError("Please enter Training Name");
            etTrainingName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(instituteName)) {
            etInstituteName.setError("Please enter Institute Name");
            etInstituteName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(duration)) {
            etDuration.setError("Please enter Duration");
            etDuration.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(completionDate)) {
            etCompletionDate.setError("Please enter Completion Date");
            etCompletionDate.requestFocus();
            return false;
        } else {
            return true;
        }

    }

    /**
     * Posts to url, so the same method creates a record in Add mode and updates one in Edit mode,
     * depending on what validateIntent() set.
     */
    private void saveTrainingInfo() {
        Log.i(TAG, "URL : " + url);

        showProgressDialog();
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The opt getters never throw on missing keys. A missing "error" reads
                            // as false and a missing "status_code" as 0, so such a reply is judged
                            // only by comparing 0 with SUCCESS_STATUS_CODE.
                            boolean key_error = jsonObject.optBoolean("error");
                            int key_status_code = jsonObject.optInt("status_code");
                            Log.i(TAG, "key status : " + key_status_code);

                            if (!key_error && key_status_code == Constants.SUCCESS_STATUS_CODE) {

                                Log.i(TAG, "Message : " + jsonObject.optString("message"));
                                ObnelioUtil.displaySuccessToast(jsonObject.optString("message"), JobSeekerAddEditTrainingActivity.this);
                                // Unlike a successful delete, this does not call finish(), so the
                                // edit screen stays on the back stack beneath the newly opened
                                // list.
                                startActivity(new Intent(JobSeekerAddEditTrainingActivity.this, JobSeekerTrainingActivity.class));

                            } else {
                                hideProgressDialog();
                                JSONObject jsonObject_data = jsonObject.optJSONObject("data");

                                // A completion date message under "data" is shown as it is; any
                                // other failure, or a reply without a "data" object, shows the
                                // server's message.
                                if (jsonObject_data != null && jsonObject_data.has("completion_date")) {
                                    String key_comp_date_err = jsonObject_data.getString("completion_date");
                                    Log.e(TAG, "Error: " + key_comp_date_err);
                                    ObnelioUtil.displayErrorToast(key_comp_date_err, JobSeekerAddEditTrainingActivity.this);
                                } else {
                                    Log.e(TAG, "Error: " + jsonObject.optString("message"));
                                    ObnelioUtil.displayErrorToast(jsonObject.optString("message"), JobSeekerAddEditTrainingActivity.this);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Log.e(TAG, "Error in Saving Training Info : " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerAddEditTrainingActivity.this);
            }
        }) {
            // Volley calls this when it builds the request body, so it sends the values that
            // clickSave() stored in the fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("training_name", trainingName);
                params.put("institude_name", instituteName);
                params.put("duration", duration);
                params.put("duration_extension", durationType);
                params.put("completion_date", completionDate);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return params;
            }
        };
        // Add the request to the RequestQueue.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void getCompletionDate() {
        etCompletionDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(JobSeekerAddEditTrainingActivity.this, R.style.customDatePickerTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months are zero-based, hence the +1, and no zero
                                // padding is added. For example, year Y with monthOfYear 2 and
                                // dayOfMonth 5 gives "Y/3/5", and that text is sent to the server
                                // as is.
                                String myDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;

                                etCompletionDate.setText(myDate);

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });
    }

    /**
     * Turns on the Up arrow in the action bar; presses on it arrive in onOptionsItemSelected() as
     * android.R.id.home.
     */
    private void configureToolbar() {
        Log.i(TAG, "Configuring Toolbar");
        // Get the ActionBar here to configure the way it behaves.
        Toolbar toolbar = findViewById(R.id.job_seeker_add_edit_training_toolbar);
        toolbar.setTitle("Training");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }
    }


    /**
     * The dialog is built once and then reused. Making it non-cancelable keeps the user from
     * closing it while a request is in flight, so only the response or error callbacks, or
     * onStop/onDestroy, close it.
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
     * The null check lets the response callbacks and the lifecycle methods call this even if no
     * request has been sent yet.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * alertDialog stays null until the delete button is first pressed.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Up starts a fresh training list activity but, unlike onBackPressed(), does not finish this
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            //respond to menu home button
            case android.R.id.home:

                startActivity(new Intent(this, JobSeekerTrainingActivity.class));
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        startActivity(new Intent(this, JobSeekerTrainingActivity.class));
        finish();
    }


    /**
     * Closes both dialogs when the screen leaves view, so neither stays attached to a window that
     * is no longer shown. Requests already queued still run their callbacks afterwards.
     */
    @Override
    protected void onStop() {
        super.onStop();

        hideProgressDialog();
        dismissAlertDialog();
    }

    /**
     * The same guarded dismissals run again here, so nothing fails if the dialogs were never
     * created or were already closed in onStop().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        hideProgressDialog();
        dismissAlertDialog();
    }
}
