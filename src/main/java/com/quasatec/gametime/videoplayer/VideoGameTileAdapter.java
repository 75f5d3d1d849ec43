/*
 * Supplies game tiles for the video player's games list, reusing the dashboard adapter's game list
 * and activity. Each row gets one of four view types from the game's status: empty, scheduled,
 * live or final. When the list has no games, every row is empty. getView inflates the layout for
 * that type only when the list passes no recycled view, then fills every non-empty tile through
 * GameTileFormatter. Live, final and unrecognised statuses all use the same tile layout.
 */
package com.quasatec.gametime.videoplayer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametime.adapters.DashViewGameTileAdapter;
import com.quasatec.gametime.util.GameTileFormatter;
import com.quasatec.gametimelibrary.models.Game;

import java.util.List;

public class VideoGameTileAdapter extends DashViewGameTileAdapter {

    // view types
    private static final int EMPTY = 0;
    private static final int SCHEDULED = 1;
    private static final int LIVE = 2;
    private static final int FINAL = 3;

    /**
     * Only the array's length is used, to report four view types. Every value returned by
     * getItemViewType must stay between 0 and that length minus 1, as list adapters require.
     */
    private static final int[] sLayouts = new int[]{
            EMPTY,
            SCHEDULED,
            LIVE,
            FINAL
    };

    public VideoGameTileAdapter(Activity activity, List<Game> mGameList) {
        super(activity, mGameList, null);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so ids are not stable when the list contents change.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return sLayouts.length;
    }


    @Override
    public int getItemViewType(int position) {
        int viewTypeCount;

        // An empty list makes every requested row a placeholder.
        if (noGames()) {
            viewTypeCount = EMPTY;
        } else {
            Game game = gameList.get(position);
            if (game.isScheduled()) {
                viewTypeCount = SCHEDULED;
            } else if (game.isLive()) {
                viewTypeCount = LIVE;
            } else if (game.isFinal()) {
                viewTypeCount = FINAL ;
            } else {
                // A game that is none of scheduled, live or final is shown with the live tile.
                viewTypeCount = LIVE;
            }
        }

        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        synchronized (this) {
            int rowViewType = getItemViewType(position);

            switch (rowViewType) {

                case EMPTY:
                    // The list hands back a recycled view of the same type, so a view is inflated
                    // only when none is passed in.
                    if (convertView == null) {
                        // Because a new LinearLayout is passed as the root, the layout is attached
                        // to it and that wrapper is the view returned.
                        convertView = View.inflate(activity, R.layout.no_game_tile, new LinearLayout(activity));
                    }
                    break;
                case SCHEDULED:
                    if (convertView == null) {
                        convertView = View.inflate(activity, R.layout.video_chrome_game_tile_scheduled, new LinearLayout(activity));
                    }
                    break;

                case LIVE:
                    if (convertView == null) {
                        convertView = View.inflate(activity, R.layout.video_chrome_game_tile_live_final, new LinearLayout(activity));
                    }
                    break;

                case FINAL:
                    if (convertView == null) {
                        convertView = View.inflate(activity, R.layout.video_chrome_game_tile_live_final, new LinearLayout(activity));
                    }
                    break;

                default:
                    if (convertView == null) {
                        convertView = View.inflate(activity, R.layout.video_chrome_game_tile_live_final, new LinearLayout(activity));
                    }
                    break;
            }


            // fill in any values bound to the UI
            if (rowViewType != EMPTY) {

                GameTileFormatter.formatVideoChromeTile(gameList.get(position), convertView, activity);

            }
        }

        return convertView;
    }
}
