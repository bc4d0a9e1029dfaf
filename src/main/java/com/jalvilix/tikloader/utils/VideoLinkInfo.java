/*
 * Gson fills these fields from the JSON keys url, data and method.
 */
package com.jalvilix.tikloader.utils;

/**
 * The secondary API's answer: where the link data is and how to ask for it.
 */
public class VideoLinkInfo {
    public String url;
    public String data;
    public String method;
}
