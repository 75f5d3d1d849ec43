/*
 * Presents an AllStarSaturdayStats object as a single-row list adapter, with the screen
 * orientation taken once at construction.
 */
package com.quasatec.gametime.adapters;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quasatec.gametimelibrary.models.AllStarSaturdayStats;

public class AllStarSaturdayAdapter extends BaseAdapter {
    protected final Activity activity;
    protected final boolean isPortrait;

    protected AllStarSaturdayStats allStarSaturdayStats;
    private final String origin;

    public AllStarSaturdayAdapter(final Activity activity, final AllStarSaturdayStats allStarSaturdayStats, final String origin) {
        this.activity = activity;
        this.allStarSaturdayStats = allStarSaturdayStats;
        this.origin = origin;
        // Read once here; a later rotation does not change it unless the adapter is built again.
        isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public int getCount() {
        // Always one row, whatever the stats hold.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {
        // getView and setAllStarSaturdayStats lock on the adapter itself, so swapping the stats
        // does not interleave with building a row.
        synchronized (this) {
            return convertView;
        }
    }

    public void setAllStarSaturdayStats(final AllStarSaturdayStats allStarSaturdayStats) {
        synchronized (this) {
            this.allStarSaturdayStats = allStarSaturdayStats;
        }
    }

}
