package com.quasatec.gametimebig.dashcontrols;

import com.quasatec.gametimebig.BaseImageLoadingActivity;

/**
 * The phone's latest news list on the tablet; its items open the article screen of the tablet
 * settings.
 */
public abstract class LatestNewsControl extends com.quasatec.gametime.dashcontrols.LatestNewsControl {

    public LatestNewsControl(BaseImageLoadingActivity activity) {
        super(activity);
    }
}
