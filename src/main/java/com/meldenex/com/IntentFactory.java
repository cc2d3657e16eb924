package com.meldenex.com;

import android.net.Uri;

/**
 * Readies links for the intents that hand them to other apps.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    /** The link with its scheme normalized; the caller's key is its own and is not read here. */
    public static Uri prepareUri(Uri uri, int key) {
        return uri.normalizeScheme();
    }

    /** A store link turned into its web page; other links as they are. */
    public static Uri toExternalUri(Uri uri) {
        if ("market".equalsIgnoreCase(uri.getScheme()))
            return Uri.parse("https://play.google.com/store/apps/" + uri.getEncodedSchemeSpecificPart().replaceFirst("^//", ""));
        return uri;
    }
}
