/*
 * Exercises the job seeker's training list and its add/edit form against the backend. Each test
 * registers and logs in, may seed a training through api, and opens the list from the profile. It
 * then works the form and checks both the rows the reopened list shows and the records api
 * returns. Saving or deleting sends the form on to a new list screen, which waitNext picks up; the
 * refused saves here start nothing and leave the backend unchanged.
 */
package com.obnelio.job;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.obnelio.job.activity.jobSeeker.JobSeekerAddEditTrainingActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerTrainingActivity;
import com.obnelio.jobs.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TrainingTest extends JobSeekerScreens {

    /** Creates a training through the backend: Tally Accounting, 3 Month. */
    private static int addThroughBackend(String token) throws Exception {
        // Returns the new record's id from the response's data; the completion date goes in as
        // 2020/2/28, and the edit form later shows it as 2020-02-28.
        return api("/create-training", token, "training_name", "Tally Accounting", "institude_name",
                "Skill Academy", "duration", "3", "duration_extension", "Month", "completion_date", "2020/2/28")
                .getJSONObject("data").getInt("id");
    }

    private static JobSeekerTrainingActivity openList() {
        JobSeekerTrainingActivity list = openFromProfile(R.id.rl_profile_job_seeker_training,
                JobSeekerTrainingActivity.class);
        // Rows are read only after the list's load has stopped the refresh spinner.
        waitUntil(() -> !list.<SwipeRefreshLayout>findViewById(R.id.swipe_refresh_layout_training).isRefreshing());
        return list;
    }

    private static RecyclerView rows(JobSeekerTrainingActivity list) {
        return list.findViewById(R.id.rv_job_seeker_training);
    }

    private static JobSeekerAddEditTrainingActivity openAddForm(JobSeekerTrainingActivity list) {
        click(list, R.id.tv_add_job_seeker_training);
        return next(list, JobSeekerAddEditTrainingActivity.class);
    }

    /** Taps Edit on the row of Tally Accounting and returns the filled form. */
    private static JobSeekerAddEditTrainingActivity editRow() {
        JobSeekerTrainingActivity list = openList();
        // Picks the row by its name text, so the test does not depend on row order.
        row(rows(list), R.id.tv_job_seeker_training_training_name, "Tally Accounting")
                .findViewById(R.id.tv_edit_job_seeker_training).performClick();
        return next(list, JobSeekerAddEditTrainingActivity.class);
    }

    @Test
    public void addsATrainingFromTheList() throws Exception {
        String token = registerAndLogIn();
        JobSeekerTrainingActivity list = openList();
        // A newly registered job seeker has no trainings, so the empty message shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty_training_data_msg).getVisibility());
        JobSeekerAddEditTrainingActivity form = openAddForm(list);
        // Delete is hidden in the add form; the edit form offers it.
        assertEquals(View.GONE, form.findViewById(R.id.btn_delete_job_seeker_training).getVisibility());

        type(form, R.id.et_training_name_job_seeker_training, "First Aid");
        type(form, R.id.et_institute_name_job_seeker_training, "Red Cross Nepal");
        type(form, R.id.et_duration_job_seeker_training, "6");
        // Index 1 of the duration types is Week, as the saved row and record show.
        form.<Spinner>findViewById(R.id.sp_duration_type_job_seeker_training).setSelection(1);
        // Lets the spinner's selection reach the form before saving.
        shadowOf(Looper.getMainLooper()).idle();
        // pickDate's month counts from 1 here: 2021, 12, 20 is stored as 2021-12-20.
        pickDate(form, R.id.et_completion_date_job_seeker_training, 2021, 12, 20);
        click(form, R.id.tv_save_job_seeker_training);

        waitForToast("Training saved successfully.");
        // A successful save opens a fresh list, which is waited for and read instead of the old
        // one.
        JobSeekerTrainingActivity after = waitNext(form, JobSeekerTrainingActivity.class);
        View row = row(rows(after), R.id.tv_job_seeker_training_training_name, "First Aid");
        assertEquals("Red Cross Nepal", text(row, R.id.tv_job_seeker_training_institute_name));
        // The row joins duration and type: 6 and Week give 6 Week.
        assertEquals("6 Week", text(row, R.id.tv_job_seeker_training_duration));
        assertEquals("2021-12-20", text(row, R.id.tv_job_seeker_training_completion_date));

        JSONArray held = api("/training", token).getJSONArray("data");
        // Exactly one record, so the save created a single training.
        assertEquals(1, held.length());
        assertEquals("Week", held.getJSONObject(0).getString("duration_extension"));
        assertEquals("2021-12-20", held.getJSONObject(0).getString("completion_date"));
    }

    @Test
    public void editsATrainingInPlace() throws Exception {
        String token = registerAndLogIn();
        int id = addThroughBackend(token);
        JobSeekerAddEditTrainingActivity form = editRow();
        Spinner type = form.findViewById(R.id.sp_duration_type_job_seeker_training);
        // The seeded Month is preselected, so the form maps the stored type back to its spinner
        // entry.
        assertEquals("Month", type.getSelectedItem().toString());
        assertEquals("Skill Academy", text(form, R.id.et_institute_name_job_seeker_training));
        assertEquals("2020-02-28", text(form, R.id.et_completion_date_job_seeker_training));

        type(form, R.id.et_duration_job_seeker_training, "1");
        // Index 3 is Year, which gives the row 1 Year.
        type.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(form, R.id.tv_save_job_seeker_training);

        waitForToast("Training updated successfully.");
        JobSeekerTrainingActivity after = waitNext(form, JobSeekerTrainingActivity.class);
        View row = row(rows(after), R.id.tv_job_seeker_training_training_name, "Tally Accounting");
        assertEquals("1 Year", text(row, R.id.tv_job_seeker_training_duration));
        // Still one row, so the edit replaced the entry instead of adding another.
        assertEquals(1, rows(after).getAdapter().getItemCount());

        JSONArray held = api("/training", token).getJSONArray("data");
        assertEquals(1, held.length());
        JSONObject record = held.getJSONObject(0);
        // The updated record keeps the seeded id.
        assertEquals(id, record.getInt("id"));
        assertEquals("1", record.getString("duration"));
        assertEquals("Year", record.getString("duration_extension"));
    }

    @Test
    public void deletesATrainingAfterTheConfirmation() throws Exception {
        String token = registerAndLogIn();
        addThroughBackend(token);
        JobSeekerAddEditTrainingActivity form = editRow();

        click(form, R.id.btn_delete_job_seeker_training);
        // The delete runs only after the dialog's own delete button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_delete_dialog).performClick();

        waitForToast("Training deleted successfully.");
        JobSeekerTrainingActivity after = waitNext(form, JobSeekerTrainingActivity.class);
        // The new list loads asynchronously, so the empty message is waited for.
        waitUntil(() -> after.findViewById(R.id.tv_empty_training_data_msg).getVisibility() == View.VISIBLE);
        assertEquals(0, api("/training", token).getJSONArray("data").length());
    }

    @Test
    public void formChecksTheFieldsInOrderAndSendsNothing() throws Exception {
        String token = registerAndLogIn();
        JobSeekerAddEditTrainingActivity form = openAddForm(openList());
        int[] fields = {R.id.et_training_name_job_seeker_training, R.id.et_institute_name_job_seeker_training,
                R.id.et_duration_job_seeker_training, R.id.et_completion_date_job_seeker_training};
        String[] messages = {"Please enter Training Name", "Please enter Institute Name", "Please enter Duration",
                "Please enter Completion Date"};
        // All empty, then filled one by one in form order: the first empty field is reported each time.
        for (int i = 0; i < fields.length; i++) {
            click(form, R.id.tv_save_job_seeker_training);
            assertEquals(messages[i], error(form, fields[i]));
            // Every later field stays without an error, showing that the check stops at the first
            // empty one.
            for (int j = i + 1; j < fields.length; j++) {
                assertNull(error(form, fields[j]));
            }
            // The completion date, last in the form, is never typed; with name, institute and
            // duration each holding 2, the fourth save reports only it.
            if (i < fields.length - 1) {
                type(form, fields[i], "2");
            }
        }
        // Running queued work first makes sure no list screen is started late.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(0, api("/training", token).getJSONArray("data").length());
    }

    @Test
    public void saveAfterARefusedDeleteStillUpdatesTheEntry() throws Exception {
        String token = registerAndLogIn();
        addThroughBackend(token);
        JobSeekerAddEditTrainingActivity form = editRow();
        // Whatever refusedDelete leaves, the form must still save as an update of the same entry.
        refusedDelete(form, R.id.btn_delete_job_seeker_training, token);

        type(form, R.id.et_duration_job_seeker_training, "4");
        click(form, R.id.tv_save_job_seeker_training);
        waitForToast("Training updated successfully.");
        assertEquals("4", api("/training", token).getJSONArray("data").getJSONObject(0).getString("duration"));
    }

    @Test
    public void saveRefusedWithoutAFieldErrorShowsTheServersMessage() throws Exception {
        String token = registerAndLogIn();
        addThroughBackend(token);
        JobSeekerAddEditTrainingActivity form = editRow();
        // The session token is replaced, so the backend rejects the save with a message but no
        // field error.
        session("expired");
        click(form, R.id.tv_save_job_seeker_training);
        waitForToast("Unauthenticated.");
        // The form stays open after the refusal.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aRowLeftFromAnOfflinePullOpensNothing() throws Exception {
        addThroughBackend(registerAndLogIn());
        JobSeekerTrainingActivity list = openList();
        View row = row(rows(list), R.id.tv_job_seeker_training_training_name, "Tally Accounting");
        // The row was taken before the offline pull, and tapping its Edit afterwards must open no
        // form.
        pullOfflineThenTap(list, R.id.swipe_refresh_layout_training, row.findViewById(R.id.tv_edit_job_seeker_training));
    }
}
