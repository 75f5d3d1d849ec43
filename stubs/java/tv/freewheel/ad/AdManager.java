// Stand-in for the FreeWheel ad SDK's entry point (tv.freewheel.ad.AdManager), which can't be had here.
package tv.freewheel.ad;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * An ad manager whose ad server has no ads: every request completes on the main looper with no
 * slot filled, so a preroll goes straight to the content and a banner stays empty. Each request
 * is logged under the tag "FreeWheel" ("request complete, no slots").
 */
public class AdManager implements IAdManager {

    public static final String TAG = "FreeWheel";

    private static AdManager instance;

    public static synchronized IAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    @Override
    public void setServer(String server) {
    }

    @Override
    public void setNetwork(int networkId) {
    }

    @Override
    public void setLocation(Location location) {
    }

    @Override
    public IAdContext newContext() {
        return new AdContext();
    }

    private static class AdContext implements IAdContext {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final HashMap<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
        private final IConstants constants = new Constants();
        private boolean disposed;

        @Override
        public IConstants getConstants() {
            return constants;
        }

        @Override
        public void addEventListener(String eventType, IEventListener listener) {
            if (!listeners.containsKey(eventType)) {
                listeners.put(eventType, new ArrayList<IEventListener>());
            }
            listeners.get(eventType).add(listener);
        }

        @Override
        public void submitRequest(double timeoutSeconds) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!disposed) {
                        Log.d(TAG, "request complete, no slots");
                        fire(constants.EVENT_REQUEST_COMPLETE());
                    }
                }
            });
        }

        private void fire(final String type) {
            final HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("success", "true");
            IEvent event = new IEvent() {
                @Override
                public String getType() {
                    return type;
                }

                @Override
                public HashMap<String, Object> getData() {
                    return data;
                }
            };
            List<IEventListener> registered = listeners.get(type);
            if (registered != null) {
                for (IEventListener listener : new ArrayList<IEventListener>(registered)) {
                    listener.run(event);
                }
            }
        }

        @Override
        public ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
            return new ArrayList<ISlot>();
        }

        @Override
        public ISlot getSlotByCustomId(String customId) {
            return null;
        }

        @Override
        public void dispose() {
            disposed = true;
            listeners.clear();
        }

        @Override
        public void addKeyValue(String key, String value) {
        }

        @Override
        public void setActivity(Activity activity) {
        }

        @Override
        public void setProfile(String profile, String globalLevelProfile, String videoAssetProfile, String siteSectionProfile) {
        }

        @Override
        public void setSiteSection(String id, int randomNumber, int networkId, int idType, int fallbackId) {
        }

        @Override
        public void setCapability(String capability, int status) {
        }

        @Override
        public void setVideoAsset(String id, double duration, String location, boolean autoPlayType, int randomNumber,
                                  int networkId, int idType, int fallbackId) {
        }

        @Override
        public void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile, int cuePointSequence,
                                    double maxDuration, String acceptPrimaryContentType, String acceptContentType,
                                    double minDuration) {
        }

        @Override
        public void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height, String slotProfile,
                                                  boolean acceptCompanion, String acceptPrimaryContentType,
                                                  String acceptContentType) {
        }

        @Override
        public void setParameter(String name, String value, int level) {
        }

        @Override
        public void registerVideoDisplayBase(FrameLayout base) {
        }

        @Override
        public void setVideoState(int videoState) {
        }
    }

    private static class Constants implements IConstants {
        @Override public String CAPABILITY_SLOT_TEMPLATE() { return "supportsSlotTemplate"; }
        @Override public int CAPABILITY_STATUS_OFF() { return 0; }
        @Override public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
        @Override public String EVENT_ERROR() { return "error"; }
        @Override public String ERROR_NO_RENDERER() { return "_e_no-renderer"; }
        @Override public String INFO_KEY_ERROR_CODE() { return "errorCode"; }
        @Override public String EVENT_SLOT_ENDED() { return "slotEnded"; }
        @Override public String EVENT_AD_IMPRESSION() { return "defaultImpression"; }
        @Override public String ADUNIT_PREROLL() { return "preroll"; }
        @Override public String PARAMETER_ANDROID_ID() { return "androidId"; }
        @Override public int PARAMETER_LEVEL_OVERRIDE() { return 5; }
        @Override public int TIME_POSITION_CLASS_PREROLL() { return 1; }
        @Override public int TIME_POSITION_CLASS_DISPLAY() { return 6; }
        @Override public int VIDEO_STATE_PLAYING() { return 1; }
        @Override public int VIDEO_STATE_PAUSED() { return 2; }
        @Override public int VIDEO_STATE_COMPLETED() { return 4; }
    }
}
