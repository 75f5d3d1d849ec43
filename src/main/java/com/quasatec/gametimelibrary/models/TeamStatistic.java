package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * One row of a team's season statistics ("s" element): key "id", category name "n", per-game
 * value "val" and league rank "rnk".
 */
public class TeamStatistic extends ApiModel {
    private static final long serialVersionUID = -2738410325128914716L;

    public TeamStatistic() {
        setAttributeKeys(AttributeKeys.TEAM_STATISTIC);
    }

    public String getCategoryName() {
        return getString("n");
    }

    public String getValue() {
        return getString("val");
    }

    public String getRank() {
        return getString("rnk");
    }
}
