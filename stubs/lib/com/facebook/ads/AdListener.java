/* Stand-in for the ads SDK, which no registry here serves: every ad loads at once and shows a plain "Ad" placeholder. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
