package com.quasatec.gametimelibrary.models;

import java.util.List;

/**
 * The classic games feed: past games that can be watched again through League Pass.
 */
public class ClassicGames {

    private List<ClassicGameItem> games;

    public List<ClassicGameItem> getClassicGameItemList() {
        return games;
    }

    /**
     * One classic game. Its date is "yyyy/MM/dd", as League Pass names its videos.
     */
    public static class ClassicGameItem {
        private String gameId;
        private String title;
        private String description;
        private String date;
        private String awayTeam;
        private String homeTeam;
        private String imageUrl;

        public String getGameId() {
            return gameId;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getDate() {
            return date;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * The game as League Pass expects it: game id, status, team tag, away team, date, archive
         * offset, away and home abbreviations.
         */
        public String[] getGameInfo() {
            return new String[] {gameId, "Final", awayTeam + " " + homeTeam, awayTeam, date, "0", awayTeam, homeTeam};
        }
    }
}
