/*
 * Describes a playoff series between two TeamSeries and derives a state, a finished flag and
 * display colours from their win counts. initSeriesData copies the wins and fills state, isOver
 * and the colours. getState, isOver and toString read those stored values, so they reflect the
 * last initSeriesData call. The colour getters trigger that call themselves while a colour is
 * still 0.
 */
package com.quasatec.gametimelibrary.models;

import android.graphics.Color;

import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

public class Series extends NextUrlApiModel {

    private static final long serialVersionUID = -5685849637863999761L;

    private TeamSeries team1;
    private TeamSeries team2;
    private boolean            isOver = false;

    private int                w1;
    private int                w2;
    private int                state;

    private int                team1Color = 0;
    private int                team2Color = 0;
    private String display;

    public Series() {
        super();
        setAttributeKeys(AttributeKeys.SERIES_LIST);
    }

    public TeamSeries getTeam1() {
        return team1;
    }

    public void setTeam1(final TeamSeries team1) {
        this.team1 = team1;
    }

    public TeamSeries getTeam2() {
        return team2;
    }

    public void setTeam2(final TeamSeries team2) {
        this.team2 = team2;
    }

    public boolean isTeam1Leading() {
        // Both teams must be set. A tie counts as team 1 not leading.
        return getTeam1().getWins() > getTeam2().getWins();
    }

    public int getState() {
        return state;
    }

    public boolean isOver() {
        return isOver;
    }

    public int getTeam1Color() {
        // Zero marks "not computed". After initSeriesData, both colours are white or 0xFF999999,
        // never 0, so this path recomputes only until the first run.
        if (team1Color == 0) {
            initSeriesData();
        }

        return team1Color;
    }

    public int getTeam2Color() {
        if (team2Color == 0) {
            initSeriesData();
        }

        return team2Color;
    }

    public int getType() {
        int type = -1;

        try {
            // The type is the first digit of the series id "i", so "21" gives 2. A missing or
            // non-numeric id leaves -1.
            String seriesTypeStr = getString("i").substring(0, 1);
            type = Integer.parseInt(seriesTypeStr);
        } catch (Exception e) {
        }

        return type;
    }

    public void initSeriesData() {
        this.w1 = getTeam1().getWins();
        this.w2 = getTeam2().getWins();

        // Four wins by either side marks the series as over. The flag is never reset to false
        // here.
        if (this.w1 == 4 || this.w2 == 4) {
            isOver = true;
        }

        // A win count of -1 gives state -1, which makes toString return "". Otherwise 0 means
        // tied, 1 means team 1 is ahead, and 2 means team 2 is ahead.
        if (w1 == -1 || w2 == -1) {
            state = -1;
        } else {
            if (this.w1 == this.w2)
                state = 0;
            else if (this.w1 > this.w2)
                state = 1;
            else
                state = 2;
        }

        setColorsForSeries();
    }

    private void setColorsForSeries() {
        // Once the series is over, the leader stays white and the other team turns grey. While it
        // is in progress, both are white.
        team1Color = (isOver ? (isTeam1Leading() ? Color.WHITE : 0xFF999999) : Color.WHITE);
        team2Color = (isOver ? ((isTeam1Leading() ? 0xFF999999 : Color.WHITE)) : Color.WHITE);
    }

    public String toString() {
        String series_string = "";
        String win = " Win ";
        String lead = " Lead ";
        String verb = isOver ? win : lead;

        switch (state) {
            case -1:
                series_string = "";
                break;

            case 0:
                series_string = "Series tied " + w1 + "-" + w2;
                break;

            case 1:
                // The leader's wins come first: team 1 "val" BOS at 3-1 in progress gives "BOS
                // Lead 3-1". Case 2 swaps the counts so team 2's wins lead.
                series_string = getTeam1().getString("val") + verb + w1 + "-" + w2;
                break;

            case 2:
                series_string = getTeam2().getString("val") + verb + w2 + "-" + w1;
                break;
        }

        return series_string;
    }

    public boolean hasBegun() {
        // A series counts as begun only when both teams have a non-empty name.
        return notEmpty(getTeam1().getName()) && notEmpty(getTeam2().getName());
    }

    public boolean notEmpty(String s) {
        return s != null && !s.equals("");
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
