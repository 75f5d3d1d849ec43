package com.quasatec.gametimelibrary.drawer;

import android.graphics.Color;

/**
 * Theme colors for the navigation drawer, as ARGB ints. Every value here is fully opaque (high
 * byte 0xFF).
 */
public class NavigationDrawerSettings {

    /**
     * Scale factors for deriving a darker and a lighter shade from a team color. Below 1 darkens
     * and above 1 lightens.
     */
    public static final float TEAM_DARKER_COLOR_MULTIPLIER_VALUE = 0.75f;
    public static final float TEAM_LIGHTER_COLOR_MULTIPLIER_VALUE = 1.065f;

    public static final int DEFAULT_SELECTED_TEXT_COLOR = Color.WHITE;

    //Default drawer theme
    public static final int VANILLA_DRAWER_BACKGROUND_COLOR = 0xFF054F8B;
    public static final int VANILLA_DRAWER_HEADER_BACKGROUND_COLOR = 0xFF006BB6;
    public static final int VANILLA_DRAWER_SELECTED_BACKGROUND_COLOR = 0xFF022541;

    //Sprint drawer theme
    public static final int SPRINT_DRAWER_BACKGROUND_COLOR = 0xFF0F334D;
    public static final int SPRINT_DRAWER_HEADER_BACKGROUND_COLOR = 0xFF215378;
    public static final int SPRINT_DRAWER_SELECTED_BACKGROUND_COLOR = 0xFF071722;

    //Boost drawer theme
    public static final int BOOST_DRAWER_BACKGROUND_COLOR = 0xFF000000;
    public static final int BOOST_DRAWER_HEADER_BACKGROUND_COLOR = 0xFF171717;
    public static final int BOOST_DRAWER_SELECTED_BACKGROUND_COLOR = 0xFF212121;

    /**
     * Background, header and selected colors are all the same here, so a selected row stands out
     * only by its text color.
     */
    public static final int SUMMER_LEAGUE_DRAWER_BACKGROUND_COLOR = 0xFF212121;
    public static final int SUMMER_LEAGUE_DRAWER_HEADER_BACKGROUND_COLOR = 0xFF212121;
    public static final int SUMMER_LEAGUE_DRAWER_SELECTED_BACKGROUND_COLOR = 0xFF212121;
    public static final int SUMMER_LEAGUE_DRAWER_SELECTED_TEXT_COLOR = 0xFFF61046;
    public static final int SUMMER_LEAGUE_DRAWER_ITEM_DIVIDER_COLOR = 0xFF1C1C1C;

    //Samsung Drawer theme
    public static final int SAMSUNG_DRAWER_BACKGROUND_COLOR = 0xFF18315F;
    public static final int SAMSUNG_DRAWER_HEADER_BACKGROUND_COLOR = 0xFF0D4680;
    public static final int SAMSUNG_DRAWER_SELECTED_BACKGROUND_COLOR = 0xFF1A2740;

}
