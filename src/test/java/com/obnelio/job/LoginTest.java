/*
 * Drives the login screen from the real home screen against the backend. openLogin taps the
 * toolbar's Sign In, and type fills the job seeker form and taps sign in. Each test then checks
 * what followed: the started activity, the toast, a field error or the SessionManager stored on
 * the application. The forgot-password helpers are meant to run in order: open the dialog, submit
 * an address, wait for the message, then check the layout. The last test recreates the activity
 * with four requests still pending and expects none of their answers to show or log anyone in.
 */
package com.obnelio.job;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnelio.job.activity.LoginActivity;
import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileActivity;
import com.obnelio.job.util.SessionManager;
import com.obnelio.jobs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /** Home, the toolbar's Sign In, then the job seeker page of the login screen. */
    static LoginActivity openLogin() {
        // setup() runs the activity through create, start and resume, so its views exist and can
        // be clicked.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.btn_sign_in_toolbar);
        // getNextStartedActivity removes the intent from the queue. Building LoginActivity from it
        // gives the login screen the same extras the real launch would carry.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Both fields are filled before the tap, because the tap is what runs validation and sends the
     * request.
     */
    private static void type(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_username_job_seeker_login_form)).setText(email);
        ((EditText) login.findViewById(R.id.et_password_job_seeker_login_form)).setText(password);
        click(login, R.id.btn_sign_in_job_seeker_login_form);
    }

    @Test
    public void jobSeekerLogsInAndTheProfileOpens() {
        LoginActivity login = openLogin();
        type(login, "jobseeker@jobportal.example", "secret123");
        // The sign-in answer arrives asynchronously. peek is used here so the intent stays queued
        // for getNextStartedActivity on the next line.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(JobSeekerProfileActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        // After the answer is handled, the session must carry this fixed login id for the account
        // and a token that is not empty.
        assertEquals(502, session.getLoginId());
        assertFalse(session.getObnelioUserToken().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
        LoginActivity login = openLogin();
        type(login, "jobseeker@jobportal.example", "wrong-password");
        // The toast appears only once the server's answer is handled, so the test waits for any
        // toast before comparing its text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        // Null means no screen was started, so a failed sign-in leaves the user on the login
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void invalidEmailIsRefusedOnTheField() {
        LoginActivity login = openLogin();
        // The field error is read right after the tap with no wait, so the address is checked
        // locally and synchronously before anything is sent.
        type(login, "not-an-email", "secret123");
        EditText email = login.findViewById(R.id.et_username_job_seeker_login_form);
        assertEquals("Please enter valid email address", email.getError().toString());
    }

    @Test
    public void aLoggedInUserOpeningTheLoginScreenIsSentHome() throws Exception {
        // The session is stored before LoginActivity is built, and the activity is built without
        // an intent. The redirect home must therefore happen during setup.
        logInJobSeeker();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // and leaves, so Back from home does not come back here to be sent home again.
        assertTrue(login.isFinishing());
    }

    /** Taps the page's "forgot password" link and returns the dialog it opens. */
    private static Dialog openForgotPassword(LoginActivity login, int link) {
        // ShadowDialog.getLatestDialog returns the last dialog shown anywhere in the test.
        // Asserting it is showing confirms that the tap opened it.
        click(login, link);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void reset(Dialog dialog, String email) {
        ((EditText) dialog.findViewById(R.id.et_email_forgot_pswrd_alert_dialog)).setText(email);
        // The dialog's views are not in the activity's view tree, so its button is clicked through
        // the dialog itself.
        dialog.findViewById(R.id.btn_reset_forgot_password_alert_dialog).performClick();
    }

    private static String resetMessage(Dialog dialog) {
        // The message view is captured once and then polled. It stays hidden until the server has
        // answered, so its visibility is the signal that a reply arrived.
        View message = dialog.findViewById(R.id.tv_reset_password_msg);
        waitUntil(() -> message.getVisibility() == View.VISIBLE);
        return ((TextView) message).getText().toString();
    }

    /** The success state: only the message and OK are left, and OK closes the dialog. */
    private static void assertSentAndClose(Dialog dialog) {
        // On success the email field and the Reset button are gone, and only the message and OK
        // remain.
        assertEquals("We have emailed your password reset link!", resetMessage(dialog));
        assertEquals(View.GONE, dialog.findViewById(R.id.et_email_forgot_pswrd_alert_dialog).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_reset_forgot_password_alert_dialog).getVisibility());
        dialog.findViewById(R.id.btn_ok_forgot_password_alert_dialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void jobSeekerAsksForAPasswordResetLink() {
        LoginActivity login = openLogin();
        Dialog dialog = openForgotPassword(login, R.id.tv_forgot_password_job_seeker_login_form);
        reset(dialog, "jobseeker@jobportal.example");
        assertSentAndClose(dialog);
    }

    @Test
    public void employerAsksForAPasswordResetLink() {
        LoginActivity login = openLogin();
        // The employer page is selected first, because its forgot-password link and fields are
        // different views from the job seeker's.
        click(login, R.id.btn_employer);
        Dialog dialog = openForgotPassword(login, R.id.tv_forgot_password_employer_login_form);
        reset(dialog, "employer@jobportal.example");
        assertSentAndClose(dialog);
    }

    /**
     * The email is checked before anything is sent; an address the backend doesn't hold for that
     * kind of account shows the error and leaves the field and the button for another try.
     */
    @Test
    public void forgotPasswordRefusesBadAndUnknownEmails() {
        LoginActivity login = openLogin();
        Dialog seeker = openForgotPassword(login, R.id.tv_forgot_password_job_seeker_login_form);
        EditText email = seeker.findViewById(R.id.et_email_forgot_pswrd_alert_dialog);
        // An empty address and a malformed address are both refused on the field at once, each
        // with its own message.
        reset(seeker, "");
        assertEquals("Please enter Email address", email.getError().toString());
        reset(seeker, "not-an-email");
        assertEquals("Please enter valid email address", email.getError().toString());
        // nanoTime makes the address unique on each run, so the backend cannot hold it.
        reset(seeker, "nobody" + System.nanoTime() + "@mail.example");
        assertEquals("We can't find a user with that email address.", resetMessage(seeker));
        // Unlike the success state, a failure keeps the field and the button visible for another
        // attempt.
        assertEquals(View.VISIBLE, email.getVisibility());
        assertEquals(View.VISIBLE, seeker.findViewById(R.id.btn_reset_forgot_password_alert_dialog).getVisibility());
        // The job seeker dialog is closed before switching pages, so the next getLatestDialog can
        // only be the employer's dialog.
        seeker.dismiss();

        // A job seeker's address is no employer's.
        click(login, R.id.btn_employer);
        Dialog employer = openForgotPassword(login, R.id.tv_forgot_password_employer_login_form);
        // The same address that succeeded on the job seeker page must be unknown to the employer
        // reset.
        reset(employer, "jobseeker@jobportal.example");
        assertEquals("We can't find a user with that email address.", resetMessage(employer));
        assertEquals(View.VISIBLE, employer.findViewById(R.id.btn_reset_forgot_password_alert_dialog).getVisibility());
    }

    // ---- Answers that arrive after the login screen was recreated (the device turned)

    /** Both pages' sign-ins and password resets in flight when the screen turns: their answers are dropped. */
    @Test
    public void answersAfterTheScreenTurnedAreDropped() {
        // The controller is kept so that the same activity can be recreated later. No intent is
        // needed because nobody is logged in.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        // Four requests are left in flight: an unknown-address reset and a wrong-password sign-in
        // on the job seeker page, then a known-address reset and a wrong-password sign-in on the
        // employer page.
        reset(openForgotPassword(login, R.id.tv_forgot_password_job_seeker_login_form), "nobody@mail.example");
        type(login, "jobseeker@jobportal.example", "wrong-password");
        click(login, R.id.btn_employer);
        reset(openForgotPassword(login, R.id.tv_forgot_password_employer_login_form), "employer@jobportal.example");
        ((EditText) login.findViewById(R.id.et_username_employer_login_form)).setText("employer@jobportal.example");
        ((EditText) login.findViewById(R.id.et_password_employer_login_form)).setText("wrong-password");
        click(login, R.id.btn_sign_in_employer_login_form);

        // recreate destroys and rebuilds the activity as a rotation would. Only then are the
        // pending requests let finish, so every answer arrives after the old screen is gone.
        screen.recreate();
        waitForVolley();
        // Neither wrong-password answer may raise its toast on the new screen, and no answer may
        // log anyone in.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }
}
