package com.meldenex.com;

/**
 * When a navigation action runs around an interstitial ad (InterstitialHelperBase.showOrDefer).
 */
public final class AdState {

    /** The action runs before the ad shows. */
    public static final int BEFORE_SHOW = 0;
    /** The action runs as the ad shows. */
    public static final int ON_SHOW = 1;
    /** The action runs once the ad closes; a failed ad drops it. */
    public static final int ON_DISMISS = 2;
    /** The action runs once the ad closes or fails. */
    public static final int ON_DISMISS_OR_FAIL = 3;

    private AdState() {
    }
}
