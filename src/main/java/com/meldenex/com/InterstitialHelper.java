package com.meldenex.com;

import android.app.Activity;

import adnetwork.InterstitialAd;

/**
 * The app's interstitial, over the ad network's InterstitialAd. Its state, one of the AdState
 * constants, tells InterstitialHelperBase when a deferred action runs.
 */
public class InterstitialHelper extends InterstitialHelperBase implements InterstitialAd.Listener {

    private final int state;
    final InterstitialAd ad = new InterstitialAd(this);

    public InterstitialHelper(int state) {
        this.state = state;
    }

    void load() {
        if (isAvailable() && !ad.isLoaded() && !isBusy())
            ad.load();
    }

    /** Shows the ready ad from the given screen; playback counts as paused while it shows. */
    void show(Activity from) {
        if (canShowFrom(from)) {
            paused = true;
            ad.show(from);
        } else {
            notifyFailed();
        }
    }

    @Override
    public void onAdDismissed() {
        notifyDismissed();
    }

    @Override
    public void onAdFailed() {
        notifyFailed();
    }

    @Override
    protected boolean canShowFrom(Activity from) {
        return from != null && !from.isFinishing();
    }

    @Override
    protected boolean isAvailable() {
        return enabled;
    }

    @Override
    protected int getState() {
        return state;
    }

    @Override
    protected boolean isBusy() {
        return ad.isShowing();
    }

    @Override
    protected boolean isReady() {
        return isAvailable() && ad.isLoaded() && !isBusy();
    }

    @Override
    protected void release() {
        ad.destroy();
    }
}
