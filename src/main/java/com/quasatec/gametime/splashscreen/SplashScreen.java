/*
 * Launch activity that shows the splash background and logo, optionally creates a FreeWheel banner
 * controller, and starts an ad-config fetch whose listener runs the League Pass check. It then
 * shows a non-cancelable sunset dialog; only its Continue button leads to the minimum-version
 * check and the SplashScreenDialogControl sequence. When that sequence reports completion,
 * HomeScreen is launched after a one-second delay. The dialog state in data is saved under
 * SPLASH_DIALOG_DATA so it can be restored on recreation. splashScreenDialogControl stays null
 * until Continue is pressed, which is why every lifecycle method checks it first.
 */
package com.quasatec.gametime.splashscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.ads.FreeWheelBannerAdsController;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.ads.SplashScreenBannerAdsCallback;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametime.splashscreen.SplashScreenDialogControl.ControlState;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassChecker;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.TelephonyUtility;
import com.xtremelabs.utilities.Logger;

import java.util.Date;

/**
 * This activity is what is initially shown, displays a splash screen with app logo and
 * sponsor ad. It checks League Pass authentication, runs the splash dialogs and then opens
 * the Home activity.
 */
public class SplashScreen extends Activity implements
        SplashScreenDialogControl.OnDialogControlComplete {

    /**
     * Dialog ids that onCreateDialog maps to the team-selection dialog and the interstitial dialog
     * of splashScreenDialogControl.
     */
    public static final int SELECT_TEAM_DIALOG = 0;
    public static final int INTERSTITIAL_DIALOG = 1;
    /**
     * Bundle key written in onSaveInstanceState and read back in initSplashDialogController.
     */
    private static final String SPLASH_DIALOG_DATA = "splash_dialog_control";

    /**
     * number of ms to wait before launching HomeScreen
     */
    private static final int LAUNCH_DELAY_IN_MS = 1000;
    /**
     * Posts the delayed launch of the HomeScreen.
     */
    private final Handler handler = new Handler();
    /**
     * Field initializer that runs before onCreate, so the ad config URL is read from the
     * MasterConfig singleton as it stands when the activity is constructed.
     */
    private AdConfigAccessor configAccessor = new AdConfigAccessor(this, MasterConfig.getInstance()
            .getAdConfigUrl());
    /**
     * The dialog last returned by onCreateDialog; it is kept so onSaveInstanceState and onDestroy
     * can dismiss it.
     */
    private AlertDialog alertDialog;
    private boolean dialogControlComplete;
    private FreeWheelBannerAdsController freeWheelBannerAdsController;
    /**
     * Current state of the dialog sequence: built or restored in initSplashDialogController and
     * refreshed from the control in onPause.
     */
    private SplashScreenDialogControl.SplashScreenDialogData data;
    private SplashScreenDialogControl splashScreenDialogControl = null;
    private LeaguePassChecker authChecker;
    /**
     * Starts true, so onResume forwards to the receiver and the control before any check has run;
     * false after a failed version check makes onResume skip both.
     */
    private boolean userHasValidVersion = true;
    /**
     * Static flag set once configureOmnitureTracking has configured measurement.
     */
    public static boolean registeredWithOmniture = false;


    /**
     * Called when the activity is first created.  Sets up tracking and the layout, loads the
     * sponsor ad, starts the League Pass check and shows the sunset dialog.
     *
     * @param savedInstanceState if activity is being re-initialized after previously being
     *                           shutdown then this Bundle contains the data it most recently
     *                           supplied in onSaveInstanceState(Bundle). Note: Otherwise it is
     *                           null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The receiver and listener must be in place before setImageIfLeaguePass starts the fetch,
        // because the listener is what triggers the League Pass check.
        configAccessor.registerReceiver();
        configAccessor.addListener(listener);
        TelephonyUtility.setMDN(getApplicationContext());
        TelephonyUtility.setDeviceId(getApplicationContext());

        configureOmnitureTracking();

        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.main);
        setBackgroundAsset();

        loadFreeWheelSponsorForVanilla();
        // Assigns authChecker before calling fetchAdConfig, so the listener always has a checker
        // to call when the config arrives.
        setImageIfLeaguePass(savedInstanceState);
        // The rest of the splash flow waits for the sunset dialog's Continue button; nothing after
        // this line depends on that choice.
        showSunsetDialog(savedInstanceState);
        sendAnalytics();
    }

    /**
     * Runs only from the sunset dialog's Continue button, using the Bundle captured in onCreate. A
     * fresh start gets state INIT, which executeBasedOnState drives forward. A restore whose saved
     * state is COMPLETE skips straight to scheduling the HomeScreen launch.
     */
    private void continueShowingSplashDialogs(Bundle savedInstanceState) {
        userHasValidVersion = checkIfUserHasMinimumVersion();
        if(userHasValidVersion) {
            initSplashDialogController(savedInstanceState);

            ControlState state = data.getControlState();
            if (state == ControlState.COMPLETE && !dialogControlComplete) {
                onDialogControlComplete();
            } else {
                splashScreenDialogControl.executeBasedOnState(data);
            }

            //subscribe samsung users to push
            if (SharedPreferencesManager.isFirstBoot()) {
                // Only on first boot: Samsung devices outside the Sprint family are subscribed to
                // a push channel.
                if (!CarrierUtility.isSprintFamily() && SamsungDetectionUtility.isSamsung()) {
                    Logger.d("PUSHIO auto subscribing to samsung channel on first boot for non-sprint samsung device");
                    PushNotificationSubscriber.registerNotification(this, "NBA_Samsung");
                }
            }

        } else {
            // The minimum-version dialog cannot be cancelled, so the user must either open the
            // store or exit.
            createMinVersionDialog().show();
        }
    }

    /**
     * Builds a non-cancelable dialog, so the back key cannot dismiss it and one of the two buttons
     * must be used. Download leaves for the store and finishes this activity. Continue resumes the
     * normal flow with the Bundle captured as final.
     */
    private void showSunsetDialog(final Bundle savedInstanceState) {
        ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.AlertDialogCustomDark);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctw)
                .setTitle("Outdated App Version")
                .setIcon(AssetList.SPRINT_OR_NBA_ICON_MENU.get())
                .setMessage(
                        "We've Moved! Now follow NBA Summer League with the free NBA Game Time app."
                                + "\n\n"
                                + "This app will be retiring soon and will no longer be supported. "
                                + "Download or open the NBA Game Time app now to follow NBA Summer League"
                );
        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The market: URI opens the store listing for the named package; finish then
                // removes the splash so back does not return to it.
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.quasatec.gametimelite"));
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                continueShowingSplashDialogs(savedInstanceState);
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The controller is created only when the library flag enables FreeWheel banners; otherwise
     * the field stays null and onDestroy skips it.
     */
    private void loadFreeWheelSponsorForVanilla() {
        if (LibraryUtilities.shouldEnableFWBannerAds()) {
            freeWheelBannerAdsController =
                    new FreeWheelBannerAdsController(
                            this,
                            new SplashScreenBannerAdsCallback(this),
                            FreeWheelController.SiteSection.SPLASH_SCREEN,
                            true);
        }
    }

    /**
     * The page-view values must be set before sendAnalytics, which sends whatever was last set.
     */
    private void sendAnalytics() {
        PageViewAnalytics.setAnalytics(
                "splash",
                "splash",
                "Splash Screen",
                "splash",
                "splash",
                "Portrait",
                "false"
        );

        PageViewAnalytics.sendAnalytics();
    }

    private void configureOmnitureTracking() {
        OmnitureTrackingHelper.configureAppMeasurement(this);
        registeredWithOmniture = true;
    }

    /**
     * Starts the ad-config fetch; its result reaches the listener field, not the caller.
     */
    void fetchAdConfig() {
        configAccessor.fetch();
    }

    /**
     * Compares the installed versionCode with the master config minimum. For example, installed 40
     * and minimum 42 gives false, so the update dialog is shown; 42 and 42 gives true. If the
     * package lookup fails, it returns true, so the user is not blocked.
     */
    private boolean checkIfUserHasMinimumVersion() {
        int currentVersionCode = 0;

        boolean ableToUse;
        try {
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            int minimumVersionCode = MasterConfig.getInstance().getMinimumVersion();
            ableToUse = currentVersionCode >= minimumVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Error while trying to find the minimum version.");
            e.printStackTrace();
            ableToUse = true;
        }
        return ableToUse;
    }

    /**
     * Only builds the dialog; the caller shows it. Update opens the store listing for this app's
     * own package name, and both buttons finish the activity.
     */
    private AlertDialog createMinVersionDialog() {
        ContextThemeWrapper ctw =
                new ContextThemeWrapper( this, R.style.AlertDialogCustomDark);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctw)
                .setTitle("Outdated App Version")
                .setIcon(AssetList.SPRINT_OR_NBA_ICON_MENU.get())
                .setMessage("The currently installed version is out of date. "
                        + " Please download the latest version from the Play Store.");
        builder.setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        final String appPackageName = getPackageName();
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName));
                        startActivity(intent);
                        finish();
                    }
                });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();

        return alert;
    }

    /**
     * Creates the checker whose callback swaps in the League Pass image only when status is true;
     * a false status leaves the layout as it is. The check itself does not run here: it runs when
     * the ad config fetched on the last line reaches the listener.
     */
    private void setImageIfLeaguePass(final Bundle savedInstanceState) {
        authChecker = new LeaguePassChecker(new LeaguePassChecker.AuthenticationCheckerCallback() {

            @Override
            public void onLeaguePassAuthFound(boolean status, LeaguePassConstants.AuthenticationType type,
                                              LeaguePassConstants.ErrorState errorState) {
                if (status) {
                    ImageView splashScreenLp = (ImageView) findViewById(R.id.splash_screen_lp);
                    // The Summer League build uses its own drawable; other builds take the image
                    // from AssetList.
                    if (Library.isForSummerLeagueApp()) {
                        splashScreenLp.setImageResource(R.drawable.splash_screen_lp_summer_league);
                    } else {
                        splashScreenLp.setImageResource(AssetList.SPLASH_SCREEN_LP.get());
                    }
                }
            }
        });

        fetchAdConfig();
    }

    /**
     * Re-registers the receiver that onPause unregisters, and resumes the dialog control. Both are
     * skipped after a failed version check, while the master config expiry check still runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(userHasValidVersion){
            if (configAccessor != null) {
                configAccessor.registerReceiver();
            }

            if (splashScreenDialogControl != null) {
                splashScreenDialogControl.onResume();
            }
        }
        fetchMasterConfig();
    }

    /**
     * Re-fetches the master config if its cached expiry time has passed. This method is called
     * within onResume to catch early instances where the user opens the app for the first time.
     */
    private void fetchMasterConfig() {
        // Compares epoch milliseconds with the stored expiry. For example, an expiry 5000 ms in
        // the past triggers a refetch; because the test is strictly greater, an expiry equal to
        // now does not.
        Date now = new Date();
        long currentTime = now.getTime();
        long expiryTime = SharedPreferencesManager.getMasterConfigExpiryTime();

        if (currentTime > expiryTime) {
            MasterConfig.fetchMasterConfig();
        }
    }

    /**
     * This is called when a previous activity is asked to pause. This is called before the new
     * activity is resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters the receiver to pair with the registration in onResume. It also copies the
        // control's current state into data before the control pauses.
        configAccessor.unregisterReceiver();
        if (splashScreenDialogControl != null) {
            data = splashScreenDialogControl.getCurrentState();
            splashScreenDialogControl.onPause();
        }
    }

    /**
     * This is called when the activity is destroyed and cleans up the dialogs and the ad controller.
     */
    @Override
    protected void onDestroy() {
        // Lets the control release its resources, then closes the tracked dialog and the banner
        // controller if one was created.
        super.onDestroy();
        if (splashScreenDialogControl != null) {
            splashScreenDialogControl.onActivityDestroyed();
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (freeWheelBannerAdsController != null) {
            freeWheelBannerAdsController.onDestroy();
        }
    }

    /**
     * With no Bundle, or a Bundle without the key, the sequence starts at INIT with a null second
     * argument; otherwise the parcelled state from onSaveInstanceState is restored.
     */
    private void initSplashDialogController(Bundle savedInstanceState) {
        splashScreenDialogControl = new SplashScreenDialogControl(this, this);
        if (savedInstanceState == null || !savedInstanceState.containsKey(SPLASH_DIALOG_DATA)) {
            data = new SplashScreenDialogControl.SplashScreenDialogData(ControlState.INIT, null);
        } else {
            data = savedInstanceState.getParcelable(SPLASH_DIALOG_DATA);
        }
    }

    /**
     * Set the background image to the splash screen asset background.
     */
    private void setBackgroundAsset() {
        // Also sets the logo, so the layout must already be inflated by setContentView.
        ImageView background = (ImageView) findViewById(R.id.splash_background);
        background.setImageBitmap(AssetList.getBackgroundBitmap(this));
        setSplashScreenLogo();
    }

    private void setSplashScreenLogo() {
        ImageView splashScreenLogo = (ImageView) findViewById(R.id.nba_gametime_logo);
        if (Library.isForSummerLeagueApp()) {
            splashScreenLogo.setImageResource(AssetList.SPLASH_SCREEN_SUMMER_LEAGUE_LOGO.get());
        } else {
            splashScreenLogo.setImageResource(AssetList.SPLASH_SCREEN_LOGO.get());
        }
    }

    /**
     * Callback for the framework's id-based dialogs. If the control does not exist yet, both cases
     * fall through to the superclass, which returns null for ids it does not know.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case SELECT_TEAM_DIALOG:
                if (splashScreenDialogControl != null) {
                    alertDialog = splashScreenDialogControl.getTeamsDialog();
                    return alertDialog;
                }
                break;
            case INTERSTITIAL_DIALOG:
                if (splashScreenDialogControl != null) {
                    alertDialog = splashScreenDialogControl.getInterstitialDialog();
                    return alertDialog;
                }
                break;
            default:
                break;
        }

        return super.onCreateDialog(id);
    }

    /**
     * Method will start the HomeScreen after a delay of <i>LAUNCH_DELAY_IN_MS</i>.
     */
    private void startActivityManagerWithDelay() {
        // The orientation is locked before the delay, so a rotation during the one-second wait
        // does not recreate the activity.
        LibraryUtilities.lockScreenBasedOnOrientation(this);

        //Dismiss the splash screen.
        handler.postDelayed(launch, LAUNCH_DELAY_IN_MS);
    }

    /**
     * Posted by startActivityManagerWithDelay through handler after LAUNCH_DELAY_IN_MS.
     */
    private final Runnable launch = new Runnable() {
        @Override
        public void run() {
            startNewActivity();
        }
    };

    private void startNewActivity() {
        // If the activity is already finishing, for example after the user pressed Exit,
        // HomeScreen is not started. Otherwise finish removes the splash from the back stack.
        if (!isFinishing()) {
            final Intent i = new Intent(SplashScreen.this, HomeScreen.class);
            startActivity(i);

            finish();
        }
    }

    /**
     * Ignores the contents of the config; each retrieval only triggers the League Pass check on
     * authChecker.
     */
    private FeedAccessor.OnRetrieved<AdConfig> listener = new FeedAccessor.OnRetrieved<AdConfig>() {

        @Override
        public void onRetrieved(AdConfig config) {
            authChecker.isLeaguePassAuthenticated(SplashScreen.this);
        }
    };

    /**
     * Called by SplashScreenDialogControl when its sequence ends, and directly by
     * continueShowingSplashDialogs for a restored COMPLETE state.
     */
    @Override
    public void onDialogControlComplete() {
        startActivityManagerWithDelay();
    }

    /**
     * Dismisses the control's dialogs and saves its current state under SPLASH_DIALOG_DATA, so
     * initSplashDialogController can resume from it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (splashScreenDialogControl != null) {
            splashScreenDialogControl.dismissAllAvailableDialogs();
            outState.putParcelable(SPLASH_DIALOG_DATA,
                    splashScreenDialogControl.getCurrentState());
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
