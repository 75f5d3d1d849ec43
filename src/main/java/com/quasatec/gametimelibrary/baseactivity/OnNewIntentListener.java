package com.quasatec.gametimelibrary.baseactivity;

import android.content.Intent;

/**
 * Told of the intents a CommonActivity receives through onNewIntent.
 */
public interface OnNewIntentListener {
    public void onNewIntent(Intent intent);
}
