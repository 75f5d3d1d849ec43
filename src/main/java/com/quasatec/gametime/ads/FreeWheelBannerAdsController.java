/*
 * Runs a banner ad request for one SiteSection and hands the result to a BannerAdsCallback.
 * Construction picks the ad size and creates an AdFetcher with this controller as its holder.
 * Loading starts only when MasterConfig enables FreeWheel ads and either the load is forced or the
 * user has not bought access or came from free preview. The fetcher then calls onAdContextCreated,
 * beforeSubmitRequest and onRequestComplete in that order. The last plays every display slot,
 * passes the context to the callback and drops the callback. siteSection, adFetcher, adContext and
 * activity are inherited from FreeWheelController.
 */
package com.quasatec.gametime.ads;

import android.app.Activity;
import android.view.View;

import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.ISlot;

public class FreeWheelBannerAdsController extends FreeWheelController {

    private BannerAdsCallback callback;

    private int fwAdWidth;
    private int fwAdHeight;

    /**
     * Maps each screen to the site-section string sent with the request; a section missing from
     * the map keeps the default that AdFetcher already set. The splash screen and navigation
     * drawer share the load string.
     */
    private static HashMap<SiteSection, String> siteSectionStringMap = new HashMap<>();

    static {
        String defaultStandardSiteSection = "nba.com_mobile_summerleague_android";
        siteSectionStringMap.put(SiteSection.SCORES_SCREEN, defaultStandardSiteSection);
        siteSectionStringMap.put(SiteSection.HOME, defaultStandardSiteSection);
        siteSectionStringMap.put(SiteSection.LEAGUE_LEADERS, defaultStandardSiteSection);
        siteSectionStringMap.put(SiteSection.STANDINGS, defaultStandardSiteSection);
        siteSectionStringMap.put(SiteSection.GAME_DETAILS, defaultStandardSiteSection);
        siteSectionStringMap.put(SiteSection.VIDEO, defaultStandardSiteSection);
        siteSectionStringMap.put(SiteSection.SOCIAL, defaultStandardSiteSection);
        siteSectionStringMap.put(SiteSection.ALERTS, defaultStandardSiteSection);

        String defaultLoadSiteSection = "nba.com_mobile_summerleague_androidphone_load";
        siteSectionStringMap.put(SiteSection.NAVIGATION_DRAWER, defaultLoadSiteSection);
        siteSectionStringMap.put(SiteSection.SPLASH_SCREEN, defaultLoadSiteSection);
    }

    /**
     * Replaced by setAdDimensions, which init always runs before any request is built.
     */
    private String adUnit = "";

    /**
     * The same custom id BannerAdsCallback uses to find the slot.
     */
    private static final String SSNT_1 = "SSNT_1";

    public FreeWheelBannerAdsController(Activity context, BannerAdsCallback callback,
            SiteSection siteSection) {
        super(context, null);
        init(callback, siteSection);
    }

    /**
     * isForSplashOrNav becomes the forced-load flag, which skips the purchase check.
     */
    public FreeWheelBannerAdsController(Activity context, BannerAdsCallback callback,
            SiteSection siteSection, boolean isForSplashOrNav) {
        super(context, null);
        init(callback, siteSection, isForSplashOrNav);
    }


    private void init(BannerAdsCallback callback, SiteSection s) {
        init(callback, s, false);
    }

    /**
     * Loads banner ads when no product was purchased or the user is from free preview;
     * a forced load skips the purchase check
     */
    private void init(BannerAdsCallback callback, SiteSection siteSectionEnum,
            boolean forceLoadBanner) {
        // siteSection must be set before setAdDimensions, which reads it to choose the size.
        this.siteSection = siteSectionEnum;
        this.callback = callback;
        setAdDimensions();

        // loadAdManager runs synchronously through beforeSubmitRequest, so callback, size and ad
        // unit must already be set at this point.
        adFetcher = new AdFetcher(this);
        // Even a forced load requires FreeWheel ads to be enabled in MasterConfig.
        if (forceLoadBanner && MasterConfig.getInstance().isFreeWheelAdsEnabled()) {
            //For the navigation and splash screens, we want to be able to show an ad regardless of purchase status
            Logger.d("FREEWHEEL_LOG Force Loading Banner Ads For Splash Or Nav!");
            adFetcher.loadAdManager();
        } else if (noProductPurchasedOrFromFreePreview() && MasterConfig.getInstance()
                .isFreeWheelAdsEnabled()) {
            Logger.d("FREEWHEEL_LOG Loading Banner Ads!");
            adFetcher.loadAdManager();
        } else {
            Logger.d("FREEWHEEL_LOG Not Loading Banner Ads!");
        }

    }

    private boolean noProductPurchasedOrFromFreePreview() {
        SLPurchasedCache purchasedCache = SLPurchasedCache.getInstance();
        Logger.d("FREEWHEEL_LOG BannerAds -  SLPurchaseCacheAuthenticated=%s isFromFP=%s FWEnabled=%s",
                purchasedCache.isAuthenticated(),
                purchasedCache.isFromFreePreview(),
                MasterConfig.getInstance().isFreeWheelAdsEnabled());
        // For example, an authenticated user not from free preview gets false and no ads; an
        // unauthenticated user always gets true.
        return !purchasedCache.isAuthenticated() || purchasedCache.isFromFreePreview();
    }

    public int getBackgroundVisibility() {
        // Returns GONE once the callback has been dropped after a completed request.
        return callback != null ? callback.getBackgroundVisibilty() : View.GONE;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * After the AdContext is initialized, we set it here so we can register and retrieve slots
     */
    @Override
    public void onAdContextCreated(IAdContext ad) {
        adContext = ad;
    }

    /**
     * Prior to ad request, we register a non-temporal slot with freewheel's ad context
     */
    @Override
    public void beforeSubmitRequest() {
        // Replaces AdFetcher's default site section only when this screen has a mapped string.
        String siteSectionString = siteSectionStringMap.get(siteSection);
        if (siteSectionString != null) {
            adContext.setSiteSection(siteSectionString, 0, 48804, 0, 0);
        }

        Logger.d("Requesting ad 2 unit %s, size %sx%s", adUnit, fwAdWidth, fwAdHeight);
        // Registers the slot at the size chosen in setAdDimensions, so a splash screen asks for
        // 200 by 70 with ad unit "200x70_spon".
        adContext.addSiteSectionNonTemporalSlot(SSNT_1, adUnit, fwAdWidth, fwAdHeight, null, false, null, null);
    }

    private void setAdDimensions() {
        // Only the navigation drawer and splash screen get smaller sizes; every other section gets
        // 320 by 50.
        if (siteSection == SiteSection.NAVIGATION_DRAWER) {
            //sets smaller banner sizes in the loading screen (i.e. nav drawer)
            fwAdWidth = 150;
            fwAdHeight = 45;
            adUnit = "150x45_spon";
        } else if (siteSection == SiteSection.SPLASH_SCREEN) {
            fwAdWidth = 200;
            fwAdHeight = 70;
            adUnit = "200x70_spon";
        } else {
            fwAdWidth = 320;
            fwAdHeight = 50;
            adUnit = "320x50_spon";
        }

    }

    /**
     * When request is complete, we pass the ad context to display it in ads banner
     */
    @Override
    public void onRequestComplete(IEvent event) {
        if (callback != null) {
            // Only slots in the display time-position class are played before the context is
            // handed over.
            ArrayList<ISlot> slots = adContext.getSlotsByTimePositionClass(
                    adContext.getConstants().TIME_POSITION_CLASS_DISPLAY());

            for (final ISlot slot : slots) {
                slot.play();
            }

            callback.loadAds(adContext);

            //BannerAdsCallback holds a reference to Context... prevent a leak and remove reference here
            Logger.d("Request complete, getting rid of reference to parent");
            // After this, the controller no longer holds the activity through the callback; later
            // request completions are ignored, and getBackgroundVisibility returns GONE.
            callback = null;
        }
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public void onAdManagerLoadFailed() {
        Logger.w("onAdManagerLoadFailed");
    }
}
