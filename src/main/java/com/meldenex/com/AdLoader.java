package com.meldenex.com;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import adnetwork.AdNetwork;
import adnetwork.BannerView;

/**
 * Starts the ad network, puts banners into the screens' ad layouts and keeps the interstitial that
 * navigation runs through. A banner asked for before the network is ready is deferred: the screen
 * hears onDelayedAdLoad once it is.
 */
public final class AdLoader {

    static InterstitialHelper interstitial;
    private static boolean ready;
    private static final List<AndromoActivity> waiting = new ArrayList<AndromoActivity>();

    private AdLoader() {
    }

    static void initialize(Context context) {
        if (interstitial != null)
            interstitial.release();
        interstitial = new InterstitialHelper(AdConfig.INTERSTITIAL_STATE);
        ready = false;
        waiting.clear();
        AdNetwork.initialize(context, new Runnable() {
            @Override
            public void run() {
                ready = true;
                interstitial.load();
                for (AndromoActivity activity : waiting) {
                    if (!activity.isDestroyed())
                        activity.onDelayedAdLoad();
                }
                waiting.clear();
            }
        });
    }

    public static void loadBanner(AndromoActivity activity, LinearLayout layout) {
        loadBanner(activity, layout, AdConfig.BannerType.STANDARD);
    }

    public static void loadBanner(AndromoActivity activity, LinearLayout layout, AdConfig.BannerType type) {
        if (layout == null)
            return;
        if (!ready) {
            waiting.add(activity);
            return;
        }
        layout.removeAllViews();
        layout.addView(new BannerView(activity, type.heightDp));
    }

    /** Readies the next interstitial once one has run its course. */
    public static void onInterstitialFinished() {
        if (ready && interstitial != null)
            interstitial.load();
    }
}
