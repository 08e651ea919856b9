/*
 * Drives the login screen's Facebook and Google buttons end to end. Each test taps a button and
 * answers the started sign-in through Robolectric's shadow. It then follows the profile screen the
 * app opens, checking the stored session and, through api, the backend's record. The helpers run
 * in that order: tap, receiveResult, profileOpenedFrom, then signOut and assertLoggedOut. The
 * session lives in the app's shared storage and the Facebook token in LoginManager's static state,
 * so each test first logs Facebook out.
 */
package com.obnelio.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.obnelio.job.activity.LoginActivity;
import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileActivity;
import com.obnelio.job.util.SessionManager;
import com.obnelio.jobs.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialLoginTest extends AppTest {

    /**
     * Runs before each test, so every test starts with no current Facebook token, whatever an
     * earlier test left.
     */
    @Before
    public void noFacebookSignIn() {
        // The stand-in keeps the Facebook token in a static field, across tests.
        LoginManager.getInstance().logOut();
    }

    /**
     * Builds a new manager on each call; managers share the app's stored session, so every call
     * reads what the screens last wrote.
     */
    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** Taps the provider's button on the login screen and returns the sign-in it started. */
    private static IntentForResult tap(LoginActivity login, int button) {
        click(login, button);
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The same intent also sits in the plain started-activity queue; popping it here keeps
        // profileOpenedFrom and the failure test from reading the sign-in as the next screen.
        assertEquals(started.intent, shadowOf(login).getNextStartedActivity());
        return started;
    }

    private static Intent googleAccount(String id, String email, String name, String photoUrl) {
        Intent data = new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_EMAIL, email)
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name);
        // Without a photo URL the extra is left out entirely rather than set to null, so the app
        // sees an account with no photo.
        return photoUrl == null ? data : data.putExtra(GoogleSignIn.EXTRA_PHOTO_URL, photoUrl);
    }

    /** Waits for the profile screen the sign-in opens and shows it. */
    private static JobSeekerProfileActivity profileOpenedFrom(LoginActivity login) {
        // The profile screen is started only after the sign-in's request to the backend answers,
        // so this polls instead of checking once.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(JobSeekerProfileActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(JobSeekerProfileActivity.class, next).setup().get();
    }

    /** Profile's sign-out, confirmed in its dialog; returns the home screen it opens. */
    private static MainActivity signOut(JobSeekerProfileActivity profile) {
        click(profile, R.id.tv_job_seeker_profile_sign_out);
        // Taken right after the tap, so it is the confirmation dialog the sign-out button opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_sign_out_alert_dialog).performClick();
        waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent home = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("User Signed Out Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        return Robolectric.buildActivity(MainActivity.class, home).setup().get();
    }

    /** What the session is cleared to, and the home screen's toolbar then offers Sign In. */
    private static void assertLoggedOut(MainActivity home) {
        // These are the same empty values a never-used session reads as: not logged in, login id
        // 0, empty token.
        assertFalse(session().isLoggedIn());
        assertEquals(0, session().getLoginId());
        assertEquals("", session().getObnelioUserToken());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_sign_in_toolbar).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.profile_image_in_toolbar).getVisibility());
    }

    private static JSONObject profileOf(String token) throws Exception {
        return api("/jobseeker/jobseeker-profile", token).getJSONObject("data");
    }

    @Test
    public void facebookSignsANewJobSeekerInAndOut() throws Exception {
        // nanoTime makes the Facebook user id new on each run, so the backend creates an account
        // rather than finding one.
        String userId = "fb" + System.nanoTime();
        LoginActivity login = LoginTest.openLogin();
        IntentForResult started = tap(login, R.id.btn_fb_login_login_form);
        assertEquals(FacebookActivity.REQUEST_CODE, started.requestCode);
        // Answers the started sign-in as if Facebook returned this user; the profile later shows
        // this name and the backend holds this email.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra(FacebookActivity.EXTRA_USER_ID, userId)
                .putExtra(FacebookActivity.EXTRA_NAME, "Gita Facebook")
                .putExtra(FacebookActivity.EXTRA_EMAIL, userId + "@mail.example"));

        JobSeekerProfileActivity profile = profileOpenedFrom(login);
        // The Facebook path stores 500 as the login id, while the Google tests expect 501.
        assertEquals(500, session().getLoginId());
        JSONObject created = profileOf(session().getObnelioUserToken());
        // The new account records Facebook as its provider and the email taken from the result's
        // extras.
        assertEquals("Facebook", created.getString("provider"));
        assertEquals(userId + "@mail.example", created.getString("email"));
        waitUntil(() -> text(profile, R.id.tv_profile_job_seeker_full_name).equals("Gita Facebook"));

        MainActivity home = signOut(profile);
        assertLoggedOut(home);
        // Pending main-thread work from the sign-out runs first; only then is the Facebook token
        // expected to be gone.
        ShadowLooper.idleMainLooper();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    /** The backend already holds this Google account (an earlier sign-in): the same job seeker is found. */
    @Test
    public void googleSignsAKnownJobSeekerInAgainAndOut() throws Exception {
        String id = "g" + System.nanoTime();
        String email = id + "@mail.example";
        // Creates the Google account on the backend before the app's sign-in, keeping its token so
        // the two profiles' ids can be compared.
        String first = api("/login-api/facebook/callback", null, "provider", "Google", "provider_id", id,
                "name", "Hari Google", "email", email, "image", "").getJSONObject("data").getString("token");

        LoginActivity login = LoginTest.openLogin();
        IntentForResult started = tap(login, R.id.btn_google_login_login_form);
        // The app starts Google sign-in with request code 101, unlike Facebook's
        // FacebookActivity.REQUEST_CODE.
        assertEquals(101, started.requestCode);
        // The photo URL carries the size part s96-c, which the assertion below expects to be
        // replaced by s400-c.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK,
                googleAccount(id, email, "Hari Google", "https://photos.example/" + id + "/s96-c/photo.jpg"));

        JobSeekerProfileActivity profile = profileOpenedFrom(login);
        assertEquals(501, session().getLoginId());
        JSONObject found = profileOf(session().getObnelioUserToken());
        // Equal ids show that the sign-in found the existing job seeker instead of making a second
        // one.
        assertEquals(profileOf(first).getInt("id"), found.getInt("id"));
        // The app asks for the larger size of the account's photo.
        assertEquals("https://photos.example/" + id + "/s400-c/photo.jpg", found.getString("social_profile_pic"));
        waitUntil(() -> text(profile, R.id.tv_profile_job_seeker_full_name).equals("Hari Google"));

        assertLoggedOut(signOut(profile));
    }

    @Test
    public void aGoogleAccountWithoutAPhotoSignsInToo() throws Exception {
        String id = "g" + System.nanoTime();
        LoginActivity login = LoginTest.openLogin();
        IntentForResult started = tap(login, R.id.btn_google_login_login_form);
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK,
                googleAccount(id, id + "@mail.example", "Indra NoPhoto", null));

        JobSeekerProfileActivity profile = profileOpenedFrom(login);
        assertEquals(501, session().getLoginId());
        // With no photo extra the backend holds an empty picture URL, and the sign-in still
        // completes.
        assertEquals("", profileOf(session().getObnelioUserToken()).getString("social_profile_pic"));
        waitUntil(() -> text(profile, R.id.tv_profile_job_seeker_full_name).equals("Indra NoPhoto"));
    }

    /** A cancelled Google sign-in and a Facebook sign-in that ends without an account. */
    @Test
    public void failedSignInsShowTheirMessageAndStayLoggedOut() {
        LoginActivity login = LoginTest.openLogin();
        IntentForResult google = tap(login, R.id.btn_google_login_login_form);
        // A cancelled result carries no data at all; the app answers it with its Google failure
        // toast.
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_CANCELED, null);
        waitForToast("Failed in Google Sign in");

        IntentForResult facebook = tap(login, R.id.btn_fb_login_login_form);
        // RESULT_OK but an empty intent, with no Facebook user id, so this path fails too, with
        // its own message.
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent());
        waitForToast("Error in Facebook Sign in");

        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(session().isLoggedIn());
        // Either no dialog was ever shown, or the last one is closed again.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The screen turns while the app sends the Google account to the server: the answer is dropped. */
    @Test
    public void aSignInAnsweredAfterTheScreenTurnedIsDropped() {
        String id = "g" + System.nanoTime();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        IntentForResult started = tap(screen.get(), R.id.btn_google_login_login_form);
        shadowOf(screen.get()).receiveResult(started.intent, Activity.RESULT_OK,
                googleAccount(id, id + "@mail.example", "Hari Google", null));
        // Recreating before the request finishes means the answer arrives for the old instance.
        screen.recreate();
        waitForVolley();
        // The new instance starts nothing, so the profile screen is not opened from a dropped
        // answer.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
