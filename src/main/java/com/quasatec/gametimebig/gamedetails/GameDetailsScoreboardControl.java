/*
 * Drives the top of a game details screen: the two big team scores, the status and date bar, the
 * playoff series bar, a watch or broadcaster button, and a grid of per-period scores that scrolls
 * sideways. The constructor stores the teams, game and game detail, then looks up views in the
 * activity, so the activity's layout must already be set. Callers then use the public setup
 * methods. updatePeriodInfo records whether the period moved, and populateScoreBoardData fills the
 * scores and the grid, passing every score through setScore so the scheduled and hide-scores rules
 * are applied in one place. The grid's column widths are set once, after the first layout pass,
 * and the scroller jumps toward the later periods on the first populate and after each period
 * change.
 */
package com.quasatec.gametimebig.gamedetails;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.util.GameButtonOnClickListenerHelper;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.Utility;
import com.quasatec.gametimebig.widget.LinearLayoutWithOnSizeChangeCallback;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.PlayoffGameType;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.SummerLeagueUtils;
import com.xtremelabs.utilities.Logger;

import java.util.LinkedHashMap;

/**
 * Fills the fields home, away, game, gameDetail and activity, which it inherits from
 * GameDetailsBaseControl; every view it touches is found in the activity's current content view.
 */
public class GameDetailsScoreboardControl extends GameDetailsBaseControl {
    /**
     * True until the first populateScoreBoardData call, which forces an initial scroll and then
     * clears it.
     */
    public boolean isFirstLoad = true;
    public boolean isFirstGameDetailLoad = true;
    private static final String FINAL = "FINAL";

    /**
     * Set by updatePeriodInfo and cleared by populateScoreBoardData after it scrolls.
     * currentPeriod starts at 0, so the first update with any period above 0 counts as a change.
     */
    private boolean periodChanged = false;
    private int currentPeriod = 0;
    /**
     * Index of the first overtime entry in the parallel arrays below. Columns from this index on
     * are hidden unless the game has reached that period.
     */
    private static final int OVERTIME_START_COLUMN_INDEX = 4;
    /**
     * Shown in place of every score while hideScoresFlag is set.
     */
    public static final String HIDE_SCORES_REPLACEMENT = "-";
    private TextView gameDateText;
    private TextView gameStatusText;
    private TextView networkAndLeaguePassButton;
    private TextView playoffSeriesTitleBar;
    private TextView homeScore;
    private TextView awayScore;

    private HorizontalScrollView scoreboardScroller;
    private LinearLayout scoreboardLayout;

    // Columns in this scoreboard grid
    private int [] homeViews = {R.id.q1_home, R.id.q2_home, R.id.q3_home, R.id.q4_home,
            R.id.ot1_home, R.id.ot2_home, R.id.ot3_home, R.id.ot4_home,
            R.id.ot5_home, R.id.ot6_home, R.id.ot7_home, R.id.ot8_home,
            R.id.ot9_home, R.id.ot10_home};

    /**
     * homeViews, awayViews, headerViews and scoreboardColumns are parallel arrays of 14 entries
     * each: index i is the same period in all four, with 0 to 3 for regulation and 4 to 13 for
     * overtime.
     */
    private int [] awayViews = {R.id.q1_away, R.id.q2_away, R.id.q3_away, R.id.q4_away,
            R.id.ot1_away, R.id.ot2_away, R.id.ot3_away, R.id.ot4_away,
            R.id.ot5_away, R.id.ot6_away, R.id.ot7_away, R.id.ot8_away,
            R.id.ot9_away, R.id.ot10_away};

    // The headers for each quarter column
    private int[] headerViews = {
            R.id.game_details_scoreboard_q1_header,
            R.id.game_details_scoreboard_q2_header,
            R.id.game_details_scoreboard_q3_header,
            R.id.game_details_scoreboard_q4_header,
            R.id.game_details_scoreboard_ot1_header,
            R.id.game_details_scoreboard_ot2_header,
            R.id.game_details_scoreboard_ot3_header,
            R.id.game_details_scoreboard_ot4_header,
            R.id.game_details_scoreboard_ot5_header,
            R.id.game_details_scoreboard_ot6_header,
            R.id.game_details_scoreboard_ot7_header,
            R.id.game_details_scoreboard_ot8_header,
            R.id.game_details_scoreboard_ot9_header,
            R.id.game_details_scoreboard_ot10_header};

    // Linear Layouts that contain the home/away quarter columns
    private int[] scoreboardColumns = {R.id.q1_column, R.id.q2_column, R.id.q3_column, R.id.q4_column,
            R.id.ot1_column, R.id.ot2_column, R.id.ot3_column, R.id.ot4_column,
            R.id.ot5_column, R.id.ot6_column, R.id.ot7_column, R.id.ot8_column,
            R.id.ot9_column, R.id.ot10_column};

    /**
     * Each key is the team data field read for that period, and its upper-cased form is the header
     * text; for example, index 4 reads "ot1" and shows "OT1".
     */
    private String[] periodStringKeys = {"q1", "q2", "q3", "q4", "ot1", "ot2", "ot3", "ot4", "ot5", "ot6", "ot7", "ot8", "ot9", "ot10"};
    /**
     * Header labels for Rising Stars games. setPeriodViews uses these as data keys only from index
     * 2 on, so the two halves are still read from "q1" and "q2".
     */
    private String[] risingStarPeriodStringKeys = {"H1", "H2", "ot1", "ot2", "ot3", "ot4", "ot5", "ot6", "ot7", "ot8", "ot9", "ot10", "ot11", "ot12"};

    /**
     * When true, setScore shows "-" instead of any score, and final scores are greyed rather than
     * coloured by winner.
     */
    public boolean hideScoresFlag;

    /**
     * The base-class fields must be assigned before initializeViews runs, because initializeViews
     * reads game to pick the header styling.
     */
    public GameDetailsScoreboardControl(DetailsActivity activity, TeamDetail home, TeamDetail away, Game game, GameDetail gameDetail, boolean hideScores) {
        this.home = home;
        this.away = away;
        this.game = game;
        this.gameDetail = gameDetail;
        this.activity = activity;
        this.hideScoresFlag = hideScores;
        initializeViews();
    }

    /**
     * Builds a title such as "AWY vs. HOM", with the away team first. Nothing changes if either
     * team is null.
     */
    public void updateActionBarTitleBasedOnTeams() {
        if (away != null && home != null) {
            activity.setActionBarTitle(away.getAbbreviation() + " vs. " + home.getAbbreviation());
        }
    }

    private void initializeViews() {
        playoffSeriesTitleBar = (TextView) activity.findViewById(R.id.playoff_series_title_bar);
        scoreboardLayout = (LinearLayout) activity.findViewById(R.id.gameDetailsScrollboardContainer);
        scoreboardScroller = (HorizontalScrollView) activity.findViewById(R.id.scoreboard_scroller);
        gameDateText = (TextView) activity.findViewById(R.id.game_date_text);
        gameStatusText = (TextView) activity.findViewById(R.id.game_status_text);
        networkAndLeaguePassButton = (TextView) activity.findViewById(R.id.network_and_leaguepass_button);
        homeScore = (TextView) activity.findViewById(R.id.home_team_score);
        awayScore = (TextView) activity.findViewById(R.id.away_team_score);
        // Each top-bar cell copies the width of a score-and-logo block whenever that block is
        // resized: the broadcast button follows the home block and the date text follows the away
        // block.
        makeMirrorWidth(networkAndLeaguePassButton,
                (LinearLayoutWithOnSizeChangeCallback) activity.findViewById(R.id.home_team_score_and_logo));
        makeMirrorWidth(gameDateText,
                (LinearLayoutWithOnSizeChangeCallback) activity.findViewById(R.id.away_team_score_and_logo));

        // Header styling runs only here, at construction. A later change to game does not restyle
        // the headers.
        updateScoreboardHeadersForAllStarGames();
        showScoreboardScrollerLayout();
    }

    /**
     * Reached only from the All-Star branch of updateScoreboardHeadersForAllStarGames, so it acts
     * only when the game reports both isAllStarGame and isRisingStarsGame. The third and fourth
     * headers are blanked, which leaves two half labels.
     */
    private void initScoreboardHeadersForRisingStars() {
        if (game.isRisingStarsGame()) {
            ((TextView) activity.findViewById(headerViews[0])).setText("H1");
            ((TextView) activity.findViewById(headerViews[1])).setText("H2");
            ((TextView) activity.findViewById(headerViews[2])).setText("");
            ((TextView) activity.findViewById(headerViews[3])).setText("");
        }
    }

    public void scrollToCorrectScoreboardPosition() {
        // Scrolls only from the fourth period on. For earlier periods, and when gameDetail is
        // null, the scroll position is left as it is.
        if (gameDetail != null && gameDetail.getPeriod() >= 4) {
            Logger.d("Waiting 50ms before scrolling to 4th period");
            // new Handler() binds to the looper of the calling thread. The 50 ms delay gives a
            // pending layout pass time to size the columns; read before layout, getWidth returns 0
            // and the scroll would go to 0.
            Handler scrollingHandler = new Handler();
            Runnable r = new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // Scrolls by three and a half widths of column 0. For example, a 93 px first
                    // column gives (int) 325.5 = 325 px.
                    scoreboardScroller.scrollTo((int) (activity.findViewById(scoreboardColumns[0]).getWidth() * 3.5), 0);
                }
            };
            scrollingHandler.postDelayed(r, 50L);
        }
    }

    /*
    Override the scoreboard headers with white on gold for game types that are considered All Stars.
     */
    private void updateScoreboardHeadersForAllStarGames() {
        // The headers with ids ending tot, to, fg and name, plus all 14 period headers, get the
        // gold background. Only after that are the Rising Stars labels applied.
        if (game.isAllStarGame()) {
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_tot_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_to_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_fg_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_name_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_q1_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_q2_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_q3_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_q4_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot1_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot2_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot3_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot4_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot5_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot6_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot7_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot8_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot9_header).setBackgroundResource(R.color.all_star_gold);
            scoreboardLayout.findViewById(R.id.game_details_scoreboard_ot10_header).setBackgroundResource(R.color.all_star_gold);
            initScoreboardHeadersForRisingStars();
        }
    }

    public void showScoreboardScrollerLayout() {
        // findViewById returns null when the current layout lacks the id, which is why this method
        // and showScoreboardContainerLayout both check for null.
        if (scoreboardScroller != null) {
            scoreboardScroller.setVisibility(View.VISIBLE);
        }
    }

    public void showScoreboardContainerLayout() {
        if (scoreboardLayout != null) {
            scoreboardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers a listener that copies original's current width onto copyCat on each size change.
     * Nothing is copied until original reports its first size change.
     */
    public static void makeMirrorWidth(final TextView copyCat, LinearLayoutWithOnSizeChangeCallback original) {
        original.addOnSizeChangeListener(new LinearLayoutWithOnSizeChangeCallback.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(LinearLayoutWithOnSizeChangeCallback v, int w, int h, int oldw, int oldh) {
                copyCat.setWidth(v.getWidth());
            }
        });
    }

    /**
     * Needs no game data, because the column widths depend only on the scroller's laid-out width.
     */
    public void doDatalessSetup() {
        setScoreboardScrollerColumnWidths();
    }

    public void updatePeriodInfo() {
        // Must be called before populateScoreBoardData for a period change to trigger its scroll.
        // For example, going from period 3 to 4 sets periodChanged to true, and a repeated 4 sets
        // it back to false.
        periodChanged = currentPeriod != gameDetail.getPeriod();
        currentPeriod = gameDetail.getPeriod();
    }

    /**
     * The playoff bar is recoloured only for playoff games; setPlayoffSeriesBarText hides that bar
     * otherwise.
     */
    public void setTitleBarBackgroundColor(int statusColour) {
        gameDateText.setBackgroundColor(statusColour);
        gameStatusText.setBackgroundColor(statusColour);
        if (game.isPlayoffGame()) {
            playoffSeriesTitleBar.setBackgroundColor(statusColour);
        }
    }

    @SuppressLint("DefaultLocale")
    public void setGameStatusText() {
        // The checks run in the order final, scheduled, live. A game in none of these states keeps
        // whatever status text it had.
        if (game.isFinal()) {
            gameStatusText.setText(FINAL);
        } else {
            if (game.isScheduled()) {
                gameStatusText.setText(Utility.formatDate(game.getString("st"), activity).toUpperCase());
            } else if (game.isLive()) {
                // Starts as an empty string, so a missing "st" in the game detail still passes a
                // string to Game.getLiveStatusString.
                String quarter = "";
                if (gameDetail.getString("st") != null) {
                    quarter = gameDetail.getString("st").toUpperCase();
                }
                if (game.isRisingStarsGame()) {
                    // Rising Stars periods are halves, so a label such as "Q2" becomes "H2". The
                    // replace call changes every 'Q' in the upper-cased text.
                    quarter = quarter.replace('Q', 'H');
                }

                String clock = gameDetail.getString("cl");
                // Game.getLiveStatusString combines the period label and the clock value "cl",
                // using " / " as the separator.
                String statusText = Game.getLiveStatusString(quarter, clock, " / ");

                gameStatusText.setText(statusText);
            }
        }

        // The text colour is reset on every call, whatever the game state.
        gameStatusText.setTextColor(0xFFF1F1F1); // almost white
    }

    public void setNetworkAndDateText() {
        // Live games leave the date text unchanged.
        if (!game.isLive()) {
            gameDateText.setText(CalendarUtilities.getDateString(game.getDate()));
        }
    }

    public void setupTeamNamesInTable() {
        // Each team's "a" value selects its TeamInfo entry, and that entry's key is shown as the
        // team's row name.
        LinkedHashMap<String, TeamInfo> teamResources = LibraryUtilities.getTeamResources();
        TextView awayNameGridView = (TextView)activity.findViewById(R.id.scoreboard_away_team);
        TextView homeNameGridView = (TextView)activity.findViewById(R.id.scoreboard_home_team);
        setTeamNames(awayNameGridView, teamResources.get(away.getString("a")).getKey());
        setTeamNames(homeNameGridView, teamResources.get(home.getString("a")).getKey());

        // Runs after the names are set. Either text view may be null when the layout lacks it, and
        // both setTeamNames and the resize check for that.
        resizeScoreboardNameGridForPortraitSLPhablet(awayNameGridView, homeNameGridView);
    }

    /*
    Shrink the text in this scoreboard, only on portrait Summer League phablets.
     */
    private void resizeScoreboardNameGridForPortraitSLPhablet(TextView awayNameGridView, TextView homeNameGridView) {
        if (Library.isForSummerLeagueApp()
                && SummerLeagueUtils.isPhablet()
                && isPortraitActivity()
                && awayNameGridView != null && homeNameGridView != null) {
            // Both the horizontal scale and the text size drop to 90%. For example, a 20 px cell
            // size becomes 18 px text that is also squeezed to 90% width.
            final float textProportion = 0.9f;
            awayNameGridView.setTextScaleX(textProportion);
            homeNameGridView.setTextScaleX(textProportion);

            int textSize = activity.getResources().getDimensionPixelSize(R.dimen.gametime_table_cell_text_size);
            awayNameGridView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * textProportion);
            homeNameGridView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * textProportion);

        }
    }

    private void setTeamNames(TextView teamTextView, String teamName) {
        if (teamTextView!=null) {
            teamTextView.setText(teamName);
        }
    }

    public void populateScoreBoardData() {
        // The big scores and their colours are refreshed in every state. Grid totals, field-goal
        // percentages and period cells are filled only once the game is past scheduled.
        setHomeAwayScore();
        if (gameDetail.getGameStatus() != GameStatus.SCHEDULED) {
            setScore( (TextView)activity.findViewById(R.id.scoreboard_away_team_total_points), away.getString("s") );
            setScore( (TextView)activity.findViewById(R.id.scoreboard_home_team_total_points), home.getString("s") );
            setScore( (TextView)activity.findViewById(R.id.scoreboard_away_team_field_goal), away.getFGPercentage() );
            setScore( (TextView)activity.findViewById(R.id.scoreboard_home_team_field_goal), home.getFGPercentage() );

            setPeriodViews();
        }

        // Scrolls on the first populate or after a period change, then clears both flags so later
        // refreshes within the same period do not scroll again.
        if (isFirstLoad || periodChanged) {
            scrollToCorrectScoreboardPosition();
            isFirstLoad = false;
            periodChanged = false;
        }
    }

    public void setHomeAwayScore() {
        // Final-game colouring. With hidden scores, both scores are dark grey. Otherwise the
        // winner is blue and the loser is dark grey, or near white in All-Star and Rising Stars
        // games. Whenever isHomeWinning returns false, the away score is coloured as the winner.
        if (gameDetail.getGameStatus() == GameStatus.FINAL) {
            if (hideScoresFlag) {
                homeScore.setTextColor(activity.getResources().getColor(R.color.grey_text_dark));
                awayScore.setTextColor(activity.getResources().getColor(R.color.grey_text_dark));
            } else {
                if (gameDetail.isHomeWinning()) {
                    homeScore.setTextColor(activity.getResources().getColor(R.color.game_status_final_blue));
                    // away team should be white in all-star games or RSG's
                    if (game.isAllStarGame() || game.isRisingStarsGame()) {
                        awayScore.setTextColor(activity.getResources().getColor(R.color.gametime_almost_white));
                    } else {
                        awayScore.setTextColor(activity.getResources().getColor(R.color.grey_text_dark));
                    }

                } else {
                    awayScore.setTextColor(activity.getResources().getColor(R.color.game_status_final_blue));
                    if (game.isAllStarGame() || game.isRisingStarsGame()) {
                        homeScore.setTextColor(activity.getResources().getColor(R.color.gametime_almost_white));
                    } else {
                        homeScore.setTextColor(activity.getResources().getColor(R.color.grey_text_dark));
                    }
                }
            }
        }

        // Runs after the final-game colours. A live All-Star or Rising Stars game therefore has
        // both scores forced near white, while a final one keeps the winner colour set above.
        if (game.isAllStarGame() || game.isRisingStarsGame()) {
            activity.findViewById(R.id.home_team_score_and_logo).setBackgroundResource(R.drawable.gamedetail_scores_bg_right);
            activity.findViewById(R.id.away_team_score_and_logo).setBackgroundResource(R.drawable.gamedetail_scores_bg_left);
            if (game.isLive()) {
                awayScore.setTextColor(activity.getResources().getColor(R.color.gametime_almost_white));
                homeScore.setTextColor(activity.getResources().getColor(R.color.gametime_almost_white));
            }
        }

        // The score text is written last and goes through setScore, so scheduled games show blank
        // and hidden scores show "-".
        setScore(awayScore, away.getString("s"));
        setScore(homeScore, home.getString("s") );
    }

    public void setPlayoffSeriesBarText() {
        if (activity != null &&
                !activity.isFinishing() &&
                game != null &&
                game.isPlayoffGame()) {

            // A final game gets " / " and the series score appended. A game whose isNeeded returns
            // false also gets " (If Needed)" appended.
            String playoffSeriesTitle = PlayoffGameType.buildSeriesTitleWithGame(game.getSeriesId(), game.getSeriesGameNumber());
            if (game.isFinal()) {
                playoffSeriesTitle += " / " + game.getSeriesScore();
            }

            if (!game.isNeeded()) {
                playoffSeriesTitle = playoffSeriesTitle + " (If Needed)";
            }

            playoffSeriesTitleBar.setText(playoffSeriesTitle);
            playoffSeriesTitleBar.setVisibility(View.VISIBLE);
        } else {
            // This branch is also taken when the activity is null or finishing, or game is null,
            // not only for non-playoff games.
            playoffSeriesTitleBar.setVisibility(View.GONE);
        }
    }

    private boolean isPortraitActivity() {
        // Returns false when the activity is null or finishing. The portrait-only tweaks are then
        // skipped, while the landscape phablet tweak treats that case as not portrait.
        return activity != null && !activity.isFinishing() &&
                activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isMdpiOrHdpiAndLargeDevice() {
        // HDPI is passed as the second argument to getScreenDensity. The check passes only on
        // large screens whose density comes back as HDPI or MDPI.
        ScreenUtilities.ScreenDensity density = ScreenUtilities.getScreenDensity(activity, ScreenUtilities.ScreenDensity.HDPI);
        return Utility.isScreenLarge(activity) &&
                (density == ScreenUtilities.ScreenDensity.HDPI || density == ScreenUtilities.ScreenDensity.MDPI);
    }

    public void setupLeaguePassButton() {
        // Clearing click state first means that only the branches that attach a listener below
        // leave the button clickable and focusable. Scheduled games, and games without video or a
        // League Pass broadcast, never do.
        resetLPButtonClickStates();

        GameStatus gameStatus = gameDetail.getGameStatus();

        // The two size tweaks exclude each other by orientation: the playoff one needs portrait
        // and the phablet one needs non-portrait. When neither applies, the size left by earlier
        // calls or by the layout stays.
        adjustLPTextSizeForPlayoffs();

        adjustLPTextSizeForPhabletInSL2014();

        // A status other than scheduled, final or live keeps the previous text and colours; only
        // the click state is reset.
        if (gameStatus == GameStatus.SCHEDULED) {
            if (game.isLeaguePassBroadcastAvailable()) {
                // Scheduled games show either the watch-here text or the broadcaster list, and
                // stay non-clickable in both cases.
                networkAndLeaguePassButton.setText("Watch Here on " + getLeaguePassName());
            } else {
                networkAndLeaguePassButton.setText(game.getBroadcasterString(false /* No divider dots */));
            }
            networkAndLeaguePassButton.setTextColor(activity.getResources().getColor(R.color.game_details_status_text));
            networkAndLeaguePassButton.setBackgroundColor(activity.getResources().getColor(R.color.game_status_scheduled_grey));
        } else if (gameStatus == GameStatus.FINAL) {
            // Final games offer replay only when archived video exists; otherwise they fall back
            // to the broadcaster list on a near-white background.
            if (game.isArchivedVideoAvailable()) {
                networkAndLeaguePassButton.setText("Watch Now on " + getLeaguePassName());
                networkAndLeaguePassButton.setTextColor(activity.getResources().getColor(R.color.game_details_status_text));
                networkAndLeaguePassButton.setBackgroundResource(R.drawable.watch_lp_replay_selector);
                setupLeaguePassOnClickListener();
            } else {
                networkAndLeaguePassButton.setText(game.getBroadcasterString(false /* No divider dots */));
                networkAndLeaguePassButton.setTextColor(activity.getResources().getColor(R.color.grey_text));
                networkAndLeaguePassButton.setBackgroundResource(R.color.gametime_almost_white);
            }
        } else if (gameStatus == GameStatus.LIVE) {
            // Live games check League Pass broadcast availability and use the live selector, not
            // the replay one.
            if (game.isLeaguePassBroadcastAvailable()) {
                networkAndLeaguePassButton.setText("Watch Live on " + getLeaguePassName());
                networkAndLeaguePassButton.setTextColor(activity.getResources().getColor(R.color.game_details_status_text));
                networkAndLeaguePassButton.setBackgroundResource(R.drawable.watch_lp_live_selector);
                setupLeaguePassOnClickListener();
            } else {
                networkAndLeaguePassButton.setText(game.getBroadcasterString(false /* No divider dots */));
                networkAndLeaguePassButton.setTextColor(activity.getResources().getColor(R.color.grey_text));
                networkAndLeaguePassButton.setBackgroundResource(R.color.gametime_almost_white);
            }
        }
    }

    private String getLeaguePassName() {
        return "SUMMER LEAGUE LIVE";
    }

    /*
    Shrink the LP text for playoff games on large MDPI or HDPI devices in portrait.
     */
    private void adjustLPTextSizeForPlayoffs() {
        if (game != null
                && game.isPlayoffGame()
                && isPortraitActivity()
                && isMdpiOrHdpiAndLargeDevice()
                && networkAndLeaguePassButton != null) {
            // Uses 9 dip for the portrait playoff case, smaller than the 11 dip used for landscape
            // phablets.
            final float NEW_LP_TEXTSIZE = 9.0f;
            networkAndLeaguePassButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, NEW_LP_TEXTSIZE);
        }
    }

    /*
    Shrink the LP text on Summer League phablets in landscape.
     */
    private void adjustLPTextSizeForPhabletInSL2014() {
        if (Library.isForSummerLeagueApp() && SummerLeagueUtils.isPhablet() && !isPortraitActivity()) {
            final float NEW_LP_TEXTSIZE = 11.0f;
            networkAndLeaguePassButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, NEW_LP_TEXTSIZE);
        }
    }

    private void resetLPButtonClickStates() {
        // Clear the button's click states
        networkAndLeaguePassButton.setClickable(false);
        networkAndLeaguePassButton.setFocusable(false);
    }

    private void setupLeaguePassOnClickListener() {
        // The click listener comes from the helper, which gets "Game Details" as its argument.
        // Focus and click are re-enabled here because resetLPButtonClickStates turned them off.
        GameButtonOnClickListenerHelper helper = new GameButtonOnClickListenerHelper(activity, game);

        networkAndLeaguePassButton.setFocusable(true);
        networkAndLeaguePassButton.setClickable(true);
        networkAndLeaguePassButton.setOnClickListener(helper.getLeaguePassButtonClick("Game Details"));
    }

    @SuppressLint("NewApi")
    public void setScoreboardScrollerColumnWidths() {

        // A one-shot listener that removes itself on its first run. The widths are not recomputed
        // if the scroller is later resized.
        scoreboardScroller.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                if (scoreboardScroller != null) {
                    // removeOnGlobalLayoutListener exists only from API 16; older versions have
                    // only the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= 16) {
                        scoreboardScroller.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        scoreboardScroller.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } else {
                    return;
                }

                // 4 is the number of columns that will fit on screen at a time
                int scoreboardColumnWidth = scoreboardScroller.getWidth() / 4;
                // add remainder to total columns width to lessen off-by-1-pixel error
                int diff = scoreboardScroller.getWidth() - (scoreboardColumnWidth * 4);

                // Example: a 363 px scroller gives 90 px columns with a remainder of 3, so the
                // first column is 93 px and the four visible columns fill exactly 363 px. All 14
                // columns are sized, including the hidden overtime ones, so they already fit when
                // shown.
                for (int i = 0; i < scoreboardColumns.length; i++) {
                    LinearLayout scoreboardColumn = (LinearLayout) activity.findViewById(scoreboardColumns[i]);
                    int columnWidth = i==0 ? scoreboardColumnWidth + diff : scoreboardColumnWidth;
                    scoreboardColumn.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                }

            }
        });
    }



    public void setPeriodViews() {
        // Every overtime column is hidden first and then re-shown only up to the current period,
        // so data with a lower period also shrinks the grid.
        for (int i = OVERTIME_START_COLUMN_INDEX; i < scoreboardColumns.length; i++) {
            activity.findViewById(scoreboardColumns[i]).setVisibility(View.GONE);
        }

        // The period count decides how many headers and cells are filled. For example, 0 fills
        // none, and 5 fills Q1 to Q4 plus OT1.
        int totalPeriods = gameDetail.getPeriod();

        for (int i = 0; i < totalPeriods; i ++) {
            String headerString;

            if (game.isRisingStarsGame()) {
                // Rising Stars headers read H1 and H2, then OT1 onward starting in the third
                // column. Columns beyond the period count keep their previous header text.
                headerString = risingStarPeriodStringKeys[i].toUpperCase();
            } else {
                headerString = periodStringKeys[i].toUpperCase();
            }

            ((TextView)activity.findViewById(headerViews[i])).setText(headerString);
            resizeOTTextForSLPhablet( (TextView) activity.findViewById(headerViews[i]));

            String s;
            // For Rising Stars games the data keys differ from the headers. The halves come from
            // "q1" and "q2", and overtime comes from "ot1" onward at index 2; for example, period
            // 3 reads q1, q2 and ot1.
            if ( game.isRisingStarsGame() && i > 1 ) {
                s = risingStarPeriodStringKeys[i];
            } else {
                s = periodStringKeys[i];
            }

            setScore((TextView)activity.findViewById(awayViews[i]), away.getString(s));
            setScore((TextView)activity.findViewById(homeViews[i]), home.getString(s));
            // Regulation columns are never hidden here; only overtime columns are re-shown.
            if (i>=4) {
                activity.findViewById(scoreboardColumns[i]).setVisibility(View.VISIBLE);
            }
        }
    }

    public void setScore(TextView tv, CharSequence score) {
        // Scheduled games blank the cell and hidden scores show "-". A null or empty score leaves
        // the existing text untouched.
        if (game.isScheduled()) {
            tv.setText("");
        } else if (hideScoresFlag) {
            tv.setText(HIDE_SCORES_REPLACEMENT);
        } else if (score != null && score.length() > 0) {
            tv.setText(score);
        }
    }

    /*
    Narrow the overtime header text on Summer League phablets in portrait.
     */
    private void resizeOTTextForSLPhablet(TextView tv) {
        if (Library.isForSummerLeagueApp()
                && SummerLeagueUtils.isPhablet()
                && isPortraitActivity() && tv != null) {
            String text = tv.getText().toString();
            // Only headers whose text contains "OT" are narrowed to 90%. Other headers keep their
            // current scale.
            if (text.contains("OT")) {
                tv.setTextScaleX(0.9f);
            }
        }
    }
}
