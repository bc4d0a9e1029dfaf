/* Stand-in for the ads SDK, which no registry here serves: every ad loads at once and shows a plain "Ad" placeholder. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
