/*
 * Opens the feedback form from the home screen's drawer and checks that a valid form is sent,
 * thanked and closed, that validation stops at the first bad field, and that a reply arriving
 * after the activity is recreated leaves the new form open. openFeedback comes first in each test,
 * since fill and error work on the view it returns.
 */
package com.obnelio.job;

import android.app.ProgressDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.fragment.FeedbackFragment;
import com.obnelio.jobs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class FeedbackTest extends AppTest {

    /** Home, then Feedback in the drawer. */
    private static View openFeedback(MainActivity home) {
        ((NavigationView) home.findViewById(R.id.main_nav_view)).getMenu()
                .performIdentifierAction(R.id.nv_feedback, 0);
        // performIdentifierAction runs the drawer's item listener, but the fragment transaction it
        // queues only runs when the main looper is idled, so the tag lookup comes after.
        ShadowLooper.idleMainLooper();
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(FeedbackFragment.TAG);
        assertNotNull(fragment);
        return fragment.getView();
    }

    private static EditText field(View form, int id) {
        return form.findViewById(id);
    }

    /**
     * Sets the five values in form order and then submits, so each call validates the whole form
     * again.
     */
    private static void fill(View form, String name, String email, String phone, String subject, String message) {
        field(form, R.id.et_full_name_feedback).setText(name);
        field(form, R.id.et_email_feedback).setText(email);
        field(form, R.id.et_phone_number_feedback).setText(phone);
        field(form, R.id.et_subject_feedback).setText(subject);
        field(form, R.id.et_message_feedback).setText(message);
        form.findViewById(R.id.btn_submit_feedback_fragment).performClick();
    }

    /**
     * Returns null when the field has no error, which shows the check never reached it.
     */
    private static String error(View form, int id) {
        CharSequence error = field(form, id).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void feedbackIsSentAndTheDialogCloses() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View form = openFeedback(home);
        // The message has spaces on both sides and is still expected to be accepted and thanked.
        fill(form, "Sita Sharma", "sita" + System.nanoTime() + "@mail.example", "9841000000",
                "Search", "  The search is quick.  ");
        // The stand-in stores the record only when every field passes its rules, then answers.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
        // No fragment under the tag means the form closed after the thank-you.
        assertNull(home.getSupportFragmentManager().findFragmentByTag(FeedbackFragment.TAG));
    }

    @Test
    public void theFormStopsAtTheFirstBadFieldInFormOrder() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View form = openFeedback(home);

        // A name of spaces counts as empty, and the email keeps no error because checking stopped
        // at the name.
        fill(form, "   ", "", "", "", "");
        assertEquals("Please enter Full name", error(form, R.id.et_full_name_feedback));
        assertNull(error(form, R.id.et_email_feedback));

        fill(form, "Sita", "", "", "", "");
        assertEquals("Please enter Email address", error(form, R.id.et_email_feedback));
        fill(form, "Sita", "sita@", "", "", "");
        assertEquals("Please enter valid email address", error(form, R.id.et_email_feedback));
        assertNull(error(form, R.id.et_phone_number_feedback));

        fill(form, "Sita", "sita@mail.example", "", "", "");
        assertEquals("Please enter Phone Number", error(form, R.id.et_phone_number_feedback));
        fill(form, "Sita", "sita@mail.example", "987654321", "", "");
        assertEquals("The Contact Number must be at least 10 characters",
                error(form, R.id.et_phone_number_feedback));
        assertNull(error(form, R.id.et_subject_feedback));

        // Message is set here so the empty subject is the first bad field; the next call's "  "
        // message shows whitespace alone counts as empty.
        fill(form, "Sita", "sita@mail.example", "9876543210", "", "Hello");
        assertEquals("Please enter Subject", error(form, R.id.et_subject_feedback));
        fill(form, "Sita", "sita@mail.example", "9876543210", "Hi", "  ");
        assertEquals("Please enter Message", error(form, R.id.et_message_feedback));

        // Nothing was sent (no "Loading" progress) and the dialog stays open.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The form fragment is still under its tag, so the failed checks did not close it.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(FeedbackFragment.TAG));
    }

    /** The device turns while the feedback is sent: the answer finds the old dialog gone and is dropped. */
    @Test
    public void anAnswerAfterTheScreenTurnedIsDropped() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        fill(openFeedback(home.get()), "Sita Sharma", "sita" + System.nanoTime() + "@mail.example", "9841000000",
                "Search", "The search is quick.");
        // recreate destroys the activity while the request is in flight and builds a new one,
        // whose fragment manager restores the form under the same tag.
        home.recreate();
        // Lets the pending request finish, so its answer is delivered after the recreate.
        waitForVolley();
        // The restored form is still present: the late answer neither closed it nor failed on the
        // destroyed one.
        assertNotNull(home.get().getSupportFragmentManager().findFragmentByTag(FeedbackFragment.TAG));
    }
}
