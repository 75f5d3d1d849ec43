package com.quasatec.gametimelibrary.constants;

/**
 * Implemented by the home screens of the apps.
 */
public interface IHomeScreen {
    public HomeScreenMode getHomeScreenMode();
}
