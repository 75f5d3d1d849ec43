package com.quasatec.gametimelibrary.models;

import java.util.LinkedHashMap;

/**
 * The league's teams by abbreviation, in the order the teams feed lists them.
 */
public class TeamLinkedHashMap extends LinkedHashMap<String, TeamInfo> {
    private static final long serialVersionUID = -5474620633934010045L;

    /**
     * The teams feed holds no historical teams to substitute, so both settings of the flag give
     * the current team.
     */
    public TeamInfo get(String abbr, boolean historicalSubstitution) {
        return get(abbr);
    }
}
