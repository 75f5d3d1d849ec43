/*
 * Supplies dashboard game tiles to a list view: one tile per game, or a single placeholder row
 * when the list is null or empty. getItemViewType sorts each game into a view type. getView
 * inflates the layout for that type only when no recycled view is passed in, then hands the game,
 * view, origin and a game type to GameTileFormatter.formatDashboardTile. getCount, noGames,
 * getItem, getView and setGameList all lock on the adapter itself, so swapping the list cannot
 * interleave with those reads.
 */
package com.quasatec.gametime.adapters;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametime.util.GameTileFormatter;
import com.quasatec.gametimelibrary.models.Game;

import java.util.List;

public class DashViewGameTileAdapter extends BaseAdapter {

    private static final int EMPTY = 0;
    private static final int SCHEDULED = 1;
    private static final int LIVE = 2;
    private static final int FINAL = 3;
    private static final int ALL_STAR = 4;
    private static final int RISING_STAR = 5;
    private static final int PLAYOFF_SCHEDULED = 6;
    private static final int PLAYOFF_LIVE = 7;
    private static final int PLAYOFF_FINAL = 8;

    /**
     * The array holds nine slots, one for each type constant from EMPTY (0) to PLAYOFF_FINAL (8).
     * Its length is what getViewTypeCount reports, so every value getItemViewType returns is a
     * valid view type index.
     */
    private static final int[] sLayouts = new int[9];

    static {
        sLayouts[1] = 1;
        sLayouts[2] = 2;
        sLayouts[3] = 3;
        sLayouts[4] = 4;
        sLayouts[5] = 5;
        sLayouts[6] = 6;
        sLayouts[7] = 7;
        sLayouts[8] = 8;
    }

    protected final Activity activity;
    /**
     * Read once at construction, so it does not follow a later rotation unless the adapter is
     * built again.
     */
    protected final boolean isPortrait;
    protected List<Game> gameList;

    private final String origin;

    /**
     * getView sets this before each call to formatDashboardTile, and every branch shown sets it to
     * REGULAR.
     */
    private Game.GameType gameType;

    public DashViewGameTileAdapter(Activity activity, List<Game> gameList,
            String origin) {

        this.activity = activity;
        this.gameList = gameList;
        this.origin = origin;
        isPortrait = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public int getCount() {
        synchronized (this) {
            // An empty or null list still yields one row, so the no-game tile has a position to be
            // drawn in.
            if (noGames()) {
                return 1;
            } else {
                return gameList.size();
            }
        }
    }

    protected boolean noGames() {
        synchronized (this) {
            return null == gameList || gameList.size() == 0;
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (this) {
            // Returns null for a null list or a position past the end, including position 0 of the
            // placeholder row.
            return gameList != null && position < gameList.size() ? gameList.get(position) : null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return sLayouts.length;
    }

    @Override
    public int getItemViewType(int position) {
        // FINAL is the fallback for a game that matches none of the checks below.
        int type = FINAL;
        if (gameList != null && !gameList.isEmpty()) {
            Game game = gameList.get(position);
            // The special-event checks come before the status checks, so a live All-Star Sunday
            // game is typed ALL_STAR, not LIVE.
            if (game.isAllStarSundayGame()) {
                type = ALL_STAR;
            } else if (game.isRisingStarsGame()) {
                type = RISING_STAR;
            } else if (game.isScheduled()) {
                type = SCHEDULED;
            } else if (game.isLive()) {
                type = LIVE;
            } else if (game.isFinal()) {
                type = FINAL;
            }
        } else {
            type = EMPTY;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (this) {
            int layoutType = getItemViewType(position);
            // ListView only passes in a recycled view of the same view type, so a non-null
            // convertView already has the layout this branch would inflate.
            switch (layoutType) {
                case EMPTY:
                    if (convertView == null) {
                        convertView = View.inflate(activity, R.layout.no_game_tile, new LinearLayout(activity));
                    }
                    // The placeholder returns early because there is no game to format.
                    return convertView;
                case SCHEDULED:
                    gameType = Game.GameType.REGULAR;
                    if (convertView == null) {
                        convertView = View.inflate(activity, R.layout.home_game_tile_scheduled, new LinearLayout(activity));
                    }
                    break;
                case LIVE:
                    gameType = Game.GameType.REGULAR;
                    if (convertView == null) {
                        convertView = View.inflate(activity, R.layout.home_game_tile_live_final, new LinearLayout(activity));
                    }
                    break;
                // ALL_STAR, RISING_STAR, FINAL and the playoff types all land here and share the
                // live/final layout.
                default:
                    gameType = Game.GameType.REGULAR;
                    if (convertView == null) {
                        convertView = View.inflate(activity, R.layout.home_game_tile_live_final, new LinearLayout(activity));
                    }
                    break;

            }
            // Only reached for non-EMPTY types, which means the list is non-empty and the position
            // is backed by a real game.
            Game game = gameList.get(position);
            GameTileFormatter.formatDashboardTile(game, convertView, activity, origin, gameType);
            return convertView;
        }
    }

    public void setGameList(List<Game> newGameList) {
        synchronized (this) {
            gameList = newGameList;
        }
    }
}
