/*
 * Plays preroll video ads for one content video through the FreeWheel ad SDK, then reports back
 * through an AdCompleteCallback. playAd stores the callback, hides the surface view and starts an
 * AdFetcher that gets this object as its holder. onAdContextCreated must run before
 * beforeSubmitRequest, which registers the slot-ended and impression listeners, the video asset,
 * one preroll slot and an optional site section. onRequestComplete plays the first preroll slot
 * and starts a countdown that updates once a second; each slot end plays the next slot or
 * completes. stopAd and onDestroy stop the countdown and dispose of the context and fetcher.
 */
package com.quasatec.gametime.ads;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class FreeWheelController implements ITemporalAdHolder, IAdPlayer {

    public static final String SITE_SECTION = "site_section";
    // freewheel constants
    private static final String PRE = "pre";
    public static final String FREEWHEEL = "freewheel";
    public static final String FW_AD_SERVER = "bea4.v.fwmrm.net";
    private static final int FREEWHEEL_TEST_NETWORK_ID = 42448;
    /**
     * Production network id, passed both with the video asset and with every site section set in
     * beforeSubmitRequest.
     */
    public static final int FREEWHEEL_NETWORK_ID = 48804;

    /**
     * Only DRAFT_DAY, VIDEO, GAME_RECAPS and TEAM_VIDEO change the request; every other value
     * sends no site section.
     */
    public enum SiteSection {UNDEFINED, PLAYOFFS, SERIES_HUB, SCORES_SCREEN,
        DRAFT_DAY, HOME, HOME_FAVORITE_TEAM, LEAGUE_LEADERS, STANDINGS, GAME_DETAILS, VIDEO, SOCIAL, ALERTS,
        NAVIGATION_DRAWER, SPLASH_SCREEN, HOME_PUSH, GAME_DETAILS_PUSH, PLAYERS_PUSH, PLAYERS,
        TEAMS, LEAGUE_NEWS, GAME_RECAPS, TEAM_VIDEO, ALL_STAR, PLAYOFFS_COUNTDOWN, SUMMER_LEAGUE_BRACKET}

    protected String adVideoId;
    protected SiteSection siteSection = SiteSection.UNDEFINED;

    protected IAdContext adContext;
    protected IConstants adConstants;
    /**
     * Holds only the preroll slots left after firstSlot, so onSlotEnded can play them in order; it
     * stays null until a request returns at least one preroll.
     */
    protected Iterator<ISlot> adSlotIter = null;

    protected SurfaceView surfaceView;
    protected AdFetcher adFetcher;
    protected Activity activity;

    private TextView adDurationText;

    private ISlot firstSlot;
    /**
     * Taken from firstSlot only, so the countdown covers the first slot and not the whole break.
     */
    private double adTotalDuration;
    private ScheduledThreadPoolExecutor adDurationTimer;

    /**
     * Runs on the executor thread and posts the text update to the UI thread. The remaining
     * seconds are floored and clamped at zero: for a total of 95.4 and a playhead of 10.2 it shows
     * 01:25, and once the playhead passes the total it shows 00:00.
     */
    private Runnable adDurationRunnable = new Runnable(){
        @Override
        public void run(){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int timeLeft = (int)Math.max(adTotalDuration - firstSlot.getPlayheadTime(), 0);
                    int min = timeLeft / 60;
                    int sec = timeLeft % 60;
                    adDurationText.setText(String.format("Ad Remaining Time: %02d:%02d", min, sec));
                }
            });
        }
    };

    protected FrameLayout surfaceViewFrameLayout;

    protected AdCompleteCallback callback;

    /**
     * Uses SiteSection.UNDEFINED, a null video id and no frame layout, so no site section is set
     * and no video display base is registered.
     */
    public FreeWheelController(Activity activity, SurfaceView svAdView) {
        init(activity, svAdView, SiteSection.UNDEFINED,
                null, null);
    }

    public FreeWheelController(Activity activity, SurfaceView surfaceView, SiteSection siteSection, String adVideoId,
                               FrameLayout surfaceViewFrameLayout) {
        init(activity, surfaceView, siteSection, adVideoId, surfaceViewFrameLayout);
    }

    private void init(Activity activity, SurfaceView surfaceView, SiteSection siteSection, String adVideoId,
                      FrameLayout surfaceViewFrameLayout) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.siteSection = siteSection;
        this.adVideoId = adVideoId;
        this.surfaceViewFrameLayout = surfaceViewFrameLayout;

        // Looked up in the activity's layout, so that layout must contain R.id.ad_duration before
        // the countdown starts.
        adDurationText = (TextView) activity.findViewById(R.id.ad_duration);
    }

    ///////////////////////////////////////////////////////////////////////////
    // ITemporalAdHolder interface methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Whether the ad is a video ad.
     * @return true
     */
    @Override
    public boolean isVideo() {
        return true;
    }

    /**
     * Getter for local Activity instance
     * @return the activity
     */
    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Called when the ad manager could not be loaded; the ad is treated as completed.
     */
    @Override
    public void onAdManagerLoadFailed() {
        if (callback != null) {
            callback.onAdCompleted();
        }
    }

    /**
     * The constants are cached here because beforeSubmitRequest and the content-state methods read
     * them through adContext and adConstants.
     */
    @Override
    public void onAdContextCreated(IAdContext adContext) {
        this.adContext = adContext;
        adConstants = adContext.getConstants();
    }

    @Override
    public void beforeSubmitRequest() {
        // The slot-ended event is routed to onSlotEnded, which plays the next slot; an ad
        // impression tells the callback that an ad has loaded.
        IEventListener onSlotEndedForAd = new IEventListener() {
            @Override
            public void run(IEvent event) {
                onSlotEnded(event);
            }
        };
        IEventListener onAdImpressed = new IEventListener() {
            @Override
            public void run(IEvent event) {
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }
        };
        adContext.addEventListener(adConstants.EVENT_SLOT_ENDED(), onSlotEndedForAd);
        adContext.addEventListener(adConstants.EVENT_AD_IMPRESSION(), onAdImpressed);

        adContext.setVideoAsset(adVideoId, 60.0, null, true, 0, 0, FREEWHEEL_NETWORK_ID,
                0);

        adContext.setCapability(adConstants.CAPABILITY_SLOT_TEMPLATE(), adConstants.CAPABILITY_STATUS_OFF());

        // Asks for a single preroll slot whose custom id is PRE; onRequestComplete later reads the
        // returned prerolls by time position class.
        adContext.addTemporalSlot(PRE, adConstants.ADUNIT_PREROLL(), 0, null, 0, 0, null, null, 0.0);
        adContext.setParameter(adConstants.PARAMETER_ANDROID_ID(), "false",
                adConstants.PARAMETER_LEVEL_OVERRIDE());

        // The frame layout is where the SDK draws the video ad; if it is null, the request still
        // goes ahead and only an error is logged.
        if (surfaceViewFrameLayout != null) {
            adContext.registerVideoDisplayBase(surfaceViewFrameLayout);
        } else {
            Logger.e("FW Controller trying to registerVideoDisplayBase with null surfaceViewFrameLayout!");
        }

        //Select which site section to use
        switch (siteSection) {
            case DRAFT_DAY:
                adContext.setSiteSection("nba.com_mobile_gametime_android_draftday", 0,
                        FREEWHEEL_NETWORK_ID, 0, 0);
                break;
            case VIDEO:
                adContext.setSiteSection("nba.com_mobile_gametime_android_video", 0,
                        FREEWHEEL_NETWORK_ID, 0, 0);
                break;
            case GAME_RECAPS:
                adContext.setSiteSection("nba.com_mobile_gametime_androidphone_gamerecapvideos", 0,
                        FREEWHEEL_NETWORK_ID, 0, 0);
                break;
            case TEAM_VIDEO:
                adContext.setSiteSection("nba.com_mobile_gametime_androidphone_teamvideo", 0,
                        FREEWHEEL_NETWORK_ID, 0, 0);
                break;
            case UNDEFINED:
            default:
            // Do nothing
        }
    }

    /**
     * Ad info loaded -> Get ads
     * @param event
     */
    @Override
    public void onRequestComplete(IEvent event) {
        // activity is cleared by stopAd and onDestroy, so a request that completes after either
        // call is ignored.
        if (activity != null) {
            ArrayList<ISlot> timePositionSlots = adContext.getSlotsByTimePositionClass(adConstants
                    .TIME_POSITION_CLASS_PREROLL());
            final Iterator<ISlot> iter = timePositionSlots.iterator();

            activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    activity.findViewById(R.id.general_progress_bar).setVisibility(View.INVISIBLE);
                }
            });

            // The first slot is taken out of the iterator here, so adSlotIter yields only the
            // rest. With slots A, B and C, A plays now, the end of A plays B, the end of B plays
            // C, and the end of C completes the ad.
            if (iter.hasNext()) {
                firstSlot = iter.next();
                adTotalDuration = firstSlot.getTotalDuration();
                adSlotIter = iter;

                adDurationTimer = new ScheduledThreadPoolExecutor(1);
                // No initial delay, one-second period; the runnable sets the text before the slot
                // is told to play.
                adDurationTimer.scheduleAtFixedRate(adDurationRunnable, 0, 1, TimeUnit.SECONDS);
                adDurationText.setVisibility(View.VISIBLE);

                firstSlot.play();
            } else {
                // if no preroll ads, just continue video play back
                callback.onAdCompleted();
            }
        }
    }

    /**
     * ad break was finished -> move to next ad or to content
     * @param event
     */
    @Override
    public void onSlotEnded(IEvent event) {
        if (activity != null) {
            // The countdown stops at the first slot end and is not restarted, so later slots play
            // without remaining-time text.
            removeAdDurationTimer();

            // The null check covers a slot end that arrives before onRequestComplete has stored
            // any remaining slots.
            if (adSlotIter != null && adSlotIter.hasNext()) {
                ISlot slot = adSlotIter.next();
                // if we have more ads to play in this break
                slot.play();
            } else {
                // if that was a last ad -> start content
                callback.onAdCompleted();
            }
        }
    }

    private void removeAdDurationTimer() {
        if (adDurationTimer != null) {
            // shutdown cancels the periodic countdown under the executor's default policy; setting
            // the field to null makes repeated calls do nothing, and the next request creates a
            // new executor.
            adDurationTimer.purge();
            adDurationTimer.shutdown();
            adDurationTimer = null;
        }
    }

    @Override
    @Deprecated
    public void onRequestContentVideoPause(IEvent event) {
    }

    @Override
    @Deprecated
    public void onRequestContentVideoResume(IEvent event) {
    }

    ///////////////////////////////////////////////////////////////////////////
    // IAdPlayer interface methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void playAd(AdCompleteCallback callback) {
        // The callback is stored before fetching starts, so both the load-failure path and the
        // slot handlers can reach it.
        this.callback = callback;
        // Hide the surface view until the ad comes up
        surfaceView.setVisibility(View.GONE);

        adFetcher =  new AdFetcher(this);
        adFetcher.loadAdManager();
    }

    /**
     * The three content-state methods require onAdContextCreated to have run first, because
     * adContext is null until then.
     */
    @Override
    public void onContentVideoPlay() {
        adContext.setVideoState(adConstants.VIDEO_STATE_PLAYING());
    }

    @Override
    public void onContentVideoPause() {
        adContext.setVideoState(adConstants.VIDEO_STATE_PAUSED());
    }

    @Override
    public void onContentVideoComplete() {
        adContext.setVideoState(adConstants.VIDEO_STATE_COMPLETED());
    }

    /**
     * Unlike onDestroy, this keeps the callback and the adContext reference and only disposes of
     * the context.
     */
    @Override
    public void stopAd() {
        // Cleans up the objects
        removeAdDurationTimer();
        surfaceView = null;
        activity = null;
        if (adContext != null) {
            adContext.dispose();
        }

        if (adFetcher != null) {
            adFetcher.dispose();
        }
    }

    public void onDestroy() {
        removeAdDurationTimer();
        callback = null;
        surfaceView = null;
        activity = null;
        if (adFetcher != null) {
            adFetcher.dispose();
        }
        // The context is set to null after dispose, so the content-state methods cannot reach a
        // disposed context through this field.
        if (adContext != null) {
            adContext.dispose();
            adContext = null;
        }
    }
}
