/*
 * Holds static timing state: a three-second gap between launch attempts and an expiry time that
 * starts at zero.
 */
package com.quasatec.gametime.util;

public class LiveStreamLaunchHelper {

    // ====================================================
    //              STATIC MEMBERS
    // ====================================================
    private final static long SECONDS_BETWEEN_ESPN_ATTEMPTS = 3;
    private static long openEspnExpiryTime = 0;
}
