/*
 * Holds app-wide constants: colour ints, delay values, preference key names and feed addresses.
 * USING_TEST picks the host for the two feed addresses that depend on it, and the daily scores and
 * game detail addresses inherit that choice by appending paths.
 */
package com.quasatec.gametimebig;

public class TabletConstants {

    /**
     * Colours are packed ARGB ints as Android uses them; WHITE_ALPHA is the only one whose alpha
     * byte is below 0xFF, so it is the only translucent one.
     */
    public static final int DKGRAY_TEXT = 0xFF595959;
    public static final int LTERDKGRAY_TEXT = 0xFF807E7E;
    public static final int LTERGRAY_TEXT = 0xFFBEBEBE;
    public static final int GRAY_TEXT = 0xFF808080;
    public static final int BLACK_TEXT = 0xFF000000;
    public static final int BLUE_TEXT = 0xFF499DF2;
    public static final int FINAL_BLUE = 0XFF3B78B6;
    public static final int ORANGE_TEXT = 0XFFFFB700;
    public static final int LIVE_RED = 0xFFB20000;
    public static final int WHITE_TEXT = 0xFFF1F1F1;
    public static final int WHITE_ALPHA = 0x26FFFFFF;
    public static final int LTGRAY_TEXT = 0xFF999999;

    /**
     * Each value is the number in its name times 1000.
     */
    public static final int DELAY_15 = 15000;
    public static final int DELAY_30 = 30000;
    public static final int DELAY_45 = 45000;
    public static final int DELAY_60 = 60000;

    public static final Boolean USING_TEST = false;

    public static final String PREFERENCES_AUTO_LOCK = "autoLock";
    public static final String PREFERENCES_TEAM_NAME = "teamName";
    public static final String PREFERENCES_DELAY_TIME = "delayTime";

    public static final String LOCAL_HOST_TEST = "http://192.168.102.229:8081";
    /**
     * Because USING_TEST is a static final false, this and URL_DATA_5S take the non-test host when
     * the class initialises.
     */
    public static final String URL_PENCIL_FEED = (USING_TEST ? LOCAL_HOST_TEST
            : "http://www.sportsapp.example") + "/mobile/apps/config/settings/app-adconfig-tablet.json";
    public static final String URL_DATA_5S = (USING_TEST ? LOCAL_HOST_TEST
            : "http://data.sportsapp.example") + "/data/5s/xml/mobile/";
    public static final String URL_NO_GAMES = "http://data.sportsapp.example/data/10s/xml/mobile/noseason/schedule/today.xml";
    public static final String URL_DATA = "http://data.sportsapp.example/data/10s/xml/mobile/";
    /**
     * Built from URL_DATA_5S, so these two follow the USING_TEST switch, while URL_DATA,
     * URL_NO_GAMES and the rest are fixed strings.
     */
    public static final String URL_DAILY_SCORES = URL_DATA_5S + "2012/scores/";
    public static final String URL_GAME_DETAIL = URL_DATA_5S + "2012/scores/gamedetail/";
    public static final String URL_STANDINGS = "http://data.sportsapp.example/data/xml/mobile/2012/conf_standings.xml";
    public static final String URL_BRACKET = "http://data.sportsapp.example/data/10s/xml/mobile/2012/scores/playoffs/bracket.xml";
    public static final String URL_PROMO_TILE = "http://www.sportsapp.example/mobile/apps/config/gtv/tile.xml";

    public static final int BASE_ACTIVITY = 1324345;
}
