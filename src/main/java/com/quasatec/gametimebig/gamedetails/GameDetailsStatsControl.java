/*
 * Builds and refreshes the statistics area of a game details screen, a two-tab host holding a team
 * stats table and a player box score. The constructor stores the teams, game and game detail in
 * fields inherited from GameDetailsBaseControl, keeps a shared scoreboard control and wires the
 * tabs. Each updateStatsAndViews call clears the containers, copies the hide-scores preference
 * into scoreboardControl.hideScoresFlag, has the scoreboard redraw its parts, then fills team rows
 * from a TeamStatManager and player rows split into a fixed name column and a scrolling stats
 * column. Most fill methods read that flag, so it must be set before they run. Tab clicks store
 * the chosen index in mActiveFeature and switch the visible panel.
 */
package com.quasatec.gametimebig.gamedetails;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.Utility;
import com.quasatec.gametime.league.players.PlayerDetailsScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.Player;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamLinkedHashMap;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.SummerLeagueUtils;
import com.quasatec.gametimelibrary.widget.CenteredDecimalTextView;
import com.quasatec.gametimelibrary.widget.RobotoTextView;
import com.quasatec.gametimelibrary.widget.WidgetUtils;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;

/**
 * Controls the statistics tabs of the details activity; the lint suppression covers newer-API
 * calls made anywhere in the class.
 */
@SuppressLint("NewApi")
public class GameDetailsStatsControl extends GameDetailsBaseControl {
    public static final String ACTIVE_FEATURE = "mActiveFeature";
    /**
     * Static constants
     */
    private static final int NUMBER_OF_PLACEHOLDER_ROWS = 12;
    /**
     * Index of the selected tab, 0 for team stats and 1 for box score, matching the order the tabs
     * are added in setupScrollerTabs; its default of 0 agrees with the initial tab
     * "tab_team_stats".
     */
    private int mActiveFeature;
    /**
     * Shared with the scoreboard part of the screen; this class writes its hideScoresFlag on each
     * refresh and reads it back while filling rows, so both parts show or hide scores together.
     */
    GameDetailsScoreboardControl scoreboardControl;
    /**
     * Tab content containers, found once in initializeViews from the same ids the tab specs use as
     * their content.
     */
    FrameLayout tabBoxScore;
    LinearLayout tabTeamStats;
    TabHost statsTabHost;
    GestureDetector mGestureDetector;

    /**
     * Requires the activity's layout to be inflated already, because initializeViews looks up the
     * tab host and containers right away and setupScrollerTabs dereferences the tab host without a
     * null check.
     */
    public GameDetailsStatsControl(DetailsActivity cActivity, TeamDetail cHome, TeamDetail cAway,
                                   Game cGame, GameDetail cGameDetail, GameDetailsScoreboardControl
                                           cScoreboardControl) {
        this.home = cHome;
        this.away = cAway;
        this.game = cGame;
        this.gameDetail = cGameDetail;
        activity = cActivity;
        scoreboardControl = cScoreboardControl;
        // Must run after activity is assigned, since every lookup below goes through it.
        initializeViews();
    }

    /**
     * Caches the two tab containers and then builds the tabs; runs once, from the constructor.
     */
    private void initializeViews() {
        tabTeamStats = (LinearLayout) activity.findViewById(R.id.game_details_team_stats);
        tabBoxScore = (FrameLayout) activity.findViewById(R.id.game_details_box_score);
        setupScrollerTabs();
    }

    /**
     * Public refresh entry point. Clearing comes first because the fill methods append rows with
     * addView, so a second refresh without it would stack a second copy of the team stats rows;
     * the progress bar is hidden last, once all views are filled.
     */
    public void updateStatsAndViews() {
        clearStatsTables();
        setViewsForGivenState();
        setProgressBar(View.GONE);
    }

    /**
     * Empties all six stat containers. The team stats foregrounds are emptied only here, while the
     * player tables are also emptied again in populatePlayerStats.
     */
    private void clearStatsTables() {
        removeAllViewsFromNonNullView(R.id.away_player_static_name_table);
        removeAllViewsFromNonNullView(R.id.away_player_dynamic_scroll_table);
        removeAllViewsFromNonNullView(R.id.home_player_static_name_table);
        removeAllViewsFromNonNullView(R.id.home_player_dynamic_scroll_table);

        removeAllViewsFromNonNullView(R.id.away_team_stats_foreground);
        removeAllViewsFromNonNullView(R.id.home_team_stats_foreground);
    }

    /**
     * Ids that are missing from the layout, or that name a view which is not a ViewGroup, are
     * skipped, so a layout without one of these tables still refreshes.
     */
    private void removeAllViewsFromNonNullView(int viewID) {
        View view = activity.findViewById(viewID);
        if (view != null && view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * The layout must contain general_progress_bar; the lookup result is used without a null
     * check.
     */
    private void setProgressBar(int visibility) {
        activity.findViewById(R.id.general_progress_bar).setVisibility(visibility);

    }

    /**
     * Drives one full redraw. The title colour comes from the game status: FINAL and LIVE each
     * have their own colour, and every other status falls to the scheduled colour.
     */
    private void setViewsForGivenState() {
        Logger.d("Updated game status to %s", gameDetail.getGameStatus());
        // Read before any fill call below, because setTimeouts, the scoreboard methods and every
        // team and player fill method read this flag.
        scoreboardControl.hideScoresFlag = SharedPreferencesManager.getHideScoresFlag();
        Logger.d("hiding scores=%s", scoreboardControl.hideScoresFlag);
        int titleColour;
        switch (gameDetail.getGameStatus()) {
            case FINAL:
                titleColour = activity.getResources().getColor(R.color.game_final);
                break;
            case LIVE:
                titleColour = activity.getResources().getColor(R.color.game_live);
                break;
            default:
                titleColour = activity.getResources().getColor(R.color.game_scheduled);
                break;
        }

        // Timeouts go through the scoreboard's setScore, so they follow the same display rules as
        // the scores.
        setTimeouts();
        scoreboardControl.setTitleBarBackgroundColor(titleColour);
        scoreboardControl.setupTeamNamesInTable();
        scoreboardControl.populateScoreBoardData();

        scoreboardControl.setupLeaguePassButton();
        scoreboardControl.setPlayoffSeriesBarText();
        // Runs after the scoreboard data is populated and before the status and network text; team
        // and player rows come from the home and away TeamDetail fields.
        populateTeamAndPlayerStats();
        scoreboardControl.setGameStatusText();
        scoreboardControl.setNetworkAndDateText();
        // Record labels and logos are set last, after all tables are filled.
        setRemainingViews();
    }

    /**
     * Formats each team twice, once for the record label on the team stats tab and once for the
     * one on the box score tab. Both calls for a team pass the same logo id, so the logo view is
     * set twice with the same choice. The progress bar is hidden here as well as in
     * updateStatsAndViews.
     */
    private void setRemainingViews() {
        formatTeam(away,
                game.getAwayTeam(),
                R.id.team_stats_awayRecord,
                R.id.away_team_logo, scoreboardControl.hideScoresFlag);

        formatTeam(away,
                game.getAwayTeam(),
                R.id.box_score_awayRecord,
                R.id.away_team_logo, scoreboardControl.hideScoresFlag);

        formatTeam(home,
                game.getHomeTeam(),
                R.id.team_stats_homeRecord,
                R.id.home_team_logo, scoreboardControl.hideScoresFlag);

        formatTeam(home,
                game.getHomeTeam(),
                R.id.box_score_homeRecord,
                R.id.home_team_logo, scoreboardControl.hideScoresFlag);
        setProgressBar(View.GONE);
    }


    /**
     * Formats the team record and logo in the case of a box score screen
     *
     * @param team
     * @param teamRecordId
     * @param teamLogoId
     */
    private void formatTeam(TeamDetail teamDetails, Team team, int teamRecordId, int teamLogoId, boolean bHideScoreFlag) {
        // Team name, colour and logo come from the shared team resources, looked up by the
        // TeamDetail abbreviation, with historical substitutions switched by MasterConfig. The
        // abbreviation must resolve, since teamInfo is used without a null check.
        TeamLinkedHashMap teamResources = LibraryUtilities.getTeamResources();
        TeamInfo teamInfo = teamResources.get(teamDetails.getAbbreviation(), MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled());

        String record = teamInfo.getName();
        // With scores shown, the label is the name, a space and the record, e.g. "Name" and "10-5"
        // give "Name 10-5"; with scores hidden it is just "Name".
        if (!bHideScoreFlag) {
            record += " " + team.getRecord();
        }

        TextView teamDialogRecord = (TextView) activity.findViewById(teamRecordId);
        teamDialogRecord.setText(record);
        // Both tabs' record labels are tinted with the team colour from TeamInfo.
        teamDialogRecord.setBackgroundColor(teamInfo.getTeamColour());

        // && binds tighter than ||, so this reads (extra-large screen and (hdpi or xhdpi)) or
        // All-Star Weekend game; an All-Star Weekend game uses the extra-large logo on any screen,
        // and other games get it only on extra-large high-density screens.
        if ((Utility.isScreenXLarge(activity)) &&
                ((Utility.isScreenHdpi(activity)) || (Utility.isScreenXhdpi(activity))) || (game.isAllStarWeekendGame())) {
            teamInfo.setXLargeLogoDrawable((ImageView) activity.findViewById(teamLogoId));
        } else {
            teamInfo.setLargeLogoDrawable((ImageView) activity.findViewById(teamLogoId));
        }
    }

    /**
     * Away is filled before home. Team stats go into the foreground containers, and each team's
     * players go into a matched pair of name and stats tables.
     */
    private void populateTeamAndPlayerStats() {
        populateTeamStats(away, R.id.away_team_stats_foreground, R.layout.team_stats_header,
                R.layout.team_stats_row);
        populateTeamStats(home, R.id.home_team_stats_foreground, R.layout.team_stats_header,
                R.layout.team_stats_row);

        populatePlayerStats(away.getPlayers(), R.id.away_player_static_name_table,
                R.id.away_player_dynamic_scroll_table);
        populatePlayerStats(home.getPlayers(), R.id.home_player_static_name_table,
                R.id.home_player_dynamic_scroll_table);

    }

    /**
     * Populates the team stats for a particular team.
     *
     * @param teamDetail         the team for which stats are to be populated
     * @param statsContainerID   the container view
     * @param statsHeaderLayout
     * @param statsTeamStatsRowLayout
     */
    private void populateTeamStats(TeamDetail teamDetail, int statsContainerID,
                                   int statsHeaderLayout, int statsTeamStatsRowLayout) {
        // TeamStatManager wraps the team detail and supplies field ids, labels, made and attempted
        // counts, averages, season averages and the delta value used by the rows below.
        TeamStatManager statManager = new TeamStatManager(teamDetail);
        ViewGroup tableContainer = (ViewGroup) activity.findViewById(statsContainerID);

        // Inflated with no parent and added as the first child, above the rows, so the container
        // must be empty beforehand.
        View statsTeamHeaderRow = View.inflate(activity.getApplicationContext(),
                statsHeaderLayout, null);
        tableContainer.addView(statsTeamHeaderRow);

        String value;
        boolean altCell = false;
        int cellBackgroundColor;
        // One row per entry of TeamStatManager.fieldIds, in that order, appended under the header.
        for (String fieldId : TeamStatManager.fieldIds) {
            // Passing a new LinearLayout as root makes View.inflate attach the row layout to it
            // and return that LinearLayout, so statsTeamStatsRow is the wrapper and the
            // findViewById calls search the inflated cells inside it.
            View statsTeamStatsRow = View.inflate(activity.getApplicationContext(),
                    statsTeamStatsRowLayout, new LinearLayout(activity.getApplicationContext()));

            final TextView statsTeamRowCurrentGameView = (TextView) statsTeamStatsRow
                    .findViewById(R.id.stats_team_row_current_game);

            // Fills the current-game cell and returns the made value, or "-" when scores are
            // hidden; the shooting rows reuse the return value to build "made/attempt".
            value = populateMadeData(statManager, fieldId, statsTeamRowCurrentGameView);

            final TextView statsTeamRowTitleView = (TextView) statsTeamStatsRow.findViewById(R
                    .id.stats_team_row_title);

            final TextView statsTeamRowAvgView = (TextView) statsTeamStatsRow.findViewById(R.id
                    .stats_team_row_avg);

            final CenteredDecimalTextView statsTeamRowSeasonAvgView = (CenteredDecimalTextView)
                    statsTeamStatsRow.findViewById(R.id.stats_team_row_season_avg);

            // Chooses the rebound, shooting or main layout for this row from the field id.
            populateTeamStatsRowData(statManager, fieldId, statsTeamRowCurrentGameView,
                    value, statsTeamRowTitleView, statsTeamRowAvgView, statsTeamRowSeasonAvgView,
                    scoreboardControl.hideScoresFlag);

            // Fills the delta cell and returns it so the colouring and background steps below can
            // reach it.
            final TextView deltaTextView = populatePlusMinusData(statManager, fieldId, statsTeamStatsRow,
                    scoreboardControl.hideScoresFlag);

            // Runs after all text is set so the scheduled-game grey overrides any colour set while
            // filling.
            setRowTextColor(statsTeamStatsRow, statsTeamRowCurrentGameView, statsTeamRowAvgView,
                    deltaTextView);

            // The flag flips after each row, so rows alternate light, dark, light, starting with
            // light; with four fields the rows get light, dark, light, dark.
            cellBackgroundColor = altCell ? R.drawable.standings_cell_dark : R.drawable
                    .standings_cell_light; // toggle backgrounds

            altCell = !altCell;
            // Applies the chosen background to every cell and sets the density-dependent padding
            // of the current-game cell.
            setRowBgAndPadding(statsTeamStatsRow, statsTeamRowCurrentGameView, statsTeamRowTitleView, statsTeamRowAvgView, deltaTextView, cellBackgroundColor);
            tableContainer.addView(statsTeamStatsRow);
        }
    }

    /**
     * Only a scheduled game changes the colours; otherwise the text keeps the layout's colours, or
     * the grey titles set for sub rows.
     */
    private void setRowTextColor(View statsTeamStatsRow
            , final TextView statsTeamRowCurrentGameView, final TextView statsTeamRowAvgView,
                                 final TextView deltaTextView) {
        // if game is scheduled , row text should be grey.
        if (game.isScheduled()) {
            statsTeamRowCurrentGameView.setTextColor(0xff999999);
            statsTeamRowAvgView.setTextColor(0xff999999);
            ((CenteredDecimalTextView) statsTeamStatsRow.findViewById(R.id
                    .stats_team_row_season_avg)).setTextColor(0xff999999);
            deltaTextView.setTextColor(0xff999999);
        }
    }

    /**
     * getMade is called even when scores are hidden, and its result is then replaced by "-" in
     * both the cell and the returned value.
     */
    private String populateMadeData(TeamStatManager statManager, String fieldId,
                                    final TextView statsTeamRowCurrentGameView) {
        String value;
        value = statManager.getMade(fieldId);
        if (scoreboardControl.hideScoresFlag) {
            statsTeamRowCurrentGameView.setText("-");
            value = "-";
        } else {
            statsTeamRowCurrentGameView.setText(value);
        }
        return value;
    }

    /**
     * Field ids "oreb" and "dreb" get the indented rebound sub row, "fg", "tp" and "ft" get the
     * indented shooting row with percentages and made/attempt counts, and all other ids get a main
     * row with label and averages.
     */
    private void populateTeamStatsRowData(TeamStatManager statManager, String fieldId,
                                          final TextView statsTeamRowCurrentGameView, String value,
                                          final TextView statsTeamRowTitleView,
                                          final TextView statsTeamRowAvgView,
                                          CenteredDecimalTextView statsTeamRowSeasonAvgView,
                                          boolean bHideScoreFlag) {
        if (fieldId == "oreb" || fieldId == "dreb") {
            populateReboundsData(statManager, fieldId, statsTeamRowTitleView,
                    statsTeamRowSeasonAvgView);

        } else if (fieldId == "fg" || fieldId == "tp" || fieldId == "ft") {
            populatePointsSubSectionData(statManager, fieldId, statsTeamRowCurrentGameView,
                    value, statsTeamRowTitleView, statsTeamRowAvgView, statsTeamRowSeasonAvgView,
                    bHideScoreFlag);

        } else {
            populateMainTeamStatsData(statManager, fieldId, statsTeamRowTitleView,
                    statsTeamRowAvgView, statsTeamRowSeasonAvgView);
        }
    }

    /**
     * Hidden scores take priority: the delta shows "-" even for a scheduled game. Otherwise a game
     * that is not scheduled shows the manager's getError value and a scheduled one shows an empty
     * cell.
     */
    private TextView populatePlusMinusData(TeamStatManager statManager, String fieldId, View statsTeamStatsRow,
                                           boolean bHideScoresFlag) {
        final TextView deltaTextView = (TextView) statsTeamStatsRow
                .findViewById(R.id.stats_team_row_delta);
        // for plus minus row
        if (bHideScoresFlag) {
            deltaTextView.setText("-");
        } else if (!game.isScheduled()) {
            deltaTextView.setText(statManager.getError(fieldId));
        } else {
            deltaTextView.setText("");
        }
        return deltaTextView;
    }

    /**
     * Sets label and average; the season average cell is written only when the manager has a
     * value, otherwise it keeps the layout's text.
     */
    private void populateMainTeamStatsData(TeamStatManager statManager, String fieldId,
                                           final TextView statsTeamRowTitleView,
                                           final TextView statsTeamRowAvgView,
                                           CenteredDecimalTextView statsTeamRowSeasonAvgView) {
        statsTeamRowTitleView.setText(statManager.getFieldName(fieldId));
        // formatter
        statsTeamRowAvgView.setText(statManager.getAverage(fieldId));
        if (fieldId != null && statManager.getSeasonAverage(fieldId) != null) {
            statsTeamRowSeasonAvgView.setText(statManager.getSeasonAverage(fieldId));
        }
    }

    /**
     * The label is indented with a tab character and greyed. In the average cell a scheduled game
     * wins over hidden scores: scheduled gives "", hidden gives "-", otherwise the average plus a
     * percent sign, e.g. "47" gives "47%".
     */
    private void populatePointsSubSectionData(TeamStatManager statManager, String fieldId,
                                              final TextView statsTeamRowCurrentGameView, String value,
                                              final TextView statsTeamRowTitleView,
                                              final TextView statsTeamRowAvgView,
                                              CenteredDecimalTextView statsTeamRowSeasonAvgView,
                                              boolean bHideScoreFlag) {
        // Percentage
        statsTeamRowTitleView.setText('\t' + statManager.getFieldName(fieldId));
        statsTeamRowTitleView.setTextColor(0xff999999);
        if (gameDetail.isScheduled()) {
            statsTeamRowAvgView.setText("");
        } else if (bHideScoreFlag) {
            statsTeamRowAvgView.setText("-");
        } else {
            statsTeamRowAvgView.setText(statManager.getAverage(fieldId) + '%');
        }
        String valueAttempt;
        // With hidden scores both parts become "-", so the cell reads "-/-".
        if (bHideScoreFlag) {
            valueAttempt = "-";
        } else {
            valueAttempt = statManager.getAttempt(fieldId);
        }
        // Builds "made/attempt", e.g. made "35" and attempt "80" give "35/80"; if the made value
        // fails StringUtilities.nonEmptyString the cell is cleared instead.
        statsTeamRowCurrentGameView.setText(StringUtilities.nonEmptyString(value) ? value + '/' +
                valueAttempt : "");

        // The season percentage is written whatever the hide flag is, e.g. "45.2" gives "45.2%".
        statsTeamRowSeasonAvgView.setText(statManager.getSeasonAverage(fieldId) + '%');
    }

    /**
     * Rebound sub rows get only an indented grey label and the season average; their current-game
     * cell was already filled by populateMadeData, and the average cell keeps the layout's text.
     */
    private void populateReboundsData(TeamStatManager statManager, String fieldId,
                                      final TextView statsTeamRowTitleView,
                                      CenteredDecimalTextView statsTeamRowSeasonAvgView) {
        // Rebounds sub header
        statsTeamRowTitleView.setText('\t' + statManager.getFieldName(fieldId));
        statsTeamRowTitleView.setTextColor(0xff999999);

        statsTeamRowSeasonAvgView.setText(statManager.getSeasonAverage(fieldId));
    }

    /**
     * Gives each cell of a team stats row the alternating background and indents the label by 20
     * pixels; the current-game cell's right padding is computed from screen size, orientation and
     * density.
     */
    private void setRowBgAndPadding(View statsTeamStatsRow,
                                    final TextView statsTeamRowCurrentGameView,
                                    final TextView statsTeamRowTitleView,
                                    final TextView statsTeamRowAvgView, final TextView deltaTextView,
                                    int cellBackgroundColor) {
        statsTeamRowTitleView.setBackgroundResource(cellBackgroundColor);
        statsTeamRowTitleView.setPadding(20, 0, 0, 0);
        ((CenteredDecimalTextView) statsTeamStatsRow.findViewById(R.id
                .stats_team_row_season_avg)).setBackgroundResource(cellBackgroundColor);
        deltaTextView.setBackgroundResource(cellBackgroundColor);
        statsTeamRowCurrentGameView.setBackgroundResource(cellBackgroundColor);
        // These multipliers are raw factors; only 1.5 for extra-large screens and 0.75 for
        // landscape change the result.
        double xLargeMultInPortrait = 1.0;
        double xLargeMultInLandscape = 1.5;
        double nonXLargeMultInPortrait = 1.0;
        double nonXLargeMultInLandscape = 0.75;
        // screenMultiple is 1.5 on extra-large screens and 1.0 otherwise, then times 0.75 in
        // landscape, giving 1.125, 1.5, 0.75 or 1.0.
        double screenMultiple = (Utility.isScreenXLarge(activity)) ?
                xLargeMultInLandscape : xLargeMultInPortrait;
        // Base padding is 60 for hdpi or tvdpi, 45 for mdpi and 100 for any other density, times
        // screenMultiple and truncated to int pixels. For example, an extra-large hdpi screen in
        // landscape gives 60 × 1.125 = 67.5, so 67; a phone-sized mdpi screen in portrait gives
        // 45.
        screenMultiple *= (!activity.isPortrait()) ? nonXLargeMultInLandscape : nonXLargeMultInPortrait;
        // right padding of the current game value depends on the screen density
        statsTeamRowCurrentGameView.setPadding(0, 0, (int) (
                (Utility.isScreenHdpi(activity) || Utility.isScreenTvdpi(activity)) ? (60.0 * screenMultiple) :
                        (Utility.isScreenMdpi(activity)) ?
                                (45.0 * screenMultiple) : (100.0 * screenMultiple)

        ),
                0);
        statsTeamRowAvgView.setBackgroundResource(cellBackgroundColor);
        ((CenteredDecimalTextView) statsTeamStatsRow.findViewById(R.id
                .stats_team_row_season_avg)).setBackgroundResource(cellBackgroundColor);
        deltaTextView.setBackgroundResource(cellBackgroundColor);
    }


    /**
     * Fills both halves of a team's player table with twelve blank, alternately shaded rows and no
     * listeners, so the box score keeps its shape before a game or when no players are present.
     */
    private void loadPlaceholderEmptyPlayerStatsRows(ViewGroup statsPlayerTableStaticColumnsContainer, ViewGroup statsPlayerTableDynamicColumnsContainer) {

        // set up the row loading.
        boolean bAlternateRowColours = false;
        for (int i = 0; i < NUMBER_OF_PLACEHOLDER_ROWS; i++) {
            // Same light-first alternation as the real player rows, so placeholders look like a
            // filled table.
            int iCellBackgroundColor = bAlternateRowColours ? R.drawable.standings_cell_dark : R.drawable.standings_cell_light; // toggle backgrounds
            bAlternateRowColours = !bAlternateRowColours;

            //getting row clones
            View currStaticRow = View.inflate(activity.getApplicationContext(), R.layout
                    .player_stats_row_static_start_columns, null).findViewById(R.id
                    .static_start_table_row);
            // addView below needs the found row to have no parent, so each row id must belong to
            // the root of its inflated layout.
            View currDynamicRow = View.inflate(activity.getApplicationContext(), R.layout.player_stats_row, null).findViewById(R.id
                    .table_row);

            // getDimension returns pixels for the current density, and the cast drops the
            // fraction; the values are read on every pass.
            int paddingTop = (int) activity.getResources().getDimension(R.dimen.team_player_stats_row_padding_top);
            int paddingBottom = (int) activity.getResources().getDimension(R.dimen.team_player_stats_row_padding_bottom);
            setPlayerStatsCellBackgrounds(currStaticRow, currDynamicRow, iCellBackgroundColor, paddingTop, paddingBottom);

            statsPlayerTableStaticColumnsContainer.addView(currStaticRow);
            statsPlayerTableDynamicColumnsContainer.addView(currDynamicRow);
        }
    }

    /**
     * Adds one static name row and one dynamic stats row per player, in list order, so row n of
     * the name column lines up with row n of the stats column.
     */
    private void loadPlayerStatsRows(ArrayList<Player> players, ViewGroup statsPlayerTableStaticColumnsContainer, ViewGroup statsPlayerTableDynamicColumnsContainer) {

        // set up the row loading.
        View currStaticRow, currDynamicRow;
        int iCellBackgroundColor;
        boolean bAlternateRowColours = false;

        for (Player currPlayer : players) {

            iCellBackgroundColor = bAlternateRowColours ? R.drawable.standings_cell_dark : R.drawable.standings_cell_light; // toggle backgrounds
            bAlternateRowColours = !bAlternateRowColours;
            //note: these should be cloned rows
            currStaticRow = View.inflate(activity.getApplicationContext(), R.layout.player_stats_row_static_start_columns, null).findViewById(R.id.static_start_table_row);
            // Fresh rows are inflated for each player, so no row view is shared between players.
            currDynamicRow = View.inflate(activity.getApplicationContext(), R.layout.player_stats_row, null).findViewById(R.id.table_row);

            // Name cells go on the static row and numbers on the dynamic row; both are filled
            // before styling and before being added.
            setPlayerStatsName(currPlayer, currStaticRow);
            setPlayerStatsRowStats(currPlayer, currDynamicRow);
            int paddingTop = (int) activity.getResources().getDimension(R.dimen.team_player_stats_row_padding_top);
            int paddingBottom = (int) activity.getResources().getDimension(R.dimen.team_player_stats_row_padding_bottom);
            setPlayerStatsCellBackgrounds(currStaticRow, currDynamicRow, iCellBackgroundColor, paddingTop, paddingBottom);

            // handle row touches if not used as part of the Summer League App
            if (!Library.isForSummerLeagueApp()) {
                // Each listener gets both halves of the row, so touching either half highlights
                // the whole row and can open that player's details. The player id is read from key
                // "i".
                currStaticRow.setOnTouchListener(new RowTouchListener(currPlayer.getString("i"), currStaticRow, currDynamicRow));
                currDynamicRow.setOnTouchListener(new RowTouchListener(currPlayer.getString("i"), currStaticRow, currDynamicRow));
                currStaticRow.setOnClickListener(new PlayerClickedListener(currPlayer.getString("i"), currStaticRow, currDynamicRow));
                currDynamicRow.setOnClickListener(new PlayerClickedListener(currPlayer.getString("i"), currStaticRow, currDynamicRow));
            }

            // Both halves are added together so the two columns stay the same length.
            statsPlayerTableStaticColumnsContainer.addView(currStaticRow);
            statsPlayerTableDynamicColumnsContainer.addView(currDynamicRow);
        }
    }

    /**
     * Extra-large layout styling: the row views and every cell get the background, and every cell
     * gets the vertical padding passed in, with the name cell also indented 10 pixels on the left.
     */
    private void setPlayerStatsCellBackgroundsXLarge(View staticRow, View dynamicRow,
                                                     int iCellBackgroundColor, int rowPadTop, int rowPadBottom) {
        staticRow.setBackgroundResource(iCellBackgroundColor);
        staticRow.findViewById(R.id.stats_player_number).setBackgroundResource
                (iCellBackgroundColor);
        staticRow.findViewById(R.id.stats_player_name).setBackgroundResource
                (iCellBackgroundColor);
        staticRow.findViewById(R.id.stats_player_position).setBackgroundResource
                (iCellBackgroundColor);
        staticRow.findViewById(R.id.stats_player_number).setPadding(0, rowPadTop,
                0, rowPadBottom);
        staticRow.findViewById(R.id.stats_player_name).setPadding(10, rowPadTop,
                0, rowPadBottom);
        staticRow.findViewById(R.id.stats_player_position).setPadding(0,
                rowPadTop, 0, rowPadBottom);
        dynamicRow.setBackgroundResource(iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_minutes).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_fieldgoals).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_3pointers).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_freethrows).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_rebounds_offensive).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_rebounds_defensive).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_rebounds_total).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_assists).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_steals).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_blocks).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_turnovers).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_points).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_personalfouls).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_efficiency).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_minutes).setPadding(0,
                rowPadTop, 0, rowPadBottom);
        dynamicRow.findViewById(R.id.stats_player_fieldgoals).setPadding(0,
                rowPadTop, 0, rowPadBottom);
        dynamicRow.findViewById(R.id.stats_player_3pointers).setPadding(0,
                rowPadTop, 0, rowPadBottom);
        dynamicRow.findViewById(R.id.stats_player_freethrows).setPadding(0,
                rowPadTop, 0, rowPadBottom);
        dynamicRow.findViewById(R.id.stats_player_rebounds_offensive).setPadding(0,
                rowPadTop, 0, rowPadBottom);
        dynamicRow.findViewById(R.id.stats_player_rebounds_defensive).setPadding(0,
                rowPadTop, 0, rowPadBottom);
        dynamicRow.findViewById(R.id.stats_player_rebounds_total).setPadding(0,
                rowPadTop, 0, rowPadBottom);
        dynamicRow.findViewById(R.id.stats_player_assists).setPadding(0,
                rowPadTop, 0, rowPadBottom);
        dynamicRow.findViewById(R.id.stats_player_steals).setPadding(0, rowPadTop,
                0, rowPadBottom);
        dynamicRow.findViewById(R.id.stats_player_blocks).setPadding(0, rowPadTop,
                0, rowPadBottom);
        dynamicRow.findViewById(R.id.stats_player_turnovers).setPadding(0, rowPadTop,
                0, rowPadBottom);
        dynamicRow.findViewById(R.id.stats_player_points).setPadding(0, rowPadTop,
                0, rowPadBottom);
        dynamicRow.findViewById(R.id
                .stats_player_personalfouls).setPadding(
                0,
                rowPadTop,
                0,
                rowPadBottom);
        dynamicRow.findViewById(R.id
                .stats_player_efficiency).setPadding(
                0,
                rowPadTop,
                0,
                rowPadBottom);
    }

    /**
     * Smaller-screen styling: only the cells get the background, not the row views, and the name
     * cell gets a 10-pixel left indent with no vertical padding; other cells keep the layout's
     * padding.
     */
    private void setPlayerStatsCellBackgroundsNonXLarge(View staticRow, View dynamicRow,
                                                        int iCellBackgroundColor, int rowPadTop, int rowPadBottom) {
        staticRow.findViewById(R.id.stats_player_number).setBackgroundResource
                (iCellBackgroundColor);
        staticRow.findViewById(R.id.stats_player_name).setBackgroundResource
                (iCellBackgroundColor);
        staticRow.findViewById(R.id.stats_player_name).setPadding(10, 0, 0, 0);
        staticRow.findViewById(R.id.stats_player_position).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_minutes).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_fieldgoals).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_3pointers).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_freethrows).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_rebounds_offensive).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_rebounds_defensive).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_rebounds_total).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_assists).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_steals).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_blocks).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_turnovers).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_points).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_personalfouls).setBackgroundResource
                (iCellBackgroundColor);
        dynamicRow.findViewById(R.id.stats_player_efficiency).setBackgroundResource
                (iCellBackgroundColor);
    }

    /**
     * Chooses the styling by screen size only; density and orientation play no part here.
     */
    private void setPlayerStatsCellBackgrounds(View staticRow, View dynamicRow,
                                               int iCellBackgroundColor, int rowPadTop, int rowPadBottom) {
        if (Utility.isScreenXLarge(activity)) {
            setPlayerStatsCellBackgroundsXLarge(staticRow, dynamicRow, iCellBackgroundColor, rowPadTop, rowPadBottom);
        } else {
            setPlayerStatsCellBackgroundsNonXLarge(staticRow, dynamicRow, iCellBackgroundColor, rowPadTop, rowPadBottom);
        }
    }

    /**
     * Sets jersey number from "j", position from "pos" and a name built from "fi" and "ln": "fi"
     * of "X" and "ln" of "Name" give "X. Name", while a null or empty "fi" leaves just "Name".
     */
    private void setPlayerStatsName(Player currPlayer, View currStaticRow) {
        ((TextView) currStaticRow.findViewById(R.id.stats_player_number))
                .setText(currPlayer.getString("j"));
        String fName = currPlayer.getString("fi");
        fName = fName != null && fName.length() > 0 ? fName + ". " : "";
        ((TextView) currStaticRow.findViewById(R.id.stats_player_name))
                .setText(fName + currPlayer.getString("ln"));
        ((TextView) currStaticRow.findViewById(R.id.stats_player_position))
                .setText(currPlayer.getString("pos"));
    }

    /**
     * Reads each box score cell by key from the player's statistics. The three shooting cells show
     * made and attempted, e.g. "fgm" 7 and "fga" 15 give "7/15", and points come from the player
     * object itself rather than from getStatistics.
     */
    private void setPlayerStatsRowStats(Player currPlayer, View currDynamicRow) {
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_minutes))
                .setText(currPlayer.getStatistics().getString("min"));
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_fieldgoals))
                .setText(currPlayer.getStatistics().getString("fgm") + "/" +
                        currPlayer.getStatistics().getString("fga"));
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_3pointers))
                .setText(currPlayer.getStatistics().getString("tpm") + "/" +
                        currPlayer.getStatistics().getString("tpa"));
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_freethrows))
                .setText(currPlayer.getStatistics().getString("ftm") + "/" +
                        currPlayer.getStatistics().getString("fta"));
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_rebounds_offensive))
                .setText(currPlayer.getStatistics().getString("oreb"));
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_rebounds_defensive))
                .setText(currPlayer.getStatistics().getString("dreb"));
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_rebounds_total))
                .setText(currPlayer.getStatistics().getString("reb"));
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_assists))
                .setText(currPlayer.getStatistics().getString("ast"));
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_steals))
                .setText(currPlayer.getStatistics().getString("stl"));
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_blocks))
                .setText(currPlayer.getStatistics().getString("blk"));
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_turnovers))
                .setText(currPlayer.getStatistics().getString("tu"));
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_points))
                .setText(currPlayer.getString("pts"));
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_personalfouls))
                .setText(currPlayer.getStatistics().getString("f"));
        ((TextView) currDynamicRow.findViewById(R.id.stats_player_efficiency))
                .setText(currPlayer.getStatistics().getString("pm"));
    }


    /**
     * Populates the players stats for the box scores.
     * Tries to populate stats only if there are players in the list, otherwise loads empty rows
     *
     * @param players           the ArrayList of players
     * @param statsPlayerTableStaticColumnsContainerId the id of the layout that is the player
     *                          names static portion of the table
     * @param statsPlayerTableDynamicColumnsContainerId
     *                          the id of the layout that is the player
     *                          stats dynamic portion of the table
     */
    private void populatePlayerStats(ArrayList<Player> players,
                                     int statsPlayerTableStaticColumnsContainerId,
                                     int statsPlayerTableDynamicColumnsContainerId) {

        // Both containers are emptied again here, so this method can also be called on its own
        // without stacking rows.
        ViewGroup statsPlayerTableStaticColumnsContainer = (ViewGroup) activity.findViewById(statsPlayerTableStaticColumnsContainerId);
        statsPlayerTableStaticColumnsContainer.removeAllViews();

        ViewGroup statsPlayerTableDynamicColumnsContainer = (ViewGroup) activity.findViewById(statsPlayerTableDynamicColumnsContainerId);
        statsPlayerTableDynamicColumnsContainer.removeAllViews();

        //adding the static headers
        View playerStaticHeaderSummaryRow = View.inflate(activity.getApplicationContext(), R.layout
                .player_stats_row_summary_header_static_start_columns, null);
        // Two header rows, a summary header and a column header, go into each half in the same
        // order, so header heights match and the data rows below line up.
        View playerStaticHeaderRow = View.inflate(activity.getApplicationContext(), R.layout
                .player_stats_row_header_static_start_columns, null);
        statsPlayerTableStaticColumnsContainer.addView(playerStaticHeaderSummaryRow);
        statsPlayerTableStaticColumnsContainer.addView(playerStaticHeaderRow);

        //adding the dynamic headers
        View playerDynamicHeaderSummaryRow = View.inflate(activity.getApplicationContext(), R.layout
                .player_stats_row_summary_header, null);
        View playerDynamicHeaderRow = View.inflate(activity.getApplicationContext(), R.layout
                .player_stats_row_header, null);
        statsPlayerTableDynamicColumnsContainer.addView(playerDynamicHeaderSummaryRow);
        statsPlayerTableDynamicColumnsContainer.addView(playerDynamicHeaderRow);


        // A scheduled game gets placeholders even if a player list exists; a null or empty list
        // also gets placeholders, which keeps loadPlayerStatsRows from seeing null.
        if (game.isScheduled() || players == null || players.size() == 0) {
            loadPlaceholderEmptyPlayerStatsRows(statsPlayerTableStaticColumnsContainer,
                    statsPlayerTableDynamicColumnsContainer);
        } else {
            loadPlayerStatsRows(players, statsPlayerTableStaticColumnsContainer,
                    statsPlayerTableDynamicColumnsContainer);
        }
    }


    /**
     * Timeout counts come from key "to" on each team detail and are written through the
     * scoreboard's setScore.
     */
    private void setTimeouts() {
        scoreboardControl.setScore((TextView) activity.findViewById(R.id.scoreboard_away_team_timeouts), away.getString("to"));
        scoreboardControl.setScore((TextView) activity.findViewById(R.id.scoreboard_home_team_timeouts), home.getString("to"));
    }


    /**
     * Handler for clicking on a player row.
     * Goes to player details of that player when there is no name row
     */
    private class PlayerClickedListener implements View.OnClickListener {

        /**
         * Every listener built in this class gets a non-null static row, so here onClick just
         * clears the pressed state of both halves, and opening the player screen is left to
         * RowTouchListener on finger lift.
         */
        private String playerId;
        private View nameRow, categoryRow;

        public PlayerClickedListener(String playerId, View nameRow, View categoryRow) {
            this.playerId = playerId;
            this.nameRow = nameRow;
            this.categoryRow = categoryRow;
        }

        @Override
        public void onClick(View v) {
            // The stats half is unpressed first, in either branch.
            categoryRow.setPressed(false);
            // The player screen opens from this listener only when no name row was given.
            if (nameRow == null) {
                Intent playerDetailsIntent = new Intent(activity, PlayerDetailsScreen.class);
                playerDetailsIntent.putExtra("player_id", playerId);
                playerDetailsIntent.putExtra("isDeepLinkTeamMode", false);
                activity.startActivity(playerDetailsIntent);
            } else {
                nameRow.setPressed(false);
            }
        }
    }

    /**
     * Handler for player row touches.
     * Starts intent for the player details screen
     */
    private class RowTouchListener implements View.OnTouchListener {

        /**
         * Drag tolerance in the pixel units of MotionEvent coordinates; movement beyond it on
         * either axis cancels the tap.
         */
        private final int MOVE_AMOUNT = 22;
        private double xDown, yDown;// coordinates where the touch started
        private String playerId;
        private View nameRow, categoryRow;

        public RowTouchListener(String playerId, View nameRow, View categoryRow) {
            this.playerId = playerId;
            this.nameRow = nameRow;
            this.categoryRow = categoryRow;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Records the start point and highlights both halves of the row as one.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {// 1st finger touched
                xDown = event.getX();
                yDown = event.getY();
                nameRow.setPressed(true);
                categoryRow.setPressed(true);// setting item as pressed = coloring
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // E.g. a press at (100, 50) moved to (130, 55) gives xDiff 30, above 22, so the
                // press is cancelled; moving to (110, 60) keeps it.
                double xDiff = Math.abs(xDown - event.getX());
                double yDiff = Math.abs(yDown - event.getY());
                // cancel the press if the user dragged too far - we don't want to do the click
                if (xDiff > MOVE_AMOUNT || yDiff > MOVE_AMOUNT) {
                    nameRow.setPressed(false);
                    categoryRow.setPressed(false);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {// finger lifted
                // Opens the player screen only if the press survived the move check; both halves
                // are unpressed afterwards either way.
                if (nameRow.isPressed() || categoryRow.isPressed()) {
                    Intent playerDetailsIntent = new Intent(activity, PlayerDetailsScreen.class);
                    playerDetailsIntent.putExtra("player_id", playerId);
                    playerDetailsIntent.putExtra("isDeepLinkTeamMode", false);
                    activity.startActivity(playerDetailsIntent);
                }
                nameRow.setPressed(false);
                categoryRow.setPressed(false);
            } else {
                nameRow.setPressed(false);
                categoryRow.setPressed(false);
            }
            // Returning false leaves the event unconsumed, so the view's own handling and its
            // click listener still run.
            return false;
        }
    }


    /**
     * Builds the two tabs: index 0 is team stats and index 1 is box score, each with a Roboto tab
     * label and one of the two content containers.
     */
    private void setupScrollerTabs() {
        statsTabHost = (TabHost) activity.findViewById(R.id.game_details_stats_tabhost);
        statsTabHost.setup();// need to call this before adding views!

        statsTabHost.addTab(
                statsTabHost.newTabSpec("tab_team_stats")
                        .setIndicator(
                                WidgetUtils.makeRobotoTabView(activity, activity.getResources().getString(R.string.team_stats))
                        ).setContent(R.id.game_details_team_stats)
        );

        statsTabHost.addTab(
                statsTabHost.newTabSpec("tab_box_scores")
                        .setIndicator(

                                WidgetUtils.makeRobotoTabView(activity, activity.getResources().getString(R.string.box_score)))
                        .setContent(R.id.game_details_box_score)
        );

        // Starts on team stats, matching the default mActiveFeature of 0.
        statsTabHost.setCurrentTabByTag("tab_team_stats");

        TabWidget tabWidget = statsTabHost.getTabWidget();
        int numChildren = tabWidget.getChildCount();
        // Each tab button gets its own click listener, which replaces the tab host's default
        // switching; the index is copied into a final local so the inner class can use it.
        for (int i = 0; i < numChildren; i++) {
            final int index = i;
            View tabButton = tabWidget.getChildTabViewAt(i);
            adjustTabHeightForPhablets(tabButton);
            tabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the tab already active does nothing; otherwise the index is stored,
                    // panels and tab are switched, and the page-view analytics call for that tab
                    // is sent.
                    if (index != mActiveFeature) {
                        setActiveFeature(index);
                        updateTabState();
                        if (index == 0) {
                            activity.sendOverridenPageViewAnalytics();
                        } else if (index == 1) {
                            activity.sendOverridenBoxScorePageViewAnalytics();
                        }
                    }
                }
            });
        }
    }

    /**
     * Only in the summer league build, on a phablet held in landscape, is the tab label padding
     * set to 6 pixels on each side; tabs without a tab_text view are left alone.
     */
    private void adjustTabHeightForPhablets(View tab) {
        if (Library.isForSummerLeagueApp() &&
                SummerLeagueUtils.isPhablet() &&
                !ScreenUtilities.isPortrait(activity)) {
            RobotoTextView tabText = (RobotoTextView) tab.findViewById(R.id.tab_text);
            if (tabText != null) {
                tabText.setPadding(6, 6, 6, 6);
            }
        }
    }

    /**
     * Shows the panel for mActiveFeature and hides the other, then selects the same tab; any index
     * other than 0 or 1 returns early and leaves views and tabs unchanged.
     */
    public void updateTabState() {
        Logger.e("Setting scroller text and state; activeFeature = %s", mActiveFeature);

        switch (mActiveFeature) {
            case 0:
                activity.findViewById(R.id.game_detail_box_score).setVisibility(View.GONE);
                activity.findViewById(R.id.game_detail_team_stats).setVisibility(View.VISIBLE);
                break;

            case 1:
                activity.findViewById(R.id.game_detail_team_stats).setVisibility(View.GONE);
                activity.findViewById(R.id.game_detail_box_score).setVisibility(View.VISIBLE);
                break;

            default:
                return;
        }

        // Keeps the tab host's selected tab in step with the visible panel.
        statsTabHost.setCurrentTab(mActiveFeature);
    }

    public int getActiveFeature() {
        return mActiveFeature;
    }

    /**
     * Only stores the index; call updateTabState afterwards to change what is shown.
     */
    public void setActiveFeature(int activeFeature) {
        this.mActiveFeature = activeFeature;
    }
}
