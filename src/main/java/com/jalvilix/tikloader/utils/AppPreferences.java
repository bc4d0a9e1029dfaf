/*
 * Wraps one SharedPreferences with typed getters and setters; every write goes through apply,
 * which updates memory at once and saves to disk in the background.
 */
package com.jalvilix.tikloader.utils;

import android.content.SharedPreferences;

/**
 * What the app keeps between runs: the last downloaded link, the download count, named switches
 * such as "Auto", and whether ads are shown.
 */
public class AppPreferences {
    private final SharedPreferences preferences;

    AppPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getLastLink() {
        // Empty string, not null, when no link was stored.
        return preferences.getString("last_link", "");
    }

    public void setLastLink(String link) {
        preferences.edit().putString("last_link", link).apply();
    }

    public int getDownloadCount() {
        return preferences.getInt("download_count", 0);
    }

    public void increaseDownloadCount() {
        // Reads then writes: with 3 stored the new value is 4; the first call stores 1.
        preferences.edit().putInt("download_count", getDownloadCount() + 1).apply();
    }

    public boolean getBoolean(String key) {
        // Any key not yet written reads as false, so "Auto" starts off.
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean isAdsEnabled() {
        // Defaults to true, so ads show until false is written under ads_enabled.
        return preferences.getBoolean("ads_enabled", true);
    }
}
