package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * A player's per-game averages for one season ("se" element of the player card): the averages of
 * CareerStats plus the season "s" and the team abbreviation "ta".
 */
public class SeasonStats extends CareerStats {
    private static final long serialVersionUID = 8466311725880102645L;

    public SeasonStats() {
        setAttributeKeys(AttributeKeys.SEASON_STATS);
    }

    public String getSeason() {
        return getString("s");
    }

    public String getTeam() {
        return getString("ta");
    }
}
