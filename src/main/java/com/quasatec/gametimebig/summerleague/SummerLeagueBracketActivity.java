/*
 * Shows the summer league bracket as a fixed grid of boxes and keeps it current. A feed accessor
 * parses the bracket URL into a map of matches keyed by matchId. The callback walks the fixed
 * BOX_IDS table: it fills each box with seeds and logos, dims one side, and hands boxes with both
 * teams to SummerBracketBoxOnClickControl. Data is requested on each resume, on each network
 * reconnect and every 30 seconds by a Timer. Receivers and the timer start in onResume and are
 * torn down in onPause. A loading spinner is shown before each request and hidden when the
 * callback runs.
 */
package com.quasatec.gametimebig.summerleague;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.ReconnectedManager;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.Match;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamSeries;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.SummerLeagueBracketParser;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.LogoView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SummerLeagueBracketActivity extends BaseNavigationDrawerActivity implements
        InternetConnectivityReceiver.OnNetworkConnectedListener {

    /**
     * 30,000 ms: the timer's first tick comes 30 seconds after it starts, then one every 30
     * seconds.
     */
    private static final long UPDATE_PERIOD_IN_MILLISECONDS = 30000L;

	private SummerBracketBoxOnClickControl boxOnClickControl;
    private FeedAccessor<HashMap<String, Match>> bracketAccessor;
    private Timer timer;

    /**
     * map with key - the matchId (the first number in the mapping id str - eg. for mapping id
     * "10:0|11:0" key will be "10")
     */
    private static final HashMap<String, Integer> BOX_IDS = new HashMap<String, Integer>(23);
    static {
        // 23 entries, matching the initial capacity. A matchId missing from this table is never
        // drawn, and an id whose box is absent from the layout is skipped by the callback.
        BOX_IDS.put("10", R.id.box_10);
        BOX_IDS.put("11", R.id.box_11);
        BOX_IDS.put("12", R.id.box_12);
        BOX_IDS.put("13", R.id.box_13);
        BOX_IDS.put("14", R.id.box_14);
        BOX_IDS.put("15", R.id.box_15);
        BOX_IDS.put("16", R.id.box_16);
        BOX_IDS.put("17", R.id.box_17);
        BOX_IDS.put("20", R.id.box_20);
        BOX_IDS.put("21", R.id.box_21);
        BOX_IDS.put("22", R.id.box_22);
        BOX_IDS.put("23", R.id.box_23);
        BOX_IDS.put("24", R.id.box_24);
        BOX_IDS.put("25", R.id.box_25);
        BOX_IDS.put("26", R.id.box_26);
        BOX_IDS.put("27", R.id.box_27);
        BOX_IDS.put("30", R.id.box_30);
        BOX_IDS.put("31", R.id.box_31);
        BOX_IDS.put("32", R.id.box_32);
        BOX_IDS.put("33", R.id.box_33);
        BOX_IDS.put("40", R.id.box_40);
        BOX_IDS.put("41", R.id.box_41);
        BOX_IDS.put("50", R.id.box_50);
    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.SUMMER_LEAGUE_BRACKET;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() does not stop this method, so the layout, accessors and ads below are still set
        // up; the toast is shown after finishing is requested.
        if (!Library.isForSummerLeagueApp()) {
            finish();
            Toast.makeText(this, "Download Summer League App for the Summer League Bracket",
                    Toast.LENGTH_LONG).show();
        }

        this.setContentView(R.layout.summer_league_bracket);

        this.setActionBarTitle("Bracket");

        //create the accessors
        initBracketAccessor();
        // One click control serves every box; it must exist before onResume registers its
        // receiver.
        boxOnClickControl = new SummerBracketBoxOnClickControl(this);

        configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.SUMMER_LEAGUE_BRACKET);

        new ReconnectedManager(this, this);
    }

    /**
     * A field initializer, so it is already set when onCreate calls initBracketAccessor and adds
     * it as a listener.
     */
    private FeedAccessor.OnRetrieved<HashMap<String, Match>> bracketCallback =
            new FeedAccessor.OnRetrieved<HashMap<String, Match>>() {
                @Override
                public void onRetrieved(HashMap<String, Match> bracketMap) {
                    // A null map hides the spinner and returns before any box is touched.
                    if (bracketMap == null) {
                        LoadingSpinnerUtility.setLoadingSpinnerVisibility(SummerLeagueBracketActivity.this,
                                View.GONE);
                        return;
                    }
                    // iterate over the matches (match is the model representing a bracket box)
                    for (String matchId : BOX_IDS.keySet()) {
                        // The loop runs over BOX_IDS, not the feed map, so extra matches in the
                        // feed are ignored and every known box is revisited on each update.
                        Match match = bracketMap.get(matchId);
                        ViewGroup box = (ViewGroup) findViewById(BOX_IDS.get(matchId));
                        if (box != null) {
                            // A box with no match loses its seed texts, so a match that drops out
                            // of the feed is blanked on the next update.
                            if (match == null) {
                                emptyTeamBox(box);
                            } else {
                                // Runs on each update before populateBox reads the teams from the
                                // match.
                                match.initSeriesData(); // parse

                                box.setTag(matchId);
                                populateBox(match, box);
                            }
                        }
                    }

                    LoadingSpinnerUtility.setLoadingSpinnerVisibility(SummerLeagueBracketActivity.this,
                            View.GONE);
                }
            };

    private void populateBox(final Match match, ViewGroup box) {
        TeamSeries team1 = match.getTeam1();
        TeamSeries team2 = match.getTeam2();

        // Each side is filled in on its own, so a box can show one team while the other is still
        // unknown; a tap is wired only when both sides exist.
        if (team1 != null) {
            setupTeam1(team1, box);
        }

        if (team2 != null) {
            setupTeam2(team2, box);
        }

        if (team1 != null && team2 != null) {
            setOnClick(match, box);
        }

        dimLogosIfATeamHasWon(box, team1, team2);
    }

    private void setOnClick(Match match, ViewGroup box) {
        String gameId = match.getGameId();
        String gameDate = match.getGameDate();

        // gameId and gameDate must both be non-null and non-empty; otherwise this update adds no
        // listener to the box.
        if (gameId != null && gameId.length() > 0
                && gameDate != null && gameDate.length() > 0) {
            boxOnClickControl.addOnClickListener(gameId, gameDate, box);
        }
    }

    private void dimLogosIfATeamHasWon(ViewGroup box, TeamSeries team1, TeamSeries team2) {
        // Both logos are restored first because the same boxes are redrawn on every refresh, so a
        // dim from an earlier update is cleared before the new result is applied.
        restoreLogo((LogoView) box.findViewById(R.id.team1_logo));
        restoreLogo((LogoView) box.findViewById(R.id.team2_logo));
        // Dimming needs both teams and at least one win. At 3 wins to 1, team2 is dimmed; on a tie
        // such as 1 to 1 the comparison is false and team1 is dimmed.
        if (team1 != null && team2 != null && (team1.getWins() > 0 || team2.getWins() > 0)) {
            // dim the logo of the team with fewer wins
            LogoView logo = (LogoView) box.findViewById(team1.getWins() > team2.getWins()
                    ? R.id.team2_logo
                    : R.id.team1_logo);
            dimLogo(logo);
        }
    }

    private void setupTeam1(TeamSeries team1, ViewGroup box) {
        TextView team1Seed = (TextView) box.findViewById(R.id.team1_seed);
        team1Seed.setText(team1.getSeed());

        LogoView logo = (LogoView) box.findViewById(R.id.team1_logo);
        // Team resources are looked up by the team name from the feed; with no entry, the logo
        // keeps whatever it showed before.
        TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(team1.getName());
        if (teamInfo != null) {
            logo.setTeamInfo(teamInfo);
        }
    }

    private void setupTeam2(TeamSeries team2, ViewGroup box) {
        TextView team2Seed = (TextView) box.findViewById(R.id.team2_seed);
        team2Seed.setText(team2.getSeed());

        LogoView logo = (LogoView) box.findViewById(R.id.team2_logo);
        TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(team2.getName());
        if (teamInfo != null) {
            logo.setTeamInfo(teamInfo);
        }
    }

    @SuppressLint("NewApi")
    private void dimLogo(LogoView logo) {
        // From Honeycomb on, the float alpha is used. Before that, an ImageView takes an int alpha
        // from 0 to 255, and 63 is about a quarter of 255, matching 0.25f.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            logo.setAlpha(0.25f);
        } else if (logo instanceof ImageView) {
            ((ImageView)logo).setAlpha(63);
        }
    }

    @SuppressLint("NewApi")
    private void restoreLogo(LogoView logo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 255 is fully opaque, the int counterpart of 1f.
            logo.setAlpha(1f);
        } else if (logo instanceof ImageView) {
            ((ImageView)logo).setAlpha(255);
        }
    }

    private void emptyTeamBox(ViewGroup box) {
        TextView team1Seed = (TextView) box.findViewById(R.id.team1_seed);
        team1Seed.setText("");

        TextView team2Seed = (TextView) box.findViewById(R.id.team2_seed);
        team2Seed.setText("");
    }

    /**
     * Initialize the bracket feed accessor.
     */
    private void initBracketAccessor() {
        bracketAccessor = new FeedAccessor<HashMap<String,Match>>(this, MasterConfig.getInstance()
                .getSummerLeagueBracketUrl(), SummerLeagueBracketParser.class);
        bracketAccessor.addListener(bracketCallback);
        // The accessor's own refresh interval is 25 seconds, separate from the 30 second timer in
        // this class.
        bracketAccessor.setRefreshIntervalInSeconds(25);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration comes before the first fetch and is undone in onPause.
        bracketAccessor.registerReceiver();

        requestBracketData();
        // startTimer cancels any existing timer first, so repeated resumes or reconnects leave
        // only one running.
        startTimer();

        boxOnClickControl.registerReceiver();

    }

	@Override
	public void onNetworkConnected(boolean isConnected) {
		// A lost connection does nothing here; the timer from the last start keeps running until
		// onPause.
		if (isConnected) {
            requestBracketData();
            startTimer();
		}
	}

    private void requestBracketData() {
        // The spinner is shown for every request, timer ticks included, and is hidden only by the
        // bracket callback.
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
        bracketAccessor.fetch();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Receivers are unregistered and the timer cancelled so no request is made while paused.
        bracketAccessor.unregisterReceiver();
        boxOnClickControl.unregisterReceiver();
        releaseTimer();
    }

    private void startTimer() {
        releaseTimer();
        // false makes the timer's thread a non-daemon thread.
        timer = new Timer(false);
        timer.scheduleAtFixedRate(getTimerTask(), UPDATE_PERIOD_IN_MILLISECONDS,
                UPDATE_PERIOD_IN_MILLISECONDS);
    }

    private void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            // purge drops cancelled tasks from the queue. The field is cleared so startTimer and
            // later releases treat the timer as gone.
            timer.purge();
            timer = null;
        }
    }

    protected TimerTask getTimerTask() {
        // A new TimerTask is built for each schedule because a TimerTask can be scheduled only
        // once.
        return new TimerTask() {
            @Override
            public void run() {
                requestBracketData();
            }
        };
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("bracket",
                OmnitureTrackingHelper.Section.SUMMER_LEAGUE_BRACKET.toString(),
                "bracket", "bracket", "bracket",
                OmnitureTrackingHelper.getOrientation(this),
                "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, "bracket:home");
        PageViewAnalytics.sendAnalytics();
    }

}
