/*
 * Turns one team's raw statistics into display strings: the current value, shot attempts, shooting
 * percentage, season average and the signed difference between the current and season values. All
 * values are read from the TeamDetail passed in at construction, keyed by the entries of fieldIds.
 * getError builds on getAverage or getMade and on getSeasonAverage, so it depends on the formats
 * those methods return.
 */
package com.quasatec.gametimebig.gamedetails;

import com.quasatec.gametimebig.Utility;
import com.quasatec.gametimelibrary.models.TeamDetail;

/**
 * Handles the simple team statistics calculations.
 */
public class TeamStatManager {

    /**
     * Keys accepted by the getters; only fg, tp and ft have attempts and percentages, pts reads
     * the team's "s" value, and f reads "tf" for the season.
     */
    public static final String[] fieldIds = {"pts", "fg", "tp", "ft", "reb", "oreb", "dreb", "ast",
            "stl", "blk", "tu", "f"};

    /**
     * Width 2 with one decimal, e.g. 46.666 becomes "46.7"; String.format uses the default locale,
     * so the separator may be a comma.
     */
    private static final String ONE_DECIMAL_FORMAT = "%2.1f";

    private TeamDetail team;

    public TeamStatManager(TeamDetail team) {
        this.team = team;
    }

    public String getFieldName(String whichField) {
        return Utility.statCategories.get(whichField);
    }

    public String getMade(String whichField) {
        /*
         * Field names and interface stat names
         * points: pts -> s
         * 3 pointers: tp -> tpm
         * free throws: ft -> ftm
         * field goals: fg -> fgm
         * all other fields use their own name
         */
        return whichField.equals("pts") ? team.getString("s") :
                whichField.equals("tp") ? team.getStatistics().getString("tpm") :
                        whichField.equals("ft") ? team.getStatistics().getString("ftm") :
                                whichField.equals("fg") ? team.getStatistics().getString("fgm") :
                                        team.getStatistics().getString(whichField);
    }

    public String getAttempt(String whichField) {
        // Non-shooting fields have no attempts and return an empty string.
        return whichField.equals("tp") ? team.getStatistics().getString("tpa") :
                whichField.equals("ft") ? team.getStatistics().getString("fta") :
                        whichField.equals("fg") ? team.getStatistics().getString("fga") : "";
    }

    public String getAverage(String whichField) {
        String result = "";
        if (whichField.equals("tp") || whichField.equals("ft") || whichField.equals("fg")) {
            float percentage = 0;
            int shotsAttempted = 0;
            int shotsScored = 0;
            // If parsing attempts fails, both counts stay 0; if only made fails, made stays 0,
            // giving "0.0" either way.
            try {
                shotsAttempted = Integer.parseInt(getAttempt(whichField));
                shotsScored = Integer.parseInt(getMade(whichField));
            } catch (Exception e) {
                //values that can't be parsed are left as they are
            }
            // Zero attempts yield "0.0" rather than dividing by zero.
            if (shotsAttempted == 0) {
                percentage = 0;//prevent divide by zero error
            } else {
                // Example: 7 made of 15 attempted gives 100 * 7 / 15 = 46.666, formatted as
                // "46.7".
                percentage = ((float) 100 * (float) shotsScored / (float) shotsAttempted);
            }
            result = String.format(ONE_DECIMAL_FORMAT, percentage);
        }
        return result;
    }

    public String getSeasonAverage(String whichField) {

        // Raw value under the field's own key; it stays the result for fields not handled below
        // and when parsing a percentage fails.
        String result = team.getSeasonAverage().getString(whichField);
        try {
            // fouls use "tf"; percentages are formatted with 1 digit after the point
            if (whichField.equals("f")) {
                result = team.getSeasonAverage().getString("tf");
            } else if (whichField.equals("tp")) {
                // The season percentage is stored as a fraction, e.g. "0.355" becomes 35.5 and is
                // shown as "35.5".
                float percentage = 100 * Float
                        .parseFloat(team.getSeasonAverage().getString("tpp"));
                result = String.format(ONE_DECIMAL_FORMAT, percentage);
            } else if (whichField.equals("ft")) {
                float percentage = 100 * Float
                        .parseFloat(team.getSeasonAverage().getString("ftp"));
                result = String.format(ONE_DECIMAL_FORMAT, percentage);
            } else if (whichField.equals("fg")) {
                float percentage = 100 * Float
                        .parseFloat(team.getSeasonAverage().getString("fgp"));
                result = String.format(ONE_DECIMAL_FORMAT, percentage);
            }
        } catch (Exception e) {
            //keep the unformatted value
        }
        // A missing season value is shown as an empty string.
        if (result == null) {
            result = "";
        }
        return result;
    }

    public String getError(String whichField) {

        float current = 0;
        float season = 0;
        try {
            // fg, tp, and ft uses averages, all others use made
            if (whichField.equals("fg") || whichField.equals("tp") || whichField.equals("ft")) {
                // The comma is replaced because getAverage may format with a locale comma, e.g.
                // "46,7", which Float.parseFloat rejects.
                current = Float.parseFloat(getAverage(whichField).replace(',', '.'));
            } else {
                current = Float.parseFloat(getMade(whichField));
            }
            // If current parsing fails, season is never parsed and both stay 0, giving "0.0"; if
            // only season fails, it stays 0 and the result equals the current value.
            season = Float.parseFloat(getSeasonAverage(whichField).replace(',', '.'));
        } catch (Exception e) {
            //values that can't be parsed are left as they are
        }
        // Only positive differences get an explicit plus sign; negatives carry their own minus and
        // zero prints "0.0", e.g. 46.7 against 45.0 gives "+1.7".
        String error = current - season > 0 ? "+" : "";
        error += String.format(ONE_DECIMAL_FORMAT, (current - season));
        return error;
    }
}
