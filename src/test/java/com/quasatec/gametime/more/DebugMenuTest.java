package com.quasatec.gametime.more;

import static com.quasatec.gametime.more.SettingsSteps.openSettings;
import static com.quasatec.gametime.more.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametime.pushio.GCMTestScreen;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber.NotificationType;
import com.quasatec.gametimelibrary.util.BuildPropUtility;
import com.quasatec.gametimelibrary.util.CarrierUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The debug menu of the settings: the carrier, the deep-link tester and clearing the push
 * registrations.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {

    /** Each link of the tester and the screen it names; the all-star links lead home in this build. */
    private static final Map<String, String> SCREENS = new HashMap<String, String>();

    static {
        String videos = "com.quasatec.gametime.videos.VideoScreen";
        String upgrade = "com.quasatec.gametime.UpgradeScreen";
        String stats = "com.quasatec.gametime.league.stats.LeagueStatsActivity";
        String player = "com.quasatec.gametime.league.players.PlayerDetailsScreen";
        SCREENS.put("/navigation/videos/draft", "com.quasatec.gametime.videos.VideoRssFeedDisplayScreen");
        SCREENS.put("/navigation/more", "com.quasatec.gametime.more.SettingsScreen");
        SCREENS.put("/navigation/notification_settings", "com.quasatec.gametime.more.notifications.NotificationScreen");
        SCREENS.put("/navigation/league_notifications", "com.quasatec.gametime.more.notifications.LeagueNotificationsScreen");
        SCREENS.put("/navigation/scores", "com.quasatec.gametime.scoresscreen.ScoresScreen");
        SCREENS.put("/navigation/league", "com.quasatec.gametime.league.standings.LeagueStandings");
        SCREENS.put("/navigation/videos", videos);
        SCREENS.put("/navigation/videos/allstar", videos);
        SCREENS.put("/navigation/videos/leaguepass", videos);
        SCREENS.put("/navigation/videos/summerleague", videos);
        SCREENS.put("/navigation/videos/allstarScene", videos);
        SCREENS.put("/navigation/videos/league", videos);
        SCREENS.put("/buy", upgrade);
        SCREENS.put("/buy/lp", upgrade);
        SCREENS.put("/buy/gtp", upgrade);
        SCREENS.put("/navigation/playoffs", "com.quasatec.gametime.playoffs.PlayoffsActivity");
        SCREENS.put("/navigation/leaguepass", "com.quasatec.gametime.videos.LeaguePassVideoListScreen");
        SCREENS.put("/navigation/freetrial", "com.quasatec.gametime.freepreview.FreePreviewScreen");
        SCREENS.put("/navigation/stats", stats);
        SCREENS.put("/navigation/stats/player_tracking", stats);
        SCREENS.put("/navigation/stats/season_leaders", stats);
        SCREENS.put("/navigation/stats/all_time", stats);
        SCREENS.put("/navigation/allstar/events", "com.quasatec.gametime.homescreen.HomeScreen");
        SCREENS.put("/navigation/allstar", "com.quasatec.gametime.homescreen.HomeScreen");
        SCREENS.put("/navigation/classicgames", "com.quasatec.gametime.videos.ClassicGamesActivity");
        SCREENS.put("/navigation/gamedetails", "com.quasatec.gametimelibrary.push.GameDetailsScreenLoader");
        SCREENS.put("/navigation/playerdetails", player);
        SCREENS.put("/navigation/playerdetails/season", player);
        SCREENS.put("/navigation/playerdetails/career", player);
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsAndSwitchesTheCarrierAndClearsThePushRegistrations() throws Exception {
        SettingsScreen settings = openSettings();
        PushNotificationSubscriber.registerNotification(context, "", "LAL", NotificationType.CATEGORY_SUFFIX_GAME_START);
        PushNotificationSubscriber.registerValueForInterest(context, "LAL", NotificationType.TRACKER_PTS30);
        Activity debug = tap(settings, R.id.debug);
        assertEquals("VANILLA", ((TextView) debug.findViewById(R.id.carrier)).getText().toString());
        assertFalse(debug.findViewById(R.id.switch_version_vanilla).isEnabled());

        assertTrue(tap(debug, R.id.switch_version_sprint) instanceof HomeScreen);
        debug = tap(settings, R.id.debug);
        assertEquals("SPRINT", ((TextView) debug.findViewById(R.id.carrier)).getText().toString());
        assertFalse(debug.findViewById(R.id.switch_version_sprint).isEnabled());
        tap(debug, R.id.switch_version_vanilla);
        assertEquals(BuildPropUtility.Carrier.VANILLA, CarrierUtility.getCarrier());

        assertTrue(tap(debug, R.id.clear_notifications) instanceof GCMTestScreen);
        assertNull(PushNotificationSubscriber.getAllRegisteredCategories(context));
        assertNull(PushNotificationSubscriber.getTrackedValues(context, "LAL"));
    }

    @Test
    public void eachLinkOfTheDeepLinkTesterOpensTheScreenItNames() throws Exception {
        Activity tester = tap(tap(openSettings(), R.id.debug), R.id.deep_linking);
        List<Button> links = buttons(tester.getWindow().getDecorView(), new ArrayList<Button>());
        assertEquals(30, links.size());
        for (Button link : links) {
            link.performClick();
            Intent intent = shadowOf(tester).getNextStartedActivity();
            List<String> screens = new ArrayList<String>();
            for (ResolveInfo screen : tester.getPackageManager().queryIntentActivities(intent, 0)) {
                screens.add(screen.activityInfo.name);
            }
            String path = intent.getData().getPath();
            assertTrue(path, SCREENS.containsKey(path));
            assertEquals(path, Arrays.asList(SCREENS.get(path)), screens);
        }
    }

    private static List<Button> buttons(View view, List<Button> buttons) {
        if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons((((ViewGroup) view).getChildAt(i)), buttons);
            }
        }
        return buttons;
    }
}
