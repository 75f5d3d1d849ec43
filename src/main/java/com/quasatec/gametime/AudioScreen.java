/*
 * Lists the games that carry a live audio feed for the schedule date derived from today, and plays
 * the selected one through a single player shared by the whole process. The player, its playing
 * flag and the analytics context are static, so playback and the values saved by
 * saveCurrentAudioInfoForAnalytics outlive any one instance of this screen. For the same reason,
 * startAudio, stopAudio and isAudioPlaying can be called without an instance. onResume fetches the
 * games feed, and its listener rebuilds the list only when the data changes. The play/pause
 * buttons, the on-screen seek bar and the hardware volume keys all drive STREAM_MUSIC and send
 * radio analytics.
 */
package com.quasatec.gametime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.midavel.summerleague.R;
import com.quasatec.gametime.adapters.AudioAdapter;
import com.quasatec.gametime.audioplayer.IAudioPlayer;
import com.quasatec.gametime.audioplayer.NexAudioPlayer;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.Section;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.eVar;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.analytics.RadioAnalytics;
import com.quasatec.gametimelibrary.analytics.RadioAnalytics.RadioInteractionType;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;

import java.util.ArrayList;
import java.util.List;

public class AudioScreen extends BaseGameTimeActivity {

    /**
     * Intent extra read by getAndSetPreviouslySelectedGameAudio; a non-empty value marks that game
     * as currently playing and flags the adapter as started from game details.
     */
    public static final String PASSED_GAME_ID = "passed_game_id";

    private List<Game> games;
    private GamesList currentGamesList;
    private GamesFeedAccessor gamesControl;

    private SeekBar volumeControl;
    private AudioManager audioManager;

    /**
     * Guards only the lazy creation of audioPlayer; the playing flag and the analytics fields are
     * read and written without it.
     */
    private static Object audioLock = new Object();
    private static IAudioPlayer audioPlayer = null;
    private static boolean isAudioPlaying = false;
    private static boolean isHomeTeamPlaying = false;
    /**
     * Analytics context for the current stream, set by saveCurrentAudioInfoForAnalytics and read
     * by doRadioAnalytics. These are empty strings until a game is saved.
     */
    private static String eventDetail = "";
    private static String section = "";
    private static String subSection = "";
    private static String teamName = "";
    private static String gameId = "";
    private static String gameDate = "";
    private static String type = "";
    private static String homeName = "";
    private static String awayName = "";
    private AudioAdapter audioAdapter;

    private FeedAccessor.OnRetrieved<GamesList> gamesControlListener = new FeedAccessor.OnRetrieved<GamesList>() {

        @Override
        public void onRetrieved(GamesList gamesList) {
            // Rebuilding only on a changed list keeps the adapter's state when an equal feed
            // arrives again on a later resume; the spinner is hidden either way.
            if(currentGamesList == null || !currentGamesList.equals(gamesList)) {
                currentGamesList = gamesList;
                games = gamesList.getGameList();
                loadAvailableAudioStreams();
            }

            LoadingSpinnerUtility.setLoadingSpinnerVisibility(AudioScreen.this, View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created from the application context, so the static player does not hold on to this
        // activity.
        synchronized (audioLock) {
            if (audioPlayer == null) {
                audioPlayer = new NexAudioPlayer(getApplicationContext());
            }
        }

        setContentView(R.layout.game_audio);
        setPlayPauseButtonsClickListener();
        setActionBarTitle(getString(R.string.live_game_audio));

        // Done before any games load, so the buttons match a stream that may still be playing from
        // an earlier visit.
        setPlayPauseButtonsVisibilty();

        createGamesControl();
    }

    public static void startAudioScreen(Activity activity) {
        activity.startActivity(new Intent(activity, AudioScreen.class));
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Game Radio", Section.SCHEDULE.toString(), "Game Radio",
                "radio", "schedule|radio", "Portrait", "true");
        PageViewAnalytics.setEvar(eVar.SUBSECTION, Section.SCHEDULE.toString() + ":radio");
        PageViewAnalytics.sendAnalytics();
    }

    private void setPlayPauseButtonsClickListener() {
        ((ImageButton) findViewById(R.id.play_btn)).setOnClickListener(onPlayPressedListener);
        ((ImageButton) findViewById(R.id.pause_btn)).setOnClickListener(onPlayPressedListener);
    }

    /**
     * One listener on both buttons toggles playback. It stops when audio is playing and otherwise
     * starts the adapter's selected URL; with no adapter or no selection the press does nothing.
     */
    private OnClickListener onPlayPressedListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (AudioScreen.isAudioPlaying()) {
                stopAudio();
                setPlayPauseButtonsVisibilty();
            } else {
                if (audioAdapter != null) {
                    final String url = audioAdapter.getSelectedUrl();
                    if (url != null) {
                        startAudio(AudioScreen.this, url);
                        setPlayPauseButtonsVisibilty();
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
        gamesControl.registerReceiver();
        getGamesList();
        // Rebuilt on every resume, so the bar reflects volume changes made while the screen was
        // away.
        configureSeekBar();
        setPlayPauseButtonsVisibilty();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gamesControl.unregisterReceiver();
    }

    /**
     * Shows exactly one of the two buttons. INVISIBLE keeps both in the layout, so the swap does
     * not shift other views.
     */
    public void setPlayPauseButtonsVisibilty() {
       if(this.isAudioPlaying()) {
            ((ImageButton) findViewById(R.id.play_btn)).setVisibility(View.INVISIBLE);
            ((ImageButton) findViewById(R.id.pause_btn)).setVisibility(View.VISIBLE);
        } else {
            ((ImageButton) findViewById(R.id.play_btn)).setVisibility(View.VISIBLE);
            ((ImageButton) findViewById(R.id.pause_btn)).setVisibility(View.INVISIBLE);
        }
    }

    private void configureSeekBar() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        volumeControl = (SeekBar)findViewById(R.id.volume_control);
        volumeControl.setMax(maxVolume);
        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeControl.setOnSeekBarChangeListener(onVolumeChanged);
    }

    private OnSeekBarChangeListener onVolumeChanged = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Do nothing
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Do nothing
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // Programmatic setProgress calls from the volume-key handlers arrive with fromUser
            // false and stop here. As a result, only drags change the stream volume and send a
            // VOLUME hit.
            if (!fromUser) {
                return;
            }
            volumeControl.setProgress(progress);
            // FLAG_PLAY_SOUND plays the system feedback tone at the new level.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
            doRadioAnalytics(RadioInteractionType.VOLUME);
        }
    };

    /**
     * Shows the spinner until gamesControlListener hides it; the search date is recomputed from
     * today on each resume.
     */
    private void getGamesList() {
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);

        GamesFeedSearchOptions gamesFeedSearchOptions = new GamesFeedSearchOptions();
        gamesFeedSearchOptions.configureForDateSearch(CalendarUtilities.getValidScheduleDateFromToday());

        gamesControl.setGamesFeedSearchOptions(gamesFeedSearchOptions);
        gamesControl.fetch();
    }

    private void createGamesControl() {
        gamesControl = new GamesFeedAccessor(this, 40);
        gamesControl.addListener(gamesControlListener);
    }

    /**
     * Shows the list only if at least one game has audio and the master config enables live radio.
     * Otherwise it hides the media bar, shows the no-audio message and empties the list. The
     * adapter is created once and then refreshed in place, and it is reattached if an earlier
     * empty result cleared the list.
     */
    private void loadAvailableAudioStreams() {
        ListView audioList = (ListView) findViewById(R.id.audio_feeds);

        List<Game> gamesWithAudio = checkAvailableGames(games);
        if (gamesWithAudio == null || gamesWithAudio.size() == 0
                || !MasterConfig.getInstance().getLiveRadio()) {
            findViewById(R.id.media_bar).setVisibility(View.GONE);

            showNoAudioMessage();

            audioList.setAdapter(null);
            return;
        }

        hideNoGamesMessage();

        findViewById(R.id.media_bar).setVisibility(View.VISIBLE);

        if (audioAdapter ==  null) {
            audioAdapter = new AudioAdapter(this, gamesWithAudio);

            // Runs only when the adapter is first built, so a game id passed in the intent
            // preselects its stream once and is not reapplied on later refreshes.
            getAndSetPreviouslySelectedGameAudio();

            audioList.setAdapter(audioAdapter);
        }
        else {
            audioAdapter.setListOfGames(gamesWithAudio);
            audioAdapter.notifyDataSetChanged();
            if (audioList.getAdapter() == null) {
                audioList.setAdapter(audioAdapter);
            }
        }
    }

    private void getAndSetPreviouslySelectedGameAudio() {
        String passedInGameId = getIntent().getStringExtra(PASSED_GAME_ID);

        if (passedInGameId != null && passedInGameId.length() > 0) {
            audioAdapter.setCurrentlyPlayingGameId(passedInGameId);
            audioAdapter.setAudioStartedFromGameDetails(true);
        }
    }

    /**
     * Copies, in feed order, the games whose isAudioEnabled is true; it returns an empty list
     * rather than null when none qualify.
     */
    private List<Game> checkAvailableGames(List<Game> freshGames) {
        List<Game> gamesWithAudio = new ArrayList<Game>();
        for (Game game : freshGames) {
            if (game.isAudioEnabled()) {
                gamesWithAudio.add(game);
            }
        }
        return gamesWithAudio;
    }

    private void showNoAudioMessage() {
        findViewById(R.id.no_audio).setVisibility(View.VISIBLE);
    }

    private void hideNoGamesMessage() {
        findViewById(R.id.no_audio).setVisibility(View.GONE);
    }

    public static boolean isAudioPlaying() {
        return isAudioPlaying;
    }

    /**
     * Does nothing when no stream is playing. The STOP hit is sent while the flag is still true,
     * so it carries the home/away feed source.
     */
    public static void stopAudio() {
        if(isAudioPlaying) {
            doRadioAnalytics(RadioInteractionType.STOP);
            audioPlayer.stop();
            isAudioPlaying = false;
        }
    }

    /**
     * Starting a new URL stops the current stream first. The START hit goes out before the flag is
     * set, so it includes the feed source only when switching from a stream that was already
     * playing.
     */
    public static void startAudio(final Context context, final String url) {

        doRadioAnalytics(RadioInteractionType.START);

        synchronized (audioLock) {
            if (audioPlayer == null) {
                audioPlayer = new NexAudioPlayer(context);
            }
        }

        if (isAudioPlaying) {
            audioPlayer.stop();
        }
        audioPlayer.playUrl(url);
        isAudioPlaying = true;
    }

    /**
     * Builds one radio analytics hit from the static context. The action is "radio " followed by
     * the interaction type's string form, or just "radio " for a null type, and the FEED_SOURCE
     * eVar is added only while audio is flagged as playing.
     */
    private static void doRadioAnalytics(RadioInteractionType callType) {
        String type = "";

        if (callType != null) {
            type = callType.toString();
        }

        RadioAnalytics.setAnalytics("Game Radio", getSection(), getType(), getEventDetail(), "Game Radio",
                "radio "+type, "Portrait", "true");
        RadioAnalytics.setEvar(eVar.SUBSECTION, getSubSection());
        RadioAnalytics.setEvar(eVar.GAME_ID, getGameId());
        RadioAnalytics.setEvar(eVar.MATCHUP, getMatchUp());
        if (isAudioPlaying()) {
            RadioAnalytics.setEvar(OmnitureTrackingHelper.eVar.FEED_SOURCE, getHomeOrAway());
        }
        RadioAnalytics.sendAnalytics(callType);
    }

    /**
     * Volume keys are consumed here and routed to STREAM_MUSIC, with the seek bar kept in step;
     * other keys go to the default handling.
     */
    @Override
      public boolean onKeyDown(int keyCode, KeyEvent event) {
          boolean result;

          switch (keyCode) {
          case KeyEvent.KEYCODE_VOLUME_UP:
              increaseVolume();
              result = true;
              break;

          case KeyEvent.KEYCODE_VOLUME_DOWN:
              decreaseVolume();
              result = true;
              break;
          default:
              result = super.onKeyDown(keyCode, event);
              break;
          }

          return result;
      }

    /**
     * Moves the volume one step and then reads back the actual level, since a step at either limit
     * has no effect. The resulting setProgress is ignored by onVolumeChanged because it does not
     * come from the user.
     */
    private void increaseVolume() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        doRadioAnalytics(RadioInteractionType.VOLUME);
    }

    private void decreaseVolume() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        doRadioAnalytics(RadioInteractionType.VOLUME);
    }

    /**
     * The values saved here describe every later radio hit until the next call, so calling it
     * before startAudio makes the START hit refer to this game. With away team AAA and home team
     * BBB it stores eventDetail "AAA vs BBB", and teamName becomes "BBB" when isHomeTeam is true
     * and "AAA" otherwise.
     */
    public static void saveCurrentAudioInfoForAnalytics(Game game, String section, String subSection, boolean isHomeTeam) {
        homeName = game.getHomeTeam().getTeamAbbr();
        awayName = game.getAwayTeam().getTeamAbbr();
        AudioScreen.eventDetail = awayName + " vs " + homeName;
        AudioScreen.section = section;
        AudioScreen.subSection = subSection;
        AudioScreen.teamName = isHomeTeam ? homeName : awayName ;
        AudioScreen.gameId = game.getGameId();
        AudioScreen.gameDate = CalendarUtilities.getDateString(game.getDate());
        AudioScreen.isHomeTeamPlaying = isHomeTeam;
        AudioScreen.type = "radio:live:LP:radio feed";
    }

    /**
     * Returns null while no game date has been saved, since gameDate starts empty. Otherwise it
     * returns, for example, "NBA-AAA @ NBA-BBB | " followed by the date formatted by
     * gameDateToStringHelper.
     */
    private static String getMatchUp() {
        if (awayName == null || homeName == null || getGameDate().length() <= 0) {
             return null;
        } else {
            return "NBA-" + awayName + " @ NBA-" + homeName + " | " + OmnitureTrackingHelper.gameDateToStringHelper(getGameDate());
        }
    }

    public static String getType() {
        return type;
    }

    public static String getEventDetail() {
        return eventDetail;
    }

    public static String getSection() {
        return AudioScreen.section;
    }

    public static String getSubSection() {
        return subSection;
    }

    public static String getTeamName() {
        return teamName;
    }

    public static String getGameId() {
        return gameId;
    }

    public static String getGameDate() {
        return AudioScreen.gameDate;
    }

	public static String getHomeOrAway() {
	    return isHomeTeamPlaying ? "Home" : "Away";
    }

    public static boolean isHomeTeamPlaying() {
    	return isHomeTeamPlaying;
    }

    /**
     * Only releases the adapter. Playback is not stopped here, so the static player keeps running
     * after the screen closes.
     */
    @Override
    protected void onDestroy() {
    	if (audioAdapter != null) {
    		audioAdapter.onDestroy();
    	}
    	super.onDestroy();
    }
}
