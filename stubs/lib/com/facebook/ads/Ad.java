/* Stand-in for the ads SDK, which no registry here serves: every ad loads at once and shows a plain "Ad" placeholder. */
package com.facebook.ads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public interface Ad {
    /** What buildLoadAdConfig() builds: the listener an ad loads with. */
    class LoadAdConfig {
        AdListener listener;

        public LoadAdConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }

    /** Reports the ad loaded on the main thread; whenLoaded runs first. */
    static void load(Ad ad, LoadAdConfig config, Runnable whenLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            whenLoaded.run();
            // Every load succeeds, so onError is never called here, unlike the Audience Network
            // SDK, which reports failed loads through it.
            config.listener.onAdLoaded(ad);
        });
    }

    /** The placeholder that stands where an ad shows. */
    static void showPlaceholder(TextView view, int heightDp) {
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setMinHeight((int) (heightDp * view.getResources().getDisplayMetrics().density));
    }
}
