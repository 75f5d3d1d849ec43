package com.quasatec.inappbilling;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchase states the store last gave, by product, for the life of the process; an entry
 * counts for CACHE_LIFETIME_MS, then the store is asked again.
 */
public class PurchaseInformationMap {

    private static final long CACHE_LIFETIME_MS = 60 * 60 * 1000;

    private static PurchaseInformationMap instance;

    private final Map<String, InAppBillingManager.PurchaseState> states = new HashMap<String, InAppBillingManager.PurchaseState>();
    private final Map<String, OrderInformationModel> orders = new HashMap<String, OrderInformationModel>();
    private final Map<String, Long> times = new HashMap<String, Long>();
    private PurchaseInformationModel receipt;

    private PurchaseInformationMap() {
    }

    public static synchronized PurchaseInformationMap getInstance() {
        if (instance == null) {
            instance = new PurchaseInformationMap();
        }
        return instance;
    }

    public synchronized boolean isProductPurchased(String productId) {
        return states.get(productId) == InAppBillingManager.PurchaseState.PURCHASED;
    }

    public synchronized InAppBillingManager.PurchaseState getProductPurchaseState(String productId) {
        InAppBillingManager.PurchaseState state = states.get(productId);
        return state != null ? state : InAppBillingManager.PurchaseState.NO_CACHE_INFO;
    }

    public synchronized OrderInformationModel getProductOrder(String productId) {
        return orders.get(productId);
    }

    public synchronized boolean isProductCacheExpired(String productId) {
        Long time = times.get(productId);
        return time == null || System.currentTimeMillis() - time > CACHE_LIFETIME_MS;
    }

    public synchronized void addPurchaseInfo(String productId, InAppBillingManager.PurchaseState state) {
        states.put(productId, state);
        orders.remove(productId);
        times.put(productId, System.currentTimeMillis());
    }

    public synchronized void addPurchaseInfo(String productId, OrderInformationModel order) {
        states.put(productId, order.getPurchaseState());
        orders.put(productId, order);
        times.put(productId, System.currentTimeMillis());
    }

    public synchronized PurchaseInformationModel getReceipt() {
        return receipt;
    }

    public synchronized void setReceipt(PurchaseInformationModel receipt) {
        this.receipt = receipt;
    }
}
