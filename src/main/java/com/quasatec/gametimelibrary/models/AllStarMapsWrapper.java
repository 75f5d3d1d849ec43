package com.quasatec.gametimelibrary.models;

import java.util.List;

/**
 * The All-Star maps feed: {"allStarMaps": [map...]}.
 */
public class AllStarMapsWrapper {

    private List<AllStarMaps> allStarMaps;

    public List<AllStarMaps> getAllStarMaps() {
        return allStarMaps;
    }
}
