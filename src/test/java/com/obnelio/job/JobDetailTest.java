/*
 * Drives the job detail screen under Robolectric against the backend that the api helper calls,
 * and checks what the Apply button does for a logged-out visitor, a job seeker and an employer.
 * Each test reaches the detail screen the way a user does. It builds a list screen, taps the row
 * whose title matches a job fetched from the backend, and builds JobDetailActivity from the intent
 * that tap queued, so the extras the list puts on that intent are exercised too. Backend state is
 * prepared or checked through api calls around the UI steps, and a showing progress dialog is
 * taken as the sign that an apply request went out.
 */
package com.obnelio.job;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnelio.job.activity.JobDetailActivity;
import com.obnelio.job.activity.JobsActivity;
import com.obnelio.job.activity.LoginActivity;
import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileActivity;
import com.obnelio.jobs.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class JobDetailTest extends AppTest {

    /** A job seeker of this test's own (password secret123), logged in as the app does; returns the token. */
    private static String logInNewJobSeeker() throws Exception {
        // System.nanoTime makes the address differ on every call, so each test registers a fresh
        // account with no earlier applications, and the application counts below start from zero.
        String email = "apply" + System.nanoTime() + "@mail.example";
        api("/jobseeker-register", null, "name", "Kamal", "email", email, "phone", "9841000000",
                "password", "secret123", "password_confirmation", "secret123");
        return logIn("/jobseeker-login", email, 502);
    }

    /** The newest open job, as the home screen's first latest job. */
    private static JSONObject newestJob(String token) throws Exception {
        // Takes element 0 of the data array; the tests rely on the home list showing this same
        // job, so that tapJobOnHome can find its row by title.
        return api("/latest-jobs", token).getJSONArray("data").getJSONObject(0);
    }

    private static void applyThroughBackend(String token, int jobId) throws Exception {
        // The job id goes both into the path and into the job field of the request; the assertion
        // fails the test at once if the backend answers with any other message, such as a refusal
        // for an earlier application.
        JSONObject answer = api("/apply-job/" + jobId, token, "job", String.valueOf(jobId));
        assertEquals("Job applied successfully.", answer.getString("message"));
    }

    /** How many of this job seeker's applications are for the job with that title. */
    private static int applications(String token, String title) throws Exception {
        JSONArray data = api("/applied-job", token).getJSONArray("data");
        int count = 0;
        for (int i = 0; i < data.length(); i++) {
            // Matches on the nested job object's title rather than its id, so two applied jobs
            // sharing a title would both be counted.
            count += data.getJSONObject(i).getJSONObject("job").getString("title").equals(title) ? 1 : 0;
        }
        return count;
    }

    /** Lays the list out, taps the row showing that title, and opens the job detail it starts. */
    private static JobDetailActivity tapJob(Activity screen, int list, String title) {
        RecyclerView rv = screen.findViewById(list);
        // Waits for an adapter first, since laying the list out before one is set gives no rows to
        // scan.
        waitUntil(() -> rv.getAdapter() != null);
        // A fixed width of 1080 pixels and an unbounded height let the list lay out more rows than
        // a screen's height would allow, so the child scan below can reach a row further down.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_job_title)).getText().toString().equals(title)) {
                row.performClick();
                // Takes the intent the row click queued instead of letting the activity start, so
                // the detail screen is built with exactly the extras the list put on it.
                Intent intent = shadowOf(screen).getNextStartedActivity();
                assertEquals(JobDetailActivity.class.getName(), intent.getComponent().getClassName());
                return Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
            }
        }
        // fail throws, so the return after it is there only to satisfy the compiler.
        fail("no row shows " + title);
        return null;
    }

    private static JobDetailActivity tapJobOnHome(String title) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        return tapJob(home, R.id.main_rv_jobs, title);
    }

    /** The snackbar the screen shows at the bottom, once shown. */
    private static View snackbar(JobDetailActivity detail) {
        // Returns the coordinator rather than the snackbar itself, so that both the snackbar's
        // text and its action button can be looked up inside it.
        ViewGroup coordinator = detail.findViewById(R.id.coordinator_layout_job_detail);
        waitUntil(() -> coordinator.findViewById(android.support.design.R.id.snackbar_text) != null);
        return coordinator;
    }

    private static String snackbarText(JobDetailActivity detail) {
        return ((TextView) snackbar(detail).findViewById(android.support.design.R.id.snackbar_text))
                .getText().toString();
    }

    /** Whether tapping Apply put up the "Applying" dialog, i.e. sent the request. */
    private static boolean applying() {
        // The latest dialog may be left over from an earlier step, so it counts only while it is
        // still showing and is a ProgressDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    @Test
    public void aLoggedOutUserSeesTheJobAndIsAskedToLogInToApply() throws Exception {
        // Fetched with no token, so the job is looked up as a visitor who is not logged in.
        JSONObject job = newestJob(null);
        JobDetailActivity detail = tapJobOnHome(job.getString("title"));
        assertEquals(job.getString("title"), text(detail, R.id.tv_job_detail_job_title));
        assertEquals(job.getString("job_company"), text(detail, R.id.tv_job_detail_company_name));
        assertEquals(job.getString("salary"), text(detail, R.id.tv_job_detail_salary));
        // The app bar shows the job's location and its country's name, joined by a comma and a
        // space.
        assertEquals(job.getString("location") + ", " + job.getJSONObject("country").getString("name"),
                text(detail, R.id.tv_job_detail_job_location_app_bar));

        click(detail, R.id.btn_apply_job_detail);
        // No progress dialog means no apply request went out: the visitor is stopped on the
        // screen, and the snackbar's action is what leads to the login screen.
        assertFalse(applying());
        assertEquals("You have to be logged in to apply Job", snackbarText(detail));
        snackbar(detail).findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aJobSeekerAppliesOnceAndIsToldSoOnTheNextTap() throws Exception {
        String token = logInNewJobSeeker();
        String title = newestJob(token).getString("title");
        JobDetailActivity detail = tapJobOnHome(title);
        // The first tap sends the application; afterwards the button reads Applied and the backend
        // holds exactly one application for this title.
        click(detail, R.id.btn_apply_job_detail);
        waitForToast("Job applied successfully.");
        assertEquals("Applied", text(detail, R.id.btn_apply_job_detail));
        assertEquals(1, applications(token, title));

        // The second tap is answered on the screen from its own applied state: the snackbar
        // appears, no dialog shows, and the backend count stays at one.
        click(detail, R.id.btn_apply_job_detail);
        assertEquals("You have already applied this job", snackbarText(detail));
        assertFalse(applying());
        assertEquals(1, applications(token, title));
    }

    /** The home list marks the jobs this job seeker applied for; their detail opens as applied. */
    @Test
    public void aJobAppliedForBeforeOpensAsApplied() throws Exception {
        String token = logInNewJobSeeker();
        JSONObject job = newestJob(token);
        // The application is made before the home screen is built, so the list it loads already
        // knows of it and the detail opens with Applied on the button.
        applyThroughBackend(token, job.getInt("id"));
        JobDetailActivity detail = tapJobOnHome(job.getString("title"));
        assertEquals("Applied", text(detail, R.id.btn_apply_job_detail));
        click(detail, R.id.btn_apply_job_detail);
        assertEquals("You have already applied this job", snackbarText(detail));
        assertFalse(applying());
    }

    /** The list was loaded before the application was made elsewhere: the backend's refusal is shown. */
    @Test
    public void aRefusedApplicationShowsTheBackendsMessage() throws Exception {
        String token = logInNewJobSeeker();
        JSONObject job = newestJob(token);
        // The home screen is built and its adapter awaited before the application is made, so its
        // rows still show the job as open when one is tapped.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = home.findViewById(R.id.main_rv_jobs);
        waitUntil(() -> rv.getAdapter() != null);
        applyThroughBackend(token, job.getInt("id"));
        JobDetailActivity detail = tapJob(home, R.id.main_rv_jobs, job.getString("title"));
        // The stale list opens the detail with Apply, so the tap does send a request; the
        // backend's refusal comes back as a toast, the button stays Apply, and no second
        // application is stored.
        assertEquals("Apply", text(detail, R.id.btn_apply_job_detail));
        click(detail, R.id.btn_apply_job_detail);
        waitForToast("You have already applied this job");
        assertEquals("Apply", text(detail, R.id.btn_apply_job_detail));
        assertEquals(1, applications(token, job.getString("title")));
    }

    @Test
    public void anEmployerGetsNoApplyButton() throws Exception {
        String token = logInEmployer();
        JobDetailActivity detail = tapJobOnHome(newestJob(token).getString("title"));
        // With an employer logged in, the Apply button is taken out of the layout entirely (GONE),
        // rather than being shown disabled.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_apply_job_detail).getVisibility());
    }

    /** Profile, "Applied Jobs": the job applied for is listed, and opens as applied. */
    @Test
    public void theAppliedJobsListShowsTheJobAppliedFor() throws Exception {
        String token = logInNewJobSeeker();
        JSONObject job = newestJob(token);
        applyThroughBackend(token, job.getInt("id"));

        // The profile row opens the shared JobsActivity, so the test checks that the list is
        // titled Applied Jobs and that its row carries the applied state into the detail screen.
        JobSeekerProfileActivity profile = Robolectric.buildActivity(JobSeekerProfileActivity.class).setup().get();
        click(profile, R.id.rl_profile_job_seeker_applied_job);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(JobsActivity.class.getName(), intent.getComponent().getClassName());
        JobsActivity applied = Robolectric.buildActivity(JobsActivity.class, intent).setup().get();
        assertEquals("Applied Jobs", text(applied, R.id.tv_jobs_activity_main_title));
        JobDetailActivity detail = tapJob(applied, R.id.rv_jobs_activity_jobs, job.getString("title"));
        assertEquals(job.getString("title"), text(detail, R.id.tv_job_detail_job_title));
        assertEquals("Applied", text(detail, R.id.btn_apply_job_detail));
    }
}
