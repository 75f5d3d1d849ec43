package com.quasatec.gametimelibrary.models;

/**
 * The blackout app links feed: the rule for Los Angeles Lakers games blacked out in the team's
 * own market.
 */
public class BlackoutAppDeeplinkRulesModel {

    private BlackoutAppDeeplinkModel laLakers;

    public BlackoutAppDeeplinkModel getLALakersBlackoutModel() {
        return laLakers;
    }
}
