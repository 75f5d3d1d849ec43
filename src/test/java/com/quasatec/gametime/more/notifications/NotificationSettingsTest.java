package com.quasatec.gametime.more.notifications;

import static com.quasatec.gametime.more.SettingsSteps.isChecked;
import static com.quasatec.gametime.more.SettingsSteps.openSettings;
import static com.quasatec.gametime.more.SettingsSteps.row;
import static com.quasatec.gametime.more.SettingsSteps.tap;
import static com.quasatec.gametime.more.SettingsSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.more.SettingsScreen;
import com.quasatec.gametime.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber.NotificationType;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.summerleague.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The notification settings and their screens, kept by the push service: each choice reads back
 * when the screen is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void leagueAlertsReadBackUntilTheSwitchTurnsThemOff() throws Exception {
        NotificationScreen notifications = (NotificationScreen) tap(openSettings(), R.id.settings);
        ListView league = list(tap(notifications, R.id.league_button));
        tapRow(league, "Notifications");
        tapRow(league, "Breaking News");
        tapRow(league, "Any Player Over 40 Points");

        ListView again = list(tap(notifications, R.id.league_button));
        assertTrue(isChecked(again, "Notifications"));
        assertTrue(isChecked(again, "Breaking News"));
        assertTrue(isChecked(again, "Any Player Over 40 Points"));
        assertFalse(isChecked(again, "Live Video"));

        tapRow(again, "Notifications");
        assertFalse(PushNotificationSubscriber.isSubscribedToNews(context, "NBA"));
        assertFalse(PushNotificationSubscriber.isSubscribedToEvent(context, "NBA", "", NotificationType.CATEGORY_SUFFIX_PTS40));
    }

    @Test
    public void teamAlertsAndThresholdsReadBackUntilEditDeleteRemovesTheTeam() throws Exception {
        NotificationScreen notifications = (NotificationScreen) tap(openSettings(), R.id.settings);
        Activity team = openTeam(notifications, "CHI");
        ListView rows = list(team);
        tapRow(rows, "Notifications");
        tapRow(rows, "Game Starts");
        tapRow(rows, "Close Game");
        Activity closeGame = Screens.next(team);
        closeGame.findViewById(R.id.notifications_checkbox_container).performClick();
        closeGame.findViewById(R.id.radio_button0_row0).performClick();
        tapRow(rows, "Any Player Points Over");
        tapRow(list(Screens.next(team)), "40 Points");

        ListView again = list(openTeam(notifications, "CHI"));
        assertTrue(isChecked(again, "Game Starts"));
        assertFalse(isChecked(again, "Quarter Ends"));
        assertEquals("2 min 8 pts", row(again, "Close Game").getSublabel());
        assertEquals("40", row(again, "Any Player Points Over").getSublabel());

        Activity editDelete = tap(notifications, R.id.edit_delete_button);
        ListView followed = (ListView) editDelete.findViewById(R.id.edit_delete_list);
        assertEquals("Chicago Bulls", ((NotificationItem) followed.getAdapter().getItem(1)).getLabel());
        followed.getOnItemLongClickListener().onItemLongClick(followed,
                followed.getAdapter().getView(1, null, followed), 1, 1);
        shadowOf(editDelete).clickMenuItem(R.id.menu_edit_delete);

        assertFalse(PushNotificationSubscriber.isSubscribedToEvent(context, "", "CHI", NotificationType.CATEGORY_SUFFIX_GAME_START));
        assertNull(PushNotificationSubscriber.getTrackedValues(context, "CHI"));
        assertTrue(editDelete.isFinishing());
    }

    @Test
    public void offersAndPromotionsListTheEnabledOffersOfTheAdConfig() throws Exception {
        final NotificationScreen notifications = (NotificationScreen) tap(openSettings(), R.id.settings);
        Screens.waitFor(() -> notifications.findViewById(R.id.offers_and_promotions_button).getVisibility() == View.VISIBLE);
        ListView offers = list(tap(notifications, R.id.offers_and_promotions_button));
        assertEquals(1, offers.getAdapter().getCount() - offers.getFooterViewsCount());

        tapRow(offers, "Summer League Offers");

        assertTrue(PushNotificationSubscriber.isSubscribedToEvent(context, "SL_Offers"));
        assertTrue(isChecked(list(tap(notifications, R.id.offers_and_promotions_button)), "Summer League Offers"));
    }

    @Test
    public void allStarRowOnlyDuringAllStarWeekendAndNoDraftInThisBuild() throws Exception {
        SettingsScreen settings = openSettings();
        Activity notifications = tap(settings, R.id.settings);
        assertEquals(View.GONE, notifications.findViewById(R.id.allstar_notification_layout).getVisibility());

        JSONObject config = config();
        config.getJSONObject("modes").getJSONObject("summerLeague").getJSONObject("allStar")
                .put("eventStartDate", dateTime(-DAY)).put("eventEndDate", dateTime(DAY));
        config.getJSONObject("modes").getJSONObject("summerLeague").getJSONObject("draft").put("enabled", true)
                .put("startDate", date(-DAY)).put("endDate", date(DAY));
        MasterConfig.setMasterConfig(config.toString());
        notifications = tap(settings, R.id.settings);

        assertEquals(View.VISIBLE, notifications.findViewById(R.id.allstar_notification_layout).getVisibility());
        assertEquals(View.GONE, notifications.findViewById(R.id.draft_notification_button).getVisibility());
        notifications.findViewById(R.id.allstar_notification_layout).performClick();
        assertTrue(PushNotificationSubscriber.isSubscribedToEvent(context, "NBA", "", NotificationType.CATEOGRY_SUFFIX_ALL_STAR));

        Activity draft = Robolectric.buildActivity(DraftNotificationsScreen.class).setup().get();
        assertTrue(draft.isFinishing());
        assertEquals("Draft Notifications are not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draftHeaderLeavesTheDraftAlertsAlone() throws Exception {
        Library.setupLibrary(context, Library.AppType.REGULAR_SEASON, Library.ClientType.ANDROID, false,
                VideoPlayerActivity.class);
        JSONObject config = config();
        config.getJSONObject("modes").getJSONObject("summerLeague").getJSONObject("draft").put("enabled", true)
                .put("startDate", date(-DAY)).put("endDate", date(DAY));
        MasterConfig.setMasterConfig(config.toString());
        ListView rows = list(Robolectric.buildActivity(DraftNotificationsScreen.class).setup().get());
        tapRow(rows, "Notifications");
        tapRow(rows, "All Picks");

        tapRow(rows, "Draft Notifications");

        assertTrue(PushNotificationSubscriber.isSubscribedToEvent(context, "", "", NotificationType.DRAFT_ALL_PICKS));
        assertTrue(isChecked(rows, "All Picks"));
    }

    private static Activity openTeam(Activity notifications, String teamKey) throws Exception {
        Activity teams = tap(notifications, R.id.advanced_team_button);
        int position = Arrays.asList(LibraryUtilities.getLeagueTeamAbbrs()).indexOf(teamKey);
        ((ListView) teams.findViewById(R.id.team_list)).performItemClick(null, position, position);
        return Screens.next(teams);
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.notifications_listview);
    }

    private static JSONObject config() throws Exception {
        return new JSONObject(LeagueStandIn.config());
    }

    private static String dateTime(long fromNow) {
        return new SimpleDateFormat("yyyyMMdd HH:mm:ss Z").format(new Date(System.currentTimeMillis() + fromNow));
    }

    private static String date(long fromNow) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + fromNow));
    }
}
