package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.HashMap;
import java.util.Map;

public class PlayoffGameType {

    public static final int INDEX_EAST = 0;
    public static final int INDEX_WEST = 1;
    // Codes for specific conferences, series types, and names.  The arrays below pair these
    // values together.

    private static final String[][] CONFERENCE_NAME = new String[][]{
            {"E. ", "East ", "Eastern "},
            {"W. ", "West ", "Western "}
    };
    private static final String[] CONFERENCE_STRING = new String[]{
            "",
            "Conf. ",
            "Conference "
    };

    // Series type names (first round, second round, conf finals, etc) that can be printed directly.
    private static final String ROUND1 = "Round 1";
    private static final String SEMI = "Semifinals";
    private static final String FINALS = "Finals";
    private static final String THE = "The ";
    private static final int INDEX_CONFERENCE = 0;
    private static final int INDEX_SERIES_TYPE = 1;

    // the final game id
    public static final String FINAL_GAME_ID = "40";

    /**
     * Use this enum to indicate the type of screen we're describing the conference name on.
     */
    public enum ScreenType {
        SCORES_SCREEN,
        GAME_DETAILS_SCREEN,
        SERIES_HUB_SCREEN
    }

    /**
     * Key is the series id; its first digit is the round (1 first round, 2 semifinals, 3
     * conference finals, 4 finals). Value is {conference index or null, series type name}.
     */
    private static final Map<String, Object[]> seriesIdToPlayoffGameType
            = new HashMap<String, Object[]>();

    static {
        seriesIdToPlayoffGameType.put("10", new Object[]{INDEX_EAST, ROUND1});
        seriesIdToPlayoffGameType.put("11", new Object[]{INDEX_EAST, ROUND1});
        seriesIdToPlayoffGameType.put("12", new Object[]{INDEX_EAST, ROUND1});
        seriesIdToPlayoffGameType.put("13", new Object[]{INDEX_EAST, ROUND1});
        seriesIdToPlayoffGameType.put("14", new Object[]{INDEX_WEST, ROUND1});
        seriesIdToPlayoffGameType.put("15", new Object[]{INDEX_WEST, ROUND1});
        seriesIdToPlayoffGameType.put("16", new Object[]{INDEX_WEST, ROUND1});
        seriesIdToPlayoffGameType.put("17", new Object[]{INDEX_WEST, ROUND1});

        seriesIdToPlayoffGameType.put("20", new Object[]{INDEX_EAST, SEMI});
        seriesIdToPlayoffGameType.put("21", new Object[]{INDEX_EAST, SEMI});
        seriesIdToPlayoffGameType.put("22", new Object[]{INDEX_WEST, SEMI});
        seriesIdToPlayoffGameType.put("23", new Object[]{INDEX_WEST, SEMI});

        seriesIdToPlayoffGameType.put("30", new Object[]{INDEX_EAST, FINALS});
        seriesIdToPlayoffGameType.put("31", new Object[]{INDEX_WEST, FINALS});
        // No conference name for the finals
        seriesIdToPlayoffGameType.put("40", new Object[]{null, FINALS});
    }

    /**
     * Build a playoff series title from its id and a length indicator.
     *
     * @param seriesId     a string
     * @param abbreviation is it abbreviated and how badly?
     * @return a properly formed conference round string if the seriesId is non-empty; empty
     * string otherwise
     */
    public static String buildSeriesTitle(String seriesId, Abbreviation abbreviation) {
        // seriesId must be a key of the map. Any other non-empty id gets null data and throws.
        String returnVal = "";
        if (StringUtilities.nonEmptyString(seriesId)) {
            final Object[] seriesData = seriesIdToPlayoffGameType.get(seriesId);
            StringBuilder b = new StringBuilder();
            // For example, "20" with LONG gives "Eastern Conference Semifinals", "12" with SHORT
            // gives "E. Round 1", and "40" gives "The Finals".
            if (seriesData[INDEX_CONFERENCE] != null) {
                b.append(CONFERENCE_NAME[(Integer) seriesData[INDEX_CONFERENCE]][abbreviation.ordinal()]);
                b.append(CONFERENCE_STRING[abbreviation.ordinal()]);
            } else {
                b.append(THE);
            }
            b.append(seriesData[INDEX_SERIES_TYPE]);
            returnVal = b.toString();
        }
        return returnVal;
    }

    public static String buildSeriesTitle(String seriesId) {
        return buildSeriesTitle(seriesId, Abbreviation.LONG);
    }

    public static String buildSeriesTitleWithGame(String seriesId,
                                                  String currGame,
                                                  Abbreviation conferenceNameAbbreviation,
                                                  ScreenType screenType) {
        // For example, this gives "Eastern Conference Semifinals: Game 3" on the details screen
        // and "...: G3" on the others. An empty seriesId yields just ": G3".
        String strCurrGame = (screenType == (ScreenType.GAME_DETAILS_SCREEN)) ? ": Game " : ": G";
        return buildSeriesTitle(seriesId, conferenceNameAbbreviation) + strCurrGame + currGame;
    }

    public static boolean isWesternConference (String seriesId) {
        // the finals have no conference
        return Integer.valueOf(INDEX_WEST).equals(seriesIdToPlayoffGameType.get(seriesId)[INDEX_CONFERENCE]);
    }

    public static String buildSeriesTitleWithGame(String seriesId, String currGame) {
        return buildSeriesTitle(seriesId, Abbreviation.LONG) + ": Game " + currGame;
    }

    public enum Abbreviation {
        SHORT,
        MED,
        LONG
    }
}
