package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.util.CalendarUtilities;

import java.util.Calendar;
import java.util.Date;

/**
 * One tweet of a twitter feed, filled by Gson from the feed's keys (the field names).
 */
public class TwitterParseModel {

    private long id;
    private String text;
    private String name;
    private String screenName;
    private String profileImageUrl;
    /**
     * In CalendarUtilities.DATE_FORMAT_FROM_CONFIGS, e.g. "20140712 19:05:00 -0700".
     */
    private String createdAt;
    /**
     * The name of the account that retweeted it, or null for an original tweet.
     */
    private String retweetedBy;

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getRetweetedBy() {
        return retweetedBy;
    }

    /**
     * The time of the tweet, or null when it is missing or unreadable.
     */
    public Date getCreatedDate() {
        Calendar created = CalendarUtilities.getCalendarWithFormat(createdAt, CalendarUtilities.DATE_FORMAT_FROM_CONFIGS);
        return created == null ? null : created.getTime();
    }
}
