/*
 * Answers the shared library's ISettings queries with this app's fixed values: image cache limits,
 * the Activity class to open for each feature, and a few strings and flags. Features this app has
 * no screen for return getHomeScreenClass(), so a caller asking for them gets the home screen
 * class. Every method returns a constant or delegates to getHomeScreenClass(), and none of them
 * keeps state.
 */
package com.quasatec.gametime.constants;

import android.app.Activity;

import com.quasatec.gametime.UpgradeScreen;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.gamedetails.GameDetailsScreen;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametime.league.standings.LeagueStandings;
import com.quasatec.gametime.league.stats.LeagueStatsActivity;
import com.quasatec.gametime.more.LeaguePassSettingsScreen;
import com.quasatec.gametime.more.SettingsScreen;
import com.quasatec.gametime.more.notifications.LeagueNotificationsScreen;
import com.quasatec.gametime.more.notifications.NotificationScreen;
import com.quasatec.gametime.news.NewsArticleScreen;
import com.quasatec.gametime.scoresscreen.ScoresScreen;
import com.quasatec.gametime.twitter.TwitterAuthenticationScreen;
import com.quasatec.gametime.videoplayer.VideoPlayerActivity;
import com.quasatec.gametime.videos.VideoScreen;
import com.quasatec.gametimelibrary.constants.ISettings;

public class Settings implements ISettings {

    /**
     * Both cache limits are 400. By its name, the second is a size of 400 KB, while this one is a
     * count of 400 files.
     */
    @Override
    public int getImageCacheFileCount() {
        return 400;
    }

    @Override
    public int getImageCacheSizeInKb() {
        return 400;
    }

    @Override
    public Class<? extends Activity> getTwitterAuthenticationScreenClass() {
        return TwitterAuthenticationScreen.class;
    }

    @Override
    public Class<? extends Activity> getWebViewScreenClass() {
        return WebViewScreen.class;
    }

    /**
     * Key string shared by whoever stores the desktop user agent flag and whoever reads it; both
     * sides must use this exact value.
     */
    @Override
    public String getUsesDesktopUserAgentExtraKey() {
        return "usesDesktopUserAgent";
    }

    @Override
    public boolean isFavTeamEnabled() {
        return true;
    }

    /**
     * Only the opening tag is returned. The caller must append the link text and a closing font
     * tag for the HTML to be well formed.
     */
    @Override
    public String getTwitterLinkFontColorHtml() {
        return "<font color=\"#349DC0\">";
    }

    @Override
    public Class<? extends Activity> getHomeScreenClass() {
        return HomeScreen.class;
    }

    @Override
    public Class<? extends Activity> getSettingsScreenClass() {
        return SettingsScreen.class;
    }

    /**
     * Delegates to getHomeScreenClass() rather than naming HomeScreen again, so changing the home
     * screen class also redirects every fallback that calls it.
     */
    @Override
    public Class<? extends Activity> getLeaguePassVideoListScreenClass() {
        return getHomeScreenClass();
    }

    @Override
    public Class<? extends Activity> getScoresScreenClass() {
        return ScoresScreen.class;
    }

    @Override
    public Class<? extends Activity> getLockSettingsActivityClass() {
        return getHomeScreenClass();
    }

    @Override
    public Class<? extends Activity> getLeagueStandingsClass() {
        return LeagueStandings.class;
    }

    @Override
    public Class<? extends Activity> getNotificationScreenClass() {
        return NotificationScreen.class;
    }

    @Override
    public Class<? extends Activity> getLeagueNotificationsScreenClass() {
        return LeagueNotificationsScreen.class;
    }

    @Override
    public Class<? extends Activity> getDraftNotificationsScreenClass() {
        return getHomeScreenClass();
    }

    @Override
    public Class<? extends Activity> getGameDetailsScreenClass() {
        return GameDetailsScreen.class;
    }

    @Override
    public Class<? extends Activity> getVideoScreenClass() {
        return VideoScreen.class;
    }

    @Override
    public Class<? extends Activity> getUpgradeScreenClass() {
        return UpgradeScreen.class;
    }

    /**
     * The login screen request is served by the league pass settings screen.
     */
    @Override
    public Class<? extends Activity> getLoginScreenClass() {
        return LeaguePassSettingsScreen.class;
    }

    @Override
    public Class<? extends Activity> getLeagueStatsClass() {
        return LeagueStatsActivity.class;
    }

    /**
     * The all-star entries, the map inflate, classic game video, playoffs countdown and series hub
     * entries below all fall back to the home screen in the same way.
     */
    @Override
    public Class<? extends Activity> getAllStarEventScreenClass() {
        return getHomeScreenClass();
    }

    @Override
    public Class<? extends Activity> getAllStarEventDetailScreenClass() {
        return getHomeScreenClass();
    }

    @Override
    public Class<? extends Activity> getAllStarMapActivity() {
        return getHomeScreenClass();
    }

    @Override
    public Class<? extends Activity> getAllStarSubEventScreenClass() {
        return getHomeScreenClass();
    }

    @Override
    public Class<? extends Activity> getAllStarVideoScreenClass() {
        return getHomeScreenClass();
    }

    @Override
    public Class<? extends Activity> getAmazonMapInflateActivity() {
        return getHomeScreenClass();
    }

    @Override
    public Class<? extends Activity> getClassicGameVideoScreenClass() {
        return getHomeScreenClass();
    }

    @Override
    public Class<? extends Activity> getPlayoffsCountdownActivityClass() {
        return getHomeScreenClass();
    }

    @Override
    public Class<? extends Activity> getSeriesHubScreenClass() {
        return getHomeScreenClass();
    }

    /**
     * No flag is stored: setVideoPlayerLaunched discards its argument, so this reports false
     * whatever was set.
     */
    @Override
    public boolean isVideoPlayerLaunched() {
        return false;
    }

    @Override
    public void setVideoPlayerLaunched(boolean value) {

    }

    @Override
    public Class<? extends Activity> getNewsArticleScreenClass() {
        return NewsArticleScreen.class;
    }

    @Override
    public Class<? extends Activity> getVideoPlayerClass() {
        return VideoPlayerActivity.class;
    }
}
