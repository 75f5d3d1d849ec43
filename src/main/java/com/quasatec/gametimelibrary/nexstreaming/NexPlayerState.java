package com.quasatec.gametimelibrary.nexstreaming;

/**
 * The states NexPlayerGuard tracks for its player.
 */
public enum NexPlayerState {
    NOT_INITIALIZED, INITIALIZED, OPENING, OPENED, STARTING, STARTED, PAUSED, STOPPING
}
