/*
 * Checks the search screen against the backend. Each test compares what the app lists with what
 * found returns for the same title, category and country. openSearch sets the search field and
 * must run first. submit and filter both end in waitForResults, which expects the progress bar to
 * be visible right after the action and then waits until it is gone. rows binds every adapter
 * position into a new holder, so the whole list is compared in order, not just the rows on screen.
 */
package com.obnelio.job;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.activity.SearchActivity;
import com.obnelio.jobs.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home screen's search box: by title, and with the category and country filter. */
public class SearchTest extends AppTest {

    /**
     * Set by openSearch and used by every other helper, so each test opens the screen before doing
     * anything else.
     */
    private SearchActivity search;

    private void openSearch() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.et_main_search_view);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Submits the text in the search view and waits for the answer. */
    private void submit(String title) {
        ((SearchView) search.findViewById(R.id.search_view_search_activity)).setQuery(title, true);
        // Passing true to setQuery submits the query, which is what starts the request.
        waitForResults();
    }

    private void waitForResults() {
        View progress = search.findViewById(R.id.search_progress_bar);
        // The bar must already be visible when the action returns, which shows that the request
        // started synchronously.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void searchByTitleShowsTheMatchesAndARowOpensItsDetail() throws Exception {
        openSearch();
        submit("English");
        // An empty category and country stand for no filter, matching a plain title search.
        JSONArray jobs = found("English", "", "");
        // At least two jobs are required, so that position 1 below exists.
        assertTrue(jobs.length() > 1);
        // The count uses the plural "Jobs" here, while a single result reads "Found 1 Job".
        assertEquals("Found " + jobs.length() + " Jobs", text(search, R.id.tv_found_job_results));
        assertEquals(View.GONE, search.findViewById(R.id.tv_empty_jobs_msg_search).getVisibility());
        assertEquals(titles(jobs), rows());

        RecyclerView list = search.findViewById(R.id.search_rv_jobs);
        // The second row is tapped, and its detail must match the second job in the backend's
        // answer.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertOpensDetailOf(detail, jobs.getJSONObject(1));
        // The default is true, so an absent extra also fails.
        assertFalse(detail.getBooleanExtra("is_already_applied", true));

        // No match: the empty message, and no count. Meanwhile a row still drawn opens nothing.
        ((SearchView) search.findViewById(R.id.search_view_search_activity)).setQuery("no-such-job-" + System.nanoTime(), true);
        // While that search is in flight, tapping an old row starts nothing.
        list.getChildAt(0).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        waitForResults();
        // With no match, the empty message shows and the count is hidden.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty_jobs_msg_search).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_found_job_results).getVisibility());
    }

    @Test
    public void applyBeforeTheFilterListsCameSearchesWithoutAFilter() throws Exception {
        openSearch();
        click(search, R.id.fb_filter);
        // Apply is tapped at once, before the category and country lists have arrived, so the
        // search goes out with no filter.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply_filter_dialog).performClick();
        waitForResults();
        assertEquals(titles(found("", "", "")), rows());
    }

    @Test
    public void filterByCategoryAndCountryKeepsTheSubmittedTitle() throws Exception {
        openSearch();
        // The backend's ids are looked up by name and turned into strings, the form in which found
        // sends them.
        String category = idOf(api("/categories", null).getJSONArray("data"), "Information Technology");
        String country = idOf(api("/countries", null).getJSONArray("data"), "Nepal");

        filter("Information Technology", "Nepal");
        JSONArray jobs = found("", category, country);
        // At least two jobs are required, so narrowing by title is meaningful.
        assertTrue(jobs.length() > 1);
        assertEquals(titles(jobs), rows());

        // A title that one of these jobs alone has, then the same filter: the title is sent with it.
        String title = null;
        for (int i = 0; i < jobs.length() && title == null; i++) {
            String candidate = jobs.getJSONObject(i).getString("title");
            // A candidate is kept only if searching its title with the same filter yields exactly
            // one job. For example, a title shared by two filtered jobs gives 2, and the loop
            // moves on.
            title = found(candidate, category, country).length() == 1 ? candidate : null;
        }
        // The title is submitted first and the filter applied after, so the filter must keep the
        // submitted title.
        submit(title);
        filter("Information Technology", "Nepal");
        assertEquals("Found 1 Job", text(search, R.id.tv_found_job_results));
        assertEquals(titles(found(title, category, country)), rows());
    }

    /** Opens the filter, picks the category and country once their lists came, and applies it. */
    private void filter(String category, String country) {
        click(search, R.id.fb_filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner categories = dialog.findViewById(R.id.sp_category_search_filter_dialog);
        Spinner countries = dialog.findViewById(R.id.sp_country_search_filter_dialog);
        // Each spinner gets its adapter only once its list has arrived from the backend.
        waitUntil(() -> categories.getAdapter() != null && countries.getAdapter() != null);
        // Position 0 of each list is a placeholder, not a real category or country.
        assertEquals("----Select Category----", categories.getAdapter().getItem(0).toString());
        assertEquals("----Select Country----", countries.getAdapter().getItem(0).toString());
        select(categories, category);
        select(countries, country);
        dialog.findViewById(R.id.btn_apply_filter_dialog).performClick();
        assertFalse(dialog.isShowing());
        waitForResults();
    }

    private static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(name)) {
                spinner.setSelection(i);
                // Idling lets the spinner's selection handling run before Apply is tapped.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A name the list does not offer fails the test with that name.
        throw new AssertionError(name + " is not offered");
    }

    private static String idOf(JSONArray items, String name) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("name").equals(name)) {
                return String.valueOf(items.getJSONObject(i).getInt("id"));
            }
        }
        throw new AssertionError(name);
    }

    /** What the backend finds for the search. */
    private static JSONArray found(String title, String category, String country) throws Exception {
        return api("/search-job", null, "title", title, "category", category, "country", country).getJSONArray("data");
    }

    private static List<String> titles(JSONArray jobs) throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < jobs.length(); i++) {
            titles.add(jobs.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    /** The titles of the found jobs, as the list binds them. */
    private List<String> rows() {
        RecyclerView list = search.findViewById(R.id.search_rv_jobs);
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Views are created and bound directly through the adapter, so every position is read
            // even if it was never laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.tv_job_title)).getText().toString());
        }
        return rows;
    }
}
