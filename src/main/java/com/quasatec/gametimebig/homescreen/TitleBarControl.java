/*
 * Resets the action bar on each refresh by clearing the home logo view's image and setting the
 * activity's action bar icon. The action bar, the icon id and the logo view are read once, at
 * construction.
 */
package com.quasatec.gametimebig.homescreen;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class TitleBarControl extends DashViewControl {

    private ActionBar actionBar;
    private int iconId;
    private ImageView logoView;

    public TitleBarControl(BaseNavigationDrawerActivity activity, Context context) {
        super(activity);
        actionBar = activity.getSupportActionBar();
        iconId = activity.getActionBarIconId();
        getLogoView(activity);
    }

    private void getLogoView(BaseNavigationDrawerActivity activity) {
        // Tries the ActionBarSherlock home view first and falls back to the platform home id. If
        // neither is found, logoView stays null and clearLogoView skips it.
        logoView = (ImageView) activity.findViewById(R.id.abs__home);
        if(logoView == null) {
            logoView = (ImageView) activity.findViewById(android.R.id.home);
        }
    }

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
        // In league view no team is looked up; otherwise the favourite team abbreviation is used
        // as the key into the team resource map.
        TeamInfo team = isLeagueView ? null : LibraryUtilities.getTeamResources().get(getFavouriteTeamAbbr());
        setupActionBar(team);
    }

    private void setupActionBar(TeamInfo team) {
        clearLogoView();
        clearActionBarExtraLayout();
        actionBar.setIcon(iconId);
    }

    private void clearActionBarExtraLayout() {
    }

    private void clearLogoView() {
        if(logoView != null) {
            logoView.setImageDrawable(null);
        }
    }

}
