package com.meldenex.com;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * What the device offers (wallpapers, screen size, its app store) and the ways of handing a link
 * to another app.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** True on devices built without the wallpaper service, such as TVs and watches. */
    public static boolean isWallpaperDisabled() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        return id != 0 && !system.getBoolean(id);
    }

    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Huawei devices come with their own store in place of Google Play. */
    public static boolean usesAlternateStore() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The app id of a "details?id=..." store sublink, or "" when the sublink names no app. */
    public static String extractAppId(String sublink) {
        Uri uri = Uri.parse("market://" + sublink);
        String id = "details".equals(uri.getHost()) ? uri.getQueryParameter("id") : null;
        return id == null ? "" : id;
    }

    /** The alternate store's link to the sublink's app, or "" when the sublink names no app. */
    public static String getAlternateStoreUri(Context context, String sublink) {
        String appId = extractAppId(sublink);
        return appId.isEmpty() ? "" : "appmarket://details?id=" + appId;
    }

    /** Opens the store app at marketUri, else the fallback in a browser, else says it can't. */
    public static void openMarketLink(Context context, String marketUri, String fallbackUri) {
        try {
            context.startActivity(viewIntent(context, marketUri));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(viewIntent(context, fallbackUri));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Opens the app that an app link ("andromo://package.name") names; false when none can. */
    public static boolean openAppLink(Activity activity, Uri uri) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(String.valueOf(uri.getHost()));
        if (intent == null)
            return false;
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Throws ActivityNotFoundException when no browser takes the URL. */
    public static void openInBrowser(Context context, String url) {
        Intent intent = viewIntent(context, url);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        context.startActivity(intent);
    }

    public static Intent createSmsIntent(Uri uri, String scheme) {
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    private static Intent viewIntent(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
