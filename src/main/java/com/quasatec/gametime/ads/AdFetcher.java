/*
 * Builds and submits one FreeWheel ad request on behalf of an IAdHolder. loadAdManager gets the
 * shared AdManager, sets its server and network, and then at once configures a new ad context.
 * That setup adds location key values, attaches the holder's activity, registers event listeners,
 * and sets profile, site section and capability, then submits with a ten-second timeout. The
 * holder is called in a fixed order: onAdContextCreated, then beforeSubmitRequest, then
 * onRequestComplete when the request event fires. dispose blocks later holder callbacks and
 * releases the context.
 */
package com.quasatec.gametime.ads;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

public class AdFetcher {

    protected IAdManager adManager;
    private static final double TIMEOUT_SECONDS = 10.0;
    private static final String DEFAULT_SITE_SECTION = "nba.com_mobile_summerleague_android";
    private static final String DEFAULT_SITE_SECTION_TABLET = "nba.com_mobile_summerleague_androidtablet";
    private static final String PROFILE_NBA_ANDROID = "turner_android_fw512";
    private static final String LTLG_KEY = "ltlg";

    private IAdHolder adHolder;
    private IAdContext adContext;
    private IConstants adConstants;
    /**
     * Checked before the context is built and again in the request-complete listener, so a fetcher
     * disposed while a request is in flight never calls its holder.
     */
    private boolean disposed = false;

    /**
     * Constructor
     *
     * @param holder IAdHolder object that receives the ad callbacks
     */
    public AdFetcher(final IAdHolder holder) {
        this.adHolder = holder;
    }

    public void loadAdManager() {
        adManager = AdManager.getInstance(LibraryUtilities.getApplicationContext());
        adManager.setServer("bea4.v.fwmrm.net"); // Ad server
        adManager.setNetwork(48804);
        onAdManagerLoaded();
    }

    private void onAdManagerLoaded() {
        Activity activity = adHolder.getActivity();
        // Nothing is built when the fetcher is disposed or the holder has no activity to attach
        // the context to.
        if (disposed || activity == null) {
            Logger.i("adFetcher has been disposed, do nothing in onAdManagerLoaded()");
            return;
        }

        if (adManager == null) {
            adHolder.onAdManagerLoadFailed();
        } else {
            // Only video holders give the manager a location; banner holders return false here.
            if (adHolder.isVideo()) {
                Location location = getLocationInfo();
                adManager.setLocation(location);
            }
            adContext = adManager.newContext();

            // Key values go onto the context before the holder receives it.
            addKeyValues();

            adContext.setActivity(activity);
            adHolder.onAdContextCreated(adContext);

            // Constants must be read before setupListeners, which takes its event names from them.
            adConstants = adContext.getConstants();
            setupListeners();

            adContext.setProfile(PROFILE_NBA_ANDROID, null, null, null);
            // Tablet builds send their own site-section string.
            String siteSection = Library.isTabletBuild() ? DEFAULT_SITE_SECTION_TABLET :
                    DEFAULT_SITE_SECTION;
            adContext.setSiteSection(siteSection, 0, 48804, 0, 0);
            adContext.setCapability(adConstants.CAPABILITY_SLOT_TEMPLATE(),
                    adConstants.CAPABILITY_STATUS_OFF());

            // Runs after the default profile and site section are applied, so the holder can
            // replace the site section and add slots just before the request goes out.
            adHolder.beforeSubmitRequest();
            adContext.submitRequest(TIMEOUT_SECONDS);
        }
    }

    /**
     * Add longitude and latitude location information to free wheel which is a key/value pair
     */
    private void addKeyValues() {
        LocationManager lm = (LocationManager) LibraryUtilities.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Uses only the network provider's last cached fix and requests no new one; when nothing
        // is cached, no key is added.
        Location lastLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (lastLocation != null) {
            // For example, latitude 36.1 and longitude -115.2 become "36.1,-115.2", joined by a
            // comma with no space.
            String value = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
            adContext.addKeyValue(LTLG_KEY, value);
            Logger.i("AdFetcher.onAdManagerLoaded() - added (key,value) = (%s, %s))", LTLG_KEY,
                    value);
        }
    }

    private void setupListeners() {

        IEventListener requestCompleteListener = new IEventListener() {
            public void run(IEvent event) {
                if (disposed) {
                    Logger.i("adFetcher has been disposed, do nothing in requestCompleteListener");
                    return;
                }
                adHolder.onRequestComplete(event);
            }
        };
        // This is the only listener that reaches the holder, and it is silenced once dispose has
        // run.
        adContext.addEventListener(adConstants.EVENT_REQUEST_COMPLETE(), requestCompleteListener);

        // Error handling
        IEventListener videoErrorListener = new IEventListener() {
            public void run(IEvent event) {
                Logger.w("Video Error: " + event);
            }
        };
        adContext.addEventListener(adConstants.EVENT_ERROR(), videoErrorListener);

        IEventListener renderErrorListener = new IEventListener() {
            public void run(IEvent event) {
                if (adConstants.ERROR_NO_RENDERER().equals(
                        event.getData().get(adConstants.INFO_KEY_ERROR_CODE()))) {
                    Logger.w("Render Error: " + event);
                }
            }
        };
        // Registered on the same error event as videoErrorListener, but it logs only when the
        // error code equals ERROR_NO_RENDERER.
        adContext.addEventListener(adConstants.EVENT_ERROR(), renderErrorListener);
    }

    private Location getLocationInfo() {
        LocationManager lm = (LocationManager) LibraryUtilities.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        // Empty Criteria with enabledOnly false picks the best provider whether or not it is
        // enabled; its last known fix is returned and may be null.
        String provider = lm.getBestProvider(criteria, false);
        Location location = lm.getLastKnownLocation(provider);

        return location;
    }

    /**
     * Dispose
     * Marks this fetcher as disposed and disposes the ad context
     */
    public void dispose() {
        // Set even when no context exists yet, so a later onAdManagerLoaded returns early.
        disposed = true;
        if(adContext != null) {
            adContext.dispose();
        }
    }
}
