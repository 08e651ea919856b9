/*
 * Compares each drawer page with what the backend returns for it. The expected content is fetched
 * first through api, then the page is opened from the drawer, its content is awaited and the two
 * are compared. open fires the menu item and idles the main looper so the fragment transaction
 * commits before the tag lookup. checkPage dismisses and idles after each page, so the four pages
 * open one at a time on one home screen. The contact test grants CALL_PHONE before building the
 * screen, so tapping the number starts a call intent.
 */
package com.obnelio.job;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.fragment.AboutUsFragment;
import com.obnelio.job.fragment.ContactUsFragment;
import com.obnelio.job.fragment.PrivacyPolicyFragment;
import com.obnelio.job.fragment.ServicesFragment;
import com.obnelio.job.fragment.TermsOfUseFragment;
import com.obnelio.jobs.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's pages: about us, privacy policy, terms of use, services, and contact us with its call. */
public class PagesTest extends AppTest {

    private static Fragment open(MainActivity home, int item, String tag) {
        ((NavigationView) home.findViewById(R.id.main_nav_view)).getMenu().performIdentifierAction(item, 0);
        // Without idling, the fragment transaction may not have run yet and findFragmentByTag
        // would return null.
        ShadowLooper.idleMainLooper();
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the assertion message, naming the page that failed to open.
        assertNotNull(tag, fragment);
        return fragment;
    }

    /** Opens a page from the drawer and checks its WebView got the HTML the server holds under key. */
    private static void checkPage(MainActivity home, int item, String tag, int webView, String path, String key)
            throws Exception {
        // The expected HTML is the string under key in the "data" object of the endpoint's answer.
        String html = api(path, null).getJSONObject("data").getString(key);
        DialogFragment fragment = (DialogFragment) open(home, item, tag);
        // The WebView lives in the fragment's view. Its shadow records the arguments of the last
        // loadDataWithBaseURL call.
        ShadowWebView web = shadowOf((WebView) fragment.getView().findViewById(webView));
        // The page loads its HTML only after its own request answers, so the test waits until any
        // load was recorded.
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        assertEquals(tag, html, web.getLastLoadDataWithBaseURL().data);
        // Besides the HTML itself, the page must pass this MIME type and encoding.
        assertEquals("text/html", web.getLastLoadDataWithBaseURL().mimeType);
        assertEquals("UTF-8", web.getLastLoadDataWithBaseURL().encoding);
        fragment.dismiss();
        // Idling lets the dismissal commit before the next page is opened.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachPageShowsTheServersHtml() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        checkPage(home, R.id.nv_about_us, AboutUsFragment.TAG, R.id.wv_about_us_fragment, "/about", "about");
        checkPage(home, R.id.nv_privacy_policy, PrivacyPolicyFragment.TAG, R.id.wv_privacy_policy_fragment,
                "/privacy/policy", "privacy_policy");
        checkPage(home, R.id.nv_terms_of_use, TermsOfUseFragment.TAG, R.id.wv_terms_of_use_fragment,
                "/terms/of/use", "terms_of_use");
        // The services HTML sits under the singular key "service", unlike the other three, whose
        // keys follow their paths.
        checkPage(home, R.id.nv_services, ServicesFragment.TAG, R.id.wv_services_fragment, "/services", "service");
    }

    @Test
    public void contactUsShowsTheDetailsAndTappingThePhoneCallsIt() throws Exception {
        JSONObject contact = api("/contact", null).getJSONObject("data");
        // The permission is granted before the activity exists, so the tap goes straight to
        // starting the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = open(home, R.id.nv_contact_us, ContactUsFragment.TAG).getView();
        // Only the phone field is awaited, and then all three are compared, so the three fields
        // are expected to be filled together from one answer.
        waitUntil(() -> text(page, R.id.tv_phone_contact_us).length() > 0);
        assertEquals(contact.getString("address"), text(page, R.id.tv_address_contact_us));
        assertEquals(contact.getString("email"), text(page, R.id.tv_email_contact_us));
        assertEquals(contact.getString("phone_number"), text(page, R.id.tv_phone_contact_us));

        // Launches queued before the tap are cleared, so the next intent can only come from
        // tapping the number.
        shadowOf(home).clearNextStartedActivities();
        page.findViewById(R.id.tv_phone_contact_us).performClick();
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number from the backend is expected without a plus sign, which the page adds after
        // "tel:".
        assertEquals("tel:+" + contact.getString("phone_number"), call.getDataString());
        // Exactly one activity may start per tap.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
