package com.quasatec.gametimelibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the device-unlock broadcast (ACTION_USER_PRESENT) on to its listeners. It registers
 * itself with the system while it has listeners.
 */
public class CustomIntentReceiver extends BroadcastReceiver {
    private static final CustomIntentReceiver instance = new CustomIntentReceiver();

    private final List<CustomIntentFilterReceiver> listeners = new ArrayList<CustomIntentFilterReceiver>();

    private CustomIntentReceiver() {
    }

    public static CustomIntentReceiver getInstance() {
        return instance;
    }

    public void addListener(CustomIntentFilterReceiver listener) {
        if (listeners.isEmpty()) {
            LibraryUtilities.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_USER_PRESENT));
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CustomIntentFilterReceiver listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            LibraryUtilities.getApplicationContext().unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (CustomIntentFilterReceiver listener : new ArrayList<CustomIntentFilterReceiver>(listeners)) {
            listener.eventNotify(intent.getAction());
        }
    }
}
