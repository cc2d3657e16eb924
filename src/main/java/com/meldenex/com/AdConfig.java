package com.meldenex.com;

/**
 * The app's ad settings.
 */
public final class AdConfig {

    /** When navigation runs around an interstitial ad: one of the AdState constants. */
    public static final int INTERSTITIAL_STATE = AdState.ON_DISMISS_OR_FAIL;

    public enum BannerType {
        STANDARD(50);

        /** The banner's height in dp. */
        final int heightDp;

        BannerType(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    private AdConfig() {
    }
}
