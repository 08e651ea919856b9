/*
 * Drives the employer screens under Robolectric against the backend reached through AppTest's api
 * and logIn helpers: registration, login, the profile and its detail view, signing out, and
 * editing basic info with a new logo. Shared helpers build each next screen from the intent the
 * previous one started, type into fields and read back their errors, so every test walks the path
 * a user would. pickPicture plays both sides of the picture sheet, granting permissions, answering
 * the camera or gallery request and writing the cropped image, and it must finish before the form
 * is saved. The basic-info tests register a company of their own, so their edits land on an
 * account no other test reads.
 */
package com.obnelio.job;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.obnelio.job.activity.LoginActivity;
import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.activity.employer.EmployerBasicInfoActivity;
import com.obnelio.job.activity.employer.EmployerProfileActivity;
import com.obnelio.job.activity.employer.EmployerProfileDetailActivity;
import com.obnelio.job.activity.employer.EmployerRegistration;
import com.obnelio.job.fragment.CustomBottomSheetDialogFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Base64;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EmployerTest extends AppTest {

    /** A 1x1 PNG, the picture a crop would leave in the file the sheet hands back. */
    static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Registers a company of its own through the backend and logs in with it as the app does. */
    static String registerCompanyAndLogIn(String name) throws Exception {
        // The nanosecond clock makes the address new on each call, so the register call does not
        // fail with a taken email when the tests run again against the same data.
        String email = "co" + System.nanoTime() + "@mail.example";
        JSONObject reply = api("/company-register", null, "name", name, "email", email,
                "password", "secret123", "password_confirmation", "secret123", "phone", "9800000001");
        // The whole reply is the failure message, so a refused registration shows the server's
        // reason.
        assertFalse(reply.toString(), reply.getBoolean("error"));
        // The same 503 appears as the login id that the registration test expects SessionManager
        // to hold after signing in.
        return logIn("/company-login", email, 503);
    }

    /** Builds the activity the screen started last, as the user's navigation would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken once; a later call sees the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class first turns a wrong navigation into a readable failure before the
        // unchecked cast below.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate and resume and makes the view visible; building
        // from the started intent keeps its extras for the new screen.
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Replaces the field's whole text, so calling it again with a new value does not append to the
     * old one.
     */
    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Returns null when the field has no error set, which lets tests assert that validation never
     * reached a later field.
     */
    static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * The picture button's bottom sheet (permissions granted), then camera or gallery: the answer to
     * the sheet's request is given here, and the picture the crop would write is put in the file the
     * sheet hands back.
     */
    static void pickPicture(AppCompatActivity screen, int button, boolean camera) throws Exception {
        // Granted before the click so the sheet's permission checks pass without a request left
        // for the test to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The sheet makes DCIM/camera itself when it is missing.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera");
        // The folder's files go first because File.delete removes only an empty directory;
        // clearing it lets the parent check below prove the sheet made the folder again.
        File[] old = folder.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        folder.delete();
        click(screen, button);
        // The sheet is shown through a fragment transaction, so it is looked up by its tag only
        // after waitUntil has seen it.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(CustomBottomSheetDialogFragment.TAG) != null);
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag(CustomBottomSheetDialogFragment.TAG);
        Intent request;
        // Camera answers RESULT_OK with no data, as a capture that wrote into the file it was
        // handed; gallery answers with a content URI naming the picked image.
        if (camera) {
            // A camera app that takes the capture intent.
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A ResolveInfo carrying an activity makes the package manager report an app for
            // ACTION_IMAGE_CAPTURE, matched on the capture intent's action.
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example.camera";
            info.activityInfo.name = "com.example.camera.Capture";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, info);
            // One external storage, as on a device (Robolectric gives the public folders another
            // root), and FileProvider's roots read again: it keeps the first test's folders.
            ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
            // The field is private and static, so setAccessible is needed and get(null) reads it
            // without an instance.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            sheet.getView().findViewById(R.id.ll_camera).performClick();
            // receiveResult below is given this same intent, which routes the answer to the
            // screen's onActivityResult with the request code it was started with.
            request = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
        } else {
            sheet.getView().findViewById(R.id.ll_gallery).performClick();
            request = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, request.getAction());
            // Whatever the gallery returns, the crop must still write into the sheet's own file,
            // which the parent check below confirms.
            shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        }
        // Then the crop screen opens on the file the sheet made and handed to the screen.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        // EXTRA_OUTPUT_URI is where UCrop would save the cropped image; its path is the file the
        // screen later uploads.
        File picture = new File(((Uri) crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath());
        // The output must sit in the recreated DCIM/camera folder and already exist, made by the
        // sheet before the crop opens.
        assertEquals(folder, picture.getParentFile());
        assertTrue(picture.exists());
        // The crop screen never runs here, so writing PICTURE into the file does its part; the
        // logo test later compares downloaded bytes with it.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(PICTURE);
        }
        // Waiting for the sheet to close keeps its dismissal from overlapping the caller's next
        // clicks on the form.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(CustomBottomSheetDialogFragment.TAG) == null);
    }

    /**
     * Reads a URL fully into memory; read returns -1 at end of stream, which ends the loop, and
     * the 4096-byte buffer only bounds each chunk.
     */
    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    /**
     * Waits until the company name is non-empty, the sign that the profile reply has arrived and
     * been bound to the screen.
     */
    private static EmployerProfileActivity openProfile() {
        EmployerProfileActivity profile = Robolectric.buildActivity(EmployerProfileActivity.class).setup().get();
        waitUntil(() -> text(profile, R.id.tv_profile_employer_company_name).length() > 0);
        return profile;
    }

    /**
     * Employer tab, then the register link on the employer login form; next fails unless that
     * click started EmployerRegistration.
     */
    private static EmployerRegistration openRegistration() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_employer);
        click(login, R.id.btn_register_employer_login_form);
        return next(login, EmployerRegistration.class);
    }

    /**
     * Fills the five fields in form order and then submits, so one call sets every value and runs
     * validation; passing "" leaves a field empty.
     */
    private static void register(EmployerRegistration form, String name, String email, String phone,
                                 String password, String confirm) {
        type(form, R.id.employer_register_company_name, name);
        type(form, R.id.employer_register_email, email);
        type(form, R.id.employer_register_contact_number, phone);
        type(form, R.id.employer_register_password, password);
        type(form, R.id.employer_register_confirm_password, confirm);
        click(form, R.id.btn_register_employer_register_form);
    }

    /**
     * A unique name and email per run let the profile check prove the screen shows this account
     * and not one from an earlier run.
     */
    @Test
    public void employerRegistersThenLogsInAndTheProfileOpens() {
        String name = "Everest Traders " + System.nanoTime();
        String email = "everest" + System.nanoTime() + "@mail.example";
        EmployerRegistration form = openRegistration();
        register(form, name, email, "9801112223", "secret123", "secret123");
        waitForToast("User Registered Successfully");

        LoginActivity login = next(form, LoginActivity.class);
        click(login, R.id.btn_employer);
        type(login, R.id.et_username_employer_login_form, email);
        type(login, R.id.et_password_employer_login_form, "secret123");
        click(login, R.id.btn_sign_in_employer_login_form);
        // peekNextStartedActivity leaves the intent queued, so next() below can still take it once
        // login has finished.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Read only after the login screen has started the next one, by which time the login reply
        // has been stored in the session.
        assertEquals(503, new SessionManager(RuntimeEnvironment.getApplication()).getLoginId());

        EmployerProfileActivity profile = next(login, EmployerProfileActivity.class);
        waitUntil(() -> text(profile, R.id.tv_profile_employer_company_name).length() > 0);
        assertEquals(name, text(profile, R.id.tv_profile_employer_company_name));
        assertEquals(email, text(profile, R.id.tv_profile_employer_email));
    }

    /**
     * The email belongs to the account logInEmployer signs into elsewhere, so the server refuses
     * it and the form shows the server's message.
     */
    @Test
    public void aTakenEmailIsRefusedWithItsMessage() {
        EmployerRegistration form = openRegistration();
        register(form, "Another Himalayan", "employer@jobportal.example", "9801112223", "secret123", "secret123");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The email has already been taken", ShadowToast.getTextOfLatestToast());
        // No started screen proves the form did not move on to login after the refusal.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void registrationStopsAtTheFirstBadFieldInFormOrder() {
        EmployerRegistration form = openRegistration();
        // Each row holds the five typed values, the field that should show the error and its text;
        // every row fixes the field the row before failed, so walking the table checks the order
        // one field at a time. For example "980111222" has nine digits, one short of the ten the
        // phone rule needs, and "12345" is one short of six for the password.
        Object[][] steps = {
                {new String[] {" ", "", "", "", ""}, R.id.employer_register_company_name, "Please enter Company name"},
                {new String[] {"Co", "", "", "", ""}, R.id.employer_register_email, "Please enter Email address"},
                {new String[] {"Co", "co@", "", "", ""}, R.id.employer_register_email, "Please enter valid email address"},
                {new String[] {"Co", "co@mail.example", "", "", ""}, R.id.employer_register_contact_number,
                        "Please enter Contact Number"},
                {new String[] {"Co", "co@mail.example", "980111222", "", ""}, R.id.employer_register_contact_number,
                        "The Contact Number must be at least 10 characters"},
                {new String[] {"Co", "co@mail.example", "9801112223", "", ""}, R.id.employer_register_password,
                        "Please enter password"},
                {new String[] {"Co", "co@mail.example", "9801112223", "12345", ""}, R.id.employer_register_password,
                        "The password must be at least 6 characters"},
                {new String[] {"Co", "co@mail.example", "9801112223", "123456", ""},
                        R.id.employer_register_confirm_password, "Please enter Confirmation Password"},
                {new String[] {"Co", "co@mail.example", "9801112223", "123456", "1234567"},
                        R.id.employer_register_confirm_password, "The password and confirmation password do not match"},
        };
        // The same form is reused, so each call overwrites all fields; errors left on earlier
        // fields are not checked.
        for (Object[] step : steps) {
            String[] v = (String[]) step[0];
            register(form, v[0], v[1], v[2], v[3], v[4]);
            assertEquals(step[2], error(form, (Integer) step[1]));
            // Focus moves to the failing field as well, so the user lands on it.
            assertTrue(form.findViewById((Integer) step[1]).hasFocus());
        }
        // Nothing was sent: no progress dialog ever showed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Sign out opens a confirmation dialog; its confirm button clears the session, shows the toast
     * and starts home with FLAG_ACTIVITY_CLEAR_TOP so the screens above home are dropped.
     */
    @Test
    public void profileShowsTheCompanyAndSignsOut() throws Exception {
        logInEmployer();
        EmployerProfileActivity profile = openProfile();
        assertEquals("Himalayan Tech Pvt. Ltd.", text(profile, R.id.tv_profile_employer_company_name));
        assertEquals("employer@jobportal.example", text(profile, R.id.tv_profile_employer_email));

        click(profile, R.id.tv_employer_profile_sign_out);
        // The latest dialog is the confirmation the click just opened; its button is found in the
        // dialog's own view tree, not the activity's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_sign_out_alert_dialog).performClick();
        assertEquals("User Signed Out Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        Intent home = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void leavingTheProfileBeforeItHasLoadedIsQuiet() throws Exception {
        logInEmployer();
        // Back comes before the looper has run, so the profile has not come yet.
        ActivityController<EmployerProfileActivity> screen = Robolectric.buildActivity(EmployerProfileActivity.class)
                .create().start().postCreate(null).resume();
        // Back is pressed before visible() and before the looper has run, so the profile reply can
        // only arrive after the screen is destroyed.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // No assertion follows: the test passes if no exception surfaces while waitUntil spins for
        // 1.5 seconds after the destroy.
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * The screen is compared with what the backend holds for this token, so the check does not
     * depend on fixed account data.
     */
    @Test
    public void profileDetailShowsEveryField() throws Exception {
        String token = logInEmployer();
        EmployerProfileActivity profile = openProfile();
        click(profile, R.id.rl_profile_employer_full_profile_detail);
        EmployerProfileDetailActivity detail = next(profile, EmployerProfileDetailActivity.class);

        JSONObject held = api("/company/company-profile", token).getJSONObject("data");
        assertEquals(held.getString("name"), text(detail, R.id.tv_employer_profile_detail_company_name));
        assertEquals(held.getString("name"), text(detail, R.id.tv_employer_profile_detail_company_name_app_bar));
        assertEquals(held.getString("email"), text(detail, R.id.tv_employer_profile_detail_company_email));
        assertEquals(held.getString("phone"), text(detail, R.id.tv_employer_profile_detail_company_phone_no));
        assertEquals(held.getString("location"), text(detail, R.id.tv_employer_profile_detail_content_company_location));
        assertEquals(held.getString("about"), text(detail, R.id.tv_employer_profile_detail_company_desc));
        assertEquals(held.getString("company_type"), text(detail, R.id.tv_employer_profile_detail_organisation_type));
        assertEquals(held.getString("website"), text(detail, R.id.tv_employer_profile_detail_website));
        assertEquals(held.getString("registration_no"), text(detail, R.id.tv_employer_profile_detail_company_reg_no));
        // The post count is the size of the jobs array as a decimal string; three jobs show "3".
        assertEquals(String.valueOf(held.getJSONArray("jobs").length()),
                text(detail, R.id.tv_employer_profile_detail_no_of_posts));
    }

    /**
     * Same pattern as register: all seven fields in form order, then Save, so one call sets every
     * value and runs the checks.
     */
    private static void fillBasicInfo(EmployerBasicInfoActivity form, String name, String phone, String location,
                                      String type, String about, String website, String regNo) {
        type(form, R.id.et_company_name_employer_basic_info, name);
        type(form, R.id.et_phone_no_employer_basic_info, phone);
        type(form, R.id.et_location_employer_basic_info, location);
        type(form, R.id.et_company_type_employer_basic_info, type);
        type(form, R.id.et_about_company_employer_basic_info, about);
        type(form, R.id.et_website_employer_basic_info, website);
        type(form, R.id.et_comp_reg_no_employer_basic_info, regNo);
        click(form, R.id.tv_save_employer_basic_info);
    }

    /** The profile's Basic Info row, then Edit. */
    private static EmployerBasicInfoActivity openBasicInfo() {
        EmployerProfileActivity profile = openProfile();
        click(profile, R.id.rl_profile_employer_basic_info);
        EmployerBasicInfoActivity form = next(profile, EmployerBasicInfoActivity.class);
        // The picture button stays hidden and Save absent until Edit is tapped, so pickPicture and
        // fillBasicInfo only work on the form this returns.
        assertEquals(View.GONE, form.findViewById(R.id.btn_employer_update_profile_pic).getVisibility());
        click(form, R.id.tv_edit_employer_basic_info);
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_save_employer_basic_info).getVisibility());
        return form;
    }

    @Test
    public void basicInfoIsSavedWithANewLogo() throws Exception {
        // A fresh company keeps this edit off the shared account, and its old logo is kept to
        // prove the upload replaced it.
        String token = registerCompanyAndLogIn("Annapurna Foods");
        String oldLogo = api("/company/company-profile", token).getJSONObject("data").getString("profile_pic");
        EmployerBasicInfoActivity form = openBasicInfo();
        // The form opens already filled with the registered name.
        assertEquals("Annapurna Foods", text(form, R.id.et_company_name_employer_basic_info));

        // The gallery path; the picture is picked before Save so that this save carries the new
        // logo.
        pickPicture(form, R.id.btn_employer_update_profile_pic, false);
        fillBasicInfo(form, "Annapurna Foods Ltd.", "9812345678", "Pokhara", "Food Processing",
                "We make noodles and snacks.", "https://annapurnafoods.example", "556677/078/079");
        waitForToast("Profile updated successfully.");

        JSONObject held = api("/company/company-profile", token).getJSONObject("data");
        assertEquals("Annapurna Foods Ltd.", held.getString("name"));
        assertEquals("Pokhara", held.getString("location"));
        assertEquals("https://annapurnafoods.example", held.getString("website"));
        // The profile screen opens again and shows the uploaded logo.
        EmployerProfileActivity profile = next(form, EmployerProfileActivity.class);
        // The reopened profile is waited on for the new name, not just any text, so the checks
        // below see the saved data.
        waitUntil(() -> text(profile, R.id.tv_profile_employer_company_name).equals("Annapurna Foods Ltd."));
        // The session's logo URL must differ from the old one, match the server's and download to
        // the exact bytes pickPicture wrote, which ties the stored logo to this upload.
        String logo = new SessionManager(RuntimeEnvironment.getApplication()).getProfilePicUrl();
        assertNotEquals(oldLogo, logo);
        assertEquals(held.getString("profile_pic"), logo);
        assertArrayEquals(PICTURE, download(logo));
    }

    @Test
    public void basicInfoStopsAtTheFirstBadFieldThenShowsTheServersFieldError() throws Exception {
        String token = registerCompanyAndLogIn("Lumbini Crafts");
        EmployerBasicInfoActivity form = openBasicInfo();
        String name = "Lumbini Crafts";
        String phone = "9812345678";
        String about = "Handmade crafts.";
        // Rows work as in the registration table, with seven values each, and each row passes
        // every field before its target. For example "L" is one short of the two characters the
        // location rule needs, and "Art" two short of five for the overview.
        Object[][] steps = {
                {new String[] {"", "", "", "", "", "", ""}, R.id.et_company_name_employer_basic_info,
                        "Please enter Company name"},
                {new String[] {name, "", "", "", "", "", ""}, R.id.et_phone_no_employer_basic_info,
                        "Please enter Phone Number"},
                {new String[] {name, "981234567", "", "", "", "", ""}, R.id.et_phone_no_employer_basic_info,
                        "The Phone number must be at least 10 characters"},
                {new String[] {name, phone, "", "", "", "", ""}, R.id.et_location_employer_basic_info,
                        "Please enter Company Location"},
                {new String[] {name, phone, "L", "", "", "", ""}, R.id.et_location_employer_basic_info,
                        "The Location must be at least 2 characters."},
                {new String[] {name, phone, "Lumbini", "", "", "", ""}, R.id.et_company_type_employer_basic_info,
                        "Please Enter Category Type"},
                {new String[] {name, phone, "Lumbini", "C", "", "", ""}, R.id.et_company_type_employer_basic_info,
                        "The Company Type must be at least 2 characters."},
                {new String[] {name, phone, "Lumbini", "Crafts", "", "", ""}, R.id.et_about_company_employer_basic_info,
                        "Please enter Overview of Company"},
                {new String[] {name, phone, "Lumbini", "Crafts", "Art", "", ""}, R.id.et_about_company_employer_basic_info,
                        "The Text must be at least 5 characters."},
                {new String[] {name, phone, "Lumbini", "Crafts", about, "", ""}, R.id.et_website_employer_basic_info,
                        "Please enter Website"},
                {new String[] {name, phone, "Lumbini", "Crafts", about, "lumbini crafts", ""},
                        R.id.et_website_employer_basic_info, "Please enter valid Website URL"},
                {new String[] {name, phone, "Lumbini", "Crafts", about, "https://lumbini.example", ""},
                        R.id.et_comp_reg_no_employer_basic_info, "Please enter CitizenShip or Passport Number"},
        };
        // The same form is reused, so every call rewrites all seven fields before saving.
        for (Object[] step : steps) {
            String[] v = (String[]) step[0];
            fillBasicInfo(form, v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
            assertEquals(step[2], error(form, (Integer) step[1]));
            assertTrue(form.findViewById((Integer) step[1]).hasFocus());
        }
        // Nothing was sent: no progress dialog ever showed.
        assertNull(ShadowDialog.getLatestDialog());

        // An address the screen takes for a website and the server does not: the save fails and the
        // server's text for that field is shown.
        fillBasicInfo(form, name, phone, "Lumbini", "Crafts", about, "http://192.168.1.10", "8899/077");
        // The form's own checks pass, so the request goes out; the toast carries the server's text
        // for the website field.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The website format is invalid.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // The fresh company had no location, so an empty location on the server shows the refused
        // save changed nothing.
        assertEquals("", api("/company/company-profile", token).getJSONObject("data").getString("location"));
    }
}
