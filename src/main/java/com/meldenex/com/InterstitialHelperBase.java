package com.meldenex.com;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs a deferred action around an interstitial ad; the AdState from getState decides whether it
 * runs before the ad, when it shows, or after it closes.
 */
public abstract class InterstitialHelperBase {

    protected abstract boolean canShowFrom(Activity from);
    protected abstract boolean isAvailable();
    protected abstract int getState();
    protected abstract boolean isBusy();
    protected abstract boolean isReady();
    protected abstract void release();

    private Runnable pendingAction;
    boolean enabled = true;

    public final boolean showOrDefer(Runnable action) {

        // A new call replaces any action still waiting, so only the latest action ever runs.
        this.pendingAction = action;

        if (getState() == AdState.BEFORE_SHOW)  {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        boolean result = isReady();

        // If no ad is ready, the action runs now so the caller is never blocked waiting for an ad;
        // BEFORE_SHOW has run it, and told the loader, already.
        if (getState() != AdState.BEFORE_SHOW && (!result || getState() == AdState.ON_SHOW)) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        return result;
    }

    protected void onReset() {

    }

    private void runPendingAction() {

        if (pendingAction != null) {
            Runnable action = pendingAction;
            // Clearing before running makes sure the action runs at most once, even if several
            // notify paths fire, and keeps an action that it defers in turn.
            pendingAction = null;
            action.run();
        }

    }

    protected final void notifyDismissed() {
        if (getState() == AdState.ON_DISMISS || getState() == AdState.ON_DISMISS_OR_FAIL) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    protected final void notifyFailed() {
        // Failure runs the action only in ON_DISMISS_OR_FAIL; in ON_DISMISS state a failed ad
        // drops it.
        if (getState() == AdState.ON_DISMISS_OR_FAIL) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    // region Audio Playback

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            // Any intent whose action is not the empty string is ignored.
            if (!"".equals(intent.getAction()))
                return;

            String playbackStateName = intent.getStringExtra("");
            AudioService.PlaybackState playbackState = AudioService.PlaybackState.valueOf(playbackStateName);

            switch (playbackState) {
                case Paused:
                    // Only acts while paused is set, and clears it, so the item is taken once per
                    // pause.
                    if (paused) {
                        currentItem = intent.getParcelableExtra("");
                        paused = false;
                    }
                    break;
            }

        }
    }

    static AudioServiceReceiver audioReceiver;
    static boolean paused;
    static AudioItem currentItem;
    static Context appContext;

    // endregion

}
