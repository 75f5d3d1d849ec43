package com.quasatec.inappbilling;

/**
 * The app's products in the store.
 */
public final class BillingConstants {

    private static final String LEAGUE_PASS_PRODUCT_ID = "summer_league_live";

    private BillingConstants() {
    }

    public static String getLeaguePassProductId() {
        return LEAGUE_PASS_PRODUCT_ID;
    }
}
