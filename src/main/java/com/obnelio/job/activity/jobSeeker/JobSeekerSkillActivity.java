/*
 * Loads the signed-in job seeker's single skill entry when the screen opens and prepares the
 * screen from the answer. With no entry the field is editable, Save shows and the shared url field
 * gets the create endpoint. With an entry the field is locked with its text, Edit shows and url
 * gets the update endpoint with the entry id. Edit unlocks the field and swaps the buttons; Save
 * trims and validates the text, checks connectivity and posts it to url with the session's bearer
 * token, opening the profile screen on success. Back and Up both open the profile screen.
 */
package com.obnelio.job.activity.jobSeeker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.util.SessionManager;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.Messages;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's single skill entry read-only, lets it be unlocked for editing, and saves it
 * to a create or update endpoint chosen by what the server returned.
 */
public class JobSeekerSkillActivity extends AppCompatActivity {

    private static final String TAG = JobSeekerSkillActivity.class.getSimpleName();

    private EditText etSkill;
    TextView tvEdit, tvSave;

    SessionManager sessionManager;

    /**
     * Holds the server's skill after loading, then the trimmed field text from each Save click;
     * getParams posts whatever it holds when Volley builds the body.
     */
    private String skill;

    /**
     * Set only in getSkills's success branch. It holds the create URL when the server has no
     * entry, or the update URL with the entry id appended.
     */
    String url;
    /**
     * Entry id from the load response; used only to build the update URL.
     */
    private int id;

    /**
     * Shown only while a save request is pending; the load in getSkills runs without it.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_seeker_skill);

        configureToolbar();

        sessionManager = new SessionManager(JobSeekerSkillActivity.this);

        etSkill = findViewById(R.id.et_skill_job_seeker);
        tvSave = findViewById(R.id.tv_save_job_seeker_skill);
        tvEdit = findViewById(R.id.tv_edit_job_seeker_skill);

        // The load is asynchronous: the field's lock state, the visible button and url are set
        // only when its answer arrives.
        getSkills();

        clickEdit();
        clickSave();

    }

    private void clickSave() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming makes an entry of only spaces empty, so validateInput rejects it.
                skill = etSkill.getText().toString().trim();

                Log.i(TAG, "Skill : " + skill);

                // Validation comes before the connectivity check, so an empty skill shows its
                // field error even when offline.
                if (validateInput()) {
                    if (ObnelioUtil.isOnline(JobSeekerSkillActivity.this)) {
                        Log.i(TAG, "Internet is available");
                        saveSkill();
                    } else {
                        Log.e(TAG, "Internet not available");
                        ObnelioUtil.displayInternetErrorDialog(JobSeekerSkillActivity.this);
                    }
                } else {
                    Log.i(TAG,"Inputs are invalid");
                }

            }
        });
    }

    /**
     * Relies on url having been set by an earlier successful getSkills response.
     */
    private void saveSkill() {

        Log.i(TAG, "URL : " + url);

        showProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed before the body is parsed, so a malformed answer cannot leave
                        // the blocking dialog up.
                        hideProgressDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            boolean error = jsonObject.optBoolean("error");
                            int status = jsonObject.optInt("status_code");

                            Log.i(TAG, "key status : " + status);

                            // Both conditions must hold; a missing "error" reads as false and a
                            // missing "status_code" reads as 0.
                            if (!error && status == Constants.SUCCESS_STATUS_CODE){

                                Log.i(TAG,"Message : "+jsonObject.optString("message"));
                                ObnelioUtil.displaySuccessToast(jsonObject.optString("message"),JobSeekerSkillActivity.this);

                                // This activity is not finished, so it stays under the profile
                                // screen.
                                Intent intent = new Intent(JobSeekerSkillActivity.this,JobSeekerProfileActivity.class);
                                startActivity(intent);

                            }else {
                                hideProgressDialog();
                                Log.e(TAG,"Error: "+jsonObject.optString("message"));
                                ObnelioUtil.displayErrorToast(jsonObject.optString("message"),JobSeekerSkillActivity.this);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON ends here, with the parser's message
                            // in the toast.
                            ObnelioUtil.displayErrorToast("Connection Failed :"+e.getMessage(),JobSeekerSkillActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Log.e(TAG,"Error in Saving Skill Info : "+error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :"+error.getMessage(),JobSeekerSkillActivity.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // The only form field posted; the entry id travels in the URL when updating.
                params.put(Constants.KEY_SKILL,skill);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The token is read from SessionManager each time the request asks for headers, so
                // it is the one stored at send time.
                headers.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return headers;
            }

        };

        MySingleton.getInstance(JobSeekerSkillActivity.this).addToRequestQueue(stringRequest);

    }

    private boolean validateInput() {

        // TextUtils.isEmpty covers both null and "", so a field of only spaces, trimmed to "",
        // fails here.
        if (TextUtils.isEmpty(skill)) {
            etSkill.setError(Messages.EMPTY_SKILL_MSG);
            etSkill.requestFocus();
            return false;
        }

        return true;
    }

    private void clickEdit() {
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocks the field that getSkills locked when an entry already exists, and
                // swaps Edit for Save.
                etSkill.setFocusableInTouchMode(true);
                etSkill.setFocusable(true);
                etSkill.setClickable(true);

                // INVISIBLE keeps Edit's space in the layout, while getSkills hides it with GONE.
                tvEdit.setVisibility(View.INVISIBLE);
                tvSave.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getSkills() {

        JSONObject jsonObject = new JSONObject();

        // An empty JSONObject is passed as the request body argument; Volley parses the reply into
        // the JSONObject handed to onResponse.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                URLs.JOB_SEEKER_GET_SKILLS_URL,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        boolean error = response.optBoolean("error");
                        int status = response.optInt("status_code");

                        Log.i(TAG, "key status : " + status);

                        if (!error && status == Constants.SUCCESS_STATUS_CODE) {
                            Log.i(TAG, "key status : SUCCESS");

                            JSONObject dataObject = response.optJSONObject("data");
                            // isNull is true both when "data" is absent and when it is JSON null,
                            // and both cases mean no entry exists yet.
                            if (response.isNull("data")) {

                                Log.i(TAG, "Data is Null");
                                tvEdit.setVisibility(View.GONE);
                                tvSave.setVisibility(View.VISIBLE);

                                etSkill.setFocusableInTouchMode(true);

                                // A Save from this state creates a new entry.
                                url = URLs.JOB_SEEKER_SAVE_SKILLS_URL;

                            } else {
                                Log.i(TAG, "Data is not Null");

                                // Falls back to 0 if the entry has no numeric "id".
                                id = dataObject.optInt("id");
                                Log.i(TAG,"ID : "+id);
                                skill = dataObject.optString("skill");

                                tvEdit.setVisibility(View.VISIBLE);
                                tvSave.setVisibility(View.GONE);

                                // Locks the field so it shows the stored skill read-only until
                                // Edit unlocks it.
                                etSkill.setFocusableInTouchMode(false);
                                etSkill.setFocusable(false);
                                etSkill.setClickable(false);

                                etSkill.setText(skill);

                                // For example, an entry with id 7 is saved to the update URL
                                // followed by "/7".
                                url = URLs.JOB_SEEKER_UPDATE_SKILLS_URL + "/" + id;

                            }

                        } else {
                            // On a server-reported failure url is left unchanged and the field
                            // stays in its layout default.
                            Log.e(TAG, response.optString("message"));
                            ObnelioUtil.displayErrorToast(response.optString("message"), JobSeekerSkillActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No progress dialog was shown for the load, so there is nothing to dismiss here.
                Log.e(TAG, "Error in Getting Skill Info: " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), JobSeekerSkillActivity.this);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return headers;
            }
        };

        MySingleton.getInstance(JobSeekerSkillActivity.this).addToRequestQueue(jsonObjectRequest);


    }

    private void configureToolbar() {
        Log.i(TAG, "Configuring Toolbar");
        Toolbar toolbar = findViewById(R.id.job_seeker_skill_toolbar);
        toolbar.setTitle(Constants.SKILLS);
        // Fully opaque white in ARGB.
        toolbar.setTitleTextColor(0xffffffff);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Unlike onBackPressed, Up starts the profile screen without finishing this one, so it
            // stays on the back stack.
            case android.R.id.home:
                Intent intent = new Intent(JobSeekerSkillActivity.this, JobSeekerProfileActivity.class);
                startActivity(intent);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back opens the profile screen and finishes this one instead of simply returning to the
        // previous screen.
        Intent intent = new Intent(JobSeekerSkillActivity.this, JobSeekerProfileActivity.class);
        startActivity(intent);
        finish();
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss it while a save is in flight.
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed when the screen stops, so a pending save's dialog does not outlive the visible
        // activity.
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed again on destroy so the dialog is not left attached to a window that is going
        // away.
        hideProgressDialog();
    }
}
