/*
 * Lists games as rows of home and away team buttons that choose and start an audio stream through
 * AudioScreen. getView binds a TeamButtonsControl and an AudioButtonClickListener to each row; a
 * click unselects the old button, starts the new stream when a different button was pressed, then
 * records the selection. The selected button view, playing game id and last URL live in static
 * fields, so they are shared by all instances and by the static playAudioForCurrentlySelectedTeam.
 * When a bound row shows the playing game, the highlight moves to that row's button, and if
 * playback began from game details the stream is switched for it.
 */
package com.quasatec.gametime.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.AudioScreen;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.Section;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl.OnTeamsButtonClickCallback;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl.TeamButtons;
import com.quasatec.gametimelibrary.models.Game;

import java.util.List;

public class AudioAdapter extends BaseAdapter {
    private Activity activity;
    private List<Game> games;
    private TeamButtonsControl teamButtonsControl;
    /**
     * Static, so the selection outlives any one adapter; it holds a row's button view and is moved
     * to the new view when rows are rebound.
     */
    private static View currentSelectedButton = null;
    /**
     * "none" matches no game id, so no row shows as playing until a game is chosen.
     */
    private static String currentlyPlayingGameId = "none";
    /**
     * Last URL handed to AudioScreen.startAudio; comparing against it avoids restarting a stream
     * that is already playing.
     */
    private static String selectedUrl = null;
    /**
     * Set by the caller and cleared on any button click made by the user.
     */
    private boolean audioStartedFromGameDetails = false;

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

    public void setListOfGames(List<Game> newListOfGames) {
        games = newListOfGames;
    }

    public void setAudioStartedFromGameDetails(boolean startedFromGameDetails) {
        audioStartedFromGameDetails = startedFromGameDetails;
    }

    /**
     * Static entry point that updates the same shared fields as the row buttons. selectedFeed must
     * be non-null because equals is called on it.
     */
    public static void playAudioForCurrentlySelectedTeam(Context c, Game game,
            TeamButtons selectedButton, String selectedFeed) {

        if (game != null) {
            boolean isHomeButtonSelected = (selectedButton == TeamButtons.HOME_TEAM);

            currentlyPlayingGameId = game.getGameId();

            // Starts only when the feed differs from the last one or nothing is playing; repeating
            // the current playing feed only updates the game id.
            if (!selectedFeed.equals(selectedUrl) || !AudioScreen.isAudioPlaying()) {
                AudioScreen.saveCurrentAudioInfoForAnalytics(game, "Scores", "Video", isHomeButtonSelected);
                selectedUrl = selectedFeed;
                AudioScreen.startAudio(c, selectedFeed);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list still yields one row, which getView fills with the no-audio layout.
        return games == null ? 1 : games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (games == null || games.size() == 0) {
            // With a new FrameLayout as root, inflate attaches the layout to it and returns that
            // wrapper as the row.
            convertView = View.inflate(activity, R.layout.no_audio, new FrameLayout(activity));
        } else {
            // A recycled no-audio row has no team buttons layout, so a full row is inflated in its
            // place.
            if (convertView == null
                    || convertView.findViewById(R.id.audio_feed_team_buttons_layout) == null) {
                convertView = View.inflate(activity, R.layout.audio_feeds_row,
                        new FrameLayout(activity));
            }
            // Runs on every bind, including recycled rows, so each row gets a listener for its
            // current game.
            initTeamButtonsControlForCurrentGame(position, convertView);
        }
        return convertView;
    }

    private void initTeamButtonsControlForCurrentGame(int position, View convertView) {
        AudioButtonClickListener audioButtonClickListener = new AudioButtonClickListener(
                games.get(position));

        // Only the most recently bound row's control stays in this field, and it is the one
        // onDestroy releases.
        teamButtonsControl = new TeamButtonsControl(activity, games.get(position),
                convertView.findViewById(R.id.audio_feed_team_buttons_layout),
                audioButtonClickListener);
        // A stream switch from game details happens before the highlight is applied to this row.
        playStreamIfFromGameDetails(position, convertView, audioButtonClickListener);
        updateSelectedButtonView(position, convertView, audioButtonClickListener);
    }

    private void playStreamIfFromGameDetails(int position, View convertView,
            AudioButtonClickListener audioButtonClickListener) {
        if (audioStartedFromGameDetails && checkIfGameViewMatchesPlayingGame(position)) {
            // Away is chosen only when the last URL equals this game's away feed; any other URL,
            // or none, picks home.
            boolean isAway = selectedUrl != null && selectedUrl.equals(
                    games.get(position).getAwayTeam().getTeamInfo().getAudioURL());
            audioButtonClickListener.switchAudioStreams(
                    isAway ? TeamButtons.AWAY_TEAM : TeamButtons.HOME_TEAM,
                    convertView.findViewById(isAway ? R.id.away_team_button
                            : R.id.home_team_button));
        }
    }

    private void updateSelectedButtonView(int position, View convertView,
            AudioButtonClickListener audioButtonClickListener) {
        if (checkIfGameViewMatchesPlayingGame(position)) {
            // currentSelectedButton must be non-null whenever a row matches the playing game. The
            // shared reference is moved to this row's view with the same id, since a recycled row
            // holds different view objects.
            switch (currentSelectedButton.getId()) {
                case R.id.away_team_button:
                    currentSelectedButton = convertView
                            .findViewById(R.id.away_team_button);
                    break;
                case R.id.home_team_button:
                    currentSelectedButton = convertView
                            .findViewById(R.id.home_team_button);
                    break;
            }
            audioButtonClickListener.setButtonToSelected();
        }
    }

    /**
     * Compares by equals, so the game's id must be non-null.
     */
    private boolean checkIfGameViewMatchesPlayingGame(int position) {
        return games.get(position).getGameId().equals(currentlyPlayingGameId);
    }

    public void onDestroy() {
        activity = null;
        if (teamButtonsControl != null) {
            teamButtonsControl.onDestroy();
        }
    }

    /**
     * One listener per bound row, tied to that row's game; it reads and writes the adapter's
     * static selection.
     */
    private class AudioButtonClickListener implements OnTeamsButtonClickCallback {
        private final Game game;
        private TextView button_city, button_name;
        private RelativeLayout button_bg;
        private String url;
        /**
         * Colours come from the activity when the listener is made, so it must be built before
         * onDestroy clears the activity.
         */
        private final int textUnselectedColor = activity.getResources().getColor(
                R.color.grey_text);
        private final int textSelectedColor = activity.getResources().getColor(
                R.color.game_details_grey);

        public AudioButtonClickListener(Game game) {
            this.game = game;
        }

        /**
         * Handles a user tap: analytics are reported and the stream switched through the same path
         * as the game-details case.
         */
        @Override
        public void onTeamButtonClicked(TeamButtons selectedButton, View selectedView) {
            // When selection is initiated by user we want to be able to swap out stream with stream
            // from game details.
            setAudioStartedFromGameDetails(false);
            switchAudioStreams(selectedButton, selectedView);
        }

        /**
         * Order matters: the unselect and play steps compare against the old
         * currentSelectedButton, which is replaced only in the last step.
         */
        private void switchAudioStreams(TeamButtons selectedButton, View selectedView) {
            reportAudioAnalytics(selectedButton);
            unselectPreviouslySelectedAudioButton(selectedView);
            playNewStream(selectedButton, selectedView);
            updateCurrentlySelectedButtonAndGameId(selectedView);
        }

        private void reportAudioAnalytics(TeamButtons selectedButton) {
            boolean isHomeButtonSelected = (selectedButton == TeamButtons.HOME_TEAM);
            AudioScreen.saveCurrentAudioInfoForAnalytics(game,
                    Section.SCHEDULE.toString(),
                    Section.SCHEDULE.toString() + ":radio",
                    isHomeButtonSelected);
        }

        private void updateCurrentlySelectedButtonAndGameId(View selectedView) {
            currentSelectedButton = selectedView;
            setCurrentlyPlayingGameId(game.getGameId());
        }

        private void playNewStream(TeamButtons selectedButton, View selectedView) {
            // Tapping the button that is already selected starts nothing new.
            if (newAudioStreamSelected(selectedView)) {
                getUrl(selectedButton);
                playAudio();
            }
        }

        private void unselectPreviouslySelectedAudioButton(View selectedView) {
            if (hasPreviouslySelectedButtonToUnselect(selectedView)) {
                initViewsToBeUsedForAGivenButton(currentSelectedButton);
                setButtonAsUnselected();
            }
        }

        /**
         * Compares view objects, not ids, so the same button in a rebuilt row counts as a new
         * selection.
         */
        private boolean newAudioStreamSelected(View selectedView) {
            return currentSelectedButton != selectedView;
        }

        private boolean hasPreviouslySelectedButtonToUnselect(View selectedView) {
            return currentSelectedButton != null && newAudioStreamSelected(selectedView);
        }

        /**
         * Each matched id's own lookup returns the button view itself for button_bg. If the id
         * matches neither case, the fields keep their earlier values.
         */
        private void initViewsToBeUsedForAGivenButton(View selectedButtonView) {
            if (selectedButtonView != null) {
                switch (selectedButtonView.getId()) {
                    case R.id.away_team_button:
                        button_city = (TextView) selectedButtonView
                                .findViewById(R.id.away_city);
                        button_name = (TextView) selectedButtonView
                                .findViewById(R.id.away_name);
                        button_bg = (RelativeLayout) selectedButtonView
                                .findViewById(R.id.away_team_button);
                        break;
                    case R.id.home_team_button:
                        button_city = (TextView) selectedButtonView
                                .findViewById(R.id.home_city);
                        button_name = (TextView) selectedButtonView
                                .findViewById(R.id.home_name);
                        button_bg = (RelativeLayout) selectedButtonView
                                .findViewById(R.id.home_team_button);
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

        /**
         * Relies on the selected view having one of the two button ids, so the three fields are
         * filled before use.
         */
        public void setButtonToSelected() {
            if (currentSelectedButton != null) {
                initViewsToBeUsedForAGivenButton(currentSelectedButton);
                button_city.setTextColor(textSelectedColor);
                button_name.setTextColor(textSelectedColor);
                button_bg.setSelected(true);
            }
        }

        private void getUrl(TeamButtons selectedButton) {
            switch (selectedButton) {
                case HOME_TEAM:
                    url = game.getHomeTeam().getTeamInfo().getAudioURL();
                    break;
                case AWAY_TEAM:
                    url = game.getAwayTeam().getTeamInfo().getAudioURL();
                    break;
                default:
                    url = "";
                    break;
            }

            // A missing feed becomes an empty string, so playAudio can call equals on it.
            if (url == null) {
                url = "";
            }
        }

        private void playAudio() {
            if (!url.equals(selectedUrl) || !AudioScreen.isAudioPlaying()) {
                playAudioFromUrl(url);
            }
        }

        /**
         * After starting playback the activity is cast to AudioScreen to refresh its play and
         * pause buttons, so the adapter must be hosted by that screen.
         */
        private void playAudioFromUrl(String url) {
            selectedUrl = url;
            AudioScreen.startAudio(activity, url);
            ((AudioScreen) activity).setPlayPauseButtonsVisibilty();
        }
    }
}
