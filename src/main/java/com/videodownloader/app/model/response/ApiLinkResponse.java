/*
 * Mirrors the nested JSON item, video, playAddress or cover, urlList, which Gson fills by field
 * name. Any level missing in the answer stays null, so readers must check each step before taking
 * a URL from urlList.
 */
package com.videodownloader.app.model.response;

import java.util.List;

/**
 * The link-data answer: the item's video with its play address and cover.
 */
public class ApiLinkResponse {
    private Item item;

    public Item getItem() {
        return item;
    }

    public static class Item {
        private Video video;

        public Video getVideo() {
            return video;
        }
    }

    public static class Video {
        private UrlList playAddress;
        private UrlList cover;

        public UrlList getPlayAddress() {
            return playAddress;
        }

        public UrlList getCover() {
            return cover;
        }
    }

    public static class UrlList {
        private List<String> urlList;

        public List<String> getUrlList() {
            return urlList;
        }
    }
}
