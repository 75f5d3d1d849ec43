/*
 * Shows an optional trial screen between the launching activity and the one it should forward to,
 * and waits for an ad configuration fetch to decide whether to show it. onCreate registers
 * adConfigListener on an AdConfigAccessor, copies extras from the launching intent onto nextIntent
 * and arms a five-second timer. If the config arrives in time with the free-preview attribute
 * enabled, the layout is inflated with a description and an optional sponsor banner. If the
 * attribute is disabled, or the timer fires first, the screen forwards to nextIntent and finishes.
 * The buy button starts an in-app purchase whose callbacks update the shared purchase cache and
 * send analytics.
 */
package com.quasatec.gametimebig.freepreview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.leaguepass.NonceRequester;
import com.quasatec.gametimelibrary.leaguepass.NonceRetrievedCallback;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.quasatec.inappbilling.BillingConstants;
import com.quasatec.inappbilling.BillingInterface;
import com.quasatec.inappbilling.InAppBillingManager;
import com.quasatec.inappbilling.NonceSetter;
import com.quasatec.inappbilling.OrderInformationModel;
import com.quasatec.inappbilling.PurchaseInformationModel;
import com.pushio.manager.PushIOManager;
import com.xtremelabs.utilities.Logger;

public class FreePreviewScreenTablet extends BaseImageLoadingActivity {

    private static final String FREE_PREVIEW_SCREEN_TITLE = "FREE TRIAL";
    /**
     * Milliseconds, as postDelayed expects, that the screen waits for the ad config before
     * forwarding on its own.
     */
    private static final int AD_CONFIG_TIME_OUT = 5000;

    private AdConfigAccessor adConfigAccessor;

    private TextView feedDescriptionTextView;

    private Button continueButton;

    private Button buyButton;

    /**
     * Target for every forwarding path; null when the launching intent carried no "next_intent"
     * extra, and then those paths only finish this screen.
     */
    private Intent nextIntent;

    /**
     * Uses the looper of the thread that constructs the activity, so startNext runs on that
     * thread.
     */
    private Handler timeoutHandler = new Handler();

    private FeedAccessor.OnRetrieved<AdConfig> adConfigListener = new FeedAccessor.OnRetrieved<AdConfig>() {
        @Override
        public void onRetrieved(AdConfig adConfig) {
            AdConfig.Attribute freePreview = adConfig.getFreePreview();
            // The config has answered, so the pending timeout is cancelled before deciding;
            // otherwise the timer could forward away from a freshly inflated screen.
            timeoutHandler.removeCallbacks(startNext);
            if (freePreview.isEnabled()) {
                // The layout is inflated only here, so feedDescriptionTextView stays null until an
                // enabled config arrives; onResume uses that null to tell whether it is still
                // waiting.
                inflateViews();
                feedDescriptionTextView.setText(freePreview.getDescription());
                ImageView freePreviewBannerImageView = (ImageView) findViewById(R.id.preview_banner_image);
                if (freePreview.isSponsor()) {
                    // background color from config, or the default color
                    int color = getResources().getColor(R.color.notification_screen_default);
                    // getColor() yields an object that may be null, so the resource default is
                    // used when the config gives no color.
                    freePreviewBannerImageView
                            .setBackgroundColor(freePreview.getColor() != null ? freePreview.getColor() : color);
                    loadImage(freePreviewBannerImageView,
                            UrlUtilities.setSponsorImageSizeUrl(freePreview.getImageUrl()));
                } else {
                    // A non-sponsored preview shows no banner at all.
                    freePreviewBannerImageView.setVisibility(View.GONE);
                }
            } else {
                startNextActivity();
            }
        }
    };

    private Runnable startNext = new Runnable() {
        @Override
        public void run() {
            startNextActivity();
        }
    };

    /**
     * Cancels the timer first, so a timeout firing after another path has already called this
     * cannot start the next activity a second time; with a null nextIntent it only finishes.
     */
    private final void startNextActivity() {
        timeoutHandler.removeCallbacks(startNext);
        if (nextIntent != null) {
            startActivity(nextIntent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupAdConfigAccessor();
        setupNextIntentActivity();
        // This first timer is replaced in onResume, which runs after onCreate, so the effective
        // wait starts at the first resume.
        timeoutHandler.postDelayed(startNext, AD_CONFIG_TIME_OUT);
    }

    private void setupNextIntentActivity() {
        Intent intent = getIntent();
        Game game = intent.getParcelableExtra("game");
        // Defaults matter here: "show_preview" is forwarded as true and "Live Game" as false when
        // the caller omits them.
        boolean publishToLeaguePass = intent.getBooleanExtra("show_preview", true);
        Intent returnIntent = intent.getParcelableExtra("return_intent");
        boolean isLiveGame = intent.getBooleanExtra("Live Game", false);

        // With no extras at all, nextIntent stays null and every forwarding path just finishes.
        if (intent.getExtras() != null) {
            nextIntent = intent.getExtras().getParcelable("next_intent");
            if (nextIntent != null) {
                nextIntent.putExtra("show_preview", publishToLeaguePass);
                // returnIntent is forwarded even when it is null.
                nextIntent.putExtra("return_intent", returnIntent);
                nextIntent.putExtra("Live Game", isLiveGame);
                // If the target activity is already in the task, the activities above it are
                // cleared instead of stacking a new copy.
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // game can be null, e.g. for Classic
                if (game != null) {
                    // The cast selects the Parcelable overload of putExtra.
                    nextIntent.putExtra("game", (Parcelable) game);
                } else {
                    Logger.d("BILLING_LOGGER FreePreviewScreen - Game is null, not adding.  Expected if Classic!");
                }
            } else {
                Logger.e("Next Intent is null in Free Preview Screen!  Cannot add extras!");
            }
        }
    }

    private void setupAdConfigAccessor() {
        String adConfigUrl = MasterConfig.getInstance().getAdConfigUrl();
        adConfigAccessor = new AdConfigAccessor(this, adConfigUrl);
        adConfigAccessor.addListener(adConfigListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adConfigAccessor.registerReceiver();
        // A null description view means the layout was never inflated, so the full delay restarts
        // on every resume; once the screen is shown no timer is posted and the user must choose.
        if (feedDescriptionTextView == null) {
            timeoutHandler.removeCallbacks(startNext);
            timeoutHandler.postDelayed(startNext, AD_CONFIG_TIME_OUT);
        }
        // Fetches on every resume; each result is delivered to adConfigListener.
        adConfigAccessor.fetch();
        sendPageViewAnalytics();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adConfigAccessor.unregisterReceiver();
        // Stops the timeout from forwarding while the activity is in the background; onResume
        // posts it again if the screen is still waiting.
        timeoutHandler.removeCallbacks(startNext);
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Free Preview", OmnitureTrackingHelper.Section.FREE_PREVIEW.toString(),
                "Free Preview", "free preview", "free preview", "Portrait", "false");
        PageViewAnalytics.sendAnalytics();
    }

    private void initUIViews() {
        feedDescriptionTextView = (TextView) findViewById(R.id.free_preview_description);
        buyButton = (Button) findViewById(R.id.buy_button);
        continueButton = (Button) findViewById(R.id.continue_button);
    }

    private void inflateViews() {
        setContentView(R.layout.free_preview);
        initUIViews();
        setActionBarTitle(FREE_PREVIEW_SCREEN_TITLE);

        // The buy path keeps this screen open and waits for billing callbacks, unlike continue,
        // which forwards and finishes.
        buyButton.setOnClickListener(new BuyButtonOnClickListener());
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InteractionAnalytics.setAnalytics("Free Preview",
                        OmnitureTrackingHelper.Section.FREE_PREVIEW.toString(), "Free Preview", "Portrait", "false", "");
                InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, "vanilla:free preview:continue");
                InteractionAnalytics.sendAnalytics();
                // The timer was already cancelled when the layout was inflated, so this is the
                // only forward on this path.
                if (nextIntent != null) {
                    startActivity(nextIntent);
                }
                finish();
            }
        });
    }

    private class BuyButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InteractionAnalytics.setAnalytics("Free Preview",
                    OmnitureTrackingHelper.Section.FREE_PREVIEW.toString(), "Free Preview", "Portrait", "false", "");
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, "vanilla:free preview:buy");
            InteractionAnalytics.sendAnalytics();

            // A new billing manager per click; its results arrive in LeaguePassBillingInterface.
            InAppBillingManager billingManager = new InAppBillingManager(FreePreviewScreenTablet.this,
                    new LeaguePassBillingInterface());
            billingManager.purchaseManagedProduct(BillingConstants.getLeaguePassProductId());
        }
    }

    private class LeaguePassBillingInterface implements BillingInterface {
        @Override
        public void onReceivedProductStatusPurchased(OrderInformationModel order, PurchaseInformationModel receipt) {
            // nothing
        }

        @Override
        public void onReceivedProductStatusNotPurchased(InAppBillingManager.PurchaseState purchaseState,
                PurchaseInformationModel receipt) {
            // nothing
        }

        @Override
        public void onSuccessfulPurchase(OrderInformationModel order, PurchaseInformationModel receipt) {
            Logger.d("BILLING_LOGGER Successfully purchased Summer League Live! FP Tablet");
            // The cache is updated before any check of isFinishing, so the purchase is recorded
            // even if the screen is closing.
            SLPurchasedCache.getInstance().setAuthentication(true, false,
                    true);
            // Engagement tracking and the toast need a live activity; the analytics in between are
            // sent either way.
            if (!isFinishing()) {
                PushNotificationSubscriber.trackEngagement(FreePreviewScreenTablet.this,
                        PushIOManager.PUSHIO_ENGAGEMENT_METRIC_INAPP_PURCHASE);
            }

            InteractionAnalytics.setAnalytics("Free Preview Upgrades",
                    OmnitureTrackingHelper.Section.FREE_PREVIEW.toString(), "Upgrades", "Portrait", "false",
                    "summerleaguelive:success:ok");
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                    OmnitureTrackingHelper.Section.FREE_PREVIEW.toString() + ":upgrades");
            InteractionAnalytics.sendAnalytics();
            if (!isFinishing()) {
                Toast.makeText(FreePreviewScreenTablet.this, "Successfully purchased Summer League Live!", Toast.LENGTH_LONG).show();
                // Finishes without forwarding to nextIntent.
                finish();
            }
        }

        @Override
        public void onUnsuccessfulPurchase(PurchaseInformationModel receipt) {
            // Failure resets the cache flags unconditionally; only the toast depends on the
            // activity still being alive.
            SLPurchasedCache.getInstance().setAuthentication(false, false,
                    false);
            if (!isFinishing()) {
                Toast.makeText(FreePreviewScreenTablet.this, "Purchase was unsuccessful.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public boolean requiresCustomNonce() {
            return true;
        }

        @Override
        public void onCustomNonceRequested(final NonceSetter nonceSetter) {
            // The nonce arrives asynchronously as a decimal string and is converted to a long for
            // the setter; on failure only an error is logged and setNonce is not called.
            NonceRequester.getConfigAndMakeNonceRequest(new NonceRetrievedCallback() {
                @Override
                public void onFail(String errors) {
                    Logger.e("BILLING_LOGGER Was unable to retreive the nonce! Errors=%s", errors);
                }

                @Override
                public void onCompleted(String nonce) {
                    nonceSetter.setNonce(Long.parseLong(nonce));
                }
            });
        }

        @Override
        public void onError(String errorMessage) {
            // Billing errors are only logged; the user sees no message.
            Logger.d("BILLING_LOGGER An error occurred during the billing process for Summer League Live. Error message: "
                    + errorMessage);
        }
    }
}
