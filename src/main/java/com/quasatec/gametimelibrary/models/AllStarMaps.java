package com.quasatec.gametimelibrary.models;

import java.util.List;

/**
 * The All-Star map: its venues.
 */
public class AllStarMaps {

    private List<AllStarLocation> locations;

    public List<AllStarLocation> getLocations() {
        return locations;
    }
}
