/*
 * Builds two player stat tables: one holds each season's year and team, and the other holds the
 * numeric stat columns. The constructor finds both TableLayouts in the supplied view group.
 * loadTableToView then strips rows added earlier, appends a career totals row to the stats table,
 * and adds one row per shown season to both tables, so a season's label row and stat row sit at
 * the same index. The table type decides whether every season or only the first one in the list
 * appears, and season rows alternate between light and dark layouts.
 */
package com.quasatec.gametime.league.players;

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
     * The activity is used only for its layout inflater when building rows.
     */
    private Activity activity;
    private TableLayout playerStatsSeasonTable;
    private TableLayout playerStatsTable;
    private PlayerDetail playerDetail;
    private PlayerTableType tableType;

    /**
     * CAREER lists every season in the player's season list, while SEASON lists only the entry at
     * index 0.
     */
    public enum PlayerTableType {
        SEASON,
        CAREER
    }

    public PlayerDetailStatsTableGenerator(Activity activity, PlayerTableType tableType,
            ViewGroup viewToFindTablesIn, PlayerDetail playerDetail) {
        this.activity = activity;
        this.playerDetail = playerDetail;
        this.tableType = tableType;
        initUI(viewToFindTablesIn);
    }

    private void initUI(ViewGroup viewToFindTablesIn) {
        playerStatsSeasonTable = (TableLayout) viewToFindTablesIn.findViewById(R.id.player_details_stats_season_year_table);
        playerStatsTable = (TableLayout) viewToFindTablesIn.findViewById(R.id.player_details_stats_table);
    }

    public void loadTableToView() {
        // Clearing first lets loadTableToView run repeatedly without duplicating rows.
        clearTables();
        // The career row goes only into the stats table, after its one kept row. That gives both
        // tables two leading rows, so the season rows added next line up by index.
        loadCareerStats();
        // Season rows start dark and then alternate, while the career row is always light; with
        // three seasons the stripes are dark, light, dark.
        boolean isLightColouredRow = false;
        if (tableType == PlayerTableType.CAREER) {
            // Seasons are added in list order, each to both tables before the stripe flips.
            for (SeasonStats seasonStats : playerDetail.getSeasonStats()) {
                loadStats(seasonStats, isLightColouredRow);
                if (isLightColouredRow) {
                    isLightColouredRow = false;
                } else {
                    isLightColouredRow = true;
                }
            }
        } else if (tableType == PlayerTableType.SEASON) {
            // This reads index 0, so the season list must hold at least one entry in this mode.
            loadStats(playerDetail.getSeasonStats().get(0), isLightColouredRow);
        }
    }

    private void clearTables() {
        clearSeasonTable();
        clearStatsTable();
    }

    private void clearSeasonTable() {
        // Walks from the last child down to index 2, keeping the first two rows; with five
        // children it removes indices 4, 3 and 2. Removing from the end keeps the remaining
        // indices valid.
        for (int i = playerStatsSeasonTable.getChildCount() - 1; i > 1; i--) {
            playerStatsSeasonTable.removeViewAt(i);
        }
    }

    private void clearStatsTable() {
        // Keeps only the first child; with four children it removes indices 3, 2 and 1.
        for (int i = playerStatsTable.getChildCount() - 1; i > 0; i--) {
            playerStatsTable.removeViewAt(i);
        }
    }

    private void loadCareerStats() {
        CareerStats careerStats = playerDetail.getCareerStats();
        // The career totals row always uses the light layout.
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

        // The row is attached only after all ten cells have been filled.
        playerStatsTable.addView(careerStatsRow);
    }

    private void loadStats(SeasonStats seasonStats, boolean isLightColouredRow) {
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
     * Returns a freshly inflated stat row whose layout root is the TableRow itself; it has no
     * parent until a table adds it.
     */
    private TableRow getPlayerStatsRow(boolean isLightColoredRow) {
        TableRow row;
        if (isLightColoredRow) {
            row = (TableRow) activity.getLayoutInflater().inflate(R.layout.player_stats_box_row_light, null);
        } else {
            row = (TableRow) activity.getLayoutInflater().inflate(R.layout.player_stats_box_row_dark, null);
        }
        return row;
    }

    private TableRow getPlayerSeasonRow(boolean isLightColoredRow) {
        TableRow row;
        if (isLightColoredRow) {
            // In the season layouts the TableRow is not the root, so it is found by the table_row
            // id inside the inflated tree.
            row = (TableRow) activity.getLayoutInflater().inflate(R.layout.player_stats_box_season_row_light, null)
                    .findViewById(R.id.table_row);
        } else {
            row = (TableRow) activity.getLayoutInflater().inflate(R.layout.player_stats_box_season_row_dark, null)
                    .findViewById(R.id.table_row);
        }
        return row;
    }

    /**
     * A shared helper that finds the view with the given id under parent and sets its text; the id
     * must name a TextView inside that view.
     */
    public static void setText(int id, CharSequence text, View parent) {
        ((TextView) parent.findViewById(id)).setText(text);
    }
}
