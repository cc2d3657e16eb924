/*
 * Tests store links, banner loading, navigation gated by an interstitial ad, and the playback
 * broadcast receiver, each against a freshly set up MainActivity. Robolectric records every
 * activity start, and getNextStartedActivity reads those starts back, so a null result means
 * nothing was started. Until registerBrowser runs, a started intent is recorded even when no app
 * handles it. registerBrowser turns on resolution checking and adds one browser for http and
 * https, and this changes which link each store helper produces. The tests write shared static
 * state, such as AdLoader.interstitial and InterstitialHelperBase.paused, directly.
 */
package com.meldenex.com;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Store links, banners, the interstitial around navigation, the audio receiver. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndAdsTest {

    private Activity activity;
    /**
     * Collects a label from each action passed to showOrDefer, so a test can see whether the
     * action ran.
     */
    private final List<String> ran = new ArrayList<String>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains work posted during setup, so each test starts from an idle main loop.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Removes the oldest recorded start from Robolectric's queue, so each call consumes one
        // start; the result is null when none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void registerBrowser() {
        // With checking on, starting an intent that no registered activity handles throws
        // ActivityNotFoundException instead of being recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void googlePlayLinksFallBackToTheWebPageOfTheirKind() {
        new Market225217().runIntent(activity);
        // Checking is still off, so the market-scheme developer link is recorded even though
        // nothing handles it.
        assertEquals("market://dev?id=5700313618786177705", started().getDataString());

        registerBrowser();
        new Market225215().runIntent(activity);
        // With only a browser able to resolve, each kind of link comes out as its web page: http
        // for app details and for search, https for the developer page.
        assertEquals("http://play.google.com/store/apps/details?id=com.meldenex.com", started().getDataString());
        new Market225217().runIntent(activity);
        assertEquals("https://play.google.com/store/apps/dev?id=5700313618786177705", started().getDataString());
        new Market225218().runIntent(activity);
        assertEquals("http://play.google.com/store/search?q=wallpapers", started().getDataString());
    }

    @Test
    public void amazonDevicesOpenTheAmazonStoreOrSayTheLinkNamesNoApp() {
        ShadowBuild.setManufacturer("Amazon");
        // On an Amazon device this link uses the amzn scheme, and once a browser exists it uses
        // the Amazon web page.
        new Market225219().runIntent(activity);
        assertEquals("amzn://apps/com.android.chrome", started().getDataString());

        registerBrowser();
        new Market225219().runIntent(activity);
        assertEquals("http://www.amazon.com/gp/mas/dl/com.android.chrome", started().getDataString());

        // This kind of link starts nothing on an Amazon device; the test expects only the toast
        // saying the link could not be opened.
        new Market225216().runIntent(activity);
        assertNull(started());
        assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alternateStoreDevicesOpenItsLinkOrNothing() {
        // Robolectric resets the manufacturer between tests, so the Amazon setting from the other
        // test does not carry over here.
        ShadowBuild.setManufacturer("HUAWEI");
        new Market225215().runIntent(activity);
        assertEquals("appmarket://details?id=com.meldenex.com", started().getDataString());

        // The search link has no form for this store, so nothing starts and, unlike the Amazon
        // case, no toast appears.
        new Market225218().runIntent(activity);
        assertNull(started());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void bannerWaitsForTheAdNetworkThenLoadsOnCreate() {
        AdLoader.initialize(activity.getApplication());
        ActivityController<Gallery153623> early = Robolectric.buildActivity(Gallery153623.class).create();
        ViewGroup earlyAds = (ViewGroup) early.get().findViewById(R.id.contentAdLayout);
        // Right after create the banner container is empty, because the ad network's ready
        // callback is still waiting on the main looper.
        assertEquals(0, earlyAds.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, earlyAds.getChildCount());

        // Once the network is ready, a screen created later gets its banner during create, with no
        // idling needed.
        Html75025 later = Robolectric.buildActivity(Html75025.class).create().get();
        assertEquals(1, ((ViewGroup) later.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    /** Opens a screen through IntentLauncher with an interstitial of the given state. */
    private InterstitialHelper navigateWith(int state) {
        InterstitialHelper helper = new InterstitialHelper(state);
        // load() must run before the helper is installed so that it reports an ad ready; without a
        // loaded ad, the action runs at once, as the test with no ad shows.
        helper.load();
        AdLoader.interstitial = helper;
        IntentLauncher.start(activity, new Intent(activity, Gallery153618.class));
        return helper;
    }

    private static void dismissAd() {
        // Closing the ad dialog fires its dismiss listener, and idling runs anything that listener
        // posted.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void navigationRunsBeforeAsOrAfterTheAdByItsState() {
        // In BEFORE_SHOW the screen starts as the ad opens, and dismissing the ad starts nothing
        // more.
        navigateWith(AdState.BEFORE_SHOW);
        assertNotNull(started());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dismissAd();
        assertNull(started());

        // In ON_SHOW the start is also recorded while the ad is still up.
        navigateWith(AdState.ON_SHOW);
        assertNotNull(started());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dismissAd();

        // In ON_DISMISS nothing starts until the ad closes, and the shared paused flag is set in
        // the meantime; after the dismissal the helper is ready again.
        InterstitialHelper helper = navigateWith(AdState.ON_DISMISS);
        assertNull(started());
        assertTrue(InterstitialHelperBase.paused);
        dismissAd();
        assertNotNull(started());
        assertTrue(helper.isReady());
    }

    @Test
    public void withNoAdReadyTheActionRunsAtOnce() {
        InterstitialHelper helper = new InterstitialHelper(AdState.ON_DISMISS);
        AdLoader.interstitial = helper;
        // With nothing loaded, showOrDefer returns false and runs the action immediately, and the
        // helper then reports ready.
        assertFalse(helper.showOrDefer(() -> ran.add("now")));
        assertEquals(List.of("now"), ran);
        assertTrue(helper.isReady());
    }

    @Test
    public void aFailedAdDropsTheActionInOnDismissButRunsItInOnDismissOrFail() {
        // Once the activity is finishing, InterstitialAd.show reports a failure instead of
        // showing. So ON_DISMISS drops the navigation, while ON_DISMISS_OR_FAIL still performs it.
        activity.finish();
        navigateWith(AdState.ON_DISMISS);
        assertNull(started());
        navigateWith(AdState.ON_DISMISS_OR_FAIL);
        assertNotNull(started());
    }

    @Test
    public void audioReceiverTakesTheItemOncePerPause() {
        // The helper's static context must be the application, so that broadcasts sent through it
        // reach the app's receiver.
        assertSame(RuntimeEnvironment.getApplication(), InterstitialHelperBase.appContext);
        AudioItem before = new AudioItem();
        // The extra carries the name of the Paused enum constant.
        Intent paused = new Intent("").putExtra("", AudioService.PlaybackState.Paused.name());

        InterstitialHelperBase.paused = true;
        InterstitialHelperBase.currentItem = before;
        InterstitialHelperBase.appContext.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        // A pause broadcast while the flag is set clears the flag and replaces the current item.
        assertFalse(InterstitialHelperBase.paused);
        assertNotSame(before, InterstitialHelperBase.currentItem);

        // With the flag now false, a second broadcast leaves the item alone, so each setting of
        // the flag lets only one pause through.
        InterstitialHelperBase.currentItem = before;
        InterstitialHelperBase.appContext.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, InterstitialHelperBase.currentItem);
    }
}
