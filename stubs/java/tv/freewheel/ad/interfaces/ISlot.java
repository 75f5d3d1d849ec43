// Stand-in for the FreeWheel ad SDK's ad slot (tv.freewheel.ad.interfaces.ISlot), which can't be had here.
package tv.freewheel.ad.interfaces;

import android.view.ViewGroup;

public interface ISlot {
    void play();

    double getTotalDuration();

    double getPlayheadTime();

    ViewGroup getBase();
}
