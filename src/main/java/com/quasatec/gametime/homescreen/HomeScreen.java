/*
 * Runs the home dashboard screen, which shows either a league view or a favourite-team view and
 * keeps a list of dashboard controls in step with that mode. onCreate restores the team, mode, tab
 * and game-tile position from the saved bundle or from shared preferences, builds the control
 * list, and then shows a promo tile, a countdown clock or the games list. onResume reconciles the
 * mode with the stored favourite team and with drawer switch requests, registers receivers and
 * starts a one-minute timer that calls updateControls. updateControls pushes the team to every
 * control, fetches the home-screen XML feed, whose callback passes the content to the feed
 * controls, and refetches ad config. onPause undoes the registrations and stops the timer, and
 * onDestroy tears the controls down.
 */
package com.quasatec.gametime.homescreen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.midavel.summerleague.R;
import com.quasatec.gametime.AudioScreen;
import com.quasatec.gametime.BaseNavigationDrawerActivity;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametime.util.AssetRigger;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.baseactivity.AudioConflictManager;
import com.quasatec.gametimelibrary.constants.HomeScreenMode;
import com.quasatec.gametimelibrary.constants.IHomeScreen;
import com.quasatec.gametimelibrary.constants.IPlayoffCountdownExpiryNotification;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.dashcontrols.HomescreenLatestTwitterControl;
import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.parsers.HomeScreenXmlParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.TeamsParser;
import com.quasatec.gametimelibrary.playoffs.PlayoffsCountdownClockFormatter;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LandingPageUtility;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.PlayStoreAppUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeScreen extends BaseNavigationDrawerActivity implements InternetConnectivityReceiver.OnNetworkConnectedListener, IHomeScreen, IPlayoffCountdownExpiryNotification {

	private static final String FAVOURITE_TEAM = "favouriteTeam";
	private static final String LOAD_TEAM_INFO = "loadTeamInfo";
	private static final String ANDROID_INTENT_ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
	private static final String KEY_IS_HEADLINE_TAB_SELECTED = "KEY_IS_HEADLINE_TAB_SELECTED";
	private static final String KEY_GAME_TILE_POSITION = "KEY_GAME_TILE_POSITION";
	/**
	 * Period of the refresh timer: 60000 * 1 ms, so updateControls runs once a minute while the
	 * screen is resumed.
	 */
	private static final long UPDATE_PERIOD_IN_MILLISECONDS = 60000 * 1;
	private static final String AD_CONFIG_BANNER_IMAGE_URL = "adConfigBannerUrl";	
	private static final String LATEST_VERSION_DIALOGUE = "showLatestVersionDialogAfterRotation";
	public static final String KEY_DEV_RESTART_ACTIVITY = "DEV_RESTART_ACTIVITY";
	private static final int AUDIO_ID = R.id.audio_action_bar;
	private static final String BANNER_TYPE = "bannerType";
	
	public static final String LEAGUE_STANDINGS = "League Standings";
	public static final String LEAGUE_SCHEDULE = "League Schedule";
	public static final String TEAMS = "Teams";
	
	private View moreVideosText;
	
	/**
	 * Game-tile position restored from the saved bundle, or -1 when there is none; it is handed to
	 * HomeScreenGameTilesControl and saved again when the control has no position of its own.
	 */
	private int gameTilesControlPosition = -1;
	private HomeScreenMode homeScreenMode;	
	private String favouriteTeamAbbr;
	private Timer timer;		
	private FeedAccessor<HomeScreenXmlContent> nbaUrlAccessor;	
	private List<DashViewControl> homeScreenControls;
	private HomeScreenGameTilesControl gameTilesControl;
	private View spinner;		
	private HomescreenViewPagerControl homeScreenViewPagerControl;
	private View moreVideosSpinner;
	private AdConfigAccessor adConfigAccessor;
	
	/**
	 * Countdown window bounds, parsed from MasterConfig strings in "yyyyMMdd HH:mm:ss Z" format
	 * when the activity is constructed; showPlayoffCountdownIfApplicable compares the current date
	 * against them.
	 */
	private Calendar startCountdownDate = CalendarUtilities.getCalendarWithFormat(MasterConfig.getInstance().getDashboardCountdownClockStartDate(), "yyyyMMdd HH:mm:ss Z");
	private Calendar endCountdownDate = CalendarUtilities.getCalendarWithFormat(MasterConfig.getInstance().getCountdownClockZeroDate(), "yyyyMMdd HH:mm:ss Z");
	/**
	 * Created only when the countdown is shown, so it stays null otherwise; onDestroy checks for
	 * null before releasing it.
	 */
	private PlayoffsCountdownClockFormatter clockFormatter;
	
	/**
	 * Created on the main thread with the activity, so the runnable it posts runs updateControls
	 * on the UI thread even when the timer thread triggers it.
	 */
	private final Handler updateControlsHandler = new Handler();
	private final Runnable updateRunnable = new Runnable() {
		public void run() {
			updateControls();
		}
	};
	private Bundle savedInstanceState;
	/**
	 * True while the update dialog is on screen. It is saved in onSaveInstanceState so a rotation
	 * shows the dialog again, and it is cleared by either dialog button.
	 */
	private boolean showLatestVersionDialogAfterRotation;
	private AlertDialog newVersionDialog;
	private final InternetConnectivityReceiver connectivityReceiver = new InternetConnectivityReceiver(this);
	/**
	 * Guards the connectivity receiver so it is registered at most once and unregistered only when
	 * registered, because Android throws if an unregistered receiver is removed.
	 */
	private boolean isInternetReceiverRegistered = false;
	
	private boolean isHeadlineTabSelected;
	/**
	 * When true, the next tab-switch call restores the tab without sending interaction analytics;
	 * both tab handlers reset it to false afterwards.
	 */
	private boolean isFromResume;
	
	/**
	 * Receives each fetched home-screen feed, hands it to every feed control, and hides the
	 * spinner that fetchHomeScreenXmlContent showed.
	 */
	private final FeedAccessor.OnRetrieved<HomeScreenXmlContent> nbaUrlCallback = new FeedAccessor.OnRetrieved<HomeScreenXmlContent>() {
		@Override
		public void onRetrieved(final HomeScreenXmlContent content) {
			notifyHomeScreenFeedControls(content);
			spinner.setVisibility(View.GONE);
		}		
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The order below matters: views are looked up before the controls use them. The
		// navigation drawer override reads the favourite team from preferences, so
		// configureBannerAds already sees that team before the saved bundle can replace it. The
		// tile position is restored before initializeHomeScreenControls passes it to the
		// game-tiles control.
		new AudioConflictManager(this);
        
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.home_screen);
        initializeSpinnerReferences();
        initializeNavigationDrawer(NavigationDrawerItem.DrawerNavigationType.HOME);
        this.savedInstanceState = savedInstanceState;
		configureBannerAds(savedInstanceState);        
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);
        configureBackground();
        getFavouriteTeamAndHomeScreenMode(savedInstanceState);
        getSavedInstanceStateBundle(savedInstanceState);
        initializeHomeScreenControls();        
        registerBannerControlAndNbaUrlAccessors();
              
        // Restoring the headlines tab after recreation sets isFromResume first, so the restore
        // does not send a headlines interaction event.
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_IS_HEADLINE_TAB_SELECTED, false)) {	        	
        	isFromResume = true;
            onHeadlinesTabClicked(null);
        }
        displayDialogIfNewVersionAvailable(savedInstanceState);
        // Order matters. showSummerLeagueTileIfApplicable sets the games list visibility in both
        // branches, so the countdown check runs after it and keeps the games list hidden.
        showSummerLeagueTileIfApplicable();
        showPlayoffCountdownIfApplicable();
        adjustTopButtonBarForSummerLeagueApp();
    }

	/**
	 * In the summer-league build, hides the playoffs link, the players link and the divider next
	 * to it, and relabels the leaders link with R.string.leaders.
	 */
	private void adjustTopButtonBarForSummerLeagueApp() {
		if (Library.isForSummerLeagueApp()) {
			LinearLayout homePageLinksContainer = (LinearLayout)findViewById(R.id.home_screen_home_page_links);
			if (homePageLinksContainer != null) {
				homePageLinksContainer.findViewById(R.id.playoffs_button).setVisibility(View.GONE);
				homePageLinksContainer.findViewById(R.id.players_button).setVisibility(View.GONE);
				homePageLinksContainer.findViewById(R.id.players_league_link_divider).setVisibility(View.GONE);
				TextView leadersLink = (TextView)homePageLinksContainer.findViewById(R.id.leaders_button);
				leadersLink.setText(getResources().getString(R.string.leaders));
			}
		}
	}

	private void showPlayoffCountdownIfApplicable() {
    	// The check is strict on both ends: at exactly the start or the end instant, after/before
    	// returns false and no clock is shown.
    	if (CalendarUtilities.getCurrentDate().after(startCountdownDate) && CalendarUtilities.getCurrentDate().before(endCountdownDate)) {    		
    		RelativeLayout countdown = (RelativeLayout) findViewById(R.id.countDownClockContainer);
    		if (countdown != null) {
    			setCountdownVisible(true);
    			// This activity is passed as the expiry listener, so clockExpired swaps the games
    			// list back in when the countdown reaches zero.
    			clockFormatter = new PlayoffsCountdownClockFormatter(HomeScreen.this, countdown, true, this);
    			clockFormatter.setupAndStartCountdownClock();
			}
    	}	
    }
	@Override
	public void clockExpired() {
		setCountdownVisible(false);
	}
	
	/**
	 * Shows exactly one of the countdown container and the horizontal games list, and hides the
	 * other.
	 */
	private void setCountdownVisible(boolean isCountdown) {
		if (isCountdown) {
			findViewById(R.id.countDownClockContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.horizontalGamesListContainer).setVisibility(View.GONE);
		} else {
			findViewById(R.id.countDownClockContainer).setVisibility(View.GONE);
            findViewById(R.id.horizontalGamesListContainer).setVisibility(View.VISIBLE);
		}
	}
	
	private void getSavedInstanceStateBundle(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			gameTilesControlPosition = savedInstanceState.getInt(KEY_GAME_TILE_POSITION, -1);
		}
	}
	
	private void configureBackground() {	    
	    AssetRigger rigger = new AssetRigger(this);
	    rigger.rigUpHomeScreen();
    }
	
	/**
	 * Picks the ad site section by priority. A session opened from a push engagement wins first,
	 * then a non-empty favourite team, and otherwise the plain home section is used.
	 */
	private void configureBannerAds(Bundle savedInstanceState) {
		if(PushNotificationSubscriber.isCurrentSessionAnEngagement(getApplicationContext())){
			configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.HOME_PUSH);
		} else {
			if(favouriteTeamExists()){
				configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.HOME_FAVORITE_TEAM);
			} else {
				configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.HOME);
			}
		}
	}
	
	@Override
    protected void initializeNavigationDrawer(NavigationDrawerItem.DrawerNavigationType drawerNavigationType) {    	
		favouriteTeamAbbr = SharedPreferencesManager.getFavouriteTeam();
		if(favouriteTeamExists()){
			favTeamDrawerItem.setNavigationType(NavigationDrawerItem.DrawerNavigationType.TEAM_SWITCH);
			favTeamNBADrawerItem.setNavigationType(NavigationDrawerItem.DrawerNavigationType.HOME_SWITCH);
			favTeamNBADrawerItem.setDrawerItemVisibility(true);
		}
		
    	super.initializeNavigationDrawer(drawerNavigationType);
		if(favouriteTeamExists() && navigationDrawerAdapter != null){
			navigationDrawerAdapter.setDrawerNavigationType(NavigationDrawerItem.DrawerNavigationType.TEAM_SWITCH);
    	}
	}

	private void sendPageViewAnalytics() {
		// The team-selected page name and team eVar are used only when analytics has a favourite
		// team and the screen is in team mode; any other combination reports plain "Home".
		if(OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null && homeScreenMode == HomeScreenMode.TEAM_DASHBOARD){
			PageViewAnalytics.setAnalytics("home", OmnitureTrackingHelper.Section.HOME.toString(), "Home (Team Selected)",  "home", "home", "Portrait", "false");
			PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
		} else {
			PageViewAnalytics.setAnalytics("home", OmnitureTrackingHelper.Section.HOME.toString(), "Home",  "home", "home", "Portrait", "false");			
		}		
		PageViewAnalytics.sendAnalytics();	
	}

	/**
	 * The check is posted 80 ms later on a main-thread handler, not run inline. The flag is read
	 * from the bundle inside the runnable, so a dialog that was showing before rotation is shown
	 * again.
	 */
	private void displayDialogIfNewVersionAvailable(final Bundle savedInstanceState) {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		  public void run() {
			showLatestVersionDialogAfterRotation = savedInstanceState != null ? savedInstanceState.getBoolean(LATEST_VERSION_DIALOGUE) : false;
		    // newVersionAvailable is evaluated first and always runs, so its preference update
		    // happens even when the rotation flag alone would show the dialog.
		    if (newVersionAvailable() || showLatestVersionDialogAfterRotation) {
		    	showNewVersionDialog();
		    }
		  }
		}, 80);
	}
	
	private void initializeSpinnerReferences() {

		spinner = findViewById(R.id.feed_spinner);
		moreVideosSpinner = findViewById(R.id.more_videos_spinner);
		moreVideosText = findViewById(R.id.hero_more);

    }

    /**
     * Returns true only when the config's latest version code is higher than the stored one and
     * also higher than the installed versionCode. Example: stored 10, config 12, installed 11
     * gives true. Once the stored code is no longer below the config's, the method returns false,
     * so the prompt appears at most once per advertised version unless a rotation carries the flag
     * over.
     */
    private boolean newVersionAvailable() {
    	boolean result = false;
		try {
			int currentVersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
			int latestVersionCode = MasterConfig.getInstance().getLatestVersion();
			
			if (SharedPreferencesManager.getLatestVersionCode() < latestVersionCode) {
				 SharedPreferencesManager.saveLatestVersionCode();
				if (currentVersionCode < latestVersionCode) {
					result = true;
				}
			}  
		} catch (PackageManager.NameNotFoundException e) {
			Logger.ex("Error while trying to find the latest version.", e);
		}
		return result;
	}
    
    private void showNewVersionDialog() {
    	// The dialog is not cancelable, so only the Update or Close button dismisses it, and both
    	// clear the rotation flag.
    	ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.AlertDialogCustomDark);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw)
        .setTitle("Update Available")
        .setIcon(AssetList.SPRINT_OR_NBA_ICON_MENU.get())
        .setMessage("There is an update for NBA Summer League available.  Visit Google Play to get the latest version!")        
        .setCancelable(false);
		builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   String packageName = getPackageName();
	        	   // Opens the store details page for this app's own package name; the
	        	   // startActivity override adds FLAG_ACTIVITY_SINGLE_TOP to this intent.
	        	   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	        	   startActivity(intent);
	        	   showLatestVersionDialogAfterRotation = false;
	           }
	       })
	       .setNegativeButton("Close", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                showLatestVersionDialogAfterRotation = false;
	           }
	       });
		final AlertDialog alert = builder.create();
		newVersionDialog = alert;
		// The flag is set before show so that a rotation while the dialog is visible saves true
		// and the recreated screen shows the dialog again.
		showLatestVersionDialogAfterRotation = true;
		alert.show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LandingPageUtility.clearAndSetLandingPageToHome(this);

    	PushNotificationSubscriber.ensurePushIOManagerRegistration(this);

        sendPageViewAnalytics();
        setLoadingMoreVideosSpinnerVisible(false);
        // Receivers are registered before the mode is reconciled, so the fetches triggered by a
        // mode change have listeners ready.
        registerReceivers();                
        handleFavoriteTeamChanges();
        handleDashboardSwitchModes();                
        // Setting this just before handleHeadlineTabs makes restoring the tab on resume silent for
        // analytics.
        isFromResume = true;
        handleHeadlineTabs();

        fetchMasterConfig();
        fetchTeamsJson();
        // The timer's first run has zero delay, so every resume triggers an immediate full refresh
        // and then one a minute.
        startTimer();
        if (homeScreenViewPagerControl != null) {
			homeScreenViewPagerControl.loadVideosOnResume();
        }
    }

    private void handleHeadlineTabs() {
        if (isHeadlineTabSelected) {
            onHeadlinesTabClicked(null);        	
        } else {
            onTwitterTabClicked(null);        	
        }
    }

    /**
     * Compares the stored favourite team with the one this screen was built for. On any
     * difference, it sets the mode, ad section, drawer, hero refresh flag and game tiles to match.
     */
    private void handleFavoriteTeamChanges() {
        String teamInSharedPrefs = SharedPreferencesManager.getFavouriteTeam();
        if (favTeamChanged(teamInSharedPrefs)) {
            // An empty stored value counts as selected here because only null is checked, while
            // favouriteTeamExists treats an empty value as absent.
            homeScreenMode = isFavTeamSelected(teamInSharedPrefs) 
            					? HomeScreenMode.TEAM_DASHBOARD 
            							: HomeScreenMode.LEAGUE_DASHBOARD;
            favouriteTeamAbbr = teamInSharedPrefs;
            configureBannerAds(savedInstanceState);
            updateNavDrawerForFavTeamChange();
            updateHeroRefreshStatus();
            gameTilesControl.reset();
        }
    }

    /**
     * Heroes are refreshed only in league mode; team mode turns hero refresh off.
     */
    private void updateHeroRefreshStatus() {
        if (homeScreenViewPagerControl != null) {
            if (homeScreenMode == HomeScreenMode.LEAGUE_DASHBOARD) {
            	homeScreenViewPagerControl.shouldRefreshHeros(true);
            } else {
            	homeScreenViewPagerControl.shouldRefreshHeros(false);
			}
		}
    }

    private void updateNavDrawerForFavTeamChange() {
        if (homeScreenMode == HomeScreenMode.TEAM_DASHBOARD) {
            favTeamDrawerItem.setNavigationType(NavigationDrawerItem.DrawerNavigationType.TEAM_SWITCH);
            favTeamNBADrawerItem.setNavigationType(NavigationDrawerItem.DrawerNavigationType.HOME_SWITCH);
            navigationDrawerAdapter.setDrawerNavigationType(NavigationDrawerItem.DrawerNavigationType.TEAM_SWITCH);
            resetNavigationDrawerAdapter();
        	
        } else {
            navigationDrawerAdapter.setDrawerNavigationType(NavigationDrawerItem.DrawerNavigationType.HOME);
            resetNavigationDrawerAdapter();
        }
    }

    /**
     * switchToLeagueMode and switchToTeamMode are requests set outside this class. The league
     * switch runs first, so with both requests set and team mode active, the screen goes to league
     * mode and then back to team mode if a favourite team exists.
     */
    private void handleDashboardSwitchModes() {
        if (switchToLeagueMode || switchToTeamMode) {
            handleSwitchToNBALeagueDash();
            handleSwitchToFavTeamDash();

            resetNavigationDrawerAdapter();
            gameTilesControl.reset();
            updateControls();
        }
    }

    private void handleSwitchToFavTeamDash() {
        // The request flag is cleared only when the mode condition holds. A team request that
        // arrives while already in team mode stays set, and if no favourite team is stored, the
        // flag is cleared but league mode stays.
        if (switchToTeamMode && homeScreenMode == HomeScreenMode.LEAGUE_DASHBOARD) {
            switchToTeamMode = false;
            favouriteTeamAbbr = SharedPreferencesManager.getFavouriteTeam();

            if (favouriteTeamExists()) {
            	homeScreenViewPagerControl.shouldRefreshHeros(false);
                homeScreenMode = HomeScreenMode.TEAM_DASHBOARD;
                navigationDrawerAdapter.setDrawerNavigationType(NavigationDrawerItem.DrawerNavigationType.TEAM_SWITCH);
                resetScreen();
            }
        }
    }

    private void handleSwitchToNBALeagueDash() {
        if (switchToLeagueMode && homeScreenMode == HomeScreenMode.TEAM_DASHBOARD) {
            switchToLeagueMode = false;
            homeScreenMode = HomeScreenMode.LEAGUE_DASHBOARD;
			homeScreenViewPagerControl.shouldRefreshHeros(true);
            navigationDrawerAdapter.setDrawerNavigationType(NavigationDrawerItem.DrawerNavigationType.HOME_SWITCH);
            resetScreen();
        }
    }
	    
    /**
     * Swaps the "more videos" label for its spinner while loading; onResume always resets it to
     * not loading.
     */
    public void setLoadingMoreVideosSpinnerVisible(boolean isLoading) {
    	if (isLoading) {
    		moreVideosSpinner.setVisibility(View.VISIBLE);
    		moreVideosText.setVisibility(View.GONE);
    	} else {
    		moreVideosSpinner.setVisibility(View.GONE);
    		moreVideosText.setVisibility(View.VISIBLE);
    	}
    }

    @Override
    protected void onPause()
    {
        // Receivers and the timer are stopped first so no refresh runs while paused. The pager is
        // flagged to refresh heroes and cleared, so onResume reloads its videos.
        unregisterReceivers();
        releaseTimer();
        if (homeScreenViewPagerControl != null) {
        	homeScreenViewPagerControl.shouldRefreshHeros(true);
        	homeScreenViewPagerControl.removeAllViewsOnPause();
		}

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        destroyControls();
        releaseTimer();
        // Drops a refresh the timer may already have posted, so updateControls cannot run after
        // the controls are destroyed.
        updateControlsHandler.removeCallbacks(updateRunnable);
        if (clockFormatter != null) {
        	clockFormatter.onDestroy();
        }
        // Dismissing a showing dialog before the window goes away avoids leaking its window.
        if (newVersionDialog != null && newVersionDialog.isShowing()) {
        	newVersionDialog.dismiss();
        }
        super.onDestroy();
    }

	private void destroyControls() {
		for ( DashViewControl control : homeScreenControls) {
			control.onDestroy();
		}
	}

    private void registerControlReceivers() {
		for ( DashViewControl control : homeScreenControls) {
			control.registerReceiver();
		}
	}

	private void unregisterControlReceivers() {
		for ( DashViewControl control : homeScreenControls) {
			control.unregisterReceiver();
		}
		
	}
	
    private boolean isFavTeamSelected(String teamInSharedPrefs) {
    	return teamInSharedPrefs != null;
    }
    
    /**
     * True when exactly one value is null, or when both are set and differ. Example: current "X"
     * with stored null gives true through the XOR; current "X" with stored "X" gives false;
     * current null with stored null gives false.
     */
    public boolean favTeamChanged(String teamInSharedPrefs) {
    	return (teamInSharedPrefs == null ^ favouriteTeamAbbr == null) || // one is null
    			(this.favouriteTeamAbbr != null && !this.favouriteTeamAbbr.equals(teamInSharedPrefs)); //neither is null and names mismatch
    }
	
	/**
	 * Also used as a layout click handler, so v is ignored and null is passed when it is called
	 * from code.
	 */
	public void onHeadlinesTabClicked(View v) {
		isHeadlineTabSelected = true;
		switchTab((TextView)findViewById(R.id.headlines_button), (TextView)findViewById(R.id.twitter_button));
		findViewById(R.id.news_feed).setVisibility(View.VISIBLE);
		findViewById(R.id.twitter_feed).setVisibility(View.GONE);
		// Interaction analytics are sent only for real taps; restores from onCreate or onResume
		// set isFromResume first, and the flag is cleared here either way.
		if (!isFromResume) {
			if(OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null){
				InteractionAnalytics.setAnalytics("headlines", OmnitureTrackingHelper.Section.HOME.toString(), "Headlines (Team Selected)", "Portrait", "false", "social:headlines");
				InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
			} else {
				InteractionAnalytics.setAnalytics("headlines", OmnitureTrackingHelper.Section.HOME.toString(), "Headlines", "Portrait", "false", "social:headlines");						
			}
			InteractionAnalytics.sendAnalytics();	
		}
		isFromResume = false;
	}
	
	 public void onTwitterTabClicked(View v) {
		isHeadlineTabSelected = false;
		switchTab((TextView)findViewById(R.id.twitter_button), (TextView)findViewById(R.id.headlines_button));
		findViewById(R.id.news_feed).setVisibility(View.GONE);
		findViewById(R.id.twitter_feed).setVisibility(View.VISIBLE);
		if (!isFromResume) {
			if(OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null){
				InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter (Team Selected)", "Portrait", "false", "social:twitter");
				InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
			} else {
				InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter", "Portrait", "false", "social:twitter");						
			}
			InteractionAnalytics.sendAnalytics();	
		}
		isFromResume = false;
	}
	
	/**
	 * Marks on as selected with the selected tab colour and resets off to unselected grey text.
	 */
	private void switchTab(TextView on, TextView off) {
		on.setSelected(true);
		on.setTextColor(getResources().getColor(R.color.home_screen_selected_tab_text_color));
		off.setSelected(false);
		off.setTextColor(getResources().getColor(R.color.grey_text_light));
	}
    
    protected void resetScreen() {
    	updateControls();
    }
    
    /**
     * A saved bundle takes priority. If one exists, the team and mode come only from it, even when
     * preferences now differ; onResume reconciles them later. Without one, team mode is used only
     * when the preferences give a non-empty team.
     */
    private void getFavouriteTeamAndHomeScreenMode(Bundle savedInstanceState) {
        favouriteTeamAbbr = (savedInstanceState != null) 
        					 ? savedInstanceState.getString(FAVOURITE_TEAM) 
        							 : SharedPreferencesManager.getFavouriteTeam();
        boolean loadTeamInfo = ((savedInstanceState != null) && savedInstanceState.getBoolean(LOAD_TEAM_INFO)) || ((savedInstanceState == null) && favouriteTeamExists());
        
        homeScreenMode = loadTeamInfo ? HomeScreenMode.TEAM_DASHBOARD 
        								: HomeScreenMode.LEAGUE_DASHBOARD;
    }

    private void initializeHomeScreenControls() {
    	// One ad-config accessor is shared by the pencil ad, the banner and the pager, so a single
    	// fetch in updateControls serves all three.
    	adConfigAccessor = new AdConfigAccessor(this, MasterConfig.getInstance().getAdConfigUrl());
    	PencilAdControl pencilAdControl = new PencilAdControl(this, adConfigAccessor, false);
    	HomeScreenBannerControl homeScreenBannerControl = new HomeScreenBannerControl(this, adConfigAccessor);
    	gameTilesControl = new HomeScreenGameTilesControl(this, gameTilesControlPosition);
    	// The feed URL is set in fetchHomeScreenXmlContent before each fetch, because it depends
    	// on the mode and team at that moment.
    	nbaUrlAccessor = new FeedAccessor<HomeScreenXmlContent>(this, "", HomeScreenXmlParser.class);
    	nbaUrlAccessor.addListener(nbaUrlCallback);
    	nbaUrlAccessor.setRefreshIntervalInSeconds(30);
    	homeScreenViewPagerControl = new HomescreenViewPagerControl(this, adConfigAccessor);  
    	// The order of this list is the order in which every refresh, receiver, focus, result and
    	// destroy call reaches the controls.
    	homeScreenControls = new ArrayList<DashViewControl>();    			
    	homeScreenControls.add(new PageLinksControl(this));    	
    	homeScreenControls.add(new TitleBarControl(this, getBaseContext()));
    	homeScreenControls.add(homeScreenViewPagerControl);
    	homeScreenControls.add(new HomeScreenLatestNewsControl(this));
    	homeScreenControls.add(new HomescreenLatestTwitterControl(this));
    	homeScreenControls.add(gameTilesControl);
    	homeScreenControls.add(pencilAdControl);
    	homeScreenControls.add(homeScreenBannerControl);
    	homeScreenControls.add(new HomeScreenBreakingNewsControl(this));
    }
    
    

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        // Only intents flagged as coming from a notification are kept: their extras are merged
        // into the current intent, or the new intent replaces it when there is none.
        if(intent != null && intent.getBooleanExtra("isFromNotification", false)) {
            Intent originalIntent = getIntent();
            if (originalIntent != null) {
                originalIntent.putExtras(intent);
            } else {
            	setIntent(intent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key written here is read back in onCreate: the mode as a boolean, the team, the
        // selected tab, the dialog flag and the tile position.
        outState.putBoolean(LOAD_TEAM_INFO, homeScreenMode == HomeScreenMode.TEAM_DASHBOARD);
        outState.putString(FAVOURITE_TEAM, favouriteTeamAbbr);
        outState.putBoolean(KEY_IS_HEADLINE_TAB_SELECTED, isHeadlineTabSelected);
        outState.putBoolean(LATEST_VERSION_DIALOGUE, showLatestVersionDialogAfterRotation);
        saveGameTimePositionState(outState);
    }
    
    /**
     * A negative position from the control means it has none yet, so the restored value is kept.
     * Example: restored 3 with the control returning -1 saves 3; the control returning 5 saves 5.
     */
    private void saveGameTimePositionState(Bundle outState) {
		int position = gameTilesControl.getGameTilePosition();
		if (position < 0) {
			outState.putInt(KEY_GAME_TILE_POSITION, gameTilesControlPosition);
		} else {
			outState.putInt(KEY_GAME_TILE_POSITION, position);
		}
	}
    
    @Override
    public HomeScreenMode getHomeScreenMode() {

    	return homeScreenMode;
    }
    
    private void fetchHomeScreenXmlContent(boolean isLeagueView) {
		MasterConfig masterConfig = MasterConfig.getInstance();
		// League mode uses the league content URL; team mode builds the URL from
		// favouriteTeamAbbr.
		String url = isLeagueView ? masterConfig.getHomeScreenLeagueContentUrl() : masterConfig.getHomeScreenTeamContentUrl(favouriteTeamAbbr);
		nbaUrlAccessor.setUrl(url);
		nbaUrlAccessor.fetch();
		// The spinner stays visible until nbaUrlCallback hides it when content arrives.
		spinner.setVisibility(View.VISIBLE);
    }

    /**
     * Central refresh, called by the timer, mode switches and network reconnects. The team must be
     * set on the controls before refreshView, so that they load content for the right mode.
     */
    private void updateControls() {
    	setFavouriteTeamInControls();
    	favTeamNBADrawerItem.setDrawerItemVisibility(true);
    	boolean leagueMode = homeScreenMode == HomeScreenMode.LEAGUE_DASHBOARD ? true : false;
    	fetchHomeScreenXmlContent(leagueMode);
    	for (DashViewControl control : homeScreenControls) {
    		control.refreshView(leagueMode, null);
    	}
    	adConfigAccessor.fetch();
    }
    
    private void fetchMasterConfig() {
    	// The stored expiry is compared with the current epoch time in milliseconds; a refetch
    	// happens only after the expiry has passed, not at equality.
    	Date now = new Date();
    	long currentTime = now.getTime();
    	long expiryTime = SharedPreferencesManager.getMasterConfigExpiryTime();
    	if (currentTime > expiryTime) {
    		// fetch master config
    		MasterConfig.fetchMasterConfig();
    	}
    }
    
    private void fetchTeamsJson() {
    	Date now = new Date();
    	long currentTime = now.getTime();
    	long expiryTime = SharedPreferencesManager.getTeamsJsonExpiryTime();
    	if (currentTime > expiryTime) {
    		TeamsParser.fetchTeams();
    	}
    }
    
    /**
     * Only controls that implement DashViewFeedControl receive the parsed feed; the others refresh
     * on their own in updateControls.
     */
    private void notifyHomeScreenFeedControls(final HomeScreenXmlContent content) {
    	for (DashViewControl control : homeScreenControls) {
    		if (control instanceof DashViewFeedControl) {
    			((DashViewFeedControl)control).onDashViewContentAvailable(content);
    		}
    	}
    }
    
    private void setFavouriteTeamInControls() {
    	for (DashViewControl control : homeScreenControls) {
    		setFavouriteTeamInControl(control);
    	}
    }

    private void setFavouriteTeamInControl(DashViewControl control) {
    	switch (homeScreenMode) {
    	case LEAGUE_DASHBOARD:
    		// A null team tells each control to show league content even when a favourite team is
    		// stored.
    		control.setFavouriteTeam(null);
    		break;
    	case TEAM_DASHBOARD:
    		control.setFavouriteTeam(favouriteTeamAbbr);
    		break;
    	}
    	
    }
    
    protected TimerTask getTimerTask() {
        return new TimerTask() {
			@Override
			public void run() {
        		// Runs on the Timer thread. It hands the work to the main-thread handler, and
        		// removing any pending runnable first keeps a slow UI thread from queueing several
        		// refreshes.
        		updateControlsHandler.removeCallbacks(updateRunnable);
        		updateControlsHandler.post(updateRunnable);
            }
        };
    }

    private void startTimer() {
        // Cancelling any existing timer first keeps at most one timer alive across repeated
        // resumes and reconnects.
        releaseTimer();
        // Not a daemon timer, so it must be cancelled in onPause or onDestroy; releaseTimer does
        // that.
        timer = new Timer(false);
        timer.scheduleAtFixedRate(getTimerTask(), 0, UPDATE_PERIOD_IN_MILLISECONDS);
    }

    private void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            // purge clears the cancelled tasks from the queue before the reference is dropped.
            timer.purge();
            timer = null;
        }
    }
    
    @Override
    public void onNetworkConnected(boolean hasInternetBeenConnected) {
        // Only a restored connection triggers work: it clears the network popup's activity
        // identifier, refreshes now and restarts the minute timer.
        if (hasInternetBeenConnected) {
            GameTimeNetworkPopupWindow.clearActivityIdentifier();
            resetScreen();
            startTimer();
        }
    }

    private void registerReceivers() {
    	if (!isInternetReceiverRegistered) {			
    		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	    	isInternetReceiverRegistered = true;
		}
    	// The feed and ad accessors and every control register here on each resume, matching the
    	// unregister calls in onPause.
    	nbaUrlAccessor.registerReceiver();
    	adConfigAccessor.registerReceiver();
    	registerControlReceivers();
    	        
    }
    
    private void registerBannerControlAndNbaUrlAccessors() { 
    	// Registers the two accessors right after they are created in onCreate, so fetches started
    	// before the first onResume have listeners.
    	adConfigAccessor.registerReceiver();
    	nbaUrlAccessor.registerReceiver();
    }

    private void unregisterReceivers() {
    	if (isInternetReceiverRegistered) {
    		unregisterReceiver(connectivityReceiver);
    		isInternetReceiverRegistered = false;
		}  
    	
    	nbaUrlAccessor.unregisterReceiver();
		unregisterControlReceivers();
        adConfigAccessor.unregisterReceiver();
		
    }
    
    private void showSummerLeagueTileIfApplicable() {
    	// The tile is promoted only during its event dates and never inside the summer-league app
    	// itself; in every other case the games list is shown.
    	if (CalendarUtilities.isDuringSummerLeagueTileEventDate() && !Library.isForSummerLeagueApp()) {
    		ImageView summerLeagueTileImage = (ImageView)findViewById(R.id.summer_league_tile_image);
    		// If the image view is missing from the layout, neither container's visibility
    		// changes.
    		if (summerLeagueTileImage != null) {   			
    			String url = UrlUtilities.getFileNameAppendedWithQuality(this, MasterConfig.getInstance().getSummerLeagueImageUrl());    			
    			loadImage(summerLeagueTileImage, url);
    			setSummerLeagueTileOnClick(summerLeagueTileImage);
    			setSummerLeagueTileVisible(true);
    		}    		
    	} else {
        	setSummerLeagueTileVisible(false);
    	}
    }
    
    private void setSummerLeagueTileVisible(boolean isSummerLeagueTileVisible) {
    	RelativeLayout summerLeagueContainer = (RelativeLayout)findViewById(R.id.summer_league_container);
    	RelativeLayout gamesContainer = (RelativeLayout)findViewById(R.id.horizontalGamesListContainer);
    	// Both containers must exist; the tile and the games list are shown one at a time.
    	if (summerLeagueContainer != null && gamesContainer != null) {
    		if (isSummerLeagueTileVisible) {
        		summerLeagueContainer.setVisibility(View.VISIBLE);
        		gamesContainer.setVisibility(View.GONE);
        	} else {
        		summerLeagueContainer.setVisibility(View.GONE);
        		gamesContainer.setVisibility(View.VISIBLE);
        	}
    	}    	
    }
    
    private void setSummerLeagueTileOnClick(ImageView summerLeagueTileImage) {
    	summerLeagueTileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The config value is used as the package to open on the store; if no intent can
				// be built, the tap does nothing.
				String summerLeaguePackageName = MasterConfig.getInstance().getSummerLeagueMarketUrl();
				Intent intent = PlayStoreAppUtilities.getIntentForAppOnMarket(HomeScreen.this, summerLeaguePackageName);
		    	if (intent != null) {
		    		startActivity(intent);	        	
		    	}
			}
		});
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		for (DashViewControl control : homeScreenControls) {
			control.onWindowFocusChanged();
		}
	}
    
    /**
     * Null and empty abbreviations both count as no favourite team.
     */
    private final boolean favouriteTeamExists(){
    	return StringUtilities.nonEmptyString(favouriteTeamAbbr);
    } 
    
	@Override
	public void startActivity(Intent intent) {
		if(intent != null){
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // Reuse the activity if it is already on top.
			super.startActivity(intent);	
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		setupAudioIconForActionBar(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	private void setupAudioIconForActionBar(Menu menu) {
		MenuItem audioItem = menu.findItem(AUDIO_ID);
		audioItem.setIcon(AssetList.AUDIO_BUTTON.get())
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The audio button is pinned to the action bar but shown only when the config enables live
		// radio.
		audioItem.setVisible(MasterConfig.getInstance().getLiveRadio());
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		switch (item.getItemId()) {
		// The audio item opens the audio screen; every item, audio included, is then passed on to
		// the base class.
		case AUDIO_ID:
			AudioScreen.startAudioScreen(this);
			break;		
		}
	    return super.onMenuItemSelected(featureId,item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to every control in list order, so whichever control made the
		// request can handle it.
		for (DashViewControl control : homeScreenControls) {
			control.onActivityResult(requestCode, resultCode, data);
		}
	}

}
