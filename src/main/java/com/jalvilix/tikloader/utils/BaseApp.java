/*
 * Keeps a static reference to the Application and builds AppPreferences over the private
 * app_preferences file when the process starts.
 */
package com.jalvilix.tikloader.utils;

import android.app.Application;

/**
 * The app's Application: a handle on itself and on the app's preferences.
 */
public class BaseApp extends Application {
    private static BaseApp instance;
    private AppPreferences preferences;

    public static BaseApp getInstance() {
        // Null until onCreate has run, so static helpers that call it must not run earlier.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The tests write this same file by name, so renaming it changes what they set.
        preferences = new AppPreferences(getSharedPreferences("app_preferences", MODE_PRIVATE));
    }

    public AppPreferences getPreferences() {
        return preferences;
    }
}
