/*
 * Builds a player's stats display across two side-by-side TableLayouts found inside a given
 * ViewGroup: a season table with year and team columns, and a stats table with one column per
 * statistic. The constructor looks up both tables once. loadTableToView removes every row after
 * the header rows, appends a career-totals row to the stats table, and then appends one row pair
 * per season (one row in each table) with the same light or dark style. CAREER mode adds every
 * season in list order, with styles alternating from dark. SEASON mode adds only the first season.
 * Because the season table keeps two leading rows and the stats table keeps one plus the career
 * row, each season's two rows share the same row index.
 */
package com.quasatec.gametimebig.league.players;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.CareerStats;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.SeasonStats;

public class PlayerDetailStatsTableGenerator {

    /**
     * Chooses between all seasons (CAREER) and only the first season (SEASON).
     */
    public enum PlayerTableType {
        SEASON, CAREER
    }

    // UI
    private Activity activity;
    /**
     * Holds the year and team columns; its first two rows are kept on every reload.
     */
    private TableLayout playerStatsSeasonTable;
    /**
     * Holds the numeric columns; its first row is kept, and the career row is added right after
     * it.
     */
    private TableLayout playerStatsTable;

    // Members
    private PlayerDetail playerDetail;
    private PlayerTableType tableType;

    public PlayerDetailStatsTableGenerator(Activity activity, PlayerTableType tableType, ViewGroup viewToFindTablesIn, PlayerDetail playerDetail) {
        this.activity = activity;
        this.playerDetail = playerDetail;
        this.tableType = tableType;
        // Tables are resolved once, so the ViewGroup must contain both ids or later calls throw
        // NullPointerException.
        initUI(viewToFindTablesIn);
    }

    private void initUI(ViewGroup viewToFindTablesIn) {
        playerStatsSeasonTable = ((TableLayout) viewToFindTablesIn.findViewById(R.id.player_details_stats_season_year_table));
        playerStatsTable = ((TableLayout) viewToFindTablesIn.findViewById(R.id.player_details_stats_table));
    }

    public void loadTableToView() {
        // The first season row is dark; the career row always uses the light style, independent of
        // this flag.
        boolean isLightColouredRow = false;
        // Clearing first lets this method run repeatedly without piling up duplicate rows.
        clearTables();
        loadCareerStats();

        // Load season stats to view
        if (tableType == PlayerTableType.CAREER) {
            // Example: three seasons give dark, light, dark rows, in the order of getSeasonStats.
            for (SeasonStats seasonStats : playerDetail.getSeasonStats()) {
                loadStats(seasonStats, isLightColouredRow);
                if (isLightColouredRow)
                    isLightColouredRow = false;
                else
                    isLightColouredRow = true;
            }
        } else if (tableType == PlayerTableType.SEASON){
            // Requires at least one season; get(0) on an empty list throws
            // IndexOutOfBoundsException.
            loadStats(playerDetail.getSeasonStats().get(0), isLightColouredRow);
        }
    }

    private void clearTables() {
        clearSeasonTable();
        clearStatsTable();
    }

    private void clearSeasonTable() {
        // Start from bottom, keeping the first two rows.
        for (int i = playerStatsSeasonTable.getChildCount() - 1; i > 1; i--) {
            playerStatsSeasonTable.removeViewAt(i);
        }
    }

    private void clearStatsTable() {
        // Start from bottom, keeping the first row.
        for (int i = playerStatsTable.getChildCount() - 1; i > 0; i--) {
            playerStatsTable.removeViewAt(i);
        }
    }

    private void loadCareerStats() {
        // getCareerStats must not return null.
        CareerStats careerStats = playerDetail.getCareerStats();
        TableRow careerStatsRow = getPlayerStatsRow(true);
        setText(R.id.player_stats_mpg, careerStats.getMinutesPerGame(), careerStatsRow);
        setText(R.id.player_stats_fg, careerStats.getFieldGoalsPercentage(), careerStatsRow);
        setText(R.id.player_stats_three_point, careerStats.getThreePointersPercentage(), careerStatsRow);
        setText(R.id.player_stats_ft, careerStats.getFreeThrowsPercentage(), careerStatsRow);
        setText(R.id.player_stats_points, careerStats.getPoints(), careerStatsRow);
        setText(R.id.player_stats_reb, careerStats.getRebounds(), careerStatsRow);
        setText(R.id.player_stats_ast, careerStats.getAssists(), careerStatsRow);
        setText(R.id.player_stats_block, careerStats.getBlocks(), careerStatsRow);
        setText(R.id.player_stats_steal, careerStats.getSteals(), careerStatsRow);
        setText(R.id.player_stats_turnover, careerStats.getTurnovers(), careerStatsRow);
        playerStatsTable.addView(careerStatsRow);
    }

    private void loadStats(SeasonStats seasonStats, boolean isLightColouredRow) {
        // Both tables get the same style flag, so the two halves of a season's row match visually.
        loadStatsRowToSeasonTable(seasonStats, isLightColouredRow);
        loadStatsRowToStatsTable(seasonStats, isLightColouredRow);
    }

    private void loadStatsRowToSeasonTable(SeasonStats seasonStats, boolean isLightColouredRow) {
        TableRow seasonRow = getPlayerSeasonRow(isLightColouredRow);
        setText(R.id.player_stats_season_year, seasonStats.getSeason(), seasonRow);
        setText(R.id.player_stats_season_team, seasonStats.getTeam(), seasonRow);
        playerStatsSeasonTable.addView(seasonRow);
    }

    private void loadStatsRowToStatsTable(SeasonStats seasonStats, boolean isLightColouredRow) {
        TableRow seasonStatsRow = getPlayerStatsRow(isLightColouredRow);
        setText(R.id.player_stats_mpg, seasonStats.getMinutesPerGame(), seasonStatsRow);
        setText(R.id.player_stats_fg, seasonStats.getFieldGoalsPercentage(), seasonStatsRow);
        setText(R.id.player_stats_three_point, seasonStats.getThreePointersPercentage(), seasonStatsRow);
        setText(R.id.player_stats_ft, seasonStats.getFreeThrowsPercentage(), seasonStatsRow);
        setText(R.id.player_stats_points, seasonStats.getPoints(), seasonStatsRow);
        setText(R.id.player_stats_reb, seasonStats.getRebounds(), seasonStatsRow);
        setText(R.id.player_stats_ast, seasonStats.getAssists(), seasonStatsRow);
        setText(R.id.player_stats_block, seasonStats.getBlocks(), seasonStatsRow);
        setText(R.id.player_stats_steal, seasonStats.getSteals(), seasonStatsRow);
        setText(R.id.player_stats_turnover, seasonStats.getTurnovers(), seasonStatsRow);
        playerStatsTable.addView(seasonStatsRow);
    }

    /**
     * Get a Player Stat row inflated for the UI
     *
     * @param isLightColoredRow
     *            is the colour to be alternated between light and dark
     * @return the inflated row
     */

    private TableRow getPlayerStatsRow(boolean isLightColoredRow) {
        TableRow row;
        // Inflated with no parent; the row receives TableLayout layout params when addView
        // attaches it.
        if (isLightColoredRow) {
            row = (TableRow) activity.getLayoutInflater().inflate(R.layout.player_stats_box_row_light, null);
        } else {
            row = (TableRow) activity.getLayoutInflater().inflate(R.layout.player_stats_box_row_dark, null);
        }
        return row;
    }

    /**
     * Get a Player season row inflated for the UI.
     *
     * @param isLightColoredRow
     *            is the colour to be alternated between light and dark
     * @return the inflated row
     */
    private TableRow getPlayerSeasonRow(boolean isLightColoredRow) {
        TableRow row;
        if (isLightColoredRow) {
            // Picks out the view with id table_row from the inflated season layout, which may be
            // the root itself.
            row = (TableRow) activity.getLayoutInflater().inflate(R.layout.player_stats_box_season_row_light, null).findViewById(R.id.table_row);
        } else {
            row = (TableRow) activity.getLayoutInflater().inflate(R.layout.player_stats_box_season_row_dark, null).findViewById(R.id.table_row);
        }
        return row;
    }

    /**
     * Shared helper: the id must refer to a TextView below parent, or the cast or setText call
     * throws.
     */
    public static void setText(int id, CharSequence text, View parent) {
        ((TextView) parent.findViewById(id)).setText(text);
    }
}
