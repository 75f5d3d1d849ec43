package com.quasatec.gametimelibrary.util;

/**
 * Told of the system broadcasts the CustomIntentReceiver listens for.
 */
public interface CustomIntentFilterReceiver {
    public void eventNotify(String action);
}
