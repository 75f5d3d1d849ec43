package com.quasatec.gametimebig.constants;

import android.app.Activity;

import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.LeaguePassSettingsScreen;
import com.quasatec.gametimebig.SettingsActivity;
import com.quasatec.gametimebig.StandingsActivity;
import com.quasatec.gametimebig.SummerLeagueStandingsActivity;
import com.quasatec.gametimebig.UpgradeScreenTablet;
import com.quasatec.gametimebig.VideoHighlightsActivity;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimebig.league.stats.LeagueStatsActivity;
import com.quasatec.gametimebig.more.notifications.NotificationScreen;
import com.quasatec.gametimebig.news.NewsArticleScreen;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.Library;

/**
 * The phone settings with the tablet screens: wherever the library opens a screen by these
 * getters (push landing pages, web view links, the video list), a tablet opens its own. Where the
 * phone falls back to its home screen, the tablet falls back to the tablet home screen.
 */
public class Settings extends com.quasatec.gametime.constants.Settings {

    @Override
    public Class<? extends Activity> getHomeScreenClass() {
        return HomeScreen.class;
    }

    @Override
    public Class<? extends Activity> getSettingsScreenClass() {
        return SettingsActivity.class;
    }

    /**
     * The tablet has no scores screen; its home screen carries the day's games.
     */
    @Override
    public Class<? extends Activity> getScoresScreenClass() {
        return HomeScreen.class;
    }

    @Override
    public Class<? extends Activity> getLeagueStandingsClass() {
        return Library.isForSummerLeagueApp() ? SummerLeagueStandingsActivity.class : StandingsActivity.class;
    }

    @Override
    public Class<? extends Activity> getNotificationScreenClass() {
        return NotificationScreen.class;
    }

    @Override
    public Class<? extends Activity> getGameDetailsScreenClass() {
        return DetailsActivity.class;
    }

    @Override
    public Class<? extends Activity> getVideoScreenClass() {
        return VideoHighlightsActivity.class;
    }

    @Override
    public Class<? extends Activity> getUpgradeScreenClass() {
        return UpgradeScreenTablet.class;
    }

    @Override
    public Class<? extends Activity> getLoginScreenClass() {
        return LeaguePassSettingsScreen.class;
    }

    @Override
    public Class<? extends Activity> getLeagueStatsClass() {
        return LeagueStatsActivity.class;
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
