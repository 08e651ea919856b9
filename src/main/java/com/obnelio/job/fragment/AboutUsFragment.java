/*
 * Shows the server's About Us text as HTML in a full-screen dialog. When the view is built it
 * checks connectivity and, if online, sends one GET for the about endpoint through the shared
 * Volley queue. A success reply stores the "about" field and loads it into the WebView, while a
 * network failure shows a toast.
 */
package com.obnelio.job.fragment;

import android.app.Dialog;
import android.os.Bundle;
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
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.URLs;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.jobs.R;

import org.json.JSONObject;

public class AboutUsFragment extends DialogFragment {
    public static String TAG = AboutUsFragment.class.getSimpleName();

    private WebView wvAboutUs;

    private String aboutUsHtmlString;

    /**
     * setStyle must run here, before the dialog is created in the later onCreateDialog step, or
     * the full-screen style would not apply.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make it full screen
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        wvAboutUs = view.findViewById(R.id.wv_about_us_fragment);

        initToolbar(view);
        // Runs on every view creation, so the request is sent again each time the view is rebuilt,
        // such as after a rotation.
        checkInternetAndGetInfo();
        return view;
    }

    private void checkInternetAndGetInfo() {
        if(ObnelioUtil.isOnline(getActivityNonNull())){
            Log.i(TAG, "Internet available");
            getAboutUs();
        } else {
            Log.e(TAG, "Internet not available");
            ObnelioUtil.displayInternetErrorDialog(getActivityNonNull());
        }
    }


    private void getAboutUs(){
        Log.i(TAG, "Getting About Us");
        JSONObject jsonObject = new JSONObject();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                URLs.GET_ABOUT_US_URL,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optBoolean gives false and optInt gives 0 when a key is absent, so a reply
                // without "status_code" fails the check below and is only logged, while a missing
                // "error" flag alone does not block success.
                boolean error = response.optBoolean("error");
                int statusCode = response.optInt("status_code");
                Log.i(TAG, "key status : " + statusCode);
                if (!error && statusCode == Constants.SUCCESS_STATUS_CODE) {
                    Log.i(TAG, "key status : SUCCESS");
                    JSONObject data = response.optJSONObject("data");
                    aboutUsHtmlString = data.optString("about");
                    Log.i(TAG, "About us  : " + aboutUsHtmlString);
                    setView();

                } else {
                    Log.e(TAG, "Error Status :" + error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The fragment may be detached by the time the reply arrives; without this return,
                // getActivityNonNull below would throw.
                if (!isAdded()) return;
                Log.e(TAG, "Error in Getting Education Info: " + error.getMessage());

                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), getActivityNonNull());
            }
        });

        // Add JsonObject Request to Request Queue
        MySingleton.getInstance(getActivityNonNull()).addToRequestQueue(jsonObjectRequest);
    }


    private void setView() {
        // loadDataWithBaseURL takes the HTML as plain text with its encoding, unlike loadData, and
        // the null base URL leaves relative links or images in it nothing to resolve against.
        wvAboutUs.loadDataWithBaseURL(null, aboutUsHtmlString, "text/html", "UTF-8", null);
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.about_us_toolbar);
        toolbar.setNavigationIcon(R.drawable.cancel_16dp);
        toolbar.setTitle(getResources().getString(R.string.about_us));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * The dialog's window is sized after super.onStart; MATCH_PARENT on both sides makes it fill
     * the screen together with the full-screen style.
     */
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
     * Throws instead of returning null when the fragment is not attached, so callers either get a
     * live activity or fail at once; onErrorResponse checks isAdded first for this reason.
     */
    protected FragmentActivity getActivityNonNull() {
        if (isAdded() && (super.getActivity() != null)) {
            return super.getActivity();
        } else {
            throw new RuntimeException("null returned from getActivity()");
        }
    }
}
