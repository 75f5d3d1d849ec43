package com.quasatec.gametimelibrary.constants;

/**
 * The assets of an app that the library needs.
 */
public interface IAssetList {
    public Asset getSprintOrNbaIconMenu();

    public Asset getAppName();
}
