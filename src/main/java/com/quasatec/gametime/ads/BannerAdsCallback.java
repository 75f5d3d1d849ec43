/*
 * Places a loaded FreeWheel display ad into the activity's ads_banner container. loadAds looks up
 * the slot registered under the custom id SSNT_1. On the UI thread it clears the container, fades
 * it in, fills it with the slot's base view and adds a small close button at the top left. That
 * button fades the container out. getBackgroundVisibilty reports the container's visibility, and
 * onDestroy drops the activity reference.
 */
package com.quasatec.gametime.ads;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.ISlot;

public class BannerAdsCallback {

    protected Activity activity;
    /**
     * Must match the custom id FreeWheelBannerAdsController registers its slot under, or
     * getSlotByCustomId finds nothing.
     */
    private static final String SSNT_1 = "SSNT_1";

    public BannerAdsCallback(Activity context) {
        this.activity = context;
    }

    public void loadAds(IAdContext adContext) {
        // Does nothing when there is no context or no slot with that id.
        if(adContext != null) {
            final ISlot slot = adContext.getSlotByCustomId(SSNT_1);
            if(slot != null) {

                // Posted with runOnUiThread so the view changes happen on the UI thread whichever
                // thread loadAds is called from.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        final ViewGroup bannerBackground =
                                (ViewGroup) activity.findViewById(R.id.ads_banner);
                        if (bannerBackground != null) {
                            // Clearing first keeps repeated loadAds calls from stacking ads and
                            // close buttons in the container.
                            bannerBackground.removeAllViews();

                            // Uses the same two animations as the close button, with the two flags
                            // swapped.
                            LibraryUtilities.animateFade(activity.getApplicationContext(),
                                    bannerBackground, false, true,
                                    R.anim.fade_in, R.anim.fade_out);

                            ViewGroup baseSlot = slot.getBase();
                            // The slot's base view is stretched to fill the banner container.
                            baseSlot.setLayoutParams(
                                    new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT));
                            bannerBackground.addView(baseSlot);
                            // Added after the slot view, so it draws on top of the ad.
                            addCloseButton(bannerBackground);
                        }
                    }

                    private void addCloseButton(final ViewGroup bannerBackground) {
                        Button close_button = new Button(activity.getApplicationContext());
                        Resources res = activity.getResources();
                        // getDimension returns pixels as a float and the cast truncates, so 30.6
                        // becomes 30.
                        int sizeInPixel = (int) (res.getDimension(R.dimen
                                .free_wheel_add_close_button_size));
                        RelativeLayout.LayoutParams layoutParams =
                                new RelativeLayout.LayoutParams(sizeInPixel, sizeInPixel);
                        // These rules take effect because the container is a RelativeLayout, the
                        // same type getBackgroundVisibilty casts it to.
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        close_button.setPadding(0, 0, 0, 0);
                        close_button.setLayoutParams(layoutParams);
                        close_button.setBackgroundDrawable(res
                                .getDrawable(R.drawable.freewheel_close_button_state));
                        close_button.setTextSize(res
                                .getDimension(R.dimen.free_wheel_add_close_button_text_size));
                        close_button.setTextColor(res.getColor(R.color.white));
                        close_button.setText("X");
                        close_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Closing only fades the container; the ad view stays inside until
                                // the next loadAds clears it.
                                LibraryUtilities.animateFade(activity, bannerBackground,
                                        true, false, R.anim.fade_in, R.anim.fade_out);

                            }
                        });
                        bannerBackground.addView(close_button);
                    }
                });
            }
        }
    }

    public int getBackgroundVisibilty() {
        // Returns GONE once onDestroy has cleared the activity or the activity is finishing.
        int visible = View.GONE;
        if (activity != null && !activity.isFinishing()) {
            RelativeLayout bannerAd =
                    (RelativeLayout) activity.findViewById(R.id.ads_banner);
            visible = bannerAd.getVisibility();
        }
        return visible;
    }

    public void onDestroy() {
        // Releases the activity so this callback no longer holds it; getBackgroundVisibilty then
        // returns GONE.
        activity = null;
    }
}
