/* Stand-in for the ads SDK, which no registry here serves: every ad loads at once and shows a plain "Ad" placeholder. */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
