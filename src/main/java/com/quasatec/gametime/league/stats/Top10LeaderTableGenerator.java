/*
 * Builds a ranked leader table for one stat category inside a fragment's page. The constructor
 * inflates the page layout into the given frame and keeps its content container. loadTableToPage
 * then rebuilds the fragment's static header and appends a new data table. It adds one inflated
 * row per PlayerLeader, in list order, numbered from 1. Each row is filled by setRowContent and,
 * outside the summer league app, opens the player details screen when clicked. The activity is
 * read from the fragment in the constructor and reused for all inflation and navigation.
 */
package com.quasatec.gametime.league.stats;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.league.players.PlayerDetailsScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.PlayerLeader;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.List;

public class Top10LeaderTableGenerator {

    private final Fragment fragment;
    /**
     * Content container found inside the inflated page layout; each load appends its data table
     * here.
     */
    private final LinearLayout tableLayout;
    private Activity activity;
    private final String category;
    /**
     * Running 1-based position, reset to 1 at the start of each load and incremented after each
     * row is added.
     */
    private int rank;

    private final List<PlayerLeader> playerLeaders;

    public Top10LeaderTableGenerator(Fragment fragment, List<PlayerLeader> playerLeaders, FrameLayout layout, String category) {
        this.fragment = fragment;
        if (fragment != null) {
            activity = this.fragment.getActivity();
        }
        this.playerLeaders = playerLeaders;
        this.category = category;
        // View.inflate attaches the page layout to the given frame and returns that frame, so
        // findViewById searches the attached page for its content container.
        tableLayout =
                (LinearLayout) View.inflate(fragment.getActivity(), R.layout.top10_table_page, layout)
                        .findViewById(R.id.content);
    }

    /**
     * Does nothing when no fragment was given. The header table is rebuilt first so it carries the
     * category label, then a freshly inflated data table is appended and filled row by row.
     */
    public void loadTableToPage() {
        if (fragment != null) {
            TableLayout table = (TableLayout) activity.getLayoutInflater()
                    .inflate(R.layout.top10_empty_table, null);
            TableLayout staticTable = (TableLayout) this.fragment.getView()
                    .findViewById(R.id.static_header_table);
            addStaticHeaderRow(staticTable);
            // Finds the header row just added by addStaticHeaderRow and sets the category label on
            // it again.
            addCategoryTitleToHeaderRow((TableRow) staticTable.findViewById(R.id.table_row));
            tableLayout.addView(table);

            // keep a counter for each row's value.
            rank = 1;
            // Add the Data to the PageView's table.
            synchronized (playerLeaders) {
                // The enclosing block is synchronized on the list, so code that locks the same
                // list object cannot change it while the rows are built.
                boolean lightColoredRow = true;
                boolean isFirstRowBolded = true;
                for (PlayerLeader playerLeader : playerLeaders) {
                    // get the row
                    TableRow row = getTop10LeaderRow(lightColoredRow, isFirstRowBolded);
                    // Only the first row is bold, but the light flag still flips after it: row 1
                    // is bold, row 2 dark, row 3 light, row 4 dark, and so on.
                    isFirstRowBolded = false;
                    // add the row to the table.
                    loadRowToTable(table, row, playerLeader, rank);
                    // alternate between light and dark rows.
                    if (lightColoredRow) {
                        lightColoredRow = false;
                    } else {
                        lightColoredRow = true;
                    }
                    // update the row position.
                    rank++;
                }
            }
        }
    }

    /**
     * Clears the header table so it holds a single header row after each load, then inflates the
     * static header layout, labels it and adds it. A null table is skipped.
     */
    private void addStaticHeaderRow(TableLayout table) {
        if (table != null) {
            table.removeAllViews();
            View tableRow = activity.getLayoutInflater()
                    .inflate(R.layout.top_10_table_row_static_header, null);
            TableRow row = (TableRow) tableRow.findViewById(R.id.table_row);
            addCategoryTitleToHeaderRow(row);
            table.addView(row);
        }
    }

    /**
     * Puts the upper-cased short label for the category into the header's value column. When the
     * category is null or has no short label, the layout's own text stays.
     */
    private void addCategoryTitleToHeaderRow(TableRow headerRow) {
        if (category != null && LibraryUtilities.statCategoriesShortenedLabels.get(category) != null) {
            TextView categoryTextView =
                    (TextView) headerRow.findViewById(R.id.league_category_value);
            categoryTextView.setText(
                    LibraryUtilities.statCategoriesShortenedLabels.get(category).toUpperCase());
        }
    }

    /**
     * add the Player to the Row, and then finally add it to the table.
     */
    private void loadRowToTable(TableLayout table, TableRow row, PlayerLeader playerLeader,
                                int rank) {
        setRowContent(playerLeader, row, rank);
        if (table != null) {
            table.addView(row);
        }
    }

    /**
     * Finds the correct Row to use, based on whether or not it is bold, light colored, or dark colored.
     *
     * @return the Top10Player Row, either bold, light or dark colored.
     */
    private TableRow getTop10LeaderRow(boolean isLightRow, boolean isBold) {
        TableRow row;
        // Bold takes precedence over the light/dark choice. Each branch inflates without a parent
        // and pulls the row out by its id so the table can adopt it.
        if (isBold) {
            View tableRow = activity.getLayoutInflater()
                    .inflate(R.layout.top_10_table_row_light_bold, null);
            row = (TableRow) tableRow.findViewById(R.id.table_row);
        } else if (isLightRow) {
            View tableRow =
                    activity.getLayoutInflater().inflate(R.layout.top_10_table_row_light, null);
            row = (TableRow) tableRow.findViewById(R.id.table_row);
        } else {
            View tableRow =
                    activity.getLayoutInflater().inflate(R.layout.top_10_table_row_dark, null);
            row = (TableRow) tableRow.findViewById(R.id.table_row);
        }
        return row;
    }

    /**
     * set the Row Values.
     */
    private void setRowContent(PlayerLeader playerLeader, TableRow row, int rank) {
        this.rank = rank;
        // A null leader leaves the row with its layout defaults, but the row is still added and
        // its rank still counts.
        if (playerLeader != null) {
            // set the rank
            setText(R.id.league_category_rank, row, "" + rank);
            // set the name
            setText(R.id.league_category_name, row, playerLeader.getFullName());
            // set the team name.
            setText(R.id.league_category_teams, row, playerLeader.getString("t"));
            // set the position.
            setText(R.id.league_category_position, row, playerLeader.getPosition());
            // set the Value.
            setText(R.id.league_category_value, row, StringUtilities
                    .getFormattedValue(playerLeader.getValue(), isPercentageFormat()));
            // Rows are clickable only outside the summer league app. The leader's "i" string
            // becomes the id passed to the details screen.
            if (!Library.isForSummerLeagueApp()) {
                row.setOnClickListener(new OnRowClicked(playerLeader.getString("i")));
            }
        }
    }

    /**
     * True for the category codes fg, ft and tp, compared ignoring case, which makes the value
     * formatter use its percentage form. A null category gives false.
     */
    private boolean isPercentageFormat() {
        return "fg".equalsIgnoreCase(category) || "ft".equalsIgnoreCase(category)
                || "tp".equalsIgnoreCase(category);
    }

    /**
     * Ids the row layout does not contain are skipped silently, so a row layout may leave out
     * columns.
     */
    private void setText(int id, View parent, String value) {
        TextView valueView = (TextView) parent.findViewById(id);
        if (valueView != null) {
            valueView.setText(value);
        }
    }

    /**
     * Holds one player id per row. On click it starts PlayerDetailsScreen with that id under the
     * player_id extra, using the activity taken in the constructor.
     */
    private class OnRowClicked implements View.OnClickListener {

        String playerId;

        public OnRowClicked(String playerId) {
            this.playerId = playerId;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, PlayerDetailsScreen.class);
            intent.putExtra("player_id", playerId);
            activity.startActivity(intent);

        }

    }
}
