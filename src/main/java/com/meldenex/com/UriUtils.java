package com.meldenex.com;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Sorts links by kind and words them for messages.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /** An app link names another app to open: "andromo://package.name". */
    public static boolean isAppLink(Uri uri) {
        return "andromo".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isWebUri(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    /** The link as a person reads it, with escapes decoded. */
    public static String getDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** The tel link's number without separators. */
    public static Uri toDialUri(Uri uri) {
        return Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
    }

    /** A web address without its scheme. */
    public static String formatForDisplay(String url) {
        return url.replaceFirst("^(?i)https?://", "");
    }
}
