/*
 * Banner callback that puts the ad slot with custom id SSNT_1 into the splash screen's
 * splash_ads_banner container, found in the inherited activity's layout.
 */
package com.quasatec.gametime.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.midavel.summerleague.R;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.ISlot;

public class SplashScreenBannerAdsCallback extends BannerAdsCallback {
    private static final String SSNT_1 = "SSNT_1";

    public SplashScreenBannerAdsCallback(Activity activity) {
        super(activity);
    }

    @Override
    public void loadAds(IAdContext adContext) {
        if (adContext != null) {
            final ISlot slot = adContext.getSlotByCustomId(SSNT_1);
            // The activity is checked before posting and again when the runnable runs, because it
            // may start finishing in between; in that case no ad is added.
            if (slot != null && activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        if (activity != null && !activity.isFinishing()) {
                            ViewGroup adBGAtSplash = (ViewGroup) activity.findViewById(R.id.splash_ads_banner);

                            // If the layout has no splash banner container, the ad is dropped
                            // without an error.
                            if (adBGAtSplash != null) {
                                adBGAtSplash.removeAllViews(); // remove all previous ads

                                // add and configure new ad to the banner holder
                                ViewGroup renderer = slot.getBase();
                                // The slot's base view is stretched to fill the splash banner
                                // holder.
                                renderer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup
                                        .LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                                adBGAtSplash.addView(renderer);
                            }
                        }
                    }
                });
            }
        }
    }
}
