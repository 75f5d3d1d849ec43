package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * The previous game between the two teams ("lm" element): "res" is its result, "ser" the series
 * standing, e.g. "BOS leads series 3-1".
 */
public class LastMeeting extends ApiModel {
    private static final long serialVersionUID = 4718220514567437270L;

    public LastMeeting() {
        setAttributeKeys(AttributeKeys.LAST_MEETING);
    }

    public String getSeriesInfo() {
        return getString("ser");
    }
}
