package com.quasatec.gametimelibrary.models;

/**
 * An app that shows games blacked out here: its title and its package name.
 */
public class BlackoutAppModel {

    private String title;
    private String appLink;

    public String getTitle() {
        return title;
    }

    /**
     * The app's package name.
     */
    public String getAppLink() {
        return appLink;
    }
}
