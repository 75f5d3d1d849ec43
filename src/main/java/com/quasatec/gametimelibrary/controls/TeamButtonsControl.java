/*
 * Fills a pair of tappable away and home team buttons, found inside a supplied parent layout, from
 * a Game: logos, city and mascot names, colour bars, scores, broadcaster labels and a coloured
 * status bar. The constructor looks up the child views first, then sets the first selection, fills
 * in team data and finally wires the click listeners; most steps skip views the layout does not
 * contain. Selection, availability and final-score styling all write the same text colours, so the
 * last call wins: updateTeamButtonState applies selection colours and then the winning-score blue,
 * and a not-available tag keeps selection from recolouring greyed-out names. New data arrives
 * through updateGame followed by updateTeamButtonsControl.
 */
package com.quasatec.gametimelibrary.controls;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

/**
 * Holds references to the views it styles, so each public update method changes the existing views
 * in place rather than inflating new ones.
 */
public class TeamButtonsControl
{
    /**
     * Put on name and city views of a greyed-out button. The selection code compares tags by
     * reference against this same constant, so only a tag set by the not-available methods stops
     * recolouring.
     */
    private static final String NOT_AVAILABLE_TAG = "NOT_AVAILABLE";
    private static final String FINAL_STRING = "FINAL";

    /**
     * When false, a click still reaches the callback but the selection colours stay as they are.
     * That leaves the caller in charge of updateTeamButtonState.
     */
    private boolean shouldUpdateButtonBgOnClick = true;

    private TeamInfo awayTeamInfo;
    private TeamInfo homeTeamInfo;

    private Team awayTeam;
    private Team homeTeam;

    private Game game;
    private Activity activity;

    private View teamButtonsParentLayout;

    // ------------- UI View Fields ------------------
    private TextView awayTeamName;
    private TextView awayTeamCity;
    private TextView awayTeamScore;

    private TextView homeTeamName;
    private TextView homeTeamCity;
    private TextView homeTeamScore;

    private TextView awayTeamNetwork;
    private TextView homeTeamNetwork;

    private TextView gameStartDateView;
    private TextView gameStatusView;

    private ImageView awayTeamLogo;
    private ImageView homeTeamLogo;

    private View awayTeamColorBar;
    private View homeTeamColorBar;
    private View gameStatusBar;

    private RelativeLayout awayTeamRelativeLayout;
    private RelativeLayout homeTeamRelativeLayout;

    /**
     * Loaded once in the constructor. They must be set before initializeButtonState, which colours
     * text through getTextColor.
     */
    private int textSelectedColor;
    private int textUnselectedColor;

    // ------------- Interfaces & Enums ------------------
    public interface OnTeamsButtonClickCallback
    {
        /**
         * Invoked when the team buttons control is clicked.
         * @param teamButtonsSelection A enum that represents which button was clicked on.
         *                             HOME_TEAM for home team button, AWAY_TEAM for away team button.
         */
        public void onTeamButtonClicked(TeamButtons teamButtonsSelection, View view);
    }

    /**
     * BLANK means neither button is selected; setButtonEnableState ignores it.
     */
    public enum TeamButtons
    {
        AWAY_TEAM,
        HOME_TEAM,
        BLANK
    }

    /**
     * A null callback leaves both buttons disabled, with no listener and no initial selection
     * styling.
     */
    private OnTeamsButtonClickCallback teamsButtonClickCallback;

    // ------------- Constructor ------------------

    public TeamButtonsControl(Activity activity, Game game, View teamButtonsParentLayout, OnTeamsButtonClickCallback callback)
    {
        this.activity = activity;
        this.game = game;
        this.teamsButtonClickCallback = callback;
        this.teamButtonsParentLayout = teamButtonsParentLayout;

        // Order matters: colours and view lookups come before initializeButtonState and
        // setupTeamInfo, which read them, and listeners are attached last, once the views exist.
        initTextColors(activity);
        initializeVariables();
        initializeButtonState();
        setupTeamInfo();
        setupClickListeners();
    }

    private void initTextColors(Activity activity)
    {
        textSelectedColor = activity.getResources().getColor(R.color.game_details_grey);
        textUnselectedColor = activity.getResources().getColor(R.color.grey_text);
    }

    private void initializeVariables()
    {
        // With no parent every view field stays null. Later steps that null-check their views then
        // skip their work.
        if(teamButtonsParentLayout != null)
        {
            awayTeamName = (TextView) teamButtonsParentLayout.findViewById(R.id.away_name);
            homeTeamName = (TextView) teamButtonsParentLayout.findViewById(R.id.home_name);

            awayTeamCity = (TextView) teamButtonsParentLayout.findViewById(R.id.away_city);
            homeTeamCity = (TextView) teamButtonsParentLayout.findViewById(R.id.home_city);

            awayTeamScore = (TextView) teamButtonsParentLayout.findViewById(R.id.away_score);
            homeTeamScore = (TextView) teamButtonsParentLayout.findViewById(R.id.home_score);

            awayTeamLogo = (ImageView) teamButtonsParentLayout.findViewById(R.id.away_logo);
            homeTeamLogo = (ImageView) teamButtonsParentLayout.findViewById(R.id.home_logo);

            awayTeamColorBar = teamButtonsParentLayout.findViewById(R.id.away_team_color_bar);
            homeTeamColorBar = teamButtonsParentLayout.findViewById(R.id.home_team_color_bar);

            awayTeamRelativeLayout = (RelativeLayout) teamButtonsParentLayout.findViewById(R.id.away_team_button);
            homeTeamRelativeLayout = (RelativeLayout) teamButtonsParentLayout.findViewById(R.id.home_team_button);

            awayTeamNetwork = (TextView) teamButtonsParentLayout.findViewById(R.id.away_network);
            homeTeamNetwork = (TextView) teamButtonsParentLayout.findViewById(R.id.home_network);

            // The view named for start time holds the status text, such as FINAL or the live
            // clock; the date goes in the schedule-date view.
            gameStatusView = (TextView) teamButtonsParentLayout.findViewById(R.id.game_start_time);
            gameStartDateView = (TextView) teamButtonsParentLayout.findViewById(R.id.game_schedule_date);

            gameStatusBar = teamButtonsParentLayout.findViewById(R.id.game_status_bar);
        }
        else
        {
            Logger.e("Parent layout for the away and home team buttons not supplied!");
        }
    }

    private void initializeButtonState()
    {
        // Selection styling is applied only to interactive buttons, meaning those created with a
        // callback.
        if(teamsButtonClickCallback != null)
        {
            //Layouts with network labels start with no selection, others with the away team selected
            if ((awayTeamNetwork != null && homeTeamNetwork != null))
            {
                updateTeamButtonState(TeamButtons.BLANK);
            } else
            {
                updateTeamButtonState(TeamButtons.AWAY_TEAM);
            }
        }
    }

    /**
     * Each step reads the team info fields set by the first step, so initializeTeamInfoVariables
     * must run first.
     */
    private void setupTeamInfo()
    {
        initializeTeamInfoVariables();
        configureTeamLogos();
        setCityAndTeamMascotName();
        setTeamColorBar();
        updateGameStatusBar();
        setTeamNetwork();
    }

    private void initializeTeamInfoVariables()
    {
        // A null game or a team without info leaves the info fields null, and the logo, name and
        // colour-bar steps then skip.
        if(game != null)
        {
            awayTeam = game.getAwayTeam();
            homeTeam = game.getHomeTeam();
            if (awayTeam != null) awayTeamInfo = awayTeam.getTeamInfo();
            if (homeTeam != null) homeTeamInfo = homeTeam.getTeamInfo();
        }
    }

    private void configureTeamLogos()
    {
        // Logos are set only when both teams have info, so a half-filled pair is never shown.
        if (awayTeamInfo != null && homeTeamInfo != null)
        {
            awayTeamInfo.setLargeLogoDrawable(awayTeamLogo);
            homeTeamInfo.setLargeLogoDrawable(homeTeamLogo);
        }
    }

    private void setCityAndTeamMascotName()
    {
        if (awayTeamInfo != null && homeTeamInfo != null)
        {
            if (awayTeamCity != null && homeTeamCity != null)
            {
                awayTeamCity.setText(awayTeamInfo.getCity());
                homeTeamCity.setText(homeTeamInfo.getCity());
            }

            if(awayTeamName != null && homeTeamName != null)
            {
                //Setting the mascot names
                awayTeamName.setText(awayTeamInfo.getMascotName().toUpperCase());
                // Mascot names are shown in upper case, so a mascot name of "Hawks" is shown as
                // "HAWKS".
                homeTeamName.setText(homeTeamInfo.getMascotName().toUpperCase());
            }
        }
    }

    private void setTeamColorBar()
    {
        if (awayTeamInfo != null && homeTeamInfo != null && awayTeamColorBar != null && homeTeamColorBar != null)
        {
            awayTeamColorBar.setBackgroundColor(awayTeamInfo.getTeamColour());
            homeTeamColorBar.setBackgroundColor(homeTeamInfo.getTeamColour());
        }
    }

    /**
     * Also called after each score refresh, so it reads the game held at that moment. Call
     * updateGame first when the status has changed.
     */
    private void updateGameStatusBar()
    {
        if(game != null)
        {
            GameStatus status = game.getGameState();

            // Scheduled grey and an empty string are the defaults for any status the switch does
            // not list.
            int gameStatusColor = activity.getResources().getColor(R.color.game_status_scheduled_grey);
            // The date line is built for every status, not only for scheduled games.
            String gameDateString = CalendarUtilities.getDateStringWithShortYear(game.getDate());
            String gameStatusString = "";

            switch (status)
            {
                case FINAL:
                    gameStatusColor = activity.getResources().getColor(R.color.game_status_final_blue);
                    // The overtime suffix is added right after FINAL, so an overtime game shows
                    // more than the bare word.
                    gameStatusString = FINAL_STRING + game.getFormattedOvertimeStringIfApplicable();
                    break;
                case LIVE:
                    gameStatusColor = activity.getResources().getColor(R.color.game_status_live_red);
                    gameStatusString = game.getStatus();
                    break;
                case SCHEDULED:
                    gameStatusColor = activity.getResources().getColor(R.color.game_status_scheduled_grey);
                    gameStatusString = game.getStatus();
                    break;
            }

            // The bar and the text views are each checked on their own, because some layouts have
            // only one of them.
            if (gameStatusBar != null)
            {
                setGameStatusBar(gameStatusColor);
            }

            if (gameStatusView != null && gameStartDateView != null)
            {
                setGameStatusInfo(gameDateString, gameStatusString);
            }
        }
    }

    private void setGameStatusInfo(String gameDateString, String gameStatusString)
    {
        gameStatusView.setText(gameStatusString);
        gameStartDateView.setText(gameDateString);
    }

    private void setGameStatusBar(int statusColor)
    {
        // An all-star game always gets the gold bar, whatever colour its status picked.
        int color = game.isAllStarGame()
                    ? activity.getResources().getColor(R.color.all_star_gold)
                    : statusColor;

        gameStatusBar.setBackgroundColor(color);
    }

    private void setTeamNetwork()
    {
        if (awayTeamNetwork != null && homeTeamNetwork != null)
        {
            getGameBroadcaster();
        }
    }

    /**
     * The broadcaster source depends on which screen's layout was passed in, judged by the
     * parent's view id. The audio layout uses the team info broadcasters, while the two video
     * layouts use the game's stream broadcasters. Any other layout keeps the empty strings, which
     * clears both labels.
     */
    private void getGameBroadcaster()
    {
        String awayBroadcaster = "";
        String homeBroadcaster = "";

        if (isForAudioScreen())
        {
            if (awayTeamInfo != null && homeTeamInfo != null)
            {
                awayBroadcaster = awayTeamInfo.getBroadcaster();
                homeBroadcaster = homeTeamInfo.getBroadcaster();
            }
        }
        else if(isForLPVideoScreen() || isForVideoHighlightsScreen())
        {
            awayBroadcaster = game.getAwayStreamBroadcaster();
            homeBroadcaster = game.getHomeStreamBroadcaster();
        }

        // setBroadcaster still runs when both names are empty, so stale labels are overwritten
        // with blank text.
        setBroadcaster(awayBroadcaster, homeBroadcaster);
    }

    private boolean isForAudioScreen()
    {
        return teamButtonsParentLayout.getId() == R.id.audio_feed_team_buttons_layout;
    }

    private boolean isForLPVideoScreen()
    {
        return teamButtonsParentLayout.getId() == R.id.league_pass_video_feed_team_buttons_layout;
    }

    private boolean isForVideoHighlightsScreen()
    {
        return teamButtonsParentLayout.getId() == R.id.video_highlights_league_pass_team_buttons_layout;
    }

    private void setBroadcaster(String awayBroadcaster, String homeBroadcaster)
    {
        // A null broadcaster leaves that label's current text unchanged instead of clearing it.
        if (awayBroadcaster != null)
        {
            awayTeamNetwork.setText(awayBroadcaster.toUpperCase());
        }
        if (homeBroadcaster != null)
        {
            homeTeamNetwork.setText(homeBroadcaster.toUpperCase());
        }
    }

    private void setupClickListeners()
    {
        // Both buttons share one listener class; onClick tells them apart by view id.
        if (teamsButtonClickCallback != null)
        {
            awayTeamRelativeLayout.setOnClickListener(new TeamsButtonOnClickListener(teamsButtonClickCallback));
            homeTeamRelativeLayout.setOnClickListener(new TeamsButtonOnClickListener(teamsButtonClickCallback));
            awayTeamRelativeLayout.setEnabled(true);
            homeTeamRelativeLayout.setEnabled(true);
        }
        else
        {
            awayTeamRelativeLayout.setOnClickListener(null);
            homeTeamRelativeLayout.setOnClickListener(null);
            awayTeamRelativeLayout.setEnabled(false);
            homeTeamRelativeLayout.setEnabled(false);
        }
    }

    //Overriding listener methods
    public void overrideAwayOnClickListener(View.OnClickListener listener)
    {
        // The given listener replaces the built-in one for the away button only. Taps on it then
        // skip the automatic selection styling and the constructor's callback.
        if (awayTeamRelativeLayout != null)
        {
            awayTeamRelativeLayout.setOnClickListener(listener);
        }
    }

    public void overrideHomeOnClickListener(View.OnClickListener listener)
    {
        if (homeTeamRelativeLayout != null)
        {
            homeTeamRelativeLayout.setOnClickListener(listener);
        }
    }

    /**
     * Updates the Away and Home scores and the game status bar.
     * @param details The gameDetails object.
     */
    public void updateTeamButtonsControl(GameDetail details)
    {
        // Scores come from the detail object, but the status bar is rebuilt from the stored game,
        // so the detail alone does not change the status text.
        TeamDetail homeTeamDetail = details.getHomeTeamDetail();
        TeamDetail awayTeamDetail = details.getAwayTeamDetail();

        // The score text is read under key "s" from each team's detail.
        String awayTeamScore = awayTeamDetail.getString("s");
        String homeTeamScore = homeTeamDetail.getString("s");

        updateTeamScores(awayTeamScore, homeTeamScore);
        updateGameStatusBar();
    }

    private void updateTeamScores(String awayTeamScoreText, String homeTeamScoreText)
    {
        // Layouts without score views skip the scores and the final-score colouring.
        if(scoresExistOnTeamButton())
        {
            awayTeamScore.setText(getScoresString(awayTeamScoreText));
            homeTeamScore.setText(getScoresString(homeTeamScoreText));
            // Runs after the text is set so the winner's colour overrides the selection colour
            // applied earlier.
            updateScoreStyleIfFinal();
        }
    }

    private void updateScoreStyleIfFinal()
    {
        // No winner colour is shown while scores are hidden, because both scores read "-" then.
        if(game.isFinal() && !shouldHideScores())
        {
            int winColor =  activity.getResources().getColor(R.color.game_status_final_blue);

            // Only one score is highlighted. When isHomeWinning is false, including any tie it
            // reports that way, the away score turns blue.
            if (game.isHomeWinning())
            {
                homeTeamScore.setTextColor(winColor);
            }
            else
            {
                awayTeamScore.setTextColor(winColor);
            }
        }
    }

    /**
     * The hide-scores preference wins over the value: with the flag set, "87" becomes "-".
     * Otherwise null or "" becomes "0" and other text passes unchanged.
     */
    private String getScoresString(String score)
    {
        if (shouldHideScores())
        {
            score = "-";
        }
        else if(score == null || score.equals(""))
        {
            score = "0";
        }
        return score;
    }

    private boolean shouldHideScores()
    {
        // Read at each call, so a change to the preference takes effect on the next score refresh
        // or selection update.
        return SharedPreferencesManager.getHideScoresFlag();
    }

    /**
     * Configures the visual state of the buttons.
     *
     * @param selectedButton The TeamButtons Enum representation of the selected button.
     *                       TeamButtons can be HOME_TEAM, AWAY_TEAM,
     *                       or BLANK for no selection.
     */
    public void updateTeamButtonState(TeamButtons selectedButton)
    {
        // Any value other than AWAY_TEAM or HOME_TEAM, including BLANK, clears both buttons.
        switch (selectedButton)
        {
            case AWAY_TEAM:
                {
                    setAwayTeamState(true);
                    setHomeTeamState(false);
                    break;
                }
            case HOME_TEAM:
                {
                    setAwayTeamState(false);
                    setHomeTeamState(true);
                    break;
                }
            default:
                {
                    setAwayTeamState(false);
                    setHomeTeamState(false);
                    break;
                }
        }

        // Done after the selection colours, because setAway/HomeTeamState also colour the scores
        // and would hide the winner's blue.
        if(scoresExistOnTeamButton())
        {
            updateScoreStyleIfFinal();
        }
    }

    private boolean scoresExistOnTeamButton()
    {
        return awayTeamScore != null && homeTeamScore != null;
    }

    private void setAwayTeamState(boolean selected)
    {
        int textColor = getTextColor(selected);

        // A tag of NOT_AVAILABLE_TAG means the name keeps its greyed-out colour; the score and
        // selected state still change.
        if(awayTeamName.getTag() != NOT_AVAILABLE_TAG)
        {
            awayTeamName.setTextColor(textColor);
        }

        if(awayTeamCity.getTag() != NOT_AVAILABLE_TAG)
        {
            awayTeamCity.setTextColor(textColor);
        }

        if(awayTeamScore != null)
        {
            awayTeamScore.setTextColor(textColor);
        }

        // Sets the layout's selected state for the background selector that updateAwayAsAvailable
        // installs.
        awayTeamRelativeLayout.setSelected(selected);
    }

    private void setHomeTeamState(boolean selected)
    {
        int textColor = getTextColor(selected);

        if(homeTeamName.getTag() != NOT_AVAILABLE_TAG)
        {
            homeTeamName.setTextColor(textColor);
        }

        if(homeTeamCity.getTag() != NOT_AVAILABLE_TAG)
        {
            homeTeamCity.setTextColor(textColor);
        }

        if(homeTeamScore != null)
        {
            homeTeamScore.setTextColor(textColor);
        }
        homeTeamRelativeLayout.setSelected(selected);
    }

    /**
     * Selected text uses game_details_grey and unselected text uses grey_text, both read in
     * initTextColors.
     */
    private int getTextColor(boolean selected)
    {
        return selected ? textSelectedColor : textUnselectedColor;
    }

    public void setShouldUpdateBgOnClick(boolean shouldUpdate)
    {
        this.shouldUpdateButtonBgOnClick = shouldUpdate;
    }

    /**
     *
     * @param teamButtons The button that you want to turn on or off
     * @param enabled boolean if true then enabled. If false, then disabled
     */
    public void setButtonEnableState(TeamButtons teamButtons, boolean enabled)
    {
        // A null or BLANK value does nothing, not even the selection reset below.
        if(teamButtons == null || teamButtons == TeamButtons.BLANK) return;

        // Both buttons are deselected first, so changing one button's enabled state always clears
        // the current selection.
        updateTeamButtonState(TeamButtons.BLANK);
        RelativeLayout relativeLayout = teamButtons.equals(TeamButtons.AWAY_TEAM)
                ? awayTeamRelativeLayout
                : homeTeamRelativeLayout;

        relativeLayout.setEnabled(enabled);
        // The look is updated only for the button passed in; the other button keeps its look.
        checkButtonNotAvailable(teamButtons, enabled);
    }

    private void checkButtonNotAvailable(TeamButtons teamButtons, boolean enabled)
    {
        if(game != null)
        {
            // A button is greyed out only if it is being disabled and the game is not scheduled.
            // Disabling on a scheduled game, or enabling on any game, restores the normal look.
            if(gameIsNotAvailable(enabled))
            {
                updateButtonsAsNotAvailable(teamButtons);
            }
            else
            {
                updateButtonsAsAvailable(teamButtons);
            }
        }
    }

    /**
     * Both helpers are called, and each acts only on its own side, so only the button passed in
     * changes.
     */
    private void updateButtonsAsNotAvailable(TeamButtons teamButtons)
    {
        updateAwayAsNotAvailable(teamButtons);
        updateHomeAsNotAvailable(teamButtons);
    }

    private void updateButtonsAsAvailable(TeamButtons teamButtons)
    {
        updateAwayAsAvailable(teamButtons);
        updateHomeAsAvailable(teamButtons);
    }

    private void updateHomeAsNotAvailable(TeamButtons teamButtons)
    {
        // Applies only to layouts with network labels. Hiding the label and greying the text marks
        // the feed as not available.
        if(homeTeamNetwork != null && teamButtons.equals(TeamButtons.HOME_TEAM))
        {
            homeTeamNetwork.setVisibility(View.GONE);
            homeTeamRelativeLayout.setBackgroundColor(activity.getResources().getColor(R.color.team_buttons_bar_not_available_button_background));
            homeTeamCity.setTextColor(
                activity.getResources().getColor(
                    R.color.team_buttons_bar_not_available_button_team_text_color)
            );
            homeTeamName.setTextColor(
                activity.getResources().getColor(
                    R.color.team_buttons_bar_not_available_button_team_text_color
                )
            );
            // The tags keep later selection updates from turning these names back to normal
            // colours.
            homeTeamCity.setTag(NOT_AVAILABLE_TAG);
            homeTeamName.setTag(NOT_AVAILABLE_TAG);
            // The alpha runs from 0 to 255, so 128 draws the logo at about half opacity.
            homeTeamLogo.setAlpha(128);
        }
    }

    private void updateAwayAsNotAvailable(TeamButtons teamButtons)
    {
        if(awayTeamNetwork != null && teamButtons.equals(TeamButtons.AWAY_TEAM))
        {
            awayTeamNetwork.setVisibility(View.GONE);
            awayTeamRelativeLayout.setBackgroundColor(activity.getResources().getColor(R.color.team_buttons_bar_not_available_button_background));
            awayTeamCity.setTextColor(
                activity.getResources().getColor(
                    R.color.team_buttons_bar_not_available_button_team_text_color)
            );
            awayTeamName.setTextColor(
                activity.getResources().getColor(
                    R.color.team_buttons_bar_not_available_button_team_text_color
                )
            );
            awayTeamName.setTag(NOT_AVAILABLE_TAG);
            awayTeamCity.setTag(NOT_AVAILABLE_TAG);
            awayTeamLogo.setAlpha(128);
        }
    }

    private void updateHomeAsAvailable(TeamButtons teamButtons)
    {
        if(homeTeamNetwork != null && teamButtons.equals(TeamButtons.HOME_TEAM))
        {
            homeTeamNetwork.setVisibility(View.VISIBLE);
            // Puts back the selector drawable, which replaced the flat grey colour and gives the
            // background its selected state again.
            homeTeamRelativeLayout.setBackgroundResource(R.drawable.team_buttons_background_selector);
            // grey_text is the same colour as the unselected text, so a restored button looks
            // unselected until the next selection update.
            homeTeamCity.setTextColor(activity.getResources().getColor(R.color.grey_text));
            homeTeamName.setTextColor(activity.getResources().getColor(R.color.grey_text));
            // Clearing the tags lets setHomeTeamState recolour these names again.
            homeTeamCity.setTag(null);
            homeTeamName.setTag(null);
            // 255 makes the logo fully opaque again after the 128 used while greyed out.
            homeTeamLogo.setAlpha(255);
        }
    }

    private void updateAwayAsAvailable(TeamButtons teamButtons)
    {
        if(awayTeamNetwork != null && teamButtons.equals(TeamButtons.AWAY_TEAM))
        {
            awayTeamNetwork.setVisibility(View.VISIBLE);
            awayTeamRelativeLayout.setBackgroundResource(R.drawable.team_buttons_background_selector);
            awayTeamCity.setTextColor(activity.getResources().getColor(R.color.grey_text));
            awayTeamName.setTextColor(activity.getResources().getColor(R.color.grey_text));
            awayTeamCity.setTag(null);
            awayTeamName.setTag(null);
            awayTeamLogo.setAlpha(255);
        }
    }

    private boolean gameIsNotAvailable(boolean enabled)
    {
        // Example: disabling the home button (enabled false) on a live game gives true and greys
        // it out. On a scheduled game isScheduled is true, so it gives false and the button keeps
        // its normal look.
        return !enabled && !game.isScheduled();
    }

    /**
     * Only swaps the reference. Nothing is redrawn until updateTeamButtonsControl or a status
     * refresh reads it, and the team info fields loaded in the constructor stay the same.
     */
    public void updateGame(Game game)
    {
        this.game = game;
    }

    /**
     * After this, any method that reads colours through activity must not be called.
     */
    public void onDestroy() {
        this.activity = null;
    }

    // ------------- Helper Classes ------------------

    private class TeamsButtonOnClickListener implements View.OnClickListener
    {
        /**
         * The callback passed here, not the outer field, is the one notified.
         */
        OnTeamsButtonClickCallback callback;
        public TeamsButtonOnClickListener(OnTeamsButtonClickCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void onClick(View v)
        {
            TeamButtons buttonClickSelection = null;

            // Views other than the two team buttons leave the selection null and are ignored.
            int viewId = v.getId();
            if (viewId == R.id.away_team_button)
            {
                buttonClickSelection = TeamButtons.AWAY_TEAM;
            }
            else if (viewId == R.id.home_team_button)
            {
                buttonClickSelection = TeamButtons.HOME_TEAM;
            }

            if(buttonClickSelection != null)
            {
                // Selection is styled before the callback, so the callback sees the updated button
                // state.
                if(TeamButtonsControl.this.shouldUpdateButtonBgOnClick)
                {
                    TeamButtonsControl.this.updateTeamButtonState(buttonClickSelection);
                }
                if(callback != null)
                {
                    callback.onTeamButtonClicked(buttonClickSelection, v);
                }
            }
        }
    }
}
