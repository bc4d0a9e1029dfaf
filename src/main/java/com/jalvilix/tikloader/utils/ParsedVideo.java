/*
 * Plain holder filled by PageParser.parse; after parse each field is empty, never null.
 */
package com.jalvilix.tikloader.utils;

/**
 * What PageParser reads from a video's page.
 */
public class ParsedVideo {
    public String videoUrl;
    public String audioUrl;
    public String thumbnailUrl;
    public String webId;
}
