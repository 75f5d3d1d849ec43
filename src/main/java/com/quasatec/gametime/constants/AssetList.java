/*
 * Maps each visual or text element of the app to an Asset built from three or four resource ids,
 * and hands two of them to the shared library through the IAssetList interface. Most entries are
 * public static constants that callers read directly. The three background entries are private and
 * are reached only through the two bitmap getters. Those getters decode a resource once and keep
 * the result in a static field for later calls. Which id of an Asset is used is decided inside
 * Asset.get(), not here.
 */
package com.quasatec.gametime.constants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.constants.Asset;
import com.quasatec.gametimelibrary.constants.IAssetList;

public class AssetList implements IAssetList {

    /**
     * Used in place of a resource id in an Asset slot that has no resource, as in the third slot
     * of SPLASH_SCREEN_ASSET and of SPRINT_ICON.
     */
    public static final int NO_ASSET = -1;

    // Rather than having duplicate, large bitmaps in memory we hold a cached copy here
    private static Bitmap backgroundBitmapCache;
    /**
     * Filled by getPlayoffSplashTrophyBitmap on its first call. Like backgroundBitmapCache, it
     * lives as long as the class and is never cleared here.
     */
    private static Bitmap playoffSplashBackgroundBitmapCache;

    /**
     * Private, and read only by getBackgroundBitmap when Library.isForSummerLeagueApp() is true.
     * Every slot holds the same drawable, so whichever slot Asset.get() picks yields the same
     * image.
     */
    private static final Asset PORTRAIT_SUMMER_LEAGUE_BACKGROUND = new Asset(
            R.drawable.bg_portrait_sl_android_dark, R.drawable.bg_portrait_sl_android_dark,
            R.drawable.bg_portrait_sl_android_dark, R.drawable.bg_portrait_sl_android_dark);

    private static final Asset PORTRAIT_PLAYOFFS_BACKGROUND  = new Asset(
            R.drawable.playoffs_background_port, R.drawable.playoffs_background_port,
            R.drawable.playoffs_background_port, R.drawable.playoffs_background_port);

    /**
     * Background that getBackgroundBitmap decodes when Library.isForSummerLeagueApp() is false;
     * again the same drawable in all four slots.
     */
    private static final Asset PORTRAIT_BACKGROUND = new Asset(
            R.drawable.bg_portrait_android, R.drawable.bg_portrait_android,
            R.drawable.bg_portrait_android, R.drawable.bg_portrait_android);

    public static final Asset SPLASH_SCREEN_SUMMER_LEAGUE_LOGO = new Asset(
           R.drawable.summerleague_logo_splash, R.drawable.summerleague_logo_splash,
           R.drawable.summerleague_logo_splash, R.drawable.summerleague_logo_splash);

    public static final Asset SPLASH_SCREEN_LOGO = new Asset(
      R.drawable.splash_screen_gametime_logo, R.drawable.splash_screen_gametime_logo,
      R.drawable.splash_screen_gametime_logo, R.drawable.splash_screen_gametime_logo);

    /**
     * The third slot is NO_ASSET, so any caller that resolves to that slot gets no drawable id
     * from this entry.
     */
    public static final Asset SPLASH_SCREEN_ASSET = new Asset(
            R.drawable.splash_screen_sprint_logo,
            R.drawable.splash_screen_boost_logo,
            AssetList.NO_ASSET,
            R.drawable.splash_screen_samsung_logo);

    public static final Asset SPLASH_SCREEN_LP = new Asset(
            R.drawable.splash_screen_lp_sprint,
            R.drawable.splash_screen_lp_boost,
            R.drawable.splash_screen_lp_vanilla);

    public static final Asset SPRINT_ICON = new Asset(
            R.drawable.sprint_logo_shadow, R.drawable.boost_logo_shadow,
            AssetList.NO_ASSET);

    public static final Asset SPRINT_OR_NBA_ICON = new Asset(
            R.drawable.sprint_logo_shadow,
            R.drawable.boost_logo_shadow,
            R.drawable.nba_logo,
            R.drawable.sprint_logo_shadow);

    public static final Asset SUMMER_LEAGUE_EXPANDED_ICON_ACTION_BAR = new Asset(
            R.drawable.summer_league_nav_drawer_expanded, R.drawable.summer_league_nav_drawer_expanded,
            R.drawable.summer_league_nav_drawer_expanded);

    public static final Asset SUMMER_LEAGUE_ICON_ACTION_BAR = new Asset(
            R.drawable.summer_league_nav_drawer,
            R.drawable.summer_league_nav_drawer,
            R.drawable.summer_league_nav_drawer,
            R.drawable.summer_league_nav_drawer);

    public static final Asset SPRINT_OR_NBA_ICON_ACTION_BAR = new Asset(
            R.drawable.nba_actionbar_icon, R.drawable.nba_actionbar_icon,
            R.drawable.nba_actionbar_icon, R.drawable.nba_actionbar_icon);

    /**
     * Slot order is dark, light, dark, so only the second slot resolves to the light logo.
     */
    public static final Asset LIGHT_OR_DARK_NBA_ICON_ACTION_BAR = new Asset(
            R.drawable.nba_logo_dark, R.drawable.nba_logo, R.drawable.nba_logo_dark);

    public static final Asset TASKBAR_BACKGROUND = new Asset(
            R.drawable.taskbar_background_sprint,
            R.drawable.taskbar_background_android,
            R.drawable.taskbar_background_android);

    public static final Asset AUDIO_BUTTON = new Asset(
            R.drawable.audio_icon_holo_light,
            R.drawable.audio_icon_holo_dark,
            R.drawable.audio_icon_holo_dark);

    public static final Asset LIST_SELECTOR = new Asset(
            R.drawable.list_icon_holo_light,
            R.drawable.list_icon_holo_dark,
            R.drawable.list_icon_holo_dark);

    public static final Asset DATE_SELECTOR = new Asset(
            R.drawable.game_screen_title_button_sprint,
            R.drawable.game_screen_title_button_nba,
            R.drawable.game_screen_title_button_nba);

    public static final Asset TEAM_SELECTOR = new Asset(
            R.drawable.game_screen_title_button_sprint,
            R.drawable.game_screen_title_button_nba,
            R.drawable.game_screen_title_button_nba);

    public static final Asset PLAYOFFS_BRACKET_BUTTON = new Asset(
            R.drawable.ic_bracket_grey, R.drawable.ic_bracket_grey, R.drawable.ic_bracket_grey);

    public static final Asset GAME_DETAILS_LONG_BUTTON_BACKGROUND = new Asset(
            R.drawable.game_details_button_silver,
            R.drawable.game_details_button_black,
            R.drawable.game_details_button_black);

    /**
     * Unlike most entries, these hold R.string ids, so callers must resolve the result of get() as
     * a string, not a drawable.
     */
    public static final Asset SUMMER_LEAGUE_APP_NAME = new Asset(
            R.string.summer_league_app_name, R.string.summer_league_app_name,
            R.string.summer_league_app_name);
    /**
     * Same string resource in every slot as SUMMER_LEAGUE_APP_NAME; this is the entry returned by
     * getAppName.
     */
    public static final Asset APP_NAME = new Asset(
            R.string.summer_league_app_name, R.string.summer_league_app_name,
            R.string.summer_league_app_name);

    public static final Asset SPRINT_OR_NBA_ICON_MENU = new Asset(
            R.drawable.icon,
            R.drawable.icon,
            R.drawable.icon);

    public static final Asset PLAYOFF_ACTION_BAR_LOGO = new Asset(
            R.drawable.playoffs_normal_logo_dark, R.drawable.playoffs_normal_logo_light,
            R.drawable.playoffs_normal_logo_light);

    public static final Asset PLAYOFF_SPLASH_TROPHY_PORTRAIT = new Asset(
            R.drawable.playoffs_background_trophy, R.drawable.playoffs_background_trophy,
            R.drawable.playoffs_background_trophy);

    public static final Asset ALL_STAR_NOTIFICATION_BUTTON = new Asset(
            R.drawable.alert_allstar, R.drawable.alert_allstar, R.drawable.alert_allstar);

    public static final Asset ALL_STAR_AUDIO_BUTTON = new Asset(
            R.drawable.audio_icon_allstar, R.drawable.audio_icon_allstar,
            R.drawable.audio_icon_allstar);

    /**
     * Decodes the portrait background on the first call and returns the same Bitmap on every later
     * call. The Library.isForSummerLeagueApp() branch is evaluated only while the cache is empty,
     * so whichever background is decoded first stays cached, and the context is used only on that
     * call. If decodeResource returns null because the resource cannot be decoded, the cache stays
     * null and the next call tries again.
     */
    public static final Bitmap getBackgroundBitmap(Context context) {
        if (backgroundBitmapCache == null) {
            if (Library.isForSummerLeagueApp()) {
                backgroundBitmapCache = BitmapFactory.decodeResource(context.getResources(),
                        PORTRAIT_SUMMER_LEAGUE_BACKGROUND.get());
            } else {
                backgroundBitmapCache = BitmapFactory.decodeResource(context.getResources(),
                        PORTRAIT_BACKGROUND.get());
            }
        }
        return backgroundBitmapCache;
    }

    /**
     * Same lazy pattern for the playoff trophy image: one decode, then the cached Bitmap for every
     * later call, whatever context is passed.
     */
    public static final Bitmap getPlayoffSplashTrophyBitmap(Context context) {
        if (playoffSplashBackgroundBitmapCache == null) {
            playoffSplashBackgroundBitmapCache = BitmapFactory.decodeResource(context.getResources(),
                    PLAYOFF_SPLASH_TROPHY_PORTRAIT.get());
        }
        return playoffSplashBackgroundBitmapCache;
    }

    /**
     * These two overrides are the only IAssetList members here; they return the static constants,
     * so every instance shares them.
     */
    @Override
    public Asset getSprintOrNbaIconMenu() {
        return SPRINT_OR_NBA_ICON_MENU;
    }

    @Override
    public Asset getAppName() {
        return APP_NAME;
    }
}
