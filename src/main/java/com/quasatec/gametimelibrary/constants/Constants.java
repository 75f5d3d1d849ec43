package com.quasatec.gametimelibrary.constants;

/**
 * Constants shared by the library and the apps.
 */
public class Constants {

    /**
     * The devices a video list item is meant for.
     */
    public enum Device {
        ALL,
        SPRINT,
        VANILLA
    }
}
