/*
 * Answers whether a package is installed and whether it is enabled, using the PackageManager
 * cached by initialize or, before that, the one from the given context.
 */
package com.jalvilix.tikloader.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallUtils {
    private static PackageManager packageManager;

    public static void initialize(Context context) {
        packageManager = context.getPackageManager();
    }

    private static PackageManager packageManager(Context context) {
        // Before initialize runs, each call fetches the manager from the passed context, so both
        // methods work without setup.
        return packageManager != null ? packageManager : context.getPackageManager();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only for basic info; an unknown package throws NameNotFoundException,
            // read as not installed.
            packageManager(context).getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppEnabled(Context context, String packageName) {
        try {
            // An installed but disabled app gives false here while isAppInstalled still gives
            // true.
            return packageManager(context).getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
