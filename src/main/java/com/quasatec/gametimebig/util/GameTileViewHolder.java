package com.quasatec.gametimebig.util;

import android.view.View;
import android.widget.TextView;

import com.midavel.summerleague.R;

/**
 * The phone game tile holder plus the views the tablet tiles also show: the status text, the
 * playoff series line and the date.
 */
public class GameTileViewHolder extends com.quasatec.gametime.util.GameTileViewHolder {

    public TextView gameStatus;
    public TextView playoffStatusDash;
    public TextView dateField;

    public GameTileViewHolder(View convertView) {
        super(convertView);
        // Null when the inflated tile has no such view.
        gameStatus = (TextView) convertView.findViewById(R.id.game_tile_game_status);
        playoffStatusDash = (TextView) convertView.findViewById(R.id.game_tile_playoff_status);
        dateField = date;
    }
}
