/*
 * Callback for an ad that has finished and for an ad that has loaded.
 */
package com.quasatec.gametime.ads;

public interface AdCompleteCallback {
    void onAdCompleted();

    void onAdLoaded();
}
