package com.quasatec.gametimebig.dashcontrols;

import android.os.Bundle;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.homescreen.HomeScreenLeadersListGenerator;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.models.TeamInfo;

/**
 * The home screen's strip of leader tiles: league leaders, or the given team's when there is one.
 */
public class LeaderTilesControl extends DashViewControl {

    private final HomeScreenLeadersListGenerator leadersListGenerator;

    public LeaderTilesControl(BaseImageLoadingActivity activity, TeamInfo team) {
        super(activity);
        leadersListGenerator = new HomeScreenLeadersListGenerator(activity, null, team, R.layout.tablet_leader_tile);
    }

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
        leadersListGenerator.requestLeaders();
    }

    @Override
    public void registerReceiver() {
        leadersListGenerator.registerReceiver();
    }

    @Override
    public void unregisterReceiver() {
        leadersListGenerator.unregisterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        leadersListGenerator.onDestroy();
    }
}
