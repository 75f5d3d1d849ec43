package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.inappbilling.PurchaseInformationModel;

/**
 * The outcome of MarketTokenControl: the store's receipt for League Pass, or why there is none.
 */
public interface MarketTokenCallback {
    void onTokenAvailable(PurchaseInformationModel receipt);

    void onTokenUnavailable(String errorMessage);

    void onError(String errorMessage);
}
