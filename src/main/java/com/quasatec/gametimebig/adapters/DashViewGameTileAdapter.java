package com.quasatec.gametimebig.adapters;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.formatters.GameTileFormatter;
import com.quasatec.gametimebig.util.GameTileViewHolder;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.imageutils.ImageLoader;

import java.util.List;

/**
 * Adapter that holds the list of games shown as game tiles.
 */
public class DashViewGameTileAdapter extends BaseAdapter {

    protected final Activity activity;

    private ImageLoader imgLoader;
    private String quality;

    /**
     * The view types used by this adapter; its length is the number of view types.
     */
    private static final int[] sLayouts = new int[]{
            0, //EMPTY
            1, //SCHEDULED
            2, //LIVE
            3, //FINAL
            4, //PLAYOFF_SCHEDULED
            5, //PLAYOFF_LIVE
            6, //PLAYOFF_FINAL
            7, //PLAYOFF_SCHEDULED_BROADCAST
            8, //PLAYOFF_LIVE_BROADCAST
            9, //PLAYOFF_FINAL_BROADCAST
    };

    private static final int EMPTY = 0;
    private static final int SCHEDULED = 1;
    private static final int LIVE = 2;
    private static final int FINAL = 3;
    private static final int PLAYOFF_SCHEDULED = 4;
    private static final int PLAYOFF_LIVE = 5;
    private static final int PLAYOFF_FINAL = 6;
    private static final int PLAYOFF_SCHEDULED_BROADCAST = 7;
    private static final int PLAYOFF_LIVE_BROADCAST = 8;
    private static final int PLAYOFF_FINAL_BROADCAST = 9;

    protected List<Game> gameList;
    private int indexForExtendedBroadcasterTile;
    protected final boolean isPortrait;
    private boolean isDashboard;

    /**
     * Constructs an {@link DashViewGameTileAdapter}.
     *
     * @param activity The current activity.
     * @param gameList The list of games that is to be used to populate the adapter.
     */

    public DashViewGameTileAdapter(Activity activity, List<Game> gameList, int indexForExtendedBroadcastTiles, boolean isDashboard) {

        this.activity = activity;
        this.gameList = gameList;
        indexForExtendedBroadcasterTile = indexForExtendedBroadcastTiles;
        this.isDashboard = isDashboard;

        // Orientation is not read when the activity is null or finishing; isPortrait is then
        // false.
        if (activity != null && !activity.isFinishing()) {
            isPortrait = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        } else {
            isPortrait = false;
        }

        imgLoader = ImageLoader.buildImageLoaderForActivity(activity);
        quality = ScreenUtilities.getQualityStringFromScreenDensity(activity, ScreenUtilities.ScreenDensity.MDPI);

    }

    /**
     * Returns the amount of items in the {@link List} if there are games or 1 if there are no games.
     */
    @Override
    public int getCount() {
        synchronized (this) {
            // A null or empty list still yields one item, the placeholder tile that getView
            // inflates for the EMPTY type.
            if (noGames()) {
                return 1;
            } else {
                return gameList.size();
            }
        }
    }

    /**
     * Returns if there are no games in the {@link List}.
     */
    protected boolean noGames() {
        synchronized (this) {
            return gameList == null || gameList.size() == 0;
        }
    }

    /**
     * Returns a game from the {@link List}.
     *
     * @param index The position of the game in the {@link List}.
     */
    @Override
    public Object getItem(int index) {
        synchronized (this) {
            // An index past the end returns null instead of throwing; for example, position 0 of
            // an empty list returns null.
            if (gameList != null && index < gameList.size()) {
                return gameList.get(index);
            }
            return null;
        }
    }

    /**
     * Returns the ID of the given item, which is its position.
     *
     * @param position The game for which to return its ID.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return sLayouts.length;
    }

    /**
     * Returns the type of display of the game at the specified position. The type of display is determined based on the state of the game at the given position.
     */
    @Override
    public int getItemViewType(int position) {
        int type;

        if (gameList != null && !gameList.isEmpty()) {
            Game game = gameList.get(position);

            // A playoff game in none of the three states falls through to the regular types below.
            if (game.isPlayoffGame()) {
                if (shouldBeExtendedBroadcastTile(position, game)) {
                    if (game.isScheduled()) {
                        return PLAYOFF_SCHEDULED_BROADCAST;
                    } else if (game.isLive()) {
                        return PLAYOFF_LIVE_BROADCAST;
                    } else if (game.isFinal()) {
                        return PLAYOFF_FINAL_BROADCAST;
                    }
                } else {
                    if (game.isScheduled()) {
                        return PLAYOFF_SCHEDULED;
                    } else if (game.isLive()) {
                        return PLAYOFF_LIVE;
                    } else if (game.isFinal()) {
                        return PLAYOFF_FINAL;
                    }
                }
            }

            if (game.isScheduled()) {
                type = SCHEDULED;
            } else if (game.isLive()) {
                type = LIVE;
            } else if (game.isFinal()) {
                type = FINAL;
            } else {
                // Any game in an unknown state is drawn as a final tile.
                type = FINAL;
            }
        } else {
            type = EMPTY;
        }

        return type;
    }

    /**
     * Returns a {@link View} for the given game.
     *
     * @param position    The position of the game in the  {@link List}.
     * @param convertView The view to be populated.
     * @param parent      The parent of the view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (this) {

            if (convertView == null) {

                int type = getItemViewType(position);

                // The inflated layout must match the type, since recycled views are handed back
                // per view type. LIVE, FINAL and the fallback all share game_tile_dashboard, and
                // PLAYOFF_LIVE shares the playoff layout with PLAYOFF_FINAL.
                switch (type) {
                    case EMPTY:
                        convertView = View.inflate(activity, R.layout.no_game_tile, new LinearLayout(activity));
                        formatNoGameTileTextColor(convertView);
                        // The placeholder has no view holder and no game data, so it returns
                        // early.
                        return convertView;

                    case SCHEDULED:
                        convertView = View.inflate(activity, R.layout.game_tile_scheduled_dashboard, new LinearLayout(activity));

                        break;

                    case PLAYOFF_LIVE:
                    case PLAYOFF_FINAL:
                        convertView = View.inflate(activity, R.layout.playoff_game_tile_dashboard, new LinearLayout(activity));
                        break;

                    case PLAYOFF_SCHEDULED:
                        convertView = View.inflate(activity, R.layout.playoff_game_tile_scheduled_dashboard, new LinearLayout(activity));
                        break;

                    case PLAYOFF_FINAL_BROADCAST:
                    case PLAYOFF_LIVE_BROADCAST:
                        convertView = View.inflate(activity, R.layout.playoff_game_tile_dashboard_broadcast, new LinearLayout(activity));
                        break;

                    case PLAYOFF_SCHEDULED_BROADCAST:
                        convertView = View.inflate(activity, R.layout.playoff_game_tile_scheduled_dashboard_broadcast, new LinearLayout(activity));
                        break;

                    default:
                        convertView = View.inflate(activity, R.layout.game_tile_dashboard, new LinearLayout(activity));
                        break;
                }
            }
            GameTileViewHolder viewHolder = (GameTileViewHolder) convertView.getTag();

            if (viewHolder == null) {
                viewHolder = new GameTileViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            LinearLayout gameContainer = (LinearLayout) convertView.findViewById(R.id.game_container);

            if (gameContainer != null) {
                // Every tile layout with a game_container must place it inside a FrameLayout, or
                // this cast fails.
                FrameLayout.LayoutParams gameContainerParams = (FrameLayout.LayoutParams) gameContainer.getLayoutParams();

                // No margin on the last layout item
                if (position == getCount() - 1) {
                    gameContainerParams.setMargins(0, 0, 0, 0);
                } else {
                    gameContainerParams.setMargins(0, 0, activity.getResources().getDimensionPixelSize(R.dimen.game_tile_dashboard_margin_right), 0);
                }
                gameContainer.setLayoutParams(gameContainerParams);
            }

            if (gameList != null && gameList.size() > 0) {
                Game game = gameList.get(position);

                if (shouldBeExtendedBroadcastTile(position, game)) {
                    loadBroadcastView(convertView, game);
                }

                if (game != null) {
                    GameTileFormatter gameTileFormatter = new GameTileFormatter(activity, game, viewHolder);
                    gameTileFormatter.addCurrentGameData();
                }
            }
            return convertView;
        }
    }

    private void formatNoGameTileTextColor(View convertView) {
        TextView noGameTileText = (TextView) convertView.findViewById(R.id.no_games_tile_text);
        if (noGameTileText != null) {
            if (Library.isForSummerLeagueApp()) {
                noGameTileText.setTextColor(activity.getResources().getColor(R.color.grey_text_dark));
            } else {
                noGameTileText.setTextColor(activity.getResources().getColor(R.color.grey_text_light));
            }
        }
    }

    private boolean shouldBeExtendedBroadcastTile(int position, Game game) {
        // On the dashboard, every finals or conference finals game gets the broadcast tile.
        // Elsewhere, only the game at indexForExtendedBroadcasterTile gets it. getItemViewType and
        // getView both use this test, so the type and the loaded views stay in step.
        return game != null && game.isFinalOrConferenceFinalGame()
                && (isDashboard || position == indexForExtendedBroadcasterTile);
    }

    /**
     * Loads the conference and broadcaster logos into the broadcast view of the given tile.
     *
     * @param cellView The view of the game tile
     * @param game     The game that is displayed in the view
     */
    private void loadBroadcastView(View cellView, Game game) {
        if (game != null && game.isFinalOrConferenceFinalGame() && cellView != null) {

            LinearLayout broadcastView = (LinearLayout) cellView.findViewById(R.id.finals_broadcaster_view_include);
            if (broadcastView != null) {

                BroadcastViewholder viewHolder = (BroadcastViewholder) broadcastView.getTag();
                if (viewHolder == null) {
                    viewHolder = new BroadcastViewholder();
                    viewHolder.imgConference = (ImageView) broadcastView.findViewById(R.id.broadcast_view_top_banner_image);
                    viewHolder.imgBroadcaster = (ImageView) broadcastView.findViewById(R.id.broadcast_view_logo);
                }

                // Each ImageView tag holds the url last loaded into it, so a recycled tile showing
                // the same game skips the reload.
                String oldUrl = (String) viewHolder.imgConference.getTag();
                String newUrl = getConferenceLogoUrl(game);

                if (shouldLoadNewUrl(oldUrl, newUrl)) {
                    imgLoader.loadImage(viewHolder.imgConference, newUrl);
                    viewHolder.imgConference.setTag(newUrl);
                }

                oldUrl = (String) viewHolder.imgBroadcaster.getTag();
                newUrl = MasterConfig.getInstance().getBroadcasterURL(game.getBroadcasterNameForLogoURL(), quality);

                if (shouldLoadNewUrl(oldUrl, newUrl)) {
                    imgLoader.loadImage(viewHolder.imgBroadcaster, newUrl);
                    viewHolder.imgBroadcaster.setTag(newUrl);
                }
                broadcastView.setTag(viewHolder);
            }
        }

    }

    private boolean shouldLoadNewUrl(String oldUrl, String newUrl) {
        // Loads only a non-empty new url that differs from the old one, or when there is no old
        // url. For example, old "a" and new "a" gives false, old null and new "a" gives true, and
        // any empty new url gives false, which keeps the previous image.
        return ((!StringUtilities.nonEmptyString(oldUrl) || !oldUrl.equals(newUrl)) && StringUtilities.nonEmptyString(newUrl));
    }

    /**
     * Gets the URL of the conference logo based on the data in the given game.
     *
     * @param game The game for the logo that should be returned.
     * @return The URL of the conference logo.
     */
    public String getConferenceLogoUrl(Game game) {
        // Checked in the order east, west, finals. Any other game yields "", which
        // shouldLoadNewUrl never loads.
        return game.isEasternConferenceFinalsPlayoffGame() ? MasterConfig.getInstance().getConferenceImage("east", quality) :
                game.isWesternConferenceFinalsPlayoffGame() ? MasterConfig.getInstance().getConferenceImage("west", quality) :
                        game.isFinalsPlayoffGame() ? MasterConfig.getInstance().getConferenceImage("finals", quality) : "";
    }

    /**
     * Sets the {@link List} to a new {@link List}.
     *
     * @param newGameList The new list of games to be used in the adapter.
     */
    public void setGameList(List<Game> newGameList) {
        synchronized (this) {
            gameList = newGameList;
        }
    }

    private static class BroadcastViewholder {
        public ImageView imgConference;
        public ImageView imgBroadcaster;
    }

}
