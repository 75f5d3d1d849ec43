/*
 * Holds the data for one page of the dashboard hero pager: its type, text, description, an
 * optional video, an image URL, League Pass titles and a click handler. The public constructors
 * set the type in different ways. The image-URL constructor makes a HERO page, the League Pass
 * constructor makes a LEAGUE_PASS page, the video constructor makes a VIDEO page, and the other
 * two take the type from the caller. equals and hashCode share one derived string, so instances
 * can be used safely in hash-based collections.
 */
package com.quasatec.gametime.dashcontrols;

import android.view.View;

import com.quasatec.gametimelibrary.models.HomeScreenFeedVideo;

public class HeroViewPagerPageInfo {

    public static enum ViewPageType {
        VIDEO, CELEB_LIVE, CELEB_UPCOMING, DRAFT_VOD, ESPN_DRAFT_SCHEDULED, ESPN_DRAFT_LIVE, HERO, LEAGUE_PASS
    }

    private ViewPageType type;
    private String text;
    private String description;
    private HomeScreenFeedVideo video;
    private String imageUrl;
    private String leaguePassMainTitle;
    private String leaguePassSecondaryTitle;

    private View.OnClickListener clickListener;

    public HeroViewPagerPageInfo(String imageUrl, String title, String
            description, View.OnClickListener clickListener) {
        // The title argument becomes the text field. It delegates to the five-argument typed
        // constructor.
        this(ViewPageType.HERO, imageUrl, title, description, clickListener);

    }

    public HeroViewPagerPageInfo(String imageUrl, String title, String
        description, View.OnClickListener clickListener, String leaguePassMainTitle, String
                                         leaguePassSecondaryTitle) {
        // The League Pass titles are assigned after delegation because the typed constructor does
        // not take them.
        this(ViewPageType.LEAGUE_PASS, imageUrl, title, description, clickListener);
        this.leaguePassMainTitle = leaguePassMainTitle;
        this.leaguePassSecondaryTitle = leaguePassSecondaryTitle;
    }


    /**
     * The text and description come from the video, so the video must not be null. The image URL
     * is left null.
     */
    public HeroViewPagerPageInfo(HomeScreenFeedVideo video, View.OnClickListener clickListener) {
        super();
        this.video = video;
        this.text = video.getTitle();
        this.description = video.getDescription();
        this.type = ViewPageType.VIDEO;
        this.clickListener = clickListener;
    }

    /**
     * This type-only constructor leaves the image URL and video null.
     */
    public HeroViewPagerPageInfo(ViewPageType type, String text, String description, View
            .OnClickListener clickListener) {
        super();
        this.type = type;
        this.text = text;
        this.description = description;
        this.clickListener = clickListener;
    }

    public HeroViewPagerPageInfo(ViewPageType type, String imageUrl, String text, String description, View
            .OnClickListener clickListener) {
        super();
        this.type = type;
        this.text = text;
        this.description = description;
        this.imageUrl = imageUrl;
        this.clickListener = clickListener;
    }

    public ViewPageType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public HomeScreenFeedVideo getVideo() {
        return video;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Null parts are skipped and there is no separator. For example, VIDEO with link "a" and text
     * "b" gives "VIDEOab". The description, image URL, titles and listener are ignored, so pages
     * that differ only in those fields compare equal.
     */
    private String getCode() {
        StringBuilder code = new StringBuilder(type.toString());
        if(video != null) {
            code.append(video.getLinkLow());
        }
        if(text != null) {
            code.append(text);
        }
        return code.toString();
    }

    /**
     * Equality is based on a code built from the page type, the video link and the text.
     */
    @Override
    public boolean equals(Object another) {
        if(another == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if(!(another instanceof HeroViewPagerPageInfo)) {
            return false;
        }
        String anotherCode = ((HeroViewPagerPageInfo)another).getCode();
        return getCode().equals(anotherCode);
    }

    @Override
    public int hashCode() {
        // This matches equals because both derive from the same code string.
        return getCode().hashCode();
    }

    public String getLeaguePassMainTitle() {
        return this.leaguePassMainTitle;
    }

    public String getLeaguePassSecondaryTitle() {
        return this.leaguePassSecondaryTitle;
    }
}
