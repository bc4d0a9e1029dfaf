/* Stand-in for the ads SDK, which no registry here serves: every ad loads at once and shows a plain "Ad" placeholder. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    /**
     * The placement id is ignored here, while the SDK's AdView loads ads for that placement.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        Ad.showPlaceholder(this, adSize.height);
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        Ad.load(this, config, () -> { });
    }
}
