package com.quasatec.inappbilling;

import org.json.JSONObject;

/**
 * One order of a store receipt (an element of "orders" in the signed data).
 */
public class OrderInformationModel {

    private String orderId;
    private String notificationId;
    private String productId;
    private String packageName;
    private InAppBillingManager.PurchaseState purchaseState;

    OrderInformationModel(JSONObject order) {
        orderId = order.optString("orderId");
        notificationId = order.optString("notificationId", null);
        productId = order.optString("productId");
        packageName = order.optString("packageName");
        purchaseState = toPurchaseState(order.optInt("purchaseState", -1));
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPackageName() {
        return packageName;
    }

    public InAppBillingManager.PurchaseState getPurchaseState() {
        return purchaseState;
    }

    public boolean isPurchased() {
        return purchaseState == InAppBillingManager.PurchaseState.PURCHASED;
    }

    /**
     * The store's states: 0 purchased, 1 cancelled, 2 refunded.
     */
    private static InAppBillingManager.PurchaseState toPurchaseState(int state) {
        switch (state) {
            case 0:
                return InAppBillingManager.PurchaseState.PURCHASED;
            case 1:
                return InAppBillingManager.PurchaseState.CANCELLED;
            case 2:
                return InAppBillingManager.PurchaseState.REFUNDED;
            default:
                return InAppBillingManager.PurchaseState.NOT_PURCHASED;
        }
    }

    @Override
    public String toString() {
        return "Order [orderId=" + orderId + ", productId=" + productId + ", state=" + purchaseState + "]";
    }
}
