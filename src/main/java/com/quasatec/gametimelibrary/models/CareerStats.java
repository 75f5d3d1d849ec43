package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * A player's career per-game averages ("ca" element of the player card).
 */
public class CareerStats extends ApiModel {
    private static final long serialVersionUID = -4283563166425306337L;

    public CareerStats() {
        setAttributeKeys(AttributeKeys.CAREER_STATS);
    }

    public String getMinutesPerGame() {
        return getString("mpg");
    }

    public String getFieldGoalsPercentage() {
        return getString("fgp");
    }

    public String getThreePointersPercentage() {
        return getString("tpp");
    }

    public String getFreeThrowsPercentage() {
        return getString("ftp");
    }

    public String getPoints() {
        return getString("ppg");
    }

    public String getRebounds() {
        return getString("rpg");
    }

    public String getAssists() {
        return getString("apg");
    }

    public String getBlocks() {
        return getString("bpg");
    }

    public String getSteals() {
        return getString("spg");
    }

    public String getTurnovers() {
        return getString("tpg");
    }
}
