// Stand-in for the FreeWheel ad SDK's event (tv.freewheel.ad.interfaces.IEvent), which can't be had here.
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

public interface IEvent {
    String getType();

    HashMap<String, Object> getData();
}
