package com.quasatec.gametimelibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A video from a dashboard feed, shown as a hero page. It has one link per quality.
 */
public class HomeScreenFeedVideo implements Serializable {

    private static final long serialVersionUID = 3118032271349874116L;

    private String title;
    private String description;
    private String pubDate;
    private String adVideoId;
    private String webLink;
    private String linkLow;
    private String linkMedium;
    private String linkHigh;
    private ArrayList<String> categories;
    private TreeMap<Integer, String> images;

    public HomeScreenFeedVideo(String title, String description, String pubDate, String adVideoId,
                               String webLink, String linkLow, String linkMedium, String linkHigh,
                               ArrayList<String> categories, TreeMap<Integer, String> images) {
        this.title = title;
        this.description = description;
        this.pubDate = pubDate;
        this.adVideoId = adVideoId;
        this.webLink = webLink;
        this.linkLow = linkLow;
        this.linkMedium = linkMedium;
        this.linkHigh = linkHigh;
        this.categories = categories;
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getAdVideoId() {
        return adVideoId;
    }

    public String getWebLink() {
        return webLink;
    }

    public String getLinkLow() {
        return linkLow;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    /**
     * Image urls keyed by width.
     */
    public TreeMap<Integer, String> getImages() {
        return images;
    }

    /**
     * The link for a quality: 3 high, 2 medium, anything else low. A quality the feed does not
     * give falls back to the low link.
     */
    public String getUrl(int quality) {
        String url = null;
        if (quality == 3) {
            url = linkHigh;
        } else if (quality == 2) {
            url = linkMedium;
        }
        return url != null && url.length() > 0 ? url : linkLow;
    }
}
