/*
 * Loads a list of games by date, by team or by playoff series, and shows it in a ListView through
 * GamesAdapter. Each load shows the progress view and starts a feed fetch. When games arrive, a
 * scroll position is chosen and a blackout data refresh begins. The adapter is filled only when
 * that refresh completes. A list that arrives during a refresh is held in mostRecentGames and gets
 * its own refresh afterwards. Both callbacks and onDestroy lock this object, which keeps the lock
 * flags, the pending list and destroyed consistent.
 */
package com.quasatec.gametime.scoresscreen;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.quasatec.gametime.adapters.GamesAdapter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.xtremelabs.utilities.Logger;

import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

class GamesControl {

    /**
     * Marks that no scroll position has been chosen yet, so the next arriving list computes one.
     */
    public static final int INVALID_SCROLL_INDEX = -9999;

    private GamesFeedAccessor gamesFeedAccessor = null;
    private List<Game> games = Collections.emptyList();
    private ListView gamesList = null;
    private TeamInfo teamInfo = null;
    private int indexToScrollTo = INVALID_SCROLL_INDEX;
    /**
     * Pixel offset of the first visible row, reused with indexToScrollTo to restore the exact
     * scroll position.
     */
    private int scrollTopY = 0;
    private View progressView;
    private final GamesAdapter gamesAdapter;
    private GregorianCalendar date;
    /**
     * Set under the lock in onDestroy; once set, completions no longer touch the adapter or views.
     */
    private boolean destroyed = false;

    /**
     * Stays true until the first blackout refresh completes; until then, a saved scroll position
     * is not overwritten from the list's current position.
     */
    private boolean isFirstGamesLoad = true;
    private ScoresScreen.ScoresScreenMode scoresScreenMode = ScoresScreen.ScoresScreenMode.DATE_MODE;

    /**
     * True from the start of a blackout refresh until its completion finds no pending list.
     */
    private boolean blackOutLock = false;
    /**
     * Holds a list that arrived during a blackout refresh; null when nothing is pending.
     */
    private List<Game> mostRecentGames;

    public GamesControl(ScoresScreen.ScoresScreenMode scoresScreenMode, ListView gamesList, View progressView, Activity activity) {
        this.scoresScreenMode = scoresScreenMode;
        this.gamesList = gamesList;
        this.progressView = progressView;

        this.gamesFeedAccessor = new GamesFeedAccessor(activity, 60);
        gamesFeedAccessor.addListener(gamesListListener);

        // The adapter starts with the empty list; loadTilesToView replaces it on each completed
        // load.
        gamesAdapter = new GamesAdapter(activity, games, this.scoresScreenMode);
    }

    public void loadGamesForDate(GregorianCalendar date) {
        GamesFeedSearchOptions searchOptions = new GamesFeedSearchOptions();
        searchOptions.configureForDateSearch(date);

        getGamesBySearchOptions(searchOptions);
    }

    public void loadGamesForSelectedTeam() {
        GamesFeedSearchOptions searchOptions = new GamesFeedSearchOptions();
        searchOptions.configureForTeamSearch(teamInfo);

        getGamesBySearchOptions(searchOptions);
    }

    public void loadGamesForSeries(String seriesId) {
        GamesFeedSearchOptions searchOptions = new GamesFeedSearchOptions();
        searchOptions.configureForPlayoffsSeriesSearch(seriesId);

        getGamesBySearchOptions(searchOptions);
    }

    public TeamInfo getCurrentTeam() {
        return teamInfo;
    }

    public void setCurrentTeam(TeamInfo currentTeam) {
        this.teamInfo = currentTeam;
    }

    /**
     * The scroll index is reset so the next list picks its start position for the new mode.
     */
    public void setScoresScreenMode(ScoresScreen.ScoresScreenMode scoresScreenMode) {
        this.indexToScrollTo = INVALID_SCROLL_INDEX;
        this.scoresScreenMode = scoresScreenMode;
    }

    public int getIndexToScrollTo() {
        return indexToScrollTo;
    }

    public void setIndexToScrollTo(int indexToScrollTo) {
        this.indexToScrollTo = indexToScrollTo;
    }

    public void registerReceiver() {
        gamesFeedAccessor.registerReceiver();
    }

    public void unregisterReceiver() {
        gamesFeedAccessor.unregisterReceiver();
    }

    public void onDestroy() {
        synchronized (this) {
            destroyed = true;
            BlackoutManager.unregisterListener(blackoutStatusListener);
        }
    }

    /**
     * Works only once an index has been chosen; it then records the first visible row and its top
     * offset so a reload keeps the user's position.
     */
    public void updateIndexToScrollTo() {
        if (indexToScrollTo != INVALID_SCROLL_INDEX) {
            indexToScrollTo = gamesList.getFirstVisiblePosition();
            if (gamesList.getChildCount() > 0) {
                scrollTopY = gamesList.getChildAt(0).getTop();
            }
        }
    }

    private void getGamesBySearchOptions(GamesFeedSearchOptions gamesFeedSearchOptions) {
        setProgressBarVisibility(View.VISIBLE);
        gamesFeedAccessor.setGamesFeedSearchOptions(gamesFeedSearchOptions);
        gamesFeedAccessor.fetch();
    }

    private FeedAccessor.OnRetrieved<GamesList> gamesListListener = new FeedAccessor.OnRetrieved<GamesList>(){
        @Override
        public void onRetrieved(GamesList model) {
            // Locks the same object as the blackout callback and onDestroy, so a list cannot be
            // stored while a completion is swapping lists.
            synchronized (GamesControl.this) {
                if(!blackOutLock) {
                    games = model.getGameList();
                    if(indexToScrollTo == INVALID_SCROLL_INDEX){
                        calculateIndexToScrollTo(games);
                    } else if(!isFirstGamesLoad){
                        updateIndexToScrollTo();
                    }
                    getBlackoutData();
                } else {
                    mostRecentGames = model.getGameList();
                }
            }
        }

        // Aims one row above the first game that is not final, so one finished game stays in view.
        // For example, with final, final, live, the first non-final game is at index 2, so the
        // index becomes 1. A non-final game at index 0 gives 0. If every game is final, or the
        // list is empty, the index stays -1 and is replaced below.
        private void calculateIndexToScrollTo(List<Game> gamesList) {
            indexToScrollTo = -1;
            for (int gameIndex = 0; gameIndex < gamesList.size(); gameIndex++) {

                Game currentGame = gamesList.get(gameIndex);
                if (!currentGame.isFinal()) {
                    indexToScrollTo = (gameIndex == 0 ? 0 : gameIndex-1);
                    break;
                }
            }
            // With all games final, team mode jumps to the last game, while other modes start at
            // the top.
            if(isAllFinalGamesAndInTeamMode()){
                indexToScrollTo = gamesList.size()-1;
            } else if(isAllFinalGames()){
                indexToScrollTo = 0;
            }
        }

        private boolean isAllFinalGames() {
            return indexToScrollTo == -1;
        }

        private boolean isAllFinalGamesAndInTeamMode() {
            return isAllFinalGames() && scoresScreenMode == ScoresScreen.ScoresScreenMode.TEAM_MODE;
        }
    };


    private void getBlackoutData() {
        // The lock is set before the refresh is started, so any list arriving meanwhile is held as
        // pending.
        blackOutLock = true;
        BlackoutManager.refreshBlackoutData(blackoutStatusListener);
    }

    private BlackoutManager.BlackoutStatusListener blackoutStatusListener = new BlackoutManager.BlackoutStatusListener() {
        @Override
        public void onComplete(boolean success) {
            synchronized (GamesControl.this) {
                if(!destroyed){
                    loadTilesToView();
                }
                // A list that arrived during the refresh becomes the current games; it is not put
                // into the adapter here but gets its own refresh, which shows it on completion.
                if(mostRecentGames != null){
                    games = mostRecentGames;
                    mostRecentGames = null;
                    if(!isFirstGamesLoad){
                        updateIndexToScrollTo();
                    }
                    if(!destroyed){
                        isFirstGamesLoad = false;
                        getBlackoutData();
                        return;
                    }
                }
                isFirstGamesLoad = false;
                blackOutLock = false;
            }
        }
    };

    private void loadTilesToView() {
        gamesAdapter.setScoresScreenMode(scoresScreenMode);
        gamesAdapter.setGamesList(games);
        gamesAdapter.setIsFirstLoadHideTiles(false);
        gamesAdapter.notifyDataSetChanged();
        // Restores the chosen row and pixel offset after the new data is bound.
        gamesList.setSelectionFromTop(indexToScrollTo, scrollTopY);
        setProgressBarVisibility(View.GONE);
    }

    private void setProgressBarVisibility(int visibility) {
        progressView.setVisibility(visibility);
    }

    public GamesAdapter getGamesAdapter() {
        return gamesAdapter;
    }

    /**
     * Reloads with the current mode. Team mode needs a team set through setCurrentTeam; without
     * one, only an error is logged and nothing is fetched. Date mode uses the date last passed to
     * setDate.
     */
    public void reload() {
        switch (scoresScreenMode) {
        case TEAM_MODE:
            if (teamInfo != null) {
                loadGamesForSelectedTeam();
            } else {
                Logger.e("Team Info null! Cannot load team schedule!");
            }
            break;

        case DATE_MODE:
            loadGamesForDate(date);
            break;

        default:
            break;
        }
    }

    public void setDate(GregorianCalendar date) {
        this.date = date;
    }

    public ScoresScreen.ScoresScreenMode getScoresScreenMode() {
        return scoresScreenMode;
    }

    public GregorianCalendar getDate() {
        return date;
    }
}
