/*
 * Wires up and tints the home screen's shortcut buttons, showing either a league bar or a team bar
 * depending on the view mode. refreshView swaps which of the two bars is visible, then attaches
 * one shared click listener to the buttons in the visible bar. In team mode the team bar and its
 * buttons are also painted in the favourite team's colour. The listener switches on the clicked
 * view's id to start the matching screen, passing the favourite team's TeamInfo where a team is
 * involved. The static open helpers build the same team-details intent for other callers and
 * differ only in the category extra.
 */
package com.quasatec.gametime.homescreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.ArenaScreen;
import com.quasatec.gametime.league.players.LeaguePlayers;
import com.quasatec.gametime.league.standings.LeagueStandings;
import com.quasatec.gametime.league.stats.LeagueStatsActivity;
import com.quasatec.gametime.playoffs.PlayoffsActivity;
import com.quasatec.gametime.scoresscreen.ScoresScreen;
import com.quasatec.gametime.team.TeamDetailsScreen;
import com.quasatec.gametime.util.ColoredButtonDrawables;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class PageLinksControl extends DashViewControl {

    private static final String HOME = " Home";
    /**
     * Intent extra keys shared by every intent built in this class; TEAM_INFO is public so other
     * classes can put the team under the same key.
     */
    private static final String CATEGORY_SELECTED = "Category_Selected";
    public static final String TEAM_INFO = "teamInfo";

    public PageLinksControl(HomeScreen activity) {
        super(activity);
    }

    /**
     * One listener serves every league and team button and tells them apart by view id. Adding a
     * button therefore needs both a new case here and a setOnClickListener call in the matching
     * setup method.
     */
    private final View.OnClickListener onHomeScreenButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The favourite team is looked up again on every click. With no favourite team these
            // stay null, and the stats, roster and arena cases then put a null team into their
            // intents.
            TeamInfo teamInfo = null;
            String teamAbbr = null;
            String analyticsTeamName = null;
            if(favouriteTeamExists()) {
                teamInfo = LibraryUtilities.getTeamResources().get(getFavouriteTeamAbbr());
                // teamAbbr comes from the resolved TeamInfo's key rather than from the stored
                // favourite abbreviation, and the schedule case uses it to look the team up again.
                teamAbbr = teamInfo.getKey();
                analyticsTeamName = teamInfo.getAnalyticsTeamName();
            }

            Intent intent = null;
            switch(v.getId()) {
                case R.id.playoffs_button:
                    intent = new Intent(getActivity(), PlayoffsActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.standings_button:
                    intent = new Intent(getActivity(), LeagueStandings.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.leaders_button:
                    intent = new Intent(getActivity(), LeagueStatsActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.players_button:
                    intent = new Intent(getActivity(), LeaguePlayers.class);
                    getActivity().startActivity(intent);
                    break;
                // schedule_button exists in both bars. With a favourite team it opens the scores
                // screen in team mode for that team; otherwise the intent carries no mode or team
                // extras.
                case R.id.schedule_button:
                    intent = new Intent(getActivity(), ScoresScreen.class);
                    if (favouriteTeamExists()) {
                        intent.putExtra("mode", ScoresScreen.ScoresScreenMode.TEAM_MODE);
                        intent.putExtra(TEAM_INFO, LibraryUtilities.getTeamResources().get(teamAbbr));
                    }
                    getActivity().startActivity(intent);
                    break;
                case R.id.stats_button:
                    intent = new Intent(getActivity(), TeamDetailsScreen.class);
                    intent.putExtra(TEAM_INFO, teamInfo);
                    getActivity().startActivity(intent);
                    break;
                case R.id.roster_button:
                    openRoster(getActivity(), teamInfo, analyticsTeamName);
                    break;
                case R.id.arena_button:
                    intent = new Intent(getActivity(), ArenaScreen.class);
                    intent.putExtra(TEAM_INFO, teamInfo);
                    getActivity().startActivity(intent);
                    break;
                // Clicks from any id not listed above are ignored.
                default:
                    break;
            }
        }
    };

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
        swapVisibility(isLeagueView, R.id.league_links, R.id.team_links, getActivity());
        if(isLeagueView) {
            setLeagueButtonClickListeners();
        }
        else {
            // The team buttons are wired and tinted only when the favourite team's abbreviation
            // resolves in the team resources.
            TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(getFavouriteTeamAbbr());
            if (teamInfo != null) {
                setTeamButtonClickListenersAndColors();
            }
        }
    }

    /**
     * The two ternaries pick opposite ids so that exactly one bar ends up visible. With
     * isLeagueView true, teamViewId is hidden and leagueViewId is shown; with false, it is the
     * reverse.
     */
    private void swapVisibility(boolean isLeagueView, int leagueViewId, int teamViewId, Activity activity) {
        View viewToHide = activity.findViewById(isLeagueView ? teamViewId : leagueViewId);
        View viewToShow = activity.findViewById(!isLeagueView ? teamViewId : leagueViewId);
        viewToHide.setVisibility(View.GONE);
        viewToShow.setVisibility(View.VISIBLE);
    }

    /**
     * Lookups go through buttonBar rather than the activity because schedule_button appears in
     * both bars. An activity-wide lookup could return the league bar's copy instead of the team
     * bar's.
     */
    private void setTeamButtonClickListenersAndColors() {
        FrameLayout buttonBar = (FrameLayout)getActivity().findViewById(R.id.team_links);

        TextView statsButton = (TextView)buttonBar.findViewById(R.id.stats_button);
        TextView rosterButton = (TextView)buttonBar.findViewById(R.id.roster_button);
        TextView scheduleButton = (TextView)buttonBar.findViewById(R.id.schedule_button);
        TextView arenaButton = (TextView)buttonBar.findViewById(R.id.arena_button);

        statsButton.setOnClickListener(onHomeScreenButtonClicked);
        rosterButton.setOnClickListener(onHomeScreenButtonClicked);
        arenaButton.setOnClickListener(onHomeScreenButtonClicked);
        scheduleButton.setOnClickListener(onHomeScreenButtonClicked);

        setTeamButtonColors(statsButton, rosterButton, scheduleButton, arenaButton);
        setTeamBackgroundBarColor(buttonBar);
    }

    /**
     * Repeats the favourite-team lookup without a null check, so it relies on the caller having
     * already confirmed that the team resolves, as refreshView does.
     */
    private void setTeamBackgroundBarColor(FrameLayout buttonBar) {
        int teamColor = LibraryUtilities.getTeamResources().get(getFavouriteTeamAbbr()).getTeamColour();
        buttonBar.setBackgroundColor(teamColor);
    }

    private void setTeamButtonColors(TextView statsButton,
                                     TextView rosterButton,
                                     TextView scheduleButton,
                                     TextView arenaButton) {
        int teamColor = LibraryUtilities.getTeamResources().get(getFavouriteTeamAbbr()).getTeamColour();
        // All four backgrounds come from one ColoredButtonDrawables built from the team colour, so
        // the team buttons share its selected look.
        ColoredButtonDrawables pageLinksButtons = new ColoredButtonDrawables(teamColor);
        statsButton.setBackgroundDrawable(pageLinksButtons.getSelectedDrawable());
        rosterButton.setBackgroundDrawable(pageLinksButtons.getSelectedDrawable());
        scheduleButton.setBackgroundDrawable(pageLinksButtons.getSelectedDrawable());
        arenaButton.setBackgroundDrawable(pageLinksButtons.getSelectedDrawable());
    }

    /**
     * League buttons are not coloured; they only get the shared listener. Lookups are scoped to
     * the league bar for the same duplicate-id reason as in the team bar.
     */
    private void setLeagueButtonClickListeners() {
        FrameLayout buttonBar = (FrameLayout)getActivity().findViewById(R.id.league_links);

        TextView playoffsButton = (TextView)buttonBar.findViewById(R.id.playoffs_button);
        TextView standingsButton = (TextView)buttonBar.findViewById(R.id.standings_button);
        TextView leadersButton = (TextView)buttonBar.findViewById(R.id.leaders_button);
        TextView playersButton = (TextView)buttonBar.findViewById(R.id.players_button);
        TextView scheduleButton = (TextView)buttonBar.findViewById(R.id.schedule_button);

        playoffsButton.setOnClickListener(onHomeScreenButtonClicked);
        standingsButton.setOnClickListener(onHomeScreenButtonClicked);
        leadersButton.setOnClickListener(onHomeScreenButtonClicked);
        playersButton.setOnClickListener(onHomeScreenButtonClicked);
        scheduleButton.setOnClickListener(onHomeScreenButtonClicked);
    }

    /**
     * This control listens for no broadcasts, so both receiver hooks are empty.
     */
    @Override
    public void registerReceiver() {}

    @Override
    public void unregisterReceiver() {}

    /**
     * Starts the team details screen from any Context, passing the team and the roster string's
     * resource id under the category key.
     */
    public static void openRoster(Context callingContext, TeamInfo teamInfo, String analyticsTeamName) {
        Intent intent = new Intent(callingContext, TeamDetailsScreen.class);
        intent.putExtra(TEAM_INFO, teamInfo);
        intent.putExtra(CATEGORY_SELECTED, R.string.team_roster);
        callingContext.startActivity(intent);
    }

    /**
     * Same as openRoster, except the category is the team leaders string's resource id.
     */
    public static void openTeamLeaders(Context callingContext, TeamInfo teamInfo, String analyticsTeamName) {
        Intent intent = new Intent(callingContext, TeamDetailsScreen.class);
        intent.putExtra(TEAM_INFO, teamInfo);
        intent.putExtra(CATEGORY_SELECTED, R.string.team_leaders);
        callingContext.startActivity(intent);
    }

    /**
     * Same as openRoster, except the category is the team news string's resource id.
     */
    public static void openTeamNews(Context callingContext, TeamInfo teamInfo, String analyticsTeamName) {
        Intent intent = new Intent(callingContext, TeamDetailsScreen.class);
        intent.putExtra(TEAM_INFO, teamInfo);
        intent.putExtra(CATEGORY_SELECTED, R.string.team_news);
        callingContext.startActivity(intent);
    }
}
