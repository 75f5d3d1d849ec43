/*
 * The home screen's game tile strip, which picks its games by mode. League view searches the
 * dashboard's schedule date, possibly over two days, while team view searches the favourite team's
 * games. refreshView records the mode, resets the scroll position when the mode flips and requests
 * the games; calculateIndexToScrollTo then picks the starting tile from the result.
 */
package com.quasatec.gametime.homescreen;

import android.os.Bundle;
import android.view.View;

import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametime.dashcontrols.GameTilesControl;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.List;

public class HomeScreenGameTilesControl extends GameTilesControl {

    /**
     * Null until the first refreshView call; calculateIndexToScrollTo reads it, so it relies on
     * refreshView having run.
     */
    private Boolean isLeagueView;
    
    public HomeScreenGameTilesControl(BaseImageLoadingActivity activity, int gameTilePosition) {
        super(activity, gameTilePosition);
    }

    /*
     * (non-Javadoc)
     * @see com.quasatec.gametime.dashcontrols.GameTilesControl#getOrigin()
     */
    @Override
    protected String getOrigin() {
        String teamName = super.getFavouriteTeam();
        // Falls back to "Home" when no favourite team is set.
        if (teamName == null) {
            teamName = "Home";
        }
        return teamName;
    }

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
        setSpinnerVisibility(View.VISIBLE);
        // if isLeagueView is different then we need to refresh this dash since its completely
        // different screen.
        if (this.isLeagueView == null) {
            this.isLeagueView = isLeagueView;
        }
        
        if (this.isLeagueView != isLeagueView) {
            // A mode flip sets the position to -1, so the new list does not keep the old position.
            gameTilePosition = -1;
            this.isLeagueView = isLeagueView;
        }
        
        createSearchOptionsAndGetGamesList(isLeagueView);
    }

    @Override
    protected int calculateIndexToScrollTo(List<Game> games) {
        int size = games.size();
        if (size == 0) {
            return -1;
        }

        // League view scrolls to the first live game, or to index 0 if no game is live.
        if (isLeagueView) {
            for (int i = 0; i < size; i++) {
                if (games.get(i).isLive()) {
                    return i;
                }
            }
        } else {
            // For team view, with final, final, final, upcoming the first non-final game is at 3,
            // so 2 is returned. If the first game is not final the result is 0, and if all four
            // are final it is 3.
            int lastFinal = 0;
            for (int i = 0; i < size; i++) {
                if (!games.get(i).isFinal()) {
                    // We want to show the previous game so the first non-final game appears second
                    // in list.
                    return Math.max(0, i - 1);
                }
                lastFinal = i;
            }

            return lastFinal;
        }
        return 0;
    }

    @Override
    public void registerReceiver() {
        super.registerReceiver();
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
    }

    private void createSearchOptionsAndGetGamesList(boolean isLeagueView) {
        GamesFeedSearchOptions gamesFeedSearchOptions = new GamesFeedSearchOptions();
        if (isLeagueView) {
            // League view searches by the dashboard's valid schedule date.
            gamesFeedSearchOptions.configureForDateSearch(
                    CalendarUtilities.getValidScheduleDateFromTodayForDashboard());

            determineIfShouldLoadTwoDaysWorthOfGames();
        } else {
            // Team searches never load two days.
            shouldLoadTwoDaysOfGamesForDash = false;
            String favoriteTeamAbbr = getFavouriteTeamAbbr();
            // The team search uses the team resources found under the favourite team's
            // abbreviation.
            gamesFeedSearchOptions.configureForTeamSearch(
                    LibraryUtilities.getTeamResources().get(favoriteTeamAbbr));
        }
        getGamesList(gamesFeedSearchOptions);
    }
    
    private void determineIfShouldLoadTwoDaysWorthOfGames() {
        // firstDayGamesLoaded is reset only on the two-day path, so the first day's games are
        // fetched again.
        if (CalendarUtilities.shouldLoadTwoDaysOfGamesForDash()) {
            shouldLoadTwoDaysOfGamesForDash = true;
            // Reset so the first day's games get loaded again.
            firstDayGamesLoaded = false;
        } else {
            shouldLoadTwoDaysOfGamesForDash = false;
        }
    }
}
