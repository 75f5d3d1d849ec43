/*
 * Formats one team's box-score figures for a stat comparison, reading keyed strings from
 * TeamDetail, its statistics and its season averages. getMade and getAttempt map short field codes
 * to stored keys, and getAverage turns the shooting pairs into a percentage string.
 * getSeasonAverage fetches the matching season value. getError subtracts the season figure from
 * the current one and puts a plus sign on a positive gap.
 */
package com.quasatec.gametime.adapters;

import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.util.StringUtilities;

public class TeamStatManager {
    private TeamDetail team;

    public TeamStatManager(TeamDetail team) {
        this.team = team;
    }

    public String getMade(String whichField) {

        // "pts" reads "s" from the team itself; "tp", "ft" and "fg" read their made counts "tpm",
        // "ftm" and "fgm"; any other code is read from statistics under the same key.
        return whichField.equals("pts") ? team.getString("s") : whichField
                .equals("tp") ? team.getStatistics().getString("tpm") : whichField
                        .equals("ft") ? team.getStatistics().getString("ftm") : whichField
                                .equals("fg") ? team.getStatistics().getString("fgm") : team
                                        .getStatistics().getString(whichField);

    }

    public String getAttempt(String whichField) {

        // Only the three shooting codes have attempts; every other code yields "--".
        return whichField.equals("tp") ? team.getStatistics().getString("tpa") : whichField
                .equals("ft") ? team.getStatistics().getString("fta") : whichField.equals("fg") ?
                team.getStatistics().getString("fga") : "--";

    }

    public String getAverage(String whichField) {

        // For example "fg" combines fgm and fga through StringUtilities.getPercentString;
        // non-shooting codes give "--".
        return whichField.equals("tp")
                || whichField.equals("ft")
                || whichField.equals("fg")
                ? StringUtilities.getPercentString(getMade(whichField), getAttempt(whichField))
                : "--";
    }

    public String getSeasonAverage(String whichField) {
        try {

            // "f" is read from the season key "tf".
            if (whichField.equals("f"))
                return team.getSeasonAverage().getString("tf");
            else if (whichField.equals("tp")) {
                // Season shooting values are treated as fractions and scaled: "0.456" becomes 45.6
                // and is formatted as "45.6"; the width of 2 is only a minimum, so larger values
                // are not padded.
                float value = Float.parseFloat(team.getSeasonAverage().getString("tpp")) * 100;
                return String.format("%2.1f", value);
            } else if (whichField.equals("ft")) {
                float value = Float.parseFloat(team.getSeasonAverage().getString("ftp")) * 100;
                return String.format("%2.1f", value);
            } else if (whichField.equals("fg")) {
                float value = Float.parseFloat(team.getSeasonAverage().getString("fgp")) * 100;
                return String.format("%2.1f", value);
            }

        } catch (Exception e) {

        }

        // Reached for other codes and when parsing fails, returning the raw stored string; for
        // "fg" that is the value under "fg".
        return team.getSeasonAverage().getString(whichField);
    }

    public String getError(String whichField) {
        float current = 0;
        float season = 0;
        // If a parse fails, values parsed so far are kept and the rest stay 0.
        try {
            if (whichField.equals("fg") || whichField.equals("tp") || whichField.equals("ft")) {
                // Commas become dots because String.format in the default locale may write a comma
                // decimal separator, which Float.parseFloat rejects.
                current = Float.parseFloat(getAverage(whichField).replace(',', '.'));
            } else {
                current = Float.parseFloat(getMade(whichField));
            }
            season = Float.parseFloat(getSeasonAverage(whichField).replace(',', '.'));
        } catch (Exception e) {

        }
        // Only a positive gap gets "+", since the format supplies the minus: 48.0 against 45.6
        // gives "+2.4", 40.0 against 45.6 gives "-5.6".
        String modifier = (current - season) > 0 ? "+" : "";
        return (modifier + String.format("%2.1f", current - season));
    }

    public String getBiggestLead() {
        return team.getStatistics().getString("ble");
    }
}
