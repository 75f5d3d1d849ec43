/*
 * Summer league form of the standings page: the base class walk is unchanged, but the team row,
 * heading row and division header layouts are swapped. The division header is added without the
 * base class's alternating background.
 */
package com.quasatec.gametimebig;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.TeamStandings;

import java.util.Vector;

public class SummerLeagueStandingsPageGenerator extends StandingsPageGenerator {

    public SummerLeagueStandingsPageGenerator(Activity activity, Vector<TeamStandings> table,
            FrameLayout parent) {
        super(activity, table, parent);
    }

    @Override
    protected int getStandingsPageLayout() {
        return R.layout.standings_page_tablet;
    }

    /**
     * The two row overrides keep the base light/dark alternation but inflate summer league
     * layouts.
     */
    @Override
    protected int getStandingsTableRowDark() {
        return R.layout.summer_league_standings_table_row_dark_tablet;
    }

    @Override
    protected int getStandingsTableRowLight() {
        return R.layout.summer_league_standings_table_row_light_tablet;
    }

    @Override
    protected int getStandingsHeaderRow() {
        return R.layout.summer_league_standings_table_heading_row_tablet;
    }

    /**
     * Unlike the base version, no background drawable is set, so the shade flag has no effect
     * here. The added view is again the FrameLayout wrapper that View.inflate returns.
     */
    @Override
    protected void loadDivisionHeader(TeamStandings row, TableLayout currentTable,
            boolean isLightColouredRow) {
        
        View standingsDivisionHeader = View.inflate(activity, R.layout.summer_league_standings_division_header_tablet,
                new FrameLayout(activity));
        TextView text = (TextView) standingsDivisionHeader.findViewById(R.id.title);
        text.setText(row.getString("a"));

        currentTable.addView(standingsDivisionHeader);
    }
}
