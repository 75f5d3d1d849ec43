package com.quasatec.gametimelibrary.analytics;

import android.app.Activity;

import java.util.List;

/**
 * Builds the analytics of the videos the screens open: game highlights, game recaps and the
 * latest videos.
 */
public final class AnalyticsUtilities {

    private static final String GAME_HIGHLIGHTS = "game highlights";
    private static final String GAME_RECAPS = "game recaps";
    private static final String LATEST_VIDEOS = "latest videos";

    private AnalyticsUtilities() {
    }

    /**
     * The analytics origin of videos opened from this screen: the "origin" it was opened with,
     * else the screen's own name (Home, Scores, Game Details, Series Hub, Video), else null.
     */
    public static String getOriginString(Activity activity) {
        String origin = activity.getIntent() != null ? activity.getIntent().getStringExtra("origin") : null;
        if (origin == null) {
            String screen = activity.getClass().getSimpleName();
            if (screen.startsWith("HomeScreen")) {
                origin = AnalyticsVideoInfo.VIDEO_ORIGIN_HOME;
            } else if (screen.startsWith("Scores")) {
                origin = AnalyticsVideoInfo.VIDEO_ORIGIN_SCORES;
            } else if (screen.startsWith("GameDetails") || screen.startsWith("DetailsActivity")) {
                origin = AnalyticsVideoInfo.VIDEO_ORIGIN_GAME_DETAILS;
            } else if (screen.startsWith("SeriesHub")) {
                origin = AnalyticsVideoInfo.VIDEO_ORIGIN_SERIES_HUB;
            } else if (screen.contains("Video")) {
                origin = AnalyticsVideoInfo.VIDEO_ORIGIN_VIDEO;
            }
        }
        return origin;
    }

    /**
     * @param date the video's date, yyyyMMdd
     * @param gameDate the game's date, MM/dd/yyyy
     */
    public static AnalyticsVideoInfo getGameHighlightsVideoAnalyticsInfo(Activity activity, String title, String date,
                                                                         String adVideoId, String gameId, String gameDate,
                                                                         boolean isPremium) {
        AnalyticsVideoInfo info = getVideoAnalyticsInfo(activity, title, title + " | " + date, adVideoId, isPremium);
        info.setCategory(GAME_HIGHLIGHTS);
        info.setSubsection(AnalyticsVideoInfo.VIDEO_HIGHLIGHTS);
        info.setGameId(gameId);
        info.setGameDate(gameDate);
        return info;
    }

    /**
     * @param teamNames the teams as the recap names them, e.g. "nba-lal @ nba-bos"
     */
    public static AnalyticsVideoInfo getGameRecapVideoAnalyticsInfo(Activity activity, String title, String teamNames,
                                                                    String date, String adVideoId, String gameId,
                                                                    String gameDate, boolean isPremium) {
        AnalyticsVideoInfo info = getVideoAnalyticsInfo(activity, title, title + " | " + teamNames + " | " + date, adVideoId,
                isPremium);
        info.setCategory(GAME_RECAPS);
        info.setSubsection(AnalyticsVideoInfo.VIDEO_SUBSECTION_VIDEO);
        info.setGameId(gameId);
        info.setGameDate(gameDate);
        return info;
    }

    /**
     * @param categories the video's teams
     * @param favouriteTeam the user's favourite team, or null
     */
    public static AnalyticsVideoInfo getLatestVideoAnalyticsInfo(Activity activity, String title, String date,
                                                                 String adVideoId, List<String> categories,
                                                                 String favouriteTeam, boolean isPremium) {
        AnalyticsVideoInfo info = getVideoAnalyticsInfo(activity, title, title + " | " + date, adVideoId, isPremium);
        info.setCategory(LATEST_VIDEOS);
        info.setSubsection(AnalyticsVideoInfo.VIDEO_SUBSECTION_VIDEO);
        if (favouriteTeam != null && categories != null && categories.contains(favouriteTeam.toLowerCase())) {
            info.setTeamName(favouriteTeam);
        }
        return info;
    }

    private static AnalyticsVideoInfo getVideoAnalyticsInfo(Activity activity, String title, String videoTitle,
                                                            String adVideoId, boolean isPremium) {
        AnalyticsVideoInfo info = new AnalyticsVideoInfo();
        info.setActivity(activity);
        info.setOrigin(getOriginString(activity));
        info.setTitle(title);
        info.setVideoTitle(videoTitle);
        info.setAdVideoId(adVideoId);
        if (isPremium) {
            info.setAuthRequired("true");
            info.setType(AnalyticsVideoInfo.VIDEO_TYPE_LP_CLIP);
        } else {
            info.setType(AnalyticsVideoInfo.VIDEO_TYPE_NONLP_CLIP);
        }
        return info;
    }
}
