package com.quasatec.gametimelibrary.util;

import com.quasatec.gametimelibrary.models.GameStatus;

import java.util.Calendar;

/**
 * Works out a game's state from its status text, e.g. "7:30 PM ET", "TBD", "2nd Qtr" or "Final".
 */
public class GameStateUtilities {
    private static final String FINAL = "final";
    private static final String TBD = "TBD";

    /**
     * Final when the status starts with "Final"; scheduled when it is a start time, "TBD" or
     * empty, or the game starts later; live otherwise.
     */
    public static GameStatus determineGameState(String status, Calendar gameDate) {
        GameStatus gameStatus;
        String trimmedStatus = status == null ? "" : status.trim();
        if (trimmedStatus.toLowerCase().startsWith(FINAL)) {
            gameStatus = GameStatus.FINAL;
        } else if (trimmedStatus.length() == 0 || TBD.equalsIgnoreCase(trimmedStatus)
                || CalendarUtilities.statusIsScheduledTime(trimmedStatus)
                || (gameDate != null && gameDate.after(Calendar.getInstance()))) {
            gameStatus = GameStatus.SCHEDULED;
        } else {
            gameStatus = GameStatus.LIVE;
        }
        return gameStatus;
    }
}
