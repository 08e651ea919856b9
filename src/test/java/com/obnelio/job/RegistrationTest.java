/*
 * Exercises job seeker registration against the backend, starting from the login screen through
 * LoginTest.openLogin. register fills the five fields in form order and taps the button, and error
 * reads one field's error or null. canLogIn asks the backend's login endpoint directly, so a test
 * can confirm which account was or was not stored without the UI. Emails carry System.nanoTime so
 * each run registers an address the backend has not seen.
 */
package com.obnelio.job;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.obnelio.job.activity.LoginActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerRegistration;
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

public class RegistrationTest extends AppTest {

    /** Home, Sign In, then the job seeker page's "register" button. */
    private static JobSeekerRegistration openRegistration() {
        LoginActivity login = LoginTest.openLogin();
        // The register button on the job seeker login page must start JobSeekerRegistration, which
        // is then built from that same intent.
        click(login, R.id.btn_register_job_seeker_login_form);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(JobSeekerRegistration.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JobSeekerRegistration.class, intent).setup().get();
    }

    private static EditText field(JobSeekerRegistration form, int id) {
        return form.findViewById(id);
    }

    private static void register(JobSeekerRegistration form, String name, String email, String phone,
                                 String password, String confirm) {
        field(form, R.id.job_seeker_register_full_name).setText(name);
        field(form, R.id.job_seeker_register_email).setText(email);
        field(form, R.id.job_seeker_register_contact_number).setText(phone);
        field(form, R.id.job_seeker_register_password).setText(password);
        field(form, R.id.job_seeker_register_confirm_password).setText(confirm);
        click(form, R.id.btn_register_job_seeker_register_form);
    }

    private static String error(JobSeekerRegistration form, int id) {
        // getError returns null when the field passed, and null is returned as is.
        CharSequence error = field(form, id).getError();
        return error == null ? null : error.toString();
    }

    /** Whether the backend lets this email and password log in as a job seeker. */
    private static boolean canLogIn(String email, String password) throws Exception {
        // The login endpoint answers with an "error" flag, and false means the email and password
        // were accepted.
        return !api("/jobseeker-login", null, "email", email, "password", password).getBoolean("error");
    }

    @Test
    public void newJobSeekerRegistersThenLogsInToTheirProfile() {
        String email = "asha" + System.nanoTime() + "@mail.example";
        JobSeekerRegistration form = openRegistration();
        register(form, "Asha Rai", email, "9841234567", "secret77", "secret77");
        // The test waits on the started activity rather than the toast, then checks that the toast
        // said registration succeeded.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("User Registered Successfully", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(form).getNextStartedActivity();
        // A successful registration returns to the login screen instead of logging in directly.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_username_job_seeker_login_form)).setText(email);
        ((EditText) login.findViewById(R.id.et_password_job_seeker_login_form)).setText("secret77");
        click(login, R.id.btn_sign_in_job_seeker_login_form);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent profileIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(JobSeekerProfileActivity.class.getName(), profileIntent.getComponent().getClassName());
        JobSeekerProfileActivity profile =
                Robolectric.buildActivity(JobSeekerProfileActivity.class, profileIntent).setup().get();
        // The profile fills its fields from its own request, so the test waits until the name
        // matches exactly and only then reads the email.
        waitUntil(() -> text(profile, R.id.tv_profile_job_seeker_full_name).equals("Asha Rai"));
        assertEquals(email, text(profile, R.id.tv_profile_job_seeker_email));
    }

    @Test
    public void registeringTheSameEmailAgainIsRefused() throws Exception {
        String email = "binod" + System.nanoTime() + "@mail.example";
        // The address is registered through the API first, so it already exists when the form
        // submits it.
        api("/jobseeker-register", null, "name", "Binod", "email", email, "phone", "9841000001",
                "password", "secret123", "password_confirmation", "secret123");
        JobSeekerRegistration form = openRegistration();
        register(form, "Binod Again", email, "9841000002", "other777", "other777");
        // Only the server can know the address is taken, so its message comes as a toast after the
        // request, not as a field error.
        waitForToast("The email has already been taken");
        assertNull(shadowOf(form).getNextStartedActivity());
        // The first account is kept as it was.
        assertTrue(canLogIn(email, "secret123"));
        // The refused attempt must not change the stored password.
        assertFalse(canLogIn(email, "other777"));
    }

    /**
     * The form checks its fields top to bottom and stops at the first that fails, with that
     * field's message; nothing is sent until all pass (an empty name alone stops a full form).
     */
    @Test
    public void theFormIsCheckedInOrderAndSendsNothingUntilValid() throws Exception {
        String email = "chandra" + System.nanoTime() + "@mail.example";
        JobSeekerRegistration form = openRegistration();
        // Every other field is valid here, so the only possible failure is the empty name.
        register(form, "", email, "9841234567", "secret77", "secret77");
        assertEquals("Please enter Full name", error(form, R.id.job_seeker_register_full_name));

        // Each row holds the five values in form order, the field expected to fail and its
        // message. Each row fixes the previous failure, so the first failure moves one field down.
        // The contact number "984123456" has 9 digits and fails, while "9841234567" has 10 and
        // passes. The password "secr7" has 5 characters, below the minimum of 6.
        Object[][] steps = {
                {new String[] {"Chandra", "", "", "", ""}, R.id.job_seeker_register_email,
                        "Please enter Email address"},
                {new String[] {"Chandra", "chandra@", "", "", ""}, R.id.job_seeker_register_email,
                        "Please enter valid email address"},
                {new String[] {"Chandra", email, "", "", ""}, R.id.job_seeker_register_contact_number,
                        "Please enter Contact Number"},
                {new String[] {"Chandra", email, "984123456", "", ""}, R.id.job_seeker_register_contact_number,
                        "The Contact Number must be at least 10 characters"},
                {new String[] {"Chandra", email, "9841234567", "", ""}, R.id.job_seeker_register_password,
                        "Please enter password"},
                {new String[] {"Chandra", email, "9841234567", "secr7", ""}, R.id.job_seeker_register_password,
                        "The password must be at least 6 characters"},
                {new String[] {"Chandra", email, "9841234567", "secret77", ""},
                        R.id.job_seeker_register_confirm_password, "Please enter Confirmation Password"},
                {new String[] {"Chandra", email, "9841234567", "secret77", "secret78"},
                        R.id.job_seeker_register_confirm_password,
                        "The password and confirmation password do not match"},
        };
        for (Object[] step : steps) {
            String[] v = (String[]) step[0];
            // register rewrites all five fields on every step, so no value carries over from the
            // row before.
            register(form, v[0], v[1], v[2], v[3], v[4]);
            // Only the field named in the row is checked.
            assertEquals(step[2], error(form, (Integer) step[1]));
        }
        // Sending shows the "Loading" dialog at once.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        // Idling runs any queued main-thread work, so an answer to a request sent by mistake would
        // show up as a toast or a started screen.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // The backend confirms that no account was created with the valid values from the last
        // rows.
        assertFalse(canLogIn(email, "secret77"));
    }
}
