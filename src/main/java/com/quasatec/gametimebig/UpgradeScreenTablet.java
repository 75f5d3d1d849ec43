/*
 * Shows a sales sheet that offers an in-app purchase button and a login button. The sheet's texts
 * come from an ad config that is fetched on each resume. Buy starts a purchase through
 * InAppBillingManager, with LeaguePassBillingInterface as the callback: it supplies a server
 * nonce, marks SLPurchasedCache authenticated on success and then closes the screen. Login opens
 * LeaguePassSettingsScreen and forwards the game context extras. A purchase can also start from a
 * deep link path or a notification extra. The finishActivity flag, kept in saved state, makes the
 * screen close itself on the next resume after it has launched the settings screen.
 */
package com.quasatec.gametimebig;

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

public class UpgradeScreenTablet extends BaseImageLoadingActivity {
    /**
     * Matched in full against a deep link URI path in onCreate, and without its leading slash
     * against the notification "dl" extra. So path "/buy/slm" or extra "buy/slm" both start a
     * purchase.
     */
    private static final String PATH_BUY_SLM = "/buy/slm";

    private static final String NBA = "NBA";
    private static final String BUNDLE_FINISH_ACTIVITY = "BUNDLE_FINISH_ACTIVITY";

    /**
     * Becomes true once the settings screen is launched, and onResume then finishes this screen.
     * Coming back from settings therefore skips this screen.
     */
    private boolean finishActivity = false;

    private String[] gameInfo;
    private String origin;
    private String source;
    private Game game;

    private AdConfigAccessor configAccessor;

    private Button buyButtonLP;
    private Button loginButtonLP;

    /**
     * Handed on unchanged as "return_intent" to the settings screen; this class never starts it.
     */
    private Intent returnIntent;

    /**
     * Starts a purchase only when the launching intent is flagged isFromNotification and its "dl"
     * extra equals "buy/slm"; any other value does nothing. It runs at the end of onCreate, after
     * the buttons exist, because the purchase path disables them.
     */
    @Override
    protected void handleNotificationIntent() {
        Intent i = getIntent();
        if (i != null && i.getBooleanExtra("isFromNotification", false)) {
            String deeplink = i.getStringExtra("dl");
            if (PATH_BUY_SLM.substring(1).equals(deeplink)) {
                purchaseLeaugePassClicked();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the flag lets a screen rebuilt after launching settings still close itself in
        // onResume.
        outState.putBoolean(BUNDLE_FINISH_ACTIVITY, finishActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.available_upgrades);

        if(savedInstanceState != null){
            finishActivity = savedInstanceState.getBoolean(BUNDLE_FINISH_ACTIVITY);
        }
        Logger.d("BILLING_LOGGER UpgradeScreen GTP Cache Auth=%s isFromFP=%s", SLPurchasedCache.getInstance().isAuthenticated(), SLPurchasedCache.getInstance().isFromFreePreview());
        // Has to run after setContentView so that findViewById can find the buy button.
        determineLPBuyButtonStatus();
        Intent intent = getIntent();
        if(intent != null) {
            gameInfo = intent.getStringArrayExtra("gameInfo");
            origin = intent.getStringExtra("origin");

            game = intent.getParcelableExtra("game");
            source = intent.getStringExtra("game_source");

            returnIntent = intent.getParcelableExtra("return_intent");
            Logger.d("SOURCE_LOGGER UpgradeScreen - origin: %s source=%s", origin, source);

        }

        // A null game is tolerated, and startLeaguePassActivity then forwards the other extras
        // without it.
        if (game == null) {
            Logger.d("BILLING_LOGGER UpgradeScreen - game is null!  Expected if classic game! source=%s", source);
        }

        // Must come before either purchase path below, since purchaseLeaugePassClicked disables
        // these buttons.
        setupButtonsAndListeners();

        setActionBarTitle(getString(R.string.available_upgrades).toUpperCase());

        // Only the listener is attached here. The fetch happens in onResume, and configCallback
        // fills in the texts when the config arrives.
        configAccessor = new AdConfigAccessor(this, MasterConfig.getInstance().getAdConfigUrl());
        configAccessor.addListener(configCallback);

        if(intent != null) {
            Uri data = intent.getData();
            if(data != null) {
                String path = data.getPath();
                if(PATH_BUY_SLM.equals(path)) {
                    purchaseLeaugePassClicked();
                    // Clearing the data means this intent object's path no longer matches the buy
                    // path if it is read again.
                    intent.setData(Uri.parse(""));
                }
            }
        }
        handleNotificationIntent();
    }

    private void determineLPBuyButtonStatus() {
        Boolean isEnabled = MasterConfig.getInstance().getIsLPBuyButtonEnabled();

        //If the value returned from the MasterConfig is null,
        //we default it to being enabled.
        if(isEnabled == null) {
            isEnabled = true;
        }

        // Only an explicit false reaches this branch. GONE also removes the button's space from
        // the layout.
        if(isEnabled == false) {
            View lpBuyBtn = findViewById(R.id.buy_button_lp);
            if(lpBuyBtn != null) {
                lpBuyBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushNotificationSubscriber.trackCustomEngagement(getApplicationContext(), "sellsheet");
        // Clicks disable both buttons, and this re-enables them whenever the user returns to the
        // screen.
        setButtonsEnabled(true);
        // Registration is paired with unregisterReceiver in onPause, and the fetch that follows
        // leads to configCallback.
        configAccessor.registerReceiver();
        configAccessor.fetch();

        // The resume work above has already run by the time the screen closes here.
        if(finishActivity){
            finish();
        }
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Upgrades", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Upgrades", "upgrade", "settings|upgrades", "Portrait", "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + "Upgrades");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void onPause() {
        super.onPause();
        configAccessor.unregisterReceiver();
    }

    private void setupButtonsAndListeners() {
        buyButtonLP = (Button) findViewById(R.id.buy_button_lp);
        loginButtonLP = (Button) findViewById(R.id.login_button_lp);

        buyButtonLP.setOnClickListener(upgradeClick);
        loginButtonLP.setOnClickListener(upgradeClick);
    }

    /**
     * Only an enabled sheet replaces the layout's default button labels; a null or disabled sheet
     * leaves them as they are.
     */
    private void setupButtonText(AdConfig.Attribute sheet){
        if(sheet != null && sheet.isEnabled()) {
            buyButtonLP.setText(sheet.getButton1());
            loginButtonLP.setText(sheet.getButton2());
        }
    }

    private void setupDescription(AdConfig.Attribute sheet) {
        if(sheet != null && sheet.isEnabled()) {

            TextView title = (TextView) findViewById(R.id.upgrade_title_lp);
            title.setText(sheet.getTitle());

            TextView description = (TextView) findViewById(R.id.description_lp);
            description.setText(sheet.getDescription());

        }

    }

    /**
     * Extras are added only when gameInfo and gameInfo[0] are non-null. If only game or origin is
     * set, the intent carries no extras.
     */
    private void startLeaguePassActivity() {
        Intent i = new Intent(this, LeaguePassSettingsScreen.class);

        if (game != null || gameInfo != null || origin != null) {
            if (gameInfo != null && gameInfo[0] != null) {
                if (game != null) {
                    Logger.d("SOURCE_LOGGER UpgradeScreen - startLeaguePassActivity - game is not null, adding for analytics");
                    // The cast to Parcelable selects the putExtra overload that writes game as a
                    // parcel.
                    i.putExtra("game", (Parcelable) game);
                } else {
                    Logger.d("SOURCE_LOGGER UpgradeScreen - startLeaguePassActivity - game is NULL, expected for classic, NOT adding for analytics");
                }
                i.putExtra("gameInfo", gameInfo);
                i.putExtra("origin", origin);

                i.putExtra("game_source", source);

                i.putExtra("return_intent", returnIntent);

                Logger.d("SOURCE_LOGGER UpgradeScreen - startLeaguePassActivity - continue, source=%s", source);
            }
        }

        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);
        // Set before the launch so that onResume closes this screen when the user navigates back.
        finishActivity = true;
        startActivity(i);
    }

    private void setButtonsEnabled(final boolean value) {
        if (buyButtonLP != null) {
            buyButtonLP.setEnabled(value);
        }

        if (loginButtonLP != null) {
            loginButtonLP.setEnabled(value);
        }
    }

    /**
     * Both buttons are disabled first, so a second tap cannot start another purchase or launch.
     * They are enabled again in onResume, on an unsuccessful purchase or on a billing error.
     */
    private Button.OnClickListener upgradeClick = new View.OnClickListener() {
        public void onClick(View v) {
            setButtonsEnabled(false);
            switch (v.getId()) {
                case R.id.buy_button_lp:
                    purchaseLeaugePassClicked();
                    break;
                case R.id.login_button_lp:
                    startLeaguePassActivity();
                    break;
            }
        }
    };

    /**
     * Sends a "buy now" interaction event and disables the buttons. It then gives a new
     * InAppBillingManager the product id from BillingConstants; the result comes back through
     * LeaguePassBillingInterface.
     */
    private void purchaseLeaugePassClicked() {

        InteractionAnalytics.setAnalytics("Available Upgrades", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Upgrades", "Portrait", "false", "summerleaguelive:buy now");
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + "upgrades") ;
        InteractionAnalytics.sendAnalytics();

        // With false, this call only disables both buttons.
        enableButtonsAndHideSpinner(false);
        InAppBillingManager billingManager = new InAppBillingManager(this, new LeaguePassBillingInterface());
        billingManager.purchaseManagedProduct(BillingConstants.getLeaguePassProductId());
    }

    /**
     * The two product-status callbacks are empty. Only success, failure, the nonce request and
     * errors change state here.
     */
    private class LeaguePassBillingInterface implements BillingInterface {
        public void onReceivedProductStatusPurchased(
                OrderInformationModel orderInformationModel,
                PurchaseInformationModel purchaseInformationModel) {

        }

        public void onReceivedProductStatusNotPurchased(
                InAppBillingManager.PurchaseState purchaseState,
                PurchaseInformationModel Receipt) {
        }

        public void onSuccessfulPurchase(
                OrderInformationModel orderInformationModel,
                PurchaseInformationModel purchaseInformationModel) {

            Logger.d("BILLING_LOGGER Successfully purchased Summer League Live!");

            // The cache is marked authenticated before the screen finishes, so screens opened
            // afterwards see the purchase.
            SLPurchasedCache.getInstance().setAuthentication(true, false, true);

            if (UpgradeScreenTablet.this != null && !UpgradeScreenTablet.this.isFinishing()) {
                PushNotificationSubscriber.trackEngagement(UpgradeScreenTablet.this, PushIOManager.PUSHIO_ENGAGEMENT_METRIC_INAPP_PURCHASE);
            }

            InteractionAnalytics.setAnalytics("Available Upgrades", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Upgrades", "Portrait", "false", "summerleaguelive:success:ok");
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + "upgrades") ;
            InteractionAnalytics.sendAnalytics();

            // Skips the toast and the finish when the activity is already closing.
            if (!UpgradeScreenTablet.this.isFinishing()) {
                Toast.makeText(UpgradeScreenTablet.this, "Successfully purchased Summer League Live!", Toast.LENGTH_LONG).show();
                UpgradeScreenTablet.this.finish();
            }
        }

        public void onUnsuccessfulPurchase(PurchaseInformationModel purchaseInformationModel) {
            // Clears the authentication and re-enables both buttons so the user can try again.
            SLPurchasedCache.getInstance().setAuthentication(false, false, false);
            enableButtonsAndHideSpinner(true);
            if (!UpgradeScreenTablet.this.isFinishing()) {
                Toast.makeText(UpgradeScreenTablet.this, "Purchase was unsuccessful.", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Returning true makes the billing manager obtain its nonce through
         * onCustomNonceRequested.
         */
        public boolean requiresCustomNonce() {
            return true;
        }

        /**
         * Requests a nonce from the server config. On success the string is parsed as a long (for
         * example "12345" becomes 12345L) and handed to nonceSetter. On failure the error is only
         * logged.
         */
        public void onCustomNonceRequested(final NonceSetter nonceSetter) {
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

        /**
         * Re-enables the buttons for another attempt and logs the message; no toast is shown.
         */
        public void onError(String errorMessage) {
            enableButtonsAndHideSpinner(true);
            Logger.d(
                    "BILLING_LOGGER An error occurred during the billing process for Summer League Live. Error message: "
                            + errorMessage);
        }
    }

    private void enableButtonsAndHideSpinner(boolean skuStatusUnknown) {
        setButtonsEnabled(skuStatusUnknown);
    }

    /**
     * Both setters read the same sales sheet, and the spinner is hidden only after the texts have
     * been applied.
     */
    private FeedAccessor.OnRetrieved<AdConfig> configCallback = new FeedAccessor.OnRetrieved<AdConfig>() {
        @Override
        public void onRetrieved(AdConfig retrieved) {
            setupButtonText(retrieved.getLPSalesSheet());
            setupDescription(retrieved.getLPSalesSheet());
            hideSpinner();
        }
    };

    private void hideSpinner() {
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);
    }

    /**
     * Returns true without inflating any items, so this screen adds nothing to the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }
}
