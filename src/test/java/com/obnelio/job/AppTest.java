package com.obnelio.job;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.obnelio.job.activity.JobDetailActivity;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.util.SessionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: one backend stand-in for the whole run, started on a free loopback port
 * before any app class reads the server setting, and the waits that let Volley's and OkHttp's
 * answers reach the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final BackendServer BACKEND = BackendServer.start(0);

    static {
        System.setProperty("obnelio.server", BACKEND.siteRoot());
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until every request in the app's Volley queue is answered. */
    protected static void waitForVolley() {
        Set<?> requests = ReflectionHelpers.getField(ReflectionHelpers.getField(
                MySingleton.getInstance(RuntimeEnvironment.getApplication()), "mRequestQueue"), "mCurrentRequests");
        waitUntil(requests::isEmpty);
    }

    /**
     * Every test ends with its requests answered: an answer still waiting on the main looper is lost
     * when the looper is reset, and its request would stay in the queue and hold up later waits.
     */
    @After
    public void answerLeftoverRequests() {
        waitForVolley();
    }

    /** Takes the device off the network: ObnelioUtil.isOnline reads false until the test ends. */
    protected static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** What a user's pull does: the spinner shows and the screen's refresh listener runs. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Calls the backend stand-in directly; form is "k=v" pairs or null for a GET. */
    protected static JSONObject api(String path, String token, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BACKEND.siteRoot() + "/api" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + (token == null ? "" : token));
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                        .append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Logs in through the backend and stores the session as the app's login screens do. */
    protected static String logIn(String path, String email, int loginId) throws Exception {
        String token = api(path, null, "email", email, "password", "secret123")
                .getJSONObject("data").getString("token");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setLoginSession(loginId);
        session.setUserToken(token);
        return token;
    }

    protected static String logInJobSeeker() throws Exception {
        return logIn("/jobseeker-login", "jobseeker@jobportal.example", 502);
    }

    protected static String logInEmployer() throws Exception {
        return logIn("/company-login", "employer@jobportal.example", 503);
    }

    /** Detail extra = job key (a dotted key reads a nested object), as every job row passes them. */
    protected static final String[] DETAIL_EXTRAS = {"job_title=title", "location=location", "salary=salary",
            "deadline=expired_at", "job_pic=job_pic", "skills=skills", "experience=experience",
            "job_company=job_company", "description=description",
            "required_no_of_employees=required_no_of_employees", "views=views", "created_at=created_at",
            "job_category=category.name", "job_position=job_position.position",
            "education_level=education_level.level", "country=country.name", "job_posting=job_posting.posting",
            "company_phone=company.phone", "company_pic=company.profile_pic"};

    /** The intent opens JobDetailActivity with the job's id and every detail extra. */
    protected static void assertOpensDetailOf(Intent intent, JSONObject job) throws Exception {
        assertEquals(JobDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(job.getInt("id"), intent.getIntExtra("id", 0));
        for (String pair : DETAIL_EXTRAS) {
            String extra = pair.split("=")[0];
            String[] key = pair.split("=")[1].split("\\.");
            JSONObject source = key.length == 1 ? job : job.getJSONObject(key[0]);
            assertEquals(extra, source.getString(key[key.length - 1]), intent.getStringExtra(extra));
        }
    }

    /** Every row of a list as the screen binds it: the given texts, space-separated. */
    protected static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                row.append(row.length() == 0 ? "" : " ").append(((TextView) holder.itemView.findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }
}
