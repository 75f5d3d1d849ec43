/*
 * Fills a table of team statistics with a header row for the away team followed by its stat rows,
 * then the same block for the home team. Before each load, all existing rows are removed, so
 * repeated calls replace the table. Each row is inflated from a light or dark layout. Its four
 * text views are held in shared fields that initTextViews re-points, and then setupTextStyle and
 * setData write through them. While the hide-scores preference is set, the game and average
 * columns show "-".
 */
package com.quasatec.gametime.gamedetails;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.adapters.TeamStatManager;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

class GameDetailsTeamStatsTableFormatter {
    /**
     * These twelve keys set the row order and are the keys passed to the stat manager and the
     * category labels. With one header each, a full load adds 2 × 13 = 26 rows.
     */
    private final String[] teamFields = {"pts", "fg", "tp", "ft", "reb", "oreb", "dreb", "ast", "stl",
            "blk", "tu",  "f"};

    /**
     * These views point at the row most recently passed to initTextViews. Any use of them must
     * come after that call for the same row.
     */
    private TextView statsTeamCategory;
    private TextView statsTeamMadeAttempt;
    private TextView statsTeamAvg;
    private TextView statsTeamSeasonAvg;

    private TableLayout currentTable;
    private Activity activity;

    public GameDetailsTeamStatsTableFormatter(Activity activity){
        this.activity = activity;

        initiailizeViews();
    }

    private void initiailizeViews() {
        // The table must be in the activity's current layout when the constructor runs. The
        // formatter also makes the table visible.
        currentTable = ((TableLayout) activity.findViewById(R.id.game_detail_teams_table));
        currentTable.setVisibility(View.VISIBLE);
    }

    public void loadTable(String awayTeamName, String homeTeamName, TeamDetail awayTeamDetail, TeamDetail homeTeamDetail){
        // Clearing first lets loadTable be called again with new details without stacking
        // duplicate rows.
        clearTable();

        //Away Team
        loadTeamStats(awayTeamName, awayTeamDetail);

        //Home Team
        loadTeamStats(homeTeamName, homeTeamDetail);
    }

    private void clearTable(){
        currentTable.removeAllViews();
    }

    private void loadTeamStats(String teamName, TeamDetail teamDetail){
        // Shading restarts as light for each team, so for both teams pts, tp, reb, dreb, stl and
        // tu are light, and fg, ft, oreb, ast, blk and f are dark.
        boolean isLightColouredRow = true;

        // The header is inflated without a parent, and the inner headers_row is taken out of it to
        // be added to the table.
        TableRow tableHeaderRow = (TableRow) activity.getLayoutInflater().inflate(
                R.layout.game_details_team_stats_table_headers, null
        ).findViewById(R.id.headers_row);
        ((TextView) tableHeaderRow.findViewById(R.id.team_name)).setText(teamName);
        currentTable.addView(tableHeaderRow);

        for (String teamField : teamFields){
            loadRowToTable(currentTable, teamField, isLightColouredRow, teamDetail);
            if(isLightColouredRow){
                isLightColouredRow = false;
            } else {
                isLightColouredRow = true;
            }
        }
    }

    private void loadRowToTable(TableLayout currentTable, String teamField, boolean isLightColouredRow, TeamDetail teamDetail){
        TableRow row = getTableRow(isLightColouredRow);
        setContent(teamField, row, teamDetail);
        currentTable.addView(row);
    }


    private TableRow getTableRow(boolean isLightColouredRow){
        int layoutId = isLightColouredRow ? R.layout.game_details_team_stats_table_rows_light :
                R.layout.game_details_team_stats_table_rows_dark;
        return (TableRow)  activity.getLayoutInflater().inflate(layoutId, null).findViewById(R.id.table_row);
    }

    private void setContent(String teamField, TableRow row, TeamDetail teamDetail){

        initTextViews(row);
        // Styling and data both write through the fields set by initTextViews, so initTextViews
        // must be called first.
        setupTextStyle(teamField);
        setData(teamField, teamDetail);
    }

    private void initTextViews(TableRow row) {
        statsTeamCategory = (TextView) row.findViewById(R.id.category);
        statsTeamMadeAttempt = (TextView) row.findViewById(R.id.current_game);
        statsTeamAvg = (TextView) row.findViewById(R.id.average);
        statsTeamSeasonAvg = (TextView) row.findViewById(R.id.season_average);
    }

    private void setupTextStyle(String teamField) {
        int typeface;
        int padding;

        // Shooting splits and offensive and defensive rebounds are shown as sub-rows: a normal
        // typeface and a 16dp left indent. All other stats get a bold typeface and 6dp.
        if (teamField.equals("fg") || teamField.equals("tp") || teamField.equals("ft")
                || teamField.equals("oreb") || teamField.equals("dreb")) {
            typeface = Typeface.NORMAL;
            padding = (int) ScreenUtilities.getPixelsFromDP(activity, 16);
        } else {
            typeface = Typeface.BOLD;
            padding = (int) ScreenUtilities.getPixelsFromDP(activity, 6);
        }

        statsTeamCategory.setTypeface(null, typeface);
        statsTeamMadeAttempt.setTypeface(null, typeface);
        statsTeamAvg.setTypeface(null, typeface);
        statsTeamSeasonAvg.setTypeface(null, typeface);

        // Only the category column is indented. The other columns keep their layout padding.
        statsTeamCategory.setPadding(padding, 0, 0, 0);
    }


    private void setData(String teamField, TeamDetail teamDetail) {
        // A fresh manager is built for every row from the same team detail.
        TeamStatManager teamManager = new TeamStatManager(teamDetail);
        String category = LibraryUtilities.statCategories.get(teamField);
        statsTeamCategory.setText(category);

        String made = teamManager.getMade(teamField);
        String attempt = teamManager.getAttempt(teamField);
        String madeAttempt = made;

        // The made and attempt values are joined only when an attempt exists and is not "--". For
        // example, made "30" and attempt "70" give "30/70", while a null attempt leaves just "30".
        if (attempt != null && !attempt.equals("--")) {
            madeAttempt = (new StringBuilder(String.valueOf(made)).append('/').append(attempt)).toString();
        }

        setText(statsTeamMadeAttempt, madeAttempt);

        String average = teamManager.getAverage(teamField);
        String seasonAverage = teamManager.getSeasonAverage(teamField);

        // Only the three shooting stats get a percent suffix on both averages, so "45.5" becomes
        // "45.5%".
        if (teamField.equals("fg") || teamField.equals("tp") || teamField.equals("ft")) {
            average = (new StringBuilder(String.valueOf(average)).append('%')).toString();
            seasonAverage = (new StringBuilder(String.valueOf(seasonAverage)).append('%')).toString();
        }

        setText(statsTeamAvg, average);
        // The season average goes straight to its view, so unlike the other columns it is not
        // replaced by "-" when scores are hidden.
        statsTeamSeasonAvg.setText(seasonAverage);

    }

    private void setText(TextView view, String text) {
        if (shouldHideScores()) {
            view.setText("-");
        } else {
            view.setText(text);
        }
    }

    private boolean shouldHideScores() {
        // The flag is read again for every cell, so the next load follows a change to the
        // preference.
        return SharedPreferencesManager.getHideScoresFlag();
    }

    private static final String DASHDASH = "--";


}
