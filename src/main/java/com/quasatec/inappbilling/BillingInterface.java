package com.quasatec.inappbilling;

/**
 * What InAppBillingManager reports to the screen that buys or checks a product.
 */
public interface BillingInterface {
    void onReceivedProductStatusPurchased(OrderInformationModel order, PurchaseInformationModel receipt);

    void onReceivedProductStatusNotPurchased(InAppBillingManager.PurchaseState purchaseState, PurchaseInformationModel receipt);

    void onSuccessfulPurchase(OrderInformationModel order, PurchaseInformationModel receipt);

    void onUnsuccessfulPurchase(PurchaseInformationModel receipt);

    /**
     * True when the nonce of a store request must come from onCustomNonceRequested rather than be
     * made on the device.
     */
    boolean requiresCustomNonce();

    void onCustomNonceRequested(NonceSetter nonceSetter);

    void onError(String errorMessage);
}
