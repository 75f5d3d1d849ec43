package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;

import java.util.Vector;

/**
 * Conference standings ("sta" element). Its table is the flat list the standings screens draw.
 */
public class Standings extends ApiModel {
    private static final long serialVersionUID = 1532426876931566591L;

    private Conference eastConference;
    private Conference westConference;
    private Conference summerConference;

    public void setEastConference(Conference eastConference) {
        this.eastConference = eastConference;
    }

    public void setWestConference(Conference westConference) {
        this.westConference = westConference;
    }

    public void setSummerConference(Conference summerConference) {
        this.summerConference = summerConference;
    }

    /**
     * A header row, then that conference's teams with their conference games back: west first,
     * then east, then the summer league, each only when the feed has it.
     */
    public Vector<TeamStandings> getStandingsConferenceTable() {
        Vector<TeamStandings> table = new Vector<TeamStandings>();
        addConference(table, westConference, TeamStandings.WEST_HEADER);
        addConference(table, eastConference, TeamStandings.EAST_HEADER);
        addConference(table, summerConference, TeamStandings.SUMMER_HEADER);
        return table;
    }

    private static void addConference(Vector<TeamStandings> table, Conference conference, int headerType) {
        if (conference != null) {
            TeamStandings header = new TeamStandings();
            header.setDisplayType(headerType);
            table.add(header);
            if (!conference.getTeams().isEmpty()) {
                TeamStandings.calculateGamesBack(conference.getTeams(), TeamStandings.GamesBackType.CONFERENCE);
                table.addAll(conference.getTeams());
            }
        }
    }
}
