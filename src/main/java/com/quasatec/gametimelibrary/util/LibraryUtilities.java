package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.EspnUrlAsyncTask;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamLinkedHashMap;
import com.xtremelabs.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Library-wide state and helpers: the application context, the team tables filled from the teams
 * feed, the stat category labels and a few view and network helpers.
 */
public final class LibraryUtilities {

    private static Context applicationContext;
    private static int progressBarId;
    private static int defaultLogoId;
    /**
     * Keyed by team abbreviation, in feed order. Replaced as a whole by setTeamResources.
     */
    private static TeamLinkedHashMap teamResources = new TeamLinkedHashMap();

    /**
     * Stat abbreviation to the category name; leader URLs use the name lower-cased without blanks.
     */
    public static final Map<String, String> statCategories = new HashMap<String, String>();
    public static final Map<String, String> statCategoriesLabels = new HashMap<String, String>();
    public static final Map<String, String> statCategoriesLongLabels = new HashMap<String, String>();
    public static final Map<String, String> statCategoriesShortenedLabels = new HashMap<String, String>();
    public static final Map<String, String> positionResources = new HashMap<String, String>();

    static {
        addStatCategory("pts", "Points", "PPG", "Points Per Game", "PTS");
        addStatCategory("reb", "Rebounds", "RPG", "Rebounds Per Game", "REB");
        addStatCategory("ast", "Assists", "APG", "Assists Per Game", "AST");
        addStatCategory("stl", "Steals", "SPG", "Steals Per Game", "STL");
        addStatCategory("blk", "Blocks", "BPG", "Blocks Per Game", "BLK");
        addStatCategory("fg", "Field Goals", "FG%", "Field Goal Percentage", "FG%");
        addStatCategory("ft", "Free Throws", "FT%", "Free Throw Percentage", "FT%");
        addStatCategory("tp", "3-Pointers", "3P%", "Three Point Percentage", "3P%");
        addStatCategory("tu", "Turnovers", "TOPG", "Turnovers Per Game", "TO");
        addStatCategory("f", "Fouls", "FPG", "Fouls Per Game", "PF");
        addStatCategory("oreb", "Offensive", "ORPG", "Offensive Rebounds Per Game", "OREB");
        addStatCategory("dreb", "Defensive", "DRPG", "Defensive Rebounds Per Game", "DREB");

        positionResources.put("G", "Guard");
        positionResources.put("F", "Forward");
        positionResources.put("C", "Center");
        positionResources.put("G-F", "Guard-Forward");
        positionResources.put("F-G", "Forward-Guard");
        positionResources.put("F-C", "Forward-Center");
        positionResources.put("C-F", "Center-Forward");
        positionResources.put("PG", "Point Guard");
        positionResources.put("SG", "Shooting Guard");
        positionResources.put("SF", "Small Forward");
        positionResources.put("PF", "Power Forward");
    }

    private LibraryUtilities() {
    }

    private static void addStatCategory(String key, String name, String label, String longLabel, String shortLabel) {
        statCategories.put(key, name);
        statCategoriesLabels.put(key, label);
        statCategoriesLongLabels.put(key, longLabel);
        statCategoriesShortenedLabels.put(key, shortLabel);
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setProgressBarId(int id) {
        progressBarId = id;
    }

    public static int getProgressBarId() {
        return progressBarId;
    }

    public static void setDefaultLogoId(int id) {
        defaultLogoId = id;
    }

    /**
     * The drawable shown for a logo that could not be loaded; 0 when none was set.
     */
    public static int getDefaultLogoId() {
        return defaultLogoId;
    }

    public static TeamLinkedHashMap getTeamResources() {
        return teamResources;
    }

    public static void setTeamResources(TeamLinkedHashMap teams) {
        teamResources = teams;
    }

    /**
     * Keyed by full team name, the form older app versions stored the favourite team in.
     */
    public static Map<String, TeamInfo> getTeamInfoByName() {
        Map<String, TeamInfo> teamsByName = new HashMap<String, TeamInfo>();
        for (TeamInfo team : teamResources.values()) {
            teamsByName.put(team.getFullTeamName(), team);
        }
        return teamsByName;
    }

    public static String[] getLeagueTeamAbbrs() {
        return teamResources.keySet().toArray(new String[teamResources.size()]);
    }

    /**
     * Index-aligned with getLeagueTeamAbbrs.
     */
    public static String[] getLeagueTeamNames() {
        String[] names = new String[teamResources.size()];
        int i = 0;
        for (TeamInfo team : teamResources.values()) {
            names[i++] = team.getFullTeamName();
        }
        return names;
    }

    /**
     * The abbreviations after an empty first entry that stands for "no team".
     */
    public static String[] getLeagueTeamAbbrsWithNone() {
        String[] abbrs = getLeagueTeamAbbrs();
        String[] abbrsWithNone = new String[abbrs.length + 1];
        abbrsWithNone[0] = "";
        System.arraycopy(abbrs, 0, abbrsWithNone, 1, abbrs.length);
        return abbrsWithNone;
    }

    public static boolean getLocalTimeFlag() {
        return SharedPreferencesManager.getLocalTimeFlag();
    }

    /**
     * Does nothing when the state does not change. A fade out hides the view (GONE) once the
     * animation ends.
     */
    public static void animateFade(Context context, final View view, boolean currentlyVisible, boolean makeVisible,
                                   int fadeInAnimation, int fadeOutAnimation) {
        if (view == null || currentlyVisible == makeVisible) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context, makeVisible ? fadeInAnimation : fadeOutAnimation);
        if (makeVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        view.startAnimation(animation);
    }

    /**
     * Opens a GET on the URL. Returns null when the URL is null, the call fails or the server
     * answers with an error status. Blocks, so it must not run on the main thread.
     */
    public static InputStream streamFromURL(String url) {
        InputStream stream = null;
        if (url != null) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() < 400) {
                    stream = connection.getInputStream();
                } else {
                    Logger.e("HTTP %d for %s", connection.getResponseCode(), url);
                    connection.disconnect();
                }
            } catch (IOException e) {
                Logger.ex("Could not open " + url, e);
            }
        }
        return stream;
    }

    /**
     * The version name of the installed app, or the given default when it cannot be read.
     */
    public static String getBuildVersion(String defaultVersion) {
        String version = null;
        try {
            version = applicationContext.getPackageManager()
                    .getPackageInfo(applicationContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.ex(e);
        }
        return version == null ? defaultVersion : version;
    }

    /**
     * FreeWheel banners are for non-Sprint devices only; purchase state is checked where the
     * banner is loaded.
     */
    public static boolean shouldEnableFWBannerAds() {
        return !CarrierUtility.isSprintFamily();
    }

    public static void lockScreenBasedOnOrientation(Activity activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static boolean isAndroidGingerbreadAndAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Plays the game's ESPN stream in the library's video player. The stream URL is read from the
     * MCD file first when none is saved or the saved one has expired.
     */
    public static void playEspn(final Activity activity, final AnalyticsVideoInfo videoInfo, final Game game,
                                final Intent returnIntent) throws PlayerNotFoundException {
        if (Library.getVideoPlayerActivityClass() == null) {
            throw new PlayerNotFoundException();
        }
        String espnUrl = SharedPreferencesManager.getEspnUrl();
        if (espnUrl != null) {
            startEspnVideo(activity, videoInfo, game, returnIntent, espnUrl);
        } else {
            new EspnUrlAsyncTask(new EspnUrlAsyncTask.OnRetrieveEspnUrl() {
                @Override
                public void onRetrieveEspnUrl() {
                    startEspnVideo(activity, videoInfo, game, returnIntent, SharedPreferencesManager.getEspnUrl());
                }

                @Override
                public void onRetrieveEspnUrlError() {
                    Logger.e("No ESPN stream URL");
                }
            }).execute();
        }
    }

    private static void startEspnVideo(Activity activity, AnalyticsVideoInfo videoInfo, Game game,
                                       Intent returnIntent, String espnUrl) {
        Intent intent = new Intent(activity, Library.getVideoPlayerActivityClass());
        intent.putExtra("url", espnUrl);
        intent.putExtra("video_analytics_info", videoInfo);
        if (game != null) {
            intent.putExtra("game", (Parcelable) game);
        }
        intent.putExtra("return_intent", returnIntent);
        activity.startActivity(intent);
    }
}
