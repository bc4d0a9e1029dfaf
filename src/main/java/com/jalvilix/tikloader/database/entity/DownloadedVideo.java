/*
 * Holds two file paths for one saved video; it is Serializable so it can travel in an Intent extra
 * to the fullscreen player.
 */
package com.jalvilix.tikloader.database.entity;

import java.io.Serializable;

/**
 * A saved video and its thumbnail, as History lists it and the player receives it.
 */
public class DownloadedVideo implements Serializable {
    private String videoPath;
    /**
     * Read as a File path by HistoryAdapter to load the grid thumbnail.
     */
    private String thumbnailPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
