/*
 * Gives the two lookup API addresses from string resources and turns a video page's HTML into a
 * ParsedVideo. parse finds the first __NEXT_DATA__ script block, reads it as a JSON object and
 * takes the video address, cover, music address and webId from fixed keys.
 */
package com.jalvilix.tikloader.utils;

import com.yogesh.videodownloaderfortiktok.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lookup APIs' addresses, and the reader of the JSON that a video's page embeds.
 */
public class PageParser {
    /**
     * DOTALL lets the JSON span lines, and the lazy group stops at the first closing script tag;
     * the opening tag must have exactly this attribute order and quoting.
     */
    private static final Pattern PAGE_DATA = Pattern.compile(
            "<script id=\"__NEXT_DATA__\" type=\"application/json\">(.*?)</script>", Pattern.DOTALL);

    public static String getPrimaryApiUrl() {
        // Read through BaseApp, so the Application must already be created.
        return BaseApp.getInstance().getString(R.string.primary_api_url);
    }

    public static String getSecondaryApiUrl() {
        return BaseApp.getInstance().getString(R.string.secondary_api_url);
    }

    /**
     * Throws when the page embeds no data. A missing URL in the data is left empty.
     */
    public static ParsedVideo parse(String html) throws JSONException {
        Matcher matcher = PAGE_DATA.matcher(html);
        if (!matcher.find()) {
            throw new JSONException("The page embeds no video data");
        }
        // Text that is not a JSON object throws JSONException here, the same exception as a
        // missing block.
        JSONObject data = new JSONObject(matcher.group(1));
        JSONObject video = data.optJSONObject("video");
        JSONObject music = data.optJSONObject("music");
        ParsedVideo parsed = new ParsedVideo();
        // optString gives "" for an absent key, so every field ends up empty rather than null.
        parsed.videoUrl = video == null ? "" : video.optString("playAddr");
        parsed.thumbnailUrl = video == null ? "" : video.optString("cover");
        parsed.audioUrl = music == null ? "" : music.optString("playUrl");
        parsed.webId = data.optString("webId");
        return parsed;
    }
}
