/*
 * Exercises the web page activity through the WebView clients that Robolectric's ShadowWebView
 * records: page loading and the refresh indicator, the Back key, downloads, links to other apps,
 * replay of about:blank, and the page's geolocation prompt. The shadow web view loads nothing, so
 * the tests call the recorded callbacks directly and read starts back with getNextStartedActivity.
 * The location tests drive the prompt through the activity's permission flow. The page's callback
 * appends each allow decision to answers, so a test can check both whether the page was answered
 * and how.
 */
package com.meldenex.com;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen, its links and the page's location requests. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private Html75025 activity;
    private ShadowWebView web;
    /**
     * Each geolocation callback appends its allow flag; the list stays empty while an answer is
     * still pending.
     */
    private final List<Boolean> answers = new ArrayList<Boolean>();
    private final GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(Html75025.class).setup().get();
        // Shadows the activity's webView field to reach the clients and listeners the activity
        // installed on it.
        web = shadowOf(activity.webView);
    }

    private boolean follow(String url) {
        // true means the activity handled the URL itself; false lets the WebView load it.
        return web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void askForLocation() {
        WebChromeClient chrome = web.getWebChromeClient();
        chrome.onGeolocationPermissionsShowPrompt("file://", callback);
    }

    private void answer(int result) {
        // Request code 1 is the code the tests expect the activity to ask with, and both
        // permissions get the same result.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {result, result});
    }

    @Test
    public void loadsThePageRefreshesAndWalksBack() throws Exception {
        // The first load is the URL from the string resource; opening the asset checks that the
        // bundled page exists and throws if it does not.
        assertEquals(activity.getString(R.string.Html75025_webview_content), web.getLastLoadedUrl());
        activity.getAssets().open("Html75025/index.html").close();

        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        WebViewClient client = web.getWebViewClient();
        // Starting a load expands the refresh item's action view as a progress sign, and finishing
        // the load collapses it.
        client.onPageStarted(activity.webView, web.getLastLoadedUrl(), null);
        assertTrue(refresh.isActionViewExpanded());
        client.onPageFinished(activity.webView, web.getLastLoadedUrl());
        assertFalse(refresh.isActionViewExpanded());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        assertEquals(1, web.getReloadInvocations());

        // With history available, Back goes back in the WebView and the key event is consumed.
        web.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void navigationPageExtraLoadsThatAssetPage() {
        Intent intent = new Intent().putExtra("com.meldenex.com.NAVIGATION_PAGE", "/page2.html");
        Html75025 other = Robolectric.buildActivity(Html75025.class, intent).setup().get();
        assertEquals("file:///android_asset/Html75025/page2.html", shadowOf(other.webView).getLastLoadedUrl());
    }

    @Test
    public void downloadOpensInAViewerElseTheBrowser() {
        // Checking is still off, so the viewer intent for a known type is recorded, and it carries
        // the download's MIME type.
        web.getDownloadListener().onDownloadStart("https://example.com/a.pdf", "", "", "application/pdf", 1);
        Intent viewer = started();
        assertEquals("application/pdf", viewer.getType());

        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With checking on, only the browser resolves, so the unknown type falls back to a
        // browsable view intent with no type.
        web.getDownloadListener().onDownloadStart("https://example.com/a.xyz", "", "", "application/x-unknown", 1);
        Intent fallback = started();
        assertNull(fallback.getType());
        assertTrue(fallback.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void linksGoToOtherAppsAndWebLinksStay() {
        // Each row holds a link, the action expected on the started intent and the URI scheme it
        // should carry; tel becomes a dial, smsto a send-to and the rest a view.
        String[][] links = {
                {"tel:+1-555-0100", Intent.ACTION_DIAL, "tel"},
                {"sms:+15550100", Intent.ACTION_VIEW, "sms"},
                {"smsto:+15550100", Intent.ACTION_SENDTO, "smsto"},
                {"mailto:someone@example.com", Intent.ACTION_VIEW, "mailto"},
                {"geo:0,0?q=Paris", Intent.ACTION_VIEW, "geo"},
                {"market://details?id=com.android.chrome", Intent.ACTION_VIEW, "market"},
                {"vnd.youtube:example", Intent.ACTION_VIEW, "vnd.youtube"}};
        for (String[] link : links) {
            assertTrue(link[0], follow(link[0]));
            Intent intent = started();
            assertEquals(link[0], link[1], intent.getAction());
            assertEquals(link[0], link[2], intent.getData().getScheme());
        }

        // An https link returns false, so the WebView loads it and no intent starts.
        assertFalse(follow("https://www.example.com/"));
        assertNull(started());

        // Registering a launcher activity for other.app lets an andromo link whose host is that
        // package start that app's launcher component.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("other.app", "other.app.Main"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("other.app", "other.app.Main"),
                launcherFilter());
        assertTrue(follow("andromo://other.app"));
        assertEquals("other.app", started().getComponent().getPackageName());
    }

    private static IntentFilter launcherFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    @Test
    public void aLinkNoAppTakesSaysSo() {
        // Checking is on and no handlers are registered, yet both links still count as handled;
        // each shows its own toast, and the second toast includes the URL.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(follow("mailto:someone@example.com"));
        assertEquals(activity.getString(R.string.no_email_clients_configured), ShadowToast.getTextOfLatestToast());

        assertTrue(follow("andromo://no.such.app"));
        assertEquals(activity.getString(R.string.failed_to_open_url, "andromo://no.such.app"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutBlankReplaysTheLastIntentLinkElseReloadsTheLastPage() {
        // The geo link's start is read and thrown away, so that the next read sees only the replay
        // triggered by about:blank.
        follow("geo:0,0?q=Paris");
        started();
        assertTrue(follow("about:blank"));
        assertEquals("geo:0,0?q=Paris", started().getDataString());

        // After a web link, about:blank starts nothing and loads that last page again instead.
        follow("https://www.example.com/");
        assertTrue(follow("about:blank"));
        assertNull(started());
        assertEquals("https://www.example.com/", web.getLastLoadedUrl());
    }

    @Test
    public void locationIsAnsweredAtOnceWhenBothPermissionsAreHeld() {
        // With both permissions granted, the page is answered true at once and no request is made.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        askForLocation();
        assertEquals(List.of(true), answers);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void locationRationaleRequestsOnOkAndTheGrantAnswersThePage() {
        // A rationale for the fine permission alone brings up the explanation dialog; only OK
        // leads to the request, and the page gets no answer until the result arrives.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        askForLocation();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.location_permission_request), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(answers.isEmpty());
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of(true), answers);
    }

    @Test
    public void locationRationaleCancelledRefusesThePage() {
        // Here the rationale is for the coarse permission; cancelling the dialog answers the page
        // false without asking the system.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        askForLocation();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), answers);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void locationPlainRequestRefusedRefusesThePage() {
        // With no permissions and no rationale, the activity asks straight away with request code
        // 1, and a denial answers the page false.
        askForLocation();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of(false), answers);
    }
}
