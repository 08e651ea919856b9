/*
 * Tests the job seeker's education list and its add/edit form end to end against the backend. Each
 * test starts from the token registerAndLogIn returns, and seeds a record through the API when it
 * needs one. It opens the list from the profile and waits for its refresh to end. Then it works
 * the form with clicks, typing and a date pick. Results are checked twice, in the rows the list
 * shows on return and in the records the backend holds.
 */
package com.obnelio.job;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.obnelio.job.activity.jobSeeker.JobSeekerAddEditEducationActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerEducationActivity;
import com.obnelio.jobs.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers called below without a prefix, such as row, next, waitNext, type, pickDate and error,
 * are inherited from JobSeekerScreens or AppTest.
 */
public class EducationTest extends JobSeekerScreens {

    /** Creates an education record through the backend: Bachelor, Pulchowk Campus. */
    private static int addThroughBackend(String token) throws Exception {
        // Field names are sent as the backend spells them. Level id 3 is what the edit test
        // expects the spinner to show as Bachelor. The date goes in with slashes and no zero
        // padding, and the new record's id is read from data.id.
        return api("/create-education", token, "education_level_id", "3", "institude_name", "Pulchowk Campus",
                "faculty", "Civil Engineering", "board", "TU", "location", "Lalitpur", "percentage", "72",
                "graduate_date", "2017/9/30").getJSONObject("data").getInt("id");
    }

    /** The education list opened from the profile, once it has loaded. */
    private static JobSeekerEducationActivity openList() {
        JobSeekerEducationActivity list = openFromProfile(R.id.rl_profile_job_seeker_education,
                JobSeekerEducationActivity.class);
        // Waiting until the swipe layout stops refreshing lets the first load answer before rows
        // or the empty message are read.
        waitUntil(() -> !list.<SwipeRefreshLayout>findViewById(
                R.id.swipe_refresh_layout_education).isRefreshing());
        return list;
    }

    private static RecyclerView rows(JobSeekerEducationActivity list) {
        return list.findViewById(R.id.rv_job_seeker_education);
    }

    /** Taps Edit on the row of Pulchowk Campus and returns the form, once it is filled. */
    private static JobSeekerAddEditEducationActivity editRow(JobSeekerEducationActivity list) {
        // The row is found by its institute name text rather than its position, so the lookup does
        // not depend on list order.
        row(rows(list), R.id.tv_job_seeker_education_institute_name, "Pulchowk Campus")
                .findViewById(R.id.tv_edit_job_seeker_education).performClick();
        JobSeekerAddEditEducationActivity form = next(list, JobSeekerAddEditEducationActivity.class);
        // Waits until the institute name holds the seeded value, so the checks that follow read
        // the loaded record rather than empty fields.
        waitUntil(() -> text(form, R.id.et_institute_name_job_seeker_education).equals("Pulchowk Campus"));
        return form;
    }

    @Test
    public void addsAnEducationFromTheList() throws Exception {
        String token = registerAndLogIn();
        JobSeekerEducationActivity list = openList();
        // The fresh account has no records yet, so the empty message must show before anything is
        // added.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty_education_data_msg).getVisibility());
        click(list, R.id.tv_add_job_seeker_education);
        JobSeekerAddEditEducationActivity form = next(list, JobSeekerAddEditEducationActivity.class);
        Spinner level = form.findViewById(R.id.sp_education_level_job_seeker_education);
        // Waits for the level spinner's adapter, since setSelection needs loaded entries to pick
        // from.
        waitUntil(() -> level.getAdapter() != null);
        // Delete is hidden on the add form; editsAnEducationInPlace checks it is visible when
        // editing.
        assertEquals(View.GONE, form.findViewById(R.id.btn_delete_job_seeker_education).getVisibility());

        // Spinner position 3 must read Master here and must reach the backend as level id 4,
        // checked at the end; idling the looper lets the selection settle before it is read.
        level.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Master", level.getSelectedItem().toString());
        type(form, R.id.et_institute_name_job_seeker_education, "Kathmandu University");
        type(form, R.id.et_faculty_job_seeker_education, "Management");
        type(form, R.id.et_education_board_job_seeker_education, "KU");
        type(form, R.id.et_institute_location_job_seeker_education, "Dhulikhel");
        type(form, R.id.et_percentage_job_seeker_education, "81");
        // The form shows the picked date as year/month/day without padding, 2018/6/15, while the
        // list row and the backend hold it as 2018-06-15.
        pickDate(form, R.id.et_graduate_date_job_seeker_education, 2018, 6, 15);
        assertEquals("2018/6/15", text(form, R.id.et_graduate_date_job_seeker_education));
        click(form, R.id.tv_save_job_seeker_education);

        waitForToast("Education saved successfully.");
        JobSeekerEducationActivity after = waitNext(form, JobSeekerEducationActivity.class);
        View row = row(rows(after), R.id.tv_job_seeker_education_institute_name, "Kathmandu University");
        assertEquals("Master", text(row, R.id.tv_job_seeker_education_education_level));
        assertEquals("Management", text(row, R.id.tv_job_seeker_education_faculty));
        assertEquals("KU", text(row, R.id.tv_job_seeker_education_board));
        assertEquals("Dhulikhel", text(row, R.id.tv_job_seeker_education_institute_location));
        assertEquals("81", text(row, R.id.tv_job_seeker_education_percentage));
        assertEquals("2018-06-15", text(row, R.id.tv_job_seeker_education_graduate_date));
        // Once a row exists the empty message must be hidden.
        assertEquals(View.GONE, after.findViewById(R.id.tv_empty_education_data_msg).getVisibility());

        JSONArray held = api("/education", token).getJSONArray("data");
        assertEquals(1, held.length());
        assertEquals(4, held.getJSONObject(0).getJSONObject("education_level").getInt("id"));
        assertEquals("Kathmandu University", held.getJSONObject(0).getString("institude_name"));
        assertEquals("2018-06-15", held.getJSONObject(0).getString("graduate_date"));
    }

    @Test
    public void editsAnEducationInPlace() throws Exception {
        String token = registerAndLogIn();
        int id = addThroughBackend(token);
        JobSeekerAddEditEducationActivity form = editRow(openList());
        Spinner level = form.findViewById(R.id.sp_education_level_job_seeker_education);
        assertEquals("Bachelor", level.getSelectedItem().toString());
        assertEquals("Civil Engineering", text(form, R.id.et_faculty_job_seeker_education));
        // Seeded as 2017/9/30, the date comes back into the form in the padded form 2017-09-30.
        assertEquals("2017-09-30", text(form, R.id.et_graduate_date_job_seeker_education));
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_delete_job_seeker_education).getVisibility());

        type(form, R.id.et_faculty_job_seeker_education, "Structural Engineering");
        type(form, R.id.et_percentage_job_seeker_education, "75");
        click(form, R.id.tv_save_job_seeker_education);

        waitForToast("Education updated successfully.");
        JobSeekerEducationActivity after = waitNext(form, JobSeekerEducationActivity.class);
        View row = row(rows(after), R.id.tv_job_seeker_education_institute_name, "Pulchowk Campus");
        assertEquals("Structural Engineering", text(row, R.id.tv_job_seeker_education_faculty));
        assertEquals("75", text(row, R.id.tv_job_seeker_education_percentage));
        // Exactly one row shows, so the save changed the seeded record instead of adding a second
        // one.
        assertEquals(1, rows(after).getAdapter().getItemCount());

        JSONArray held = api("/education", token).getJSONArray("data");
        assertEquals(1, held.length());
        JSONObject record = held.getJSONObject(0);
        // The record keeps the seeded id, so it was updated in place.
        assertEquals(id, record.getInt("id"));
        assertEquals("Structural Engineering", record.getString("faculty"));
        assertEquals("75", record.getString("percentage"));
        // Fields left untouched keep their values: level 3 and the original date.
        assertEquals(3, record.getJSONObject("education_level").getInt("id"));
        assertEquals("2017-09-30", record.getString("graduate_date"));
    }

    @Test
    public void deletesAnEducationAfterTheConfirmation() throws Exception {
        String token = registerAndLogIn();
        addThroughBackend(token);
        JobSeekerAddEditEducationActivity form = editRow(openList());

        click(form, R.id.btn_delete_job_seeker_education);
        // The form's delete button only brings up the dialog; the record goes once the dialog's
        // own delete button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_delete_dialog).performClick();

        waitForToast("Education deleted successfully.");
        JobSeekerEducationActivity after = waitNext(form, JobSeekerEducationActivity.class);
        // Waits rather than checking at once, because the returned list must load before the empty
        // message can show.
        waitUntil(() -> after.findViewById(R.id.tv_empty_education_data_msg).getVisibility() == View.VISIBLE);
        assertEquals(0, api("/education", token).getJSONArray("data").length());
    }

    @Test
    public void formChecksTheFieldsInOrderAndSendsNothing() throws Exception {
        String token = registerAndLogIn();
        JobSeekerEducationActivity list = openList();
        click(list, R.id.tv_add_job_seeker_education);
        JobSeekerAddEditEducationActivity form = next(list, JobSeekerAddEditEducationActivity.class);
        waitUntil(() -> form.<Spinner>findViewById(R.id.sp_education_level_job_seeker_education).getAdapter() != null);
        int[] fields = {R.id.et_institute_name_job_seeker_education, R.id.et_faculty_job_seeker_education,
                R.id.et_education_board_job_seeker_education, R.id.et_institute_location_job_seeker_education,
                R.id.et_percentage_job_seeker_education, R.id.et_graduate_date_job_seeker_education};
        String[] messages = {"Please enter Institute Name", "Please enter Faculty", "Please enter Education Board",
                "Please enter Institute Location", "Please enter Percentage", "Please enter Graduate Date"};
        // All empty, then filled one by one in form order: the first empty field is reported each time.
        for (int i = 0; i < fields.length; i++) {
            click(form, R.id.tv_save_job_seeker_education);
            assertEquals(messages[i], error(form, fields[i]));
            for (int j = i + 1; j < fields.length; j++) {
                // Every later field must have no error, so each save marks only the first empty
                // field.
                assertNull(error(form, fields[j]));
            }
            // Filling this field moves the first empty field one step on for the next save.
            type(form, fields[i], "x");
        }
        // Runs pending main-looper work, so a started request or navigation would show before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(form).getNextStartedActivity());
        // After six refused saves the backend still holds no record.
        assertEquals(0, api("/education", token).getJSONArray("data").length());
    }

    @Test
    public void saveAfterARefusedDeleteStillUpdatesTheEntry() throws Exception {
        String token = registerAndLogIn();
        addThroughBackend(token);
        JobSeekerAddEditEducationActivity form = editRow(openList());
        // After refusedDelete, the save below must still act as an update: the toast says updated
        // and the held record shows the new faculty.
        refusedDelete(form, R.id.btn_delete_job_seeker_education, token);

        type(form, R.id.et_faculty_job_seeker_education, "Structural Engineering");
        click(form, R.id.tv_save_job_seeker_education);
        waitForToast("Education updated successfully.");
        JSONArray held = api("/education", token).getJSONArray("data");
        assertEquals("Structural Engineering", held.getJSONObject(0).getString("faculty"));
    }

    @Test
    public void aRowLeftFromAnOfflinePullOpensNothing() throws Exception {
        // The token is needed only to seed the record, so it is not kept.
        addThroughBackend(registerAndLogIn());
        JobSeekerEducationActivity list = openList();
        // The row view is taken before the offline pull, and its edit button is the view tapped
        // afterwards.
        View row = row(rows(list), R.id.tv_job_seeker_education_institute_name, "Pulchowk Campus");
        pullOfflineThenTap(list, R.id.swipe_refresh_layout_education, row.findViewById(R.id.tv_edit_job_seeker_education));
    }
}
