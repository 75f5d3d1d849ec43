/*
 * Splash screen that shows the logo, locks the screen to its current orientation, starts the ad
 * config fetch, analytics setup and blackout refresh, and then blocks on a non-cancelable "we've
 * moved" dialog. Choosing Continue starts the master config check. A fresh fetch races a
 * five-second timeout through a shared AtomicBoolean, and the first of the two decides when the
 * version check runs. A valid version posts the launch runnable on the handler after the rest of
 * the splash time; otherwise a dialog asks the user to update or exit. Loading the ad config
 * starts a League Pass check that can swap the splash image.
 */
package com.quasatec.gametimebig;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.ads.SplashScreenBannerAdsCallback;
import com.quasatec.gametimebig.ads.FreeWheelBannerAdsController;
import com.quasatec.gametimebig.constants.AssetList;
import com.quasatec.gametimebig.dashcontrols.HeroViewPagerControl;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.BlackoutAppDeeplinkRulesAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassChecker;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.cache.ThreadPool;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityManager extends BaseSherlockActivity {

	/**
	 * Private and assigned only in getCurrentDate, so the first call fixes the date for the rest
	 * of the process.
	 */
	private static GregorianCalendar currentDate;

	private static final String UNCAUGHT_EXCEPTION_TAG = "Uncaught Exception";

	/**
	 * Public static flag that this class only resets to false in onDestroy.
	 */
	public static boolean menuDisplayed = false;

	/**
	 * Set to true once configureOmnitureTracking has run, so other classes can tell whether
	 * tracking was configured.
	 */
	public static boolean registeredWithOmniture = false;

	/**
	 * Evaluated when the activity is constructed, before onCreate, so it uses whatever ad config
	 * URL MasterConfig holds at that moment.
	 */
	private AdConfigAccessor configAccessor = new AdConfigAccessor(this,
			MasterConfig.getInstance().getAdConfigUrl());

	/**
	 * True when onCreate got saved state, meaning the activity is being recreated; onResume
	 * consumes it once.
	 */
	boolean isConfigChange = false;

	private LeaguePassChecker authChecker;

	/**
	 * Starts true, so onResume sends analytics before any version check has run;
	 * displayUpgradeMessage overwrites it.
	 */
	private boolean userHasValidVersion = true;

	private BlackoutAppDeeplinkRulesAccessor blackoutAppLinkAccessor = new BlackoutAppDeeplinkRulesAccessor(
			this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public static GregorianCalendar getCurrentDate() {
		// The current date is never allowed to be earlier than the season start date.
		if (currentDate == null) {
			currentDate = new GregorianCalendar();
			// startSeason is at midnight, while the new calendar carries the current time of day.
			GregorianCalendar startSeason = ActivityManager
					.createStartDateCalendarFromMasterConfig(MasterConfig.getInstance().getStartDate());
			if (currentDate.before(startSeason)) {
				currentDate = startSeason;
			}
		}
		return currentDate;
	}

	@Override
	protected int getScreenTheme() {
		return R.style.Theme_Sherlock_NoActionBar;
	}

	/**
	 * Expects an eight-character yyyyMMdd string: characters 0-3 give the year, 4-5 the month and
	 * 6-7 the day. A month of "07" becomes 6, which GregorianCalendar reads as July. A length-8
	 * string with non-digits makes Integer.valueOf throw NumberFormatException.
	 */
	public static GregorianCalendar createStartDateCalendarFromMasterConfig(String startDate) {
		if (startDate != null && startDate.length() == 8) {
			return new GregorianCalendar(Integer.valueOf(startDate.substring(0, 4)),
					Integer.valueOf(startDate.substring(4, 6)) - 1, // GregorianCalendar months are zero-based
					Integer.valueOf(startDate.substring(6, 8)));
		}
		else {
			// If the date in the config file is malformed, start at the beginning of the schedule
			return CalendarUtilities.getStartOfScheduleDate();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Reset hero position's static value.
		HeroViewPagerControl.savedHeroPosition = -1;

		isConfigChange = savedInstanceState != null;

		// The layout must be set before setSplashScreenLogo or the League Pass callback call
		// findViewById.
		setContentView(R.layout.main);
		setSplashScreenLogo();

		lockOrientation();
		// The listener is registered and authChecker is created before fetch, because the listener
		// dereferences authChecker when the ad config arrives.
		initConfigAccessor();
		setImageIfLeaguePass(savedInstanceState);
		configAccessor.fetch();

		configureOmnitureTracking();

		// The dialog cannot be cancelled, so the app moves on only through its Download or
		// Continue button.
		showSunsetDialog(savedInstanceState);
		loadFreeWheelSponsor();
		BlackoutManager.refreshBlackoutData(blackoutStatusListener);
	}

	private void initConfigAccessor() {
		configAccessor.registerReceiver();
		configAccessor.addListener(listener);
	}

	private void setImageIfLeaguePass(final Bundle savedInstanceState) {
		authChecker = new LeaguePassChecker(new LeaguePassChecker.AuthenticationCheckerCallback() {
			@Override
			public void onLeaguePassAuthFound(final boolean isAuthed,
			                                  final LeaguePassConstants.AuthenticationType authenticationType,
			                                  final LeaguePassConstants.ErrorState errorType) {
				// Only a positive result changes the image; on failure the layout's default image
				// stays.
				if (isAuthed) {
					ImageView splashScreenLP = (ImageView) findViewById(R.id.splash_screen_lp);
					if (Library.isForSummerLeagueApp()) {
						splashScreenLP.setImageResource(R.drawable.splash_screen_lp_summer_league);
					} else {
						splashScreenLP.setImageResource(R.drawable.splash_screen_lp);
					}
				}
			}
		});
	}

	private void setSplashScreenLogo() {
		ImageView splashLogo = (ImageView) findViewById(R.id.splash_logo);
		splashLogo.setImageResource(R.drawable.summerleague_logo_splash);
	}

	private void showSunsetDialog(final Bundle savedInstanceState) {
		// Wraps the activity with the dark dialog style so the builder inflates the dialog with
		// that theme.
		final ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AlertDialogCustomDark);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw).setTitle("Outdated App Version")
				.setIcon(AssetList.SPRINT_OR_NBA_ICON_MENU.get()).setMessage(
						"We've Moved! Now follow NBA Summer League with the free NBA Game Time app.\n\n" +
						"This app will be retiring soon and will no longer be supported. Download or open the NBA Game Time app now to follow NBA Summer League");

		builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=com.quasatec.gametimelite"));
				// Opens the Play Store listing for the other app, then finishes so the user does
				// not come back to the splash.
				startActivity(i);
				finish();
			}
		}).setNegativeButton("Continue", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				fetchMasterConfig();
			}
		}).setCancelable(false);

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void fetchMasterConfig() {
		Date nowDate = new Date();
		long now = nowDate.getTime();
		long masterConfigExpiryTime = SharedPreferencesManager.getMasterConfigExpiryTime();
		// An unexpired cached config skips the fetch and keeps the full 5000 ms splash.
		if (now > masterConfigExpiryTime) {
			final long start = SystemClock.elapsedRealtime();
			// Whichever of the timeout or the fetch callback flips this first calls
			// displayUpgradeMessage; the other does nothing.
			final AtomicBoolean started = new AtomicBoolean(false);
			ThreadPool.getInstance().getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// An interrupt is swallowed, which ends the wait early and lets the
						// timeout path run at once.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
					if (!started.getAndSet(true)) {
						Logger.d("We didn't get the master config in time, launch app.");
						// When the timeout wins, the version check reads whatever MasterConfig
						// currently holds.
						displayUpgradeMessage(0);
					}
				}
			});
			MasterConfig.fetchMasterConfig(new Runnable() {
				@Override
				public void run() {
					if (!started.getAndSet(true)) {
						Logger.d("We got the config, check the min version.");
						long end = SystemClock.elapsedRealtime();
						long difference = end - start;
						// Keeps the total splash near five seconds: a config that arrives after
						// 1200 ms gives a delay of 3800 ms, and one after 6000 ms gives 0.
						displayUpgradeMessage(Math.max(0, 5000 - difference));
					}
				}
			});
		} else {
			displayUpgradeMessage(5000);
		}
	}

	/**
	 * Can run on a pool thread or the fetch callback thread. The handler was created with the
	 * activity, so launch runs on its thread, and the dialog goes through runOnUiThread for the
	 * same reason.
	 */
	public void displayUpgradeMessage(final long sleepTime) {
		userHasValidVersion = checkIfUserHasMinimumVersion();

		if (userHasValidVersion) {
			handler.postDelayed(launch, sleepTime);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog alert = createMinVersionDialog();
					alert.show();

				}
			});
		}
	}

	/**
	 * Example: installed versionCode 40 against a minimum of 42 returns false. If package info
	 * cannot be read, the method returns true and lets the user through.
	 */
	private boolean checkIfUserHasMinimumVersion() {
		try {
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

			int minimumVersionCode = MasterConfig.getInstance().getMinimumVersion();
			Logger.d("minimumVersionCode from config %s", minimumVersionCode);
			if (versionCode < minimumVersionCode) {
				return false;
			}

		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("Error while trying to find the minimum version.");
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Create a dialog to prompt user to update the app because the version is outdated.
	 *
	 * @return the update prompt dialog
	 */
	private AlertDialog createMinVersionDialog() {
		final ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AlertDialogCustomDark);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw).setTitle("Outdated App Version")
				.setIcon(AssetList.SPRINT_OR_NBA_ICON_MENU.get()).setMessage(
						"The currently installed version is out of date.  Please download the latest version from the Play Store.");

		builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				String packageName = getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=" + packageName));
				startActivity(i);
				finish();
			}
		}).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				finish();
			}
		}).setCancelable(false);

		AlertDialog alert = builder.create();
		return alert;
	}

	/**
	 * Locks the current orientation. The saved naturalOppositeRotation guesses which of
	 * Surface.ROTATION_90 (1) and ROTATION_270 (3) counts as the non-reversed orientation.
	 */
	private void lockOrientation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int naturalOppositeRotation = SharedPreferencesManager.getNaturalOppositeRotation();
		lockOrientation(rotation, naturalOppositeRotation);

		// If locking changed the display rotation, the guess was wrong, so it is flipped between 1
		// and 3, the screen is locked again and the corrected value is saved.
		if (getWindowManager().getDefaultDisplay().getRotation() != rotation) {

			naturalOppositeRotation = naturalOppositeRotation == 1 ? 3 : 1;

			lockOrientation(rotation, naturalOppositeRotation);
			SharedPreferencesManager.saveNaturalOppositeRotation(naturalOppositeRotation);
		}
	}

	private void lockOrientation(final int rotation, final int naturalOppositeRotation) {

		// Holds a Configuration orientation constant, not a height.
		int boardHeight = getResources().getConfiguration().orientation;
		if (boardHeight == Configuration.ORIENTATION_PORTRAIT) {
			// Rotation 0 or the remembered opposite rotation maps to the normal orientation; any
			// other rotation maps to its reversed variant.
			if (rotation == 0 || rotation == naturalOppositeRotation) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setReversePortrait();
			}
		}
		else {
			if (rotation == 0 || rotation == naturalOppositeRotation) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setReverseLandscape();
			}
		}
	}

	@SuppressLint("InlinedApi")
	private void setReversePortrait() {
		// Reverse orientation constants exist only from API 9, so older devices fall back to
		// normal portrait.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@SuppressLint("InlinedApi")
	private void setReverseLandscape() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Starts the loading of banner ads via Free Wheel SDK.
	 */
	private void loadFreeWheelSponsor() {
		// The controller is created only when FreeWheel banners are enabled, which is why
		// onDestroy null-checks it.
		if (LibraryUtilities.shouldEnableFWBannerAds()) {
			freeWheelBannerAdsController = new FreeWheelBannerAdsController(this,
					new SplashScreenBannerAdsCallback(this),
					FreeWheelController.SiteSection.SPLASH_SCREEN, true);
		}
	}

	private FreeWheelBannerAdsController freeWheelBannerAdsController;

	private BlackoutManager.BlackoutStatusListener blackoutStatusListener = new BlackoutManager.BlackoutStatusListener() {

		@Override
		public void onComplete(boolean success) {
			// A failed refresh is ignored here.
			if (success) {
				Logger.d("BLACKOUT_LOGGER Successfully updated blackout markets");
			}
		}
	};

	/**
	 * Method that initializes Omniture
	 */
	private void configureOmnitureTracking() {
		Logger.d("Configuring app measurement in splash screen");
		OmnitureTrackingHelper.configureAppMeasurement(this);
		// Set only after configuration returns, so an exception in it leaves the flag false.
		registeredWithOmniture = true;
	}

	@Override
	protected void sendPageViewAnalytics() {
		PageViewAnalytics.setAnalytics("splash", "splash", "Splash Screen", "splash", "splash",
				OmnitureTrackingHelper.getOrientation(this), "false");
		PageViewAnalytics.sendAnalytics();
	}

	@Override
	public void onResume() {
		configAccessor.registerReceiver();
		super.onResume();

		// A recreated activity skips analytics and the blackout deeplink fetch once; clearing the
		// flag lets later resumes send them.
		if (isConfigChange) {
			isConfigChange = false;
		} else if (userHasValidVersion) {
			sendPageViewAnalytics();
			// Registered on each qualifying resume and balanced by the unregister in onPause.
			blackoutAppLinkAccessor.registerReceiver();
			blackoutAppLinkAccessor.fetch();
		}
	}

	@Override
	public void onPause() {
		// Removing the pending launch while finishing stops a delayed launch from opening
		// HomeScreen after Update, Exit or back has closed the splash.
		if (this.isFinishing() && handler != null) {
			handler.removeCallbacks(launch);
		}
		// Balances the registerReceiver calls in onResume so receivers do not stay registered
		// while the activity is paused.
		configAccessor.unregisterReceiver();
		blackoutAppLinkAccessor.unregisterReceiver();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Clears the static flag so a later instance starts with the menu marked as not shown.
		menuDisplayed = false;
		if (freeWheelBannerAdsController != null) {
			// Lets the banner controller release what it holds before the activity goes away.
			freeWheelBannerAdsController.onDestroy();
		}
		super.onDestroy();
	}

	private Handler handler = new Handler();

	/**
	 * Finishing after starting HomeScreen keeps the splash out of the back stack.
	 */
	private Runnable launch = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(ActivityManager.this, HomeScreen.class));
			ActivityManager.this.finish();
		}
	};

	private FeedAccessor.OnRetrieved<AdConfig> listener = new FeedAccessor.OnRetrieved<AdConfig>() {

		@Override
		public void onRetrieved(AdConfig data) {
			// Runs each time ad config is retrieved; the League Pass result arrives later through
			// the callback set up in setImageIfLeaguePass.
			authChecker.isLeaguePassAuthenticated(ActivityManager.this);
		}
	};

}
