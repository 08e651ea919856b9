/*
 * Checks each job list reached from the home screen, its drawer, the countries screen and the
 * categories screen against the backend endpoint that feeds it, comparing row texts in order with
 * the titles or names from the api helper. Navigation is never run for real: fromHome and
 * fromDrawer build a fresh MainActivity, trigger a view or menu item, and return the queued
 * intent, which the caller then builds into the next screen. The waits hold every assertion until
 * the list's adapter is set and its refresh spinner has stopped. A second group goes offline after
 * loading and checks that a pull to refresh stops the spinner and that a tapped row starts
 * nothing.
 */
package com.obnelio.job;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.obnelio.job.activity.CountryActivity;
import com.obnelio.job.activity.JobCategoryActivity;
import com.obnelio.job.activity.JobsActivity;
import com.obnelio.job.activity.MainActivity;
import com.obnelio.jobs.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The job lists (latest, premium, feature, Nepal) and the jobs by country and by category. */
public class JobListsTest extends AppTest {

    @Test
    public void latestJobsFromTheHomeScreensSeeAll() throws Exception {
        JobsActivity list = openList(fromHome(R.id.main_see_all_latest_jobs));
        // The one JobsActivity serves every list; its title tells which list the intent asked for.
        assertEquals("Latest Jobs", text(list, R.id.tv_jobs_activity_main_title));
        // All of them, not the home screen's first five.
        assertEquals(titles(data("/latest-jobs", null)), rows(list));
    }

    @Test
    public void premiumJobsFromTheHomeScreensSeeAll() throws Exception {
        JobsActivity list = openList(fromHome(R.id.main_see_all_premium_jobs));
        assertEquals("Premium Jobs", text(list, R.id.tv_jobs_activity_main_title));
        assertEquals(titles(data("/premium-jobs", null)), rows(list));
    }

    @Test
    public void featureJobsFromTheHomeScreensTile() throws Exception {
        JobsActivity list = openList(fromHome(R.id.main_rl_features));
        assertEquals("Feature Jobs", text(list, R.id.tv_jobs_activity_main_title));
        // There is no feature endpoint: the tile lists the latest jobs.
        assertEquals(titles(data("/latest-jobs", null)), rows(list));
    }

    @Test
    public void nepalJobsFromTheDrawerAndATappedRowOpensTheDetailWithTheJobsExtras() throws Exception {
        // The drawer's item leads to the same JobsActivity as the home screen's buttons.
        JobsActivity list = openList(fromDrawer(R.id.nv_nepal_jobs));
        assertEquals("Nepal", text(list, R.id.tv_jobs_activity_main_title));
        JSONArray jobs = data("/nepal-jobs-list", null);
        assertEquals(titles(jobs), rows(list));
        // At least two jobs are needed so that row 1 exists; tapping the second row rather than
        // the first shows the intent carries that row's own job.
        assertTrue(jobs.length() > 1);
        Intent detail = tapRow(list, 1);
        assertOpensDetailOf(detail, jobs.getJSONObject(1));
        // The default of true would be returned if the extra were missing, so reading false proves
        // the list set it to false for a visitor.
        assertFalse(detail.getBooleanExtra("is_already_applied", true));
    }

    @Test
    public void loggedInListsMarkTheJobsTheSeekerAppliedTo() throws Exception {
        String token = logInJobSeeker();
        // The list is built first and the backend asked afterwards, with the same seeker's token,
        // so both see the same applied marks.
        JobsActivity list = openList(fromDrawer(R.id.nv_latest_jobs));
        JSONArray jobs = data("/latest-jobs", token);
        // Both indexes start at -1, meaning not yet found, and each conditional keeps the first
        // index of its kind; if jobs 0 and 2 have applications and job 1 has none, applied ends as
        // 0 and open as 1.
        int applied = -1, open = -1;
        for (int i = 0; i < jobs.length(); i++) {
            if (jobs.getJSONObject(i).getJSONArray("appliedjob").length() > 0) {
                applied = applied < 0 ? i : applied;
            } else {
                open = open < 0 ? i : open;
            }
        }
        // The logged-in seeker must have applied to some, but not all, of the latest jobs, or
        // there is no pair of rows to compare.
        assertTrue(applied >= 0 && open >= 0);
        // Each default is the opposite of the expected value, so each assertion passes only if the
        // list actually put the extra on the intent.
        assertTrue(tapRow(list, applied).getBooleanExtra("is_already_applied", false));
        assertFalse(tapRow(list, open).getBooleanExtra("is_already_applied", true));
    }

    @Test
    public void jobsByCountryFromTheCountriesScreen() throws Exception {
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class,
                fromHome(R.id.main_rl_country)).setup().get();
        RecyclerView rows = countries.findViewById(R.id.rv_countries);
        waitUntil(() -> rows.getAdapter() != null);
        JSONArray data = data("/countries", null);
        // namesAndCounts turns an item named Nepal with three jobs into "Nepal 3", to be compared
        // with each row's name and count cells.
        assertEquals(namesAndCounts(data), rows(rows, R.id.tv_country_name, R.id.tv_country_jobs_number));
        assertFalse(((SwipeRefreshLayout) countries.findViewById(R.id.swipe_refresh_layout_country)).isRefreshing());

        // Index 2 needs at least three countries from the backend; the tapped row's intent must
        // open a list titled with that country's name and holding its jobs.
        assertJobsOf("/country-job/", data.getJSONObject(2), tapRow(countries, R.id.rv_countries, 2));
    }

    @Test
    public void jobsByCountryFromTheHomeStrip() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView strip = home.findViewById(R.id.rv_main_countries);
        waitUntil(() -> strip.getAdapter() != null);
        // The strip's adapter is awaited first, so that row 1 can be scrolled to and tapped.
        assertJobsOf("/country-job/", data("/countries", null).getJSONObject(1),
                tapRow(home, R.id.rv_main_countries, 1));
    }

    @Test
    public void jobsByCategoryFromTheCategoriesScreen() throws Exception {
        JobCategoryActivity categories = Robolectric.buildActivity(JobCategoryActivity.class,
                fromHome(R.id.main_rl_categories)).setup().get();
        RecyclerView rows = categories.findViewById(R.id.rv_job_categories);
        waitUntil(() -> rows.getAdapter() != null);
        JSONArray data = data("/categories", null);
        assertEquals(namesAndCounts(data), rows(rows, R.id.tv_job_category_name, R.id.tv_category_jobs_number));
        assertFalse(((SwipeRefreshLayout) categories.findViewById(R.id.swipe_refresh_layout_job_category)).isRefreshing());

        assertJobsOf("/category-job/", data.getJSONObject(2), tapRow(categories, R.id.rv_job_categories, 2));
    }

    // A pull to refresh while offline: the spinner stops, and a row still drawn opens nothing.

    @Test
    public void offlinePullOnTheCountriesScreen() {
        // Built with no intent, as the screen opens on its own.
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class).setup().get();
        assertOfflinePull(countries, R.id.rv_countries, R.id.swipe_refresh_layout_country);
    }

    @Test
    public void offlinePullOnTheCategoriesScreen() {
        JobCategoryActivity categories = Robolectric.buildActivity(JobCategoryActivity.class).setup().get();
        assertOfflinePull(categories, R.id.rv_job_categories, R.id.swipe_refresh_layout_job_category);
    }

    @Test
    public void offlinePullOnAJobList() {
        JobsActivity list = openList(fromHome(R.id.main_see_all_latest_jobs));
        assertOfflinePull(list, R.id.rv_jobs_activity_jobs, R.id.swipe_refresh_layout_jobs);
    }

    private static void assertOfflinePull(Activity screen, int listId, int swipeId) {
        RecyclerView list = screen.findViewById(listId);
        SwipeRefreshLayout swipe = screen.findViewById(swipeId);
        // Waits for the first load and its spinner to finish, so the pull below is a fresh refresh
        // made while offline.
        waitUntil(() -> list.getAdapter() != null && !swipe.isRefreshing());
        goOffline();
        pullToRefresh(swipe);
        // After the failed refresh the spinner must be off, and tapping the first row that is
        // still drawn must queue no activity.
        assertFalse(swipe.isRefreshing());
        list.getChildAt(0).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The list a tapped country or category opens: titled with its name, holding its jobs. */
    private static void assertJobsOf(String path, JSONObject item, Intent intent) throws Exception {
        JobsActivity list = openList(intent);
        assertEquals(item.getString("name"), text(list, R.id.tv_jobs_activity_main_title));
        // The expected rows come from the path with the item's id appended, for example
        // /country-job/ followed by the tapped country's id.
        assertEquals(titles(data(path + item.getInt("id"), null)), rows(list));
    }

    /** Starts the home screen, taps the view, and gives the screen it starts. */
    private static Intent fromHome(int id) {
        // Builds and sets up a fresh home screen for each call; the tapped view is expected to
        // start the next screen, whose intent is returned without being started.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, id);
        return shadowOf(home).getNextStartedActivity();
    }

    private static Intent fromDrawer(int item) {
        // The menu item's action is run as if it had been chosen in the drawer, without the drawer
        // being opened.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.main_nav_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Starts the job list and waits until its rows have come and its refresh spinner stopped. */
    private static JobsActivity openList(Intent intent) {
        // Fails early if the tap led anywhere other than a job list.
        assertEquals(JobsActivity.class.getName(), intent.getComponent().getClassName());
        JobsActivity list = Robolectric.buildActivity(JobsActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_jobs_activity_jobs);
        waitUntil(() -> rows.getAdapter() != null);
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout_jobs)).isRefreshing());
        return list;
    }

    private static Intent tapRow(JobsActivity list, int position) {
        return tapRow(list, R.id.rv_jobs_activity_jobs, position);
    }

    /** Scrolls the row into view, taps it, and gives the screen it starts. */
    private static Intent tapRow(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // Scrolling first makes the list bind the row at that position, since
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static JSONArray data(String path, String token) throws Exception {
        return api(path, token).getJSONArray("data");
    }

    private static List<String> titles(JSONArray jobs) throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < jobs.length(); i++) {
            titles.add(jobs.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    private static List<String> namesAndCounts(JSONArray items) throws Exception {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // The count is the length of the item's jobs array, not a separate count field.
            rows.add(items.getJSONObject(i).getString("name") + " " + items.getJSONObject(i).getJSONArray("jobs").length());
        }
        return rows;
    }

    private static List<String> rows(JobsActivity list) {
        return rows(list.findViewById(R.id.rv_jobs_activity_jobs), R.id.tv_job_title);
    }

}
