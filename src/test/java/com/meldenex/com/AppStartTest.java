/*
 * Runs MainActivity under Robolectric and taps its list by position, checking which screen or link
 * each tap starts. It then builds each section screen, checks that its up arrow is on, taps it,
 * and expects MainActivity to start and the screen to finish.
 */
package com.meldenex.com;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens each kind of section through the app's own classes, and up leads back. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Activity launcher;

    @Before
    public void start() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever start-up posted to the main looper, before any tap is made.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent choose(int position) {
        // The list is the only view MainActivity puts under the content frame, so it is child 0.
        ListView sections = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // The clicked view is passed as null, which MainActivity.onItemClick never reads.
        sections.performItemClick(null, position, position);
        // With INTERSTITIAL_STATE at ON_DISMISS_OR_FAIL, a screen starts only once its ad closes,
        // so the dialog is dismissed before the started intent is read.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            ShadowDialog.getLatestDialog().dismiss(); // the interstitial that navigation runs through
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the next unread start off the shadow's queue, so each
        // choose sees the start its own tap caused.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void launcherOpensGalleriesWebPageAndStoreLinks() {
        assertEquals(8, ((ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0)).getCount());
        assertEquals(Gallery153618.class.getName(), choose(0).getComponent().getClassName());
        assertEquals(Gallery153623.class.getName(), choose(1).getComponent().getClassName());
        assertEquals(Html75025.class.getName(), choose(2).getComponent().getClassName());
        Intent store = choose(3);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.meldenex.com", store.getDataString());
    }

    @Test
    public void eachScreensUpArrowLeadsBackToTheLauncher() {
        for (Class<? extends AndromoActivity> screen : java.util.List.of(Gallery153618.class, Gallery153623.class, Html75025.class)) {
            AndromoActivity activity = Robolectric.buildActivity(screen).setup().get();
            assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
            Intent up = shadowOf(activity).getNextStartedActivity();
            // The up intent names the first entry of getParentClassNamesArray, so each screen's
            // parent must be MainActivity for this to pass.
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            // In AndromoActivity.onOptionsItemSelected, finish() follows the start of the parent
            // with CLEAR_TOP.
            assertTrue(activity.isFinishing());
        }
    }
}
