/*
 * Exercises the employer's job post screens against the backend: the company's list, the add and
 * edit form, and delete. Most tests register a new company through EmployerTest's helpers, seed a
 * job with postJob where one is needed, open the list, and move on with next, which is given the
 * current screen and the class expected to follow it. Each UI step is checked both on screen and
 * through the backend's /job, /search-job or /latest-jobs answers, so a form that showed success
 * without saving would fail. The form's spinners are filled from the backend, so waitForLookups
 * has to run before any selection is made.
 */
package com.obnelio.job;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.obnelio.job.activity.employer.AddEditJobPostActivity;
import com.obnelio.job.activity.employer.EmployerProfileActivity;
import com.obnelio.job.activity.employer.JobPostActivity;
import com.obnelio.job.util.SessionManager;
import com.obnelio.jobs.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.obnelio.job.EmployerTest.PICTURE;
import static com.obnelio.job.EmployerTest.download;
import static com.obnelio.job.EmployerTest.error;
import static com.obnelio.job.EmployerTest.next;
import static com.obnelio.job.EmployerTest.pickPicture;
import static com.obnelio.job.EmployerTest.registerCompanyAndLogIn;
import static com.obnelio.job.EmployerTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JobPostTest extends AppTest {

    /**
     * One year past the current year keeps every deadline these tests send or pick in the future,
     * whatever year they run in.
     */
    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /** The company's job list, as its profile row opens it, once the list has answered. */
    private static JobPostActivity openList(boolean empty) {
        JobPostActivity list = Robolectric.buildActivity(JobPostActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_job_post);
        // A company with no jobs shows the empty message instead of rows, so the condition follows
        // what the caller expects; waiting for a row alone would never be met for a new company.
        waitUntil(() -> empty ? list.findViewById(R.id.tv_empty_job_post_data_msg).getVisibility() == View.VISIBLE
                : rows.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private static View row(JobPostActivity list, int position) {
        return ((RecyclerView) list.findViewById(R.id.rv_job_post)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private static Spinner spinner(AddEditJobPostActivity form, int id) {
        return form.findViewById(id);
    }

    private static void waitForLookups(AddEditJobPostActivity form) {
        // Each lookup spinner gets its adapter once its list has come back, and selecting a
        // position before that would have nothing to select.
        waitUntil(() -> spinner(form, R.id.sp_category_job_post).getAdapter() != null
                && spinner(form, R.id.sp_job_position_job_post).getAdapter() != null
                && spinner(form, R.id.sp_country_job_post).getAdapter() != null
                && spinner(form, R.id.sp_education_level_job_post).getAdapter() != null);
    }

    private static void fill(AddEditJobPostActivity form, String title, String location, String employees,
                             String deadline, String salary, String skills, String experience, String company) {
        type(form, R.id.et_job_title_job_post, title);
        type(form, R.id.et_location_job_post, location);
        type(form, R.id.et_required_no_employees_job_post, employees);
        // A null deadline leaves the field untouched, so the date picker can set it instead.
        if (deadline != null) {
            type(form, R.id.et_expired_at_job_post, deadline);
        }
        type(form, R.id.et_salary_job_post, salary);
        type(form, R.id.et_skills_job_post, skills);
        type(form, R.id.et_experience_job_post, experience);
        type(form, R.id.et_company_job_post, company);
    }

    /** Posts a job for the company through the backend; returns its id. */
    private static int postJob(String token, String title) throws Exception {
        // Ids are sent directly, so the edit test can check that the form selects the matching
        // positions; category_id 4, for instance, is expected at spinner position 3.
        JSONObject reply = api("/create-job", token, "title", title, "skills", "Driving licence",
                "job_position_id", "3", "experience", "3 years", "job_posting_id", "3", "job_company", "Kailash Transport",
                "education_level_id", "2", "salary", "NPR 30,000", "description", "Drive the company bus.",
                "deadline", NEXT_YEAR + "-03-20", "required_no_of_employees", "4", "country_id", "2",
                "location", "Delhi", "category_id", "4");
        return reply.getJSONObject("data").getInt("id");
    }

    /** The list's only row, its Edit, and the form once its lookups have answered. */
    private static AddEditJobPostActivity openEdit(JobPostActivity list) {
        // A freshly registered company holds just the one seeded job, so row 0 is that job's row.
        row(list, 0).findViewById(R.id.tv_edit_job_post).performClick();
        AddEditJobPostActivity form = next(list, AddEditJobPostActivity.class);
        waitForLookups(form);
        return form;
    }

    @Test
    public void theProfilesJobPostRowListsTheCompanysJobs() throws Exception {
        String token = logInEmployer();
        EmployerProfileActivity profile = Robolectric.buildActivity(EmployerProfileActivity.class).setup().get();
        click(profile, R.id.rl_profile_employer_job_post);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(JobPostActivity.class.getName(), intent.getComponent().getClassName());
        JobPostActivity list = Robolectric.buildActivity(JobPostActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_job_post);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);

        JSONArray held = api("/job", token).getJSONArray("data");
        assertEquals(held.length(), rows.getAdapter().getItemCount());
        JSONObject first = held.getJSONObject(0);
        View row = row(list, 0);
        assertEquals(first.getString("title"), rowText(row, R.id.tv_job_post_job_title));
        assertEquals(first.getJSONObject("category").getString("name"), rowText(row, R.id.tv_job_post_job_category));
        assertEquals(first.getString("location") + ", " + first.getJSONObject("country").getString("name"),
                rowText(row, R.id.tv_job_post_location));
        // The first ten characters of expired_at are its year-month-day part, which is what the
        // row shows.
        assertEquals(first.getString("expired_at").substring(0, 10), rowText(row, R.id.tv_job_post_expired_at));
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty_job_post_data_msg).getVisibility());
    }

    @Test
    public void employerPostsAJobWithAPictureAndItIsFoundInSearch() throws Exception {
        String token = registerCompanyAndLogIn("Kailash Transport");
        // The nanoTime suffix makes the title unique, so the search below can expect exactly one
        // match.
        String title = "Bus Driver " + System.nanoTime();
        // A newly registered company has no jobs yet, so the list is awaited in its empty state.
        JobPostActivity list = openList(true);
        click(list, R.id.tv_add_job_post);
        AddEditJobPostActivity form = next(list, AddEditJobPostActivity.class);
        // In add mode the delete button is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.btn_delete_job_post).getVisibility());
        waitForLookups(form);

        // These selections assume that a spinner's position equals the lookup id minus one, and
        // the search result below is checked against those ids.
        spinner(form, R.id.sp_category_job_post).setSelection(2);          // Engineering, id 3
        spinner(form, R.id.sp_job_position_job_post).setSelection(1);      // Mid Level, id 2
        spinner(form, R.id.sp_country_job_post).setSelection(2);           // Qatar, id 3
        spinner(form, R.id.sp_education_level_job_post).setSelection(3);   // Master, id 4
        spinner(form, R.id.sp_job_posting_job_post).setSelection(1);       // Feature, id 2
        fill(form, title, "Doha", "3", null, "QAR 2,500", "Heavy vehicle licence", "2 years", "Kailash Transport");
        type(form, R.id.et_description_job_post, "Drive between the depots.");
        click(form, R.id.et_expired_at_job_post);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 5 is June; the field then shows the date unpadded,
        // NEXT_YEAR-6-15, while the backend returns it padded, as -06-15.
        picker.updateDate(NEXT_YEAR, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work, so the picker's callback has written the field before
        // it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(NEXT_YEAR + "-6-15", text(form, R.id.et_expired_at_job_post));
        pickPicture(form, R.id.btn_update_job_pic_job_post, true);

        click(form, R.id.tv_save_job_post);
        waitForToast("Job posted successfully.");
        // Saving leads back to the company's list, whose first row must show the new title.
        JobPostActivity after = next(form, JobPostActivity.class);
        RecyclerView rows = after.findViewById(R.id.rv_job_post);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals(title, rowText(row(after, 0), R.id.tv_job_post_job_title));

        JSONArray found = api("/search-job", null, "title", title).getJSONArray("data");
        assertEquals(1, found.length());
        JSONObject job = found.getJSONObject(0);
        assertEquals(3, job.getJSONObject("category").getInt("id"));
        assertEquals(2, job.getJSONObject("job_position").getInt("id"));
        assertEquals(3, job.getJSONObject("country").getInt("id"));
        assertEquals(4, job.getJSONObject("education_level").getInt("id"));
        assertEquals(2, job.getJSONObject("job_posting").getInt("id"));
        assertEquals(NEXT_YEAR + "-06-15", job.getString("expired_at").substring(0, 10));
        assertEquals("Drive between the depots.", job.getString("description"));
        // The bytes downloaded from the job's picture address must equal the picture picked on the
        // form.
        assertArrayEquals(PICTURE, download(job.getString("job_pic")));
        assertTrue(api("/latest-jobs", null).getJSONArray("data").toString().contains(title));
    }

    @Test
    public void employerEditsAJobPostKeepingItsChoices() throws Exception {
        String token = registerCompanyAndLogIn("Kailash Transport");
        int id = postJob(token, "Truck Driver " + System.nanoTime());
        AddEditJobPostActivity form = openEdit(openList(false));
        // Edit mode shows the delete button and fills the deadline from the stored job.
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_delete_job_post).getVisibility());
        assertEquals(NEXT_YEAR + "-03-20", text(form, R.id.et_expired_at_job_post));
        // The post's choices are selected once each list has come.
        waitUntil(() -> spinner(form, R.id.sp_category_job_post).getSelectedItemPosition() == 3
                && spinner(form, R.id.sp_job_position_job_post).getSelectedItemPosition() == 2
                && spinner(form, R.id.sp_country_job_post).getSelectedItemPosition() == 1
                && spinner(form, R.id.sp_education_level_job_post).getSelectedItemPosition() == 1
                && spinner(form, R.id.sp_job_posting_job_post).getSelectedItemPosition() == 2);
        // The expected positions 3, 2, 1, 1 and 2 are the ids postJob sent, each minus one; idling
        // the looper then lets any pending selection work run before fields are typed.
        ShadowLooper.idleMainLooper();

        String title = "Senior Truck Driver " + System.nanoTime();
        type(form, R.id.et_job_title_job_post, title);
        type(form, R.id.et_salary_job_post, "NPR 40,000");
        // Only the title and salary change; the checks below show that the other ids and the
        // deadline are sent back unchanged.
        click(form, R.id.tv_save_job_post);
        waitForToast("Job updated successfully.");
        next(form, JobPostActivity.class);

        // The company holds one job, so element 0 is the edited one, and its id must match the
        // seeded post rather than belong to a new one.
        JSONObject job = api("/job", token).getJSONArray("data").getJSONObject(0);
        assertEquals(id, job.getInt("id"));
        assertEquals(title, job.getString("title"));
        assertEquals("NPR 40,000", job.getString("salary"));
        assertEquals(4, job.getInt("category_id"));
        assertEquals(3, job.getInt("job_position_id"));
        assertEquals(2, job.getInt("country_id"));
        assertEquals(2, job.getInt("education_level_id"));
        assertEquals(3, job.getInt("job_posting_id"));
        assertEquals(NEXT_YEAR + "-03-20", job.getString("expired_at").substring(0, 10));
    }

    @Test
    public void employerDeletesAJobPost() throws Exception {
        String token = registerCompanyAndLogIn("Kailash Transport");
        postJob(token, "Conductor " + System.nanoTime());
        AddEditJobPostActivity form = openEdit(openList(false));
        // The delete button opens a confirmation dialog, and that dialog's own delete button sends
        // the request.
        click(form, R.id.btn_delete_job_post);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_delete_delete_dialog).performClick();
        waitForToast("Job deleted successfully.");
        next(form, JobPostActivity.class);
        // An empty /job answer confirms the company's only post was removed.
        assertEquals(0, api("/job", token).getJSONArray("data").length());
    }

    @Test
    public void aFailedDeleteLeavesSaveUpdatingTheJob() throws Exception {
        String token = registerCompanyAndLogIn("Kailash Transport");
        int id = postJob(token, "Mechanic " + System.nanoTime());
        AddEditJobPostActivity form = openEdit(openList(false));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Overwrites the stored user token, so the delete request is turned away with
        // Unauthenticated.
        session.setUserToken("expired");
        click(form, R.id.btn_delete_job_post);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_delete_dialog).performClick();
        waitForToast("Unauthenticated.");

        // Once the real token is restored, saving must still update the same job, which shows the
        // failed delete left the form in edit mode.
        session.setUserToken(token);
        String title = "Senior Mechanic " + System.nanoTime();
        type(form, R.id.et_job_title_job_post, title);
        click(form, R.id.tv_save_job_post);
        waitForToast("Job updated successfully.");
        JSONObject job = api("/job", token).getJSONArray("data").getJSONObject(0);
        assertEquals(id, job.getInt("id"));
        assertEquals(title, job.getString("title"));
    }

    @Test
    public void anOfflinePullLeavesNoRowToTap() throws Exception {
        String token = registerCompanyAndLogIn("Kailash Transport");
        postJob(token, "Cleaner " + System.nanoTime());
        JobPostActivity list = openList(false);
        goOffline();
        // Pulling while offline leaves the list with no rows, so after the looper runs there is no
        // view holder at position 0.
        pullToRefresh(list.findViewById(R.id.swipe_refresh_layout_job_post));
        ShadowLooper.idleMainLooper();
        assertNull(((RecyclerView) list.findViewById(R.id.rv_job_post)).findViewHolderForAdapterPosition(0));
    }

    @Test
    public void saveBeforeTheListsHaveComeShowsTheServersFieldError() throws Exception {
        String token = registerCompanyAndLogIn("Kailash Transport");
        // Shown but not yet drawn: the looper has not run, so no list has come.
        AddEditJobPostActivity form = Robolectric.buildActivity(AddEditJobPostActivity.class,
                new Intent().putExtra("key_activity", "Add")).create().start().postCreate(null).resume().get();
        // Every text field is filled, so only the unset spinners are left for the server to
        // reject, and its first field error is shown as a toast.
        fill(form, "Cook", "Pokhara", "2", NEXT_YEAR + "-1-5", "NPR 25,000", "Nepali food", "1 year", "Lakeside Hotel");
        click(form, R.id.tv_save_job_post);
        waitForToast("The job position id field is required.");
        // The refused save stored no job for the company.
        assertEquals(0, api("/job", token).getJSONArray("data").length());
    }

    @Test
    public void jobPostFormStopsAtTheFirstBadFieldThenShowsTheServersFieldError() throws Exception {
        String token = registerCompanyAndLogIn("Kailash Transport");
        AddEditJobPostActivity form = Robolectric.buildActivity(AddEditJobPostActivity.class,
                new Intent().putExtra("key_activity", "Add")).setup().get();
        waitForLookups(form);
        // The deadline is typed unpadded, the way the date picker writes it.
        String d = NEXT_YEAR + "-1-5";
        // Each step fills the fields in fill's order (title, location, employees, deadline,
        // salary, skills, experience, company), leaves the next one empty, and names the field
        // that should carry the error and its message; the first step's title is a single space,
        // so a title of only whitespace counts as empty.
        Object[][] steps = {
                {new String[] {" ", "", "", "", "", "", "", ""}, R.id.et_job_title_job_post, "Please Enter Job Title"},
                {new String[] {"Cook", "", "", "", "", "", "", ""}, R.id.et_location_job_post, "Please enter Location"},
                {new String[] {"Cook", "Pokhara", "", "", "", "", "", ""}, R.id.et_required_no_employees_job_post,
                        "Please enter Number of Employees"},
                {new String[] {"Cook", "Pokhara", "2", "", "", "", "", ""}, R.id.et_expired_at_job_post,
                        "Please enter Deadline"},
                {new String[] {"Cook", "Pokhara", "2", d, "", "", "", ""}, R.id.et_salary_job_post, "Please enter Salary"},
                {new String[] {"Cook", "Pokhara", "2", d, "NPR 25,000", "", "", ""}, R.id.et_skills_job_post,
                        "Please enter Skills"},
                {new String[] {"Cook", "Pokhara", "2", d, "NPR 25,000", "Nepali food", "", ""},
                        R.id.et_experience_job_post, "Please enter Experience"},
                {new String[] {"Cook", "Pokhara", "2", d, "NPR 25,000", "Nepali food", "1 year", ""},
                        R.id.et_company_job_post, "Please enter Company name"},
        };
        // The same form is reused; each step overwrites every field, including the deadline since
        // none of its values is null, so the previous step's input does not carry over.
        for (Object[] step : steps) {
            String[] v = (String[]) step[0];
            fill(form, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
            click(form, R.id.tv_save_job_post);
            // step[1] is boxed as an Integer inside the Object array, hence the cast before the
            // field is looked up.
            assertEquals(step[2], error(form, (Integer) step[1]));
        }
        // Nothing was sent: no progress dialog ever showed.
        assertNull(ShadowDialog.getLatestDialog());

        // No one to hire passes the screen but not the server, which names the field.
        fill(form, "Cook", "Pokhara", "0", d, "NPR 25,000", "Nepali food", "1 year", "Lakeside Hotel");
        // The reply comes back asynchronously, so the test waits for any toast and then checks its
        // exact text.
        click(form, R.id.tv_save_job_post);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The required no of employees must be at least 1.", ShadowToast.getTextOfLatestToast());
        // The form stays open after the refusal, and no job is stored.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(0, api("/job", token).getJSONArray("data").length());
    }
}
