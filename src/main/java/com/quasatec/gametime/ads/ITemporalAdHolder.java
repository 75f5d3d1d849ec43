package com.quasatec.gametime.ads;

import tv.freewheel.ad.interfaces.IEvent;

public interface ITemporalAdHolder extends IAdHolder {
    /**
     * Happens when an Ad Slot gets ended/closed.
     * @param event - freewheel-passed event
     */
    void onSlotEnded(IEvent event);

    /**
     * Part of the contract, but FreeWheelController leaves both empty.
     */
    void onRequestContentVideoPause(IEvent event);

    void onRequestContentVideoResume(IEvent event);

}
