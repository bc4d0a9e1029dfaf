/*
 * Two helpers: one asks the connectivity service whether an active network is connected, the other
 * pulls http and https URLs out of free text.
 */
package com.jalvilix.tikloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils {
    /**
     * A URL runs from the scheme to the next whitespace, so a full stop or comma right after a
     * link stays part of it.
     */
    private static final Pattern URL = Pattern.compile("https?://\\S+");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no manager or no active network the answer is false rather than an exception.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The http(s) URLs in the text, in the order they appear.
     */
    public static ArrayList<String> extractUrls(String text) {
        // Returns an empty list, never null, when the text has no match.
        ArrayList<String> urls = new ArrayList<>();
        Matcher matcher = URL.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }
}
