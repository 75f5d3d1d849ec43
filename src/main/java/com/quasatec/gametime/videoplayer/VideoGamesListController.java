/*
 * Loads the games for today's schedule date and the blackout deep-link rules through two feed
 * accessors, then shows the games as tiles in a horizontal list. When the games feed returns, its
 * listener stores the list and either builds a new adapter or refreshes the existing one. When the
 * rules feed returns, its callback caches the model and hands it to the stream select dialog.
 * Tapping a live game with an available stream either starts the single available stream or opens
 * the stream picker. registerReceiver and unregisterReceiver forward to both accessors, and the
 * list and picker are shown and hidden with fade animations.
 */
package com.quasatec.gametime.videoplayer;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.accessors.BlackoutAppDeeplinkRulesAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkRulesModel;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.telrelor.parallaxscroll.HorizontalListView;

import java.util.List;

public class VideoGamesListController {
    private GamesFeedAccessor gamesFeedAccessor;
    /**
     * Null until the first games feed result arrives, and replaced by each later result; tile
     * positions index into this list directly.
     */
    private List<Game> gameList = null;
    private View spinner;
    private Activity activity;
    private VideoGameTileAdapter adapter;
    /**
     * Last requested fade state of the game list, which starts false; setVisible passes it to the
     * fade as the current state, so it must track what is on screen.
     */
    private boolean visible;
    private BlackoutAppDeeplinkRulesAccessor blackoutAppLinkAccessor;
    /**
     * Stays null until the rules feed returns, so each call to getGameListForToday requests the
     * rules again until one result has been cached.
     */
    private BlackoutAppDeeplinkRulesModel blackoutAppDeeplinkRulesModel;
    private RelativeLayout liveStreamPickerDialog;
    private View gameListView;
    /**
     * True at start and after reset(), so the next games result builds a new adapter and binds the
     * click listener again instead of only swapping the list.
     */
    private boolean resetAdapter = true;
    private VideoChromeStreamSelectDialog streamSelectDialogController;

    /**
     * Looks up views in the activity, so the activity's layout must already be set. The accessors
     * and their listeners are created before the dialog controller, which is why the rules
     * callback checks that controller for null.
     */
    protected VideoGamesListController(Activity activity) {
        this.activity = activity;
        this.spinner = activity.findViewById(R.id.games_spinner);
        setupAccessors(activity);
        gameListView = activity.findViewById(R.id.game_list);
        liveStreamPickerDialog = (RelativeLayout) activity.findViewById(R.id.video_chrome_stream_dialog);
        streamSelectDialogController = new VideoChromeStreamSelectDialog(activity);
    }

    private void setupAccessors(Activity activity) {
        gamesFeedAccessor = new GamesFeedAccessor(activity, 25);
        gamesFeedAccessor.addListener(gamesListListener);
        blackoutAppLinkAccessor = new BlackoutAppDeeplinkRulesAccessor(activity);
        blackoutAppLinkAccessor.addListener(blackoutAppLinkCallback);
    }

    /**
     * Always refetches the games for the schedule date derived from today; the rules are fetched
     * only while none are cached.
     */
    public void getGameListForToday() {
        GamesFeedSearchOptions options = new GamesFeedSearchOptions();
        options.configureForDateSearch(CalendarUtilities.getValidScheduleDateFromToday());
        gamesFeedAccessor.setGamesFeedSearchOptions(options);
        gamesFeedAccessor.fetch();

        if (blackoutAppDeeplinkRulesModel == null) {
            blackoutAppLinkAccessor.fetch();
        }
    }


    /**
     * Runs on every games feed result: it replaces the whole list and then rebuilds or refreshes
     * the tiles.
     */
    private final FeedAccessor.OnRetrieved<GamesList> gamesListListener =
            new FeedAccessor.OnRetrieved<GamesList>() {
                @Override
                public void onRetrieved(GamesList model) {
                    gameList = model.getGameList();
                    formatGameTiles();
                }
            };

    protected Activity getActivity() {
        return activity;
    }

    /**
     * Caches the rules so that later calls skip refetching them, and passes them on to the dialog
     * when it exists.
     */
    private FeedAccessor.OnRetrieved<BlackoutAppDeeplinkRulesModel> blackoutAppLinkCallback =
            new FeedAccessor.OnRetrieved<BlackoutAppDeeplinkRulesModel>() {
                @Override
                public void onRetrieved(BlackoutAppDeeplinkRulesModel model) {
                    blackoutAppDeeplinkRulesModel = model;
                    if (streamSelectDialogController != null) {
                        streamSelectDialogController.setBlackoutAppDeeplinkRulesModel(blackoutAppDeeplinkRulesModel);
                    }
                }
            };

    /**
     * Keep this call paired with unregisterReceiver, since both methods act on the same two
     * accessors.
     */
    public void registerReceiver() {
        gamesFeedAccessor.registerReceiver();
        blackoutAppLinkAccessor.registerReceiver();
    }

    public void unregisterReceiver() {
        gamesFeedAccessor.unregisterReceiver();
        blackoutAppLinkAccessor.unregisterReceiver();
    }

    /**
     * On the first result, or after reset(), this binds the click listener, creates an adapter
     * over the current list and turns off long press. Later results only hand the new list to the
     * existing adapter. Both paths then notify the adapter of the change.
     */
    public void formatGameTiles() {
        HorizontalListView<VideoGameTileAdapter> horizontalListView =
                (HorizontalListView) getActivity().findViewById(R.id.games_horizontal_list_view);

        if (resetAdapter) {
            horizontalListView.setOnItemClickListener(listviewItemClickedListener);
            adapter = new VideoGameTileAdapter(getActivity(), gameList);
            horizontalListView.setAdapter(adapter);
            horizontalListView.setIsLongpressEnabled(false);
            resetAdapter = false;
        } else {
            adapter.setGameList(gameList);
        }

        adapter.notifyDataSetChanged();
    }

    private final HorizontalListView.OnItemClickListener listviewItemClickedListener =
            new HorizontalListView.OnItemClickListener() {
                @Override
                public void onItemClick(HorizontalListView<?> horizontalListView, View view, int position, long id) {
                    Game game;
                    // With an empty list, a tap is ignored.
                    if (gameList.size() != 0) {
                        game = gameList.get(position);
                        // Taps on games that are not live, or that lack a broadcast or live
                        // stream, do nothing.
                        if(game.isLive() && game.isLeaguePassBroadcastAvailable() && game.isStreamOnLiveAvailable()) {
                            // For example, an away stream with no home stream plays at once; when
                            // both are available, the picker opens instead.
                            if (ifOnlyOneStreamAvailableForLive(game)) {
                                openLPStream(game);
                            } else {
                                showLPStreamPickerDialog(game);
                            }
                        }
                    }
                }

                // Gives the dialog controller the game and rebuilds its contents before fading the
                // picker in.
                private void showLPStreamPickerDialog(Game game) {
                    if(streamSelectDialogController != null){
                        streamSelectDialogController.setGame(game);
                        streamSelectDialogController.initializeDialog();
                    }

                    if (liveStreamPickerDialog != null) {
                        setStreamPickerVisiblity(true);
                    }
                }

                // Fades out a picker left open, then starts playback. The activity is cast to
                // VideoPlayerActivity, so this controller works only inside that activity.
                private void openLPStream(Game game) {
                    if (liveStreamPickerDialog != null
                            && liveStreamPickerDialog.getVisibility() == View.VISIBLE) {
                        setStreamPickerVisiblity(false);
                    }
                    String streamSide;
                    // Prefers the away side; when only the home stream is available, the away
                    // check is false and "home" is used.
                    streamSide = game.isAwayStreamOnLiveAvailable() ? "away" : "home";
                    ((VideoPlayerActivity) getActivity()).startNewVideoStream(game, streamSide);
                }

                private boolean ifOnlyOneStreamAvailableForLive(Game game) {
                    // Return True if only one stream of the possible two is available
                    // for live game.
                    boolean oneLiveStreamOnly;
                    // For a live game with a stream, this is true when at least one side is
                    // missing. Away true and home false gives true; both true gives false.
                    oneLiveStreamOnly = game.isLive()
                            && game.isStreamOnLiveAvailable()
                            && (!game.isAwayStreamOnLiveAvailable()
                            || !game.isHomeStreamOnLiveAvailable());
                    return oneLiveStreamOnly;
                }

            };

    /**
     * Sets the list's visibility at once, without the fade, and leaves the visible flag unchanged.
     */
    public void setVisibility(int visibility) {
        activity.findViewById(R.id.game_list).setVisibility(visibility);
    }

    /**
     * The old flag is passed as the current state and the new value as the target, and the flag is
     * updated only after the fade starts.
     */
    public void setVisible(boolean toggle) {
        LibraryUtilities.animateFade(activity, gameListView, visible, toggle, R.anim.fade_in, R.anim.fade_out);
        visible = toggle;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isStreamPickerDialogVisible() {
        return liveStreamPickerDialog != null && liveStreamPickerDialog.getVisibility() == View.VISIBLE;
    }

    /**
     * Unlike setVisible, this takes the current state from the view's actual visibility rather
     * than from a stored flag.
     */
    public void setStreamPickerVisiblity(boolean visible)
    {
        if(liveStreamPickerDialog!=null)
        {
            boolean currState = false;
            if (liveStreamPickerDialog.getVisibility() == View.VISIBLE)
                currState = true;
            LibraryUtilities.animateFade(activity, liveStreamPickerDialog, currState, visible, R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Builds nothing itself; it only marks the adapter for recreation when the next games result
     * arrives.
     */
    public void reset() {
        resetAdapter = true;
    }

    public View getGameListView() {
        return this.gameListView;
    }
}
