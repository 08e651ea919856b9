/*
 * Shows the privacy policy as HTML in a full-screen dialog, fetched from the server each time the
 * view is built. onCreateView binds the WebView and the toolbar, then checks connectivity. When
 * online, a Volley GET goes to the privacy-policy URL, and a successful JSON reply stores the HTML
 * in privacyPolicy and passes it to the WebView. When offline, the shared internet error dialog is
 * shown instead. wvPrivacyPolicy must be assigned before the request is queued, because the reply
 * callback renders into it.
 */
package com.obnelio.job.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import org.json.JSONObject;

public class PrivacyPolicyFragment extends DialogFragment {
    public static String TAG = PrivacyPolicyFragment.class.getSimpleName();
    private WebView wvPrivacyPolicy;
    /**
     * HTML copied from data.privacy_policy of the last successful reply; only setView reads it.
     */
    private String privacyPolicy;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        wvPrivacyPolicy = view.findViewById(R.id.wv_privacy_policy_fragment);
        initToolbar(view);
        checkInternetAndGetInfo();

        return view;
    }

    private void checkInternetAndGetInfo() {
        // Both branches need an attached activity; getActivityNonNull throws rather than passing
        // null to the helpers.
        if (ObnelioUtil.isOnline(getActivityNonNull())) {
            Log.i(TAG, "Internet available");
             /* data will be downloaded here */
            getPrivacyPolicy();
        } else {
            Log.e(TAG, "Internet not available");
            ObnelioUtil.displayInternetErrorDialog(getActivityNonNull());
        }
    }

    private void getPrivacyPolicy() {
        Log.i(TAG, "Getting About Us");
        JSONObject jsonObject = new JSONObject();
        // An empty JSONObject is given as the body argument; the request does nothing until it is
        // queued at the end of this method and Volley calls one of the listeners.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                URLs.GET_PRIVACY_POLICY_URL,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // optBoolean and optInt fall back to false and 0 when a key is absent, so
                        // a reply without error counts as no error and one without status_code is
                        // compared as 0.
                        boolean error = response.optBoolean("error");
                        int status_code = response.optInt("status_code");

                        Log.i(TAG, "key status : " + status_code);

                        // E.g.
                        // {"error":false,"status_code":S,"data":{"privacy_policy":"<p>..</p>"}}
                        // with S equal to SUCCESS_STATUS_CODE renders the HTML; error true or any
                        // other code only logs, and the WebView is left unchanged.
                        if (!error && status_code == Constants.SUCCESS_STATUS_CODE) {

                            Log.i(TAG, "key status : SUCCESS");
                            JSONObject dataObject = response.optJSONObject("data");
                            privacyPolicy = dataObject.optString("privacy_policy");
                            setView();

                        } else {
                            Log.e(TAG, "Error Status :" + error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure can arrive after the fragment is detached; returning early keeps
                // getActivityNonNull from throwing.
                if (!isAdded()) return;
                Log.e(TAG, "Error in Getting Education Info: " + error.getMessage());
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), getActivityNonNull());
            }
        }
        );
        MySingleton.getInstance(getActivityNonNull()).addToRequestQueue(jsonObjectRequest);
    }

    private void setView() {
        // A null base URL makes the WebView use about:blank as the base for this HTML.
        wvPrivacyPolicy.loadDataWithBaseURL(null, privacyPolicy, "text/html", "UTF-8", null);
    }

    private void initToolbar(View view) {

        Toolbar toolbar = view.findViewById(R.id.privacy_policy_toolbar);
        toolbar.setNavigationIcon(R.drawable.cancel_16dp);
        toolbar.setTitle(getResources().getString(R.string.privacy_policy));
        // The navigation icon serves as the close button and dismisses the dialog.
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
        Dialog dialog = getDialog();
        // safety check
        if (dialog != null) {
            // Sizes the dialog window to fill the screen once it exists in onStart; getDialog
            // returns null when the fragment is not shown as a dialog, which the check covers.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }

    protected FragmentActivity getActivityNonNull() {
        if (isAdded() && super.getActivity() != null) {
            return super.getActivity();
        }
        throw new RuntimeException("null returned from getActivity()");
    }
}
