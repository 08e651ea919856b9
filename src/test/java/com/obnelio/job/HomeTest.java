/*
 * Checks the home screen against the backend's own data: each section's rows are compared with
 * what api returns for the same path, and tapping a slider ad or a job row must start the matching
 * intent. openHome sets the fields the tests share and must run first; the timer test builds its
 * own screen so it can watch the thread it starts.
 */
package com.obnelio.job;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.obnelio.job.activity.MainActivity;
import com.obnelio.jobs.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its five sections, filled from the backend, and its job rows. */
public class HomeTest extends AppTest {

    /**
     * Set by openHome; JUnit makes a new instance for each test, so these never carry over between
     * tests.
     */
    private MainActivity home;
    private RecyclerView latest, premium, countries;
    private ViewPager slider;

    /** Starts the home screen and waits until all five sections are filled. */
    private void openHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        latest = home.findViewById(R.id.main_rv_jobs);
        premium = home.findViewById(R.id.main_rv_premium_jobs);
        countries = home.findViewById(R.id.rv_main_countries);
        slider = home.findViewById(R.id.viewPager_auto_slider);
        // Each adapter is set once its list answers, and a non-empty footer email marks the
        // contact reply as bound.
        waitUntil(() -> latest.getAdapter() != null && premium.getAdapter() != null && countries.getAdapter() != null
                && slider.getAdapter() != null && text(home, R.id.footer_email).length() > 0);
    }

    @Test
    public void homeShowsTheSliderCountriesLatestAndPremiumJobsAndTheFooter() throws Exception {
        openHome();
        JSONArray ads = data("/sliderads");
        assertEquals(ads.length(), slider.getAdapter().getCount());
        // Tapping the ad on show opens its link.
        int shown = slider.getCurrentItem();
        // ViewPager places page n at left n × width, e.g. page 2 of a 1080-pixel pager at 2160, so
        // this finds the child showing the current page among those kept.
        for (int i = 0; i < slider.getChildCount(); i++) {
            if (slider.getChildAt(i).getLeft() == shown * slider.getWidth()) {
                slider.getChildAt(i).performClick();
            }
        }
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals(ads.getJSONObject(shown).getString("ad_link"), ad.getDataString());

        List<String> expected = new ArrayList<>();
        JSONArray countryData = data("/countries");
        for (int i = 0; i < countryData.length(); i++) {
            JSONObject country = countryData.getJSONObject(i);
            expected.add(country.getString("name") + " " + country.getJSONArray("jobs").length());
        }
        // Each country row reads as its name, a space and its number of jobs, in the order the
        // backend lists them.
        assertEquals(expected, rows(countries, R.id.tv_main_country_name, R.id.tv_main_country_jobs_number));

        // Each job strip shows the first five jobs of its list, newest first.
        assertEquals(titles(data("/latest-jobs"), 5), rows(latest, R.id.tv_job_title));
        assertEquals(titles(data("/premium-jobs"), 5), rows(premium, R.id.tv_premium_jobs_title));

        JSONObject contact = api("/contact", null).getJSONObject("data");
        assertEquals(contact.getString("address"), text(home, R.id.footer_location));
        assertEquals(contact.getString("phone_number"), text(home, R.id.footer_phone_number));
        assertEquals(contact.getString("email"), text(home, R.id.footer_email));
    }

    @Test
    public void tappedLatestAndPremiumRowsOpenTheDetailWithTheJobsExtras() throws Exception {
        openHome();
        JSONArray latestJobs = data("/latest-jobs");
        JSONArray premiumJobs = data("/premium-jobs");
        // At least two jobs in each list are needed for the second-row taps below.
        assertTrue(latestJobs.length() > 1 && premiumJobs.length() > 1);
        // Second rows, so a row opens its own job and not the first one.
        latest.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertOpensDetailOf(detail, latestJobs.getJSONObject(1));
        // Logged out, no job counts as applied.
        assertFalse(detail.getBooleanExtra("is_already_applied", true));
        premium.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertOpensDetailOf(shadowOf(home).getNextStartedActivity(), premiumJobs.getJSONObject(1));
    }

    @Test
    public void theSlidersTimerEndsWithTheScreen() {
        // Threads are listed before the screen is built, so only new ones named like
        // java.util.Timer's default "Timer-" threads are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager slider = controller.get().findViewById(R.id.viewPager_auto_slider);
        waitUntil(() -> slider.getAdapter() != null);
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        // The slider starts exactly one timer.
        assertEquals(1, timers.size());
        // The user leaves and comes back: onRestart swaps the screen for a fresh one.
        controller.pause().stop().restart();
        // onRestart finishes the screen instead of showing it again.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // destroy must stop the timer; its thread ending shows it was cancelled.
        waitUntil(() -> !timers.get(0).isAlive());
    }

    private static JSONArray data(String path) throws Exception {
        // Every list path is read from the reply's "data" array.
        return api(path, null).getJSONArray("data");
    }

    /**
     * Takes titles in list order until max or the list's end, so three jobs with max 5 give three
     * titles.
     */
    private static List<String> titles(JSONArray jobs, int max) throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < jobs.length() && i < max; i++) {
            titles.add(jobs.getJSONObject(i).getString("title"));
        }
        return titles;
    }

}
