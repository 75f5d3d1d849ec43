/*
 * Lists league teams so the user can pick one for team notifications. onStart fills the list from
 * the league team abbreviations. A tap passes the chosen team's key, its analytics name and the
 * sponsor color from the launching intent on to AdvancedTeamNotificationScreen. When the screen is
 * launched with the notifications extra set, the options menu is suppressed.
 */
package com.quasatec.gametimebig.league;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.adapters.TeamAdapter;
import com.quasatec.gametimebig.more.notifications.AdvancedTeamNotificationScreen;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class LeagueTeams extends BaseImageLoadingActivity {

    private boolean startedByNofifications = false;
    /**
     * Taken from the launching intent, falling back to the notification screen default color, and
     * forwarded unchanged to the team screen.
     */
    private int sponsorColor;
    private TeamAdapter teamAdapter;

    private AdapterView.OnItemClickListener onTeamNotificationSelected = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            // teamAdapter is assigned in onStart, before the list can be tapped.
            TeamInfo teamInfo = (TeamInfo) teamAdapter.getItem(position);

            Intent intent = new Intent(LeagueTeams.this,  AdvancedTeamNotificationScreen.class);
            intent.putExtra("teamKey", teamInfo.getKey());
            intent.putExtra("teamNameKey",
                    teamInfo.getAnalyticsTeamName());
            intent.putExtra("sponsorColor", sponsorColor);

            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.league_teams_list);
        Intent i = getIntent();
        startedByNofifications = i.getBooleanExtra("notifications", false);
        sponsorColor = i.getIntExtra("sponsorColor",
                getResources().getColor(R.color.notification_screen_default));
        setActionBarTitle(getString(R.string.select_team).toUpperCase());

    }

    @Override
    public void onStart() {

        ListView teamList = (ListView) this.findViewById(R.id.team_list);
        teamList.setOnItemClickListener(onTeamNotificationSelected);
        // A new adapter is built on each start, so the list reflects the current team
        // abbreviations whenever the screen returns.
        teamAdapter = new TeamAdapter(this, LibraryUtilities.getLeagueTeamAbbrs());
        teamList.setAdapter(teamAdapter);
        super.onStart();
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        
        // Returning false keeps the menu from being shown when the screen was opened from
        // notification settings.
        if(startedByNofifications) {
            return false;
        }
        
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics(
                "Team List Page",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Team Select",
                "Team Selection",
                OmnitureTrackingHelper.Section.SETTINGS.toString() + "|Notifications|Advanced Team",
                OmnitureTrackingHelper.getOrientation(this),
                "false");
        // Adds the settings notifications subsection to the same page view before it is sent.
        PageViewAnalytics.setEvar(
                OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        PageViewAnalytics.sendAnalytics();
    }
}
