/*
 * Shows the server's contact address, phone and email in a full-screen dialog and lets a tap on
 * the phone number start a call. When the view is built it checks connectivity and sends one GET
 * for the contact endpoint; a success reply fills the three text views and only then makes the
 * phone text clickable. A tap asks for the CALL_PHONE permission through Dexter and, once granted,
 * dials the number read back from the phone text view.
 */
package com.obnelio.job.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.URLs;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.jobs.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import org.json.JSONObject;

public class ContactUsFragment extends DialogFragment {
    public static String TAG = ContactUsFragment.class.getSimpleName();
    /**
     * Joined directly before the trimmed phone text, so a shown number such as "9771234567"
     * becomes "tel:+9771234567".
     */
    private static final String TELEPHONE_URI_PREFIX = "tel:+";

    private TextView tvPhone, tvAddress, tvEmail;

    /**
     * Filled only by a success reply; optString turns an absent key into an empty text, so the
     * matching view is blanked rather than left unchanged.
     */
    private String address, phone, email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make it full screen
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.FullScreenDialogStyle);                           // To make full  screen dialog, DialogFragment is initialized with this style
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        tvPhone = view.findViewById(R.id.tv_phone_contact_us);
        tvAddress = view.findViewById(R.id.tv_address_contact_us);
        tvEmail = view.findViewById(R.id.tv_email_contact_us);

        initToolbar(view);
        // Each rebuilt view sends a fresh request, and until one succeeds the phone text has no
        // click listener.
        checkInternetAndGetInfo();

        return view;
    }

    private void checkInternetAndGetInfo() {
        if(ObnelioUtil.isOnline(getActivityNonNull())){
            Log.i(TAG, "Internet available");
            getContactInfo();
        } else {
            Log.e(TAG, "Internet not available");
            ObnelioUtil.displayInternetErrorDialog(getActivityNonNull());
        }
    }

    private void getContactInfo(){
        JSONObject jsonObject = new JSONObject();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                URLs.GET_CONTACT_US_URL,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean error = response.optBoolean("error");
                // optInt gives 0 for a missing "status_code", which fails the check, so nothing is
                // shown and only the error flag is logged.
                int statusCode = response.optInt("status_code");
                Log.i(TAG, "key status : " + statusCode);
                if (!error && statusCode == Constants.SUCCESS_STATUS_CODE) {
                    Log.i(TAG, "key status : SUCCESS");
                    JSONObject data = response.optJSONObject("data");
                    address = data.optString("address");
                    phone = data.optString("phone_number");
                    email = data.optString("email");
                    setView();

                } else {
                    Log.e(TAG, "Error Status :" + error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The reply may arrive after the fragment is detached; returning here keeps
                // getActivityNonNull from throwing.
                if (!isAdded()) return;
                Log.e(TAG, "Error in Getting Education Info: " + error.getMessage());

                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), getActivityNonNull());
            }
        });

        // Add JsonObject Request to Request Queue
        MySingleton.getInstance(getActivityNonNull()).addToRequestQueue(jsonObjectRequest);
    }

    private void setView() {
        tvAddress.setText(address);
        tvPhone.setText(phone);
        tvEmail.setText(email);

        // The click listener is attached only here, after a success reply, so a tap before the
        // data arrives does nothing.
        clickPhoneText();
    }

    private void clickPhoneText() {
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionForCall();
            }
        });
    }

    /**
     * Dexter shows the system prompt only when CALL_PHONE is not yet granted and reports the
     * outcome to this listener; check() starts the request.
     */
    private void checkPermissionForCall() {
        Dexter.withActivity(getActivityNonNull())
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // ACTION_CALL places the call straight away instead of opening the dialer,
                        // which is why CALL_PHONE must be granted first; the number is whatever
                        // setView last put in the text view.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse(TELEPHONE_URI_PREFIX + tvPhone.getText().toString().trim()));
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // A denial that may still be asked again is ignored and a permanent one is
                        // only logged, so the user sees no message either way.
                        if (response.isPermanentlyDenied()) {
                            Log.i(TAG, "Permission is denied for Call");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Shows no rationale of its own and lets the system prompt carry on at
                        // once.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.contact_us_toolbar);
        toolbar.setNavigationIcon(R.drawable.cancel_16dp);
        toolbar.setTitle(getResources().getString(R.string.contact_us));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Throws instead of returning null once the fragment is detached, so callers get a live
     * activity or fail at once.
     */
    protected FragmentActivity getActivityNonNull() {
        if (isAdded() && (super.getActivity() != null)) {
            return super.getActivity();
        } else {
            throw new RuntimeException("null returned from getActivity()");
        }
    }

}
