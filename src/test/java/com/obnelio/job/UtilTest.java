/*
 * Checks the util helpers the screens rely on: ObnelioUtil's date formatting and expiry text, its
 * email and URL checks, its network test, and SessionManager's stored session. The network test is
 * driven through the shadow ConnectivityManager. Expiry cases are built relative to the current
 * clock by inDays, so they hold on any day the tests run.
 */
package com.obnelio.job;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under util/ that the screens rest on: dates, validity checks, the network test and the session. */
public class UtilTest extends AppTest {

    private static String inDays(int days) {
        // days * 86400000L is computed as a long, so -10 gives -864,000,000 ms without int
        // overflow; the time 23:59:59 puts the deadline at the end of that day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + days * 86400000L)) + " 23:59:59";
    }

    @Test
    public void datesAreShownAsTheListsAndDetailShowThem() {
        // The server's "yyyy-MM-dd HH:mm:ss" and a bare date both give day, month name, year.
        assertEquals("05 March 2021", ObnelioUtil.modifyDateLayout("2021-03-05 10:00:00"));
        assertEquals("31 December 2019", ObnelioUtil.modifyDateLayout("2019-12-31"));
        // A deadline's distance from now, ahead or past; something else gives null.
        assertTrue(ObnelioUtil.getExpiryTime(inDays(10)), ObnelioUtil.getExpiryTime(inDays(10)).endsWith("from now"));
        // Each string also serves as the failure message, so a wrong phrase shows in the report.
        assertTrue(ObnelioUtil.getExpiryTime(inDays(-10)), ObnelioUtil.getExpiryTime(inDays(-10)).endsWith("ago"));
        assertNull(ObnelioUtil.getExpiryTime("soon"));
    }

    @Test
    public void aNoonDeadlineIsNoonNotMidnight() {
        // The next noon ahead of now reads as the second before it does, not twelve hours earlier.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + 12 * 3600000L));
        // The day is taken twelve hours ahead, so its noon is always within the next 24 hours: at
        // 15:00, now plus 12 hours is 03:00 tomorrow, whose noon is 21 hours away.
        assertEquals(ObnelioUtil.getExpiryTime(day + " 11:59:59"), ObnelioUtil.getExpiryTime(day + " 12:00:00"));
    }

    @Test
    public void emailAndUrlChecks() {
        // A name, an @ and a domain pass; a missing domain, a space, empty text and null fail.
        assertTrue(ObnelioUtil.isValidEmail("sita.sharma@mail.example"));
        assertFalse(ObnelioUtil.isValidEmail("sita@"));
        assertFalse(ObnelioUtil.isValidEmail("sita sharma@mail.example"));
        assertFalse(ObnelioUtil.isValidEmail(""));
        assertFalse(ObnelioUtil.isValidEmail(null));
        assertTrue(ObnelioUtil.isValidUrl("https://www.himalayan.example/about"));
        // A bare www host counts as a URL without a scheme, plain words do not, and null fails.
        assertTrue(ObnelioUtil.isValidUrl("www.himalayan.example"));
        assertFalse(ObnelioUtil.isValidUrl("not a website"));
        assertFalse(ObnelioUtil.isValidUrl(null));
    }

    @Test
    public void onlineOnlyWithAConnectedNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The test environment starts with a connected network.
        assertTrue(ObnelioUtil.isOnline(app));
        // A Wi-Fi network that is still connecting counts as offline, and having no active network
        // at all fails too.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(ObnelioUtil.isOnline(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ObnelioUtil.isOnline(app));
    }

    @Test
    public void sessionIsKeptAcrossScreensAndClearedOnSignOut() {
        Context app = RuntimeEnvironment.getApplication();
        SessionManager before = new SessionManager(app);
        // A fresh session reads as logged out, with login id 0 and an empty token and picture URL.
        assertFalse(before.isLoggedIn());
        assertEquals(0, before.getLoginId());
        assertEquals("", before.getObnelioUserToken());
        assertEquals("", before.getProfilePicUrl());

        SessionManager login = new SessionManager(app);
        login.setLoginSession(503);
        login.setUserToken("token-503");
        login.setProfilePicUrl("http://127.0.0.1/storage/logo.png");

        // Another screen's manager reads what the login screen stored.
        SessionManager other = new SessionManager(app);
        assertTrue(other.isLoggedIn());
        assertEquals(503, other.getLoginId());
        assertEquals("token-503", other.getObnelioUserToken());
        assertEquals("http://127.0.0.1/storage/logo.png", other.getProfilePicUrl());

        // Clearing through one manager resets what every later manager reads back to those
        // defaults.
        other.clearSession();
        SessionManager after = new SessionManager(app);
        assertFalse(after.isLoggedIn());
        assertEquals(0, after.getLoginId());
        assertEquals("", after.getObnelioUserToken());
        assertEquals("", after.getProfilePicUrl());
    }
}
