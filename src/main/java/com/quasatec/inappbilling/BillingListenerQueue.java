package com.quasatec.inappbilling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The requests sent to the store whose answers have not come yet, by the store's request id. The
 * store answers in broadcasts: a purchase state change carries no request id, so it answers
 * every waiting request; a response code answers its own request.
 */
public class BillingListenerQueue {

    private static final Map<Long, BillingCheckCompletedListener> waiting = new LinkedHashMap<Long, BillingCheckCompletedListener>();

    public abstract static class BillingCheckCompletedListener {
        public abstract void onBillingCheckComplete(PurchaseInformationModel receipt);

        public abstract void onBillingCheckFailed(Constants.ResponseCode responseCode);
    }

    private BillingListenerQueue() {
    }

    static synchronized void add(long requestId, BillingCheckCompletedListener listener) {
        waiting.put(requestId, listener);
    }

    static synchronized boolean isWaiting(long requestId) {
        return waiting.containsKey(requestId);
    }

    /**
     * @param receipt the store's receipt, or null when the store has none for the account
     */
    static void complete(PurchaseInformationModel receipt) {
        List<BillingCheckCompletedListener> answered;
        synchronized (BillingListenerQueue.class) {
            answered = new ArrayList<BillingCheckCompletedListener>(waiting.values());
            waiting.clear();
        }
        for (BillingCheckCompletedListener listener : answered) {
            listener.onBillingCheckComplete(receipt);
        }
    }

    static void complete(long requestId, PurchaseInformationModel receipt) {
        BillingCheckCompletedListener listener;
        synchronized (BillingListenerQueue.class) {
            listener = waiting.remove(requestId);
        }
        if (listener != null) {
            listener.onBillingCheckComplete(receipt);
        }
    }

    static void fail(long requestId, Constants.ResponseCode responseCode) {
        BillingCheckCompletedListener listener;
        synchronized (BillingListenerQueue.class) {
            listener = waiting.remove(requestId);
        }
        if (listener != null) {
            listener.onBillingCheckFailed(responseCode);
        }
    }
}
