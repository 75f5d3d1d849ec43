/*
 * Shows a small dialog-styled activity where the user picks which League Pass stream of one game
 * to open: the away feed, the home feed or a condensed replay. The Game arrives as the "game"
 * intent extra. onCreate binds the views, and then the game's live or final state and its stream
 * flags decide which rows show, or whether a no-streams message replaces them. A row tap hands the
 * game, a stream type string and the caller's "return_intent" extra to LiveStreamLaunchHelper and
 * closes the dialog. The streamStarted flag lets only the first tap launch, and a touch outside
 * the window closes it.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.util.LiveStreamLaunchHelper;

public class LeaguePassStreamSelectDialog extends Activity {
    private TextView awayBroadcaster;
    private TextView homeBroadcaster;
    private TextView condensedGameText;
    private TextView titlePrompt;
    private TextView gameTitleAway;
    private TextView gameTitleHome;

    private RelativeLayout awayGameContainer;
    private RelativeLayout homeGameContainer;
    private RelativeLayout condensedGameContainer;
    private RelativeLayout noStreamsAvailableContainer;

    private Game game;
    /**
     * Prefixes for the row labels; setAwayBroadcaster and setHomeBroadcaster append the team
     * abbreviation and broadcaster to these.
     */
    private String awayString = "Away - ";
    private String homeString = "Home - ";

    /**
     * Set by the first row tap and checked by every click listener, so rapid repeated taps launch
     * at most one stream before finish() takes effect.
     */
    private boolean streamStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is forced only on phone builds, and it is requested before super.onCreate and
        // the window setup.
        if (Library.isPhoneBuild()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // Let touches outside the dialog reach onTouchEvent so it can close itself.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // This flag is what makes the window receive the ACTION_OUTSIDE events that onTouchEvent
        // checks for.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.league_pass_stream_select_dialog);

        // initalizeUI must run first, because it reads the game and binds the views that
        // getTeamInfoAndSetDialog fills in.
        initalizeUI();
        getTeamInfoAndSetDialog();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean handled;
        // An ACTION_OUTSIDE event closes the dialog without launching anything; every other touch
        // gets the default handling.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            streamStarted = false;
            finish();
            handled = true;
        } else {
            handled = super.onTouchEvent(event);
        }

        return handled;
    }

    private void initalizeUI() {
        // Null if the caller sent no "game" extra, in which case getTeamInfoAndSetDialog leaves
        // the layout as inflated.
        game = getIntent().getParcelableExtra("game");

        gameTitleAway = (TextView) findViewById(R.id.game_title_away);
        gameTitleHome = (TextView) findViewById(R.id.game_title_home);

        awayBroadcaster = (TextView) findViewById(R.id.away_broadcast);
        homeBroadcaster = (TextView) findViewById(R.id.home_broadcast);
        condensedGameText = (TextView) findViewById(R.id.condensed_broadcast);

        awayGameContainer = (RelativeLayout) findViewById(R.id.away_game_container);
        homeGameContainer = (RelativeLayout) findViewById(R.id.home_game_container);
        condensedGameContainer = (RelativeLayout) findViewById(R.id.condensed_game_container);
        noStreamsAvailableContainer = (RelativeLayout) findViewById(R.id
                .no_broadcasters_container);

        titlePrompt = (TextView) findViewById(R.id.league_pass_dialog_title_prompt);
    }

    /**
     * The local awayBroadcaster and homeBroadcaster strings shadow the TextView fields of the same
     * names. A missing team leaves its name and abbreviation as "", while the broadcaster strings
     * are passed on as returned, possibly null.
     */
    private void getTeamInfoAndSetDialog() {
        String awayTeamName;
        String awayTeamAbbr;
        String awayBroadcaster;
        String homeTeamName;
        String homeTeamAbbr;
        String homeBroadcaster;

        if (game != null) {
            awayTeamName = "";
            awayTeamAbbr = "";
            if (game.getAwayTeam() != null) {
                awayTeamName = game.getAwayTeam().getTeamMascotName();
                awayTeamAbbr = game.getAwayTeam().getTeamAbbr();
            }
            homeTeamName = "";
            homeTeamAbbr = "";
            if (game.getHomeTeam() != null) {
                homeTeamName = game.getHomeTeam().getTeamMascotName();
                homeTeamAbbr = game.getHomeTeam().getTeamAbbr();
            }

            awayBroadcaster = game.getAwayStreamBroadcaster();
            homeBroadcaster = game.getHomeStreamBroadcaster();

            updateDialog(awayTeamName, homeTeamName, awayTeamAbbr, homeTeamAbbr, awayBroadcaster,
                    homeBroadcaster);
        }
    }

    private void updateDialog(String awayTeamName, String homeTeamName, String awayTeamAbbr, String homeTeamAbbr, String awayBroadcaster, String homeBroadcaster) {
        setGameVs(awayTeamName, homeTeamName);
        // Shows the no-streams message when a live game has no live stream or a finished game has
        // no archived video; otherwise the rows are filtered and labelled. A game that is neither
        // live nor final always takes the second branch.
        if ((game.isLive() && !game.isStreamOnLiveAvailable())
                || (game.isFinal() && !game.isArchivedVideoAvailable())) {
            displayNoStreamsAvailable();
        } else {
            setContainersVisibility();
            setAwayBroadcaster(awayTeamAbbr, awayBroadcaster);
            setHomeBroadcaster(homeTeamAbbr, homeBroadcaster);
            setTitlePrompt();
            setOnClickListeners();
        }
    }

    /**
     * For a live game, the home row is examined only when the away live stream is available, and
     * the condensed row is always hidden. For a final game, each of the three rows is hidden by
     * its own archive flag. Any other state leaves every row as inflated.
     */
    private void setContainersVisibility() {
        if (game.isLive()) {
            if (!game.isAwayStreamOnLiveAvailable()) {
                awayGameContainer.setVisibility(View.GONE);
            } else if (!game.isHomeStreamOnLiveAvailable()) {
                homeGameContainer.setVisibility(View.GONE);
            }
            condensedGameContainer.setVisibility(View.GONE);
        } else if (game.isFinal()) {
            if (!game.isArchivedVideoAvailableForAway()) {
                awayGameContainer.setVisibility(View.GONE);
            }
            if (!game.isArchivedVideoAvailableForHome()) {
                homeGameContainer.setVisibility(View.GONE);
            }
            if (!game.isArchivedVideoAvailableForCondensed()) {
                condensedGameContainer.setVisibility(View.GONE);
            }
        }
    }

    private void setGameVs(String awayTeamName, String homeTeamName) {
        if (gameTitleAway != null) {
            gameTitleAway.setText(awayTeamName);
        }
        if (gameTitleHome != null) {
            gameTitleHome.setText(homeTeamName);
        }
    }

    /**
     * Does nothing if any of the four containers failed to bind, so the rows and the message are
     * switched together or not at all.
     */
    private void displayNoStreamsAvailable() {
        if (awayGameContainer != null
                && homeGameContainer != null
                && condensedGameContainer != null
                && noStreamsAvailableContainer != null) {
            awayGameContainer.setVisibility(View.GONE);
            homeGameContainer.setVisibility(View.GONE);
            condensedGameContainer.setVisibility(View.GONE);
            noStreamsAvailableContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early only when the label view is missing and its row is already hidden; otherwise
     * it builds the label. For example, abbreviation "TMA" with broadcaster "Net 1" gives "Away -
     * TMA (Net 1)", and a null or empty broadcaster gives "Away - TMA".
     */
    private void setAwayBroadcaster(String awayTeamAbbr, String awayBroadcaster) {
        if (this.awayBroadcaster == null
                && awayGameContainer.getVisibility() == View.GONE) {
            return;
        }

        if (awayTeamAbbr == null) {
            awayTeamAbbr = "";
        }

        if (awayBroadcaster == null || awayBroadcaster.length() == 0) {
            awayBroadcaster = "";
        }
        String text = awayString + awayTeamAbbr + ((awayBroadcaster.length() > 0) ? " (" + awayBroadcaster + ")" : awayBroadcaster);
        this.awayBroadcaster.setText(text);
    }

    /**
     * Mirror of setAwayBroadcaster for the home row, using the "Home - " prefix.
     */
    private void setHomeBroadcaster(String homeTeamAbbr, String homeBroadcaster) {
        if (this.homeBroadcaster == null
                && homeGameContainer.getVisibility() == View.GONE) {
            return;
        }

        if (homeTeamAbbr == null) {
            homeTeamAbbr = "";
        }

        if (homeBroadcaster == null || homeBroadcaster.length() == 0) {
            homeBroadcaster = "";
        }
        String text = homeString + homeTeamAbbr + ((homeBroadcaster.length() > 0) ? " (" + homeBroadcaster + ")" : homeBroadcaster);
        this.homeBroadcaster.setText(text);
    }

    private void setTitlePrompt() {
        if (titlePrompt != null) {
            titlePrompt.setText(getResources().getString(getLeaguePassTitleString()));
        }
    }

    /**
     * Picks the summer-league prompt when the library is configured for that app, and the general
     * League Pass prompt otherwise.
     */
    private int getLeaguePassTitleString() {
        return Library.isForSummerLeagueApp() ? R.string.league_pass_summer_league_stream_dialog_game_title_prompt
                : R.string.league_pass_stream_dialog_game_title_prompt;
    }

    /**
     * Each listener sets streamStarted before launching and finishes the activity afterwards; the
     * away, home and condensed rows share this one guard.
     */
    private void setOnClickListeners() {
        if (awayBroadcaster != null) {
            awayBroadcaster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!streamStarted) {
                        streamStarted = true;
                        onLeaguePassClicked(TeamSelected.AWAY_TEAM);
                        finish();
                    }

                }
            });
        }
        if (homeBroadcaster != null) {
            homeBroadcaster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!streamStarted) {
                        streamStarted = true;
                        onLeaguePassClicked(TeamSelected.HOME_TEAM);
                        finish();
                    }
                }
            });
        }
        if (condensedGameText != null) {
            condensedGameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!streamStarted) {
                        streamStarted = true;
                        onCondensedLeaguePassClicked();
                        finish();
                    }
                }
            });
        }
    }

    private void onLeaguePassClicked(TeamSelected teamSelected) {
        launchLeaguePassStream(teamSelected);
    }

    private void launchLeaguePassStream(TeamSelected teamSelected) {
        // The caller's "return_intent" extra is forwarded unchanged to the launcher and may be
        // null.
        Intent returnIntent = getIntent().getParcelableExtra("return_intent");

        // Maps the enum to the stream type strings "away" and "home" that openLeaguePass receives;
        // the condensed row passes "condensed" instead.
        String streamType = teamSelected.equals(TeamSelected.AWAY_TEAM) ? "away" : "home";
        LiveStreamLaunchHelper.openLeaguePass(this, game, streamType, returnIntent);
    }

    private void onCondensedLeaguePassClicked() {
        Intent returnIntent = getIntent().getParcelableExtra("return_intent");
        String streamType = "condensed";
        LiveStreamLaunchHelper.openLeaguePass(this, game, streamType, returnIntent);
    }

    /**
     * Records which team feed a row tap asked for; it only selects between "away" and "home".
     */
    private enum TeamSelected {
        AWAY_TEAM,
        HOME_TEAM,
    }

}
