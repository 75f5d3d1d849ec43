/*
 * Holds references to a game tile's child views, looked up once by id from the tile's root view so
 * that later binding can reuse them. findViewById returns null for any id not present in the
 * inflated layout, so callers must handle missing views.
 */
package com.quasatec.gametime.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavel.summerleague.R;

/**
 * The viewholder for game tiles.
 */
public class GameTileViewHolder {

    public TextView atSymbol;
    public TextView awayName;
    public TextView homeName;
    public TextView seriesName;
    public TextView awayCity;
    public TextView homeCity;
    public TextView awayRecord;
    public TextView homeRecord;
    public TextView seriesStatus;
    public TextView awayScore;
    public TextView homeScore;
    public TextView date;
    public TextView network;
    public ImageView awayLogo;
    public ImageView homeLogo;
    public ImageView icon;
    public View gameStatusBar;
    /**
     * Not set here; whoever binds the tile assigns it.
     */
    public int position;
    public TextView needed;
    public ProgressBar progress;
    public View onTouch;


    /**
     * The view passed in is expected to be the inflated tile root; every lookup below searches its
     * hierarchy.
     */
    public GameTileViewHolder(View convertView) {
        populateViewHolder(convertView);
    }

    private void populateViewHolder(View view) {
        atSymbol = (TextView) view.findViewById(R.id.at_symbol);
        awayName = (TextView) view.findViewById(R.id.away_name);
        homeName = (TextView) view.findViewById(R.id.home_name);

        awayCity = (TextView) view.findViewById(R.id.away_city);
        homeCity = (TextView) view.findViewById(R.id.home_city);

        awayRecord = (TextView) view.findViewById(R.id.away_record);
        homeRecord = (TextView) view.findViewById(R.id.home_record);

        seriesStatus = (TextView) view.findViewById(R.id.series_status);
        seriesName = (TextView) view.findViewById(R.id.series_name);

        needed = (TextView) view.findViewById(R.id.playoff_needed);

        awayScore = (TextView) view.findViewById(R.id.away_score);
        homeScore = (TextView) view.findViewById(R.id.home_score);

        awayLogo = (ImageView) view.findViewById(R.id.away_logo);
        homeLogo = (ImageView) view.findViewById(R.id.home_logo);

        // Kept as a plain View, so no cast is applied to whatever widget carries this id.
        gameStatusBar = view.findViewById(R.id.game_status_bar);

        date = (TextView) view.findViewById(R.id.game_tile_date);
        network = (TextView) view.findViewById(R.id.game_tile_network);

        progress = (ProgressBar) view.findViewById(R.id.progressBar1);

        // Also left uncast; the view with id onTouch is stored as a generic View.
        onTouch = view.findViewById(R.id.onTouch);
    }
}
