/*
 * Gson fills the private fields by name from the JSON answer; a key missing from it leaves its
 * getter returning null.
 */
package com.jalvilix.tikloader.utils;

/**
 * The primary API's answer.
 */
public class VideoResponse {
    private String videoUrl;
    private String audioUrl;
    private String thumbnailUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
