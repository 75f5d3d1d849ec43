package com.quasatec.gametimelibrary.models;

import java.io.Serializable;
import java.util.Vector;

/**
 * A team's season statistics, one row per category in feed order.
 */
public class TeamStatistics implements Serializable {
    private static final long serialVersionUID = -7805925317643014934L;

    private final Vector<TeamStatistic> teamStatistics = new Vector<TeamStatistic>();

    public Vector<TeamStatistic> getTeamStatistics() {
        return teamStatistics;
    }

    /**
     * The value of the row with the given key, e.g. "pts", or null when there is no such row.
     */
    public String getValue(String key) {
        for (TeamStatistic statistic : teamStatistics) {
            if (key.equals(statistic.getString("id"))) {
                return statistic.getValue();
            }
        }
        return null;
    }
}
