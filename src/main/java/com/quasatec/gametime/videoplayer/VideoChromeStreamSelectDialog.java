/*
 * Fills a stream chooser inside the activity's layout with either a pair of home and away
 * broadcaster rows or a list of deep-link buttons, depending on the game. Views are looked up once
 * in the constructor. setGame, and setBlackoutAppDeeplinkRulesModel for the deep-link case, should
 * be called before initializeDialog. initializeDialog reads team names, abbreviations and
 * broadcasters from the game and hands them to updateDialog. Tapping a broadcaster row asks the
 * host activity, cast to VideoPlayerActivity, to start the away or home stream.
 */
package com.quasatec.gametime.videoplayer;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkRulesModel;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.util.TWCDeepLinkingUtility;
import com.xtremelabs.utilities.Logger;

public class VideoChromeStreamSelectDialog {

    // Choose dialog will display either the Home/Away streams or Deep link modal
    private View titleContainer;
    private TextView gameTitleAway;
    private TextView gameTitleHome;
    private TextView awayBroadcaster;
    private TextView homeBroadcaster;
    private RelativeLayout homeAwayContainer;
    private LinearLayout deepLinkContainer;
    private View noStreamsAvailable;
    private TextView titlePrompt;
    private View divider;

    private Activity activity;
    private Game game;
    /**
     * Prefixes for the broadcaster rows. For example, "Away - " with abbreviation XYZ and
     * broadcaster Net becomes "Away - XYZ (Net)".
     */
    private String awayString = "Away - ";
    private String homeString = "Home - ";
    private BlackoutAppDeeplinkRulesModel blackoutAppDeepLinkRulesModel;

    private enum TeamSelected { AWAY_TEAM, HOME_TEAM }


    public VideoChromeStreamSelectDialog(Activity activity) {
        this.activity = activity;
        initalizeUI();
    }

    public void setGame(Game game) { this.game = game; }

    private void initalizeUI() {
        homeAwayContainer = (RelativeLayout) activity.findViewById(R.id.home_away_container);
        deepLinkContainer = (LinearLayout) activity.findViewById(R.id.deep_link_dialog_container);
        titleContainer = (RelativeLayout) activity.findViewById(R.id.game_title);
        gameTitleAway = (TextView) activity.findViewById(R.id.game_title_away);
        gameTitleHome = (TextView) activity.findViewById(R.id.game_title_home);
        awayBroadcaster = (TextView) activity.findViewById(R.id.away_broadcast);
        homeBroadcaster = (TextView) activity.findViewById(R.id.home_broadcast);
        titlePrompt = (TextView) activity.findViewById(R.id.chrome_dialog_title_prompt);
        noStreamsAvailable = activity.findViewById(R.id.no_broadcasters_available);
        divider = activity.findViewById(R.id.divider2);
    }

    public void initializeDialog() {

        // Bail if we dont have a game object
        if (game == null) {
            Logger.e("Missing game object for video chrome home/away stream selector");
            return;
        }

        String awayTeamName = game.getAwayTeam().getTeamMascotName();
        String homeTeamName = game.getHomeTeam().getTeamMascotName();
        String awayTeamAbbr = game.getAwayTeam().getTeamAbbr();
        String homeTeamAbbr = game.getHomeTeam().getTeamAbbr();
        String awayTeamBroadcaster = game.getAwayStreamBroadcaster();
        String homeTeamBroadcaster = game.getHomeStreamBroadcaster();

        updateDialog(awayTeamName, homeTeamName, awayTeamAbbr,
                homeTeamAbbr, awayTeamBroadcaster, homeTeamBroadcaster);
    }

    private void updateDialog(String awayTeamName, String homeTeamName,  String awayTeamAbbr,
                              String homeTeamAbbr, String awayTeamBroadcaster, String homeTeamBroadcaster) {


        // Only one of the two containers is visible at a time; deep-link mode hides the home and
        // away rows entirely.
        if (!shouldTWCDeepLinkForLALakers()) {
            homeAwayContainer.setVisibility(View.VISIBLE);
            deepLinkContainer.setVisibility(View.GONE);

            setGameVs(awayTeamName, homeTeamName);

            // && binds tighter than ||, so this means a live game without a live stream, or a
            // final game without an archive. Any other game, including a scheduled one, gets the
            // broadcaster rows.
            if (game.isLive() && !game.isStreamOnLiveAvailable() || game.isFinal() && !game.isArchivedVideoAvailable()) {
                displayNoStreamsAvailable();
            } else {
                displayBroadcasters();
                setAwayBroadcaster(awayTeamAbbr, awayTeamBroadcaster);
                setHomeBroadcaster(homeTeamAbbr, homeTeamBroadcaster);
                setTitlePrompt();
                setOnClickListeners();
            }

        } else {
            homeAwayContainer.setVisibility(View.GONE);
            deepLinkContainer.setVisibility(View.VISIBLE);

            // Remove any previously added deep-link buttons, keeping the first child.
            deepLinkContainer.removeViews(1, deepLinkContainer.getChildCount() - 1);

            // Without rules, the container keeps only its first child and no buttons are shown.
            if (blackoutAppDeepLinkRulesModel != null) {
                // Looks the container up again by id and casts the activity to VideoPlayerActivity
                // to get the analytics title passed to the utility.
                TWCDeepLinkingUtility.initalizeUI(activity,
                        (LinearLayout) activity.findViewById(R.id.deep_link_dialog_container),
                        R.layout.video_chrome_app_deep_link_dialog_item,
                        blackoutAppDeepLinkRulesModel,
                        false,
                        ((VideoPlayerActivity) activity).getVideoAnalyticsTitle(),
                        OmnitureTrackingHelper.Section.VIDEO.toString());
            }
        }
    }

    private void setTitlePrompt() {
        if (titlePrompt != null) {
            titlePrompt.setText(activity.getResources().getString(getLeaguePassTitleString()));
        }
    }

    private int getLeaguePassTitleString() {
        // Chooses the prompt string resource according to which app variant the library reports.
        return Library.isForSummerLeagueApp()
            ? R.string.league_pass_summer_league_stream_dialog_game_title_prompt
            : R.string.league_pass_stream_dialog_game_title_prompt;
    }

    private void setGameVs(String awayTeamName, String homeTeamName) {
        if (gameTitleAway != null) { gameTitleAway.setText(awayTeamName); }
        if (gameTitleHome != null) { gameTitleHome.setText(homeTeamName); }
        titleContainer.setVisibility(View.VISIBLE);
    }

    /**
     * All four views must exist; if any is missing, nothing changes.
     */
    private void displayNoStreamsAvailable() {
        if (awayBroadcaster != null && homeBroadcaster != null && divider != null && noStreamsAvailable != null) {
            // INVISIBLE rather than GONE keeps the rows' space, so the layout around the message
            // does not shift.
            awayBroadcaster.setVisibility(View.INVISIBLE);
            homeBroadcaster.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
            noStreamsAvailable.setVisibility(View.VISIBLE);
        }
    }

    private void displayBroadcasters() {
        if (awayBroadcaster != null && homeBroadcaster != null && divider != null && noStreamsAvailable != null) {
            awayBroadcaster.setVisibility(View.VISIBLE);
            homeBroadcaster.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            noStreamsAvailable.setVisibility(View.GONE);
        }
    }

    private void setAwayBroadcaster(String awayTeamAbbr, String awayTeamBroadcaster) {
        if (awayBroadcaster != null) {
            // Null parts become empty strings, so a missing broadcaster shows as "Away - XYZ ()"
            // instead of containing the text null.
            awayTeamAbbr = awayTeamAbbr == null ? "" : awayTeamAbbr;
            awayTeamBroadcaster = awayTeamBroadcaster == null ? "" : awayTeamBroadcaster;
            String awayBroadcast = awayString + awayTeamAbbr + " (" + awayTeamBroadcaster + ")";
            awayBroadcaster.setText(awayBroadcast);
        }
    }

    private void setHomeBroadcaster(String homeTeamAbbr, String homeTeamBroadcaster) {
        if (homeBroadcaster != null) {
            homeTeamAbbr = homeTeamAbbr == null ? "" : homeTeamAbbr;
            homeTeamBroadcaster = homeTeamBroadcaster == null ? "" : homeTeamBroadcaster;
            String homeBroadcast = homeString + homeTeamAbbr + " (" + homeTeamBroadcaster + ")";
            homeBroadcaster.setText(homeBroadcast);
        }
    }

    /**
     * Setting a click listener replaces any earlier one, so repeated updateDialog calls do not
     * stack handlers.
     */
    private void setOnClickListeners() {
        if (awayBroadcaster != null) {
            awayBroadcaster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeaguePassClicked(TeamSelected.AWAY_TEAM);
                }
            });
        }

        if (homeBroadcaster != null) {
            homeBroadcaster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeaguePassClicked(TeamSelected.HOME_TEAM);
                }
            });
        }
    }

    private void onLeaguePassClicked(TeamSelected teamSelected) {
        // Converts the enum to "away" or "home" and passes it to the activity along with the
        // current game.
        String teamSide = teamSelected.equals(TeamSelected.AWAY_TEAM) ? "away" : "home";
        ((VideoPlayerActivity) activity).startNewVideoStream(game, teamSide);
    }

    private boolean shouldTWCDeepLinkForLALakers() {
        // Returns false when there is no game, which selects the home/away layout.
        return game != null && game.shouldTWCDeepLinkForLALakers();
    }

    public void setBlackoutAppDeeplinkRulesModel(BlackoutAppDeeplinkRulesModel rulesModel) {
        this.blackoutAppDeepLinkRulesModel = rulesModel;
    }

}
