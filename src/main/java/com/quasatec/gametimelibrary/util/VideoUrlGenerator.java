package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.parsers.MasterConfig;

import java.util.HashMap;

/**
 * Makes the URLs of a video feed from a template: "{{articleIndex}}" is the page and
 * "{{quality}}" the video quality of the connection ("low", "medium" or "high"). A template
 * without "{{articleIndex}}" has one page only.
 */
public class VideoUrlGenerator implements Parcelable {
    private static final String ARTICLE_INDEX = "{{articleIndex}}";
    private static final String QUALITY = "{{quality}}";
    private static final String[] QUALITIES = {"low", "medium", "high"};

    /**
     * The team video templates of the video-on-demand feed, by team abbreviation.
     */
    private static final HashMap<String, String> teamUrls = new HashMap<String, String>();

    private String urlTemplate;
    private Context context;
    private String quality;

    public VideoUrlGenerator(Context context) {
        this(context, null);
    }

    /**
     * The quality is read when the first URL is made: screens build a generator in their field
     * initializers, before the activity can reach the connectivity service.
     */
    public VideoUrlGenerator(Context context, String urlTemplate) {
        this.urlTemplate = urlTemplate;
        this.context = context;
    }

    private VideoUrlGenerator(Parcel in) {
        urlTemplate = in.readString();
        quality = in.readString();
    }

    /**
     * Points this generator at the highlights feed of one game.
     */
    public void configureSingleGameUrl(String gameId) {
        urlTemplate = MasterConfig.getInstance().getVideosForGameUrl(gameId, QUALITY);
    }

    public String getUrl() {
        return getUrl(1);
    }

    /**
     * The feed URL of the page (from 1), or "" when there is no such page.
     */
    public String getUrl(int page) {
        String url = "";
        if (urlTemplate != null && (page == 1 || urlTemplate.contains(ARTICLE_INDEX))) {
            url = urlTemplate.replace(ARTICLE_INDEX, String.valueOf(page)).replace(QUALITY, getQuality());
        }
        return url;
    }

    private String getQuality() {
        if (quality == null) {
            quality = QUALITIES[VideoQualityUtil.getVideoQuality(context) - 1];
        }
        return quality;
    }

    public static void setTeamURL(String teamAbbr, String urlTemplate) {
        synchronized (teamUrls) {
            teamUrls.put(teamAbbr, urlTemplate);
        }
    }

    public static String getTeamVideoUrl(String teamAbbr) {
        synchronized (teamUrls) {
            return teamUrls.get(teamAbbr);
        }
    }

    /**
     * A template in the folder of the team templates: their file names are the team's
     * abbreviation, "_" and a common rest, e.g. ".../bos_{{articleIndex}}.xml", so
     * getBaseVideoUrl("/draft_") gives ".../draft_{{articleIndex}}.xml". Null while no team
     * template is known.
     */
    public static String getBaseVideoUrl(String prefix) {
        String baseUrl = null;
        synchronized (teamUrls) {
            for (String teamUrl : teamUrls.values()) {
                int folderEnd = teamUrl.lastIndexOf('/');
                int nameEnd = teamUrl.indexOf('_', folderEnd);
                if (folderEnd >= 0 && nameEnd >= 0) {
                    baseUrl = teamUrl.substring(0, folderEnd) + prefix + teamUrl.substring(nameEnd + 1);
                    break;
                }
            }
        }
        return baseUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(urlTemplate);
        dest.writeString(getQuality());
    }

    public static final Parcelable.Creator<VideoUrlGenerator> CREATOR = new Parcelable.Creator<VideoUrlGenerator>() {
        @Override
        public VideoUrlGenerator createFromParcel(Parcel source) {
            return new VideoUrlGenerator(source);
        }

        @Override
        public VideoUrlGenerator[] newArray(int size) {
            return new VideoUrlGenerator[size];
        }
    };
}
