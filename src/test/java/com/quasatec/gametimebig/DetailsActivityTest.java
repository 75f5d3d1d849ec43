package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.league.players.PlayerDetailsScreen;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimebig.notifications.GameSubscriptionActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassCheckActivity;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassStreamSelectDialog;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class DetailsActivityTest {

    @Test
    public void liveGameShowsItsScoreboardAndTeamStatsAndItsWatchButtonEndsUnpaid() throws Exception {
        DetailsActivity details = TabletSteps.openGame(TabletSteps.home(), "52");
        assertEquals("Q3 / 4:12", ((TextView) details.findViewById(R.id.game_status_text)).getText().toString());
        List<String> scoreboard = Screens.texts(details.findViewById(R.id.gameDetailsScrollboardContainer));
        assertTrue(scoreboard.toString(), scoreboard.containsAll(Arrays.asList("MIA", "19", "16", "17", "52", "CHI", "15", "20", "55")));
        View awayStats = details.findViewById(R.id.away_team_stats_foreground);
        assertTrue(Screens.texts(awayStats).containsAll(Arrays.asList("Points", "52", "\tField Goals", "20/44", "45.5%")));
        // The game's own value fits beside the padding its column is given.
        TextView fieldGoals = Screens.shownText(awayStats, "20/44");
        assertTrue(fieldGoals.getPaint().measureText("20/44")
                <= fieldGoals.getWidth() - fieldGoals.getPaddingLeft() - fieldGoals.getPaddingRight());

        details.findViewById(R.id.network_and_leaguepass_button).performClick();
        Activity feeds = Screens.next(details);
        assertEquals(LeaguePassStreamSelectDialog.class, feeds.getClass());
        feeds.findViewById(R.id.away_broadcast).performClick();
        Activity check = Screens.next(feeds);
        assertEquals(LeaguePassCheckActivity.class, check.getClass());
        assertEquals(UpgradeScreenTablet.class, Screens.nextOnceStarted(check).getClass());
    }

    @Test
    @Config(shadows = ShadowGooglePlayServicesUtil.class, instrumentedPackages = "com.google.android.gms")
    public void notificationItemOffersGameNotificationsUntilTheGameIsFinal() throws Exception {
        HomeScreen home = TabletSteps.home();
        DetailsActivity live = TabletSteps.openGame(home, "52");
        live.getWindow().getDecorView().findViewById(2).performClick();
        Activity notifications = Screens.next(live);
        assertEquals(GameSubscriptionActivity.class, notifications.getClass());
        assertTrue(Screens.texts(notifications.getWindow().getDecorView()).contains("Heat @ Bulls"));

        DetailsActivity finalGame = TabletSteps.openGame(home, "74");
        assertNull(finalGame.getWindow().getDecorView().findViewById(2));
    }

    @Test
    public void boxScoreListsEachTeamsPlayersAndOnlyTheRegularSeasonBuildOpensOne() throws Exception {
        HomeScreen home = TabletSteps.home();
        Screens.tap(home.findViewById(R.id.games_horizontal_list_view), Screens.tile(home, "52"));
        Intent game = shadowOf(home).getNextStartedActivity();

        DetailsActivity boxScore = openOnBoxScore(game);
        assertTrue(Screens.texts(boxScore.findViewById(R.id.away_player_static_name_table))
                .containsAll(Arrays.asList("5", "M. Reid", "G")));
        assertTrue(Screens.texts(boxScore.findViewById(R.id.away_player_dynamic_scroll_table))
                .containsAll(Arrays.asList("26", "6/12", "16")));
        assertTrue(Screens.texts(boxScore.findViewById(R.id.home_player_static_name_table)).contains("D. Cole"));
        View reid = ((ViewGroup) boxScore.findViewById(R.id.away_player_static_name_table)).getChildAt(2);
        Screens.tap(reid, reid);
        assertNull(shadowOf(boxScore).getNextStartedActivity());

        Library.setupLibrary(home.getApplicationContext(), Library.AppType.REGULAR_SEASON, Library.ClientType.ANDROID_TABLET,
                false, com.quasatec.gametimebig.videoplayer.VideoPlayerActivity.class);
        boxScore = openOnBoxScore(game);
        reid = ((ViewGroup) boxScore.findViewById(R.id.away_player_static_name_table)).getChildAt(2);
        Screens.tap(reid, reid);
        final Activity player = Screens.next(boxScore);
        assertEquals(PlayerDetailsScreen.class, player.getClass());
        Screens.waitFor(() -> Screens.texts(player.getWindow().getDecorView()).containsAll(Arrays.asList("MARCUS", "REID", "MIA")));
    }

    /**
     * The game centre as it comes back on its box score tab (after a rotation, say).
     */
    private static DetailsActivity openOnBoxScore(Intent game) throws Exception {
        Bundle state = new Bundle();
        state.putInt("mActiveFeature", 1);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, game).setup(state).get();
        TabletSteps.waitForDetails(details);
        assertTrue(details.findViewById(R.id.game_detail_box_score).isShown());
        return details;
    }
}
