/*
 * Shows a free-trial promotion screen before forwarding the user to the screen carried in the
 * launch intent's "next_intent" extra. In onCreate it builds an ad-config accessor, copies the
 * launch extras onto that next intent, and posts a five-second timeout that forwards on if no
 * config arrives. When the config's free-preview attribute is enabled, the listener inflates the
 * layout, fills in the description and an optional sponsor banner, and cancels the timeout. If the
 * attribute is disabled, it forwards at once. The continue button forwards. The buy button starts
 * an in-app purchase whose custom nonce is fetched asynchronously.
 */
package com.quasatec.gametime.freepreview;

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
import com.quasatec.gametime.BaseImageLoadingActivity;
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

public class FreePreviewScreen extends BaseImageLoadingActivity {

    private static final String FREE_PREVIEW_SCREEN_TITLE = "FREE TRIAL";

    /**
     * Delay in milliseconds before startNext forwards the user when the ad config has not been
     * delivered, so a slow or failed fetch never leaves a blank screen.
     */
    private static final int AD_CONFIG_TIME_OUT = 5000;

    private TextView feedDescriptionTextView;

    private Button buyButton;

    private Button continueButton;

    /**
     * Built by setupNextIntentActivity from the "next_intent" extra. It stays null when the launch
     * intent has no extras or no such extra, and every forwarding path then just finishes this
     * activity.
     */
    private Intent nextIntent;

    private AdConfigAccessor adConfigAccessor;

    /**
     * Created while the activity is being constructed on the main thread, so the delayed startNext
     * runs there and may touch views and start activities.
     */
    private Handler timeoutHandler = new Handler();

    private FeedAccessor.OnRetrieved<AdConfig> adConfigListener = new FeedAccessor.OnRetrieved<AdConfig>() {
        @Override
        public void onRetrieved(AdConfig adConfig) {

            AdConfig.Attribute feedDescription = adConfig.getFreePreview();
            // Cancels the pending timeout before either branch, so the screen is not closed under
            // the user while the preview content is being shown.
            timeoutHandler.removeCallbacks(startNext);

            if (feedDescription.isEnabled()) {

                // The layout is set only here. Until config arrives, feedDescriptionTextView stays
                // null, and onResume treats that as "content not shown yet".
                inflateViews();
                feedDescriptionTextView.setText(feedDescription.getDescription());

                ImageView bannerImage = (ImageView) findViewById(R.id.preview_banner_image);
                if (feedDescription.isSponsor()) {
                    int defaultColor = getResources().getColor(R.color.notification_screen_default);
                    // Uses the sponsor's color when the config supplies one, else the default
                    // notification color resource.
                    bannerImage.setBackgroundColor(feedDescription.getColor() != null ?
                                    feedDescription.getColor() : defaultColor);
                    // The banner image URL is rewritten to the sponsor size before loadImage from
                    // the base activity fetches it.
                    loadImage(bannerImage,
                            UrlUtilities.setSponsorImageSizeUrl(feedDescription.getImageUrl()));
                } else {
                    // GONE rather than INVISIBLE, so a non-sponsor preview does not reserve space
                    // for the banner.
                    bannerImage.setVisibility(View.GONE);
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
     * Removes the timeout first, so a call from the listener or the continue path does not run a
     * second time when the delayed runnable fires. It always finishes, even when there is no next
     * intent.
     */
    private void startNextActivity() {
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
        // This posting is replaced in onResume, which removes and re-posts the runnable, so only
        // one timeout is pending.
        timeoutHandler.postDelayed(startNext, AD_CONFIG_TIME_OUT);
    }

    /**
     * Copies the launch extras onto the next intent. show_preview defaults to true and "Live Game"
     * defaults to false when absent. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the
     * target to the front instead of stacking a new copy.
     */
    private void setupNextIntentActivity() {
        Intent intent = getIntent();
        Game game = intent.getParcelableExtra("game");
        boolean showPreviewScreen = intent.getBooleanExtra("show_preview",
                true);
        Intent returnIntent = intent.getParcelableExtra("return_intent");
        boolean isLiveGame = intent.getBooleanExtra("Live Game",
                false);
        if (intent.getExtras() != null) {
            Bundle b = intent.getExtras();
            nextIntent = b.getParcelable("next_intent");
            if (nextIntent != null) {
                nextIntent.putExtra("show_preview", showPreviewScreen);
                nextIntent.putExtra("return_intent", returnIntent);
                nextIntent.putExtra("Live Game", isLiveGame);
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (game != null) {
                    // The cast selects the putExtra(String, Parcelable) overload, so the game is
                    // passed on as a parcel.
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
        // The accessor gets its URL from the MasterConfig singleton, so that config must already
        // be loaded when this screen is created.
        adConfigAccessor = new AdConfigAccessor(this, MasterConfig.getInstance().getAdConfigUrl());
        adConfigAccessor.addListener(adConfigListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so the accessor only delivers while the
        // activity is in the foreground.
        adConfigAccessor.registerReceiver();
        // Restarts the timeout only while no content is shown. After the preview is inflated, the
        // user has to choose buy or continue. Removing first keeps a single pending runnable.
        if (feedDescriptionTextView == null) {
            timeoutHandler.removeCallbacks(startNext);
            timeoutHandler.postDelayed(startNext, AD_CONFIG_TIME_OUT);
        }
        // Fetches on every resume, so the listener can fire again and re-inflate the layout with
        // fresh config.
        adConfigAccessor.fetch();
        sendPageViewAnalytics();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adConfigAccessor.unregisterReceiver();
        // Stops the timeout from forwarding while the screen is in the background. onResume starts
        // it again if content is still missing.
        timeoutHandler.removeCallbacks(startNext);
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics(
                "Free Preview",
                OmnitureTrackingHelper.Section.FREE_PREVIEW.toString(),
                "Free Preview",
                "free preview",
                "free preview",
                "Portrait",
                "false");
        PageViewAnalytics.sendAnalytics();
    }

    private void initUIViews() {
        feedDescriptionTextView = (TextView) findViewById(R.id.free_preview_description);
        buyButton = (Button) findViewById(R.id.buy_button);
        continueButton = (Button) findViewById(R.id.continue_button);
    }

    /**
     * setContentView replaces the whole view tree, so it must run before initUIViews. Otherwise
     * findViewById would look in the old tree and return null.
     */
    private void inflateViews() {
        setContentView(R.layout.free_preview);
        initUIViews();
        setActionBarTitle(FREE_PREVIEW_SCREEN_TITLE);
        buyButton.setOnClickListener(new BuyButtonOnClickListener());

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InteractionAnalytics.setAnalytics(
                        "Free Preview",
                        OmnitureTrackingHelper.Section.FREE_PREVIEW.toString(),
                        "Free Preview",
                        "Portrait",
                        "false",
                        "");
                InteractionAnalytics
                        .setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, "vanilla:free preview:continue");
                InteractionAnalytics.sendAnalytics();
                // Same forwarding as startNextActivity, except the timeout is not removed here.
                // Finishing the activity ends the flow either way.
                if (nextIntent != null) {
                    startActivity(nextIntent);
                }
                finish();
            }
        });
    }

    /**
     * Each tap sends a click event and creates a new billing manager for the product id from
     * BillingConstants.
     */
    private class BuyButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            InteractionAnalytics.setAnalytics(
                    "Free Preview",
                    OmnitureTrackingHelper.Section.FREE_PREVIEW.toString(),
                    "Free Preview",
                    "Portrait",
                    "false",
                    "");
            InteractionAnalytics
                    .setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, "vanilla:free preview:buy");
            InteractionAnalytics.sendAnalytics();

            InAppBillingManager billingManager = new InAppBillingManager(
                    FreePreviewScreen.this,
                    new LeaguePassBillingInterface());
            billingManager.purchaseManagedProduct(BillingConstants.getLeaguePassProductId());
        }
    }

    /**
     * Receives the billing results for the purchase started by the buy button. The two
     * product-status callbacks do nothing on this screen.
     */
    private class LeaguePassBillingInterface implements BillingInterface {

        @Override
        public void onReceivedProductStatusPurchased(OrderInformationModel orderInfo,
                                                     PurchaseInformationModel purchaseInfo) {
        }

        @Override
        public void onReceivedProductStatusNotPurchased(InAppBillingManager.PurchaseState purchaseState,
                                                        PurchaseInformationModel purchaseInfo) {
        }

        @Override
        public void onSuccessfulPurchase(OrderInformationModel orderInfo,
                                         PurchaseInformationModel purchaseInfo) {
            Logger.d("BILLING_LOGGER Successfully purchased Summer League Live! FP Screen!");
            // Records the purchase in the shared purchased-state cache before any UI work, so the
            // result is kept even if the activity is finishing.
            SLPurchasedCache.getInstance().setAuthentication(true, false, true);

            if (FreePreviewScreen.this != null && !FreePreviewScreen.this.isFinishing()) {
                //Push IO - User successfully purchased a product through in-app billing.
                PushNotificationSubscriber.trackEngagement(FreePreviewScreen.this,
                        PushIOManager.PUSHIO_ENGAGEMENT_METRIC_INAPP_PURCHASE);
            }

            InteractionAnalytics.setAnalytics(
                    "Free Preview Upgrades",
                    OmnitureTrackingHelper.Section.FREE_PREVIEW.toString(),
                    "Upgrades",
                    "Portrait",
                    "false",
                    "summerleaguelive:success:ok");
            InteractionAnalytics
                    .setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                            OmnitureTrackingHelper.Section.FREE_PREVIEW.toString() + ":upgrades");
            InteractionAnalytics.sendAnalytics();

            //TO DO: localize
            if (!isFinishing()) {
                Toast.makeText(
                        FreePreviewScreen.this,
                        "Successfully purchased Summer League Live!",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        public void onUnsuccessfulPurchase(PurchaseInformationModel purchaseInfo) {
            // A failed purchase resets all three cached flags to false. The screen stays open so
            // the user can try again or continue.
            SLPurchasedCache.getInstance().setAuthentication(false, false, false);
            //TO DO: localize
            if (!isFinishing()) {
                Toast.makeText(
                        FreePreviewScreen.this,
                        "Purchase was unsuccessful.",
                        Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Errors are only logged. No toast is shown and the screen stays as it is.
         */
        @Override
        public void onError(String errorMessage) {
            //TO DO: Localize
            Logger.d("BILLING_LOGGER An error occurred during the billing process for Summer "
                    + "League Live. Error message: " + errorMessage);
        }

        @Override
        public boolean requiresCustomNonce() {
            // Returning true makes the billing manager call onCustomNonceRequested instead of
            // generating its own nonce.
            return true;
        }

        @Override
        public void onCustomNonceRequested(final NonceSetter nonceSetter) {
            // The nonce arrives asynchronously as a string. On failure it is only logged and
            // setNonce is never called.
            NonceRequester.getConfigAndMakeNonceRequest(new NonceRetrievedCallback() {
                @Override
                public void onFail(String errors) {
                    Logger.e("BILLING_LOGGER Was unable to retreive the nonce - FPScreen! Errors=%s",
                            errors);
                }

                @Override
                public void onCompleted(String nonce) {
                    // Long.parseLong throws NumberFormatException if the returned string is not a
                    // plain decimal long.
                    nonceSetter.setNonce(Long.parseLong(nonce));
                }
            });
        }
    }

}
