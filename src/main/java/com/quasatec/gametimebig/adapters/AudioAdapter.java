/*
 * Backs a list of games with home and away audio buttons, and keeps the playing stream's state in
 * static fields, so every adapter instance and the static playAudioForCurrentlySelectedTeam entry
 * point see the same values. getView builds a row per game with a TeamButtonsControl whose click
 * callback does four steps in order: report analytics, clear the old button's look, start the new
 * stream through AudioScreen, and record the new button and game id. When the row of the playing
 * game is built again, the stored button is re-pointed at that row's matching view and drawn as
 * selected. If audio was flagged as started from game details, that row first switches to the home
 * stream.
 */
package com.quasatec.gametimebig.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.AudioScreen;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl;
import com.quasatec.gametimelibrary.models.Game;

import java.util.List;

public class AudioAdapter extends BaseAdapter {

    private Activity activity;
    private List<Game> games;
    /**
     * Set by callers when playback began elsewhere. While true, every getView of the playing
     * game's row switches to its home stream again. A tap in the list sets it back to false.
     */
    private boolean audioStartedFromGameDetails = false;
    /**
     * Static, so the same view is seen by every AudioAdapter instance. It is compared by reference
     * to tell whether a tap picked a different button.
     */
    private static View currentSelectedButton = null;
    /**
     * Starts as "none" and is compared with each row's game id to find the row of the game being
     * played.
     */
    private static String currentlyPlayingGameId = "none";
    /**
     * Replaced on every getView of a game row, so onDestroy reaches only the control built last.
     */
    private TeamButtonsControl teamButtonsControl;
    /**
     * Url last handed to AudioScreen.startAudio by this class. The same url is only started again
     * when AudioScreen reports that nothing is playing.
     */
    private static String selectedUrl = null;

    /**
     * Constructs an {@link AudioAdapter}
     *
     * @param activity The current activity
     * @param games    The {@link List} containing the games to be displayed.
     */
    public AudioAdapter(Activity activity, List<Game> games) {
        this.activity = activity;
        this.games = games;
    }

    public String getSelectedUrl() {
        return selectedUrl;
    }

    public View getSelectedButton() {
        return currentSelectedButton;
    }

    public void setCurrentlyPlayingGameId(String gameId) {
        currentlyPlayingGameId = gameId;
    }

    public String getCurrentlyPlayingGameId() {
        return currentlyPlayingGameId;
    }

    /**
     * Sets a new {@link List}.
     *
     * @param newListOfGames The new list of Games to be displayed.
     */
    public void setListOfGames(List<Game> newListOfGames) {
        games = newListOfGames;
    }

    public void setAudioStartedFromGameDetails(boolean audioStartedFromGameDetails) {
        this.audioStartedFromGameDetails = audioStartedFromGameDetails;
    }

    /*
     * This method handles when a game tile is selected and audio needs to be played.
     */
    public static void playAudioForCurrentlySelectedTeam(Activity context, Game game,
                TeamButtonsControl.TeamButtons selectedTeam, String url) {

        // A null game does nothing. Otherwise the game id is recorded before the url check, so it
        // changes even when the same stream keeps playing.
        if (game != null) {
            boolean isHomeTeam = selectedTeam == TeamButtonsControl.TeamButtons.HOME_TEAM;
            // set currently selected game id to the game being viewed
            currentlyPlayingGameId = game.getGameId();

            // Only start the stream when a different url is selected or nothing is playing.
            if (!url.equals(selectedUrl) || !AudioScreen.isAudioPlaying()) {
                // Analytics are saved only when a stream actually starts.
                AudioScreen.saveCurrentAudioInfoForAnalytics(game,
                    "Scores", "Video", isHomeTeam);

                selectedUrl = url;
                AudioScreen.startAudio(context, url);
            }
        }
    }

    /**
     * Returns the amount of games in the {@link List}.
     */
    @Override
    public int getCount() {
        // An empty or null list still gives one row, so getView can show the no-audio layout. For
        // example, 0 games gives a count of 1.
        if (games == null || games.isEmpty()) {
            return 1;
        } else {
            return games.size();
        }
    }

    /**
     * Returns a game from the {@link List}.
     *
     * @param position The position of the game in the {@link List}.
     */
    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    /**
     * Returns the ID of the given game. Currently is the same as its position.
     *
     * @param position The game for which to return its ID.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns a view populated with the game data in the row.
     *
     * @param position    The game to be shown in the row.
     * @param convertView The view to be populated.
     * @param parent      The parent of the view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Game rows reuse convertView, while the no-audio row is inflated anew on each call.
        if (games != null && games.size() != 0) {
            if (convertView == null) {
                // A root is given, so View.inflate attaches the layout to the new FrameLayout and
                // returns that FrameLayout as the row view.
                convertView = View.inflate(activity, R.layout.audio_feeds_row, new FrameLayout(activity));
            }
            // load the home and away radio buttons
            initTeamButtonsControlForCurrentGame(position, convertView);
        } else {
            convertView = View.inflate(activity, R.layout.no_audio, new FrameLayout(activity));
        }
        return convertView;
    }

    /*
     * This method handles when a user selects a radio button on this screen.
     */
    private class AudioButtonClickListener implements TeamButtonsControl.OnTeamsButtonClickCallback {

        private final Game game;
        private String url;
        private TextView button_city;
        private TextView button_name;
        private RelativeLayout button_bg;

        /**
         * Colors are read when the listener is built, once per game row in getView, so the
         * activity must still be set at that point.
         */
        private final int textUnselectedColor = activity.getResources().getColor(R.color.grey_text);
        private final int textSelectedColor = activity.getResources().getColor(R.color.game_details_grey);

        public AudioButtonClickListener(Game game) {
            this.game = game;
        }

        @Override
        public void onTeamButtonClicked(TeamButtonsControl.TeamButtons selectedTeam, View newSelectedButton) {
            // A direct tap clears the game-details flag, so later getView calls stop forcing the
            // home stream.
            audioStartedFromGameDetails = false;
            switchAudioStreams(selectedTeam, newSelectedButton);
        }

        /**
         * The unselect and play checks must run while currentSelectedButton still holds the
         * previous button. Updating it last makes the next tap compare against this one.
         */
        private void switchAudioStreams(TeamButtonsControl.TeamButtons selectedTeam, View newSelectedButton) {
            reportAudioAnalytics(selectedTeam);
            unselectPreviouslySelectedAudioButton(newSelectedButton);
            playNewStream(selectedTeam, newSelectedButton);
            updateCurrentlySelectedButtonAndGameId(newSelectedButton);
        }

        private void reportAudioAnalytics(TeamButtonsControl.TeamButtons selectedTeam) {
            boolean isHomeTeam = selectedTeam == TeamButtonsControl.TeamButtons.HOME_TEAM;
            AudioScreen.saveCurrentAudioInfoForAnalytics(game,
                    OmnitureTrackingHelper.Section.SCHEDULE.toString(),
                    OmnitureTrackingHelper.Section.SCHEDULE.toString() + ":radio",
                    isHomeTeam);
        }

        private void updateCurrentlySelectedButtonAndGameId(View newSelectedButton) {
            currentSelectedButton = newSelectedButton;
            currentlyPlayingGameId = game.getGameId();
        }

        private void playNewStream(TeamButtonsControl.TeamButtons selectedTeam, View newSelectedButton) {
            // Plays when a different button view was tapped or the tapped game isn't the one
            // playing. For example, tapping the playing game's selected home button again starts
            // nothing.
            if (newAudioStreamSelected(newSelectedButton) || !game.getGameId().equals(currentlyPlayingGameId)) {
                getUrl(selectedTeam);
                playAudio();
            }
        }

        private void unselectPreviouslySelectedAudioButton(View newSelectedButton) {
            if (hasPreviouslySelectedButtonToUnselect(newSelectedButton)) {
                // The view fields are filled from the old button so setButtonAsUnselected changes
                // that button and not the new one.
                initViewsToBeUsedForAGivenButton(currentSelectedButton);
                setButtonAsUnselected();
            }
        }

        private boolean newAudioStreamSelected(View newSelectedButton) {
            return currentSelectedButton != newSelectedButton;
        }

        private boolean hasPreviouslySelectedButtonToUnselect(View newSelectedButton) {
            return currentSelectedButton != null &&
                    newAudioStreamSelected(newSelectedButton);
        }

        private void initViewsToBeUsedForAGivenButton(View buttonViewToBeUnselected) {
            if (buttonViewToBeUnselected != null) {
                // The button's own id tells away from home, and its text views are found by id
                // beneath it. A view with any other id leaves the fields as they were.
                switch (buttonViewToBeUnselected.getId()) {

                    case R.id.away_team_button:
                        button_city = (TextView) buttonViewToBeUnselected.findViewById(R.id.away_city);
                        button_name = (TextView) buttonViewToBeUnselected.findViewById(R.id.away_name);
                        button_bg = (RelativeLayout) buttonViewToBeUnselected.findViewById(R.id.away_team_button);
                        break;

                    case R.id.home_team_button:
                        button_city = (TextView) buttonViewToBeUnselected.findViewById(R.id.home_city);
                        button_name = (TextView) buttonViewToBeUnselected.findViewById(R.id.home_name);
                        button_bg = (RelativeLayout) buttonViewToBeUnselected.findViewById(R.id.home_team_button);
                        break;

                    default:
                        break;
                }
            }
        }

        private void setButtonAsUnselected() {
            if (button_city != null) {
                button_city.setTextColor(textUnselectedColor);
            }

            if (button_name != null) {
                button_name.setTextColor(textUnselectedColor);
            }

            if (button_bg != null) {
                button_bg.setSelected(false);
            }
        }

        public void setButtonToSelected() {
            // Assumes the stored button has an away or home id so all three fields are set before
            // use. It is called after updateSelectedButtonView re-points the button at this row.
            if (currentSelectedButton != null) {
                initViewsToBeUsedForAGivenButton(currentSelectedButton);
                button_city.setTextColor(textSelectedColor);
                button_name.setTextColor(textSelectedColor);
                button_bg.setSelected(true);
            }
        }

        /*
         * Picks the audio url of the selected team.
         */
        private void getUrl(TeamButtonsControl.TeamButtons selectedTeam) {
            switch (selectedTeam) {
                case AWAY_TEAM:
                    url = game.getAwayTeam().getTeamInfo().getAudioURL();
                    break;
                case HOME_TEAM:
                    url = game.getHomeTeam().getTeamInfo().getAudioURL();
                    break;
                default:
                    url = "";
                    break;
            }

            // A missing url becomes an empty string, so url.equals in playAudio always has a
            // non-null receiver.
            if (url == null) {
                url = "";
            }
        }

        private void playAudio() {
            // Only start the stream when a different url is selected or nothing is playing.
            if (!url.equals(selectedUrl) || !AudioScreen.isAudioPlaying()) {
                playAudioFromUrl(url);
            }
        }

        private void playAudioFromUrl(String url) {
            selectedUrl = url;
            // The cast means the adapter's activity must be an AudioScreen for a tap to play
            // audio.
            AudioScreen.startAudio(activity, url);
            ((AudioScreen) activity).setPlayPauseButtonsVisibilty();
        }
    }

    private void initTeamButtonsControlForCurrentGame(int position, View convertView) {
        // One listener per row, bound to the game at this position. The same listener goes to the
        // control and is used below to restore the selection.
        AudioButtonClickListener audioButtonClickListener = new AudioButtonClickListener(games.get(position));
        teamButtonsControl = new TeamButtonsControl(
                activity,
                games.get(position),
                convertView.findViewById(R.id.audio_feed_team_buttons_layout),
                audioButtonClickListener);

        // The game-details switch runs before the restore, so the restore sees the button that
        // switch just stored.
        playStreamIfFromGameDetails(position, convertView, audioButtonClickListener);
        updateSelectedButtonView(position, convertView, audioButtonClickListener);
    }

    private void playStreamIfFromGameDetails(int position, View convertView,
                                             AudioButtonClickListener audioButtonClickListener) {
        if (audioStartedFromGameDetails && checkIfGameViewMatchesPlayingGame(position)) {
            audioButtonClickListener.switchAudioStreams(
                    TeamButtonsControl.TeamButtons.HOME_TEAM,
                    convertView.findViewById(R.id.home_team_button));
        }
    }

    private void updateSelectedButtonView(int position, View convertView,
                                          AudioButtonClickListener audioButtonClickListener) {
        // The stored button may belong to an older or recycled row. Only its id is used: this
        // row's view with that id takes its place, then it is drawn as selected.
        if (currentSelectedButton != null && checkIfGameViewMatchesPlayingGame(position)) {
            switch (currentSelectedButton.getId()) {
                case R.id.away_team_button:
                    currentSelectedButton = convertView.findViewById(R.id.away_team_button);
                    break;

                case R.id.home_team_button:
                    currentSelectedButton = convertView.findViewById(R.id.home_team_button);
                    break;

                default:
                    break;
            }

            audioButtonClickListener.setButtonToSelected();
        }
    }

    private boolean checkIfGameViewMatchesPlayingGame(int position) {
        return games.get(position).getGameId().equals(currentlyPlayingGameId);
    }

    public void onDestroy() {
        // Clearing the static button also clears the selection for any other adapter instance.
        // currentlyPlayingGameId and selectedUrl are kept.
        activity = null;
        currentSelectedButton = null;
        if (teamButtonsControl != null) {
            teamButtonsControl.onDestroy();
        }
    }
}
