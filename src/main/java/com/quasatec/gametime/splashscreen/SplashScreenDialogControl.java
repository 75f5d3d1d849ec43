/*
 * Runs the chain of dialogs shown over a splash screen and reports through one callback when the
 * chain has ended. On first boot it runs a free-preview check and then, unless the library is set
 * up for the summer league app, a favourite-team prompt followed by a team list. On later boots,
 * or after the free preview in the summer league app, it fetches an ad config that may produce an
 * interstitial dialog. The current step is kept in currentState and can be saved and restored
 * through SplashScreenDialogData. A nine-second timeout races each config fetch, and the destroyed
 * flag under destroyLock stops late results from acting. The host is expected to call
 * executeBasedOnState, onResume, onPause and onActivityDestroyed.
 */
package com.quasatec.gametime.splashscreen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListAdapter;

import com.midavel.summerleague.R;
import com.quasatec.gametime.FavTeamSelectorInterface;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametime.controls.freepreviewdialog.FreePreviewDialogControl;
import com.quasatec.gametime.more.SelectFavouriteTeamAdapter;
import com.quasatec.gametime.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassChecker;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants;
import com.quasatec.gametimelibrary.models.InterstitialData;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.DialogBoxCreator;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import java.util.LinkedHashMap;

/**
 * Receives the chosen team abbreviation through callbackSelectedTeam from the team list adapter.
 */
public class SplashScreenDialogControl implements FavTeamSelectorInterface {

    /**
     * Steps of the dialog chain; COMPLETE is set just before the callback fires, and it is also
     * set by the interstitial link button.
     */
    public enum ControlState {
        INIT,
        SHOW_FAV_TEAM_DIALOG,
        SHOW_SELECT_FAV_TEAM_LIST_DIALOG,
        SHOW_INTERSITIAL_DIALOG,
        COMPLETE
    }

    /**
     * Delay in milliseconds before onTimeout runs when no config result has cancelled it.
     */
    private static final int SPLASH_SCREEN_TIMEOUT = 9000; // 9 seconds

    private SplashScreen splashScreen;
    private OnDialogControlComplete callback;
    /**
     * Stays null until the team list adapter reports a pick, and the Confirm button saves a team
     * only when it is non-null.
     */
    private String favTeamAbbrSelected;

    private AdConfigAccessor adConfigAccessor;
    private InterstitialData interstitialData;

    /**
     * Handles each ad config result; a result that arrives after destroy or after the timeout has
     * fired is ignored.
     */
    private FeedAccessor.OnRetrieved<AdConfig> adConfigListener = new FeedAccessor.OnRetrieved<AdConfig>() {

        @Override
        public void onRetrieved(AdConfig adConfig) {
            // The destroyed check and the timeout cancel share the lock with onTimeout, so a
            // result and the timeout cannot both go on to finish the chain.
            synchronized (destroyLock) {
                if (destroyed) {
                    return;
                }
                splashScreenTimeoutHandler.removeCallbacks(onTimeout);
            }

            final boolean isFirstBoot = SharedPreferencesManager.isFirstBoot();
            if (isFirstBoot) {
                // On first boot the free-preview check runs only while still in INIT, so a result
                // that arrives in a later step does not show it a second time.
                if (currentState == ControlState.INIT) {
                    // Do free preview check?
                    AdConfig.Attribute freePreviewAttribute = adConfig.getFreePreview();
                    // A missing free-preview attribute is passed on as an empty description rather
                    // than null.
                    freePreviewDialog.checkIfFreePreviewAndDisplayDialog
                            (freePreviewAttribute != null ? freePreviewAttribute.getDescription() : "");
                }
            } else {
                // An interstitial is built only when its id is newer than the last one stored and
                // it is enabled. For example, with 5 stored and 7 in the feed, 7 is saved and
                // shown; on the next boot 7 > 7 fails, so nothing is shown.
                int latestIdFromFeed = 0;
                try {
                    latestIdFromFeed = adConfig.getInterstitial().getId();
                    int latestIdFromPreferences = SharedPreferencesManager.getLastInterstitialIdReceieved();
                    if (latestIdFromFeed > latestIdFromPreferences && adConfig.getInterstitial().isEnabled()) {
                        // The id is stored before the dialog is shown, so the same interstitial is
                        // offered only once, even if the user never answers it.
                        SharedPreferencesManager.setLastInterstitialIdReceieved(latestIdFromFeed);
                        interstitialData = new InterstitialData(latestIdFromFeed + "", adConfig.getInterstitial().getUrl(),
                                adConfig.getInterstitial().getRecipient(),
                                adConfig.getInterstitial().getDescription(),
                                adConfig.getInterstitial().getButton1(),
                                adConfig.getInterstitial().getButton2(),
                                adConfig.getInterstitial().getLinkedClickIntent(splashScreen, WebViewScreen.class, VideoPlayerActivity.class, null));
                    }
                } catch (NumberFormatException e) {
                }
                // A NumberFormatException while reading the interstitial is swallowed, leaving
                // interstitialData as it was, and the chain still moves on here.
                SplashScreenDialogControl.this.selectNextDialog();
            }
        }
    };

    private DialogBoxCreator favoriteTeamDialog = null;
    private FreePreviewDialogControl freePreviewDialog;

    /**
     * Written by the step methods and read by onResume to decide what to show again.
     */
    private ControlState currentState = ControlState.INIT;
    /**
     * Set by onActivityDestroyed and by onTimeout, and always read or written under destroyLock by
     * the listener, the timeout and the interstitial step.
     */
    private boolean destroyed = false;
    private Object destroyLock = new Object();

    private Handler splashScreenTimeoutHandler = new Handler();
    /**
     * Ends the chain when the config fetch takes too long. Setting destroyed here makes a later
     * config result return early and keeps the fav team dialog from showing.
     */
    private Runnable onTimeout = new Runnable() {

        @Override
        public void run() {
            synchronized (destroyLock) {
                if (!destroyed) {
                    destroyed = true;
                    if (callback != null) {
                        dialogControlComplete();
                    }
                }
            }
        }
    };

    public interface OnDialogControlComplete {
        public abstract void onDialogControlComplete();
    }

    private AlertDialog interstitialDialog;

    /**
     * Only builds the accessor and attaches the listener; no fetch starts until
     * executeBasedOnState or onResume runs.
     */
    public SplashScreenDialogControl(SplashScreen splashscreen, OnDialogControlComplete callback) {
        this.splashScreen = splashscreen;
        this.callback = callback;

        adConfigAccessor = new AdConfigAccessor(splashscreen, MasterConfig.getInstance().getAdConfigUrl());
        adConfigAccessor.addListener(adConfigListener);
    }

    private void postTimeoutListener() {
        splashScreenTimeoutHandler.postDelayed(onTimeout, SPLASH_SCREEN_TIMEOUT);
    }

    /**
     * Restores the saved step from data and starts from it. The INIT step either begins the
     * first-boot flow or fetches the config under a timeout.
     */
    public void executeBasedOnState(SplashScreenDialogData data) {
        registerReceiver();
        currentState = data.getControlState();
        switch (currentState) {
            case INIT:
                if (SharedPreferencesManager.isFirstBoot()) {
                    showFirstBootDialogsWithFreePreviewCheck();
                } else {
                    adConfigAccessor.fetch();
                    postTimeoutListener();
                }
                break;
            case SHOW_FAV_TEAM_DIALOG:
                showFavTeamDialog();
                break;
            case SHOW_SELECT_FAV_TEAM_LIST_DIALOG:
                showFavTeamSelectionList();
                break;
            case SHOW_INTERSITIAL_DIALOG:
                // The saved interstitial is restored and waited for again here. The ad config is
                // fetched in onResume for this state.
                interstitialData = data.interstitialData;
                // Saved data may hold no interstitial, in which case only the timeout is posted.
                if (interstitialData != null) {
                    interstitialDialog = createInterstitialDialog(interstitialData);
                }
                postTimeoutListener();
                break;
        }
    }
    /**
     * Shows the current step again after a pause. SHOW_FAV_TEAM_DIALOG needs favoriteTeamDialog to
     * have been built already, and a COMPLETE step falls to the default and fires the callback
     * again.
     */
    public void onResume() {
        registerReceiver();
        switch (currentState) {
            case INIT:
                break;
            case SHOW_FAV_TEAM_DIALOG:
                favoriteTeamDialog.showDialog();
                break;
            case SHOW_SELECT_FAV_TEAM_LIST_DIALOG:
                showFavTeamSelectionList();
                break;
            case SHOW_INTERSITIAL_DIALOG:
                postTimeoutListener();
                adConfigAccessor.fetch();
                break;
            // Reached only for COMPLETE, since every other state has its own case.
            default:
                dialogControlComplete();
                break;
        }
    }

    private void registerReceiver() {
        adConfigAccessor.registerReceiver();
    }

    /**
     * Pairs with registerReceiver, which both executeBasedOnState and onResume call.
     */
    public void onPause() {
        adConfigAccessor.unregisterReceiver();
    }

    @SuppressWarnings("deprecation")
    private void showFirstBootDialogsWithFreePreviewCheck() {
        // The free-preview control reports two events: its network access ending, which cancels
        // the timeout, and the whole check ending, which moves the chain on.
        freePreviewDialog = new FreePreviewDialogControl(splashScreen, new FreePreviewDialogControl.FreePreviewDialogInterface() {

            @Override
            public void onFreePreviewControlComplete() {
                // Mark the boot process as complete.
                SharedPreferencesManager.onFirstBootComplete();
                // The summer league app goes on to the config fetch and a possible interstitial,
                // while other builds go on to the favourite-team prompt.
                if (Library.isForSummerLeagueApp()) {
                    adConfigAccessor.fetch();
                    postTimeoutListener();
                } else {
                    showFavTeamDialog();
                }
            }

            @Override
            public void onNetworkDataAccessComplete() {
                synchronized (destroyLock) {
                    // Stop waiting for the network.
                    splashScreenTimeoutHandler.removeCallbacks(onTimeout);
                }
            }
        });
        // The timeout is posted before the fetch so that a fast result can always find and cancel
        // it.
        postTimeoutListener();
        adConfigAccessor.fetch();
    }

    private void showFavTeamDialog() {
        // The dialog is built only once, so calling this again does nothing while
        // favoriteTeamDialog exists.
        if (favoriteTeamDialog == null) {
            currentState = ControlState.SHOW_FAV_TEAM_DIALOG;

            favoriteTeamDialog = new DialogBoxCreator(splashScreen, true);
            favoriteTeamDialog.setupDialog("Customize your experience", "Select your favorite team");

            if(CarrierUtility.isBoost()){
                // Adds an extra message to the dialog only when the carrier check returns true.
                favoriteTeamDialog.setContentMessage(R.id.sprint_message, splashScreen.getResources().getString(R.string.only_boost_nba_mobile_etc));
            }

            favoriteTeamDialog.setupButtonListeners("Select", "Skip",
                    getFavTeamSelectedButtonClicked(favoriteTeamDialog),
                    getFavTeamSelectedButtonSkipped(favoriteTeamDialog));

            // The dialog is built even after destroy, but it is only shown while the activity is
            // alive.
            if (!destroyed) {
                favoriteTeamDialog.showDialog();
            }
        }
    }

    /**
     * Builds the interstitial, then decides whether to show it as host dialog id 1 or end the
     * chain, based on its recipient value.
     */
    private void showInterstitialDialog(final InterstitialData interstitialData) {
        synchronized(destroyLock) {
            if (!destroyed) {
                currentState = ControlState.SHOW_INTERSITIAL_DIALOG;
                interstitialDialog = createInterstitialDialog(interstitialData);

                final int recipient = interstitialData.getRecipient();
                // Recipient 0 always shows the dialog; any other value first needs an
                // authentication check.
                if (recipient == 0) {
                    splashScreen.showDialog(1);
                } else {
                    LeaguePassChecker authChecker = new LeaguePassChecker(new LeaguePassChecker.AuthenticationCheckerCallback() {

                        @Override
                        public void onLeaguePassAuthFound(boolean authorized, LeaguePassConstants.AuthenticationType authType,
                                LeaguePassConstants.ErrorState errorState) {

                            // Recipient 2 shows only to users without authorization and recipient
                            // 1 only to those with it. Any other value, such as 3, ends the chain
                            // without showing anything.
                            if ((!authorized && recipient == 2) ||
                                    (authorized && recipient == 1)) {
                                splashScreen.showDialog(1);
                            } else {
                                dialogControlComplete();
                            }
                        }

                    });
                    authChecker.isLeaguePassAuthenticated(splashScreen);
                }
            }
        }
    }

    /**
     * The Select button closes the prompt, logs the click and moves to the team list.
     */
    private View.OnClickListener getFavTeamSelectedButtonClicked(final DialogBoxCreator favoriteTeamDialog) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                favoriteTeamDialog.dismissDialog();
                InteractionAnalytics.setAnalytics("splash", "splash", "Splash Screen", "Portrait", "false", "splash:select team");
                InteractionAnalytics.sendAnalytics();
                showFavTeamSelectionList();
            }
        };
    }

    /**
     * Asks the host for dialog id 0, which stands for the team list step.
     */
    private void showFavTeamSelectionList() {
        currentState = ControlState.SHOW_SELECT_FAV_TEAM_LIST_DIALOG;
        splashScreen.showDialog(0);
    }

    private View.OnClickListener getFavTeamSelectedButtonSkipped(final DialogBoxCreator favoriteTeamDialog) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                favoriteTeamDialog.dismissDialog();
                InteractionAnalytics.setAnalytics("splash", "splash", "Splash Screen", "Portrait", "false", "splash:skip");
                InteractionAnalytics.sendAnalytics();
                dialogControlComplete();
            }
        };
    }

    /**
     * Called after each non-first-boot config result; with no new interstitial the chain ends at
     * once.
     */
    private void selectNextDialog() {
        if (interstitialData != null) {
            showInterstitialDialog(interstitialData);
        } else {
            dialogControlComplete();
        }
    }

    /**
     * Builds the team list dialog. Confirm, Skip and cancel each end the chain, but only Confirm
     * with a picked team saves it as the favourite.
     */
    public AlertDialog getTeamsDialog() {
        ListAdapter adapter = new SelectFavouriteTeamAdapter(splashScreen, null, this);

        ContextThemeWrapper ctw = new ContextThemeWrapper(splashScreen, R.style.AlertDialogCustom);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw).setTitle("Please select a favorite team")
                .setIcon(AssetList.SPRINT_OR_NBA_ICON_MENU.get()).setAdapter(adapter, null);

        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Confirm with no team picked saves nothing and still ends the chain.
                if (isFavTeamSelected()) {
                    SharedPreferencesManager.setFavouriteTeam(favTeamAbbrSelected);

                    final LinkedHashMap<String, TeamInfo> ALL_TEAMS = LibraryUtilities.getTeamResources();
                    String teamName = null;
                    if (ALL_TEAMS.containsKey(favTeamAbbrSelected)) {
                        TeamInfo teamInfo = ALL_TEAMS.get(favTeamAbbrSelected);
                        teamName = teamInfo.getName();
                    }
                    InteractionAnalytics.setAnalytics("splash", "splash", "Splash Screen", "Portrait", "false", "splash:favorite team:" + OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
                    InteractionAnalytics.sendAnalytics();
                }
                dialogControlComplete();
            }

            private boolean isFavTeamSelected() {
                return favTeamAbbrSelected != null;
            }
        }).setNegativeButton("Skip", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                InteractionAnalytics.setAnalytics("splash", "splash", "Splash Screen", "Portrait", "false", "splash:skip team select");
                InteractionAnalytics.sendAnalytics();
                // Skip and cancel also close the favourite-team prompt if it still exists.
                dismissAllAvailableDialogs();
                dialogControlComplete();
            }

        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                InteractionAnalytics.setAnalytics("splash", "splash", "Splash Screen", "Portrait", "false", "splash:skip team select");
                InteractionAnalytics.sendAnalytics();
                dismissAllAvailableDialogs();
                dialogControlComplete();
            }

        });

        AlertDialog alert = builder.create();
        return alert;

    }

    /**
     * Builds the interstitial dialog, which cannot be cancelled, so the user must press one of its
     * buttons.
     */
    private AlertDialog createInterstitialDialog(final InterstitialData interstitialData) {

        AlertDialog.Builder builder = new AlertDialog.Builder(splashScreen)
                .setTitle(getAppName())
                .setIcon(AssetList.SPRINT_OR_NBA_ICON_MENU.get())
                .setMessage(interstitialData.getDescription())
                .setCancelable(false);

        final String url = interstitialData.getUrl();
        final String positiveText = interstitialData.getButtonText();
        // The link button is added only when both the URL and its label are non-empty; otherwise
        // only the continue button is offered.
        if (url != null && url.length() > 0 && positiveText != null && positiveText.length() > 0 ) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    setupInterstitialAnalytics(positiveText);
                    // With a link intent, the state is set to COMPLETE and the activity is started
                    // without firing the callback; the callback fires only when there is no
                    // intent.
                    currentState = ControlState.COMPLETE;
                    Intent intent = interstitialData.getLinkClickedIntent();
                    if (intent != null) {
                        splashScreen.startActivity(intent);
                    } else {
                        dialogControlComplete();
                    }
                }
            });
        }
        // The continue button always ends the chain.
        builder.setNegativeButton(interstitialData.getContinueText(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setupInterstitialAnalytics(interstitialData.getContinueText());
                        dialogControlComplete();
                    }
         });
        return builder.create();
    }

    private String getAppName() {
        return Library.isForSummerLeagueApp()? splashScreen.getString(AssetList.SUMMER_LEAGUE_APP_NAME.get()) :
                                               splashScreen.getString(AssetList.APP_NAME.get());
    }

    /**
     * Sends a click event whose value is a carrier prefix plus the button text, with null text
     * sent as an empty string.
     */
    private void setupInterstitialAnalytics(String buttonFunctionString) {
        if (buttonFunctionString == null) {
            buttonFunctionString = "";
        }
        InteractionAnalytics.setAnalytics("Interstitial Dialog", "Splash", "Interstitial Dialog", "Portrait", "false", "");
        if (CarrierUtility.isSprintFamily()) {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, "sprint:interstitial:" + buttonFunctionString);
        } else {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, "vanilla:interstitial:" + buttonFunctionString);
        }
        InteractionAnalytics.sendAnalytics();
    }

    public AlertDialog getInterstitialDialog() {
        return interstitialDialog;
    }

    /**
     * Only the favourite-team prompt is closed here; the team list and interstitial dialogs are
     * left as they are.
     */
    public void dismissAllAvailableDialogs() {

        if (favoriteTeamDialog != null) {
            favoriteTeamDialog.dismissDialog();
        }
    }

    @Override
    public void callbackSelectedTeam(String teamAbbr) {
        this.favTeamAbbrSelected = teamAbbr;
    }

    /**
     * Every path that ends the chain comes through here, and the callback must be non-null.
     */
    private void dialogControlComplete() {
        currentState = ControlState.COMPLETE;
        callback.onDialogControlComplete();
    }

    public ControlState getControlState() {
        return currentState;
    }

    /**
     * Snapshot for saving state, used with SplashScreenDialogData so that executeBasedOnState can
     * later resume at the same step.
     */
    public SplashScreenDialogData getCurrentState() {
        return new SplashScreenDialogData(currentState, interstitialData);
    }

    /**
     * After this, late config results and the interstitial step do nothing.
     */
    public void onActivityDestroyed() {
        synchronized (destroyLock) {
            destroyed = true;
        }
    }

    /**
     * Parcelable holder for the step and the pending interstitial, which may be null.
     */
    public static class SplashScreenDialogData implements Parcelable {

        private InterstitialData interstitialData;
        private ControlState state;

        public SplashScreenDialogData(ControlState controlState, InterstitialData interstitialData) {
            state = controlState;
            this.interstitialData = interstitialData;
        }

        /**
         * Fields are read in the same order writeToParcel writes them, first the state and then
         * the interstitial.
         */
        public SplashScreenDialogData(Parcel source) {
            state = (ControlState) source.readSerializable();
            interstitialData = source.readParcelable(getClass().getClassLoader());
        }

        public ControlState getControlState() {
            return state;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            dest.writeSerializable(state);
            dest.writeParcelable(interstitialData, 0);
        }

        public static final Parcelable.Creator<SplashScreenDialogData> CREATOR = new Parcelable.Creator<SplashScreenDialogData>() {

            @Override
            public SplashScreenDialogData createFromParcel(Parcel source) {
                return new SplashScreenDialogData(source);
            }

            @Override
            public SplashScreenDialogData[] newArray(int size) {
                return new SplashScreenDialogData[size];
            }
        };
    }
}
