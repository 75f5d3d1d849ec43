package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

import java.util.Vector;

/**
 * One conference of the standings feed ("co" element, name in "val") with its teams in standings
 * order.
 */
public class Conference extends ApiModel {
    private static final long serialVersionUID = -2140652046436425385L;

    private final Vector<TeamStandings> teams = new Vector<TeamStandings>();

    public Conference() {
        setAttributeKeys(AttributeKeys.CONFERENCE);
    }

    public void addTeam(TeamStandings team) {
        teams.add(team);
    }

    public Vector<TeamStandings> getTeams() {
        return teams;
    }
}
