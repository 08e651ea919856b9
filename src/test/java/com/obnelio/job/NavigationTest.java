/*
 * Checks the drawer and the toolbar that the browsing screens share. The drawer test walks two
 * tables from one home screen. Menu items in the first table must start an activity with a given
 * class and "key_activity" extra. Items in the second must show a DialogFragment under its tag.
 * tap opens the drawer, fires the item and runs frames until the drawer has closed. The toolbar
 * test builds a fresh SearchActivity for the logged-out state and again after each login helper.
 */
package com.obnelio.job;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.obnelio.job.activity.BaseActivity;
import com.obnelio.job.activity.CountryActivity;
import com.obnelio.job.activity.JobCategoryActivity;
import com.obnelio.job.activity.JobsActivity;
import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.activity.SearchActivity;
import com.obnelio.job.activity.employer.EmployerProfileActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileActivity;
import com.obnelio.job.fragment.AboutUsFragment;
import com.obnelio.job.fragment.ContactUsFragment;
import com.obnelio.job.fragment.FeedbackFragment;
import com.obnelio.job.fragment.PrivacyPolicyFragment;
import com.obnelio.job.fragment.ServicesFragment;
import com.obnelio.job.fragment.TermsOfUseFragment;
import com.obnelio.jobs.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer and the toolbar every browsing screen shares. */
public class NavigationTest extends AppTest {

    @Test
    public void eachDrawerItemOpensItsScreenOrPageAndClosesTheDrawer() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.main_drawer_layout);
        NavigationView nav = home.findViewById(R.id.main_nav_view);
        // Each row holds a menu id, the activity it must start and the expected "key_activity"
        // extra, where null means no extra. Four items start JobsActivity and differ only in that
        // extra.
        Object[][] screens = {
                {R.id.nv_home, MainActivity.class, null},
                {R.id.nv_latest_jobs, JobsActivity.class, "latest_job"},
                {R.id.nv_premium_jobs, JobsActivity.class, "premium_job"},
                {R.id.nv_feature_jobs, JobsActivity.class, "feature_job"},
                {R.id.nv_country, CountryActivity.class, null},
                {R.id.nv_categories, JobCategoryActivity.class, null},
                {R.id.nv_nepal_jobs, JobsActivity.class, "nepalJobs"}};
        for (Object[] screen : screens) {
            tap(drawer, nav, (Integer) screen[0]);
            // getNextStartedActivity pops the intent, so each pass sees only the launch from its
            // own item. Even Home starts MainActivity again.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), next.getComponent().getClassName());
            // For rows with null, assertEquals checks that the extra is absent.
            assertEquals(screen[2], next.getStringExtra("key_activity"));
        }
        // These items start nothing. They show a page as a DialogFragment on the home screen,
        // which is found through the fragment manager by the row's tag.
        Object[][] pages = {
                {R.id.nv_contact_us, ContactUsFragment.class, ContactUsFragment.TAG},
                {R.id.nv_about_us, AboutUsFragment.class, AboutUsFragment.TAG},
                {R.id.nv_services, ServicesFragment.class, ServicesFragment.TAG},
                {R.id.nv_feedback, FeedbackFragment.class, FeedbackFragment.TAG},
                {R.id.nv_terms_of_use, TermsOfUseFragment.class, TermsOfUseFragment.TAG},
                {R.id.nv_privacy_policy, PrivacyPolicyFragment.class, PrivacyPolicyFragment.TAG}};
        for (Object[] page : pages) {
            tap(drawer, nav, (Integer) page[0]);
            Fragment fragment = home.getSupportFragmentManager().findFragmentByTag((String) page[2]);
            assertEquals(page[1], fragment.getClass());
            // The cast fails the test if a page is not a DialogFragment.
            DialogFragment dialog = (DialogFragment) fragment;
            assertTrue(dialog.getDialog().isShowing());
            // Each page is dismissed before the next item is tapped, so only one dialog shows at a
            // time.
            dialog.dismiss();
        }
    }

    /** Opens the drawer, taps the item, and checks the drawer has closed again. */
    private static void tap(DrawerLayout drawer, NavigationView nav, int item) {
        // Passing false opens the drawer without animation, so it is fully open before the item
        // fires.
        drawer.openDrawer(GravityCompat.START, false);
        // performIdentifierAction runs the item's selection handling as a tap would.
        nav.getMenu().performIdentifierAction(item, 0);
        // The closing slide moves on each drawn frame; nothing draws here, so the frames are run.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll advances the drawer's settling slide by the time just idled.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void toolbarShowsSignInOrTheProfileOfTheAccountAndItsLogoGoesHome() throws Exception {
        // Logged out: the Sign In button (LoginTest taps it), no profile image.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_sign_in_toolbar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.profile_image_in_toolbar).getVisibility());
        // The logo on the toolbar always leads to the home screen.
        click(screen, R.id.iv_obnelio_icon_main_toolbar);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Logged in: the profile image opens the profile of the account's kind.
        logInJobSeeker();
        // Each check builds a new screen after logging in, so the toolbar reflects the session
        // current at creation.
        assertProfileImageOpens(JobSeekerProfileActivity.class);
        logInEmployer();
        // After logInEmployer, the same image must open the employer profile instead, following
        // the latest login's kind.
        assertProfileImageOpens(EmployerProfileActivity.class);
    }

    private static void assertProfileImageOpens(Class<?> profile) {
        BaseActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_sign_in_toolbar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.profile_image_in_toolbar).getVisibility());
        click(screen, R.id.profile_image_in_toolbar);
        assertEquals(profile.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
