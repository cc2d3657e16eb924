package com.meldenex.com;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens through the interstitial, which decides whether the screen opens
 * before, as, or after its ad shows.
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void start(final Activity from, final Intent intent) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                from.startActivity(intent);
            }
        };
        InterstitialHelper helper = AdLoader.interstitial;
        if (helper == null)
            action.run();
        else if (helper.showOrDefer(action))
            helper.show(from);
    }
}
