/*
 * Wraps one standings row from the API, read through ApiModel.getString with short attribute
 * names. Derived values are not computed on construction: the caller invokes
 * convertAbbreviationToCity, setWinningPercentage and calculateGamesBack, and each stores a number
 * with a formatted string. calculateGamesBack reads gamesAbove500, so setWinningPercentage must
 * run on every row first, and the leader must be at index 0. displayType lets one list hold team
 * rows and header rows.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.Vector;

public class TeamStandings extends ApiModel {

    /**
     * Row kinds for displayType; every new instance is a TEAM row until setDisplayType is called.
     */
    public static final int TEAM = 0;
    public static final int EAST_HEADER = 1;
    public static final int WEST_HEADER = 2;
    public static final int LEAGUE_HEADER = 3;
    public static final int DIVISION_HEADER = 4;
    public static final int SUMMER_HEADER = 5;

    private static final long serialVersionUID = 4261833393665745529L;

    private String abbr;
    private String city;
    /**
     * Formatted strings start empty so their getters return "" until the matching setter runs.
     */
    private String winPercentString = "";
    private float winningPercentage;
    private int gamesAbove500;
    private float leagueGamesBack;
    private float conferenceGamesBack;
    private float divisionGamesBack;
    private int displayType = TEAM;
    private String leagueGamesBackString = "";
    private String conferenceGamesBackString = "";
    private String divisionGamesBackString = "";

    public TeamStandings() {
        super();
        this.setAttributeKeys(AttributeKeys.TEAM_STANDINGS);
    }

    public void setDisplayType(int type) {
        displayType = type;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getAbbreviation() {
        return abbr;
    }

    public String getCity() {
        return city;
    }

    /**
     * The abbreviation from attribute "a" must be present in the team resources for the city
     * lookup to succeed.
     */
    public void convertAbbreviationToCity() {
        abbr = getString("a");
        city = LibraryUtilities.getTeamResources().get(abbr).getCity();
    }

    /**
     * Example: w "30", l "20" gives gamesAbove500 10 and "0.600". Zero wins and losses make 0/0
     * NaN, stored as 0 and "0.000". On a parse failure the error is logged, gamesAbove500 keeps
     * its old value and the percentage uses whatever parsed before the failure.
     */
    public void setWinningPercentage() {
        float w = 0, l = 0;
        try {
            w = Float.parseFloat(getString("w"));
            l = Float.parseFloat(getString("l"));
            gamesAbove500 = (int) (w - l);
        } catch (NumberFormatException e) {
            Logger.ex(e);
        }

        Float percent = w / (w + l);
        if (percent.isNaN()) {
            percent = 0f;
        }
        winningPercentage = percent;

        // String.format uses the default locale, so the decimal separator may differ from ".".
        winPercentString = String.format("%1.3f", percent);
    }

    public float getWinningPercentage() {
        return winningPercentage;
    }

    public String getWinningPercentageAsString() {
        return winPercentString;
    }

    public int getGamesAbove500() {
        return gamesAbove500;
    }

    public float getLeagueGamesBack() {
        return leagueGamesBack;
    }

    public String getLeagueGamesBackAsString() {
        return leagueGamesBackString;
    }

    public void setLeagueGamesBack(float leagueGamesBack) {
        this.leagueGamesBack = leagueGamesBack;
        // One decimal place, e.g. 2.5 becomes "2.5".
        leagueGamesBackString = String.format("%1.1f", leagueGamesBack);
    }

    public float getConferenceGamesBack() {
        return conferenceGamesBack;
    }

    public String getConferenceGamesBackAsString() {
        return conferenceGamesBackString;
    }

    public void setConferenceGamesBack(float conferenceGamesBack) {
        this.conferenceGamesBack = conferenceGamesBack;
        conferenceGamesBackString = String.format("%1.1f", conferenceGamesBack);
    }

    public float getDivisionGamesBack() {
        return divisionGamesBack;
    }

    public String getDivisionGamesBackAsString() {
        return divisionGamesBackString;
    }

    public void setDivisionGamesBack(float divisionGamesBack) {
        this.divisionGamesBack = divisionGamesBack;
        divisionGamesBackString = String.format("%1.1f", divisionGamesBack);
    }

    public enum GamesBackType {
        CONFERENCE, LEAGUE, DIVISION
    }

    /**
     * Games back is half the difference in games above .500 against list[0]: leader +10, team +6
     * gives (10 - 6) / 2 = 2.0, and the leader itself gets 0.0. An empty list throws on get(0).
     */
    public static void calculateGamesBack(Vector<TeamStandings> list, GamesBackType gamesBackType) {
        TeamStandings topTeam = list.get(0);
        for (int i=0; i<list.size(); ++i) {
            TeamStandings currentTeam = list.get(i);
            float gamesBack = (topTeam.getGamesAbove500() - currentTeam.getGamesAbove500()) / 2.0f;
            switch (gamesBackType) {
                case CONFERENCE:
                    currentTeam.setConferenceGamesBack(gamesBack);
                    break;
                case LEAGUE:
                    currentTeam.setLeagueGamesBack(gamesBack);
                    break;
                case DIVISION:
                    currentTeam.setDivisionGamesBack(gamesBack);
                    break;
            }
        }

    }

    public boolean isClinched() {
        String clinched = getString("cli");
        // Only the exact string "1" counts as clinched; a missing attribute gives false.
        return clinched != null && clinched.equals("1");
    }


    public boolean isTopEightSeed() {
        boolean isTopEightSeed = false;
        String seed = getString("see");
        try {
            // A null or non-numeric seed throws NumberFormatException, which is logged and leaves
            // false; any seed of 8 or below, including 0 or negatives, counts as top eight.
            isTopEightSeed = Integer.parseInt(seed) <= 8;
        } catch (NumberFormatException e) {
            Logger.e("Problem with parsing seed value:" + seed);
            Logger.ex(e);
        }
        return isTopEightSeed;
    }

}
