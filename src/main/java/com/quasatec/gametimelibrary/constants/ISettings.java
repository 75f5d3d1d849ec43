package com.quasatec.gametimelibrary.constants;

import android.app.Activity;

/**
 * The settings and screen classes of an app that the library needs.
 */
public interface ISettings {
    public int getImageCacheFileCount();

    public int getImageCacheSizeInKb();

    public Class<? extends Activity> getTwitterAuthenticationScreenClass();

    public Class<? extends Activity> getWebViewScreenClass();

    public String getUsesDesktopUserAgentExtraKey();

    public boolean isFavTeamEnabled();

    public String getTwitterLinkFontColorHtml();

    public Class<? extends Activity> getHomeScreenClass();

    public Class<? extends Activity> getSettingsScreenClass();

    public Class<? extends Activity> getLeaguePassVideoListScreenClass();

    public Class<? extends Activity> getScoresScreenClass();

    public Class<? extends Activity> getLockSettingsActivityClass();

    public Class<? extends Activity> getLeagueStandingsClass();

    public Class<? extends Activity> getNotificationScreenClass();

    public Class<? extends Activity> getLeagueNotificationsScreenClass();

    public Class<? extends Activity> getDraftNotificationsScreenClass();

    public Class<? extends Activity> getGameDetailsScreenClass();

    public Class<? extends Activity> getVideoScreenClass();

    public Class<? extends Activity> getUpgradeScreenClass();

    public Class<? extends Activity> getLoginScreenClass();

    public Class<? extends Activity> getLeagueStatsClass();

    public Class<? extends Activity> getAllStarEventScreenClass();

    public Class<? extends Activity> getAllStarEventDetailScreenClass();

    public Class<? extends Activity> getAllStarMapActivity();

    public Class<? extends Activity> getAllStarSubEventScreenClass();

    public Class<? extends Activity> getAllStarVideoScreenClass();

    public Class<? extends Activity> getAmazonMapInflateActivity();

    public Class<? extends Activity> getClassicGameVideoScreenClass();

    public Class<? extends Activity> getPlayoffsCountdownActivityClass();

    public Class<? extends Activity> getSeriesHubScreenClass();

    public boolean isVideoPlayerLaunched();

    public void setVideoPlayerLaunched(boolean value);

    public Class<? extends Activity> getNewsArticleScreenClass();

    public Class<? extends Activity> getVideoPlayerClass();
}
