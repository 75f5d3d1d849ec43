package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * A team's per-game season averages ("seavg" element); the shooting percentages are fractions.
 */
public class SeasonAverage extends ApiModel {
    private static final long serialVersionUID = -6693425786297335283L;

    public SeasonAverage() {
        setAttributeKeys(AttributeKeys.SEASON_AVERAGE);
    }
}
