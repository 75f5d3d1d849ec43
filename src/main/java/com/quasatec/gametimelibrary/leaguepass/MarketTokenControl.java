package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;

import com.quasatec.inappbilling.BillingConstants;
import com.quasatec.inappbilling.BillingInterface;
import com.quasatec.inappbilling.InAppBillingManager;
import com.quasatec.inappbilling.NonceSetter;
import com.quasatec.inappbilling.OrderInformationModel;
import com.quasatec.inappbilling.PurchaseInformationModel;

/**
 * Asks the store whether League Pass was bought on this account, and hands on the store's
 * receipt for the League Pass server to check. The callback hears once.
 */
class MarketTokenControl {

    private Activity activity;
    private MarketTokenCallback callback;
    private boolean answered;

    MarketTokenControl(Activity activity, MarketTokenCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void getInAppPurchaseToken() {
        InAppBillingManager manager = new InAppBillingManager(activity, new BillingInterface() {
            @Override
            public void onReceivedProductStatusPurchased(OrderInformationModel order, PurchaseInformationModel receipt) {
                if (answer()) {
                    callback.onTokenAvailable(receipt);
                }
            }

            @Override
            public void onReceivedProductStatusNotPurchased(InAppBillingManager.PurchaseState purchaseState,
                                                            PurchaseInformationModel receipt) {
                if (answer()) {
                    callback.onTokenUnavailable(LeaguePassConstants.getAppLeaguePassProductName()
                            + " has not been purchased (" + purchaseState + ").");
                }
            }

            @Override
            public void onSuccessfulPurchase(OrderInformationModel order, PurchaseInformationModel receipt) {
                // No purchase is made here.
            }

            @Override
            public void onUnsuccessfulPurchase(PurchaseInformationModel receipt) {
                // No purchase is made here.
            }

            @Override
            public boolean requiresCustomNonce() {
                return true;
            }

            @Override
            public void onCustomNonceRequested(final NonceSetter nonceSetter) {
                NonceRequester.getConfigAndMakeNonceRequest(new NonceRetrievedCallback() {
                    @Override
                    public void onCompleted(String nonce) {
                        try {
                            nonceSetter.setNonce(Long.parseLong(nonce));
                        } catch (NumberFormatException e) {
                            if (answer()) {
                                callback.onError("Invalid nonce: " + nonce);
                            }
                        }
                    }

                    @Override
                    public void onFail(String errors) {
                        if (answer()) {
                            callback.onError("Unable to get a nonce: " + errors);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                if (answer()) {
                    callback.onError(errorMessage);
                }
            }
        });
        manager.checkProductStatus(BillingConstants.getLeaguePassProductId());
    }

    /**
     * True for the first answer only; a failed nonce and the store may both report an error.
     */
    private boolean answer() {
        boolean first = !answered;
        answered = true;
        return first;
    }
}
