/*
 * Exercises the job seeker's work experience list and add/edit form against the backend. Each test
 * registers and logs in, optionally seeds a record through api, and opens the list from the
 * profile. It then works the form and checks the reopened list's rows and the records api returns.
 * The form loads its job category and job position spinners itself, so openAddForm and editRow
 * wait for those lists, and for the filled fields, before a test touches them. Validation runs
 * field by field in form order, and some errors come only from the server.
 */
package com.obnelio.job;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.obnelio.job.activity.jobSeeker.JobSeekerAddEditWorkExpActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerWorkExpActivity;
import com.obnelio.jobs.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WorkExpTest extends JobSeekerScreens {

    /** Creates a work experience through the backend: Information Technology, Entry Level, at Nepal Telecom. */
    private static int addThroughBackend(String token) throws Exception {
        // Seeds category 1 and position 1, which the edit form shows as Information Technology and
        // Entry Level, with currently_working no and dates in slash form; returns the new record's
        // id.
        return api("/create-experience", token, "start_date", "2019/10/1", "end_date", "2021/9/30",
                "company_name", "Nepal Telecom", "company_location", "Kathmandu", "company_type", "Telecom",
                "currently_working", "no", "job_title", "Network Engineer", "job_position_id", "1",
                "category_id", "1", "duties_responsibilities", "Kept the core network running.")
                .getJSONObject("data").getInt("id");
    }

    private static JobSeekerWorkExpActivity openList() {
        JobSeekerWorkExpActivity list = openFromProfile(R.id.rl_profile_job_seeker_work_exp,
                JobSeekerWorkExpActivity.class);
        // Rows are read only once the list's load has stopped the refresh spinner.
        waitUntil(() -> !list.<SwipeRefreshLayout>findViewById(R.id.swipe_refresh_layout_work_exp).isRefreshing());
        return list;
    }

    private static RecyclerView rows(JobSeekerWorkExpActivity list) {
        return list.findViewById(R.id.rv_job_seeker_work_exp);
    }

    /** List, Add, and the form once both of its lists have loaded. */
    private static JobSeekerAddEditWorkExpActivity openAddForm() {
        JobSeekerWorkExpActivity list = openList();
        click(list, R.id.tv_add_job_seeker_work_exp);
        JobSeekerAddEditWorkExpActivity form = next(list, JobSeekerAddEditWorkExpActivity.class);
        // Both spinners are filled from the backend after the form opens; selecting before their
        // adapters exist would have nothing to select.
        waitUntil(() -> form.<Spinner>findViewById(R.id.sp_job_category_job_seeker_work_exp).getAdapter() != null
                && form.<Spinner>findViewById(R.id.sp_job_position_job_seeker_work_exp).getAdapter() != null);
        return form;
    }

    private static void fill(JobSeekerAddEditWorkExpActivity form, int startYear, int endYear) {
        // Start is January 15 and end is June 30 of the given years, with pickDate's months
        // counting from 1.
        pickDate(form, R.id.et_start_date_job_seeker_work_exp, startYear, 1, 15);
        pickDate(form, R.id.et_end_date_job_seeker_work_exp, endYear, 6, 30);
        type(form, R.id.et_company_name_job_seeker_work_exp, "Everest Builders");
        type(form, R.id.et_company_location_job_seeker_work_exp, "Bhaktapur");
        type(form, R.id.et_company_type_job_seeker_work_exp, "Construction");
        type(form, R.id.et_job_title_job_seeker_work_exp, "Site Engineer");
        type(form, R.id.et_duty_responsibility_job_seeker_work_exp, "Supervised the site work and its safety.");
    }

    /** Taps Edit on the row of Nepal Telecom and returns the form, once it is filled. */
    private static JobSeekerAddEditWorkExpActivity editRow() {
        JobSeekerWorkExpActivity list = openList();
        row(rows(list), R.id.tv_job_seeker_work_exp_company_name, "Nepal Telecom")
                .findViewById(R.id.tv_edit_job_seeker_work_exp).performClick();
        JobSeekerAddEditWorkExpActivity form = next(list, JobSeekerAddEditWorkExpActivity.class);
        // The form fills its fields after it opens, so both the company name and the category list
        // are waited for.
        waitUntil(() -> text(form, R.id.et_company_name_job_seeker_work_exp).equals("Nepal Telecom")
                && form.<Spinner>findViewById(R.id.sp_job_category_job_seeker_work_exp).getAdapter() != null);
        return form;
    }

    @Test
    public void addsAWorkExperienceFromTheList() throws Exception {
        String token = registerAndLogIn();
        JobSeekerAddEditWorkExpActivity form = openAddForm();
        // In add mode Delete is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.btn_delete_job_seeker_work_exp).getVisibility());
        // Index 2 is stored as category id 3 (Engineering) and index 1 as position id 2 (Mid
        // Level), as the record below shows.
        form.<Spinner>findViewById(R.id.sp_job_category_job_seeker_work_exp).setSelection(2);
        form.<Spinner>findViewById(R.id.sp_job_position_job_seeker_work_exp).setSelection(1);
        // Lets both selections reach the form before it is filled and saved.
        shadowOf(Looper.getMainLooper()).idle();
        fill(form, 2020, 2022);
        // A picked date shows in the form as 2020/1/15, while the list row and the record use
        // 2020-01-15.
        assertEquals("2020/1/15", text(form, R.id.et_start_date_job_seeker_work_exp));
        click(form, R.id.tv_save_job_seeker_work_exp);

        waitForToast("Work experience saved successfully.");
        JobSeekerWorkExpActivity after = waitNext(form, JobSeekerWorkExpActivity.class);
        View row = row(rows(after), R.id.tv_job_seeker_work_exp_company_name, "Everest Builders");
        assertEquals("Bhaktapur", text(row, R.id.tv_job_seeker_work_exp_company_location));
        assertEquals("Construction", text(row, R.id.tv_job_seeker_work_exp_company_type));
        assertEquals("Site Engineer", text(row, R.id.tv_job_seeker_work_exp_job_title));
        assertEquals("Engineering", text(row, R.id.tv_job_seeker_work_exp_job_category));
        assertEquals("Mid Level", text(row, R.id.tv_job_seeker_work_exp_job_position));
        // The row joins the start and end dates with "to".
        assertEquals("2020-01-15 to 2022-06-30", text(row, R.id.tv_job_seeker_work_exp_duration));
        assertEquals("Supervised the site work and its safety.", text(row, R.id.tv_job_seeker_work_exp_duties));

        JSONArray held = api("/experience", token).getJSONArray("data");
        assertEquals(1, held.length());
        JSONObject record = held.getJSONObject(0);
        assertEquals(3, record.getJSONObject("category").getInt("id"));
        assertEquals(2, record.getJSONObject("job_position").getInt("id"));
        // With the switch untouched, the record stays not currently working.
        assertEquals("no", record.getString("currently_working"));
        assertEquals("2022-06-30", record.getString("end_date"));
    }

    @Test
    public void editsAWorkExperienceToCurrentlyWorking() throws Exception {
        String token = registerAndLogIn();
        int id = addThroughBackend(token);
        JobSeekerAddEditWorkExpActivity form = editRow();
        assertEquals("Information Technology",
                form.<Spinner>findViewById(R.id.sp_job_category_job_seeker_work_exp).getSelectedItem().toString());
        assertEquals("Entry Level",
                form.<Spinner>findViewById(R.id.sp_job_position_job_seeker_work_exp).getSelectedItem().toString());
        // A date loaded from the server shows dashed and zero-padded, unlike a picked one.
        assertEquals("2021-09-30", text(form, R.id.et_end_date_job_seeker_work_exp));

        click(form, R.id.switch_currently_working);
        // Turning the switch on hides the end date field.
        assertEquals(View.GONE, form.findViewById(R.id.et_end_date_job_seeker_work_exp).getVisibility());
        type(form, R.id.et_job_title_job_seeker_work_exp, "Senior Network Engineer");
        click(form, R.id.tv_save_job_seeker_work_exp);

        waitForToast("Work experience updated successfully.");
        JobSeekerWorkExpActivity after = waitNext(form, JobSeekerWorkExpActivity.class);
        View row = row(rows(after), R.id.tv_job_seeker_work_exp_company_name, "Nepal Telecom");
        assertEquals("Senior Network Engineer", text(row, R.id.tv_job_seeker_work_exp_job_title));
        // For a current job the row shows Currently Working instead of a date range.
        assertEquals("Currently Working", text(row, R.id.tv_job_seeker_work_exp_duration));

        JSONArray held = api("/experience", token).getJSONArray("data");
        assertEquals(1, held.length());
        JSONObject record = held.getJSONObject(0);
        assertEquals(id, record.getInt("id"));
        assertEquals("yes", record.getString("currently_working"));
        // Category and position keep their seeded ids; only the title and the switch changed.
        assertEquals(1, record.getJSONObject("category").getInt("id"));
        assertEquals(1, record.getJSONObject("job_position").getInt("id"));
    }

    @Test
    public void deletesAWorkExperienceAfterTheConfirmation() throws Exception {
        String token = registerAndLogIn();
        addThroughBackend(token);
        JobSeekerAddEditWorkExpActivity form = editRow();

        click(form, R.id.btn_delete_job_seeker_work_exp);
        // Only the dialog's delete button removes the entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_delete_dialog).performClick();

        waitForToast("Work experience deleted successfully.");
        JobSeekerWorkExpActivity after = waitNext(form, JobSeekerWorkExpActivity.class);
        // The new list loads asynchronously, so its empty message is waited for.
        waitUntil(() -> after.findViewById(R.id.tv_empty_work_exp_data_msg).getVisibility() == View.VISIBLE);
        assertEquals(0, api("/experience", token).getJSONArray("data").length());
    }

    @Test
    public void formChecksTheFieldsInOrderWithTheirLengths() throws Exception {
        String token = registerAndLogIn();
        JobSeekerAddEditWorkExpActivity form = openAddForm();
        String length = "The Text must not be less than 2 characters & greater than 40 characters";
        // This value is 47 characters, past the 40 allowed, while A and B below fall under the
        // 2-character minimum.
        String tooLong = "Department of Roads, Ministry of Physical Works";
        // field, a wrong value and its message (null: filled by the picker), the empty field's message
        Object[][] steps = {
                {R.id.et_start_date_job_seeker_work_exp, null, null, "Please enter Start Date"},
                {R.id.et_end_date_job_seeker_work_exp, null, null, "Please enter End Date"},
                {R.id.et_company_name_job_seeker_work_exp, "A", length, "Please enter Company name"},
                {R.id.et_company_location_job_seeker_work_exp, tooLong, length, "Please enter Company Location"},
                {R.id.et_company_type_job_seeker_work_exp, "B", length, "Please Enter Category Type"},
                {R.id.et_job_title_job_seeker_work_exp, tooLong, length, "Please Enter Job Title"},
                {R.id.et_duty_responsibility_job_seeker_work_exp, "Site work", // 9 characters
                        "The duties responsibilities must be at least 10 characters.",
                        "Please Enter Duties and Responsibilities"},
        };
        // Each step first saves with the field empty, then with its wrong value, then leaves it
        // valid before the next field is checked.
        for (Object[] step : steps) {
            int field = (Integer) step[0];
            click(form, R.id.tv_save_job_seeker_work_exp);
            // Earlier fields are valid by now, so the first error lands on this field.
            assertEquals(step[3], error(form, field));
            if (step[1] != null) {
                type(form, field, (String) step[1]);
                click(form, R.id.tv_save_job_seeker_work_exp);
                assertEquals(step[2], error(form, field));
                // Valid text is 10 characters: within 2 to 40, and enough for duties.
                type(form, field, "Valid text");
            } else {
                // Date fields get no wrong value; picking March 1, 2020 makes them valid.
                pickDate(form, field, 2020, 3, 1);
            }
        }
        // Currently working: the end date is neither shown nor asked for.
        type(form, R.id.et_end_date_job_seeker_work_exp, "");
        // The end date was emptied just before, yet switching to currently working takes it out of
        // the checks.
        click(form, R.id.switch_currently_working);
        assertEquals(View.GONE, form.findViewById(R.id.tv_end_date_job_seeker_work_exp).getVisibility());
        // Back to 9 characters, so the save is still refused, now on duties alone.
        type(form, R.id.et_duty_responsibility_job_seeker_work_exp, "Site work");
        click(form, R.id.tv_save_job_seeker_work_exp);
        assertEquals("The duties responsibilities must be at least 10 characters.",
                error(form, R.id.et_duty_responsibility_job_seeker_work_exp));
        // The emptied end date reports nothing while currently working.
        assertNull(error(form, R.id.et_end_date_job_seeker_work_exp));
        shadowOf(Looper.getMainLooper()).idle();
        // None of the refused saves started a screen or stored a record.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(0, api("/experience", token).getJSONArray("data").length());
    }

    @Test
    public void endBeforeStartIsRefusedByTheServerWithTheEndDateMessage() throws Exception {
        String token = registerAndLogIn();
        JobSeekerAddEditWorkExpActivity form = openAddForm();
        // Start 2022-01-15 comes after end 2021-06-30; the form lets them through, so the server
        // is the one that refuses them.
        fill(form, 2022, 2021);
        click(form, R.id.tv_save_job_seeker_work_exp);

        // The server's refusal shows as a toast, not as a field error.
        waitForToast("The end date is not a valid date");
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(0, api("/experience", token).getJSONArray("data").length());
    }

    @Test
    public void saveAfterARefusedDeleteStillUpdatesTheEntry() throws Exception {
        String token = registerAndLogIn();
        addThroughBackend(token);
        JobSeekerAddEditWorkExpActivity form = editRow();
        // Whatever refusedDelete leaves, the form must still save as an update.
        refusedDelete(form, R.id.btn_delete_job_seeker_work_exp, token);

        type(form, R.id.et_job_title_job_seeker_work_exp, "Senior Network Engineer");
        click(form, R.id.tv_save_job_seeker_work_exp);
        waitForToast("Work experience updated successfully.");
        JSONArray held = api("/experience", token).getJSONArray("data");
        // The only record carries the new title.
        assertEquals("Senior Network Engineer", held.getJSONObject(0).getString("job_title"));
    }

    @Test
    public void aRowLeftFromAnOfflinePullOpensNothing() throws Exception {
        addThroughBackend(registerAndLogIn());
        JobSeekerWorkExpActivity list = openList();
        View row = row(rows(list), R.id.tv_job_seeker_work_exp_company_name, "Nepal Telecom");
        // The Edit view was taken before the offline pull; tapping it afterwards must open no
        // form.
        pullOfflineThenTap(list, R.id.swipe_refresh_layout_work_exp, row.findViewById(R.id.tv_edit_job_seeker_work_exp));
    }
}
