package com.quasatec.gametimebig;

/**
 * Type of the tablet daily scores screen: GameTileFormatter styles the network and status text of
 * game tiles differently when they are drawn on a screen of this type.
 */
public abstract class DailyScoreActivity extends BaseNavigationDrawerActivity {
}
