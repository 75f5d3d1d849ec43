/*
 * Lists the league's teams and sends a tapped team to one of two screens. Normally it opens the
 * team details screen. When launched with the "notifications" extra, it opens the advanced team
 * notification screen and passes the sponsor color along. onCreate reads the mode and the color
 * from the launching intent. onStart then picks the click listener and builds a new adapter from
 * the league team abbreviations. In notification mode the options menu is not shown.
 */
package com.quasatec.gametime.league;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.adapters.TeamAdapter;
import com.quasatec.gametime.more.notifications.AdvancedTeamNotificationScreen;
import com.quasatec.gametime.team.TeamDetailsScreen;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class LeagueTeams extends GameTimeActivityWithAudio {
    private TeamAdapter teamAdapter;
    /**
     * Read once in onCreate; onStart uses it to pick the click listener and onPrepareOptionsMenu
     * to hide the menu.
     */
    private boolean startedByNofifications = false;
    private int sponsorColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.league_teams_list);

        startedByNofifications = getIntent().getBooleanExtra("notifications", false);
        // Falls back to the notification_screen_default color when the caller passes none; only
        // the notification listener forwards it.
        sponsorColor = getIntent().getIntExtra("sponsorColor",  getResources().getColor(R.color.notification_screen_default));

        setActionBarTitle(getString(R.string.select_team).toUpperCase());
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
    }

    private void sendPageViewAnalytics() {
        // The page path is the SETTINGS section name followed by "|Notifications|Advanced Team".
        PageViewAnalytics.setAnalytics("Team List",
                                       OmnitureTrackingHelper.Section.SETTINGS.toString(),
                                       "Team Select",
                                       "Team Selection",
                                       new StringBuilder(OmnitureTrackingHelper.Section.SETTINGS.toString())
                                               .append("|Notifications|Advanced Team").toString(),
                                       "Portrait",
                                       "false");
        // The subsection eVar is that same section name followed by ":Notifications", set before
        // the hit is sent.
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                                  new StringBuilder(OmnitureTrackingHelper.Section.SETTINGS.toString())
                                          .append(":Notifications")
                                          .toString());
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    public void onStart() {
        // Runs on every start, so the listener and a fresh adapter are set again each time the
        // activity comes back from being stopped.
        ListView teamList = (ListView) findViewById(R.id.team_list);
        teamList.setOnItemClickListener(startedByNofifications ? onTeamNotificationSelected : onTeamSelected);

        teamAdapter = new TeamAdapter(this, LibraryUtilities.getLeagueTeamAbbrs(), null);
        teamList.setAdapter(teamAdapter);

        super.onStart();
    }

    private AdapterView.OnItemClickListener onTeamSelected = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            // The row position maps to the adapter's item, which is cast to TeamInfo and passed
            // whole to the details screen.
            TeamInfo teamInfo = (TeamInfo) teamAdapter.getItem(position);

            Intent intent = new Intent(LeagueTeams.this, TeamDetailsScreen.class);
            intent.putExtra("teamInfo", teamInfo);
            startActivity(intent);
        }
    };

    private AdapterView.OnItemClickListener onTeamNotificationSelected = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            TeamInfo teamInfo = (TeamInfo) teamAdapter.getItem(position);

        Intent intent = new Intent(LeagueTeams.this, AdvancedTeamNotificationScreen.class);
        // Unlike onTeamSelected, only the team key and analytics name are passed, along with the
        // sponsor color read in onCreate.
        intent.putExtra("teamKey", teamInfo.getKey());
        intent.putExtra("teamNameKey", teamInfo.getAnalyticsTeamName());
        intent.putExtra("sponsorColor", sponsorColor);
            startActivity(intent);
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the menu hidden while a team is picked for notifications.
        return startedByNofifications ? false : super.onPrepareOptionsMenu(menu);
    }
}
