/*
 * Drives the job seeker's profile screens under Robolectric and checks both what each screen shows
 * and what a save leaves on the server, which the tests read back through api() with the token
 * from registerAndLogIn. Some tests use the account put in the session by logInJobSeeker; the ones
 * that save register a fresh account so their changes touch no other test. The helpers run in a
 * fixed order: editBasicInfo opens Basic Info from the profile and fills it, openPictureSheet and
 * tapCamera drive the picture sheet, cropOutput finds the file the crop step writes, and save taps
 * Save and waits for the profile to show the new name. Network answers come asynchronously, so
 * each step polls with waitUntil before asserting.
 */
package com.obnelio.job;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.widget.RadioButton;

import com.android.volley.RequestQueue;
import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerBasicInfoActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileDetailActivity;
import com.obnelio.job.constants.URLs;
import com.obnelio.job.fragment.CustomBottomSheetDialogFragment;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.util.SessionManager;
import com.obnelio.jobs.R;
import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits the shared login, navigation and form gestures (type, text, error, row, next, waitNext)
 * from JobSeekerScreens.
 */
public class JobSeekerProfileTest extends JobSeekerScreens {

    /** A 1x1 PNG: what the crop step leaves at the path the picture sheet hands back. */
    private static final byte[] PICTURE = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwTpsJAAICATNWh+JUAAAAAElFTkSuQmCC", 0);

    /**
     * Sign-out goes through a confirmation dialog, and the confirmed tap must close the dialog,
     * clear the session and send the user home.
     */
    @Test
    public void profileShowsTheAccountAndSignOutEndsTheSession() throws Exception {
        logInJobSeeker();
        JobSeekerProfileActivity profile = openProfile();
        assertEquals("Sita Sharma", text(profile, R.id.tv_profile_job_seeker_full_name));
        assertEquals("jobseeker@jobportal.example", text(profile, R.id.tv_profile_job_seeker_email));

        // The tap only opens the dialog, so the sign-out button is reached through the latest
        // dialog Robolectric recorded.
        click(profile, R.id.tv_job_seeker_profile_sign_out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_sign_out_alert_dialog).performClick();

        waitForToast("User Signed Out Successfully");
        assertFalse(dialog.isShowing());
        // A new SessionManager reads the stored session state, so this confirms the logout was
        // persisted and not just shown.
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        Intent home = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The AND isolates FLAG_ACTIVITY_CLEAR_TOP from any other flags on the intent, so screens
        // above MainActivity are cleared.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * The detail screen fills from a server request, and its education and work lists are
     * RecyclerViews whose rows are found by their text, not by position.
     */
    @Test
    public void profileDetailShowsNameEducationWorkSkillAndLanguage() throws Exception {
        logInJobSeeker();
        JobSeekerProfileDetailActivity detail = openFromProfile(
                R.id.rl_profile_job_seeker_full_profile_detail, JobSeekerProfileDetailActivity.class);
        // The fields start empty and fill only when the answer arrives, so the name is awaited
        // before any assertion.
        waitUntil(() -> !text(detail, R.id.tv_job_seeker_profile_detail_name).isEmpty());

        assertEquals("Sita Sharma", text(detail, R.id.tv_job_seeker_profile_detail_name));
        assertEquals("Java, SQL", text(detail, R.id.tv_job_seeker_profile_detail_skills));
        assertEquals("Nepali, English", text(detail, R.id.tv_job_seeker_profile_detail_language));
        assertEquals("9841000000", text(detail, R.id.tv_job_seeker_profile_detail_phone_no));
        // row() polls the list's attached children until one shows the institute name, so the
        // other education fields are read from that same row.
        View education = row(detail.findViewById(R.id.rv_job_Seeker_profile_detail_education),
                R.id.tv_job_seeker_profile_detail_education_institute_name, "Tribhuvan University");
        assertEquals("Bachelor", text(education, R.id.tv_job_seeker_profile_detail_education_education_level));
        assertEquals("Computer Science", text(education, R.id.tv_job_seeker_profile_detail_education_faculty));
        View work = row(detail.findViewById(R.id.rv_job_Seeker_profile_detail_work_exp),
                R.id.tv_job_seeker_profile_detail_work_exp_company_name, "Nepal Softwares");
        assertEquals("Junior Developer", text(work, R.id.tv_job_seeker_profile_detail_work_exp_job_title));
        assertEquals("Information Technology", text(work, R.id.tv_job_seeker_profile_detail_work_exp_job_category));
        assertEquals("Entry Level", text(work, R.id.tv_job_seeker_profile_detail_work_exp_job_position));
        // The duration joins the start and end dates with " to ".
        assertEquals("2019-10-01 to 2021-09-30", text(work, R.id.tv_job_seeker_profile_detail_work_exp_duration));
    }

    /**
     * An answer that arrives after the detail screen is destroyed must leave its views untouched.
     */
    @Test
    public void profileDetailLeftBeforeItsAnswerComesIsLeftAlone() throws Exception {
        logInJobSeeker();
        JobSeekerProfileActivity profile = openProfile();
        // The queue is held so that the detail's answer comes only after the user has left it.
        RequestQueue queue = ReflectionHelpers.getField(MySingleton.getInstance(profile), "mRequestQueue");
        queue.stop();
        click(profile, R.id.rl_profile_job_seeker_full_profile_detail);
        // A controller is kept instead of calling next() so the test can drive the screen through
        // pause, stop and destroy itself.
        ActivityController<JobSeekerProfileDetailActivity> detail = Robolectric.buildActivity(
                JobSeekerProfileDetailActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        detail.get().onBackPressed();
        detail.pause().stop().destroy();
        boolean[] answered = new boolean[1];
        // The listener sees every finished request; the OR keeps the flag set once the detail URL
        // has finished, even if other requests finish after it.
        queue.addRequestFinishedListener(request ->
                answered[0] |= request.getUrl().equals(URLs.GET_JOB_SEEKER_PROFILE_DETAIL_URL));
        queue.start();

        waitUntil(() -> answered[0]);
        // A still-empty name shows that the late answer was not applied to the destroyed screen.
        assertEquals("", text(detail.get(), R.id.tv_job_seeker_profile_detail_name));
    }

    /** Basic Info from the profile, Edit, the form filled in as the user does. */
    private static JobSeekerBasicInfoActivity editBasicInfo() {
        // A freshly registered account shows its registration name, and Save stays hidden until
        // Edit is tapped.
        JobSeekerBasicInfoActivity info = openFromProfile(
                R.id.rl_profile_job_seeker_basic_info, JobSeekerBasicInfoActivity.class);
        assertEquals("Ram Thapa", text(info, R.id.et_full_name_job_seeker_basic_info));
        assertEquals(View.GONE, info.findViewById(R.id.tv_save_job_seeker_basic_info).getVisibility());
        click(info, R.id.tv_edit_job_seeker_basic_info);
        type(info, R.id.et_full_name_job_seeker_basic_info, "Ram Bahadur Thapa");
        type(info, R.id.et_phone_no_job_seeker_basic_info, "9811122233");
        type(info, R.id.et_current_address_job_seeker_basic_info, "Lazimpat, Kathmandu");
        type(info, R.id.et_permanent_address_job_seeker_basic_info, "Pokhara, Kaski");
        type(info, R.id.et_about_yourself_job_seeker_basic_info, "Accountant with five years in audit.");
        type(info, R.id.et_nationality_job_seeker_basic_info, "Nepali");
        type(info, R.id.et_citizen_no_job_seeker_basic_info, "12-34-56");
        // Gender and marital status are left as a new account shows them.
        return info;
    }

    /** Taps the picture button and returns the picture sheet it shows, the permissions being granted. */
    private static CustomBottomSheetDialogFragment openPictureSheet(JobSeekerBasicInfoActivity info) {
        // The three permissions are granted before the tap, so the button can go on to show the
        // sheet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(info, R.id.bt_job_seeker_update_profile_pic);
        // The sheet is added by a fragment transaction and appears only after the main looper
        // runs, so its tag is polled until the fragment exists.
        waitUntil(() -> info.getSupportFragmentManager().findFragmentByTag(CustomBottomSheetDialogFragment.TAG) != null);
        return (CustomBottomSheetDialogFragment) info.getSupportFragmentManager()
                .findFragmentByTag(CustomBottomSheetDialogFragment.TAG);
    }

    /** A camera app on the device, then the picture sheet's camera: returns the capture request. */
    private static Intent tapCamera(JobSeekerBasicInfoActivity info) {
        // Registering this ResolveInfo for ACTION_IMAGE_CAPTURE makes the package manager report a
        // camera app for the capture intent.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.name = "Camera";
        cameraApp.activityInfo.applicationInfo = new ApplicationInfo();
        // The chained assignment gives the activity and its application the same package name.
        cameraApp.activityInfo.applicationInfo.packageName = cameraApp.activityInfo.packageName = "camera.example";
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // Robolectric keeps the public folders apart from the storage root; on a device DCIM is under it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps the roots it read first, an earlier test's folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();

        CustomBottomSheetDialogFragment sheet = openPictureSheet(info);
        sheet.getView().findViewById(R.id.ll_camera).performClick();
        // Robolectric records started intents without running them, so the capture request is read
        // back here and answered later by receiveResult.
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        return camera;
    }

    /** The crop screen the sheet started: its output is the file the sheet handed back for upload. */
    private static File cropOutput(Activity host) {
        // The sheet starts the UCrop activity, which never runs here; its EXTRA_OUTPUT_URI is a
        // file uri whose path is where the cropped picture belongs.
        Intent crop = shadowOf(host).getNextStartedActivity();
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        return new File(output.getPath());
    }

    /** Saves, and returns the profile screen the save leads to, once it shows the saved name. */
    private static JobSeekerProfileActivity save(JobSeekerBasicInfoActivity info) {
        // Save first shows a toast, then starts the profile screen; the name poll waits for that
        // screen's own reload before it is returned.
        click(info, R.id.tv_save_job_seeker_basic_info);
        waitForToast("Profile updated successfully.");
        JobSeekerProfileActivity profile = waitNext(info, JobSeekerProfileActivity.class);
        waitUntil(() -> text(profile, R.id.tv_profile_job_seeker_full_name).equals("Ram Bahadur Thapa"));
        return profile;
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response into memory, which suits the single small picture the tests
            // compare.
            return in.readAllBytes();
        }
    }

    @Test
    public void basicInfoSavesTheNewValuesAndAGalleryPicture() throws Exception {
        // A fresh account keeps this test's saved values separate from the other tests.
        String token = registerAndLogIn();
        JobSeekerBasicInfoActivity info = editBasicInfo();

        CustomBottomSheetDialogFragment sheet = openPictureSheet(info);
        sheet.getView().findViewById(R.id.ll_gallery).performClick();
        // Choosing the gallery starts an ACTION_PICK request, which is answered with the uri of an
        // empty temporary file.
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = File.createTempFile("gallery", ".png");
        picked.deleteOnExit();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File cropped = cropOutput(info);
        // Whatever is written to the crop output is what the upload must carry, and the downloaded
        // picture is compared with these bytes below.
        Files.write(cropped.toPath(), PICTURE);
        // The sheet removes itself once it has handed the path back, so waiting for it to go
        // ensures the form holds the path before Save.
        waitUntil(() -> info.getSupportFragmentManager().findFragmentByTag(CustomBottomSheetDialogFragment.TAG) == null);

        JobSeekerProfileActivity profile = save(info);

        JSONObject held = api("/jobseeker/jobseeker-profile", token).getJSONObject("data");
        assertEquals("Ram Bahadur Thapa", held.getString("name"));
        assertEquals("9811122233", held.getString("phone"));
        assertEquals("Lazimpat, Kathmandu", held.getString("address"));
        assertEquals("Pokhara, Kaski", held.getString("permanent_address"));
        assertEquals("Accountant with five years in audit.", held.getString("description"));
        assertEquals("12-34-56", held.getString("id_no"));
        // editBasicInfo leaves gender and marital status alone, so these are the values a new
        // account's form starts with: male and married.
        assertEquals("male", held.getString("gender"));
        assertEquals("married", held.getString("marital_status"));
        String picture = held.getString("profile_pic");
        // The first argument prints the actual URL when the prefix check fails.
        assertTrue(picture, picture.startsWith(BACKEND.siteRoot() + "/storage/uploads/"));
        assertArrayEquals(PICTURE, download(picture));
        // The session keeps the same picture URL the server returned.
        assertEquals(picture, new SessionManager(profile).getProfilePicUrl());
    }

    @Test
    public void basicInfoKeepsTheChosenButtonsAndShowsThemCheckedOnReopen() throws Exception {
        String token = registerAndLogIn();
        JobSeekerBasicInfoActivity info = editBasicInfo();
        // Female and male, and unmarried and married, are exclusive choices, so each click
        // replaces the default of its group.
        click(info, R.id.rb_female_job_seeker_basic_info);
        click(info, R.id.rb_unmarried_job_seeker_basic_info);
        JobSeekerProfileActivity profile = save(info);

        JSONObject held = api("/jobseeker/jobseeker-profile", token).getJSONObject("data");
        assertEquals("female", held.getString("gender"));
        assertEquals("unmarried", held.getString("marital_status"));
        click(profile, R.id.rl_profile_job_seeker_basic_info);
        // Reopening Basic Info from the profile must show the saved choices checked and the
        // previous default unchecked.
        JobSeekerBasicInfoActivity reopened = next(profile, JobSeekerBasicInfoActivity.class);
        assertTrue(reopened.<RadioButton>findViewById(R.id.rb_female_job_seeker_basic_info).isChecked());
        assertFalse(reopened.<RadioButton>findViewById(R.id.rb_male_job_seeker_basic_info).isChecked());
        assertTrue(reopened.<RadioButton>findViewById(R.id.rb_unmarried_job_seeker_basic_info).isChecked());
    }

    @Test
    public void basicInfoUploadsTheCameraPhoto() throws Exception {
        String token = registerAndLogIn();
        JobSeekerBasicInfoActivity info = editBasicInfo();
        Intent camera = tapCamera(info);
        // EXTRA_OUTPUT holds the uri the screen asks the camera app to write into.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes the photo into the file the provider's uri names.
        assertEquals("/camera_photos/" + photo.getLastPathSegment(), photo.getPath());
        // DCIM/camera under external storage is where that uri's file lies, so writing there does
        // what the camera app would.
        Files.write(new File(Environment.getExternalStorageDirectory(), "DCIM/camera/" + photo.getLastPathSegment())
                .toPath(), PICTURE);
        // The result carries no data, so the screen must locate the photo from the uri it sent,
        // not from the reply.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop output already holds the photo's bytes, so unlike the gallery test nothing is
        // written before saving.
        assertArrayEquals(PICTURE, Files.readAllBytes(cropOutput(info).toPath()));

        save(info);
        String picture = api("/jobseeker/jobseeker-profile", token).getJSONObject("data").getString("profile_pic");
        assertArrayEquals(PICTURE, download(picture));
    }

    /** The system recreates the screen while the camera app is in front: the photo still goes to the crop. */
    @Test
    public void theCameraPhotoReachesTheCropAfterTheScreenIsRecreated() throws Exception {
        logInJobSeeker();
        JobSeekerProfileActivity profile = openProfile();
        click(profile, R.id.rl_profile_job_seeker_basic_info);
        // A controller is kept so recreate() can destroy the activity and build a new one, as the
        // system does while another app is in front.
        ActivityController<JobSeekerBasicInfoActivity> screen = Robolectric.buildActivity(
                JobSeekerBasicInfoActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        click(screen.get(), R.id.tv_edit_job_seeker_basic_info);
        Intent camera = tapCamera(screen.get());
        screen.recreate();
        // The result reaches the new instance, which never sent the capture request itself.
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output takes the photo's file name, which shows the new screen still used the
        // uri sent before recreation.
        assertEquals(photo.getLastPathSegment(), cropOutput(screen.get()).getName());
    }

    @Test
    public void basicInfoChecksTheFieldsInFormOrderAndSendsNothing() throws Exception {
        String token = registerAndLogIn();
        JobSeekerBasicInfoActivity info = editBasicInfo();
        // Phone and About Yourself each appear twice, once left empty and once too short; index i
        // pairs fields, wrong and messages.
        int[] fields = {R.id.et_full_name_job_seeker_basic_info, R.id.et_phone_no_job_seeker_basic_info,
                R.id.et_phone_no_job_seeker_basic_info, R.id.et_current_address_job_seeker_basic_info,
                R.id.et_permanent_address_job_seeker_basic_info, R.id.et_about_yourself_job_seeker_basic_info,
                R.id.et_about_yourself_job_seeker_basic_info, R.id.et_nationality_job_seeker_basic_info,
                R.id.et_citizen_no_job_seeker_basic_info};
        // "981234567" has nine digits, one short of the ten-character minimum; "A" is one
        // character, one short of two.
        String[] wrong = {"", "", "981234567", "", "", "", "A", "", ""};
        String[] messages = {"Please enter Full name", "Please enter Phone Number",
                "The Phone number must be at least 10 characters", "Please enter Current Address",
                "Please enter Permanent Address", "Please enter About Yourself",
                "About Yourself must be at least 2 characters", "Please enter Nationality",
                "Please enter CitizenShip or Passport Number"};
        // Each field is made wrong in turn, the fields after it being wrong too: the first one is reported.
        for (int i = fields.length - 1; i >= 0; i--) {
            // At step i, fields i and later are wrong and earlier ones are valid, so field i must
            // be reported; for i = 2 the phone holds nine digits while the fields after it are
            // empty, and the message is the length rule.
            type(info, fields[i], wrong[i]);
            click(info, R.id.tv_save_job_seeker_basic_info);
            assertEquals(messages[i], error(info, fields[i]));
            // The reported field also takes focus.
            assertTrue(info.findViewById(fields[i]).hasFocus());
        }
        // Running pending main-looper tasks ensures any screen a save would start has been
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(info).getNextStartedActivity());
        // The server still holds the registration name, so no invalid save was sent.
        assertEquals("Ram Thapa", api("/jobseeker/jobseeker-profile", token).getJSONObject("data").getString("name"));
    }
}
