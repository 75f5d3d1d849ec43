package com.quasatec.gametimelibrary.models;

/**
 * State of a game as derived from its status string and date.
 */
public enum GameStatus {
    SCHEDULED,
    LIVE,
    FINAL
}
