package com.quasatec.gametimebig.adapters;

import android.content.Context;

/**
 * The phone team list, without the video premium flags the tablet never reads.
 */
public class TeamAdapter extends com.quasatec.gametime.adapters.TeamAdapter {

    public TeamAdapter(Context context, String[] teamAbbrs) {
        super(context, teamAbbrs, null);
    }
}
