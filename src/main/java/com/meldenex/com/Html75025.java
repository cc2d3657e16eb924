/*
 * Shows one page of content in a WebView and sends links the WebView should not load to other apps
 * or the browser. onCreate picks the page: a bundled asset named by an intent extra, then any
 * saved WebView state, then a URL from a string resource. PageClient routes each navigation and
 * keeps lastUrl, which the about:blank case later replays. ChromeClient answers page location
 * prompts, keeping the callback and origin in fields until a dialog or onRequestPermissionsResult
 * answers them. The loading flag and refreshItem link page start and finish events to the toolbar
 * refresh indicator.
 */
package com.meldenex.com;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html75025 extends AndromoActivity {

    //region Fields / Members

    private int unusedCounter = -1;
    /**
     * When true, sms and smsto links skip the SMS intent, and non-web links are converted with
     * IntentFactory.toExternalUri and opened in the browser, while web links still load in place.
     * It is false here and nothing in this class changes it.
     */
    private boolean externalHandling = false;
    /**
     * Set by onPageStarted and cleared by onPageFinished; onCreateOptionsMenu reads it so a menu
     * built during a load still shows the indicator.
     */
    private boolean loading = false;
    /**
     * Controls both the WebView geolocation setting in onCreate and whether ChromeClient can grant
     * a page's location request at all.
     */
    private boolean geolocationEnabled = true;
    /**
     * One flag drives five zoom and viewport settings in onCreate.
     */
    private boolean zoomEnabled = true;

    /**
     * Assigned in onCreate; onKeyDown and onSaveInstanceState use it without a null check, so they
     * depend on onCreate having run.
     */
    WebView webView;
    /**
     * Null until onCreateOptionsMenu runs; startRefreshIndicator and onPageFinished both check for
     * null before using it.
     */
    MenuItem refreshItem;
    /**
     * -1 means unset; onCreate then asks ContentIdProvider for the id.
     */
    int contentId = -1;

    /**
     * Both permissions are requested together with request code 1. onRequestPermissionsResult
     * grants the page location only if every returned result is granted.
     */
    private static String[] locationPermissions =
        new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        };

    /**
     * Shared by all instances; used only by isParentReachable.
     */
    private static MaterialChecker materialChecker = new MaterialChecker();

    /**
     * Set when a location prompt needs a runtime permission, because the answer comes later from a
     * dialog listener or onRequestPermissionsResult. The latter clears it and pendingOrigin after
     * answering.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingOrigin = null;

    //endregion

    //region Private Classes

    private final class ChromeClient extends WebChromeClient {

        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the size the page estimates it needs. For example, an estimated 5 MB
            // becomes a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // With geolocation off, the origin is denied at once, and nothing is stored.
            if (Html75025.this.geolocationEnabled) {

                boolean fineLocation = ContextCompat.checkSelfPermission(Html75025.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                boolean coarseLocation = ContextCompat.checkSelfPermission(Html75025.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                // Both permissions must already be held. The third argument, false, means the
                // WebView does not remember the answer, so later prompts come back here.
                if (fineLocation && coarseLocation) {
                    callback.invoke(origin, true, false);
                } else {
                    // Stored before any prompt, because every later path answers the page through
                    // these fields, not through the local parameters.
                    Html75025.this.pendingGeoCallback = callback;
                    Html75025.this.pendingOrigin = origin;

                    // A rationale is due when the user has denied before, so a message is shown
                    // first. Otherwise the system request is made directly.
                    if (ActivityCompat.shouldShowRequestPermissionRationale (Html75025.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale (Html75025.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        String message = getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK moves on to the system request, whose answer arrives in
                                // onRequestPermissionsResult. Cancel denies the page immediately.
                                switch (which) {
                                    case Dialog.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html75025.this, locationPermissions, 1);
                                        break;

                                    case Dialog.BUTTON_NEGATIVE:
                                        Html75025.this.pendingGeoCallback.invoke(Html75025.this.pendingOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        // Dismissing the dialog with back or an outside tap counts as denial, so
                        // the page's request is still answered.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Html75025.this.pendingGeoCallback.invoke(Html75025.this.pendingOrigin, false, false);
                            }
                        };

                        new AlertDialog.Builder(Html75025.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    } else {
                        // Request code 1 must match the check in onRequestPermissionsResult, or
                        // the pending callback is never answered.
                        ActivityCompat.requestPermissions(Html75025.this, locationPermissions, 1);
                    }
                }

            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Routes page navigations and tracks lastUrl. The page-start and page-finish events drive the
     * loading flag and the refresh indicator.
     */
    private final class PageClient extends WebViewClient {

        /**
         * Holds the most recent navigation target this client handled. The about:blank branch
         * re-dispatches or reloads it.
         */
        String lastUrl = "";

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Clears the flag before collapsing the indicator, so a menu rebuilt afterwards does
            // not restart it. Cookies are then synced to storage.
            Html75025.this.loading = false;
            if (Html75025.this.refreshItem != null) {
                MenuItemCompat.collapseActionView(Html75025.this.refreshItem);
            }

            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The flag is set before the indicator starts. If the menu does not exist yet,
            // onCreateOptionsMenu sees the flag and starts the indicator later.
            Html75025.this.loading = true;
            Html75025.this.startRefreshIndicator();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // No request is intercepted; the WebView loads everything itself.
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On newer platforms the request's Uri is passed straight through. The older String
            // overload parses first, and both end in handleUrlLoading.
            return handleUrlLoading(view, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is recorded and then swallowed; returning true stops the WebView
            // from loading anything.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }

            Uri uri = Uri.parse(url);
            return handleUrlLoading(view, uri);
        }

        /**
         * Returns true when this code has handled the navigation and false to let the WebView load
         * it. Checks run in a fixed order: app links, then the fixed schemes, then external
         * handling, then the asset root, then about:blank, and finally a normal load.
         */
        private boolean handleUrlLoading(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String uriStr = uri.toString();
            if (UriUtils.isAppLink(uri)) {
                // Even if no activity starts, the method returns true after a toast, so app links
                // never load inside the WebView.
                boolean startedActivity = DeviceUtils.openAppLink(Html75025.this, uri);
                if (!startedActivity) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }

            if ("tel".equals(scheme)) {
                // tel links are converted to a dial URI. ACTION_DIAL opens the dialer with the
                // number filled in but does not place the call.
                startIntentWithFallback(Intent.ACTION_DIAL,
                        IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432),
                        R.string.dialer_not_available);
                return true;
            }

            // This branch applies only while externalHandling is off; with it on, SMS links fall
            // through to the external branch below.
            if (!externalHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                startIntentForUri(IntentFactory.prepareUri(uri, 5432), scheme);
                return true;
            }

            if ("mailto".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW,
                        IntentFactory.prepareUri(uri, 5418),
                        R.string.no_email_clients_configured);
                return true;
            }

            if ("geo".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW,
                        IntentFactory.prepareUri(uri, 5418),
                        R.string.no_app_found_to_open_map_location);
                return true;
            }

            if ("market".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW,
                        IntentFactory.prepareUri(uri, 5432),
                        R.string.no_app_found_to_open_market_link);
                return true;
            }

            if ("vnd.youtube".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW,
                        IntentFactory.prepareUri(uri, 5383),
                        R.string.no_app_found_to_open_url);
                return true;
            }

            // In this mode, web URIs still load in the WebView. Every other URI is converted and
            // sent to the browser. Any exception during conversion or the string calls skips to
            // the fallback toasts below.
            if (externalHandling) {
                Uri externalUri = null;
                String externalUriStr = null;
                try {
                    if (UriUtils.isWebUri(uri)) {
                        lastUrl = uriStr;
                        return false;
                    }

                    externalUri = IntentFactory.toExternalUri(uri);
                    externalUriStr = externalUri.toString();

                    try {
                        DeviceUtils.openInBrowser(view.getContext(), externalUriStr);
                    } catch (ActivityNotFoundException ex) {
                        // A missing browser produces a toast, but the link still counts as
                        // handled.
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = externalUriStr;
                    return true;

                } catch (Exception e) {
                    // fall through to the error messages below
                }

                // The toast chooses the best string it has: the formatted original for web URIs,
                // the converted URI if conversion got that far, and otherwise the original. Every
                // path returns true.
                if (UriUtils.isWebUri(uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayString(uri))), Toast.LENGTH_SHORT).show();
                } else if (externalUri != null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayString(externalUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = externalUriStr;
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uriStr;
                return true;
            }

            // The bare asset webkit directory loads normally, and lastUrl is left unchanged.
            if ("file:///android_asset/webkit/".equals(uriStr)) {
                return false;
            }

            // about:blank is never shown. If lastUrl used an intent scheme, that link is
            // dispatched again; for example, a lastUrl of tel:555 opens the dialer again.
            // Otherwise lastUrl is reloaded.
            if ("about:blank".equalsIgnoreCase(uriStr)) {
                Uri prevUri = Uri.parse(lastUrl);
                if (prevUri != null) {
                    String prevScheme = prevUri.getScheme();
                    boolean navigateWithIntent = "andromo".equals(prevScheme)
                            || "tel".equals(prevScheme)
                            || "mailto".equals(prevScheme)
                            || "geo".equals(prevScheme)
                            || "market".equals(prevScheme)
                            || "vnd.youtube".equals(prevScheme)
                            || "sms".equals(prevScheme)
                            || "smsto".equals(prevScheme);
                    if (navigateWithIntent)  {
                        handleUrlLoading(view, prevUri);
                        return true;
                    }
                }
                view.loadUrl(lastUrl);
                return true;
            }

            // Anything else is recorded and loaded by the WebView itself.
            lastUrl = uriStr;
            return false;
        }

        /**
         * lastUrl is set before the attempt, so about:blank can replay it even if it fails. Any
         * exception produces the generic toast.
         */
        private boolean startIntentForUri(Uri uri, String scheme) {
            lastUrl = uri.toString();

            try {
                Intent i = DeviceUtils.createSmsIntent(uri, scheme);
                startActivity(i);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Starts a plain intent for the action and URI. An errorResourceId of 0 suppresses the
         * toast. The return value is unused here, because handleUrlLoading returns true either
         * way.
         */
        private boolean startIntentWithFallback(String action, Uri uri, int errorResourceId) {
            lastUrl = uri.toString();

            try {
                Intent i = new Intent(action, uri);
                startActivity(i);
                return true;
            } catch (Exception e) {
                if (errorResourceId != 0)
                    Toast.makeText(getApplicationContext(), errorResourceId, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    //endregion

    //region Private Methods

    private void invokeWebViewMethod(String methodName) {
        // Calls WebView's onPause or onResume by name through reflection. It does nothing when the
        // view is null, and a missing method or a failed call is silently ignored.
        if (webView != null)
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
                // Not found.
            } catch (IllegalAccessException e) {
                // No access.
            } catch (InvocationTargetException e) {
                // Invocation error.
                // e.getCause() may have details.
            }
    }

    /**
     * Expands the refresh item's action view as the loading indicator. It does nothing until the
     * menu exists.
     */
    protected final void startRefreshIndicator() {

        if (refreshItem != null)
            MenuItemCompat.expandActionView(refreshItem);

    }

    //endregion

    //region Protected Methods

    @Override
    protected String getActivityTitleForAnalytics() {
        // The analytics title is the same string resource as the toolbar title set in onCreate.
        return getString(R.string.Html75025_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Depends on materialChecker matching the string "material" for this activity.
        return materialChecker.matches(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // The layout must contain the webView1 and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.webview_main);
    }

    //endregion

    //region Public Methods

    @Override
    public String[] getParentClassNamesArray()
    {
        // Parent class names come from a string array resource, not from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The id is fetched only while still unset.
        if (this.contentId == -1)
            this.contentId = ContentIdProvider.getId(this);

        setToolbarTitle(R.string.Html75025_activity_title);

        // Creates the sync manager that onPause, onResume and onPageFinished later fetch with
        // getInstance.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);

        // Both clients are attached before any URL loads, so the first navigation is already
        // routed.
        webView.setWebChromeClient(new ChromeClient());
        if (this.geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(new PageClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);

        // Keeps web databases under the app's own data directory.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");

        webView.getSettings().setDomStorageEnabled(true);

        // On Lollipop and later, this allows mixed content in compatibility mode and accepts
        // third-party cookies for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Pinch zoom works without on-screen zoom buttons; overview mode and a wide viewport
        // follow the same flag.
        webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(this.zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        webView.getSettings().setUseWideViewPort(this.zoomEnabled);

        // Downloads are handed to any app that views the URL with its MIME type; if none exists,
        // the URL opens in the browser.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public final void onDownloadStart(String url, String userAgent,
                                              String contentDisposition, String mimetype, long contentLength) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    DeviceUtils.openInBrowser(webView.getContext(), url);
                }
            }
        });

        String navPage = "";
        Intent intent = getIntent();
        if (intent != null)
            navPage = intent.getStringExtra("com.meldenex.com.NAVIGATION_PAGE");

        String assetUrl = null;
        if (navPage != null && !navPage.equals(""))
            assetUrl = "file:///android_asset/Html75025" + navPage;

        if (assetUrl != null) {
            webView.loadUrl(assetUrl);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html75025_webview_content));
        }

        // onDelayedAdLoad repeats this same banner load.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerType.STANDARD);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // If a page started loading before the menu existed, the indicator starts here instead.
        refreshItem =  menu.findItem(R.id.refresh);

        if (this.loading)
            startRefreshIndicator();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerType.STANDARD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history first, and leaves the activity only when there is
        // no history.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.refresh:
                // Reloading triggers onPageStarted, which restarts the indicator.
                if (webView != null) webView.reload();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView and stops cookie sync; onResume reverses both steps in the same
        // order.
        invokeWebViewMethod("onPause");

        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * Handle location permission callback
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a pending callback is handled here; anything else goes to the
        // superclass. An empty result array, which happens when the request is interrupted, counts
        // as denial. Both fields are cleared so a later result cannot answer the page twice.
        if (requestCode == 1 && pendingGeoCallback != null && pendingOrigin != null) {
            boolean allGranted = true;
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
            } else {
                allGranted = false;
            }
            pendingGeoCallback.invoke(pendingOrigin, allGranted, false);
            pendingGeoCallback = null;
            pendingOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the WebView history to the bundle. onCreate restores it only when no asset page is
        // requested.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //endregion

}
