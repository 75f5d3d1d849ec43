package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * A player's line in a box score ("pl" element of the game detail feed).
 */
public class Player extends ApiModel {
    private static final long serialVersionUID = -3100858396931049541L;

    private Statistics statistics = new Statistics();

    public Player() {
        setAttributeKeys(AttributeKeys.PLAYER);
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }
}
