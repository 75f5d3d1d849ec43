package com.quasatec.gametimebig.dashcontrols;

import android.view.View;

import com.quasatec.gametimelibrary.models.HomeScreenFeedVideo;

/**
 * One page of the tablet hero pager: its type, image, texts, optional video, League Pass titles
 * and click listener. The tablet bar also styles ESPN live and scheduled pages.
 */
public class HeroViewPagerPageInfo {

    public enum ViewPageType {
        VIDEO, CELEB_LIVE, CELEB_UPCOMING, DRAFT_VOD, ESPN_DRAFT_SCHEDULED, ESPN_DRAFT_LIVE, HERO,
        LEAGUE_PASS, ESPN_LIVE, ESPN_SCHEDULED
    }

    private ViewPageType type;
    private String imageUrl;
    private String text;
    private String description;
    private HomeScreenFeedVideo video;
    private String leaguePassMainTitle;
    private String leaguePassSecondaryTitle;
    private View.OnClickListener clickListener;

    public HeroViewPagerPageInfo(ViewPageType type, String imageUrl, String text, String description,
                                 View.OnClickListener clickListener) {
        this.type = type;
        this.imageUrl = imageUrl;
        this.text = text;
        this.description = description;
        this.clickListener = clickListener;
    }

    public HeroViewPagerPageInfo(String imageUrl, String text, String description, View.OnClickListener clickListener,
                                 String leaguePassMainTitle, String leaguePassSecondaryTitle) {
        this(ViewPageType.LEAGUE_PASS, imageUrl, text, description, clickListener);
        this.leaguePassMainTitle = leaguePassMainTitle;
        this.leaguePassSecondaryTitle = leaguePassSecondaryTitle;
    }

    /**
     * The image comes from the video's own images when the page is built.
     */
    public HeroViewPagerPageInfo(HomeScreenFeedVideo video, View.OnClickListener clickListener) {
        this(ViewPageType.VIDEO, null, video.getTitle(), video.getDescription(), clickListener);
        this.video = video;
    }

    public ViewPageType getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    public HomeScreenFeedVideo getVideo() {
        return video;
    }

    public String getLeaguePassMainTitle() {
        return leaguePassMainTitle;
    }

    public String getLeaguePassSecondaryTitle() {
        return leaguePassSecondaryTitle;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
