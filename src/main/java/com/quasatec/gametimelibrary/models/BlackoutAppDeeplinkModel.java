package com.quasatec.gametimelibrary.models;

import java.util.List;

/**
 * A blackout rule's message and the apps it offers instead.
 */
public class BlackoutAppDeeplinkModel {

    private String message;
    private List<BlackoutAppModel> apps;

    public String getMessage() {
        return message;
    }

    public List<BlackoutAppModel> getBlackoutAppModels() {
        return apps;
    }
}
