// Stand-in for the FreeWheel ad SDK's constants (tv.freewheel.ad.interfaces.IConstants), which can't be had here.
package tv.freewheel.ad.interfaces;

public interface IConstants {
    String CAPABILITY_SLOT_TEMPLATE();

    int CAPABILITY_STATUS_OFF();

    String EVENT_REQUEST_COMPLETE();

    String EVENT_ERROR();

    String ERROR_NO_RENDERER();

    String INFO_KEY_ERROR_CODE();

    String EVENT_SLOT_ENDED();

    String EVENT_AD_IMPRESSION();

    String ADUNIT_PREROLL();

    String PARAMETER_ANDROID_ID();

    int PARAMETER_LEVEL_OVERRIDE();

    int TIME_POSITION_CLASS_PREROLL();

    int TIME_POSITION_CLASS_DISPLAY();

    int VIDEO_STATE_PLAYING();

    int VIDEO_STATE_PAUSED();

    int VIDEO_STATE_COMPLETED();
}
