/*
 * Feeds scores-screen game tiles to a list: one tile per game, or a single no-games tile when the
 * list is null or empty. getItemViewType picks a type from the game's status. getView inflates a
 * view the first time, keeps a GameTileViewHolder in its tag, and passes the game, view, current
 * scoresScreenMode and holder to GameTileFormatter.formatTile. The no-games tile stays invisible
 * until setIsFirstLoadHideTiles(false) has been called and the list is drawn again. setGamesList
 * and setScoresScreenMode only store the new value and do not notify the list.
 */
package com.quasatec.gametime.adapters;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametime.scoresscreen.ScoresScreen;
import com.quasatec.gametime.util.GameTileFormatter;
import com.quasatec.gametime.util.GameTileViewHolder;
import com.quasatec.gametimelibrary.models.Game;

import java.util.List;

public class GamesAdapter extends BaseAdapter {

    private static final int EMPTY = 0;
    private static final int SCHEDULED = 1;
    private static final int LIVE = 2;
    private static final int FINAL = 3;

    /**
     * The length of 4 matches the types EMPTY to FINAL (0 to 3) and is what getViewTypeCount
     * reports.
     */
    private static final int[] sLayouts = new int[4];

    static {
        sLayouts[1] = 1;
        sLayouts[2] = 2;
        sLayouts[3] = 3;
    }

    private final Activity activity;
    private List<Game> gameList;
    /**
     * The constructor always replaces this default.
     */
    private ScoresScreen.ScoresScreenMode scoresScreenMode = ScoresScreen.ScoresScreenMode.DATE_MODE;
    private boolean isPortrait;
    /**
     * Starts true, so the no-games tile stays hidden until a caller clears this flag.
     */
    private boolean firstLoadHideTiles = true;

    public GamesAdapter(Activity activity, List<Game> gameList,
                        ScoresScreen.ScoresScreenMode scoresScreenMode) {
        this.activity = activity;
        this.gameList = gameList;
        this.scoresScreenMode = scoresScreenMode;
        isPortrait = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public void setGamesList(List<Game> gameList) {
        // Does not call notifyDataSetChanged, so the caller has to do so for the list to show the
        // new games.
        this.gameList = gameList;
    }

    @Override
    public int getCount() {
        synchronized (this) {
            if (noGames()) {
                return 1;
            } else {
                return gameList.size();
            }
        }
    }

    protected boolean noGames() {
        synchronized (this) {
            return null == gameList || gameList.isEmpty();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or for a negative or out-of-range position, such as the
        // placeholder row.
        return gameList != null && position >= 0 && position < gameList.size() ? gameList.get(position) : null;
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
        // FINAL is the fallback for a game that is not scheduled, live or final.
        int type = FINAL;
        if (noGames()) {
            type = EMPTY;
        } else {
            Game game = gameList.get(position);
            if (game.isScheduled()) {
                type = SCHEDULED;
            } else if (game.isLive()) {
                type = LIVE;
            } else if (game.isFinal()) {
                type = FINAL;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (this) {
            int layoutType = getItemViewType(position);
            GameTileViewHolder holder;
            if (convertView == null) {
                // SCHEDULED, LIVE and the default case all inflate the same game_tile layout.
                // Because they are separate view types, the list only reuses a tile for another
                // game in the same state.
                switch (layoutType) {
                    case EMPTY:
                        convertView = View.inflate(activity, R.layout.game_tile_no_games, new LinearLayout(activity));
                        break;
                    case SCHEDULED:
                        convertView = View.inflate(activity, R.layout.game_tile, new LinearLayout(activity));
                        break;
                    case LIVE:
                        convertView = View.inflate(activity, R.layout.game_tile, new LinearLayout(activity));
                        break;
                    default:
                        convertView = View.inflate(activity, R.layout.game_tile, new LinearLayout(activity));

                }
                holder = new GameTileViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GameTileViewHolder) convertView.getTag();
            }

            // The EMPTY row has no game behind it, so it is only shown or hidden, never formatted.
            if(layoutType != EMPTY) {
                GameTileFormatter.formatTile(gameList.get(position), convertView, activity, scoresScreenMode, holder);
            } else {
                hideNoGamesScheduleTileOnFirstLoad(convertView);

            }
            // Asks for the row to be measured again after its content or visibility has changed.
            convertView.requestLayout();
            return convertView;
        }
    }

    /**
     * Visibility is set both ways because a recycled placeholder may still be hidden from an
     * earlier pass.
     */
    private void hideNoGamesScheduleTileOnFirstLoad(View convertView) {
        if (firstLoadHideTiles) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
    }

    public void setScoresScreenMode(ScoresScreen.ScoresScreenMode scoresScreenMode) {
        this.scoresScreenMode = scoresScreenMode;
    }

    public void setIsFirstLoadHideTiles(boolean firstLoadHideTiles) {
        this.firstLoadHideTiles = firstLoadHideTiles;
    }

}
