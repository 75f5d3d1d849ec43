/*
 * Rebuilds the home screen's action bar for league mode or favourite-team mode. refreshView
 * resolves the favourite team only in team mode and passes it, or null, to setupActionBar.
 * setupActionBar clears the old logo and custom view, sets the app icon, then installs a centred
 * custom view. That view shows the team's logo, city and mascot name when a team resolves, or a
 * league logo when the carrier check passes. The context field is used to inflate those views and
 * is cleared in onDestroy, after which no custom view is built.
 */
package com.quasatec.gametime.homescreen;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.midavel.summerleague.R;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

class TitleBarControl extends DashViewControl {

    private ImageView logoView;
    private ActionBar actionBar;
    private Context context;

    public TitleBarControl(HomeScreen activity, Context context) {
        super(activity);
        this.context = context;
        this.actionBar = activity.getSupportActionBar();
        getLogoView(activity);
    }

    /**
     * Tries the ActionBarSherlock home view id first and falls back to the platform
     * android.R.id.home. logoView can still end up null, which clearLogoView allows for.
     */
    private void getLogoView(HomeScreen activity) {
        logoView = (ImageView) activity.findViewById(R.id.abs__home);
        if (logoView == null) {
            logoView = (ImageView) activity.findViewById(android.R.id.home);
        }
    }

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
        // A favourite abbreviation that does not resolve also yields null, so team mode then falls
        // back to the league layout.
        TeamInfo teamInfo = null;
        if (!isLeagueView) {
            teamInfo = LibraryUtilities.getTeamResources().get(getFavouriteTeamAbbr());
        }
        setupActionBar(teamInfo);
    }

    private void setupActionBar(TeamInfo teamInfo) {
        // Both clears run first so that a custom view from the previous mode never survives a mode
        // switch. Each setup branch re-enables custom display only when it installs a view.
        clearLogoView();
        clearActionBarExtraLayout();
        actionBar.setIcon(
                Library.isForSummerLeagueApp() ? AssetList.SUMMER_LEAGUE_EXPANDED_ICON_ACTION_BAR.get()
                        : AssetList.SPRINT_OR_NBA_ICON.get());
        if (teamInfo == null) {
            setupActionBarForSprintNBADash();
        } else {
            setupActionBarForFavTeam(teamInfo);
        }
    }

    private void clearActionBarExtraLayout() {
        actionBar.setDisplayShowCustomEnabled(false);
    }

    private void setupActionBarForSprintNBADash() {
        // When the carrier check fails, the league layout keeps only the icon, because custom
        // display was turned off in setupActionBar.
        if (CarrierUtility.isSprintFamily() && context != null) {
            View actionBarNbaLogoView = LayoutInflater.from(context).inflate(R.layout.actionbar_nba_logo, null);
            ImageView nbaLogoView = (ImageView) actionBarNbaLogoView.findViewById(R.id.actionbar_nba_logo_view);
            nbaLogoView.setImageResource(AssetList.LIGHT_OR_DARK_NBA_ICON_ACTION_BAR.get());
            ActionBar.LayoutParams params = new ActionBar.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            actionBar.setCustomView(actionBarNbaLogoView, params);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    private void setupActionBarForFavTeam(TeamInfo teamInfo) {
        if (context != null) {
            View actionBarFavTeamView = LayoutInflater.from(context).inflate(R.layout.actionbar_team_logo_with_name, null);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            // Sets a right margin of 7; setMargins takes raw pixels, not density-independent
            // units.
            params.setMargins(0, 0, 7, 0);
            ImageView teamLogoImageView =
                    (ImageView) actionBarFavTeamView.findViewById(R.id.actionbar_team_logo_view);
            teamInfo.setLargeLogoDrawable(teamLogoImageView);
            TextView actionBarCityText = (TextView) actionBarFavTeamView.findViewById(R.id.actionbar_city_name);
            TextView actionBarMascotText = (TextView) actionBarFavTeamView.findViewById(R.id.actionbar_mascot_name);
            actionBarCityText.setText(teamInfo.getCity());
            actionBarMascotText.setText(teamInfo.getMascotName());
            actionBar.setCustomView(actionBarFavTeamView, params);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    private void clearLogoView() {
        if (logoView != null) {
            logoView.setImageDrawable(null);
        }
    }

    @Override
    public void onDestroy() {
        // context is cleared before the superclass teardown. Later refreshes still reset the icon
        // but skip inflating any custom view.
        context = null;
        super.onDestroy();
    }
}
