package com.obnelio.job;

import android.content.Intent;
import android.widget.EditText;

import com.obnelio.job.activity.LoginActivity;
import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileActivity;
import com.obnelio.job.util.SessionManager;
import com.obnelio.jobs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /** Home, the toolbar's Sign In, then the job seeker page of the login screen. */
    private LoginActivity openLogin() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.btn_sign_in_toolbar);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_username_job_seeker_login_form)).setText(email);
        ((EditText) login.findViewById(R.id.et_password_job_seeker_login_form)).setText(password);
        click(login, R.id.btn_sign_in_job_seeker_login_form);
    }

    @Test
    public void jobSeekerLogsInAndTheProfileOpens() {
        LoginActivity login = openLogin();
        type(login, "jobseeker@jobportal.example", "secret123");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(JobSeekerProfileActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        assertEquals(502, session.getLoginId());
        assertFalse(session.getObnelioUserToken().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
        LoginActivity login = openLogin();
        type(login, "jobseeker@jobportal.example", "wrong-password");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void invalidEmailIsRefusedOnTheField() {
        LoginActivity login = openLogin();
        type(login, "not-an-email", "secret123");
        EditText email = login.findViewById(R.id.et_username_job_seeker_login_form);
        assertEquals("Please enter valid email address", email.getError().toString());
    }
}
