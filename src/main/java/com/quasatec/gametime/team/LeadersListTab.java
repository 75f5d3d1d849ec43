/*
 * Turns the leaders list generator into a team-details tab. The constructor runs the superclass
 * setup first, then tints the team leaders header bar with the team colour and makes it visible.
 * The overridden init runs the inherited setup and then looks up the leader container, which
 * showScreen and hideScreen toggle. Saving to a bundle stores nothing.
 */
package com.quasatec.gametime.team;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.league.stats.LeadersListGenerator;
import com.quasatec.gametimelibrary.models.TeamInfo;

public class LeadersListTab extends LeadersListGenerator implements ITeamDetailsTab {

    private TextView teamLeaderHeaderTextBar;
    private View leaderContainer;

    public LeadersListTab(BaseGameTimeActivity screen, TeamInfo teamInfo) {
        super(screen, teamInfo);
        setupTeamLeadersHeaderBar(screen, teamInfo);
    }

    private void setupTeamLeadersHeaderBar(BaseGameTimeActivity screen, TeamInfo teamInfo) {
        teamLeaderHeaderTextBar = (TextView) screen.findViewById(R.id.team_leader_header_bar);
        teamLeaderHeaderTextBar.setBackgroundColor(teamInfo.getTeamColour());
        teamLeaderHeaderTextBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void init(BaseGameTimeActivity screen) {
        super.init(screen);
        leaderContainer = screen.findViewById(R.id.leader_container);
    }

    @Override
    public void saveDataToBundle(Bundle savedData) {
    }

    @Override
    public void showScreen() {
        // Showing also turns the inherited spinner on, but hiding only collapses the container and
        // leaves the spinner as it is.
        setSpinnerVisible(true);
        leaderContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideScreen() {
        leaderContainer.setVisibility(View.GONE);
    }
}
