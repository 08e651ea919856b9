/*
 * Shows a full-screen feedback form for name, email, phone, subject and message. It validates the
 * fields in a fixed order and, when the device is online, posts them as form fields to the
 * feedback endpoint through the Volley queue held by MySingleton. A reply with no error flag and
 * the success status shows the server message and closes the dialog. Otherwise the server's
 * per-field errors are read from "data" and the first matching one is shown as a toast. The
 * progress dialog is created lazily and hidden on each reply and again in onDestroy, while both
 * network callbacks return early once the fragment is detached.
 */
package com.obnelio.job.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
 * Full-screen dialog for sending feedback.
 */
public class FeedbackFragment extends DialogFragment {

    public static String TAG = FeedbackFragment.class.getSimpleName();
    private EditText etName, etEmail, etPhonenNumber, etSubject, etMessage;
    /**
     * Captured on each Submit click. validateInputs and the request's getParams both read these
     * fields, so the request sends the values from the last click.
     */
    private String name, email, phoneNumber, subject, message;
    private Button btnSubmit;
    private ProgressDialog mProgressDialog;

    public FeedbackFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for the full-screen theme to
        // take effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        etName = view.findViewById(R.id.et_full_name_feedback);
        etEmail = view.findViewById(R.id.et_email_feedback);
        etPhonenNumber = view.findViewById(R.id.et_phone_number_feedback);
        etSubject = view.findViewById(R.id.et_subject_feedback);
        etMessage = view.findViewById(R.id.et_message_feedback);
        btnSubmit = view.findViewById(R.id.btn_submit_feedback_fragment);

        // The toolbar and the Submit listener are wired only after every view lookup, since both
        // use the inflated view's widgets.
        initToolbar(view);

        clickSubmitBtn();

        return view;
    }

    private void clickSubmitBtn() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = etName.getText().toString().trim();
                email = etEmail.getText().toString().trim();
                phoneNumber = etPhonenNumber.getText().toString().trim();
                subject = etSubject.getText().toString().trim();
                message = etMessage.getText().toString().trim();

                Log.i(TAG, "Name" + name);
                Log.i(TAG, "Email" + email);
                Log.i(TAG, "Phone Number" + phoneNumber);
                Log.i(TAG, "Subject" + subject);
                Log.i(TAG, "message" + message);

                if (validateInputs()) {
                    if (ObnelioUtil.isOnline(getActivityNonNull())) {
                        Log.i(TAG, "Internet is available");
                        submitFeedBack();
                    } else {
                        Log.e(TAG, "Internet not available");
                        ObnelioUtil.displayInternetErrorDialog(getActivityNonNull());
                    }
                } else {
                    Log.i(TAG, "Inputs are invalid");
                }
            }
        });
    }

    /**
     * Stops at the first failing check in this order: name, empty email, email format, empty
     * phone, phone shorter than Constants.MIN_CONTACT_NO_LENGTH, subject, message. Only that field
     * gets an error and focus. For example, with both name and email blank, only the name is
     * flagged.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(name)) {
            etName.setError("Please enter Full name");
            etName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(email)) {
            etEmail.setError("Please enter Email address");
            etEmail.requestFocus();
            return false;
        } else if (!ObnelioUtil.isValidEmail(email)) {
            etEmail.setError("Please enter valid email address");
            etEmail.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(phoneNumber)) {
            etPhonenNumber.setError("Please enter Phone Number");
            etPhonenNumber.requestFocus();
            return false;
        } else if (phoneNumber.length() < Constants.MIN_CONTACT_NO_LENGTH) {
            etPhonenNumber.setError("The Contact Number must be at least 10 characters");
            etPhonenNumber.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(subject)) {
            etSubject.setError("Please enter Subject");
            etSubject.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(message)) {
            etMessage.setError("Please enter Message");
            etMessage.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Shows the progress dialog, then posts the five captured fields. The reply decides between
     * closing the form and showing a field error.
     */
    private void submitFeedBack() {
        Log.i(TAG, "Getting About Us");
        showProgressDialog();

        StringRequest strRequest = new StringRequest(Request.Method.POST, URLs.POST_FEEDBACK_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Parsing json object response
                            boolean error = jsonObject.optBoolean("error");
                            int status = jsonObject.optInt("status_code");
                            Log.i(TAG, "key status : " + status);
                            /**
                             * check if error key's value is false and status code is 200
                             */
                            if ((error == false) && (status == Constants.SUCCESS_STATUS_CODE)) {
                                String msg = jsonObject.optString("message");
                                ObnelioUtil.displaySuccessToast(msg, getActivityNonNull());

                                // dismiss closes this dialog fragment after the success toast has
                                // been handed to the host activity.
                                dismiss();
                            } else {
                                hideProgressDialog();
                                Log.w(TAG, jsonObject.optString("message"));
                                // On failure "data" is reparsed as an object. If it is missing or
                                // not an object, parsing throws and the catch below shows the
                                // error.
                                String data = jsonObject.optString("data");
                                JSONObject dataObj = new JSONObject(data);
                                // Keys are checked in this fixed order, so when several fields
                                // fail only the first match is shown. For example, errors for both
                                // "email" and "message" show only the email one. A data object
                                // holding none of these keys shows no toast at all.
                                if (dataObj.has("name")) {
                                    String msg = dataObj.optString("name");
                                    Log.e(TAG, "Error: " + msg);
                                    ObnelioUtil.displayErrorToast(msg, getActivityNonNull());
                                } else if (dataObj.has("email")) {
                                    String msg = dataObj.optString("email");
                                    Log.e(TAG, "Error: " + msg);
                                    ObnelioUtil.displayErrorToast(msg, getActivityNonNull());
                                } else if (dataObj.has("subject")) {
                                    String msg = dataObj.optString("subject");
                                    Log.e(TAG, "Error: " + msg);
                                    ObnelioUtil.displayErrorToast(msg, getActivityNonNull());
                                } else if (dataObj.has("phone_number")) {
                                    String msg = dataObj.optString("phone_number");
                                    Log.e(TAG, "Error: " + msg);
                                    ObnelioUtil.displayErrorToast(msg, getActivityNonNull());
                                } else if (dataObj.has("message")) {
                                    String msg = dataObj.optString("message");
                                    Log.e(TAG, "Error: " + msg);
                                    ObnelioUtil.displayErrorToast(msg, getActivityNonNull());
                                }
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            ObnelioUtil.displayErrorToast("Connection Failed :" + e.getMessage(), getActivityNonNull());
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (!isAdded()) return;
                        hideProgressDialog();
                        Log.e(TAG, "Error : " + error.getMessage());
                        // Network failures, timeouts and non-2xx statuses arrive here and are all
                        // shown as a connection failure with Volley's message.
                        ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), getActivityNonNull());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("name", name);
                params.put("email", email);
                params.put("subject", subject);
                params.put("phone_number", phoneNumber);
                params.put("message", message);


                return params;
            }
        };

        // Adding String request to request queue
        MySingleton.getInstance(getActivityNonNull()).
                addToRequestQueue(strRequest);
    }

    /**
     * The navigation icon acts as a close button that dismisses the dialog without sending
     * anything.
     */
    private void initToolbar(final View view) {
        Toolbar toolbar = view.findViewById(R.id.feedback_toolbar);
        toolbar.setNavigationIcon(R.drawable.cancel_16dp);
        toolbar.setTitle(getResources().getString(R.string.feedback));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resizing is done in onStart because the dialog window exists by then. getDialog returns
        // null when the fragment is embedded rather than shown as a dialog, and the null check
        // skips resizing in that case.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Throws instead of returning null when detached. Both network callbacks check isAdded before
     * calling it.
     */
    protected FragmentActivity getActivityNonNull() {
        if (!isAdded() || (super.getActivity() == null)) {
            throw new RuntimeException("null returned from getActivity()");
        }
        return super.getActivity();
    }

    /**
     * Creates one progress dialog lazily and reuses it for later submits. setCancelable(false)
     * stops the back key from closing it mid-request.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivityNonNull());
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    /**
     * Does nothing when no progress dialog was ever created.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Hides a progress dialog that may still be showing if the fragment is destroyed while a
        // request is pending, before the fragment's own teardown runs.
        hideProgressDialog();
        super.onDestroy();
    }
}
