/*
 * Shows a full-screen "no connection" dialog whose retry button starts MainActivity again. The
 * click handler gets the host activity through getActivityNonNull, which throws instead of
 * returning null, so retry only works while the fragment is attached.
 */
package com.obnelio.job.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.jobs.R;

public class InternetErrorFragment extends DialogFragment {
    public static final String TAG = InternetErrorFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is built, or the full-screen theme is not
        // applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_no_internet_conn, container, false);
        Button button = view.findViewById(R.id.btn_retry_fragment);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObnelioUtil.createClickedAnimation(view);
                // Starts a new MainActivity from the host activity; this dialog itself is not
                // dismissed here.
                startActivity(new Intent(getActivityNonNull(), MainActivity.class));
            }
        });

        return view;
    }

    /**
     * Returns the host activity only when the fragment is added and the activity is non-null;
     * otherwise it throws a RuntimeException.
     */
    protected FragmentActivity getActivityNonNull() {
        if (isAdded() && super.getActivity() != null) {
            return super.getActivity();
        }
        throw new RuntimeException("null returned from getActivity()");
    }
}
