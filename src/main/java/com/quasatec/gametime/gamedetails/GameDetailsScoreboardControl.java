/*
 * Fills and lays out a scoreboard of period-by-period scores, total points, timeouts and
 * field-goal percentages inside an Activity's views. The constructor looks up the fixed views,
 * collapses the overtime columns, applies all-star and rising-stars header styling and writes each
 * team's abbreviation and record. Each later populateScoreBoardData call stores the latest
 * GameDetail, writes its values or "-" placeholders when the hide-scores preference applies, and
 * sizes the columns after the next layout pass. It scrolls to the newest period on first load or
 * when the period count changes. The period count read from GameDetail decides how many columns
 * are filled.
 */
package com.quasatec.gametime.gamedetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.Statistics;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.StringUtilities;

/**
 * Every public method and the constructor look views up through the Activity, so they must run
 * after its content view is set and before onDestroy clears it.
 */
public class GameDetailsScoreboardControl  {

    /*
     Views: periods are zero indexed internally.
     arrays are in pairs such that Q1 has home and away TextViews
     the last 10 views are the overtime columns

     Views for four total period would look like:
        Q1Away = AWAY_TEAM_VIEWS[0]
        Q1Home = HOME_TEAM_VIEWS[0]
        Q4Away = AWAY_TEAM_VIEWS[3]
        Q4Home = HOME_TEAM_VIEWS[3]
     */
    private static final int COLUMNS_TO_DISPLAY = 4;
    /**
     * Title prefixes: quarters are labelled Q1..Q4, halves H1, H2 and overtimes OT1, OT2 and so
     * on.
     */
    private static final String Q = "Q";
    private static final String OT = "OT";
    private static final String H = "H";
    /**
     * Written in place of every score, timeout and field-goal value while scores are hidden.
     */
    private static final String HIDE_SCORES_REPLACEMENT = "-";
    /**
     * The column container for each period; the four regulation entries come first, so an index of
     * 4 or more is an overtime column.
     */
    private static int [] SCOREBOARD_VIEWS = {
            R.id.q1_column, R.id.q2_column, R.id.q3_column, R.id.q4_column,
            R.id.ot1_column, R.id.ot2_column, R.id.ot3_column, R.id.ot4_column,
            R.id.ot5_column, R.id.ot6_column, R.id.ot7_column, R.id.ot8_column,
            R.id.ot9_column, R.id.ot10_column  };

    private static int [] TITLE_VIEWS = {
            R.id.q1_title, R.id.q2_title, R.id.q3_title, R.id.q4_title,
            R.id.ot1_title, R.id.ot2_title, R.id.ot3_title, R.id.ot4_title,
            R.id.ot5_title, R.id.ot6_title, R.id.ot7_title, R.id.ot8_title,
            R.id.ot9_title, R.id.ot10_title };

    private static int [] HOME_TEAM_VIEWS = {
            R.id.q1_home, R.id.q2_home, R.id.q3_home, R.id.q4_home,
            R.id.ot1_home, R.id.ot2_home, R.id.ot3_home, R.id.ot4_home,
            R.id.ot5_home, R.id.ot6_home, R.id.ot7_home, R.id.ot8_home,
            R.id.ot9_home, R.id.ot10_home };

    private static int [] AWAY_TEAM_VIEWS = {
            R.id.q1_away, R.id.q2_away, R.id.q3_away, R.id.q4_away,
            R.id.ot1_away, R.id.ot2_away, R.id.ot3_away, R.id.ot4_away,
            R.id.ot5_away, R.id.ot6_away, R.id.ot7_away, R.id.ot8_away,
            R.id.ot9_away, R.id.ot10_away };

    /**
     * Keys passed to TeamDetail.getString for each period's points, in the same order as the view
     * arrays.
     */
    private static String []PERIOD = {
            "q1", "q2", "q3", "q4",
            "ot1", "ot2", "ot3", "ot4",
            "ot5", "ot6", "ot7", "ot8",
            "ot9", "ot10"
    };

    private GameDetail gameDetail;
    private Game game;
    /**
     * Period count from the previous load, compared against the new one to decide whether to
     * scroll; the int default of 0 applies before the first load.
     */
    private int currentPeriod;
    private Activity activity;
    private LinearLayout scoreboardLayout;
    private HorizontalScrollView scoreboardScroller;
    private TextView awayTeamTimeout;
    private TextView homeTeamTimeout;
    private TextView awayTeamFieldGoal;
    private TextView homeTeamFieldGoal;

    /**
     * Order matters: views are looked up before the overtime columns are collapsed and the team
     * names are filled.
     */
    public GameDetailsScoreboardControl(Activity activity, Game game) {
        this.activity = activity;
        this.game = game;

        initializeViews();
        clearOvertimeScoreboardTables();
        initializeScoreboardFields(game);
    }

    private void initializeScoreboardFields(Game game) {
        setTeamAbbrAndRecord(R.id.home_name_grid, game.getHomeTeam());
        setTeamAbbrAndRecord(R.id.away_name_grid, game.getAwayTeam());
    }

    private void initializeViews() {
        scoreboardLayout = (LinearLayout) activity.findViewById(R.id.game_details_scoreboard);
        scoreboardScroller = (HorizontalScrollView) activity.findViewById(R.id.scoreboard_scroller);
        awayTeamTimeout = (TextView) activity.findViewById(R.id.away_timeouts);
        homeTeamTimeout = (TextView) activity.findViewById(R.id.home_timeouts);
        awayTeamFieldGoal = (TextView) activity.findViewById(R.id.away_field_goals);
        homeTeamFieldGoal = (TextView) activity.findViewById(R.id.home_field_goals);
        initializeViewsForAllStarRelatedGames();
    }

    /**
     * Replaces the first two titles with H1 and H2 and blanks the third and fourth, so the header
     * shows two halves.
     */
    private void initScoreboardHeadersForRisingStars() {
        if (game.isRisingStarsGame()) {
            TextView q1View = (TextView) activity.findViewById(TITLE_VIEWS[0]);
            q1View.setText(H + 1);

            TextView q2View = (TextView) activity.findViewById(TITLE_VIEWS[1]);
            q2View.setText(H + 2);

            TextView q3View = (TextView) activity.findViewById(TITLE_VIEWS[2]);
            q3View.setText("");

            TextView q4View = (TextView) activity.findViewById(TITLE_VIEWS[3]);
            q4View.setText("");
        }
    }

    /**
     * The same header drawable is applied to the info, divider, totals, field-goal and timeout
     * cells and to all 14 period titles; the rising-stars header check runs for every game
     * afterwards.
     */
    private void initializeViewsForAllStarRelatedGames() {
        if(game.isAllStarGame()) {
            activity.findViewById(R.id.game_info)
                    .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gametime_table_header_cell_background_allstar));
            activity.findViewById(R.id.scoreboard_header_divider_cell)
                    .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gametime_table_header_cell_background_allstar));
            activity.findViewById(R.id.total_points_title)
                    .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gametime_table_header_cell_background_allstar));
            activity.findViewById(R.id.field_goal_title)
                    .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gametime_table_header_cell_background_allstar));
            activity.findViewById(R.id.timeout_title)
                    .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gametime_table_header_cell_background_allstar));
            for(int i = 0; i< TITLE_VIEWS.length; i++) {
                activity.findViewById(TITLE_VIEWS[i])
                        .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gametime_table_header_cell_background_allstar));
            }
        }

        initScoreboardHeadersForRisingStars();
    }

    /**
     * Does the initial setup for the scoreboard which isn't dependent on a full data load.
     */
    public void doDatalessSetup() {
        // Only registers the width listener; nothing depends on GameDetail, so it can run before
        // any data arrives.
        setScoreboardScrollerColumnWidths();
    }

    /**
     * Builds "abbreviation record" and shrinks everything after the abbreviation to 70% size; for
     * "ABC" and "10-5" the text is "ABC 10-5" and the span covers indices 3 to 8, the space and
     * the record.
     */
    private void setTeamAbbrAndRecord(int id, Team team) {
        String teamAbbr = team.getTeamAbbr();
        StringBuilder builder = new StringBuilder(String.valueOf(teamAbbr)).append(" ").append(team.getRecord());
        String text = String.valueOf(builder);

        Spannable textSpan = new SpannableString(text);
        textSpan.setSpan(new RelativeSizeSpan(.7f), teamAbbr.length(), text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView textView = (TextView) activity.findViewById(id);
        textView.setText(textSpan);
    }

    /**
     * Populates scoreboard with boxscores and timeouts, field goal info.
     */
    public void populateScoreBoardData(boolean isFirstLoad, GameDetail gameDetail) {
        // Stored first because every helper below reads the stored GameDetail rather than a
        // parameter.
        this.gameDetail = gameDetail;
        setTimeoutFieldGoalInfo();
        setScoreboardScrollerColumnWidths();

        TextView totalPointsAwayView = (TextView) activity.findViewById(R.id.total_points_away);
        TextView totalPointsHomeView = (TextView) activity.findViewById(R.id.total_points_home);

        // A scheduled game has no points yet, so it only gets the four default period titles.
        if (gameDetail.getGameStatus() != GameStatus.SCHEDULED) {
            updateScoreboardPointsForLiveFinal(totalPointsAwayView, totalPointsHomeView, shouldHideScores());
            setQuarterViews(shouldHideScores());
        } else {
            showFirstFourQuarterTitles();
        }

        if (isFirstLoad || periodHasChanged()) {
            scrollBoxScoresToLatestPeriod();
        }

        // Updated only after periodHasChanged has been checked; moving it earlier would make that
        // check always false and stop the scroll on new periods.
        currentPeriod = gameDetail.getPeriod();

        showScoreboard();
    }

    private void showScoreboard() {
        if (scoreboardLayout != null) {
            if(scoreboardLayout.getVisibility() != View.VISIBLE) {
                scoreboardLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Timeouts come from the "to" key of each team detail; field goals from the "fgm" and "fga"
     * statistics.
     */
    private void setTimeoutFieldGoalInfo() {
        final TeamDetail awayTeamDetail = gameDetail.getAwayTeamDetail();
        final TeamDetail homeTeamDetail = gameDetail.getHomeTeamDetail();
        String awayTimeOuts = awayTeamDetail.getString("to");
        String homeTimeOuts = homeTeamDetail.getString("to");

        awayTeamTimeout.setText(getTimeOutValueWithDefault(awayTimeOuts));
        homeTeamTimeout.setText(getTimeOutValueWithDefault(homeTimeOuts));
        awayTeamFieldGoal.setText(getFieldGoalsWithDefault(awayTeamDetail));
        homeTeamFieldGoal.setText(getFieldGoalsWithDefault(homeTeamDetail));
    }

    private String getTimeOutValueWithDefault(String timeOuts) {
        if (shouldHideScores()) {
            timeOuts = HIDE_SCORES_REPLACEMENT;
        } else if (timeOuts == null || timeOuts.equals("")) {
            // An empty or missing timeout value falls back to "6".
            timeOuts = "6";
        }
        return timeOuts;
    }

    private String getFieldGoalsWithDefault(TeamDetail teamDetail) {
        String fieldGoalString;
        if (shouldHideScores()) {
            fieldGoalString = HIDE_SCORES_REPLACEMENT;
        } else {
            Statistics stats = teamDetail.getStatistics();
            fieldGoalString = StringUtilities.getPercentString(stats.getString("fgm"),
                    stats.getString("fga"));
        }
        return fieldGoalString;
    }

    private boolean periodHasChanged() {
        return currentPeriod != gameDetail.getPeriod();
    }

    private void clearOvertimeScoreboardTables() {
        final int lastOvertimeIndex = SCOREBOARD_VIEWS.length;
        for (int i = COLUMNS_TO_DISPLAY; i < lastOvertimeIndex; i++) {
            LinearLayout layout = (LinearLayout) activity.findViewById(SCOREBOARD_VIEWS[i]);
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Widths can only be measured once the scroller is laid out, so the work waits for a global
     * layout callback, which removes itself so it runs only once per registration.
     */
    private void setScoreboardScrollerColumnWidths() {
        scoreboardScroller.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (scoreboardScroller == null) {
                    return;
                } else {
                    // The removal method was renamed at API 16; older devices need the deprecated
                    // name.
                    if (Build.VERSION.SDK_INT >= 16) {
                        scoreboardScroller.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        scoreboardScroller.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }

                // Each column gets a quarter of the visible width, so exactly four columns fill
                // the scroller and later ones scroll into view.
                final int scoreboardColumnWidth = scoreboardScroller.getWidth() / COLUMNS_TO_DISPLAY;

                for (int i = 0; i < SCOREBOARD_VIEWS.length; i++) {

                    LinearLayout layout = (LinearLayout) activity.findViewById(SCOREBOARD_VIEWS[i]);
                    // The fourth column takes the rounding remainder: for a width of 1003, columns
                    // are 250 wide and the fourth gets 1003 - 750 = 253, so the four fill the
                    // width exactly.
                    if (i == COLUMNS_TO_DISPLAY - 1) {
                        layout.setLayoutParams(new LinearLayout.LayoutParams(scoreboardScroller.getWidth()
                                - (scoreboardColumnWidth * (COLUMNS_TO_DISPLAY - 1)), LinearLayout.LayoutParams.MATCH_PARENT));
                    } else {
                        layout.setLayoutParams(new LinearLayout.LayoutParams(scoreboardColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            }
        });
    }

    /**
     * Delayed 100 ms on the calling thread's looper so the newly shown columns are laid out before
     * scrolling to the right end, where the latest period sits.
     */
    private void scrollBoxScoresToLatestPeriod() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scoreboardScroller.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    private void updateScoreboardPointsForLiveFinal(TextView totalPointsAwayView,
            TextView totalPointsHomeView, boolean hideHomeAwayScore) {
        if (hideHomeAwayScore) {
            totalPointsAwayView.setText(HIDE_SCORES_REPLACEMENT);
            totalPointsHomeView.setText(HIDE_SCORES_REPLACEMENT);
        } else {
            totalPointsAwayView.setText(gameDetail.getAwayTeamDetail().getString("s"));
            totalPointsHomeView.setText(gameDetail.getHomeTeamDetail().getString("s"));
        }
    }
    /**
     * Fills one column per period in GameDetail, then hides the unused overtime columns. The
     * period count must not exceed the 14 columns, or 12 for games in halves, since their keys
     * shift by two.
     */
    public void setQuarterViews(boolean hideScores) {
        String periodString;
        final int totalPeriods = gameDetail.getPeriod();
        int i = 0;

        for (; i < totalPeriods; i++) {
            setTeamViewTextVisibility(i, View.VISIBLE);
            TextView periodTitleView = (TextView) activity.findViewById(TITLE_VIEWS[i]);
            periodTitleView.setVisibility(View.VISIBLE);

            // For a game in halves, column 2 reads key "ot1" and column 3 reads "ot2"; columns 0
            // and 1 read "q1" and "q2".
            if (game.isGamePlayedInHalves() && i > 1)
                periodString = PERIOD[i + 2]; // overtime after two halves is keyed as ot1, ot2
            else
                periodString = PERIOD[i];

            ((TextView)activity.findViewById(AWAY_TEAM_VIEWS[i])).setText(
                    (hideScores) ? HIDE_SCORES_REPLACEMENT
                            : gameDetail.getAwayTeamDetail().getString(periodString));
            ((TextView)activity.findViewById(HOME_TEAM_VIEWS[i])).setText(
                    (hideScores) ? HIDE_SCORES_REPLACEMENT
                            : gameDetail.getHomeTeamDetail().getString(periodString));
            setTitleViewText(i, (TextView) activity.findViewById(TITLE_VIEWS[i]));

            // Overtime columns start GONE from the constructor, so each one reached by the period
            // count is turned back on.
            if(isOvertime(i)) {
                LinearLayout linearLayout = (LinearLayout) activity.findViewById(SCOREBOARD_VIEWS[i]);
                linearLayout.setVisibility(View.VISIBLE);
            }
            // With hidden scores an overtime column is blanked, title included, so the number of
            // overtimes played is not revealed.
            if (hideScores && isOvertime(i)) {
                hideOvertimeData(i);
            }
        }

        final int fourQuarter = 3;
        final int lastViewIndex = Math.min(Math.min(AWAY_TEAM_VIEWS.length,
                HOME_TEAM_VIEWS.length), TITLE_VIEWS.length);

        // Continues from the first unused column; only overtime columns (index 4 and up) are made
        // invisible, so unused regulation columns keep their titles.
        for (; i < lastViewIndex; i++) {

            if (i >= fourQuarter + 1) {
                setTeamViewTextVisibility(i, View.INVISIBLE);
                activity.findViewById(TITLE_VIEWS[i]).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void hideOvertimeData(int i) {
        ((TextView) activity.findViewById(AWAY_TEAM_VIEWS[i])).setText("");
        ((TextView) activity.findViewById(HOME_TEAM_VIEWS[i])).setText("");
        ((TextView) activity.findViewById(TITLE_VIEWS[i])).setText("");
    }

    /**
     * Index-based: column 4 and later are overtime even for games in halves, whose overtime starts
     * at column 2.
     */
    private boolean isOvertime(int i) {
        return (i >= 4);
    }

    private void setTeamViewTextVisibility(final int i, int visibility) {
        ((TextView)activity.findViewById(AWAY_TEAM_VIEWS[i])).setVisibility(visibility);
        ((TextView)activity.findViewById(HOME_TEAM_VIEWS[i])).setVisibility(visibility);
    }

    /**
     * Halves: 0 becomes H1, 1 H2, 2 OT1. Quarters: 0 becomes Q1, 3 Q4, 4 OT1.
     */
    private void setTitleViewText(int period, TextView periodView) {
        if (game.isGamePlayedInHalves()) {
            periodView.setText((period < 2) ? H+(period+1) : OT+(period-1));
        } else {
            periodView.setText((period < 4) ? Q+(period+1) : OT+(period-3));
        }
    }

    /**
     * For games in halves only the first two titles are set to H1 and H2 and shown; titles 2 and 3
     * keep their current text and visibility, while all four score cells are made visible.
     */
    private void showFirstFourQuarterTitles() {
        for (int i = 0; i < 4; i++) {
            setTeamViewTextVisibility(i, View.VISIBLE);
            final TextView textView = (TextView) activity.findViewById(TITLE_VIEWS[i]);
            if (game.isGamePlayedInHalves()) {
                if (i < 2) {
                    textView.setText(H + (i + 1));
                    textView.setVisibility(View.VISIBLE);
                }
            } else {
                activity.findViewById(TITLE_VIEWS[i]).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Later calls that reach the Activity must not follow this.
     */
    public void onDestroy() {
        activity = null;
    }

    private boolean shouldHideScores() {
        // Scores are hidden only when the preference is on and the game is not scheduled; a null
        // game counts as not scheduled.
        return SharedPreferencesManager.getHideScoresFlag() && (game == null || !game.isScheduled());
    }

}
