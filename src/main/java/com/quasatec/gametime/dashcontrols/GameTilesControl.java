/*
 * Keeps a dashboard game-tile list in step with a games feed. The constructor reads the
 * orientation and registers gamesListCallback on a GamesFeedAccessor, and every fetch result comes
 * back through that callback. The callback either shows one day's games or, in two-day mode,
 * stores the first response, fetches the following day, and shows both days joined.
 * formatGameTiles then either refreshes the existing adapter in place or, after construction or
 * reset(), builds a new adapter, binds it to the list for the current orientation, and scrolls it.
 * registerReceiver and unregisterReceiver pass straight through to the accessor.
 */
package com.quasatec.gametime.dashcontrols;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametime.adapters.DashViewGameTileAdapter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.telrelor.parallaxscroll.HorizontalListView;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Base for dashboard game tiles. It fetches games, builds an adapter for a horizontal list in
 * portrait or a vertical list in landscape, and opens the game details screen of the settings on a tap. Subclasses pick
 * the default scroll index and the origin tag.
 */
public abstract class GameTilesControl extends DashViewControl {
    protected View spinner;
    /**
     * A negative value means there is no saved position, so the subclass's
     * calculateIndexToScrollTo picks the index instead.
     */
    protected int gameTilePosition;
    /**
     * Captured in the constructor and read only when a new adapter is built. Reusing the adapter
     * does not re-check orientation.
     */
    protected int orientation;
    protected HorizontalListView<BaseAdapter> horizontalListView;
    protected ListView listView;
    protected List<Game> gameList;
    /**
     * This field and the next are filled only on the two-day path. The first holds the earlier
     * response, and the second holds the later one.
     */
    protected List<Game> gameListForFirstDay;
    protected List<Game> gameListForSecondDay;

    /**
     * When true, the next formatGameTiles builds and binds a new adapter. It is cleared after
     * binding and set again by reset().
     */
    protected boolean resetAdapter = true;
    protected GamesFeedAccessor gamesFeedAccessor;
    protected DashViewGameTileAdapter gameTileAdapter;

    /**
     * When true, every fetch result goes through the two-day path instead of onGameTilesRetrieved.
     */
    protected boolean shouldLoadTwoDaysOfGamesForDash = false;

    /**
     * Records which half of a two-day load the next response belongs to. It is set on the first
     * response and never cleared here, so every later response is combined with the stored first
     * day.
     */
    protected boolean firstDayGamesLoaded = false;

    public GameTilesControl(final BaseImageLoadingActivity activity, final int gameTilePosition) {
        super(activity);
        spinner = activity.findViewById(R.id.games_spinner);
        this.gameTilePosition = gameTilePosition;

        updateOrientation();

        gamesFeedAccessor = new GamesFeedAccessor(activity, 5);
        gamesFeedAccessor.addLoadingSpinner(R.id.games_spinner);

        // gamesListCallback is a field initializer. These run after super() and before the rest of
        // this constructor body, so the callback is already non-null here.
        gamesFeedAccessor.addListener(gamesListCallback);
    }

    protected final FeedAccessor.OnRetrieved<GamesList> gamesListCallback = new FeedAccessor.OnRetrieved<GamesList>() {
        @Override
        public void onRetrieved(GamesList model) {

            if (shouldLoadTwoDaysOfGamesDuringRollover()) {
                loadTwoDaysOfGameTiles(model);
            } else {
                onGameTilesRetrieved(model);
            }

        }

        private boolean shouldLoadTwoDaysOfGamesDuringRollover() {
            return shouldLoadTwoDaysOfGamesForDash;
        }

        private void loadTwoDaysOfGameTiles(GamesList model) {
            // The response is copied into a new list, so the stored day does not change if the
            // model's list changes later.
            List<Game> retrievedModelGameList = new ArrayList<Game>(model.getGameList());

            if (!firstDayGamesLoaded) {
                saveFirstDayGameListAndStartFetchForSecondDay(retrievedModelGameList);
            } else {
                combineBothDaysAndFormatTiles(model, retrievedModelGameList);
            }
        }

        private void saveFirstDayGameListAndStartFetchForSecondDay(List<Game> retrievedModelGameList) {
            firstDayGamesLoaded = true;
            gameListForFirstDay = retrievedModelGameList;
            fetchSecondDaysGameList();
        }

        private void fetchSecondDaysGameList() {
            GamesFeedSearchOptions options = new GamesFeedSearchOptions();
            // The next day is the dashboard schedule date plus one. Calendar.add normalizes the
            // date, so adding one on the last day of a month rolls into the next month. The new
            // options replace the accessor's current ones, and the result returns through this
            // same callback.
            GregorianCalendar searchDate = CalendarUtilities.getValidScheduleDateFromTodayForDashboard();
            searchDate.add(GregorianCalendar.DAY_OF_MONTH, 1);
            options.configureForDateSearch(searchDate);
            getGamesList(options);
        }

        private void combineBothDaysAndFormatTiles(GamesList model, List<Game> retrievedModelGameList) {
            gameListForSecondDay = retrievedModelGameList;
            // The combined list keeps order: first-day games, then second-day games. For example,
            // 3 and 4 games give 7 tiles, with indices 0–2 from the first day.
            List<Game> gameListForTwoDaysCombined = createCombinedGamesListForBothDays();
            gameList = new ArrayList<Game>(gameListForTwoDaysCombined);
            errorCheckForNullCombinedGamesList(model);
            // On this path the spinner is hidden only after the second response, so it stays
            // visible across both fetches.
            setSpinnerVisibility(View.GONE);
            formatGameTiles();
        }

        private List<Game> createCombinedGamesListForBothDays() {
            List<Game> gameListForTwoDaysCombined = new ArrayList<Game>(gameListForFirstDay);
            if (gameListForTwoDaysCombined != null) {
                gameListForTwoDaysCombined.addAll(gameListForSecondDay);
            }
            return gameListForTwoDaysCombined;
        }

        private void errorCheckForNullCombinedGamesList(GamesList model) {
            if (gameList == null) {
                gameList = model.getGameList();
                Logger.e("Trying to load two days worth of game tiles but error occured, default to loading current day's");
            }
        }
    };

    /**
     * This is the single-day path and can be overridden. The model's list is used as it is,
     * without a copy.
     */
    protected void onGameTilesRetrieved(GamesList model) {
        setSpinnerVisibility(View.GONE);
        gameList = model.getGameList();
        formatGameTiles();
    }

    protected final HorizontalListView.OnItemClickListener hListViewItemClickedListener = new HorizontalListView.OnItemClickListener() {
        @Override
        public void onItemClick(HorizontalListView<?> listView, View view, int position, long id) {
            doItemClick(position);
        }
    };

    protected final android.widget.AdapterView.OnItemClickListener vListViewItemClickedListener = new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
            doItemClick(position);
        }
    };

    /**
     * The position indexes gameList directly. An empty list opens nothing. The Game is cast to
     * Parcelable for the intent extra, so the list must hold Parcelable games.
     */
    protected void doItemClick(int position) {
        if (gameList.size() != 0) {
            Intent intent = new Intent(getActivity(), CommonApplication.getApp().getSettings().getGameDetailsScreenClass());
            intent.putExtra("game", (Parcelable) gameList.get(position));
            intent.putExtra("origin", getOrigin());
            getActivity().startActivity(intent);
        }
    }

    protected void updateOrientation() {
        orientation = getActivity().getResources().getConfiguration().orientation;
    }

    protected void formatGameTiles() {
        // This stays false, so the scroll step in both configure methods always runs.
        boolean isAllStarSaturday = false;
        // The reuse path keeps the existing list view, listener and scroll position, and swaps
        // only the data.
        if (!resetAdapter && gameTileAdapter != null) {
            gameTileAdapter.setGameList(gameList);
            gameTileAdapter.notifyDataSetChanged();
        } else {
            gameTileAdapter = new DashViewGameTileAdapter(getActivity(), gameList, getOrigin());
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                configureForPortrait(gameTileAdapter, isAllStarSaturday);
            } else {
                configureForLandscape(gameTileAdapter, isAllStarSaturday);
            }
            resetAdapter = false;
        }
    }

    protected void configureForPortrait(BaseAdapter adapter, boolean isAllStarSaturday) {
        horizontalListView = (HorizontalListView<BaseAdapter>) getActivity().findViewById(
                R.id.games_horizontal_list_view);
        horizontalListView.setAdapter(adapter);
        horizontalListView.setIsLongpressEnabled(false);
        horizontalListView.setOnItemClickListener(hListViewItemClickedListener);
        if (!isAllStarSaturday) {
            // For example, a gameTilePosition of -1 scrolls to the subclass's computed index,
            // while 2 scrolls to tile 2.
            horizontalListView.setSelected(gameTilePosition < 0 ? calculateIndexToScrollTo(gameList)
                    : gameTilePosition, false);
        }
    }

    protected void configureForLandscape(BaseAdapter adapter, boolean isAllStarSaturday) {
        listView = (ListView) getActivity().findViewById(R.id.landscape_game_tiles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(vListViewItemClickedListener);
        if (!isAllStarSaturday) {
            // An offset of 0 puts the chosen row at the top edge of the list.
            listView.setSelectionFromTop(gameTilePosition < 0 ? calculateIndexToScrollTo(gameList)
                    : gameTilePosition, 0);
        }
    }

    protected void getGamesList(GamesFeedSearchOptions options) {
        // With null options, nothing is fetched and only an error is logged, so the retrieval
        // callback will not fire.
        if (options != null) {
            gamesFeedAccessor.setGamesFeedSearchOptions(options);
            gamesFeedAccessor.fetch();
        } else {
            Logger.e("GameTilesControl trying to get game list with null options!");
        }
    }

    protected void setSpinnerVisibility(int visibility) {
        spinner.setVisibility(visibility);
    }

    public void registerReceiver() {
        gamesFeedAccessor.registerReceiver();
    }

    public void unregisterReceiver() {
        gamesFeedAccessor.unregisterReceiver();
    }

    public void reset() {
        resetAdapter = true;
    }

    /**
     * Live scroll state wins: the horizontal list first, then the vertical list, and otherwise the
     * position given to the constructor. This lets a caller save the position and pass it to a new
     * control.
     */
    public int getGameTilePosition() {
        if (horizontalListView != null)
            return horizontalListView.getLeftMostPositionOnScreen();
        if (listView != null)
            return listView.getFirstVisiblePosition();
        return gameTilePosition;
    }

    /**
     * Called only when gameTilePosition is negative. It must return a valid index into the given
     * list.
     */
    protected abstract int calculateIndexToScrollTo(List<Game> gamesList);

    protected abstract String getOrigin();
}
