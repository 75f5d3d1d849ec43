package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * Games of one scores feed ("ds" or "gs" element); "d" is the date of all its games.
 */
public class DailyScores extends GamesList {
    private static final long serialVersionUID = -2470118417950137296L;

    public DailyScores() {
        setAttributeKeys(AttributeKeys.DAILY_SCORES);
    }
}
