/*
 * Callbacks an ad holder implements to give its Activity, take the ad context, prepare the
 * request, and handle completion or load failure.
 */
package com.quasatec.gametime.ads;

import android.app.Activity;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IEvent;

public interface IAdHolder {
    public boolean isVideo();

    public Activity getActivity();

    public void beforeSubmitRequest();

    public void onRequestComplete(IEvent event);

    public void onAdManagerLoadFailed();

    public void onAdContextCreated(IAdContext adContext);
}
