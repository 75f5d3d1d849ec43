/*
 * Shows the games of one playoff series as tiles and keeps the series status in the header bar in
 * step with them. refreshView requests the games only for a non-empty series id. The
 * SeriesHubFormatter updates the header from gameList both at that point and after each retrieved
 * response. It is released in onDestroy after the base teardown.
 */
package com.quasatec.gametime.serieshub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametime.dashcontrols.GameTilesControl;
import com.quasatec.gametime.gamedetails.GameDetailsScreen;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.playoffs.SeriesHubFormatter;
import com.xtremelabs.utilities.Logger;

import java.util.List;

public class SeriesHubGameTilesControl extends GameTilesControl {

    private SeriesHubFormatter seriesHubFormatter;
    private String seriesId;

    /**
     * The formatter is built from the same series id, so the games request and the header both
     * refer to one series.
     */
    public SeriesHubGameTilesControl(BaseImageLoadingActivity activity, int adapterId, String seriesId) {
        super(activity, adapterId);
        this.seriesId = seriesId;
        seriesHubFormatter = new SeriesHubFormatter(activity, seriesId);
    }

    @Override
    public void refreshView(boolean resumedFromBackground, Bundle savedInstanceState) {
        GamesFeedSearchOptions searchOptions = new GamesFeedSearchOptions();

        //Only request games if we have a valid series Id
        if (this.seriesId != null && this.seriesId.length() > 0) {
            searchOptions.configureForPlayoffsSeriesSearch(this.seriesId);
            getGamesList(searchOptions);
        } else {
            Logger.e("SeriesHubGameTilesControl - Trying to fetch games with no series Id!");
        }
        // Runs even when no request was made, so the header reflects whatever list is already
        // held.
        seriesHubFormatter.setSeriesStatusInHeaderBar(gameList);
    }

    @Override
    protected void onGameTilesRetrieved(GamesList gamesResponse) {
        super.onGameTilesRetrieved(gamesResponse);
        seriesHubFormatter.setSeriesStatusInHeaderBar(gameList);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        seriesHubFormatter.onDestroy();
    }

    @Override
    protected String getOrigin() {
        return "Series Hub";
    }

    @Override
    protected void doItemClick(final int index) {
        // An empty list makes the click a no-op.
        if (gameList.size() != 0) {
            final Game game = gameList.get(index);

            final Intent intent = new Intent(getActivity(), GameDetailsScreen.class);
            // The cast selects the Parcelable overload of putExtra for the game.
            intent.putExtra("game", (Parcelable) game);
            // GameDetailsScreen receives "Series Hub" as its origin.
            intent.putExtra("origin", getOrigin());
            getActivity().startActivity(intent);
        }
    }


    /**
     * Returns -1 for an empty list. For example, final, final, unfinished gives 1. An unfinished
     * first game gives 0 because of the clamp. A list where every game is final gives the last
     * index.
     */
    @Override
    protected int calculateIndexToScrollTo(final List<Game> gamesList) {
        final int gamesListSize = gamesList.size();
        int idx = -1;
        // Find the first non-final game and scroll to the one before it.
        if (gamesListSize != 0) {
            for (int i = 0; i < gamesListSize; i++) {
                if (!gamesList.get(i).isFinal()) {
                    idx = Math.max(0, i - 1);
                    break;
                }
            }
            //If we dont have any non-final games, but we do have at least
            //1 game, then show the most recent final game; otherwise set to 0.
            if (idx == -1) {
                idx = gamesList.get(gamesListSize - 1).isFinal() ? gamesListSize - 1 : 0;
            }
        }
        return idx;
    }

}
