package com.quasatec.gametimelibrary.parsers;

import java.io.Serializable;

/**
 * The East and West scores of All-Star Saturday.
 */
public class AllStarSatScoresModel implements Serializable {

    private static final long serialVersionUID = 2291660392736547093L;

    private String eastScore;
    private String westScore;

    public String getEastScore() {
        return eastScore;
    }

    public String getWestScore() {
        return westScore;
    }
}
