package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * One side of a series or bracket box ("t1" or "t2" element): team abbreviation "t", seed "see",
 * wins "w" and display text "val".
 */
public class TeamSeries extends ApiModel {
    private static final long serialVersionUID = 4467050618416282398L;

    public TeamSeries() {
        setAttributeKeys(AttributeKeys.TEAM_SERIES);
    }

    public String getName() {
        return getString("t");
    }

    public String getSeed() {
        return getString("see");
    }

    /**
     * -1 when the wins are not known yet.
     */
    public int getWins() {
        try {
            return Integer.parseInt(getString("w"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
