/*
 * Builds a standings page from a flat list of TeamStandings rows by inflating a page layout into
 * the given parent and walking the list once. Each row's display type decides what happens.
 * Divider rows set the current table type, which later picks the games-back figure, and league and
 * conference dividers start a new TableLayout at the end of the page. Team rows become light or
 * dark TableRows in the most recently started table. Subclasses swap layouts and the division
 * header through the protected hooks.
 */
package com.quasatec.gametimebig;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.Vector;

public class StandingsPageGenerator {

    private static final String EASTERN = "EASTERN";
    private static final String WESTERN = "WESTERN";
    private static final String NBA = "NBA";
    private static final String REGULAR_SEASON_STANDINGS = "REGULAR SEASON STANDINGS";
    private static final String CONFERENCE = "CONFERENCE";

    /**
     * Protected so subclasses can inflate their own layouts with the same activity.
     */
    protected final Activity activity;
    /**
     * Rows in display order, with team rows and divider rows mixed; only iterated, once per
     * loadTableToPage call.
     */
    private final Vector<TeamStandings> table;
    /**
     * View with id content inside the inflated page layout; headers and tables are appended here,
     * so they appear in the order the dividers occur.
     */
    private final LinearLayout page;

    /**
     * Set by each divider row and read by setRowContent, so every team row is filled according to
     * the last divider before it.
     */
    private CurrentTableType currentTableType;

    private enum CurrentTableType {
        LEAGUE, DIVISION, CONFERENCE
    }

    private enum HeaderType {
        LEAGUE, SUMMER_LEAGUE
    }

    /**
     * View.inflate with a non-null root attaches the layout to parent and returns parent, so the
     * content lookup searches the parent's whole tree.
     */
    public StandingsPageGenerator(Activity activity, Vector<TeamStandings> table, FrameLayout parent) {
        this.activity = activity;
        this.table = table;
        page = (LinearLayout) View.inflate(activity, getStandingsPageLayout(), parent).findViewById(
                R.id.content);
    }

    protected int getStandingsPageLayout() {
        return R.layout.standings_page_tablet;
    }

    /**
     * The light/dark flag and the one-shot header type live in locals, but the table type is a
     * field so setRowContent can see it.
     */
    public void loadTableToPage() {
        // Starts light and flips after each team row, so rows alternate light, dark, light.
        boolean isLightColouredRow = true;
        TableLayout currentTable = null;

        HeaderType currentHeaderType = null;

        for (TeamStandings standingsRow : table) {

            // Display types other than 0, 3, 4 and 5 match no case and leave every state
            // unchanged.
            switch (standingsRow.getDisplayType()) {

                case 0: // a team
                    loadRowToTable(currentTable, standingsRow, isLightColouredRow);
                    // Flipped even when loadRowToTable skips a row with no team info, so skipped
                    // rows still count toward the alternation.
                    isLightColouredRow = !isLightColouredRow;
                    break;
                case 3: // League Divider
                    currentTableType = CurrentTableType.LEAGUE;
                    currentHeaderType = HeaderType.LEAGUE;
                    break;
                case 4: // Division Divider
                    currentTableType = CurrentTableType.DIVISION;
                    // Goes into the current table rather than starting a new one; its shade uses
                    // the flag as it stands, then the flag is set dark. After three teams the flag
                    // is false, so the header gets the plain cell and the next team is dark.
                    loadDivisionHeader(standingsRow, currentTable, isLightColouredRow);
                    isLightColouredRow = false;
                    break;
                case 5: // Conference Divider
                    currentTableType = CurrentTableType.CONFERENCE;
                    currentHeaderType = HeaderType.SUMMER_LEAGUE;
                    break;
            }
            // Only league and conference dividers set a header type. A league divider adds the
            // page header and then a new table; a conference divider adds just the new table. Both
            // reset the next row to light.
            if (currentHeaderType != null) {
                isLightColouredRow = true;
                if (currentHeaderType != HeaderType.SUMMER_LEAGUE) {
                    loadHeaderToTable(currentHeaderType);
                }
                currentTable = addNewPostHeaderTable();

                // Cleared so the following team rows go into this table instead of each starting
                // another.
                currentHeaderType = null;
            }
        }// end of team loop
    }

    /**
     * The returned view is the new FrameLayout wrapping the inflated header, so the wrapper is
     * what gets the background and is added to the table.
     */
    protected void loadDivisionHeader(TeamStandings row, TableLayout currentTable,
            boolean isLightColouredRow) {
        View standingsDivisionHeader = View.inflate(activity, R.layout.standings_division_header_tablet,
                new FrameLayout(activity));
        TextView text = (TextView) standingsDivisionHeader.findViewById(R.id.title);
        text.setText(row.getString("a"));

        // The alt drawable when the flag is light, the plain one when dark.
        final int backgroundResId = isLightColouredRow ? R.drawable.standings_cell_alt
                : R.drawable.standings_cell;
        standingsDivisionHeader.setBackgroundDrawable(activity.getResources().getDrawable(backgroundResId));

        currentTable.addView(standingsDivisionHeader);
    }

    private TableLayout addNewPostHeaderTable() {
        final TableLayout table = (TableLayout) activity.getLayoutInflater().inflate(
                R.layout.standings_empty_table, null);
        page.addView(table);
        return table;
    }

    protected int getStandingsHeaderRow() {
        return R.layout.standings_table_heading_row_tablet;
    }

    /**
     * The header goes onto the page itself, above the table that the caller adds next.
     */
    private void loadHeaderToTable(HeaderType headerType) {
        View header = activity.getLayoutInflater().inflate(R.layout.standings_header, null);
        page.addView(header);
    }

    /**
     * Looks the team up by abbreviation in the library's team resource map; rows without a match
     * add nothing.
     */
    private void loadRowToTable(TableLayout table, TeamStandings standingsRow,
            boolean isLightColouredRow) {
        
        TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(standingsRow.getAbbreviation());
        if (teamInfo != null) {
            final TableRow row = getTableRow(isLightColouredRow);
            setRowContent(standingsRow, row, teamInfo);
            table.addView(row);
        }
    }

    /**
     * Fills an inflated row. Landscape shows the full team name and other orientations the
     * abbreviation.
     */
    protected void setRowContent(final TeamStandings standingsRow, final TableRow row, TeamInfo teamInfo) {
        final TextView clinchedView = (TextView) row.findViewById(R.id.is_clinched);
        // The marker needs all three: a division or conference table, a clinched team and playoff
        // mode.
        final boolean showClinched = (currentTableType != CurrentTableType.LEAGUE)
                && standingsRow.isClinched() && CalendarUtilities.isStandingsPlayoffMode();
        if (showClinched) {
            clinchedView.setText("\u2022");
        }
        
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	setText(R.id.team_abbr, row, teamInfo.getName());
        }
        else {
        	setText(R.id.team_abbr, row, standingsRow.getAbbreviation());
        }

        setText(R.id.wins, row, standingsRow.getString("w"));
        setText(R.id.losses, row, standingsRow.getString("l"));
        setText(R.id.percentage, row, standingsRow.getWinningPercentageAsString());
        // Picks the games-back figure matching the last divider: league, division or conference.
        switch (currentTableType) {
            case LEAGUE:
                setText(R.id.games_back, row, standingsRow.getLeagueGamesBackAsString());
                break;
            case DIVISION:
                setText(R.id.games_back, row, standingsRow.getDivisionGamesBackAsString());
                break;
            case CONFERENCE:
                setText(R.id.games_back, row, standingsRow.getConferenceGamesBackAsString());
                break;
            default:break;
        }
        setText(R.id.conf, row, standingsRow.getString("cr"));
        setText(R.id.div, row, standingsRow.getString("dr"));
        setText(R.id.l10, row, standingsRow.getString("l10"));
        setText(R.id.streak, row, standingsRow.getString("str"));
    }

    /**
     * Ids missing from a row layout are skipped silently, so layouts may leave out columns.
     */
    protected void setText(int id, final View parent, final String text) {
        final TextView view = (TextView) parent.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Uses the overridable light or dark layout and returns the view with id table_row inside it.
     */
    protected TableRow getTableRow(boolean isLightColouredRow) {
        if (isLightColouredRow) {
            return (TableRow) activity.getLayoutInflater()
                    .inflate(getStandingsTableRowLight(), null)
                    .findViewById(R.id.table_row);
        } else {
            return (TableRow) activity.getLayoutInflater()
                    .inflate(getStandingsTableRowDark(), null)
                    .findViewById(R.id.table_row);
        }
    }

    protected int getStandingsTableRowDark() {
        return R.layout.standings_table_row_dark_tablet;
    }

    protected int getStandingsTableRowLight() {
        return R.layout.standings_table_row_light_tablet;
    }

}
