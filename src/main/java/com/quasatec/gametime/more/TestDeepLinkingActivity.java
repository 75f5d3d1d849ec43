package com.quasatec.gametime.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;

public class TestDeepLinkingActivity extends BaseGameTimeActivity {
    /**
     * Only inflates the layout; the handlers below need nothing else set up beforehand.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_deep_linking);
    }

    /**
     * The intent names no target class, so Android picks the receiver by matching the URI against
     * declared intent filters. If no filter matches, startActivity throws
     * ActivityNotFoundException, and every handler here shares that behavior.
     */
    public void testDraftVodUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "gametime://com.quasatec.gametime/navigation/videos/draft"));
        startActivity(intent);
    }

    public void testMoreScreenUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/more"));
        startActivity(intent);
    }

    public void testNotificationSettingsScreenUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "gametime://com.quasatec.gametime/navigation/notification_settings"));
        startActivity(intent);
    }

    public void testLeagueNotificationsScreenUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "gametime://com.quasatec.gametime/navigation/league_notifications"));
        startActivity(intent);
    }

    public void testScoreScreenUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/scores"));
        startActivity(intent);
    }

    public void testLeagueStandingsUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/league"));
        startActivity(intent);
    }

    public void testVideoScreenUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/videos"));
        startActivity(intent);
    }

    public void testAllStarVideoScreenUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/videos/allstar"));
        startActivity(intent);
    }

    /**
     * The three upgrade routes differ only in the suffix after /buy: none here, then /lp and /gtp.
     * Unlike the other routes, they have no /navigation segment.
     */
    public void testUpgradeScreenBuyUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/buy"));
        startActivity(intent);
    }

    public void testUpgradeScreenBuyLPUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/buy/lp"));
        startActivity(intent);
    }

    public void testUpgradeScreenGTPUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/buy/gtp"));
        startActivity(intent);
    }

    /**
     * This route is /navigation/videos/leaguepass, which differs from /navigation/leaguepass
     * further down. Each route is sent separately so both are exercised.
     */
    public void testLeaguePassVideoUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/videos/leaguepass"));
        startActivity(intent);
    }

    public void testSummerLeagueVideoUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/videos/summerleague"));
        startActivity(intent);
    }

    /**
     * The path keeps its mixed case exactly as written, and the receiver sees that spelling
     * unchanged.
     */
    public void testAllStarSceneUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "gametime://com.quasatec.gametime/navigation/videos/allstarScene"));
        startActivity(intent);
    }

    public void testPlayoffBracketUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/playoffs"));
        startActivity(intent);
    }

    public void testLPVideoListScreenUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/leaguepass"));
        startActivity(intent);
    }

    public void testVideoLeagueUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/videos/league"));
        startActivity(intent);
    }

    public void testFreeTrialUri(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/freetrial"));
        startActivity(intent);
    }

    public void testLeagueStats(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/stats"));
        startActivity(intent);
    }

    /**
     * The three stats routes below add a sub-path to /navigation/stats, which lets the receiver
     * open a particular stats view rather than the default one.
     */
    public void testLeagueStatsPlayerTracking(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/stats/player_tracking"));
        startActivity(intent);
    }

    public void testLeagueStatsSeasonLeaders(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/stats/season_leaders"));
        startActivity(intent);
    }

    public void testLeagueStatsAllTime(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/stats/all_time"));
        startActivity(intent);
    }

    public void testAllStarEventsScreen(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/allstar/events"));
        startActivity(intent);
    }

    public void testAllStarScreen(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/allstar"));
        startActivity(intent);
    }

    public void testClassicGames(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/classicgames"));
        startActivity(intent);
    }

    /**
     * The game is identified by intent extras, not by URI query parameters. A receiver that reads
     * only the URI will therefore see a bare /navigation/gamedetails. The boolean flag is sent
     * along with the id and date values.
     */
    public void testGameDetailsDeeplinkWithDate(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/gamedetails"));
        intent.putExtra("gameDetailsDeepLinkKey", true);
        intent.putExtra("g", "0021300779");
        intent.putExtra("date", "20140212");
        startActivity(intent);
    }

    /**
     * Same route, flag and game id as the date variant, but it sends a team extra in place of
     * date. This tests the receiver's other lookup path.
     */
    public void testGameDetailsDeeplinkWithName(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/gamedetails"));
        intent.putExtra("gameDetailsDeepLinkKey", true);
        intent.putExtra("g", "0021300779");
        intent.putExtra("team", "atl");
        startActivity(intent);
    }

    /**
     * The three player-details handlers differ only in the path suffix: none, /season or /career.
     * They all go through the shared helper so that each one carries the same player extra.
     */
    public void testPlayerDetailsDeeplink(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/playerdetails"));
        startPlayerDetailsIntent(intent);
    }

    public void testPlayerDetailsDeeplinkToSeason(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/playerdetails/season"));
        startPlayerDetailsIntent(intent);
    }

    public void testPlayerDetailsDeeplinkToCareer(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/playerdetails/career"));
        startPlayerDetailsIntent(intent);
    }

    /**
     * Adds the fixed player_id extra to the intent it is given and then starts it. The caller
     * supplies the action and the URI.
     */
    private void startPlayerDetailsIntent(final Intent intent) {
        intent.putExtra("player_id", "2544");
        startActivity(intent);
    }

}
