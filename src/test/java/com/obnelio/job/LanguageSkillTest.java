/*
 * Runs one create-then-edit walk for both the skills and the language screens, each described by a
 * Screen of view ids, API path, JSON key and messages. createThenEdit registers a fresh account,
 * checks that an empty save is refused and nothing is stored, creates a first text, reopens to
 * edit it, and checks the server still holds a single entry with the same id and the profile
 * detail shows the new text. open waits for the entry to load, and save waits for the toast and
 * then for the profile screen the save starts.
 */
package com.obnelio.job;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.obnelio.job.activity.jobSeeker.JobSeekerLanguageActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileDetailActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerSkillActivity;
import com.obnelio.jobs.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Language and skills: one entry each, created when there is none, changed through Edit after that. */
public class LanguageSkillTest extends JobSeekerScreens {

    /** The ids of one of the two one-entry screens. */
    private static final class Screen {
        /**
         * The activity class, checked against the started intent by next() and built from it.
         */
        final Class<? extends Activity> type;
        /**
         * row is the profile entry that opens the screen, detail the profile detail text view
         * showing the saved value.
         */
        final int row, field, save, edit, detail;
        /**
         * path and key read the stored entry back; what prefixes the toasts, giving for example
         * "Skills saved successfully.".
         */
        final String path, key, emptyMessage, what;

        Screen(Class<? extends Activity> type, int row, int field, int save, int edit, int detail,
               String path, String key, String emptyMessage, String what) {
            this.type = type;
            this.row = row;
            this.field = field;
            this.save = save;
            this.edit = edit;
            this.detail = detail;
            this.path = path;
            this.key = key;
            this.emptyMessage = emptyMessage;
            this.what = what;
        }
    }

    private static final Screen SKILLS = new Screen(JobSeekerSkillActivity.class, R.id.rl_profile_job_seeker_skill,
            R.id.et_skill_job_seeker, R.id.tv_save_job_seeker_skill, R.id.tv_edit_job_seeker_skill,
            R.id.tv_job_seeker_profile_detail_skills, "/skills", "skill", "Please Enter Skills", "Skills");

    private static final Screen LANGUAGE = new Screen(JobSeekerLanguageActivity.class,
            R.id.rl_profile_job_seeker_language, R.id.et_language_job_seeker, R.id.tv_save_job_seeker_language,
            R.id.tv_edit_job_seeker_language, R.id.tv_job_seeker_profile_detail_language, "/language", "language",
            "Please Enter Language", "Language");

    /** Opens the screen from the given profile and waits for its entry to load (Save or Edit shown). */
    private static Activity open(JobSeekerProfileActivity profile, Screen s) {
        click(profile, s.row);
        Activity screen = next(profile, s.type);
        // Save is visible when there is no entry and Edit when one exists, so either one visible
        // means the load has answered.
        waitUntil(() -> screen.findViewById(s.save).getVisibility() == View.VISIBLE
                || screen.findViewById(s.edit).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Saves the text and returns the profile screen the save leads to. */
    private static JobSeekerProfileActivity save(Activity screen, Screen s, String value, String message) {
        type(screen, s.field, value);
        click(screen, s.save);
        waitForToast(message);
        return waitNext(screen, JobSeekerProfileActivity.class);
    }

    /**
     * Profile, the screen with no entry: an empty field is refused, a text is created; then Edit on the
     * reopened screen changes that same entry, and the profile detail shows it.
     */
    private static void createThenEdit(Screen s, String first, String second) throws Exception {
        String token = registerAndLogIn();
        Activity screen = open(openProfile(), s);
        // The new account has no entry yet, so Edit stays hidden.
        assertEquals(View.GONE, screen.findViewById(s.edit).getVisibility());

        click(screen, s.save);
        assertEquals(s.emptyMessage, error(screen, s.field));
        // Idling the looper first ensures a refused save that started a screen would have been
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Null data means the server stored nothing.
        assertTrue(api(s.path, token).isNull("data"));

        JobSeekerProfileActivity profile = save(screen, s, first, s.what + " saved successfully.");
        JSONObject created = api(s.path, token).getJSONObject("data");
        assertEquals(first, created.getString(s.key));

        Activity again = open(profile, s);
        assertEquals(first, text(again, s.field));
        assertEquals(View.GONE, again.findViewById(s.save).getVisibility());
        // The loaded entry is read-only until Edit makes the field focusable again.
        assertFalse(again.findViewById(s.field).isFocusable());
        click(again, s.edit);
        assertTrue(again.findViewById(s.field).isFocusable());
        profile = save(again, s, second, s.what + " updated successfully.");

        JSONObject updated = api(s.path, token).getJSONObject("data");
        // An unchanged id proves Edit updated the existing entry instead of adding a second one.
        assertEquals(created.getInt("id"), updated.getInt("id"));
        assertEquals(second, updated.getString(s.key));
        click(profile, R.id.rl_profile_job_seeker_full_profile_detail);
        JobSeekerProfileDetailActivity detail = next(profile, JobSeekerProfileDetailActivity.class);
        // The detail fills from a server answer, so its text is polled until it shows the edited
        // value.
        waitUntil(() -> text(detail, s.detail).equals(second));
    }

    @Test
    public void skillsAreCreatedThenEditedAsOneEntry() throws Exception {
        createThenEdit(SKILLS, "Java, SQL", "Java, SQL, Android");
    }

    @Test
    public void languageIsCreatedThenEditedAsOneEntry() throws Exception {
        createThenEdit(LANGUAGE, "Nepali, English", "Nepali, English, Hindi");
    }
}
