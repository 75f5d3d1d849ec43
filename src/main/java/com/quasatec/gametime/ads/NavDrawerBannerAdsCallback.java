/*
 * Banner callback that puts the ad slot with custom id SSNT_1 into the drawer_ads_banner container
 * inside the navigation drawer view it is given.
 */
package com.quasatec.gametime.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.midavel.summerleague.R;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.ISlot;

public class NavDrawerBannerAdsCallback extends BannerAdsCallback {
    private static final String SSNT_1 = "SSNT_1";

    private View drawerAdView;

    public NavDrawerBannerAdsCallback(Activity activity, View drawer_ad_view) {
        super(activity);
        this.drawerAdView = drawer_ad_view;
    }

    @Override
    public void loadAds(IAdContext adContext) {
        // If the context is null or has no SSNT_1 slot, the banner stays as it is.
        if (adContext != null) {
            final ISlot slot = adContext.getSlotByCustomId(SSNT_1);
            if (slot != null) {
                // The view changes run on the UI thread; the drawer view and its banner container
                // are checked there, and if either is missing nothing is shown.
                activity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        if (drawerAdView != null) {
                            // The container is looked up inside the given drawer view, not in the
                            // activity's own layout.
                            ViewGroup adBanner = (ViewGroup) drawerAdView.findViewById(R.id.drawer_ads_banner);

                            if (adBanner != null) {
                                adBanner.removeAllViews(); // remove all previous ads

                                // add and configure new ad to the banner holder
                                ViewGroup renderer = slot.getBase();
                                // The slot's base view is stretched to fill the banner holder.
                                renderer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup
                                        .LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                                adBanner.addView(renderer);
                            }
                        }
                    }
                });
            }
        }
    }
}
