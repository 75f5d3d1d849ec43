package com.quasatec.gametimelibrary.leaguepass;

/**
 * The outcome of LeaguePassInAppBillingAuth.authenticateWithInAppPurchase.
 */
public interface InAppPurchaseAuthListener {
    void onAuthenticationPassed();

    void onAuthenticationFailed(String errorMessage);
}
