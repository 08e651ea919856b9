/*
 * Drives the change-password screen through Robolectric for a job seeker and an employer against
 * the backend. Each test registers a fresh account, logs in, and reaches the screen by clicking
 * the profile's row. It then fills the three fields and taps the button, and checks both what the
 * screen did and which password the backend now accepts. A success must return to the profile and
 * finish, while a refusal or failed validation keeps the screen and the old password.
 */
package com.obnelio.job;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.obnelio.job.activity.ChangePasswordActivity;
import com.obnelio.job.activity.employer.EmployerProfileActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileActivity;
import com.obnelio.jobs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each test registers its own account (password secret123) and changes only that one's password. */
public class ChangePasswordTest extends AppTest {

    private static String newAccount(String path) throws Exception {
        // System.nanoTime gives each call its own address, so tests never share an account and one
        // test's changed password cannot break another's login.
        String email = "pw" + System.nanoTime() + "@mail.example";
        // The registration reply is not checked; a failed registration surfaces later, when logIn
        // reads data.token from the login reply.
        api(path, null, "name", "Password Owner", "email", email, "phone", "9841000000",
                "password", "secret123", "password_confirmation", "secret123");
        return email;
    }

    private static boolean canLogIn(String path, String email, String password) throws Exception {
        // A login counts as accepted when the reply's error flag is false; getBoolean throws if
        // the reply has no such flag.
        return !api(path, null, "email", email, "password", password).getBoolean("error");
    }

    /** The profile's "Change Password" row, from the profile screen the user is on. */
    private static ChangePasswordActivity openChangePassword(Class<? extends Activity> profileClass, int row) {
        // setup() takes the profile through create, start and resume, so its views exist and the
        // row's click listener is attached before the click.
        Activity profile = Robolectric.buildActivity(profileClass).setup().get();
        click(profile, row);
        // getNextStartedActivity removes the intent from Robolectric's record; the same intent,
        // extras included, is then used to build the change-password screen.
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
    }

    private static void change(ChangePasswordActivity screen, String old, String next, String confirm) {
        ((EditText) screen.findViewById(R.id.et_old_password_change_password_activity)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password_change_password_activity)).setText(next);
        ((EditText) screen.findViewById(R.id.et_confirm_password_change_password_activity)).setText(confirm);
        // All three fields are overwritten on each call, even with empty strings, so no text
        // carries over from an earlier call.
        click(screen, R.id.btn_change_password);
    }

    /** Waits for the screen to go back to the given profile, closing itself. */
    private static void assertBackTo(ChangePasswordActivity screen, Class<? extends Activity> profileClass) {
        // peek leaves the intent recorded, so the next line can still take it with
        // getNextStartedActivity and check its target.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(profileClass.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Checks that finish() was called, not only that the profile was started.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void jobSeekerChangesTheirPassword() throws Exception {
        String email = newAccount("/jobseeker-register");
        logIn("/jobseeker-login", email, 502);
        ChangePasswordActivity screen =
                openChangePassword(JobSeekerProfileActivity.class, R.id.rl_profile_job_seeker_change_password);
        change(screen, "secret123", "newpass77", "newpass77");
        assertBackTo(screen, JobSeekerProfileActivity.class);
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(canLogIn("/jobseeker-login", email, "newpass77"));
        // The old password must stop working as well, so a backend that accepted both would fail
        // here.
        assertFalse(canLogIn("/jobseeker-login", email, "secret123"));
    }

    @Test
    public void employerChangesTheirPassword() throws Exception {
        String email = newAccount("/company-register");
        logIn("/company-login", email, 503);
        ChangePasswordActivity screen =
                openChangePassword(EmployerProfileActivity.class, R.id.rl_profile_employer_change_password);
        change(screen, "secret123", "newpass88", "newpass88");
        assertBackTo(screen, EmployerProfileActivity.class);
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(canLogIn("/company-login", email, "newpass88"));
        assertFalse(canLogIn("/company-login", email, "secret123"));
    }

    /** The backend's refusal is shown from its field errors, and the screen stays. */
    @Test
    public void aRefusedChangeShowsTheBackendsReasonAndKeepsThePassword() throws Exception {
        String email = newAccount("/jobseeker-register");
        logIn("/jobseeker-login", email, 502);
        ChangePasswordActivity screen =
                openChangePassword(JobSeekerProfileActivity.class, R.id.rl_profile_job_seeker_change_password);
        // New and confirmation values are valid and equal, so the only thing left for the backend
        // to reject is the old password.
        change(screen, "wrong-old", "newpass77", "newpass77");
        waitForToast("The old password is incorrect.");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        // secret123 is the password newAccount registered, so the account is unchanged.
        assertTrue(canLogIn("/jobseeker-login", email, "secret123"));
    }

    /** Fields are checked top to bottom, the first failure gets its message, and nothing is sent. */
    @Test
    public void theFormIsCheckedInOrderAndSendsNothingUntilValid() throws Exception {
        String email = newAccount("/jobseeker-register");
        logIn("/jobseeker-login", email, 502);
        ChangePasswordActivity screen =
                openChangePassword(JobSeekerProfileActivity.class, R.id.rl_profile_job_seeker_change_password);
        // Each row holds old, new and confirm values, the field that must carry the error and its
        // message; each row fixes the previous row's failure, so the next check in order is
        // reached.
        Object[][] steps = {
                {"", "", "", R.id.et_old_password_change_password_activity, "Please enter Old Password"},
                {"secret123", "", "", R.id.et_new_password_change_password_activity, "Please enter New Password"},
                {"secret123", "short", "", R.id.et_new_password_change_password_activity,
                        "The new password must be at least 6 characters"},
                {"secret123", "newpass77", "", R.id.et_confirm_password_change_password_activity,
                        "Please enter Confirmation Password"},
                {"secret123", "newpass77", "newpass78", R.id.et_confirm_password_change_password_activity,
                        "The password and confirmation password do not match"},
        };
        for (Object[] step : steps) {
            change(screen, (String) step[0], (String) step[1], (String) step[2]);
            // Only the field named in the row is checked for its error text.
            assertEquals(step[4], ((EditText) screen.findViewById((Integer) step[3])).getError().toString());
        }
        // No ProgressDialog may have appeared during any of the five attempts.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        // Runs posted main-looper work first, so a toast or navigation queued by a request would
        // show before the null checks below.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(canLogIn("/jobseeker-login", email, "secret123"));
    }
}
