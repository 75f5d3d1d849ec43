// Stand-in for the FreeWheel ad SDK's ad request context (tv.freewheel.ad.interfaces.IAdContext), which can't be had here.
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;

public interface IAdContext {
    IConstants getConstants();

    void addEventListener(String eventType, IEventListener listener);

    void submitRequest(double timeoutSeconds);

    ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass);

    ISlot getSlotByCustomId(String customId);

    void dispose();

    void addKeyValue(String key, String value);

    void setActivity(Activity activity);

    void setProfile(String profile, String globalLevelProfile, String videoAssetProfile, String siteSectionProfile);

    void setSiteSection(String id, int randomNumber, int networkId, int idType, int fallbackId);

    void setCapability(String capability, int status);

    void setVideoAsset(String id, double duration, String location, boolean autoPlayType, int randomNumber, int networkId,
                       int idType, int fallbackId);

    void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile, int cuePointSequence,
                         double maxDuration, String acceptPrimaryContentType, String acceptContentType, double minDuration);

    void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height, String slotProfile,
                                       boolean acceptCompanion, String acceptPrimaryContentType, String acceptContentType);

    void setParameter(String name, String value, int level);

    void registerVideoDisplayBase(FrameLayout base);

    void setVideoState(int videoState);
}
