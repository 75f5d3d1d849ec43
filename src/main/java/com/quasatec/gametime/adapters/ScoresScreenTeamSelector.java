/*
 * Single-choice list of league teams with a radio button on each row, backed by the abbreviation
 * array from LibraryUtilities. The chosen index lives in selectedTeam and starts at 0. A row click
 * records its position and calls notifyDataSetChanged, so every visible row rebinds and rechecks
 * its button. getSelectedItem turns the index back into a TeamInfo through the team resource
 * lookup.
 */
package com.quasatec.gametime.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class ScoresScreenTeamSelector extends BaseAdapter {

    private String[] teams_abr;
    private Context context;
    /**
     * Index into teams_abr; starts at 0, so the first team counts as selected until set otherwise.
     */
    private int selectedTeam;

    public ScoresScreenTeamSelector(Context context) {
        this.context = context;
        this.teams_abr = LibraryUtilities.getLeagueTeamAbbrs();
    }

    @Override
    public int getCount() {
        return teams_abr.length;
    }

    @Override
    public Object getItem(int position) {
        return LibraryUtilities.getTeamResources().get(teams_abr[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.favourite_team_item,null);
        }

        RadioButton selector = (RadioButton) convertView.findViewById(R.id.radio_button);
        TeamInfo info = LibraryUtilities.getTeamResources().get(teams_abr[position]);

        info.setLargeLogoDrawable((ImageView) convertView.findViewById(R.id.team_list_logo));
        ((TextView) convertView.findViewById(R.id.team_list_name)).setText(info.getName());

        // Set both ways because a recycled row keeps its previous checked state.
        if (selectedTeam == position) {
            selector.setChecked(true);
        } else {
            selector.setChecked(false);
        }

        convertView.setBackgroundResource(R.drawable.menu_items_onclick);
        // A new listener is attached on each bind so that it captures this row's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton selector = (RadioButton) v.findViewById(R.id.radio_button);
                // Checked at once for feedback, before the rebind that notifyDataSetChanged
                // triggers.
                selector.setChecked(true);
                selectedTeam = position;
                ScoresScreenTeamSelector.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public TeamInfo getSelectedItem() {
        return (TeamInfo) getItem(selectedTeam);
    }

    /**
     * Takes the index as given, without a bounds check, and does not notify observers.
     */
    public void setSelectedItem(int team) {
        this.selectedTeam = team;
    }

    /**
     * An abbreviation not in teams_abr leaves the selection unchanged; a null team throws
     * NullPointerException.
     */
    public void setSelectedItem(String team) {
        for (int i = 0; i < getCount(); i++) {
            if (team.equals(teams_abr[i])) {
                setSelectedItem(i);
                break;
            }
        }
    }
}
