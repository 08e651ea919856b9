/*
 * Job seeker sign-up screen: each Register click copies the five trimmed form fields into instance
 * fields, runs local validation, checks connectivity and only then posts the form through the
 * app-wide Volley queue. The fields keep the values of the last click, and getParams reads them
 * when Volley builds the request body. A blocking progress dialog covers the request until either
 * listener runs. A success status opens the login screen; a failure shows a toast built from the
 * first matching field error in the server's message.
 */
package com.obnelio.job.activity.jobSeeker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnelio.job.activity.BaseLoginRegisterToolbarActivity;
import com.obnelio.job.activity.LoginActivity;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job seeker sign-up screen. It validates the form locally, then posts it and opens the login screen
 * on success.
 */
public class JobSeekerRegistration extends BaseLoginRegisterToolbarActivity {

    private static final String TAG = JobSeekerRegistration.class.getSimpleName();
    private EditText etFullName, etEmail, etContactNumber, etPassword, etConfirmPassword;
    /**
     * Trimmed copies of the form fields, refreshed on every Register click; validateInputs and
     * getParams both read these rather than the EditTexts.
     */
    private String fullName, email, contactNumber, password, confirmPassword;
    private Button btnRegister;
    /**
     * Created on the first request and then reused; show and dismiss toggle the same instance.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate has already set getLayoutResource's layout; setting it again inflates
        // it once more, and the base override wires the toolbar again, so the findViewById calls
        // below bind to this second inflation.
        setContentView(R.layout.activity_job_seeker_register);

        btnRegister = findViewById(R.id.btn_register_job_seeker_register_form);
        TextView tvSignIn = findViewById(R.id.tv_sign_in_job_seeker_register_form);

        etFullName = findViewById(R.id.job_seeker_register_full_name);
        etEmail = findViewById(R.id.job_seeker_register_email);
        etContactNumber = findViewById(R.id.job_seeker_register_contact_number);
        etPassword = findViewById(R.id.job_seeker_register_password);
        etConfirmPassword = findViewById(R.id.job_seeker_register_confirm_password);

        clickRegister();

        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"Sign in btn is clicked");
                ObnelioUtil.createClickedAnimation(v);
                // This activity is not finished, so Back from the login screen returns here.
                Intent intent = new Intent(JobSeekerRegistration.this,LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    private void clickRegister() {
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObnelioUtil.createClickedAnimation(v);
                fullName = etFullName.getText().toString().trim();
                email = etEmail.getText().toString().trim();
                contactNumber = etContactNumber.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                confirmPassword = etConfirmPassword.getText().toString().trim();

                // Validation runs before the connectivity check, so an invalid form shows its
                // field error even when offline; nothing is sent unless both pass.
                if (validateInputs()){
                    if (ObnelioUtil.isOnline(JobSeekerRegistration.this)){
                        Log.i(TAG,"Internet available");
                        register();
                    }else {
                        Log.e(TAG,"Internet not available");
                        ObnelioUtil.displayInternetErrorDialog(JobSeekerRegistration.this);
                    }
                }
            }
        });
    }

    private void register() {
        // Shown before the request is queued; both the success and the error listener dismiss it.
        showProgressDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.JOB_SEEKER_REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        try{
                            JSONObject jsonObject = new JSONObject(response);

                            // Missing keys fall back to defaults: no "error" reads as false and no
                            // "status_code" reads as 0.
                            boolean error = jsonObject.optBoolean("error");
                            int statusCode = jsonObject.optInt("status_code");

                            Log.i(TAG,"key status : "+statusCode);
                            // Either signal alone marks a failure, e.g. status_code equal to the
                            // success constant but "error": true still takes this branch.
                            if (error || statusCode != Constants.SUCCESS_STATUS_CODE){
                                hideProgressDialog();
                                Log.w(TAG,jsonObject.optString("message"));

                                // The message is expected to be a string holding a JSON object
                                // keyed by field name; if it is not, the JSONException is caught
                                // below, only the stack trace is printed and no toast appears.
                                JSONObject messageObject = new JSONObject(jsonObject.optString("message"));

                                // Only the first key found, in the order email, password, phone,
                                // produces a toast; an error under any other key, such as name,
                                // shows nothing.
                                if(messageObject.has("email")){
                                    String msg = messageObject.optString("email");
                                    Log.e(TAG,"Error: "+msg);
                                    // For an email error the toast shows this fixed text, not the
                                    // server's message, which is only logged.
                                    ObnelioUtil.displayErrorToast("The email has already been taken",JobSeekerRegistration.this);

                                }else if (messageObject.has("password")){
                                    String msg = messageObject.optString("password");
                                    Log.e(TAG,"Error: "+msg);
                                    ObnelioUtil.displayErrorToast(msg,JobSeekerRegistration.this);

                                }else if (messageObject.has("phone")){
                                    String msg = messageObject.optString("phone");
                                    Log.e(TAG,"Error: "+msg);
                                    ObnelioUtil.displayErrorToast(msg,JobSeekerRegistration.this);
                                }

                            }else {
                                ObnelioUtil.displaySuccessToast("User Registered Successfully",JobSeekerRegistration.this);
                                // The registration screen stays on the back stack under the login
                                // screen.
                                loadLoginActivity();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures and HTTP error statuses arrive here, not in onResponse, so
                // the dialog is dismissed here as well.
                hideProgressDialog();
                Log.e(TAG,"Error : "+error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :"+error.getMessage(),JobSeekerRegistration.this);

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form is sent as these five keys; password_confirmation is sent alongside the
                // password so the server can compare them too.
                Map<String,String> params = new HashMap<>();
                params.put("name",fullName);
                params.put("email",email);
                params.put("password",password);
                params.put("phone",contactNumber);
                params.put("password_confirmation",confirmPassword);
                return params;
            }
        };

        // The queue is the single app-wide instance; its listeners run on the main thread, so they
        // can touch views and dialogs directly.
        MySingleton.getInstance(JobSeekerRegistration.this).addToRequestQueue(stringRequest);
    }

    /**
     * Checks run field by field from top to bottom and stop at the first failure, so only one
     * field at a time shows an error and takes focus.
     */
    private boolean validateInputs() {
        Log.i(TAG,"Validating Inputs");
        if (TextUtils.isEmpty(fullName)){
            etFullName.setError("Please enter Full name");
            etFullName.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(email)){
            etEmail.setError("Please enter Email address");
            etEmail.requestFocus();
            return false;
        }

        // Runs only after the empty check, so a blank email gets the "enter" message rather than
        // the "valid" one.
        if (!ObnelioUtil.isValidEmail(email)){
            etEmail.setError("Please enter valid email address");
            etEmail.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(contactNumber)){
            etContactNumber.setError("Please enter Contact Number");
            etContactNumber.requestFocus();
            return false;
        }

        // Measured on the trimmed value, so surrounding spaces do not count towards the minimum
        // length.
        if (contactNumber.length() < Constants.MIN_CONTACT_NO_LENGTH){
            etContactNumber.setError("The Contact Number must be at least 10 characters");
            etContactNumber.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(password)){
            etPassword.setError("Please enter password");
            etPassword.requestFocus();
            return false;
        }

        if (password.length() < Constants.PASSWORD_CHAR_LENGTH){
            etPassword.setError("The password must be at least 6 characters");
            etPassword.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(confirmPassword)){
            etConfirmPassword.setError("Please enter Confirmation Password");
            etConfirmPassword.requestFocus();
            return false;
        }

        // Both values are trimmed first, so "secret1 " and "secret1" match here and "secret1" is
        // what gets posted.
        if (!password.equals(confirmPassword)){
            etConfirmPassword.setError("The password and confirmation password do not " +
                    "match");
            etConfirmPassword.requestFocus();
            return false;
        }

        return true;
    }

    private void loadLoginActivity() {
        Intent intent = new Intent(JobSeekerRegistration.this,LoginActivity.class);
        startActivity(intent);
    }

    private void showProgressDialog() {
        // Configured only once; later calls just show the existing dialog again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(JobSeekerRegistration.this);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
            // Not cancelable, so Back cannot dismiss it while a request is in flight.
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Null until the first request, so hiding before any show is a no-op.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_job_seeker_register;
    }

}
