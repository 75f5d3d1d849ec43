/*
 * Decides when it is built whether to request a FreeWheel banner ad for a site section, then
 * answers the controller callbacks that build and finish that request. init picks the slot size
 * and ad unit from the section. It loads the AdFetcher's ad manager only when FreeWheel ads are
 * enabled and either loading is forced, the purchase cache is not authenticated, or the access
 * comes from a free preview. beforeSubmitRequest adds the section name and one display slot to the
 * context stored by onAdContextCreated. onRequestComplete plays the display slots and passes that
 * context to the callback once.
 */
package com.quasatec.gametimebig.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametime.ads.AdFetcher;
import com.quasatec.gametime.ads.BannerAdsCallback;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Loads FreeWheel banner ads for a site section.
 */
public class FreeWheelBannerAdsController extends FreeWheelController {

    /**
     * Custom id of the single non-temporal slot this controller adds to each request.
     */
    private static final String SSNT_1 = "SSNT_1";
    private String adUnit = "";
    private int fwAdWidth, fwAdHeight;
    /**
     * Gets the ad context once; onRequestComplete clears it, so later completions do nothing and
     * the receiver is no longer referenced.
     */
    private BannerAdsCallback callback;

    /**
     * Static lookup from section to the site-section name sent with the request: the navigation
     * drawer and splash screen share one name, the four other listed sections share another, and a
     * section with no entry sends none.
     */
    private static HashMap<SiteSection, String> siteSectionStringMap = new HashMap<>();

    static {
        siteSectionStringMap.put(SiteSection.SCORES_SCREEN,
                "nba.com_mobile_summerleague_androidtablet");
        siteSectionStringMap.put(SiteSection.HOME,
                "nba.com_mobile_summerleague_androidtablet");
        siteSectionStringMap.put(SiteSection.STANDINGS,
                "nba.com_mobile_summerleague_androidtablet");
        siteSectionStringMap.put(SiteSection.SUMMER_LEAGUE_BRACKET,
                "nba.com_mobile_summerleague_androidtablet");
        siteSectionStringMap.put(SiteSection.NAVIGATION_DRAWER,
                "nba.com_mobile_summerleague_androidtablet_load");
        siteSectionStringMap.put(SiteSection.SPLASH_SCREEN,
                "nba.com_mobile_summerleague_androidtablet_load");
    }

    public FreeWheelBannerAdsController(Activity activity, BannerAdsCallback callback,
                                        SiteSection siteSection) {
        super(activity, null);
        init(callback, siteSection);
    }

    public FreeWheelBannerAdsController(Activity activity, BannerAdsCallback callback,
                                        SiteSection siteSection, boolean forceLoadBanner) {
        super(activity, null);
        init(callback, siteSection, forceLoadBanner);
    }

    private void init(BannerAdsCallback callback, SiteSection siteSection) {
        init(callback, siteSection, false);
    }

    private void init(BannerAdsCallback callback, SiteSection siteSection, boolean forceLoadBanner) {
        // Set before setAdDimensions, which reads it to choose the slot size and ad unit.
        this.siteSection = siteSection;

        this.callback = callback;
        setAdDimensions();

        adFetcher = new AdFetcher(this);
        // Forced loading ignores the purchase state but still needs FreeWheel enabled; if no
        // branch applies, the fetcher is created but its ad manager is not loaded here.
        if (forceLoadBanner && MasterConfig.getInstance().isFreeWheelAdsEnabled()) {
            Logger.d("FREEWHEEL_LOG Force Loading Banner Ads For Splash Or Nav!");
            adFetcher.loadAdManager();
        } else if (noProductPurchasedOrFromFreePreview()
                && MasterConfig.getInstance().isFreeWheelAdsEnabled()) {
            Logger.d("FREEWHEEL_LOG Loading Banner Ads!");
            adFetcher.loadAdManager();
        } else {
            Logger.d("FREEWHEEL_LOG Not Loading Banner Ads!");
        }
    }

    /**
     * @return True if SLPurchaseCache is not authenticated or isFromFreePreview
     */
    private boolean noProductPurchasedOrFromFreePreview() {
        Logger.d("FREEWHEEL_LOG BannerAds -  SLPurchaseCacheAuthenticated=%s isFromFP=%s " +
                        "FWEnabled=%s",
                SLPurchasedCache.getInstance().isAuthenticated(),
                SLPurchasedCache.getInstance().isFromFreePreview(),
                MasterConfig.getInstance().isFreeWheelAdsEnabled());
        // True when the purchase cache is not authenticated, or when it is but the access comes
        // from a free preview; an authenticated, non-preview state gives false.
        return !SLPurchasedCache.getInstance().isAuthenticated()
                || SLPurchasedCache.getInstance().isFromFreePreview();
    }

    /**
     * Returns the ads_banner view's visibility, or View.GONE when the activity is null, finishing,
     * or has no view with that id.
     */
    public int getBackgroundVisibility() {
        int visibility = View.GONE;
        if (activity != null && !activity.isFinishing()
                && (RelativeLayout) activity.findViewById(R.id.ads_banner) != null) {
            visibility = ((RelativeLayout) activity.findViewById(R.id.ads_banner)).getVisibility();
        }
        return visibility;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onAdContextCreated(IAdContext adContext) {
        this.adContext = adContext;

    }

    @Override
    public void beforeSubmitRequest() {
        // For a section with no map entry the site section is left unset, but the slot below is
        // still added.
        String siteSectionString = siteSectionStringMap.get(siteSection);
        if (siteSectionString != null) {
            adContext.setSiteSection(siteSectionString, 0, 48804, 0, 0);
        }
        Logger.d("Requesting ad 2 unit %s, size %sx%s", adUnit, fwAdWidth, fwAdHeight);
        // Adds one display slot using the id, unit and size from setAdDimensions, on the adContext
        // that onAdContextCreated stored.
        adContext.addSiteSectionNonTemporalSlot(SSNT_1, adUnit, fwAdWidth, fwAdHeight, null, false, null, null);
    }

    /**
     * The navigation drawer maps to 200x60, the splash screen to 400x140, and every other section,
     * null included, to 320x50; each unit name repeats its size with a _spon suffix.
     */
    private void setAdDimensions() {
        if (siteSection == SiteSection.NAVIGATION_DRAWER) {
            fwAdWidth = 200;
            fwAdHeight = 60;
            adUnit = "200x60_spon";
        } else if (siteSection == SiteSection.SPLASH_SCREEN) {
            fwAdWidth = 400;
            fwAdHeight = 140;
            adUnit = "400x140_spon";
        } else {
            fwAdWidth = 320;
            fwAdHeight = 50;
            adUnit = "320x50_spon";
        }
    }

    @Override
    public void onRequestComplete(IEvent event) {
        Logger.d("Ad information request complete %s %s, callback %s", event.getType(),
                event.getData(), callback);

        // Because the callback is cleared at the end, this body runs at most once per controller:
        // each display slot is played, then the context is handed over.
        if (callback != null) {
            ArrayList<ISlot> slots = adContext.getSlotsByTimePositionClass(adContext.getConstants().TIME_POSITION_CLASS_DISPLAY());
            Iterator<ISlot> iter = slots.iterator();
            while (iter.hasNext()) {
                ISlot slot = iter.next();
                slot.play();
            }
            callback.loadAds(adContext);

            Logger.d("Request complete, getting rid of reference to parent");

            callback = null;
        }
    }

    @Override
    public void onAdManagerLoadFailed() {
        Logger.w("onAdManagerLoadFailed");
    }

    @Override
    public boolean isVideo() {
        return false;
    }
}
