// Stand-in for the FreeWheel ad SDK's ad manager interface (tv.freewheel.ad.interfaces.IAdManager), which can't be had here.
package tv.freewheel.ad.interfaces;

import android.location.Location;

public interface IAdManager {
    void setServer(String server);

    void setNetwork(int networkId);

    void setLocation(Location location);

    IAdContext newContext();
}
