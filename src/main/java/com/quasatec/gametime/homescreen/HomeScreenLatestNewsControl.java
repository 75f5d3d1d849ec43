/*
 * Gives the latest-news dash control a handler for its "more" link, and the handler picks the
 * destination from the home screen's mode. In league-dashboard mode the link opens the league news
 * screen. Otherwise it opens the team details screen on its news category for the favourite team.
 * The handler casts the owning activity to HomeScreen, so this control only works when created
 * with one.
 */
package com.quasatec.gametime.homescreen;

import android.content.Intent;
import android.view.View;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametime.dashcontrols.LatestNewsControl;
import com.quasatec.gametime.league.LeagueNews;
import com.quasatec.gametime.team.TeamDetailsScreen;
import com.quasatec.gametimelibrary.constants.HomeScreenMode;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class HomeScreenLatestNewsControl extends LatestNewsControl {

    public HomeScreenLatestNewsControl(BaseImageLoadingActivity activity) {
        super(activity);
    }

    /**
     * Returns the same listener instance on every call, and the mode is read only when the link is
     * clicked, so a mode change made after setup still takes effect.
     */
    @Override
    public View.OnClickListener getMoreTextOnClickListener() {
        return moreTextOnClickListener;
    }

    private View.OnClickListener moreTextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            if (((HomeScreen) getActivity()).getHomeScreenMode() == HomeScreenMode.LEAGUE_DASHBOARD) {
                intent = new Intent(getActivity(), LeagueNews.class);
            } else {
                intent = new Intent(getActivity(), TeamDetailsScreen.class);
                // The category extra is the integer resource id of the team news string, under the
                // same key that PageLinksControl uses for its roster, leaders and news shortcuts.
                intent.putExtra("Category_Selected", R.string.team_news);
                intent.putExtra("teamInfo", LibraryUtilities.getTeamResources().get(getFavouriteTeamAbbr()));
            }
            getActivity().startActivity(intent);
        }
    };

}
