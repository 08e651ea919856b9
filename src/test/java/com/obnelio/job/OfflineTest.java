/*
 * Checks the app's behaviour without a network through goOffline. The home test goes offline
 * before the home screen is built and expects the retry DialogFragment, whose button starts the
 * home screen again. The job list test takes the "see all latest jobs" intent while still online
 * and goes offline only before building JobsActivity, so only the list screen meets the missing
 * network. That screen is expected to show a dialog that its dismiss view closes.
 */
package com.obnelio.job;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.obnelio.job.activity.JobsActivity;
import com.obnelio.job.activity.MainActivity;
import com.obnelio.job.fragment.InternetErrorFragment;
import com.obnelio.jobs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Without a network: the retry screen on the home screen, the no-internet dialog elsewhere. */
public class OfflineTest extends AppTest {

    @Test
    public void offlineHomeShowsTheRetryScreenAndRetryOpensHomeAgain() {
        // Going offline before setup means the home screen finds no network from its creation.
        goOffline();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The retry screen is a DialogFragment in the home screen's fragment manager, found by the
        // fragment's tag.
        DialogFragment retry = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(InternetErrorFragment.TAG);
        assertTrue(retry.getDialog().isShowing());

        retry.getDialog().findViewById(R.id.btn_retry_fragment).performClick();
        // Retry does not reload in place: it starts MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineJobListShowsTheNoInternetDialog() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.main_see_all_latest_jobs);
        // The intent is taken while still online, so the home screen's own load is unaffected.
        Intent intent = shadowOf(home).getNextStartedActivity();
        goOffline();
        Robolectric.buildActivity(JobsActivity.class, intent).setup().get();
        // The no-internet dialog appears asynchronously, so the test waits for any dialog to be
        // shown.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The dialog is closed by tapping this view, not by a system button.
        View ok = dialog.findViewById(R.id.tv_dismiss_no_internet_alert_dialog);
        ok.performClick();
        assertFalse(dialog.isShowing());
    }
}
