package com.quasatec.gametimelibrary.models;

/**
 * A game shown in the League Pass hero's titles: its two teams and its state.
 */
public class LeaguePassHeroGameModel {

    private String awayTeamAbbr;
    private String homeTeamAbbr;
    private GameStatus gameStatus;

    public LeaguePassHeroGameModel(String awayTeamAbbr, String homeTeamAbbr, GameStatus gameStatus) {
        this.awayTeamAbbr = awayTeamAbbr;
        this.homeTeamAbbr = homeTeamAbbr;
        this.gameStatus = gameStatus;
    }

    public String getAwayTeamAbbr() {
        return awayTeamAbbr;
    }

    public String getHomeTeamAbbr() {
        return homeTeamAbbr;
    }

    public boolean isLiveGame() {
        return gameStatus == GameStatus.LIVE;
    }

    public boolean isScheduledGame() {
        return gameStatus == GameStatus.SCHEDULED;
    }

    public boolean isFinalGame() {
        return gameStatus == GameStatus.FINAL;
    }
}
