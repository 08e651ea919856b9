package com.obnelio.job;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnelio.job.activity.MainActivity;
import com.obnelio.jobs.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as the README says: the launcher activity under Robolectric, against the backend
 * stand-in, and prints what the home screen shows. Left out of the test suite (see the pom).
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView latest = home.findViewById(R.id.main_rv_jobs);
        RecyclerView premium = home.findViewById(R.id.main_rv_premium_jobs);
        RecyclerView countries = home.findViewById(R.id.rv_main_countries);
        waitUntil(() -> latest.getAdapter() != null && premium.getAdapter() != null
                && countries.getAdapter() != null && text(home, R.id.footer_email).length() > 0);
        System.out.println("== " + home.getClass().getSimpleName() + " against " + BACKEND.siteRoot());
        print(home.findViewById(R.id.content_frame), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof RecyclerView) {
            // Every row of the list, bound as the screen would bind it.
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                print(holder.itemView, indent + "  ");
                System.out.println();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
