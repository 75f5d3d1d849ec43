/*
 * Builds one standings page: it inflates a page layout into the given parent, then walks a flat
 * vector of TeamStandings in order, where marker rows switch the current table kind and add
 * coloured headers, and team rows become alternately shaded TableRows in a single table. The table
 * kind chosen by the latest marker stays in currentTableType and decides which games-back value
 * and which clinch colouring the following team rows get. Every added team row also adds a row
 * with the same content to staticHeader, so that separate TableLayout sizes its columns to match.
 * Tapping a row opens TeamDetailsScreen for that team unless the build is the summer league app.
 */
package com.quasatec.gametime.league.standings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.team.TeamDetailsScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.Vector;

class StandingsPageGenerator {
    private final static String NBA = "NBA";
    private final static String REGULAR_SEASON_STANDINGS = "REGULAR SEASON STANDINGS";
    private final static String WESTERN = "WESTERN";
    private final static String EASTERN = "EASTERN";
    private final static String CONFERENCE = "CONFERENCE";

    /**
     * Kind of section currently being filled; it picks the games-back figure in setRowContent and
     * whether clinch bullets and conference colours apply.
     */
    private static enum CurrentTableType {
        LEAGUE, DIVISION, CONFERENCE
    }

    /**
     * Header to draw when a marker row is read; SUMMER_LEAGUE only resets shading and draws
     * nothing.
     */
    private static enum HeaderType {
        WESTERN_CONFERENCE,
        EASTERN_CONFERENCE,
        LEAGUE,
        SUMMER_LEAGUE
    }

    private final Activity activity;
    private final Vector<TeamStandings> table;
    private final LinearLayout page;
    private TableLayout staticHeader;
    /**
     * Set by the last marker row seen in loadTableToPage and read by setRowContent for every later
     * team row; it stays null until the first marker row.
     */
    private CurrentTableType currentTableType;
    /**
     * Click handler holding one row's TeamInfo; it starts TeamDetailsScreen with that object under
     * the "teamInfo" extra.
     */
    private class OnRowClicked implements View.OnClickListener {
        private TeamInfo teamInfo;

        private OnRowClicked(TeamInfo teamInfo) {
            this.teamInfo = teamInfo;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, TeamDetailsScreen.class);
            intent.putExtra("teamInfo", teamInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * View.inflate with a non-null parent attaches standings_page to parent and returns parent, so
     * the content LinearLayout is looked up under parent; each new generator therefore adds
     * another page to the same container.
     */
    public StandingsPageGenerator(Activity activity, Vector<TeamStandings> table, FrameLayout parent
            , TableLayout staticHeader) {
        this.activity = activity;
        this.table = table;
        this.page = (LinearLayout) View.inflate(activity, R.layout.standings_page, parent).
                findViewById(R.id.content);
        this.staticHeader = staticHeader;
    }

    /**
     * Rows are read strictly in vector order, so a marker row must come before the team rows it
     * governs; a team row before any marker reaches the switch on a null currentTableType in
     * setRowContent and throws NullPointerException. All sections share the one table inflated
     * here, and calling this twice adds a second table.
     */
    public void loadTableToPage() {
        TableLayout currentTable = (TableLayout)activity.getLayoutInflater().
                inflate(R.layout.standings_empty_table, null);
        page.addView(currentTable);
        boolean isLightColouredRow = true;
        HeaderType currentHeaderType = null;
        for (TeamStandings standingsRow : table) {
                // display types: 0 team row, 1 east, 2 west, 3 league, 4 division, 5 summer league
                switch (standingsRow.getDisplayType()) {
                    case 3:
                        currentTableType = CurrentTableType.LEAGUE;
                        currentHeaderType = HeaderType.LEAGUE;
                        break;
                    case 1:
                        currentTableType = CurrentTableType.CONFERENCE;
                        currentHeaderType = HeaderType.EASTERN_CONFERENCE;
                        break;
                    case 2:
                        currentTableType = CurrentTableType.CONFERENCE;
                        currentHeaderType = HeaderType.WESTERN_CONFERENCE;
                        break;
                    case 4:
                        currentTableType = CurrentTableType.DIVISION;
                        loadDivisionHeader(standingsRow, currentTable);
                        // Division markers do not set currentHeaderType, so the reset below is
                        // skipped and the first team under a division starts dark, while
                        // conference and league sections start light.
                        isLightColouredRow = false;
                        break;
                    case 5:
                        currentTableType = CurrentTableType.CONFERENCE;
                        currentHeaderType = HeaderType.SUMMER_LEAGUE;
                        break;
                    case 0:
                        loadRowToTable(currentTable, standingsRow, isLightColouredRow);
                        // The shade flips for each team row in the feed, whether or not
                        // loadRowToTable found its TeamInfo and added it. Example: after a
                        // conference header the rows go light, dark, light.
                        isLightColouredRow = !isLightColouredRow;
                        break;
                    default:
                        break;
                }

                // Runs after a conference, league or summer-league marker: shading restarts at
                // light, a header is drawn unless it is the summer league, and the pending header
                // is cleared so the next team row does not draw it again.
                if (currentHeaderType != null) {
                    isLightColouredRow = true;
                    if (currentHeaderType != HeaderType.SUMMER_LEAGUE) {
                        loadHeaderToTable(currentHeaderType, currentTable);
                    }
                    currentHeaderType = null;
                }
        }
    }

    /**
     * The division name comes from the row's "a" field and is shown as a full-width text row
     * inside the same table.
     */
    private void loadDivisionHeader(TeamStandings row, TableLayout currentTable) {
        TextView standingsDivisionHeader = (TextView) View.inflate(activity,
                R.layout.standings_division_header, null);
        standingsDivisionHeader.setText(row.getString("a"));
        standingsDivisionHeader.setBackgroundColor(activity.getResources().
                getColor(R.color.standings_division_header_background));
        currentTable.addView(standingsDivisionHeader);
    }

    /**
     * There is no summer-league case here; loadTableToPage never passes it, so each header
     * reaching this method gets a colour and a title.
     */
    private void loadHeaderToTable(HeaderType headerType, TableLayout currentTable) {
        TextView header = (TextView) activity
                .getLayoutInflater().inflate(R.layout.standings_header, null);
        switch(headerType) {
            case WESTERN_CONFERENCE:
                header.setBackgroundResource(R.color.western_conference_red);
                header.setText(WESTERN + " " + CONFERENCE);
                break;
            case EASTERN_CONFERENCE:
                header.setBackgroundResource(R.color.eastern_conference_blue);
                header.setText(EASTERN + " " + CONFERENCE);
                break;
            case LEAGUE:
                header.setBackgroundResource(R.drawable.nba_background);
                header.setText(NBA + " " + REGULAR_SEASON_STANDINGS);
                break;
        }
        currentTable.addView(header);
    }

    private void loadRowToTable(TableLayout table, TeamStandings standingsRow, boolean isLightColouredRow) {
        // Team rows are matched to TeamInfo by abbreviation; a row with no match adds nothing to
        // either table.
        TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(standingsRow.getAbbreviation());
        if(teamInfo!=null) {
            TableRow row = getTableRow(isLightColouredRow);
            setRowContent(standingsRow, row, teamInfo, isLightColouredRow);
            table.addView(row);
            resizeStaticHeaderColumns(standingsRow, teamInfo);
        }
    }

    /**
     * TableLayout sizes each column to its widest cell, so adding a copy of each row's content to
     * staticHeader makes its columns as wide as the standings table's; the copy is always filled
     * as a dark row.
     */
    private void resizeStaticHeaderColumns(TeamStandings standingsRow, TeamInfo teamInfo) {
        TableRow row = (TableRow) activity.getLayoutInflater().
                inflate(R.layout.standings_invisible_row_for_static_header, null)
                .findViewById(R.id.table_row);

        setRowContent(standingsRow, row, teamInfo, false);

        staticHeader.addView(row);
    }

    private void setRowContent(TeamStandings standingsRow, TableRow row,
                               TeamInfo teamInfo, boolean isLightColouredRow) {
        TextView clinchedView = (TextView)row.findViewById(R.id.is_clinched);

        boolean showClinched = false;

        // The bullet needs all three: a conference or division section, a clinched team, and
        // playoff mode in CalendarUtilities.
        if (currentTableType != CurrentTableType.LEAGUE && standingsRow.isClinched() &&
                CalendarUtilities.isStandingsPlayoffMode()) {
            showClinched = true;
        }

        if (showClinched) {
            clinchedView.setText("\u2022");
        }

        // Runs even when no bullet was set, so a top-eight seed gets its colouring without a
        // clinch mark.
        updateClinchViewForPlayoffs(standingsRow, teamInfo, isLightColouredRow, clinchedView);

        // Landscape shows the full team name; portrait shows the short key.
        if (activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE ) {
            setText(R.id.team_abbr, row, teamInfo.getName());
        } else {
            setText(R.id.team_abbr, row, teamInfo.getKey());
        }

        // Fields "w", "l", "cr", "dr", "l10" and "str" are read by key; if the row layout lacks a
        // view for one of them, setText skips it.
        setText(R.id.wins, row, standingsRow.getString("w"));
        setText(R.id.losses, row, standingsRow.getString("l"));
        setText(R.id.percentage, row, standingsRow.getWinningPercentageAsString());

        // Games back is measured against the section the row sits in, as set by the last marker
        // row.
        switch(currentTableType) {
            case LEAGUE:
                setText(R.id.games_back, row, standingsRow.getLeagueGamesBackAsString());
                break;
            case DIVISION:
                setText(R.id.games_back, row, standingsRow.getDivisionGamesBackAsString());
                break;
            case CONFERENCE:
                setText(R.id.games_back, row, standingsRow.getConferenceGamesBackAsString());
                break;
        }

        setText(R.id.conf, row, standingsRow.getString("cr"));
        setText(R.id.div, row, standingsRow.getString("dr"));
        setText(R.id.l10, row, standingsRow.getString("l10"));
        setText(R.id.streak, row, standingsRow.getString("str"));

        row.setClickable(true);
        // Rows get a tap handler only outside the summer league app; otherwise they are disabled
        // and made unclickable, undoing setClickable(true) above. The same applies to the sizing
        // rows added to staticHeader.
        if(teamInfo!=null&&!Library.isForSummerLeagueApp()) {
            row.setTag(teamInfo);
            row.setOnClickListener(new OnRowClicked(teamInfo));
        } else {
            row.setEnabled(false);
            row.setClickable(false);
        }

    }

    private void updateClinchViewForPlayoffs(TeamStandings standingsRow, TeamInfo teamInfo,
                                             boolean isLightColouredRow, TextView clinchedView) {
        // Only in playoff mode and for top-eight seeds. In conference sections the clinch cell
        // background takes the east colour when getConference() is 0 and the west colour
        // otherwise, in the light or dark variant matching the row; in league and division
        // sections the mark text turns black instead.
        if (CalendarUtilities.isStandingsPlayoffMode() && standingsRow.isTopEightSeed()) {
            if (currentTableType == CurrentTableType.CONFERENCE) {
                // conference 0 is the east
                if (teamInfo.getConference() == 0) {
                    clinchedView.setBackgroundResource(isLightColouredRow ?
                            R.color.standings_table_clinched_cell_east_light :
                            R.color.standings_table_clinched_cell_east_dark);
                } else {
                    clinchedView.setBackgroundResource(isLightColouredRow ?
                            R.color.standings_table_clinched_cell_west_light :
                            R.color.standings_table_clinched_cell_west_dark);
                }
            } else {
                // The colour lookup is skipped once the activity is finishing.
                if(activity != null && !activity.isFinishing()) {
                    clinchedView.setTextColor(activity.getResources().getColor(R.color.black));
                }
            }
        }
    }

    /**
     * Missing views are ignored, so one setRowContent can fill row layouts that hold different
     * subsets of the column ids.
     */
    private void setText(int id, View parent, String text) {
        TextView textView = (TextView) parent.findViewById(id);
        if(textView!=null) {
            textView.setText(text);
        }
    }

    private TableRow getTableRow(boolean isLightColouredRow) {
        return (isLightColouredRow ? (TableRow)activity.getLayoutInflater().
                inflate(R.layout.standings_table_row_light, null).
                findViewById(R.id.table_row) : (TableRow)activity.getLayoutInflater().
                inflate(R.layout.standings_table_row_dark, null).findViewById(R.id.table_row));
    }
}
