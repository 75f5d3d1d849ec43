package com.quasatec.gametimelibrary.models;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Which games feed GamesFeedAccessor fetches: one day's games, one team's schedule, one playoff
 * series or the league pass games.
 */
public class GamesFeedSearchOptions {

    public enum SearchType {
        SEARCH_BY_DATE,
        SEARCH_FOR_TEAM,
        SEARCH_BY_PLAYOFFS_SERIES,
        LEAGUE_PASS_VIDEOS
    }

    private SearchType searchType;
    private Calendar selectedDate;
    private TeamInfo teamInfo;
    private String seriesId;

    public void configureForDateSearch(GregorianCalendar date) {
        searchType = SearchType.SEARCH_BY_DATE;
        selectedDate = date;
    }

    public void configureForTeamSearch(TeamInfo teamInfo) {
        searchType = SearchType.SEARCH_FOR_TEAM;
        this.teamInfo = teamInfo;
    }

    public void configureForPlayoffsSeriesSearch(String seriesId) {
        searchType = SearchType.SEARCH_BY_PLAYOFFS_SERIES;
        this.seriesId = seriesId;
    }

    public void configureForLeaguePassVideo() {
        searchType = SearchType.LEAGUE_PASS_VIDEOS;
    }

    public SearchType getSearchType() {
        return searchType;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public String getSeriesId() {
        return seriesId;
    }
}
