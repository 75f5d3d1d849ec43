package com.quasatec.gametimelibrary.parsers;

/**
 * Ad units of one playoff series hub: its sponsor banner and its custom heroes.
 */
public class SeriesHub {

    private AdConfig.Attribute sponsor;
    private AdConfig.Attribute[] customHeros;

    public AdConfig.Attribute getSponsor() {
        return sponsor;
    }

    public AdConfig.Attribute[] getCustomHeros() {
        return customHeros;
    }
}
