/*
 * Supplies list rows for games that offer a league-pass broadcast, each row holding an away and a
 * home button run by a TeamButtonsControl. The constructor and setGamesList both pass the incoming
 * list through removeNonLeagueGames, so positions index the filtered list, not the caller's.
 * getView builds a TeamButtonsControl for the bound row. It enables each side's button only when
 * that side has a live stream or archived video, and gives it a click listener from
 * GameButtonOnClickListenerHelper labelled by the host activity's type. onDestroy drops the
 * activity reference and tears down the control held in the shared field.
 */
package com.quasatec.gametime.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametime.util.GameButtonOnClickListenerHelper;
import com.quasatec.gametime.videos.LeaguePassVideoListScreen;
import com.quasatec.gametime.videos.gamehighlights.GameHighlightsScreen;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl.OnTeamsButtonClickCallback;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl.TeamButtons;
import com.quasatec.gametimelibrary.models.Game;

import java.util.ArrayList;
import java.util.List;

public class LeaguePassVideoAdapter extends BaseAdapter implements OnTeamsButtonClickCallback  {

    /**
     * Holds only games whose isLeaguePassBroadcastAvailable returned true; replaced as a whole by
     * setGamesList.
     */
    private List<Game> games;
    private Activity activity;
    /**
     * Overwritten on every getView call, so it refers to the control of the most recently bound
     * row, and onDestroy reaches only that one.
     */
    private TeamButtonsControl teamButtonsControl;

    public LeaguePassVideoAdapter(Activity context, List<Game> gamesList) {
        this.games = removeNonLeagueGames(gamesList);
        this.activity = context;
    }

    /**
     * Builds a new list and leaves the caller's list unchanged; an empty input gives an empty
     * list, and a null input throws NullPointerException in the loop.
     */
    private List<Game> removeNonLeagueGames(List<Game> gamesList) {
        List<Game> returnList = new ArrayList<>();

        for(Game g : gamesList) {
            if (g.isLeaguePassBroadcastAvailable()) {
                returnList.add(g);
            }
        }

        return returnList;
    }

    @Override
    public int getCount() {
        return games == null ? 0 : games.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the filtered list return null instead of throwing.
        return position < 0 || position >= games.size() ? null : games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no games, convertView is returned as given, which may be null.
        if (games == null || games.size() == 0) {
            return convertView;
        }

        if (convertView == null) {
            // A recycled row view is reused; only a null convertView is inflated.
            convertView = View.inflate(activity,R.layout.league_pass_video_feeds_row, new LinearLayout(activity));
        }

        View teamsLayout = convertView.findViewById(R.id.league_pass_video_feed_team_buttons_layout);
        // A new control is created on every bind, even for a recycled row view, so the listeners
        // set below always match the game at this position.
        teamButtonsControl = new TeamButtonsControl(activity, games.get(position), teamsLayout, this);

        setAwayFeedClickListener(teamButtonsControl, games.get(position));
        setHomeFeedClickListener(teamButtonsControl, games.get(position));

        teamButtonsControl.setShouldUpdateBgOnClick(false);

        return convertView;
    }

    /**
     * Left empty; clicks are handled by the per-side listeners passed to
     * overrideAwayOnClickListener and overrideHomeOnClickListener.
     */
    @Override
    public void onTeamButtonClicked(TeamButtons selectedTeam, View view) {
    }

    /**
     * The away button is enabled when either a live away stream or archived away video exists;
     * otherwise it is disabled and its listener override is set to null.
     */
    private void setAwayFeedClickListener(TeamButtonsControl teamButtonsControl, Game game) {
        if (game.isAwayStreamOnLiveAvailable() || game.isArchivedVideoAvailableForAway()) {
            teamButtonsControl.setButtonEnableState(TeamButtons.AWAY_TEAM, true);
            GameButtonOnClickListenerHelper gameButtonOnClickListenerHelper = new GameButtonOnClickListenerHelper(activity, game);
            teamButtonsControl.overrideAwayOnClickListener(gameButtonOnClickListenerHelper.getLeaguePassButtonClick(determineVideoOrigin(activity)));
        } else {
            teamButtonsControl.setButtonEnableState(TeamButtons.AWAY_TEAM, false);
            teamButtonsControl.overrideAwayOnClickListener(null);
        }
    }

    /**
     * Same rule as the away side, using the home stream and home archive checks.
     */
    private void setHomeFeedClickListener(TeamButtonsControl teamButtonsControl, Game game) {
        if (game.isHomeStreamOnLiveAvailable() || game.isArchivedVideoAvailableForHome()) {
            teamButtonsControl.setButtonEnableState(TeamButtons.HOME_TEAM, true);
            GameButtonOnClickListenerHelper gameButtonOnClickListenerHelper = new GameButtonOnClickListenerHelper(activity, game);
            teamButtonsControl.overrideHomeOnClickListener(gameButtonOnClickListenerHelper.getLeaguePassButtonClick(determineVideoOrigin(activity)));
        } else {
            teamButtonsControl.setButtonEnableState(TeamButtons.HOME_TEAM, false);
            teamButtonsControl.overrideHomeOnClickListener(null);
        }
    }

    /**
     * A GameHighlightsScreen host yields "Game Video"; every other host, LeaguePassVideoListScreen
     * included, yields "Video".
     */
    private static String determineVideoOrigin(Activity activity) {
        if (activity instanceof GameHighlightsScreen) {
            return "Game Video";
        }
        
        if (activity instanceof LeaguePassVideoListScreen) {
            return "Video";
        }
        
        return "Video";
    }

    /**
     * Unlike PlayByPlayAdapter.setPlayByPlay, this does not call notifyDataSetChanged, so the list
     * redraws only once the caller notifies observers.
     */
    public void setGamesList(List<Game> gamesList) {
        this.games = removeNonLeagueGames(gamesList);
    }

    /**
     * After this call the activity is null, and getView and the listener helpers built afterwards
     * would receive null.
     */
    public void onDestroy() {
        activity = null;

        if (teamButtonsControl != null) {
            teamButtonsControl.onDestroy();
        }
    }
}
