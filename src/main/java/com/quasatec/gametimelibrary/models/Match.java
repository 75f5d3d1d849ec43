package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * Represents the playoff series data for a particular game
 */
public class Match extends ApiModel {
    private static final long serialVersionUID = -5685849637863999761L;

    private TeamSeries team1;
    private TeamSeries team2;
    private int w1;
    private int w2;
    private int state;
    private boolean isOver;

    /**
     * Creates new empty Match object
     */
    public Match() {
        isOver = false;
        this.setAttributeKeys(AttributeKeys.MATCH);
    }

    /**
     * Returns first seeded team details
     * @return team1
     */
    public TeamSeries getTeam1() {
        return team1;
    }

    /**
     * Sets first seeded team details
     * @param team1
     */
    public void setTeam1(TeamSeries team1) {
        this.team1 = team1;
    }

    /**
     * Returns second seeded team details
     * @return team2
     */
    public TeamSeries getTeam2() {
        return team2;
    }

    /**
     * Sets second seeded team details
     * @param team2
     */
    public void setTeam2(TeamSeries team2) {
        this.team2 = team2;
    }

    /**
     * Determines if team1 is leading the series
     * @return isTeam1Leading
     */
    public boolean isTeam1Leading() {
        // Both teams must be set. Equal wins return false.
        return (getTeam1().getWins()>getTeam2().getWins());
    }

    /**
     * Gets state of series
     * @return state
     */
    public int getState() {
        return state;
    }

    /**
     * Determines if series is over
     * @return true if the series is over
     */
    public boolean isOver() {
        return isOver;
    }

    public String getGameId() {
        return getString("gameId");
    }

    public String getGameDate() {
        return getString("d");
    }

    /**
     * Initialize the series state from both teams' wins
     */
    public void initSeriesData() {
        w1 = getTeam1().getWins();
        w2 = getTeam2().getWins();

        if (w1 == 1 || w2 == 1) {
            isOver = true;
        }

        if (w1 != -1 && w2 != -1) {
            if (w1 == w2) {
                state = 0; // series tied
            } else {
                if (w1 > w2) { // top seed
                    state = 1;
                } else {
                    state = 2;
                }
            }
        }
        else {
            state = -1; // series not started
        }
    }

    /**
     * Assemble the string based on previous data processing
     * @return series string
     */
    @Override
    public String toString() {
        String str = "";
        String postfix = isOver ? " Win " : " Lead ";
        switch (state) {
            case 0:

                str = "Series tied " + w1 + "-" + w2;
                break;
            case 1:
                str = getTeam1().getString("val") + postfix + w1 + "-" + w2;
                break;
            case 2:
                str = getTeam2().getString("val") + postfix + w2 + "-" + w1;
                break;
        }

        return str;
    }

    public boolean notEmpty(String s) {
        return s != null && !s.equals("");
    }
}
