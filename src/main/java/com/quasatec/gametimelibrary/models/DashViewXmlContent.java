package com.quasatec.gametimelibrary.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a dashboard feed: latest news, hero videos and an optional breaking news item.
 */
public class DashViewXmlContent {

    private final List<NewsArticle> newsArticles = new ArrayList<>();
    private final List<HomeScreenFeedVideo> videos = new ArrayList<>();
    private NewsArticle breakingNews;

    public List<NewsArticle> getNewsArticles() {
        return newsArticles;
    }

    public List<HomeScreenFeedVideo> getVideos() {
        return videos;
    }

    /**
     * The breaking news item, or null when there is none. Its category tells what a tap does (see
     * MasterConfig's breakingNews block).
     */
    public NewsArticle getBreakingNews() {
        return breakingNews;
    }

    public void setBreakingNews(NewsArticle breakingNews) {
        this.breakingNews = breakingNews;
    }
}
