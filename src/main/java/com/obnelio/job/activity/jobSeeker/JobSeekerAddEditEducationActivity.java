/*
 * Shows a form for adding or editing one education record of the logged-in job seeker and sends it
 * to the server with Volley. onCreate finds the views, registers listeners, then fetches the
 * education level list. Only after a non-empty list fills the spinner does validateIntent read the
 * "key_activity" extra, pick the save or update endpoint, and in Edit mode prefill the form. Save
 * copies the trimmed field text into instance fields, checks it in validateInputs, and posts it
 * with a bearer token. Delete asks for confirmation in a custom dialog, then posts to an endpoint
 * built from the record id. One progress dialog and one confirmation dialog are shared by the
 * requests and are closed again in onStop and onDestroy.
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
import android.widget.AdapterView;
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
import com.obnelio.job.model.EducationLevelModel;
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

public class JobSeekerAddEditEducationActivity extends AppCompatActivity {


    private static final String TAG = JobSeekerAddEditEducationActivity.class.getSimpleName();

    /**
     * Created on the first showProgressDialog call and reused for the save and delete requests.
     * The level list fetch never shows it.
     */
    ProgressDialog mProgressDialog;
    SessionManager sessionManager;
    /**
     * Delete confirmation dialog, rebuilt on each delete tap. It is closed through
     * dismissAlertDialog by the delete handlers and the lifecycle methods.
     */
    private AlertDialog alertDialog;

    /**
     * Filled in server order by loadEducationLevelData and backs spinnerAdapter. In Edit mode
     * validateIntent searches it to find the spinner position of the record's level.
     */
    private List<EducationLevelModel> educationLevelList = new ArrayList<>();
    /**
     * Stays null until a non-empty level list arrives.
     */
    ArrayAdapter<EducationLevelModel> spinnerAdapter;

    //Spinner Data
    private Spinner spEducationLevel;


    private EditText etInstituteName;
    private EditText etFaculty;
    private EditText etEducationBoard;
    private EditText etInstituteLocation;
    private EditText etPercentage;
    private EditText etGraduateDate;


    TextView tvSave;
    private Button btnDelete;


    /**
     * Holds today's date, refreshed on every tap of the date field and used only as the picker's
     * starting date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;


    /**
     * Endpoint used by saveEducationInfo. It stays null until validateIntent runs, and
     * validateIntent runs only after a successful level list load.
     */
    private String url;
    /**
     * Sent as education_level_id. The spinner listener stores the selected level's id here as
     * text. In Edit mode validateIntent first stores the level name from the intent, and the next
     * spinner selection event replaces it with the id.
     */
    private String educationLevel;

    /**
     * Record id from the Edit intent, 0 when absent. It is appended to the update and delete
     * endpoints.
     */
    private int id;
    private int educationLevelId;
    /**
     * These hold the intent values in Edit mode. Each save tap overwrites them with the trimmed
     * field text, and getParams reads them when the request body is built.
     */
    private String instituteName;
    private String faculty;
    private String educationBoard;
    private String instituteLocation;
    private String percentage;
    private String graduateDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: the views must be found before loadEducationLevelData, because its
        // response handler uses the spinner and calls validateIntent, which touches btnDelete and
        // the edit fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_seeker_add_edit_education);

        // setSupportActionBar inside configureToolbar needs the content view set on the line
        // above.
        configureToolbar();

        // Created before any request, since getHeaders in both the save and the delete request
        // reads the token from it.
        sessionManager = new SessionManager(getApplicationContext());


        spEducationLevel = findViewById(R.id.sp_education_level_job_seeker_education);

        etInstituteName = findViewById(R.id.et_institute_name_job_seeker_education);
        etFaculty = findViewById(R.id.et_faculty_job_seeker_education);
        etEducationBoard = findViewById(R.id.et_education_board_job_seeker_education);
        etInstituteLocation = findViewById(R.id.et_institute_location_job_seeker_education);
        etPercentage = findViewById(R.id.et_percentage_job_seeker_education);
        etGraduateDate = findViewById(R.id.et_graduate_date_job_seeker_education);

        tvSave = findViewById(R.id.tv_save_job_seeker_education);
        btnDelete = findViewById(R.id.btn_delete_job_seeker_education);


        // Asynchronous: it returns at once, and the Add or Edit setup happens later in its
        // response handler.
        loadEducationLevelData();
        // The listener is a field initialised when the activity object is built, so it already
        // exists here.
        spEducationLevel.setOnItemSelectedListener(educationLevelSpinnerListener);


        // This and the next three calls only register listeners. Nothing is read or sent until the
        // user acts.
        setGraduateDateTextChangeView();
        getGraduateDate();
        clickSave();
        clickDeleteBtn();


    }


    ////////////// TEXT WATCHER //////////////////////


    private void setGraduateDateTextChangeView() {
        etGraduateDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the "Please enter Graduate Date" error from validateInputs as soon as
                // text is written into the field, including text set by the date picker.
                etGraduateDate.setError(null);
            }
        });
    }

    ///////////// OPEN DATE PICKER DIALOG /////////////////


    private void getGraduateDate() {
        etGraduateDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Calendar per tap, so the picker always opens on the current date in the
                // default time zone, not on the date already in the field.
                final Calendar c = Calendar.getInstance();

                mYear = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so it
                // is passed on unchanged.
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(JobSeekerAddEditEducationActivity.this,R.style.customDatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 1 is added. Month and day are not
                        // zero-padded: month index 2 and day 5 give a value ending in "/3/5".
                        String selectedDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                        // Setting the text fires the TextWatcher above, which clears any pending
                        // error on this field.
                        etGraduateDate.setText(selectedDate);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
    }


    //////////////  ON LOAD VALIDATE ///////////////


    private void validateIntent() {
        // Called only from the level list success handler, after the adapter is set, so
        // educationLevelList is already filled when indexOf searches it below.
        Intent intent = getIntent();
        String key = intent.getStringExtra("key_activity");

        if (intent.getExtras() != null) {
            Log.i(TAG, "Intent Extra String is not NULL");

            // Add mode posts to the save endpoint and hides delete, since there is no record id to
            // delete.
            if (key.equals("Add")) {
                Log.i(TAG, "Get Intent : Add");
                url = URLs.JOB_SEEKER_SAVE_EDUCATION_URL;
                btnDelete.setVisibility(View.GONE);

            } else if (key.equals("Edit")) {
                Log.i(TAG, "Get Intent : Edit");

                btnDelete.setVisibility(View.VISIBLE);

                // getIntExtra returns 0 for a missing key, and then 0 is used as the id in the
                // URLs.
                id = intent.getIntExtra("id", 0);
                educationLevel = intent.getStringExtra("education_level");
                educationLevelId = intent.getIntExtra("education_level_id", 0);
                instituteName = intent.getStringExtra("institude_name");
                faculty = intent.getStringExtra("faculty");
                educationBoard = intent.getStringExtra("board");
                instituteLocation = intent.getStringExtra("location");
                percentage = intent.getStringExtra("percentage");
                graduateDate = intent.getStringExtra("graduate_date");


                // The update endpoint is the base URL plus "/" and the id, so id 7 gives the base
                // URL followed by "/7".
                url = URLs.JOB_SEEKER_UPDATE_EDUCATION_URL + "/" + id;


                // indexOf uses equals to match a model built from the intent's id and name against
                // the loaded list, and returns -1 when nothing matches.
                spEducationLevel.setSelection(educationLevelList.indexOf(new EducationLevelModel(educationLevelId, educationLevel)));

                etInstituteName.setText(instituteName);
                etFaculty.setText(faculty);
                etEducationBoard.setText(educationBoard);
                etInstituteLocation.setText(instituteLocation);
                etPercentage.setText(percentage);
                etGraduateDate.setText(graduateDate);

            }
        }
    }

    ////////////////// SAVE BTN //////////////////////

    private void clickSave() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is copied into fields because validateInputs and getParams read these
                // fields, not the views.
                instituteName = etInstituteName.getText().toString().trim();
                faculty = etFaculty.getText().toString().trim();
                educationBoard = etEducationBoard.getText().toString().trim();
                instituteLocation = etInstituteLocation.getText().toString().trim();
                percentage = etPercentage.getText().toString().trim();
                // trim makes whitespace-only input count as empty in validateInputs.
                graduateDate = etGraduateDate.getText().toString().trim();


                Log.i(TAG, "Institute Name : " + instituteName);
                Log.i(TAG, "Faculty : " + faculty);
                Log.i(TAG, "Education Board : " + educationBoard);
                Log.i(TAG, "Institute Location : " + instituteLocation);
                Log.i(TAG, "Percentage : " + percentage);
                Log.i(TAG, "Graduate Date : " + graduateDate);
                // educationLevel is not read from a view here; the spinner listener keeps it
                // current.
                Log.i(TAG, "Education : " + educationLevel);


                // The steps run in order: validation, then the connectivity check, then the
                // request. A failed validation has already marked and focused the offending field.
                if (validateInputs()) {

                    // The request is sent only when ObnelioUtil.isOnline reports true. Otherwise
                    // ObnelioUtil shows its internet error dialog and nothing is sent.
                    if (ObnelioUtil.isOnline(JobSeekerAddEditEducationActivity.this)) {
                        Log.i(TAG, "Internet is available");
                        saveEducationInfo();

                    } else {
                        Log.e(TAG, "Internet not available");
                        ObnelioUtil.displayInternetErrorDialog(JobSeekerAddEditEducationActivity.this);
                    }
                } else {
                    Log.i(TAG, "Inputs are invalid");
                }


            }
        });
    }

    ////////////////// VALIDATE INPUTS //////////////////////

    private boolean validateInputs() {

        // Fields are checked in form order and the method stops at the first empty one, so only
        // that field gets an error and focus. For example, with faculty and board both empty, only
        // faculty is marked. Percentage is checked only for emptiness, and the spinner value is
        // not checked here.
        if (TextUtils.isEmpty(instituteName)) {
            etInstituteName.setError("Please enter Institute Name");
            etInstituteName.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(faculty)) {
            etFaculty.setError("Please enter Faculty");
            etFaculty.requestFocus();
            return false;
        }


        if (TextUtils.isEmpty(educationBoard)) {
            etEducationBoard.setError("Please enter Education Board");
            etEducationBoard.requestFocus();
            return false;
        }


        if (TextUtils.isEmpty(instituteLocation)) {
            etInstituteLocation.setError("Please enter Institute Location");
            etInstituteLocation.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(percentage)) {
            etPercentage.setError("Please enter Percentage");
            etPercentage.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(graduateDate)) {
            etGraduateDate.setError("Please enter Graduate Date");
            etGraduateDate.requestFocus();
            return false;
        }

        // Reached only when all six trimmed values are non-empty.
        return true;
    }


    ////////////////// SAVE INFO TO SERVER //////////////////////


    private void saveEducationInfo() {
        // url is the save endpoint in Add mode or the update endpoint with the id in Edit mode, as
        // set by validateIntent.
        Log.i(TAG, "URL : " + url);
        // Shown before the request is queued. Both the response listener and the error listener
        // hide it.
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String serverResponse) {

                // Hidden before parsing, so the dialog closes even when parsing throws.
                hideProgressDialog();
                try {
                    // The body must be a JSON object; other text throws and ends in the catch
                    // below.
                    JSONObject response = new JSONObject(serverResponse);
                    boolean error = response.getBoolean("error");
                    int keyStatus = response.getInt("status_code");
                    Log.i(TAG, "key status : " + keyStatus);

                    // Success needs both error false and status_code 200. getBoolean and getInt
                    // throw JSONException if either key is missing. That is caught below and shown
                    // as an error, and the progress dialog has already been hidden.
                    if (!error && keyStatus == Constants.SUCCESS_STATUS_CODE) {
                        Log.i(TAG, "Message : " + response.optString("message"));
                        ObnelioUtil.displaySuccessToast(response.optString("message"), JobSeekerAddEditEducationActivity.this);

                        // On success the user is sent to the education list screen.
                        Intent i = new Intent(JobSeekerAddEditEducationActivity.this, JobSeekerEducationActivity.class);
                        startActivity(i);

                    } else {

                        hideProgressDialog();

                        //Validation Error
                        JSONObject validationError = new JSONObject(response.optString("data"));

                        // Only the first key found in this order gets a field toast:
                        // education_level_id, institude_name, faculty, location, board,
                        // graduate_date. A percentage error has no branch and falls to the final
                        // else.
                        if (validationError.has("education_level_id")) {
                            String fieldError = validationError.optString("education_level_id");
                            Log.e(TAG, "Error: " + fieldError);
                            ObnelioUtil.displayErrorToast("The education level id field is required", JobSeekerAddEditEducationActivity.this);
                        }


                        else if (validationError.has("institude_name")) {
                            String fieldError = validationError.optString("institude_name");
                            Log.e(TAG, "Error: " + fieldError);
                            ObnelioUtil.displayErrorToast("Please enter Institute Name", JobSeekerAddEditEducationActivity.this);
                        }



                        else if (validationError.has("faculty")) {
                            String fieldError = validationError.optString("faculty");
                            Log.e(TAG, "Error: " + fieldError);
                            ObnelioUtil.displayErrorToast("Please enter Faculty", JobSeekerAddEditEducationActivity.this);
                        }


                        else if (validationError.has("location")) {
                            String fieldError = validationError.optString("location");
                            Log.e(TAG, "Error: " + fieldError);
                            ObnelioUtil.displayErrorToast("Please enter Institute Location", JobSeekerAddEditEducationActivity.this);
                        }

                        else if (validationError.has("board")) {
                            String fieldError = validationError.optString("board");
                            Log.e(TAG, "Error: " + fieldError);
                            ObnelioUtil.displayErrorToast("Please enter Education Board", JobSeekerAddEditEducationActivity.this);
                        }

                        else if (validationError.has("graduate_date")) {
                            String fieldError = validationError.optString("graduate_date");
                            Log.e(TAG, "Error: " + fieldError);
                            ObnelioUtil.displayErrorToast("Please enter Graduate Date", JobSeekerAddEditEducationActivity.this);
                        }

                        else {
                            Log.e(TAG, "Error: " + response.optString("message"));
                            ObnelioUtil.displayErrorToast(response.optString("message"), JobSeekerAddEditEducationActivity.this);
                        }

                        // Runs after whichever branch above ran, so the server message is shown in
                        // addition to any field toast.
                        ObnelioUtil.displayErrorToast(response.optString("message"), JobSeekerAddEditEducationActivity.this);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON problems are reported with the exception text after the "Connection
                    // Failed :" prefix.
                    ObnelioUtil.displayErrorToast("Connection Failed :" + e.getMessage(), JobSeekerAddEditEducationActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for network failures and for error status codes. The dialog is
                // hidden and Volley's error message is shown.
                hideProgressDialog();
                Log.e(TAG, "Error in Job Seeker Add or Edit Education Activity : " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerAddEditEducationActivity.this);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form parameters for the POST body. Volley reads them when it builds the request,
                // after the save tap has refreshed the fields.
                Map<String, String> params = new HashMap<String, String>();
                // Sends the level id text kept by the spinner listener, not the level name.
                params.put("education_level_id", educationLevel);
                params.put("institude_name", instituteName);
                params.put("location", instituteLocation);
                params.put("faculty", faculty);
                params.put("board", educationBoard);
                params.put("percentage", percentage);
                params.put("graduate_date", graduateDate);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The same bearer header is used by the delete request. The token comes from
                // SessionManager.
                headers.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return headers;
            }
        };
        // MySingleton supplies the shared request queue. The request runs off the main thread, and
        // Volley delivers the listeners on the main thread.
        MySingleton.getInstance(JobSeekerAddEditEducationActivity.this).addToRequestQueue(stringRequest);
    }

    ////////////////// DELETE BTN //////////////////////


    private void clickDeleteBtn() {
        // btnDelete is shown only in Edit mode, so these taps happen with an id from the intent.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on every tap, replacing the reference kept in
                // alertDialog.
                alertDialog = new AlertDialog.Builder(JobSeekerAddEditEducationActivity.this).create();
                LayoutInflater inflater = LayoutInflater.from(JobSeekerAddEditEducationActivity.this);
                // Inflated with a null parent because the AlertDialog takes the view through
                // setView below.
                final View dialogView = inflater.inflate(R.layout.custom_delete_alert_dialog, null);


                Button btnDeleteDialog = dialogView.findViewById(R.id.btn_delete_delete_dialog);
                Button btnCancelDialog = dialogView.findViewById(R.id.btn_cancel_delete_dialog);


                btnDeleteDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The confirmation dialog stays open during the delete request.
                        // deleteEducation's handlers close it.
                        if (ObnelioUtil.isOnline(JobSeekerAddEditEducationActivity.this)) {
                            Log.i(TAG, "Internet is available");
                            deleteEducation();

                        } else {
                            Log.e(TAG, "Internet not available");
                            // The confirmation dialog is closed first so the internet error dialog
                            // is not stacked on top of it.
                            dismissAlertDialog();
                            ObnelioUtil.displayInternetErrorDialog(JobSeekerAddEditEducationActivity.this);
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


                // The custom view must be attached before show so the dialog displays these
                // buttons.
                alertDialog.setView(dialogView);
                alertDialog.show();


            }
        });
    }

    ////////////////// DELETE EDUCATION INFO //////////////////////


    private void deleteEducation() {

        // The delete endpoint is kept local, so the url field still holds the save endpoint if the
        // delete fails. The id comes from the Edit intent. The delete button is hidden in Add mode,
        // so this path starts from Edit.
        String url = URLs.JOB_SEEKER_DELETE_EDUCATION_URL + "/" + id;
        Log.i(TAG, "DELETE URL : " + url);

        // Hidden again at the start of the response listener and in the error listener.
        showProgressDialog();


        // A POST with no form parameters; the record id travels only in the URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String serverResponse) {
                hideProgressDialog();

                JSONObject response = null;

                try {

                    // Non-JSON text throws here, and the catch closes the confirmation dialog and
                    // shows the error.
                    response = new JSONObject(serverResponse);
                    boolean error = response.getBoolean("error");
                    int statusCode = response.getInt("status_code");

                    Log.i(TAG, "key status : " + statusCode);
                    // The same success rule as saving: error must be false and status_code must
                    // equal Constants.SUCCESS_STATUS_CODE.
                    if (!error && statusCode == Constants.SUCCESS_STATUS_CODE) {
                        // getString throws JSONException when "message" is absent. That is caught
                        // below, where the confirmation dialog is closed and an error shown.
                        Log.i(TAG, "Message : " + response.getString("message"));


                        // The confirmation dialog is left open while the request runs and is
                        // closed here, on the error branch, in the catch, or in the error listener.
                        dismissAlertDialog();
                        ObnelioUtil.displaySuccessToast(response.getString("message"), JobSeekerAddEditEducationActivity.this);

                        Intent intent = new Intent(JobSeekerAddEditEducationActivity.this, JobSeekerEducationActivity.class);
                        startActivity(intent);
                        // finish removes this form after the list screen starts, so going back
                        // does not return to the deleted record's form.
                        finish();

                    } else {
                        hideProgressDialog();
                        // getString throws when "message" is missing. The catch then closes the
                        // dialog and shows the exception text.
                        Log.w(TAG, response.getString("message"));

                        dismissAlertDialog();
                        ObnelioUtil.displayErrorToast(response.getString("message"), JobSeekerAddEditEducationActivity.this);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Every outcome of the delete closes the confirmation dialog, including a
                    // parse failure.
                    dismissAlertDialog();
                    ObnelioUtil.displayErrorToast("Connection Failed :" + e.getMessage(), JobSeekerAddEditEducationActivity.this);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                // On a network or status error, both dialogs are closed before the toast appears.
                dismissAlertDialog();
                Log.e(TAG, "Error in Deleting Education Info: " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerAddEditEducationActivity.this);

            }
        }) {
            // Only headers are overridden; with no getParams override the POST body carries no
            // parameters.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return headers;
            }
        };
        //Use Volley Singleton class to make connection
        MySingleton.getInstance(JobSeekerAddEditEducationActivity.this).addToRequestQueue(stringRequest);


    }

    ////////////////// CONFIGURE TOOLBAR //////////////////////

    private void configureToolbar() {
        Log.i(TAG, "Configuring Toolbar");
        // The toolbar is looked up in the layout set by onCreate, so this must run after
        // setContentView.
        Toolbar toolbar = findViewById(R.id.job_seeker_add_edit_education_toolbar);
        toolbar.setTitle("Education");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // getSupportActionBar may return null, so the Up arrow settings are applied only when it
        // exists.
        if (getSupportActionBar() != null) {
            // Shows the Up arrow. Its taps arrive in onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }


    //////////////  SPINNER FOR EDUCATION FIELD ////////////////////////////

    private void loadEducationLevelData() {

        // An unauthenticated GET of the level list; this request has no header override.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLs.JOB_SEEKER_GET_EDUCATION_LEVEL_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject response = new JSONObject(s);
                    // optBoolean and optInt do not throw. A missing error flag reads false, and a
                    // missing status code reads 0, so the success check fails.
                    boolean error = response.optBoolean("error");
                    int keyStatus = response.optInt("status_code");

                    Log.i(TAG, "Education level : key status : " + keyStatus);

                    if (!error && keyStatus == Constants.SUCCESS_STATUS_CODE) {
                        Log.i(TAG, "Education level : key status : SUCCESS");


                        JSONArray jsonArray = response.optJSONArray("data");
                        // Adapter setup and validateIntent happen only in this branch, so the Add
                        // or Edit setup depends on a non-empty list.
                        if (jsonArray.length() > 0) {

                            Log.i(TAG, "Education level : Data is available");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                // Each element needs an integer id and a string level. getInt or
                                // getString throw otherwise, which ends the loop in the catch
                                // before the adapter is set.
                                int id = object.getInt("id");
                                String level = object.getString("level");
                                educationLevelList.add(new EducationLevelModel(id, level));
                            }


                            //INIT SPINNER
                            spinnerAdapter = new ArrayAdapter<EducationLevelModel>(JobSeekerAddEditEducationActivity.this, android.R.layout.simple_spinner_dropdown_item, educationLevelList);


                            //SET ADAPTER
                            spEducationLevel.setAdapter(spinnerAdapter);


                            // Called after the adapter is set, so setSelection inside
                            // validateIntent has items to choose from.
                            validateIntent();
                        } else {
                            Log.i(TAG, "Education level : Data is empty");
                        }
                    } else {
                        // getString throws when "message" is missing; the catch below only prints
                        // the trace.
                        Log.e(TAG, response.getString("message"));
                        ObnelioUtil.displayErrorToast(response.getString("message"), JobSeekerAddEditEducationActivity.this);
                    }
                } catch (JSONException e) {
                    // Parse failures here are only printed, with no toast, unlike the save and
                    // delete handlers.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error in Fetching education-level List for Spinner : " + error.getMessage());
                // A failed fetch leaves the spinner empty, and validateIntent is not called.
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerAddEditEducationActivity.this);
            }
        });

        //Use Volley Singleton class to make connection
        MySingleton.getInstance(JobSeekerAddEditEducationActivity.this).addToRequestQueue(stringRequest);
    }


    ///////////// EDUCATION LEVEL SPINNER LISTENER //////////////////

    private final AdapterView.OnItemSelectedListener educationLevelSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // getSelectedItem returns the adapter item at the current position. The cast holds
            // because the adapter is built over EducationLevelModel items.
            EducationLevelModel spEducationModel = (EducationLevelModel) adapterView.getSelectedItem();

            // Stores the id as decimal text, so id 3 becomes "3", ready to send as a form
            // parameter.
            educationLevel = String.valueOf(spEducationModel.getId());

            Log.i(TAG, "Selected Education Level in Spinner : " + educationLevel);

        }

        // Nothing to do: the previous educationLevel value is kept.
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };


    //PROGRESS DIALOG BAR

    private void showProgressDialog() {
        // Built once and reused. setCancelable(false) keeps back presses from closing it while a
        // request runs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }


    private void hideProgressDialog() {
        // The field is null until showProgressDialog first runs. The level fetch and the lifecycle
        // methods can call this before then.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * alertDialog is null until the delete button has been tapped once, hence the check.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null) {
            // The dialog can already be dismissed when the lifecycle methods call this again after
            // the delete handlers.
            alertDialog.dismiss();
        }
    }


    ////////////////////////////// BACK BUTTON /////////////////////////

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up arrow opens the education list screen, and returning true marks the item
        // as handled.
        if (id == android.R.id.home) {
            Intent i = new Intent(this, JobSeekerEducationActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back opens the education list screen and then finishes this one, in place of the default
        // behaviour.
        Intent i = new Intent(this, JobSeekerEducationActivity.class);
        startActivity(i);
        finish();
    }

    ////////////////////////////// LIFE CYCLE /////////////////////////

    @Override
    protected void onStop() {
        super.onStop();
        // Both dialogs are closed when the activity stops, so none stays attached to a screen that
        // is no longer visible.
        dismissAlertDialog();
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeated on destroy. Both helpers check for null, so calling them again after onStop is
        // harmless.
        dismissAlertDialog();
        hideProgressDialog();
    }
}
