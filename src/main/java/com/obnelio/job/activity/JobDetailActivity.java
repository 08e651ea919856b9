/*
 * Shows one job posting from values passed in the launching Intent and lets a logged-in user apply
 * to it with an authorized POST request. onCreate binds the views, hides the apply button for the
 * employer login id and sets up the toolbar. It then runs validateIntent, which copies the extras
 * into fields and hands them to setJobDetailView for rendering, and attaches the click listener
 * last. The isAlreadyApplied flag is shared state: it is seeded from the Intent, set true after a
 * successful apply, and read both when rendering and on each click. The request goes through a
 * shared Volley queue while one lazily created progress dialog is shown.
 */
package com.obnelio.job.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.util.SessionManager;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JobDetailActivity extends AppCompatActivity {

    /**
     * Log tag for every log call in this activity; its value is the simple name of JobsActivity.
     */
    private static final String TAG = JobsActivity.class.getSimpleName();
    /**
     * id comes from the "id" extra, defaulting to 0, and becomes the last path segment of the
     * apply URL. loginId is read from the session once in onCreate.
     */
    private int id, loginId;
    /**
     * Filled from Intent extras in validateIntent; any extra that is absent leaves its field null.
     */
    private String jobTitle, jobLocation, salary, deadline, jobPicUrl, skills,
            experience, companyName, description, vacancyNumber, views, jobCategory,
            jobPosition, educationLevel, country, jobPosting, companyPic,
            companyPhone, jobPostedDate;
    /**
     * Starts from the "is_already_applied" extra, or false if absent, and turns true after a
     * successful apply. The click listener reads it to choose between sending a request and
     * showing the already-applied message.
     */
    private boolean isAlreadyApplied;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Created on the first apply and reused for later ones.
     */
    private ProgressDialog mProgressDialog;

    private ImageView ivCompanyLogo, ivJobPic;
    private TextView tvCompanyName, tvJobTitle, tvSalary, tvDeadline,
            tvSkills, tvExperience, tvDescription, tvVacancyNo, tvViews, tvJobCategory,
            tvJobPosition, tvEducationLevel, tvJobPosting, tvJobLocationForAppBar,
            tvJobPostedDate, tvCompanyPhone, tvApplyBeforeDate;
    private Button btnApply;

    /**
     * Supplies the login id, the logged-in check and the bearer token for the apply request.
     */
    private SessionManager sessionManager;

    public JobDetailActivity() {
    }

    /**
     * The views must be bound before validateIntent, because setJobDetailView writes into them.
     * btnApply must also be found before it is hidden or given a listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);

        // CoordinatorLayout
        coordinatorLayout = findViewById(R.id.coordinator_layout_job_detail);

        // TextView
        tvCompanyName = findViewById(R.id.tv_job_detail_company_name);
        tvJobTitle = findViewById(R.id.tv_job_detail_job_title);
        tvJobLocationForAppBar = findViewById(R.id.tv_job_detail_job_location_app_bar);
        tvSalary = findViewById(R.id.tv_job_detail_salary);
        tvDeadline = findViewById(R.id.tv_job_detail_deadline);
        tvApplyBeforeDate = findViewById(R.id.tv_job_detail_apply_before_date);
        tvSkills = findViewById(R.id.tv_job_detail_job_skill);
        tvExperience = findViewById(R.id.tv_job_detail_job_experience);
        tvDescription = findViewById(R.id.tv_job_detail_job_desc);
        tvVacancyNo = findViewById(R.id.tv_job_detail_vacancy_number);
        tvViews = findViewById(R.id.tv_job_detail_job_views);
        tvJobCategory = findViewById(R.id.tv_job_detail_job_category);
        tvJobPosition = findViewById(R.id.tv_job_detail_job_position);
        tvEducationLevel = findViewById(R.id.tv_job_detail_job_qualification);
        tvJobPosting = findViewById(R.id.tv_job_detail_job_posting);
        tvJobPostedDate = findViewById(R.id.tv_job_detail_posted_date);
        tvCompanyPhone = findViewById(R.id.tv_job_detail_enquiry_contact_no);

        // ImageView
        ivCompanyLogo = findViewById(R.id.iv_job_detail_company_logo);
        ivJobPic = findViewById(R.id.iv_job_detail_job_logo);

        // Apply Button
        btnApply = findViewById(R.id.btn_apply_job_detail);

        sessionManager = new SessionManager(this);

        // Read only here, so a login change while this screen is open does not re-evaluate the
        // button's visibility.
        loginId = sessionManager.getLoginId();
        // this login type gets no apply button
        if (loginId == Constants.OBNELIO_EMPLOYER_LOGIN_ID) {
            btnApply.setVisibility(View.GONE);
        }


        // INIT TOOLBAR
        initToolbar();

        // Without extras nothing is rendered and id stays 0.
        validateIntent();


        clickApplyJob();

    }

    /**
     * Checks run in order: connectivity, then login, then the applied flag, and only when all pass
     * is a request sent. Restyling on an already-applied click repeats the same visual change, so
     * it has no further effect.
     */
    private void clickApplyJob() {
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ObnelioUtil.isOnline(JobDetailActivity.this)) {
                    Log.i(TAG, "Internet is available");
                    if (!sessionManager.isLoggedIn()) {
                        Log.i(TAG, "Not Logged in");
                        showSnackBarMsg();
                    } else {
                        if (isAlreadyApplied) {
                            setBtnViewInJobApplied();
                            showJobAlreadyAppliedMsg();
                        } else {
                            applyJob();
                        }

                    }

                } else {
                    Log.e(TAG, "Internet not available");
                    ObnelioUtil.displayInternetErrorDialog(JobDetailActivity.this);
                }
            }
        });
    }

    /**
     * The snackbar's action opens LoginActivity on top of this one, so returning from login comes
     * back here. Its message text is recolored through the support library's snackbar_text view
     * id.
     */
    private void showSnackBarMsg() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                "You have to be logged in to apply Job",
                Snackbar.LENGTH_LONG)
                .setAction("login", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(JobDetailActivity.this,
                                LoginActivity.class));
                    }
                });

        snackbar.setActionTextColor(getResources().getColor(R.color.colorLightBlue));

        View snackBarView = snackbar.getView();
        TextView textView =
                snackBarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.colorWarning));

        snackbar.show();
    }

    /**
     * Apply For a Job
     */
    private void applyJob() {
        Log.i(TAG, "The Job is applying");

        showProgressDialog();

        // The job is named only in the path, for example id 42 gives APPLY_JOB_URL followed by
        // "/42".
        String url = URLs.APPLY_JOB_URL + "/" + id;

        // The POST body is an empty JSON object.
        final JSONObject jsonObject = new JSONObject();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        // optBoolean gives false and optInt gives 0 when a key is missing, so
                        // success needs "error" to be false or absent and "status_code" to equal
                        // SUCCESS_STATUS_CODE. A body without "status_code" yields 0 for the
                        // comparison.
                        boolean error = response.optBoolean("error");
                        int status = response.optInt("status_code");

                        Log.i(TAG, "key status : " + status);
                        if (!error && status == Constants.SUCCESS_STATUS_CODE) {
                            Log.i(TAG, "key status : SUCCESS");
                            // Later clicks then show the already-applied message instead of
                            // posting again.
                            isAlreadyApplied = true;
                            setBtnViewInJobApplied();
                            // optString returns an empty string when "message" is absent, so the
                            // toast may be blank.
                            String msg = response.optString("message");
                            ObnelioUtil.displaySuccessToast(msg, JobDetailActivity.this);
                        } else {
                            hideProgressDialog();
                            String errorMsg = response.optString("message");
                            Log.e(TAG, errorMsg);
                            ObnelioUtil.displayErrorToast(errorMsg, JobDetailActivity.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network, timeout and HTTP error statuses arrive here rather than in
                        // onResponse.
                        hideProgressDialog();
                        Log.e(TAG, "Error in Applying Job: " + error.getMessage());
                        String errorMsg = error.getMessage();
                        ObnelioUtil.displayErrorToast("Connection Failed :" + errorMsg,
                                JobDetailActivity.this);

                    }
                }) {
            // Headers are built each time Volley sends the request, so the token is read from the
            // session at send time.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return headers;
            }
        };

        // The request is queued on the app's singleton queue, and its callbacks run later on the
        // main thread.
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Only the text, color and background change; the button stays clickable, and the listener
     * relies on isAlreadyApplied instead.
     */
    private void setBtnViewInJobApplied() {
        btnApply.setText(getResources().getString(R.string.applied));
        btnApply.setTextColor(getResources().getColor(R.color.colorDarkGrey));
        btnApply.setBackgroundResource(R.drawable.custom_cancel_btn);
    }

    /**
     * A null extras bundle means no extras were passed; getIntExtra with default 0 covers a
     * missing "id" when other extras exist.
     */
    private void validateIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            Log.i(TAG, "Intent Extra String is not NULL");
            id = intent.getIntExtra("id", 0);
            jobTitle = intent.getStringExtra("job_title");
            jobLocation = intent.getStringExtra("location");
            salary = intent.getStringExtra("salary");
            deadline = intent.getStringExtra("deadline");
            jobPicUrl = intent.getStringExtra("job_pic");
            skills = intent.getStringExtra("skills");
            experience = intent.getStringExtra("experience");
            companyName = intent.getStringExtra("job_company");
            description = intent.getStringExtra("description");
            vacancyNumber = intent.getStringExtra("required_no_of_employees");
            views = intent.getStringExtra("views");

            jobCategory = intent.getStringExtra("job_category");
            jobPosition = intent.getStringExtra("job_position");
            educationLevel = intent.getStringExtra("education_level");
            country = intent.getStringExtra("country");
            jobPosting = intent.getStringExtra("job_posting");
            companyPic = intent.getStringExtra("company_pic");
            jobPostedDate = intent.getStringExtra("created_at");
            companyPhone = intent.getStringExtra("company_phone");
            isAlreadyApplied = intent.getBooleanExtra("is_already_applied", false);

            Log.i(TAG, "IS Already Applied : " + isAlreadyApplied);

            setJobDetailView();
        } else {
            Log.w(TAG, "Intent Extra String is NULL");
        }
    }

    /**
     * Used when an already-applied job is clicked; unlike the login snackbar it has no action.
     */
    private void showJobAlreadyAppliedMsg() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                "You have already applied this job",
                Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        TextView textView =
                snackBarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.colorWarning));
        snackbar.show();
    }

    /**
     * Fills every detail view from the fields set in validateIntent. Glide shows the loading
     * drawable during a fetch, the error drawable when loading fails, and the fallback drawable
     * when the URL field is null.
     */
    private void setJobDetailView() {
        // CollapsingToolbarLayout for JOB TITLE
        CollapsingToolbarLayout collapsingToolbarLayout =
                findViewById(R.id.collapsing_toolbar_job_detail);
        collapsingToolbarLayout.setTitle(jobTitle);

        Glide.with(this)
                .load(companyPic)
                .error(R.drawable.company_logo)
                .fallback(R.drawable.company_logo)
                .placeholder(R.drawable.loading)
                .into(ivCompanyLogo);

        Glide.with(this)
                .load(jobPicUrl)
                .error(R.drawable.default_job_img)
                .fallback(R.drawable.default_job_img)
                .placeholder(R.drawable.loading)
                .into(ivJobPic);


        // The colored "location, country" text goes into the app-bar location view.
        SpannableStringBuilder spannableStringBuilder = getFullAddress();

        tvCompanyName.setText(companyName);
        tvJobTitle.setText(jobTitle);
        tvJobLocationForAppBar.setText(spannableStringBuilder);
        tvSalary.setText(salary);
        // The deadline is shown twice, as an expiry text from getExpiryTime and as a reformatted
        // date in the apply-before field.
        tvDeadline.setText(ObnelioUtil.getExpiryTime(deadline));
        tvApplyBeforeDate.setText(ObnelioUtil.modifyDateLayout(deadline));
        tvSkills.setText(skills);
        tvExperience.setText(experience);
        tvDescription.setText(description);
        tvVacancyNo.setText(vacancyNumber);
        tvViews.setText(views);
        tvJobCategory.setText(jobCategory);
        tvJobPosition.setText(jobPosition);
        tvEducationLevel.setText(educationLevel);
        tvJobPosting.setText(jobPosting);
        tvJobPostedDate.setText(ObnelioUtil.modifyDateLayout(jobPostedDate));
        tvCompanyPhone.setText(companyPhone);

        // Keeps the button consistent with an applied state passed in through the Intent.
        if (isAlreadyApplied) {
            setBtnViewInJobApplied();
        }
    }

    /**
     * Builds a two-colored line from jobLocation and country. For example "Pune" and "India" give
     * "Pune, India", with "Pune" in white, the ", " unstyled and "India" in blue. Each span covers
     * its whole piece, from 0 to its length.
     */
    private SpannableStringBuilder getFullAddress() {
        int whiteColor = getResources().getColor(R.color.colorWhite);
        int blueColor = getResources().getColor(R.color.colorBlue);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        SpannableString location = new SpannableString(jobLocation);
        location.setSpan(new ForegroundColorSpan(whiteColor),
                0, location.length(), 0);

        spannableStringBuilder.append(location);
        spannableStringBuilder.append(", ");

        SpannableString countryLoc = new SpannableString(country);
        countryLoc.setSpan(new ForegroundColorSpan(blueColor),
                0, countryLoc.length(), 0);

        spannableStringBuilder.append(countryLoc);

        return spannableStringBuilder;
    }

    /**
     * Initialize the Custom Toolbar
     */
    private void initToolbar() {
        // The toolbar becomes the action bar, and the Up arrow it enables is handled in
        // onOptionsItemSelected.
        Toolbar toolbar = findViewById(R.id.toolbar_job_detail);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Display Progress Dialog
     */
    private void showProgressDialog() {
        // setCancelable(false) stops the user dismissing the dialog while the request is in
        // flight; only the response callbacks hide it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Applying");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    /**
     * Hide Progress Dialog from UI
     */
    private void hideProgressDialog() {
        // The null check covers a call made before any apply has created the dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only defers to the superclass, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
