// Stand-in for the FreeWheel ad SDK's event listener (tv.freewheel.ad.interfaces.IEventListener), which can't be had here.
package tv.freewheel.ad.interfaces;

public interface IEventListener {
    void run(IEvent event);
}
