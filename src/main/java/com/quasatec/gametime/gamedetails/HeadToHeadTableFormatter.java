/*
 * Fills a head-to-head stats table with one row per requested stat field: the away team's value,
 * the category label, then the home team's value. loadTable drives the work. It clears the table,
 * inflates rows that alternate light and dark shading, and for each stat row binds that row's
 * three text views into shared fields. The styling and data steps then read those fields, so for
 * each row they must run after initTextViews. In portrait orientation blank padding rows follow
 * the stat rows.
 */
package com.quasatec.gametime.gamedetails;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.adapters.TeamStatManager;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.ArrayList;

class HeadToHeadTableFormatter {
    /**
     * Stat keys in display order; each key becomes one row and selects both the category label and
     * the values looked up on each team.
     */
    private final String[] teamFields;
    /**
     * Read by position: index 0 fills the away column and index 1 the home column, so the list
     * needs at least two entries.
     */
    private ArrayList<TeamDetail> teamDetails;
    private TableLayout currentTable;
    /**
     * Number of padding rows appended below the stats, in portrait orientation only.
     */
    private final int NUM_OF_EMPTY_ROWS = 20;
    /**
     * Text views of the row being filled; initTextViews overwrites them for every row, so they
     * only refer to the current row during one setContent call.
     */
    private TextView awayTeamData;
    private TextView dataCategories;
    private TextView homeTeamData;
    private Activity activity;

    public HeadToHeadTableFormatter(Activity activity,
                                    ArrayList<TeamDetail> teamDetails,
                                    TableLayout currentTable,
                                    String[] teamFields) {
        this.activity = activity;
        this.teamDetails = teamDetails;
        this.currentTable = currentTable;
        this.teamFields = teamFields;
    }

    public void loadTable() {
        boolean lightBackgroundColor = true;
        // Clearing first lets loadTable run again on the same table without stacking a second set
        // of rows.
        currentTable.removeAllViews();

        for (String field : teamFields) {
            loadRowToTable(currentTable, field, lightBackgroundColor);

            // Alternates shading: the first field gets a light row, the second a dark row, and so
            // on.
            if (lightBackgroundColor) {
                lightBackgroundColor = false;
            } else {
                lightBackgroundColor = true;
            }
        }

        int currentOrientation =
                activity.getResources().getConfiguration().orientation;
        // Padding rows continue the alternation from where the stat rows stopped, e.g. with three
        // fields the rows go light, dark, light, so the first blank row is dark.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            for (int i = 0; i < NUM_OF_EMPTY_ROWS; i++) {
                loadBlankRow(lightBackgroundColor);
                if (lightBackgroundColor) {
                    lightBackgroundColor = false;
                } else {
                    lightBackgroundColor = true;
                }
            }
        }
    }

    private void loadBlankRow(boolean isLightBackground) {
        TableRow blankRow = getTableRow(isLightBackground);
        currentTable.addView(blankRow);
    }

    private void loadRowToTable(TableLayout table,
                                String field,
                                boolean isLightBackground) {
        TableRow newRow = getTableRow(isLightBackground);

        setContent(field, newRow);

        table.addView(newRow);
    }

    private TableRow getTableRow(boolean lightBackground) {
        TableRow tableRow;
        // Each call inflates a fresh layout with no parent and returns the row found inside it, so
        // every row added to the table is a new view.
        if (lightBackground) {
            tableRow = (TableRow) activity.getLayoutInflater().
                    inflate(R.layout.game_details_head_to_head_table_rows_light, null).
                    findViewById(R.id.table_row);
        } else {
            tableRow = (TableRow) activity.getLayoutInflater().
                    inflate(R.layout.game_details_head_to_head_table_rows_dark, null).
                    findViewById(R.id.table_row);
        }

        return tableRow;
    }

    private void setContent(String field,
                            TableRow newRow) {
        // Order matters: the style and data steps use the text view fields this call assigns.
        initTextViews(newRow);
        setupTextStyle(field);
        setData(field);
    }

    private void initTextViews(TableRow newRow) {
        awayTeamData = (TextView) newRow.findViewById(R.id.away_team_stats);
        dataCategories = (TextView) newRow.findViewById(R.id.category);
        homeTeamData = (TextView) newRow.findViewById(R.id.home_team_stats);
    }

    private void setupTextStyle(String field) {
        // These five keys are drawn in normal weight; every other key, including unknown ones, is
        // bold.
        if (field.equals("fg") ||
            field.equals("tp") ||
            field.equals("ft") ||
            field.equals("oreb") ||
            field.equals("dreb")) {
            awayTeamData.setTypeface(null, Typeface.NORMAL);
            homeTeamData.setTypeface(null, Typeface.NORMAL);
            dataCategories.setTypeface(null, Typeface.NORMAL);
        } else {
            awayTeamData.setTypeface(null, Typeface.BOLD);
            homeTeamData.setTypeface(null, Typeface.BOLD);
            dataCategories.setTypeface(null, Typeface.BOLD);
        }
    }

    private void setData(String field) {
        // Fresh managers for both teams are built for every row from the first two team details.
        ArrayList<TeamStatManager> teamStatManagers = new ArrayList<TeamStatManager>();
        teamStatManagers.add(new TeamStatManager(teamDetails.get(0)));
        teamStatManagers.add(new TeamStatManager(teamDetails.get(1)));

        String categoryName = LibraryUtilities.statCategories.get(field);
        dataCategories.setText(categoryName);

        setTeamData(teamStatManagers.get(0), awayTeamData, field);
        setTeamData(teamStatManagers.get(1), homeTeamData, field);
    }

    private void setTeamData(TeamStatManager teamStatManager, TextView textView, String field) {
        String made = teamStatManager.getMade(field);
        String attempts = teamStatManager.getAttempt(field);

        // When attempts is null the view keeps whatever text its layout gave it. Otherwise it
        // shows made/attempts, e.g. made 5 and attempts 10 give 5/10, except when attempts is
        // "--", where only the made value is shown.
        if (attempts != null) {
            if (!attempts.equals("--")) {
                made += "/" + attempts;
            }
            textView.setText(made);
        }
    }

}
