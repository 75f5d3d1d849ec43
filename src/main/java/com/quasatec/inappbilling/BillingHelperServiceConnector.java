package com.quasatec.inappbilling;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.xtremelabs.utilities.Logger;

/**
 * Binds to the store's billing service. Where there is no store, or it does not answer with its
 * service, the listener hears onError and nothing is bought or found.
 */
public class BillingHelperServiceConnector {

    /** The store's service while some connector holds it bound. */
    private static IBinder billingService;

    private final Context context;
    private ServiceConnection connection;

    public interface ServiceConnectionListener {
        void onServiceConnected();

        void onError();
    }

    public BillingHelperServiceConnector(Context context) {
        this.context = context;
    }

    public void bindToService(final ServiceConnectionListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service == null) {
                    Logger.d("BILLING_LOGGER - no billing service from the store");
                    unbindFromService();
                    listener.onError();
                } else {
                    billingService = service;
                    listener.onServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }
        };
        Intent intent = new Intent(Constants.MARKET_BILLING_SERVICE_ACTION);
        intent.setPackage(Constants.MARKET_PACKAGE);
        boolean bound;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Logger.ex("BILLING_LOGGER - not allowed to bind to the billing service", e);
            bound = false;
        }
        if (!bound) {
            connection = null;
            listener.onError();
        }
    }

    public void unbindFromService() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
    }

    /**
     * The billing service's one call, sendBillingRequest(Bundle), as its binder interface
     * carries it.
     */
    static Bundle sendBillingRequest(Bundle request) throws RemoteException {
        IBinder service = billingService;
        if (service == null) {
            throw new RemoteException("Not bound to the billing service");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(Constants.MARKET_BILLING_SERVICE_DESCRIPTOR);
            data.writeInt(1);
            request.writeToParcel(data, 0);
            service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
