/*
 * Checks League Pass authentication for the current activity. When the check reports an
 * authenticated free-preview session, it shows a dialog that cannot be cancelled, offering Buy or
 * Continue. The listener hears onNetworkDataAccessComplete as soon as the check returns. It then
 * hears onFreePreviewControlComplete when no dialog is needed, when Continue is pressed, or when a
 * purchase started from Buy succeeds or fails. Buy sends its results to the inner billing
 * interface, and the dialog message is read from the description stored by the public entry
 * method, so that method must run first.
 */
package com.quasatec.gametime.controls.freepreviewdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassChecker;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants;
import com.quasatec.gametimelibrary.leaguepass.NonceRequester;
import com.quasatec.gametimelibrary.leaguepass.NonceRetrievedCallback;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.inappbilling.BillingConstants;
import com.quasatec.inappbilling.BillingInterface;
import com.quasatec.inappbilling.InAppBillingManager;
import com.quasatec.inappbilling.NonceSetter;
import com.quasatec.inappbilling.OrderInformationModel;
import com.quasatec.inappbilling.PurchaseInformationModel;
import com.pushio.manager.PushIOManager;
import com.xtremelabs.utilities.Logger;

public class FreePreviewDialogControl {

    private Activity activity;
    /**
     * Starts empty and is replaced on every call to checkIfFreePreviewAndDisplayDialog, so the
     * dialog always shows the text from the most recent check.
     */
    private String freePreviewDescription;
    private FreePreviewDialogInterface listener;
    /**
     * Stays null until a free-preview dialog is created; each showFreePreviewDialog call replaces
     * it with a new instance.
     */
    private AlertDialog freePreviewAlertDialog;

    public FreePreviewDialogControl(Activity activity, FreePreviewDialogInterface listener) {
        this.activity = activity;
        this.listener = listener;
        freePreviewDescription = "";
    }

    /**
     * The description is stored before the check starts because the check is asynchronous and the
     * dialog is built later, inside the checker callback.
     */
    public void checkIfFreePreviewAndDisplayDialog(String freePreviewDescription) {
        this.freePreviewDescription = freePreviewDescription;
        checkFreePreviewAuthentication();
    }

    private void checkFreePreviewAuthentication() {
        LeaguePassChecker authChecker = new LeaguePassChecker(new LeaguePassChecker.AuthenticationCheckerCallback() {
            @Override
            public void onLeaguePassAuthFound(boolean authenticated, final LeaguePassConstants.AuthenticationType authenticationType,
                                              LeaguePassConstants.ErrorState err) {
                // Notify the calling control that it has retrieved the required data from the network which may allow modifications to
                // that control and the ui to display the correct data elements before showing the Dialog
                listener.onNetworkDataAccessComplete();

                // Both conditions are required: an unauthenticated result, or an authenticated
                // session of any other type, ends the flow without a dialog. The error-state
                // argument is not consulted.
                if (authenticated && authenticationType == LeaguePassConstants.AuthenticationType.FREE_PREVIEW) {
                    showFreePreviewDialog();
                } else {
                    listener.onFreePreviewControlComplete();
                }
            }
        });
        authChecker.isLeaguePassAuthenticated(activity);
    }

    private void showFreePreviewDialog() {
        freePreviewAlertDialog = createFreePreviewDialog();
        freePreviewAlertDialog.show();
    }

    private AlertDialog createFreePreviewDialog() {
        final Resources resources = activity.getResources();

        // With setCancelable(false), back and outside taps cannot dismiss the dialog. Only the two
        // buttons leave it, and each reports to analytics before acting.
        return new AlertDialog.Builder(activity)
                .setTitle(getAppName())
                .setIcon(AssetList.SPRINT_OR_NBA_ICON_MENU.get())
                .setMessage(freePreviewDescription)
                .setCancelable(false)
                .setPositiveButton(resources.getString(R.string.buy_label),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Both buttons send the same page fields and differ only in the
                                // click-event eVar. The eVar prefix is chosen by carrier family:
                                // "sprint" or "vanilla".
                                InteractionAnalytics.setAnalytics("Free Trial Dialog", "Splash", "Free Trial Dialog", "Portrait", "false", "");
                                if(CarrierUtility.isSprintFamily()) {
                                    InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, "sprint:free trial dialog:buy");
                                } else {
                                    InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, "vanilla:free trial dialog:buy");
                                }
                                InteractionAnalytics.sendAnalytics();
                                // A new billing manager is created on each tap with a fresh
                                // LeaguePassBillingInterface, so the purchase outcome arrives in
                                // that inner class rather than here.
                                InAppBillingManager billingManager = new InAppBillingManager(activity, new LeaguePassBillingInterface());
                                billingManager.purchaseManagedProduct(BillingConstants.getLeaguePassProductId());
                                // The activity finishes right after the purchase request, and the
                                // listener is not notified at this point. Completion is reported
                                // later from the billing callbacks.
                                activity.finish();
                            }
                        })
                .setNegativeButton(resources.getString(R.string.continue_label),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                InteractionAnalytics.setAnalytics("Free Trial Dialog", "Splash", "Free Trial Dialog", "Portrait", "false", "");
                                if(CarrierUtility.isSprintFamily()) {
                                    InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, "sprint:free trial dialog:continue");
                                } else {
                                    InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, "vanilla:free trial dialog:continue");
                                }
                                InteractionAnalytics.sendAnalytics();
                                // AlertDialog buttons dismiss the dialog by default, so Continue
                                // only needs to return control to the host.
                                listener.onFreePreviewControlComplete();
                            }
                        }).create();
    }

    private String getAppName() {
        // Uses the Summer League name resource when the library is configured for that app, and
        // the general app name otherwise.
        return Library.isForSummerLeagueApp() ? activity.getString(AssetList.SUMMER_LEAGUE_APP_NAME.get()) :
                activity.getString(AssetList.APP_NAME.get());
    }

    public AlertDialog getFreePreviewDialog() {
        return freePreviewAlertDialog;
    }

    private class LeaguePassBillingInterface implements BillingInterface {

        @Override
        public void onReceivedProductStatusPurchased(OrderInformationModel Order, PurchaseInformationModel Receipt) {

        }

        @Override
        public void onReceivedProductStatusNotPurchased(InAppBillingManager.PurchaseState purchaseState, PurchaseInformationModel Receipt) {

        }

        @Override
        public void onSuccessfulPurchase(OrderInformationModel Order, PurchaseInformationModel Receipt) {
            Logger.d("BILLING_LOGGER Successfully purchased Summer League Live! FP Dialog Control");

            // The singleton purchase cache is updated first, so anything that reads it after the
            // listener callback below sees the purchase.
            SLPurchasedCache.getInstance().setAuthentication(true, false, true);

            // Because the Buy handler finishes the activity as soon as the purchase starts, this
            // guard can skip engagement tracking and the toast while the activity is finishing.
            if (activity != null && !activity.isFinishing()) {
                PushNotificationSubscriber.trackEngagement(activity, PushIOManager.PUSHIO_ENGAGEMENT_METRIC_INAPP_PURCHASE);
            }

            InteractionAnalytics.setAnalytics("Free Trial Dialog Upgrades",
                    OmnitureTrackingHelper.Section.SETTINGS.toString(),"Upgrades", "Portrait", "false", "summerleaguelive:success:ok");
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                    OmnitureTrackingHelper.Section.SETTINGS.toString() + ":upgrades");
            InteractionAnalytics.sendAnalytics();

            if (activity != null && !activity.isFinishing()) {
                Toast.makeText(activity, "Successfully purchased Summer League Live!", Toast.LENGTH_LONG).show();
            }

            // The listener is null-checked here because this runs asynchronously, after the dialog
            // has gone.
            if (listener != null) {
                listener.onFreePreviewControlComplete();
            }
        }

        @Override
        public void onUnsuccessfulPurchase(PurchaseInformationModel Receipt) {
            // A failed purchase clears all three cache flags before the toast and the listener
            // callback.
            SLPurchasedCache.getInstance().setAuthentication(false, false, false);

            if (activity != null && !activity.isFinishing()) {
                Toast.makeText(activity, "Purchase was unsuccessful.", Toast.LENGTH_LONG).show();
            }

            if (listener != null) {
                listener.onFreePreviewControlComplete();
            }
        }

        @Override
        public boolean requiresCustomNonce() {
            // This goes together with onCustomNonceRequested below, which supplies the nonce
            // value.
            return true;
        }

        @Override
        public void onCustomNonceRequested(final NonceSetter nonceSetter) {
            // The nonce is fetched asynchronously. On success, the string is parsed as a decimal
            // long (for example, "12345" becomes 12345L) and passed to the setter. On failure, the
            // error is only logged and the setter is not called.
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
            Logger.d("BILLING_LOGGER An error occurred during the billing process for Summer League Live. Error message: " + errorMessage);
        }
    }

    /**
     * Host callbacks: onNetworkDataAccessComplete fires once per check, before any dialog appears.
     * onFreePreviewControlComplete marks the end of the free-preview flow.
     */
    public interface FreePreviewDialogInterface {
        void onNetworkDataAccessComplete();
        void onFreePreviewControlComplete();
    }
}
