/*
 * Holds one news item's text, category, author, two publication date strings and optional numbered
 * images. The constructors chain: the six-string form sets the core fields, the longer forms add
 * an author or images, and the short forms leave both dates null. pubDate12 is parsed to produce a
 * short age such as "5m" or "2d", and CalendarUtilities converts pubDate to local time. Both paths
 * swap the "ET" zone label before parsing.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.xtremelabs.utilities.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

public class NewsArticle implements Serializable {

    private static final long serialVersionUID = 2774925307659516074L;
    /**
     * Pattern applied to pubDate in getConvertedPubDate; K is the hour from 0 to 11.
     */
    private static final String DATE_FORMAT = "MM/dd/yy K:mm:ss z";
    private static final String COLON = ": ";
    private static final String EST = "EST";
    private static final String ET = "ET";

    private String title = null;
    private String summary = null;
    private String article = null;
    private String pubDate = null;
    private String pubDate12 = null;
    /**
     * Stays null unless one of the image constructors is used.
     */
    private TreeMap<Integer, String> images = null;
    private String itemCategory;
    private String author;

    public NewsArticle(String category, String title, String summary,
                       String article, String pubDate, String pubDate12) {
        this.itemCategory = category;
        this.title = title;
        this.summary = summary;
        this.article = article;
        this.pubDate = pubDate;
        this.pubDate12 = pubDate12;
    }

    public NewsArticle(String category, String title, String summary,
                       String article, String pubDate, String pubDate12, String author) {
        this(category, title, summary, article, pubDate, pubDate12);
        this.author = author;
    }

    public NewsArticle(String category, String title, String summary,
                       String article, String pubDate, String pubDate12,
                       TreeMap<Integer, String> images) {
        this.itemCategory = category;
        this.title = title;
        this.summary = summary;
        this.article = article;
        this.pubDate = pubDate;
        this.pubDate12 = pubDate12;
        // Copies the passed map, so later changes to the caller's map do not reach this article.
        this.images = new TreeMap<>(images);
    }

    public NewsArticle(String category, String title, String summary,
                       String article, String pubDate, String pubDate12, String author,
                       TreeMap<Integer, String> images) {
        this(category, title, summary, article, pubDate, pubDate12, images);
        this.author = author;
    }

    /**
     * Leaves both publication dates null.
     */
    public NewsArticle(String category, String title, String summary, String article) {
        this(category, title, summary, article, null, null);
    }

    public NewsArticle(String category, String title, String summary,
                       String article, String author) {
        this(category, title, summary, article, null, null);
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getArticle() {
        return article;
    }

    public String getAuthor() {
        return author;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getPubDate12() {
        return pubDate12;
    }

    public TreeMap<Integer, String> getImages() {
        return images;
    }

    public String getMainItemCategory() {
        return itemCategory;
    }

    /**
     * Builds a short age string from pubDate12. "ET" is replaced by "EDT" or "EST" depending on
     * whether New York is in daylight time now, not at publication, and the result is parsed with
     * the 12-hour pattern. The minute difference is bucketed: under 1 minute (including a future
     * time) gives "1m", under 60 gives minutes, under 1440 gives hours, under 10080 gives days,
     * and anything larger gives weeks. For example, 90 minutes gives "1h", and 3000 gives 3000 /
     * 1440 = "2d". A parse failure is logged and returns null.
     */
    public String getTimeAgoString() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy hh:mm a z", Locale.US);
            TimeZone tz = TimeZone.getTimeZone("America/New_York");
            Date nowDate = new Date();
            String pubDateString12Check = tz.inDaylightTime(nowDate) ? pubDate12.replace(ET, "EDT") : pubDate12.replace(ET, EST);
            Date pubDateObj = format.parse(pubDateString12Check);

            long diff = nowDate.getTime() - pubDateObj.getTime();

            long diffMinutes = diff / (60 * 1000);
            if (diffMinutes < 1) {
                return "1m";
            }
            if(diffMinutes < 60) {
                return "" + diffMinutes + "m";
            }
            if(diffMinutes < 60 * 24) {
                return "" + (diffMinutes / 60) + "h";
            }
            if(diffMinutes < 60 * 24 * 7) {
                return "" + (diffMinutes / (60 * 24)) + "d";
            }
            return "" + (diffMinutes / (60 * 24 * 7))  + "w";

        } catch(ParseException ex) {
            Logger.e("Could not parse %s using format %s", pubDate12.replace(ET,EST), "MM/dd/yy hh:mm a z", ex);
        }
        return null;
    }

    /**
     * Swaps "ET" for "EST" and lets CalendarUtilities convert the time from that zone to local
     * time using DATE_FORMAT.
     */
    public String getConvertedPubDate() {
        return CalendarUtilities.convertESTtoLocalTime(pubDate.replace(ET, EST), DATE_FORMAT);
    }

    /**
     * Compares only the title, summary, article and both date strings; category, author and images
     * are ignored.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;

        if (o instanceof NewsArticle) {
            NewsArticle articleToCompareWith = (NewsArticle) o;
            if (articleToCompareWith.title.equals(this.title)
                    && articleToCompareWith.summary.equals(this.summary)
                    && articleToCompareWith.article.equals(this.article)
                    && articleToCompareWith.pubDate.equals(this.pubDate)
                    && articleToCompareWith.pubDate12.equals(this.pubDate12)) {
                equals = true;
            }
        }

        return equals;
    }

    /**
     * Fields are joined with ": ", except the two dates, which are appended with no separator
     * between them.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.title);
        stringBuilder.append(COLON);
        stringBuilder.append(this.summary);
        stringBuilder.append(COLON);
        stringBuilder.append(this.article);
        stringBuilder.append(COLON);
        stringBuilder.append(this.pubDate);
        stringBuilder.append(this.pubDate12);

        return stringBuilder.toString();
    }

}
