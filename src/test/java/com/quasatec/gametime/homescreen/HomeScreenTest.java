package com.quasatec.gametime.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midavel.summerleague.R;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.gamedetails.GameDetailsScreen;
import com.quasatec.gametime.league.LeagueNews;
import com.quasatec.gametime.league.standings.LeagueStandings;
import com.quasatec.gametime.league.stats.LeagueStatsActivity;
import com.quasatec.gametime.news.NewsArticleScreen;
import com.quasatec.gametime.scoresscreen.ScoresScreen;
import com.quasatec.gametime.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.AdConfigParser;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.summerleague.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static final File AD_CONFIG =
            new File("stubs/www/www.league.example/mobile/apps/config/settings/app-adconfig-android.json");

    @After
    public void restoreTheStandInsConfig() throws Exception {
        MasterConfig.setMasterConfig(new JSONObject(LeagueStandIn.config()).toString());
    }

    @Test
    public void updateDialogShowsOnlyForAVersionAboveTheInstalledOne() throws Exception {
        // The app's versionCode is 1.
        JSONObject config = new JSONObject(LeagueStandIn.config());
        config.getJSONObject("app").put("latestVersion", 1);
        startHomeScreenWith(config);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog == null || !"Update Available".equals(shadowOf(dialog).getTitle()));

        config.getJSONObject("app").put("latestVersion", 2);
        startHomeScreenWith(config);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available", shadowOf(dialog).getTitle());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theDashboardsPartsOpenTheirScreens() throws Exception {
        final HomeScreen home = startAndWaitForTheDashboard();
        View screen = home.getWindow().getDecorView();

        // Breaking news lies over the dashboard, under the drawer; the pencil ad shows, the free
        // preview banner not (the ad config has it off).
        TextView breaking = (TextView) home.findViewById(com.quasatec.gametimelibrary.R.id.breaking_news_text);
        assertEquals("BREAKING: Final moves to 9 PM ET tonight", breaking.getText().toString());
        assertSame(home.findViewById(R.id.drawer_layout), breaking.getParent().getParent());
        assertTrue(home.findViewById(R.id.pencil_ad_banner).isShown());
        assertFalse(home.findViewById(R.id.free_preview_banner).isShown());
        // No live radio in this build: the audio entry stays hidden.
        Menu menu = new RoboMenu(home);
        home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        home.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertFalse(menu.findItem(R.id.audio_action_bar).isVisible());

        Screens.tap(home.findViewById(R.id.games_horizontal_list_view), Screens.tile(home, "74"));
        Intent game = Screens.started(home, GameDetailsScreen.class);
        assertEquals("1421400014", ((Game) game.getParcelableExtra("game")).getGameId());

        currentHeroPage(home).findViewById(R.id.hero_image).performClick();
        assertTrue(Screens.started(home, VideoPlayerActivity.class).getStringExtra("url").endsWith(".mp4"));

        Screens.tap(screen, "Standings");
        Screens.started(home, LeagueStandings.class);
        Screens.tap(screen, "Leaders");
        Screens.started(home, LeagueStatsActivity.class);
        Screens.tap(screen, "Schedule");
        Screens.started(home, ScoresScreen.class);
        home.findViewById(R.id.pencil_ad_onclick).performClick();
        assertEquals("https://www.league.example/tickets", Screens.started(home, WebViewScreen.class).getStringExtra("url"));

        Screens.tap(screen, "Headlines");
        Screens.tap(screen, "Bracket set for the championship round");
        assertEquals("Bracket set for the championship round",
                ((NewsArticle) Screens.started(home, NewsArticleScreen.class).getSerializableExtra("article")).getTitle());
        Screens.tap(screen, "MORE NEWS");
        Screens.started(home, LeagueNews.class);
    }

    @Test
    public void aRefreshThatEmptiesTheDayShowsNoGamesScheduledInTheStrip() throws Exception {
        JSONObject config = new JSONObject(LeagueStandIn.config());
        keepAsFreshConfig(config);
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        final View strip = controller.get().findViewById(R.id.games_horizontal_list_view);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(strip).contains("74");
            }
        });
        // The day's scores change to no games (those of a day without any), kept as a fresh config;
        // back on the screen, its timer refreshes the tiles at once.
        JSONObject endpoints = config.getJSONObject("modes").getJSONObject("summerLeague").getJSONObject("endpoints");
        endpoints.put("dailyScores", endpoints.getString("dailyScores").replace("{{yyyyMMdd}}", "20140720"));
        keepAsFreshConfig(config);
        controller.pause().resume();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(strip).equals(Arrays.asList("No games scheduled"));
            }
        });
    }

    @Test
    public void heroPagesTakeVideosAndAdHeroesInTurnWrapAtBothEndsAndFlipOnTheirTimer() throws Exception {
        final HomeScreen home = startAndWaitForTheDashboard();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.hero_pager);
        // Six pages between the two copies that close the ring; the indicator at the first of six.
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(0f, weight(home, R.id.left_indicator), 0);
        assertEquals(5f, weight(home, R.id.right_indicator), 0);
        // Left alone, it moves on by itself (every five seconds).
        waitForHero(pager, 2);
        assertEquals("Summer League 2014", heroTitle(home));

        List<String> titles = new ArrayList<String>();
        for (int page = 1; page <= 6; page++) {
            pager.setCurrentItem(page, false);
            titles.add(heroTitle(home));
        }
        assertEquals(Arrays.asList("Top Plays of the Summer", "Summer League 2014", "Lakers vs. Celtics Recap",
                "Top Plays of Day 1", "Semifinal Highlights", "SUMMER LEAGUE LIVE"), titles);
        // The league pass page names the day's games around the live one.
        assertEquals("MIA vs. CHI, BOS vs. LAL", text(currentHeroPage(home), R.id.main_lp_title));
        assertEquals("and 1 more Game!", text(currentHeroPage(home), R.id.secondary_lp_title));

        // Past the last page comes the first, before the first the last.
        pager.setCurrentItem(7, true);
        waitForHero(pager, 1);
        assertEquals("Top Plays of the Summer", heroTitle(home));
        pager.setCurrentItem(0, true);
        waitForHero(pager, 6);
        assertEquals("SUMMER LEAGUE LIVE", heroTitle(home));
    }

    @Test
    public void countdownShowsOnlyBetweenItsStartAndZeroDatesAndTheSummerLeagueTileNeverInThisBuild()
            throws Exception {
        JSONObject config = new JSONObject(LeagueStandIn.config());
        JSONObject playoffs = config.getJSONObject("modes").getJSONObject("summerLeague").getJSONObject("playoffs");
        JSONObject tile = config.getJSONObject("modes").getJSONObject("summerLeague").getJSONObject("summerLeague");
        tile.put("enabled", true).put("startDate", day(-1).substring(0, 8)).put("endDate", day(1).substring(0, 8));

        playoffs.put("dashboardCountdownClockStartDate", day(-1)).put("countdownClockZeroDate", day(2));
        HomeScreen home = startHomeScreenWith(config);
        assertTrue(home.findViewById(R.id.countDownClockContainer).isShown());
        assertFalse(home.findViewById(R.id.horizontalGamesListContainer).isShown());
        assertFalse(home.findViewById(R.id.summer_league_container).isShown());

        playoffs.put("dashboardCountdownClockStartDate", day(1));
        home = startHomeScreenWith(config);
        assertFalse(home.findViewById(R.id.countDownClockContainer).isShown());
    }

    @Test
    public void freePreviewBannerShowsOnlyWhileTheAdConfigAndLeaguePassStateAllowIt() throws Exception {
        HomeScreen home = startHomeScreenWith(new JSONObject(LeagueStandIn.config()));
        HomeScreenBannerControl banner = new HomeScreenBannerControl(home, null);
        JSONObject ads = read(AD_CONFIG);
        ads.getJSONObject("freePreview").put("enabled", true).put("bannerEnabled", true);

        banner.adConfigCallback.onRetrieved(adConfig(ads));
        assertEquals(View.VISIBLE, home.findViewById(R.id.free_preview_banner).getVisibility());

        // Signed in to league pass since (set here by the test): the next config takes it down.
        Gson gson = new Gson();
        LeaguePassSharedPreferencesManager.saveLoginAuth(
                gson.fromJson("{\"success\":true,\"tid\":\"test-tid\"}", LeaguePassAuthentication.class),
                gson.fromJson("{\"success\":true,\"authorized\":true,\"authz\":\"test-authz\"}",
                        LeaguePassAuthorization.class),
                gson.fromJson("{\"sg\":\"\"}", LeaguePassGeoLocation.class));
        banner.adConfigCallback.onRetrieved(adConfig(ads));
        assertEquals(View.GONE, home.findViewById(R.id.free_preview_banner).getVisibility());
    }

    private static HomeScreen startAndWaitForTheDashboard() throws Exception {
        final HomeScreen home = Screens.start();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) home.findViewById(R.id.hero_pager);
                return pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                        && ((ViewGroup) home.findViewById(R.id.news_feed)).getChildCount() > 0
                        && Screens.tile(home, "74") != null;
            }
        });
        return home;
    }

    private static HomeScreen startHomeScreenWith(JSONObject config) throws Exception {
        keepAsFreshConfig(config);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return home;
    }

    /** Saved as a fresh config, so the home screen keeps it rather than fetching the league's. */
    private static void keepAsFreshConfig(JSONObject config) throws Exception {
        MasterConfig.setMasterConfig(config.toString());
        SharedPreferencesManager.saveMasterConfigJson(config.toString());
    }

    private static JSONObject read(File file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    private static AdConfig adConfig(JSONObject json) {
        return new AdConfigParser().parse(new ByteArrayInputStream(json.toString().getBytes())).getCachedData();
    }

    /** Now, moved by whole days, in the config's date format. */
    private static String day(int days) {
        return new SimpleDateFormat("yyyyMMdd HH:mm:ss Z").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static String heroTitle(HomeScreen home) {
        return ((TextView) home.findViewById(R.id.hero_title)).getText().toString();
    }

    private static float weight(HomeScreen home, int id) {
        return ((TableRow.LayoutParams) home.findViewById(id).getLayoutParams()).weight;
    }

    private static String text(View view, int id) throws Exception {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The pager's page on show, once laid out. */
    private static View currentHeroPage(HomeScreen home) throws Exception {
        Screens.idle(100);
        ViewPager pager = (ViewPager) home.findViewById(R.id.hero_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on show");
    }

    /** Draws as time goes (the pager scrolls as it is drawn) until the pager is on the page. */
    private static void waitForHero(final ViewPager pager, final int page) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Screens.texts((View) pager.getParent());
                return pager.getCurrentItem() == page;
            }
        });
    }
}
