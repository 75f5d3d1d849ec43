package com.quasatec.gametimelibrary.apimodel;

/**
 * The feed attributes each model reads. ApiModel.getAllAttributesForApiModel copies only the
 * names listed in a model's array, so a key missing here reads back as null.
 */
public final class AttributeKeys {

    /** Attribute of the feed's root element that holds the URL to poll next. */
    public static final String NEXT_URL = "next";

    // ------------- Scores feeds ------------------

    public static final String[] DAILY_SCORES = {"d", NEXT_URL};

    public static final String[] SERI = {"id", NEXT_URL};

    public static final String[] GAME = {"i", "st", "cl", "p", "d", "ser", "is"};

    public static final String[] TEAM = {"t", "s", "re", "see"};

    /** Network names, joined in this order with '/'. */
    public static final String[] BROADCASTER = {"n", "v", "h"};

    public static final String[] LEAGUE_PASS_INDICATOR = {"av", "mkt"};

    public static final String[] TEAM_LEAGUE_PASS_INDICATOR = {"live", "arch", "off", "b"};

    public static final String[] CONDENSED_LEAGUE_PASS_INDICATOR = {"av"};

    // ------------- Game detail feeds ------------------

    public static final String[] GAME_DETAIL = {"st", "cl", "p", NEXT_URL};

    public static final String[] TEAM_DETAIL = {"a", "s", "to", "q1", "q2", "q3", "q4", "ot1", "ot2",
            "ot3", "ot4", "ot5", "ot6", "ot7", "ot8", "ot9", "ot10"};

    public static final String[] STATISTICS = {"fgm", "fga", "tpm", "tpa", "ftm", "fta", "oreb", "dreb",
            "reb", "ast", "stl", "blk", "tu", "f", "ble", "min", "pm", "court"};

    public static final String[] SEASON_AVERAGE = {"pts", "fgp", "tpp", "ftp", "reb", "oreb", "dreb",
            "ast", "stl", "blk", "tu", "tf"};

    public static final String[] PLAYER = {"i", "fi", "ln", "j", "pos", "pts"};

    public static final String[] LAST_MEETING = {"res", "ser"};

    public static final String[] PLAY_BY_PLAY = {NEXT_URL};

    public static final String[] PLAY = {"cl", "de", "t", "s"};

    // ------------- Player feeds ------------------

    public static final String[] PLAYER_BASIC = {"i", "fn", "ln", "t"};

    public static final String[] PLAYER_DETAIL = {"i", "fi", "fn", "ln", "j", "pos", "st", "t", "ht", "wt",
            "dob", "y", "hcc", "e"};

    public static final String[] CAREER_STATS = {"mpg", "fgp", "tpp", "ftp", "ppg", "rpg", "apg", "bpg",
            "spg", "tpg"};

    public static final String[] SEASON_STATS = {"mpg", "fgp", "tpp", "ftp", "ppg", "rpg", "apg", "bpg",
            "spg", "tpg", "s", "ta"};

    public static final String[] PLAYER_LEADER = {"i", "fn", "ln", "t", "p", "val"};

    public static final String[] LEADER_DETAIL = {"i", "fi", "fn", "ln", "t", "val"};

    public static final String[] TEAM_STATISTIC = {"id", "n", "val", "rnk"};

    // ------------- Standings and brackets ------------------

    public static final String[] CONFERENCE = {"val"};

    public static final String[] TEAM_STANDINGS = {"a", "w", "l", "cr", "dr", "l10", "str", "cli", "see"};

    public static final String[] SERIES_LIST = {"i", NEXT_URL};

    public static final String[] MATCH = {"id", "gameId", "d"};

    public static final String[] TEAM_SERIES = {"t", "see", "w", "val"};

    /** Nothing reads the attributes of the bracket element itself. */
    public static final String[] BRACKET = {};

    private AttributeKeys() {
    }
}
