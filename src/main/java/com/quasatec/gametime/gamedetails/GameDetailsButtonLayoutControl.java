/*
 * Drives the media button bar on a game details screen. The constructor looks up the buttons and
 * dividers in the activity's current layout and attaches click listeners, so the activity's
 * content view must already be set. configureButtonsForGame records the game's broadcast and
 * archive availability. When a broadcast is available, it waits for an asynchronous blackout
 * refresh before drawing. Otherwise it draws at once. Drawing picks a scheduled, live or final
 * button set, then recomputes the dividers and hides the whole bar when no button is visible.
 * onDestroy unregisters the blackout listener and drops the activity reference.
 */
package com.quasatec.gametime.gamedetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametime.util.GameButtonOnClickListenerHelper;
import com.quasatec.gametime.videos.gamehighlights.GameHighlightsScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.AnalyticsUtilities;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;

class GameDetailsButtonLayoutControl {

    private TextView networkButton;

    private ImageButton lpButton;

    private ImageButton videoHighlightsButton;

    private ImageButton notificationButton;

    private ImageButton audioButton;

    private LinearLayout mediaBarLayout;

    private View mediaBarLayoutDivider;

    private Activity activity;

    private Game game;

    private GameDetail gameDetail;

    private View dividerBarForNotificationAndAudio;

    private View dividerBarForAudioAndLPNetwork;

    private View dividerBarForLPNetworkAndVideo;

    private boolean leaguePassAvailable = false;

    private boolean leaguePassArchiveAvailable = false;

    /**
     * Only set from the blackout listener. It stays false until a refresh completes, so a game
     * whose broadcast is available starts out counted as not blacked out.
     */
    private boolean gameIsBlackedOut = false;

    /**
     * Ignores the success flag and reads the blackout state from the current game object, then
     * redraws. A failed refresh still redraws with whatever the game reports.
     */
    private BlackoutManager.BlackoutStatusListener blackoutStatusListener =
            new BlackoutManager.BlackoutStatusListener() {
        @Override
        public void onComplete(boolean success) {
            gameIsBlackedOut = game.isBlackedOut();
            setButtonsByGameState();
        }
    };

    /**
     * The notification listener is bound to the game given here. It is never rebound, even when
     * configureButtonsForGame later receives a different Game. Only the league-pass listener can
     * be rebound, through setLeaguePassClickListener(Game).
     */
    public GameDetailsButtonLayoutControl(Activity activity,
                                          Game game) {
        this.activity = activity;
        this.game = game;
        initializeViews();
        setClickListeners();
    }

    public void configureButtonsForGame(Game game,
                                        GameDetail gameDetail) {
        this.game = game;
        this.gameDetail = gameDetail;

        leaguePassAvailable = game.isLeaguePassBroadcastAvailable();
        leaguePassArchiveAvailable = game.isArchivedVideoAvailable();

        if (leaguePassAvailable) {
            // The buttons keep their previous state until BlackoutManager calls the listener back.
            BlackoutManager.refreshBlackoutData(blackoutStatusListener);
        } else {
            setButtonsByGameState();
        }
    }

    /**
     * The state checks run in order. Scheduled wins first. A live game whose detail already
     * reports final is drawn as final: isLive true plus gameDetail.isFinal true reaches
     * setViewToFinal. If no state matches, the buttons keep their old visibility, but the dividers
     * and bar are still recomputed.
     */
    private void setButtonsByGameState() {
        boolean isGameDetailFinal = gameDetail != null && gameDetail.isFinal();
        if (game.isScheduled()) {
            setViewToScheduled();
        } else if (game.isLive() && !isGameDetailFinal) {
            setViewToLive();
        } else if (game.isFinal() || isGameDetailFinal) {
            setViewToFinal();
        }
        showButtonsDivider();
        showMediaBar();
    }

    /**
     * hideAllButtons uses INVISIBLE, so the test is "not VISIBLE". The bar and its divider
     * disappear only when all five buttons are non-visible.
     */
    private void showMediaBar() {
        if (networkButton.getVisibility() != View.VISIBLE
                && audioButton.getVisibility() != View.VISIBLE
                && notificationButton.getVisibility() != View.VISIBLE
                && lpButton.getVisibility() != View.VISIBLE
                && videoHighlightsButton.getVisibility() != View.VISIBLE) {
            mediaBarLayout.setVisibility(View.GONE);
            mediaBarLayoutDivider.setVisibility(View.GONE);
        } else {
            mediaBarLayout.setVisibility(View.VISIBLE);
            mediaBarLayoutDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Network text and the league-pass button share one slot, and each state shows at most one of
     * them. Each divider appears only when both of its neighbouring slots are visible. For
     * example, live with audio and network but no video shows only the audio and network divider.
     */
    private void showButtonsDivider() {
        hideAllDividers();
        if ((networkButton.getVisibility() == View.VISIBLE
                || lpButton.getVisibility() == View.VISIBLE)
                && videoHighlightsButton.getVisibility() == View.VISIBLE) {
            dividerBarForLPNetworkAndVideo.setVisibility(View.VISIBLE);
        }
        if ((networkButton.getVisibility() == View.VISIBLE
                || lpButton.getVisibility() == View.VISIBLE)
                && audioButton.getVisibility() == View.VISIBLE) {
            dividerBarForAudioAndLPNetwork.setVisibility(View.VISIBLE);
        }
        if (audioButton.getVisibility() == View.VISIBLE
                && notificationButton.getVisibility() == View.VISIBLE) {
            dividerBarForNotificationAndAudio.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroy() {
        BlackoutManager.unregisterListener(blackoutStatusListener);
        activity = null;
    }

    private void setViewToScheduled() {
        hideAllButtons();
        // With an available, non-blacked-out broadcast, the network slot stays empty for a
        // scheduled game. The league-pass button remains invisible from hideAllButtons and is only
        // made unclickable here. Otherwise the broadcaster text is shown.
        if (gameHasLeaguePassEnabled()) {
            setClickFocusMode(lpButton, false);
        } else {
            setAndShowNetwork();
        }
        setNotificationIcon(R.drawable.alert_upcoming);
        notificationButton.setVisibility(View.VISIBLE);
        setClickFocusMode(notificationButton, true);
    }

    private void setViewToLive() {
        hideAllButtons();
        if (game.isVideoHighlightsEnabled()) {
            videoHighlightsButton.setImageResource(R.drawable.video_live);
            videoHighlightsButton.setVisibility(View.VISIBLE);
            setClickFocusMode(videoHighlightsButton, true);
        }
        if (gameHasLeaguePassEnabled()) {
            lpButton.setImageResource(getLeaguePassLiveImage());
            lpButton.setVisibility(View.VISIBLE);
            setClickFocusMode(lpButton, true);
        } else {
            setAndShowNetwork();
        }
        if (game.isAudioEnabled()
                && MasterConfig.getInstance().getLiveRadio()) {
            audioButton.setImageResource(R.drawable.audio_live);
            audioButton.setVisibility(View.VISIBLE);
            setClickFocusMode(audioButton, true);
        }
        setNotificationIcon(R.drawable.alert_live);
        notificationButton.setVisibility(View.VISIBLE);
        setClickFocusMode(notificationButton, true);
    }

    private boolean gameHasLeaguePassEnabled() {
        return isAvailableLeaguePassGame();
    }

    private void setViewToFinal() {
        hideAllButtons();
        if (game.isVideoHighlightsEnabled()) {
            videoHighlightsButton.setImageResource(R.drawable.video_final);
            videoHighlightsButton.setVisibility(View.VISIBLE);
            setClickFocusMode(videoHighlightsButton, true);
        }
        // In the final state, league pass also needs an archived video. Without one, the network
        // text is shown instead, even for a league-pass game.
        if (isAvailableLeaguePassGame() && leaguePassArchiveAvailable) {
            lpButton.setImageResource(getLeaguePassFinalImage());
            lpButton.setVisibility(View.VISIBLE);
            setClickFocusMode(lpButton, true);
        } else {
            setAndShowNetwork();
        }
    }

    /**
     * The network text is only made visible, never clickable, because it has no listener.
     */
    private void setAndShowNetwork() {
        setNetwork();
        networkButton.setVisibility(View.VISIBLE);
    }

    /**
     * A subscribed game always gets the alert_final icon, whatever the state. Otherwise the icon
     * passed in for the current state is used.
     */
    private void setNotificationIcon(int noNotificationsDrawable) {
        if (checkIfAnyNotificationsSet()) {
            notificationButton.setImageResource(R.drawable.alert_final);
        } else {
            notificationButton.setImageResource(noNotificationsDrawable);
        }
    }

    /**
     * Returns false once onDestroy has cleared the activity, or when no game is set, so no
     * subscription lookup is made then.
     */
    private boolean checkIfAnyNotificationsSet() {
        return activity != null && game != null ? PushNotificationSubscriber.isSubscribedToGame(
                activity.getApplicationContext(),
                "Game",
                game.getGameId())
                : false;
    }

    private void initializeViews() {
        mediaBarLayout = (LinearLayout) activity.findViewById(R.id.game_details_media_bar_layout);
        mediaBarLayoutDivider = activity.findViewById(R.id.media_bar_section_divider);

        networkButton = (TextView) activity.findViewById(R.id.game_details_network);
        lpButton = (ImageButton) activity.findViewById(R.id.game_details_lp);
        videoHighlightsButton = (ImageButton) activity.findViewById(R.id
                .game_details_video_highlights);

        dividerBarForNotificationAndAudio = activity.findViewById(R.id
                .game_details_divider1);
        dividerBarForAudioAndLPNetwork = activity.findViewById(R.id.game_details_divider2);
        dividerBarForLPNetworkAndVideo = activity.findViewById(R.id.game_details_divider3);

        notificationButton = (ImageButton) activity.findViewById(R.id.game_details_notification);
        audioButton = (ImageButton) activity.findViewById(R.id.game_details_audio);
    }

    private void setNetwork() {
        String broadcasterString = game.getBroadcasterString(false);
        broadcasterString = hideLPNetworkText(broadcasterString);
        networkButton.setText(broadcasterString);
    }

    /**
     * Matches the whole string without regard to case. For example, "lp" or "League Pass" becomes
     * "", while "LP, TV" is kept. A null broadcaster string would throw here.
     */
    private String hideLPNetworkText(String broadcasterString) {
        return broadcasterString.equalsIgnoreCase("LP")
                || broadcasterString.equalsIgnoreCase("LEAGUE PASS")
                ? "" : broadcasterString;
    }

    private void setClickListeners() {
        setLeaguePassClickListener();
        setVideoHighlightsButtonClickListener();
        setNotificationsClickListener();
        setAudioButtonClickListener();
    }

    private void setNotificationsClickListener() {
        GameButtonOnClickListenerHelper helper
                = new GameButtonOnClickListenerHelper(activity, game);
        notificationButton.setOnClickListener(helper.getPushNotificationButtonClick());

    }

    private void setAudioButtonClickListener() {
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAudioClicked();
            }
        });
    }

    private void setVideoHighlightsButtonClickListener() {
        videoHighlightsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoClicked();
            }
        });
    }

    private void setLeaguePassClickListener() {
        // Guarded because findViewById returns null when the layout has no league-pass button.
        if (lpButton != null) {
            GameButtonOnClickListenerHelper helper
                    = new GameButtonOnClickListenerHelper(activity, game);
            lpButton.setOnClickListener(helper.getLeaguePassButtonClick("Game Details"));
        }
    }

    /**
     * Rebinds only the league-pass click to the given game. The notification click keeps the game
     * from construction.
     */
    public void setLeaguePassClickListener(Game game) {
        this.game = game;
        setLeaguePassClickListener();
    }

    /**
     * INVISIBLE keeps each button's layout space, so the remaining buttons do not shift between
     * states. The network text is absent from the click reset because it is never made clickable.
     */
    private void hideAllButtons() {
        videoHighlightsButton.setVisibility(View.INVISIBLE);
        audioButton.setVisibility(View.INVISIBLE);
        notificationButton.setVisibility(View.INVISIBLE);
        lpButton.setVisibility(View.INVISIBLE);
        networkButton.setVisibility(View.INVISIBLE);
        setClickFocusMode(videoHighlightsButton, false);
        setClickFocusMode(audioButton, false);
        setClickFocusMode(notificationButton, false);
        setClickFocusMode(lpButton, false);
    }

    private void hideAllDividers() {
        dividerBarForNotificationAndAudio.setVisibility(View.INVISIBLE);
        dividerBarForAudioAndLPNetwork.setVisibility(View.INVISIBLE);
        dividerBarForLPNetworkAndVideo.setVisibility(View.INVISIBLE);
    }

    private void setClickFocusMode(View button, boolean mode) {
        button.setClickable(mode);
        button.setFocusable(mode);
    }

    /**
     * Both conditions must hold. For example, available true with blacked out true gives false,
     * which switches the live and final views to the network text.
     */
    private boolean isAvailableLeaguePassGame() {
        return leaguePassAvailable && !gameIsBlackedOut;
    }

    /**
     * A null game shows a toast instead of opening highlights. Otherwise it opens the highlights
     * screen with the game parcelled. The origin extra is added only when the analytics helper
     * returns one.
     */
    private void onVideoClicked() {
        if (game == null) {
            Toast.makeText(activity,
                    "Sorry, game highlights are unavailable at this time.",
                    Toast.LENGTH_LONG).show();
            return;
        }

        String gameid = game.getGameId();
        VideoUrlGenerator urlGenerator = new VideoUrlGenerator(activity);
        urlGenerator.configureSingleGameUrl(gameid);

        String origin = AnalyticsUtilities.getOriginString(activity);

        Intent outputIntent = new Intent(activity, GameHighlightsScreen.class);
        outputIntent.putExtra("game", (Parcelable) game);
        if (origin != null) {
            outputIntent.putExtra("origin", origin);
        }
        activity.startActivity(outputIntent);

    }

    private void onAudioClicked() {
        // Audio playback is not handled here.
    }


    /**
     * Picks the live artwork by the Library app flag. getLeaguePassFinalImage below makes the same
     * choice for the final state.
     */
    private int getLeaguePassLiveImage(){
        return Library.isForSummerLeagueApp()
                ? R.drawable.nba_summer_league_watchlive_red
                            : R.drawable.nba_leaguepass_red;
    }

    private int getLeaguePassFinalImage(){
        return Library.isForSummerLeagueApp()
                ? R.drawable.nba_summer_league_watchnow_blue
                            : R.drawable.nba_leaguepass_blue;
    }

}
