/*
 * Stand-in for the ad network's interstitial: loading fetches nothing, and showing puts up a
 * full-screen placeholder dialog that says "Ad"; a tap or Back closes it. The listener hears when
 * it closes, or that it failed when the activity can no longer show it.
 */
package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd {

    public interface Listener {
        void onAdDismissed();

        void onAdFailed();
    }

    private final Listener listener;
    private boolean loaded;
    private Dialog showing;

    public InterstitialAd(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isShowing() {
        return showing != null;
    }

    public void show(Activity activity) {
        loaded = false;
        if (activity.isFinishing()) {
            listener.onAdFailed();
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(placeholder);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                showing = null;
                listener.onAdDismissed();
            }
        });
        showing = dialog;
        dialog.show();
    }

    public void destroy() {
        loaded = false;
        if (showing != null)
            showing.dismiss();
    }
}
