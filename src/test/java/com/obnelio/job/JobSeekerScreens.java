package com.obnelio.job;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnelio.job.activity.jobSeeker.JobSeekerProfileActivity;
import com.obnelio.job.util.SessionManager;
import com.obnelio.jobs.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What the job seeker profile tests share: an own account, the walk from the profile screen, and the form's gestures. */
abstract class JobSeekerScreens extends AppTest {

    /** Registers a new job seeker through the backend and logs in as it; returns the token. */
    static String registerAndLogIn() throws Exception {
        String email = "seeker" + System.nanoTime() + "@test.example";
        api("/jobseeker-register", null, "name", "Ram Thapa", "email", email, "phone", "9800000001",
                "password", "secret123", "password_confirmation", "secret123");
        return logIn("/jobseeker-login", email, 502);
    }

    /** The profile screen once its header has loaded. */
    static JobSeekerProfileActivity openProfile() {
        JobSeekerProfileActivity profile = Robolectric.buildActivity(JobSeekerProfileActivity.class).setup().get();
        waitUntil(() -> !text(profile, R.id.tv_profile_job_seeker_full_name).isEmpty());
        return profile;
    }

    /** Taps a row of the profile screen and opens the screen it starts. */
    static <T extends Activity> T openFromProfile(int rowId, Class<T> screen) {
        JobSeekerProfileActivity profile = openProfile();
        click(profile, rowId);
        return next(profile, screen);
    }

    /** Builds the activity the given one has started, after checking which one it is. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the given activity to start another one (a save or delete answered), then builds it. */
    static <T extends Activity> T waitNext(Activity from, Class<T> screen) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, screen);
    }

    /** Puts the token in the session; a made-up one stands for a session the server has ended. */
    static void session(String token) {
        new SessionManager(RuntimeEnvironment.getApplication()).setUserToken(token);
    }

    /** Taps Delete and confirms while the session has ended, so the server refuses; then logs back in. */
    static void refusedDelete(Activity form, int deleteId, String token) {
        session("expired");
        click(form, deleteId);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_delete_dialog).performClick();
        waitForToast("Unauthenticated.");
        session(token);
    }

    /** Pulls the list while offline, then taps the given view of a row it showed: nothing opens. */
    static void pullOfflineThenTap(Activity list, int layoutId, View shown) {
        goOffline();
        pullToRefresh(list.findViewById(layoutId));
        shown.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Taps a date field and sets the date in the picker it opens (month 1-12). */
    static void pickDate(Activity activity, int id, int year, int month, int day) {
        click(activity, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list row whose text view shows the text, and returns the row. */
    static View row(RecyclerView list, int textId, String value) {
        View[] found = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (value.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
