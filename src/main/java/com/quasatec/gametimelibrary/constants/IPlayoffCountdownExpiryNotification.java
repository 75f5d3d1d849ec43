package com.quasatec.gametimelibrary.constants;

/**
 * Told when the playoffs countdown clock reaches zero.
 */
public interface IPlayoffCountdownExpiryNotification {
    public void clockExpired();
}
