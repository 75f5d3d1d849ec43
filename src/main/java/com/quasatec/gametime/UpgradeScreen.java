/*
 * Sales screen for the League Pass upgrade: the buy button starts an in-app purchase and the login
 * button opens sign-in or settings. The ad config is fetched on each resume and fills in the
 * button text, title and description. A "/buy/slm" deep link or a push deeplink of "buy/slm"
 * starts the purchase without a tap. After it opens sign-in, the screen marks itself to finish,
 * and that flag is saved across recreation, so coming back closes it. Billing results come back
 * through an inner BillingInterface, which updates the purchase cache, analytics and the buttons.
 */
package com.quasatec.gametime;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.leaguepass.LeaguePassSignInActivity;
import com.quasatec.gametime.more.LeaguePassSettingsScreen;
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
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.inappbilling.BillingConstants;
import com.quasatec.inappbilling.BillingInterface;
import com.quasatec.inappbilling.InAppBillingManager;
import com.quasatec.inappbilling.NonceSetter;
import com.quasatec.inappbilling.OrderInformationModel;
import com.quasatec.inappbilling.PurchaseInformationModel;
import com.pushio.manager.PushIOManager;
import com.xtremelabs.utilities.Logger;

public class UpgradeScreen extends BaseGameTimeActivity {

    private static final String NBA = "NBA";

    /**
     * Full URI path for deep links; push payloads carry it without the leading slash, so "buy/slm"
     * is compared there.
     */
    private static final String PATH_BUY_SLM = "/buy/slm";

    private static final String BUNDLE_FINISH_ACTIVITY = "BUNDLE_FINISH_ACTIVITY";
    
    /**
     * Set when sign-in or settings is launched; onResume then finishes the screen, and the value
     * survives recreation through the bundle.
     */
    private boolean finishActivity = false;

    private AdConfigAccessor configAccessor;

    private Button buyButtonLP;
    private Button loginButtonLP;

    private Game game;
    private Intent returnIntent;
    /**
     * gameInfo, origin, game, source and returnIntent are read from the launching intent and
     * forwarded to sign-in.
     */
    private String[] gameInfo;
    private String origin;
    private String source;

    @Override
    protected void handleNotificationIntent() {
        final Intent intent = getIntent();
        boolean isFromPushNotification = false;
        if (intent != null) {
            // Only notification intents are checked, and only their "dl" extra, so a plain launch
            // never starts a purchase here.
            if (intent.getBooleanExtra("isFromNotification", false)) {
                isFromPushNotification = true;
            }
        }
        if (isFromPushNotification) {
            final String deeplink = intent.getStringExtra("dl");
            if (PATH_BUY_SLM.substring(1).equals(deeplink)) {
                purchaseLeaugePassClicked();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_FINISH_ACTIVITY, finishActivity);
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.available_upgrades);

        if (savedInstanceState != null) {
            // Restores the flag so a screen recreated after opening sign-in still closes on
            // resume.
            finishActivity = savedInstanceState.getBoolean(BUNDLE_FINISH_ACTIVITY);
        }
        
        Logger.d("BILLING_LOGGER UpgradeScreen GTP Cache Auth=%s isFromFP=%s",
                SLPurchasedCache.getInstance().isAuthenticated(), SLPurchasedCache.getInstance().isFromFreePreview());

        // Runs after setContentView because it looks up the buy button in the inflated layout.
        determineLPBuyButtonStatus();

        Intent intent = getIntent();
        if (intent != null) {
            gameInfo = intent.getStringArrayExtra("gameInfo");
            origin = intent.getStringExtra("origin");
            game = intent.getParcelableExtra("game");
            source = intent.getStringExtra("game_source");
            returnIntent = intent.getParcelableExtra("return_intent");

            Logger.d("SOURCE_LOGGER UpgradeScreen - origin: %s source=%s", origin, source);
        }

        if (game == null) {
            Logger.d("BILLING_LOGGER UpgradeScreen - game is null!  Expected if classic game! source=%s", source);
        }
        
        setupButtonsAndListeners();
        setActionBarTitle(getString(R.string.available_upgrades).toUpperCase());

        // Created here but registered and fetched in onResume, so onResume relies on onCreate
        // having set it.
        configAccessor = new AdConfigAccessor(this, MasterConfig.getInstance().getAdConfigUrl());

        configAccessor.addListener(configCallback);

        if (intent != null) {
            final Uri uri = intent.getData();
            if (uri != null) {
                final String path = uri.getPath();
                // The path must match "/buy/slm" exactly; the data is then replaced by an empty
                // URI, so reading this intent again later does not start a second purchase.
                if (PATH_BUY_SLM.equals(path)) {
                    purchaseLeaugePassClicked();
                    intent.setData(Uri.parse(""));
                }
            }
        }
        // A notification with a matching deeplink can start the purchase as well.
        handleNotificationIntent();
    }

    private void determineLPBuyButtonStatus() {
        // A missing config value counts as enabled, so the button is hidden only when the config
        // says false.
        Boolean isLpBuyButtonEnabled = MasterConfig.getInstance().getIsLPBuyButtonEnabled();
        if (isLpBuyButtonEnabled == null) {
            isLpBuyButtonEnabled = true;
        }

        if (!isLpBuyButtonEnabled) {
            View buyLpBtn = this.findViewById(R.id.buy_button_lp);
            if (buyLpBtn != null) {
                // The button is only hidden; setupButtonsAndListeners still finds it and attaches
                // the click listener.
                buyLpBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
        
        PushNotificationSubscriber.trackCustomEngagement(getApplicationContext(), "sellsheet");
        
        // Clicks disable both buttons, so returning to the screen enables them again.
        setButtonsEnabled(true);

        configAccessor.registerReceiver();
        // Fetches on every resume; configCallback then fills in the text and hides the spinner.
        configAccessor.fetch();
        
        // True after sign-in or settings was launched, so returning to this screen closes it.
        if (finishActivity) {
            finish();
        }
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics(
                "Upgrades",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Upgrades",
                "upgrade",
                "settings|upgrades",
                "Portrait",
                "false");

        PageViewAnalytics
        .setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString()
                + ":" + "Upgrades");

        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        configAccessor.unregisterReceiver();
    }

    private void setupButtonsAndListeners() {

        buyButtonLP = (Button) findViewById(R.id.buy_button_lp);
        loginButtonLP = (Button) findViewById(R.id.login_button_lp);

        buyButtonLP.setOnClickListener(upgradeClick);
        loginButtonLP.setOnClickListener(upgradeClick);
    }

    /**
     * Hides the spinner even when the sales-sheet attribute is null or disabled, in which case the
     * layout's default texts stay.
     */
    private final FeedAccessor.OnRetrieved<AdConfig> configCallback = new FeedAccessor.OnRetrieved<AdConfig>() {
        @Override
        public void onRetrieved(final AdConfig adConfig) {
            setupButtonText(adConfig.getLPSalesSheet());
            setupDescription(adConfig.getLPSalesSheet());
            hideSpinner();
        }
    };

    private void setupButtonText(final AdConfig.Attribute lp) {
        if ((lp != null) && lp.isEnabled()) {
            buyButtonLP.setText(lp.getButton1());
            loginButtonLP.setText(lp.getButton2());
        }
    }

    private void setupDescription(final AdConfig.Attribute lp) {
        if ((lp != null) && lp.isEnabled()) {
            final TextView upgradeTitle = (TextView) findViewById(R.id.upgrade_title_lp);
            upgradeTitle.setText(lp.getTitle());

            final TextView description = (TextView) findViewById(R.id.description_lp);
            description.setText(lp.getDescription());
        }
    }

    private final View.OnClickListener upgradeClick = new View.OnClickListener() {
        public void onClick(final View v) {
            // Both buttons are disabled first so a second tap cannot start another action; resume,
            // a failed purchase or a billing error enables them again.
            setButtonsEnabled(false);
            switch (v.getId()) {
            case R.id.buy_button_lp:
                purchaseLeaugePassClicked();
                break;
            case R.id.login_button_lp:
                startLeaguePassActivity();
                break;
            default:
                break;
            }
        }
    };

    private void startLeaguePassActivity() {
        Intent intent;

        // With no game context the settings screen opens; otherwise sign-in opens, but the extras
        // are added only when gameInfo[0] is set. For example, an origin with a null gameInfo
        // opens sign-in with no extras.
        if ((game == null) && (gameInfo == null) && (origin == null)) {
            intent = new Intent(this, LeaguePassSettingsScreen.class);
        } else {
            intent = new Intent(this, LeaguePassSignInActivity.class);

            if ((gameInfo != null) && (gameInfo[0] != null)) {
                if (game != null) {
                    Logger.d("SOURCE_LOGGER UpgradeScreen - startLeaguePassActivity - game is not null, adding for analytics");
                    // The cast picks the Parcelable overload of putExtra.
                    intent.putExtra("game", (Parcelable) game);
                } else {
                    Logger.d("SOURCE_LOGGER UpgradeScreen - startLeaguePassActivity - game is " +
                    		"NULL, expected for classic, NOT adding for analytics");
                }

                intent.putExtra("gameInfo", gameInfo);
                intent.putExtra("origin", origin);
                intent.putExtra("game_source", source);
                intent.putExtra("return_intent", returnIntent);

                Logger.d("SOURCE_LOGGER UpgradeScreen - startLeaguePassActivity - continue, source=%s", source);
            }
        }

        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);
        // Set before starting the activity so the next onResume closes this screen.
        finishActivity = true;
        startActivity(intent);
    }

    private void setButtonsEnabled(final boolean enabled) {
        if (buyButtonLP != null) {
            buyButtonLP.setEnabled(enabled);
        }
        if (loginButtonLP != null) {
            loginButtonLP.setEnabled(enabled);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // The superclass menu is not built, so this screen shows no option items.
        return true;
    }

    private void purchaseLeaugePassClicked() {
        InteractionAnalytics.setAnalytics(
                "Available Upgrades",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Upgrades",
                "Portrait",
                "false",
                "summerleaguelive:buy now");
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString()
                + ":upgrades");
        InteractionAnalytics.sendAnalytics();

        // Only the buttons change here; they stay disabled until a billing callback reports
        // failure or an error.
        enableButtonsAndHideSpinner(false);

        // A new manager is created for each purchase attempt, and its results come back through
        // LeaguePassBillingInterface.
        final InAppBillingManager manager =
                new InAppBillingManager(this, new LeaguePassBillingInterface());
        manager.purchaseManagedProduct(BillingConstants.getLeaguePassProductId());
    }

    private void enableButtonsAndHideSpinner(final boolean enableButtons) {
        setButtonsEnabled(enableButtons);
    }

    private void hideSpinner() {
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);
    }

    private class LeaguePassBillingInterface implements BillingInterface {

        @Override
        public void onReceivedProductStatusNotPurchased(
                final InAppBillingManager.PurchaseState purchasedState,
                final PurchaseInformationModel Receipt) {
            // NOP
        }

        @Override
        public void onReceivedProductStatusPurchased(
                final OrderInformationModel Order,
                final PurchaseInformationModel Receipt) {
            // NOP
        }

        @Override
        public void onSuccessfulPurchase(final OrderInformationModel order,
                final PurchaseInformationModel receipt) {
            Logger.d("BILLING_LOGGER Successfully purchased Summer League Live!");
            // Records the purchase in the shared purchase cache before any UI work, so it is
            // stored even if the screen is finishing.
            SLPurchasedCache.getInstance().setAuthentication(true, false, true);

            // Engagement is tracked only while the screen is not finishing.
            if ((UpgradeScreen.this != null) && !UpgradeScreen.this.isFinishing()) {
                PushNotificationSubscriber.trackEngagement(UpgradeScreen.this, PushIOManager.PUSHIO_ENGAGEMENT_METRIC_INAPP_PURCHASE);
            }

            InteractionAnalytics.setAnalytics(
                    "Available Upgrades",
                    OmnitureTrackingHelper.Section.SETTINGS.toString(),
                    "Upgrades",
                    "Portrait",
                    "false",
                    "summerleaguelive:success:ok");
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString()
                    + ":upgrades");
            InteractionAnalytics.sendAnalytics();

            // The toast and finish are skipped if the screen is already closing.
            if (!UpgradeScreen.this.isFinishing()) {
                Toast.makeText(
                        UpgradeScreen.this,
                        "Successfully purchased Summer League Live!",
                        Toast.LENGTH_LONG).show();

                finish();
            }
        }

        @Override
        public void onUnsuccessfulPurchase(final PurchaseInformationModel receipt) {
            // Clears the cached authentication, then enables the buttons again so the user can
            // retry.
            SLPurchasedCache.getInstance().setAuthentication(false, false, false);

            enableButtonsAndHideSpinner(true);
            if (!UpgradeScreen.this.isFinishing()) {
                Toast.makeText(
                        UpgradeScreen.this,
                        "Purchase was unsuccessful.",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public boolean requiresCustomNonce() {
            // Returning true makes the billing manager ask for a nonce through
            // onCustomNonceRequested.
            return true;
        }

        @Override
        public void onCustomNonceRequested(final NonceSetter nonceSetter) {

            final NonceRetrievedCallback callback = new NonceRetrievedCallback() {
                @Override
                public void onFail(final String errors) {
                    Logger.e("BILLING_LOGGER Was unable to retreive the nonce! Errors=%s",
                            errors);
                }

                @Override
                public void onCompleted(final String nonce) {
                    // The nonce string is parsed as a long, so a non-numeric value throws
                    // NumberFormatException; in onFail, setNonce is never called.
                    nonceSetter.setNonce(Long.parseLong(nonce));
                }
            };

            NonceRequester.getConfigAndMakeNonceRequest(callback);
        }

        @Override
        public void onError(final String errorMessage) {
            // Enables the buttons again but shows no toast; the error is only logged.
            enableButtonsAndHideSpinner(true);
            Logger.d("BILLING_LOGGER An error occurred during the billing process for Summer League Live. Error message: " +
                    errorMessage);
        }
    }

}
