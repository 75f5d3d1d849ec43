package com.quasatec.gametimebig.adapters;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.Vector;

/**
 * One conference's standings as a list, one team a row in alternating colours. Both conferences
 * are drawn alike; in playoff mode clinched teams get a dot.
 */
public class StandingsAdapter extends BaseAdapter {

    private final Vector<TeamStandings> rows;
    private final boolean isPlayoffsMode;

    public StandingsAdapter(Vector<TeamStandings> rows, boolean isWestern, boolean isPlayoffsMode) {
        this.rows = rows;
        this.isPlayoffsMode = isPlayoffsMode;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public TeamStandings getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position % 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(position % 2 == 0
                    ? R.layout.standings_table_row_light_tablet : R.layout.standings_table_row_dark_tablet, parent, false);
        }
        TeamStandings standingsRow = rows.get(position);
        TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(standingsRow.getAbbreviation());
        // Landscape shows the full team name; portrait shows the abbreviation.
        boolean isLandscape = parent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setText(convertView, R.id.team_abbr, isLandscape && teamInfo != null ? teamInfo.getName() : standingsRow.getAbbreviation());
        setText(convertView, R.id.is_clinched, isPlayoffsMode && standingsRow.isClinched() ? "\u2022" : "");
        setText(convertView, R.id.wins, standingsRow.getString("w"));
        setText(convertView, R.id.losses, standingsRow.getString("l"));
        setText(convertView, R.id.percentage, standingsRow.getWinningPercentageAsString());
        setText(convertView, R.id.games_back, standingsRow.getConferenceGamesBackAsString());
        setText(convertView, R.id.conf, standingsRow.getString("cr"));
        setText(convertView, R.id.div, standingsRow.getString("dr"));
        setText(convertView, R.id.l10, standingsRow.getString("l10"));
        setText(convertView, R.id.streak, standingsRow.getString("str"));
        return convertView;
    }

    /**
     * A row layout may leave out any column.
     */
    private void setText(View row, int id, String text) {
        TextView view = (TextView) row.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
