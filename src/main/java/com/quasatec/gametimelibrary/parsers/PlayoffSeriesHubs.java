package com.quasatec.gametimelibrary.parsers;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad config's playoff series hub entries, keyed by series id.
 */
public class PlayoffSeriesHubs {

    private HashMap<String, SeriesHub> seriesHubMap = new HashMap<>();

    public Map<String, SeriesHub> getSeriesHubMap() {
        return seriesHubMap;
    }
}
