/*
 * Shows a game's plays in a list in reverse order, so position 0 maps to the last element of the
 * plays list. Each row is inflated once and its child views are cached in a ViewContainer set as
 * the row's tag. On every bind the row is restyled with alternating light and dark backgrounds and
 * then filled from the Play. setPlayByPlay replaces the whole data source and notifies observers
 * so the list redraws.
 */
package com.quasatec.gametime.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.Play;
import com.quasatec.gametimelibrary.models.PlayByPlay;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class PlayByPlayAdapter extends BaseAdapter {

    /**
     * getCount and getItem call getPlays() on this without a check, so it has to be non-null
     * before the list binds rows.
     */
    private PlayByPlay playByPlay;
    private Activity activity;

    public PlayByPlayAdapter(Activity activity, PlayByPlay playByPlay) {
        this.activity = activity;
        this.playByPlay = playByPlay;
    }

    public void setPlayByPlay(PlayByPlay playByPlay) {
        this.playByPlay = playByPlay;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return playByPlay.getPlays().size();
    }

    @Override
    public Play getItem(int position) {
        // Reverses the order: with 5 plays, position 0 returns index 4 and position 4 returns
        // index 0.
        return playByPlay.getPlays().get(playByPlay.getPlays().size() - position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids are display positions, not indexes into the plays list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewContainer vc;
        Play play = getItem(position);

        if (convertView == null) {
            vc = new ViewContainer();
            convertView = View.inflate(activity, R.layout.play_by_play_row, new LinearLayout(activity));
            vc.background = (LinearLayout) convertView.findViewById(R.id.play_by_play);
            vc.description = (TextView) convertView.findViewById(R.id.play_by_play_description);
            vc.clock = (TextView) convertView.findViewById(R.id.play_by_play_clock);
            vc.team = (TextView) convertView.findViewById(R.id.play_by_play_team);
            vc.score = (TextView) convertView.findViewById(R.id.play_by_play_score);
            // The tag lets recycled rows skip the five findViewById lookups.
            convertView.setTag(vc);
        } else {
            vc = (ViewContainer) convertView.getTag();
        }

        // Odd positions get dark backgrounds and even ones light, so rows 0, 2 and 4 are light and
        // 1 and 3 dark; both branches set all three views because a recycled row carries the
        // previous row's styling.
        if (position % 2 != 0) {
            vc.background.setBackgroundResource(R.color.gametime_table_cell_dark);
            vc.description.setBackgroundResource(R.drawable.gametime_cell_background_dark);
            vc.team.setBackgroundResource(R.drawable.gametime_cell_background_dark);
        } else {
            vc.background.setBackgroundResource(R.color.gametime_table_cell_light);
            vc.description.setBackgroundResource(R.drawable.gametime_cell_background_light);
            vc.team.setBackgroundResource(R.drawable.gametime_cell_background_light);
        }
        
        // Applied after the background resources, since setting a drawable background can replace
        // a view's padding with the drawable's own.
        vc.description.setPadding(10, 7, 10, 7);

        // A null play skips filling, so the row keeps whatever text a recycled view last held.
        if (play != null) {
            fillRowWithPlayData(vc, play);
        }

        return convertView;
    }

    private void fillRowWithPlayData(ViewContainer vc, Play p) {
        // The description is trimmed before display; a null description throws
        // NullPointerException here.
        vc.description.setText(p.getDescription().trim());
        vc.clock.setText(p.getString("cl"));
        vc.team.setText(p.getTeam());
        
        // The team label and score share one colour, looked up by team code with MasterConfig's
        // historical-substitution flag passed to the lookup.
        int teamColour = LibraryUtilities.getTeamResources()
                .get(p.getTeam(), MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled()).getTeamColour();
        
        vc.team.setTextColor(teamColour);
        vc.score.setText(p.getScore());
        vc.score.setTextColor(teamColour);
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    static class ViewContainer {
        LinearLayout background;
        TextView description;
        TextView clock;
        TextView team;
        TextView score;
    }

}
