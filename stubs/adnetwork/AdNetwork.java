/*
 * Stand-in for the ad network's SDK (an outside service that is not rebuilt here). It fetches
 * nothing: initialization reports ready on the next turn of the main loop, as a real SDK reports
 * it later.
 */
package adnetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AdNetwork {

    private AdNetwork() {
    }

    public static void initialize(Context context, Runnable onReady) {
        new Handler(Looper.getMainLooper()).post(onReady);
    }
}
