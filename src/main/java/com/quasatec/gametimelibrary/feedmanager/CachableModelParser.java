package com.quasatec.gametimelibrary.feedmanager;

import java.io.InputStream;

/**
 * Turns a downloaded feed into a CachableModel. Subclasses are made by reflection, so they need a
 * public no-argument constructor.
 */
public abstract class CachableModelParser {

    public CachableModelParser() {
    }

    public abstract CachableModel<?> parse(InputStream is);
}
