package com.quasatec.inappbilling;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xtremelabs.utilities.Logger;

import java.security.SecureRandom;

/**
 * Sends purchase and restore requests to the bound billing service and turns the store's
 * broadcasts into receipts for the waiting listeners (see BillingListenerQueue). Each request
 * carries a nonce, made here or, when the BillingInterface asks for it, by the app's server.
 */
public class BillingInformationManager {

    /**
     * How long after the store has accepted a restore to wait for its purchases; none by then
     * means the account has none.
     */
    private static final long RESTORE_WAIT_MS = 5000;

    private static final String REQUEST_ID = "REQUEST_ID";
    private static final String INAPP_REQUEST_ID = "request_id";

    private final Context context;
    private final BillingInterface billingInterface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    /**
     * The store's broadcasts go to the manager that sent the latest request, through one receiver
     * for the app.
     */
    private static BillingInformationManager current;
    private static final BroadcastReceiver storeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (current != null) {
                current.onStoreBroadcast(intent);
            }
        }
    };

    public BillingInformationManager(Context context, BillingInterface billingInterface) {
        this.context = context;
        this.billingInterface = billingInterface;
    }

    private void onStoreBroadcast(Intent intent) {
        String action = intent.getAction();
        if (Constants.ACTION_NOTIFY.equals(action)) {
            getPurchaseInformation(intent.getStringExtra(Constants.NOTIFICATION_ID));
        } else if (Constants.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
            onPurchaseStateChanged(intent.getStringExtra(Constants.INAPP_SIGNED_DATA),
                    intent.getStringExtra(Constants.INAPP_SIGNATURE));
        } else if (Constants.ACTION_RESPONSE_CODE.equals(action)) {
            onResponseCode(intent.getLongExtra(INAPP_REQUEST_ID, -1),
                    Constants.ResponseCode.valueOf(intent.getIntExtra(Constants.INAPP_RESPONSE_CODE, -1)));
        }
    }

    /**
     * Opens the store's purchase screen for the product; the listener hears the outcome.
     */
    public void purchase(String productId, BillingListenerQueue.BillingCheckCompletedListener listener) {
        Bundle request = makeRequest(Constants.REQUEST_PURCHASE);
        request.putString(Constants.BILLING_REQUEST_ITEM_ID, productId);
        Bundle response = send(request, listener);
        if (response != null) {
            long requestId = response.getLong(REQUEST_ID, -1);
            PendingIntent purchaseIntent = response.getParcelable(Constants.BILLING_RESPONSE_PURCHASE_INTENT);
            listen();
            BillingListenerQueue.add(requestId, listener);
            try {
                context.startIntentSender(purchaseIntent.getIntentSender(), new Intent(), 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Logger.ex("BILLING_LOGGER - unable to open the store's purchase screen", e);
                BillingListenerQueue.fail(requestId, Constants.ResponseCode.RESULT_ERROR);
            }
        }
    }

    /**
     * Asks the store for every purchase of the account; the listener gets the receipt, or null
     * when there is none.
     */
    public void getPurchaseInformationFromMarket(final BillingListenerQueue.BillingCheckCompletedListener listener) {
        withNonce(new NonceSetter() {
            @Override
            public void setNonce(long nonce) {
                Bundle request = makeRequest(Constants.RESTORE_TRANSACTIONS);
                request.putLong(Constants.BILLING_REQUEST_NONCE, nonce);
                Bundle response = send(request, listener);
                if (response != null) {
                    listen();
                    BillingListenerQueue.add(response.getLong(REQUEST_ID, -1), listener);
                }
            }
        });
    }

    private void getPurchaseInformation(final String notificationId) {
        withNonce(new NonceSetter() {
            @Override
            public void setNonce(long nonce) {
                Bundle request = makeRequest(Constants.GET_PURCHASE_INFORMATION);
                request.putLong(Constants.BILLING_REQUEST_NONCE, nonce);
                request.putStringArray(Constants.BILLING_REQUEST_NOTIFY_IDS, new String[] {notificationId});
                send(request, null);
            }
        });
    }

    private void onPurchaseStateChanged(String signedData, String signature) {
        PurchaseInformationModel receipt;
        try {
            receipt = new PurchaseInformationModel(signedData, signature);
        } catch (Exception e) {
            Logger.ex("BILLING_LOGGER - unreadable purchase information", e);
            return;
        }
        for (OrderInformationModel order : receipt.getOrders().values()) {
            if (order.getNotificationId() != null) {
                Bundle request = makeRequest(Constants.CONFIRM_NOTIFICATIONS);
                request.putStringArray(Constants.BILLING_REQUEST_NOTIFY_IDS, new String[] {order.getNotificationId()});
                send(request, null);
            }
        }
        BillingListenerQueue.complete(receipt);
    }

    private void onResponseCode(final long requestId, Constants.ResponseCode responseCode) {
        if (responseCode != Constants.ResponseCode.RESULT_OK) {
            BillingListenerQueue.fail(requestId, responseCode);
        } else {
            // An accepted request still waiting has no purchase state change yet: a restore of
            // an account without purchases gets none.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BillingListenerQueue.isWaiting(requestId)) {
                        BillingListenerQueue.complete(requestId, null);
                    }
                }
            }, RESTORE_WAIT_MS);
        }
    }

    private void withNonce(NonceSetter nonceSetter) {
        if (billingInterface.requiresCustomNonce()) {
            billingInterface.onCustomNonceRequested(nonceSetter);
        } else {
            nonceSetter.setNonce(random.nextLong());
        }
    }

    private Bundle makeRequest(String method) {
        Bundle request = new Bundle();
        request.putString(Constants.BILLING_REQUEST_METHOD, method);
        request.putInt(Constants.BILLING_REQUEST_API_VERSION, Constants.API_VERSION);
        request.putString(Constants.BILLING_REQUEST_PACKAGE_NAME, context.getPackageName());
        return request;
    }

    /**
     * The service's answer when it accepted the request; otherwise the listener, if any, hears
     * the failure and null is returned.
     */
    private Bundle send(Bundle request, BillingListenerQueue.BillingCheckCompletedListener listener) {
        Constants.ResponseCode responseCode;
        Bundle response = null;
        try {
            response = BillingHelperServiceConnector.sendBillingRequest(request);
            responseCode = response != null
                    ? Constants.ResponseCode.valueOf(response.getInt(Constants.BILLING_RESPONSE_RESPONSE_CODE, -1))
                    : Constants.ResponseCode.RESULT_ERROR;
        } catch (Exception e) {
            Logger.ex("BILLING_LOGGER - billing request failed", e);
            responseCode = Constants.ResponseCode.RESULT_SERVICE_UNAVAILABLE;
        }
        if (responseCode != Constants.ResponseCode.RESULT_OK) {
            if (listener != null) {
                listener.onBillingCheckFailed(responseCode);
            }
            return null;
        }
        return response;
    }

    private void listen() {
        synchronized (BillingInformationManager.class) {
            if (current == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Constants.ACTION_NOTIFY);
                filter.addAction(Constants.ACTION_RESPONSE_CODE);
                filter.addAction(Constants.ACTION_PURCHASE_STATE_CHANGED);
                context.getApplicationContext().registerReceiver(storeReceiver, filter);
            }
            current = this;
        }
    }
}
