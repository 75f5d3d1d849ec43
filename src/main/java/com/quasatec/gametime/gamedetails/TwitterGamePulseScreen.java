/*
 * Android activity that shows Twitter "game pulse" feeds for one game: an away and a home list, or
 * a single list for all-star games. onCreate builds the views, the action-bar dropdown, the feed
 * and game-detail accessors and the team buttons; onResume registers receivers, fetches the game
 * detail and starts the refresh timer. The dropdown and network reconnection build feed URLs from
 * currentMode and load both feeds, whose callbacks either create an adapter on the first result or
 * swap in new data. Lists become visible only after both a game detail and a first feed result (or
 * error) have arrived, in either order. Force-fetch flags, the cached lists and selectedTab are
 * shared across these paths.
 */
package com.quasatec.gametime.gamedetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.adapters.TwitterGamePulseAdapter;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GameDetailAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.TwitterGamePulseParser;
import com.quasatec.gametimelibrary.parsers.TwitterParseModel;
import com.quasatec.gametimelibrary.twitter.TwitterActionsManager;
import com.quasatec.gametimelibrary.twitter.TwitterFavoriteAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterReweetAsyncTask;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.List;
import java.util.TimerTask;

public class TwitterGamePulseScreen extends GameDetailsBaseActivity implements TeamButtonsControl.OnTeamsButtonClickCallback {

	/**
	 * Period handed to startTimer, only for live or scheduled games; the feed accessors separately
	 * get a 30-second refresh interval.
	 */
	private static final int GAME_PULSE_REFRESH_PERIOD = 35000;
	/**
	 * getTwitterFeedsUrl turns the url name "blazers" into "trailblazers" before the feed lookup.
	 */
	private static final String BLAZERS = "blazers";
	private static final String TRAILBLAZERS = "trailblazers";
	/**
	 * Appended in FAN mode, so a url name "trailblazers" becomes "trailblazers_fan".
	 */
	private static final String FAN_URL_POSTFIX = "_fan";
	/**
	 * String.replace in getAllStarTwitterFeedsUrl swaps every occurrence of this text in the
	 * configured URL for the fan variant.
	 */
	private static final String TWITTER_ALLSTAR_TEAM = "allstar";
	private static final String TWITTER_ALLSTAR_FAN_TEAM = "allstar_fan";
    
	private ListView awayTeamGamePulseListView;
	private ListView homeTeamGamePulseListView;
	private RelativeLayout awayTeamGamePulseContainer;
    private RelativeLayout homeTeamGamePulseContainer;
    private TextView awayTeamNameBar;
    private TextView homeTeamNameBar;
	private GameDetail gameDetail;

	private TwitterGamePulseAdapter awayTeamTwitterGamePulseAdapter;
	private TwitterGamePulseAdapter homeTeamTwitterGamePulseAdapter;
	private List<TwitterParseModel> awayTeamTwitterGamePulseData;
    private List<TwitterParseModel> homeTeamTwitterGamePulseData;

	private FeedAccessor<List<TwitterParseModel>> awayTeamTwitterGamePulseAccessor;
	private FeedAccessor<List<TwitterParseModel>> homeTeamTwitterGamePulseAccessor;
	private GameDetailAccessor gameDetailAccessor;
	
	private RelativeLayout teamButtonsLayout;
	/**
	 * Set once a feed result or error has come in; together with a non-null gameDetail it decides
	 * when the lists are shown.
	 */
	private boolean retrievedTwitterPulseFeedFlag;
	/**
	 * Changed only by the dropdown; read when feed URLs are built and in analytics.
	 */
	private GamePulseMode currentMode = GamePulseMode.OFFICIAL;
	/**
	 * Read from the game in onCreate; when true the home accessor is never created and only the
	 * away feed and away views are used.
	 */
	private boolean showSingleFeedForAllStar = false;
	//define for which feed we have to force fetch the Twitter Feeds
	private boolean forceFetchAwayTwitterFeeds = false;
	/**
	 * Each flag is cleared by requestTwitterPulse when its own side is requested.
	 */
	private boolean forceFetchHomeTwitterFeeds = false;

	private ProgressBar homeLoadingSpinner;
	private ProgressBar awayLoadingSpinner;

	public enum TeamTabType { AWAY_TEAM, HOME_TEAM };
	/**
	 * Chooses which container displayListAndUpdateButtons reveals; stays AWAY_TEAM in all-star
	 * games because team clicks are not delivered there.
	 */
	private TeamTabType selectedTab = TeamTabType.AWAY_TEAM;
	/**
	 * Rebuilt by setTwitterFeedsUrl on every loadTwitterContent; the home URL stays unset in
	 * all-star mode.
	 */
	public String awayTeamTwitterFeedUrl;
	public String homeTeamTwitterFeedUrl;

	/**
	 * A null list marks a failed fetch and goes to the error path. The first non-null list builds
	 * the away adapter; later ones only replace its data. The away spinner is hidden in every
	 * case.
	 */
	private FeedAccessor.OnRetrieved<List<TwitterParseModel>> awayTeamCallback = new FeedAccessor.OnRetrieved<List<TwitterParseModel>>() {
		@Override
		public void onRetrieved(final List<TwitterParseModel> twitterData) {
			Logger.d("GAME_PULSE_LOG retrieved away twitter feed");
			if(twitterData == null) {
				onRetrievedTwitterPulseError();
			} else {
				if (awayTeamTwitterGamePulseAdapter == null) {
					setupAwayTwitterGamePulseFirstRun(twitterData);
				} else {
					updateAwayTeamTwitterData(twitterData);
				}
			}
			awayLoadingSpinner.setVisibility(View.GONE);
		}
	};

	/**
	 * Mirrors the away callback for the home list, adapter and spinner.
	 */
	private FeedAccessor.OnRetrieved<List<TwitterParseModel>> homeTeamCallback = new FeedAccessor.OnRetrieved<List<TwitterParseModel>>() {
		@Override
		public void onRetrieved(final List<TwitterParseModel> twitterData) {
			Logger.d("GAME_PULSE_LOG retrieved home twitter feed");
			if(twitterData == null) {
				onRetrievedTwitterPulseError();
			} else {
				if (homeTeamTwitterGamePulseAdapter == null) {
					setupHomeTwitterGamePulseFirstRun(twitterData);
				} else {
					updateHomeTeamTwitterData(twitterData);
				}
			}
			homeLoadingSpinner.setVisibility(View.GONE);
		}
	};

	/**
	 * Receives game details from the base class listener registered in setupGameDetailAccessor and
	 * from loadGameModels' cached replay. Lists are shown here only if a feed has already
	 * answered; otherwise onRetrievedTwitterPulseFirstRun shows them once it does.
	 */
	@Override
	protected void onRetrievedGameDetails( GameDetail newGameDetail ) {
		gameDetail = newGameDetail;
		if( retrievedTwitterPulseFeedFlag ) {
			displayListAndUpdateButtons();
		}
	}

	/**
	 * showSingleFeedForAllStar must be set before setupSpinner, setupAccessors and
	 * initializeTeamButtonsControl, because all three read it. Feeds are not requested here; that
	 * happens on dropdown selection or network reconnection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_game_pulse);
        super.setUpBottomNavigationBarForPortrait();
		showSingleFeedForAllStar = game.isAllStarGame();
		initUIViews();
        setupSpinner();
        retrievedTwitterPulseFeedFlag = false;

        this.configureBannerAds( savedInstanceState, FreeWheelController.SiteSection.SOCIAL );

		setupAccessors();
		initializeTeamButtonsControl();
		}

    /**
     * Puts the action bar in list-navigation mode with the official/fan choices, using the
     * all-star row layout for all-star games.
     */
    private void setupSpinner() {
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        ArrayAdapter<CharSequence> dropDownAdapter =
                ArrayAdapter.createFromResource(this,
                        R.array.game_pulse_drop_down,
                        game.isAllStarGame() ? R.layout.dropdown_text_view_allstars : R.layout.dropdown_text_view);

        ActionBar.OnNavigationListener onNavigationListener = new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                // Maps the position back through the same string array as the adapter and compares
                // it case-insensitively with the official and fan labels; any other label falls
                // back to OFFICIAL.
                String[] gamePulseDropdownStrings = getResources().getStringArray(R.array.game_pulse_drop_down);
                String officialGamePulseString = getResources().getString(R.string.game_pulse_official);
                String fanGamePulseString = getResources().getString(R.string.game_pulse_fan);

                String selectedItem = gamePulseDropdownStrings[itemPosition];
                GamePulseMode newMode;

                if(officialGamePulseString.equalsIgnoreCase(selectedItem)) {
                    newMode = GamePulseMode.OFFICIAL;
                } else if(fanGamePulseString.equalsIgnoreCase(selectedItem)) {
                    newMode = GamePulseMode.FAN;
                } else {
                    newMode = GamePulseMode.OFFICIAL;
                }

                // Only a real mode change resets lists, timer and spinners; choosing the current
                // mode still reloads, and may reuse cached lists because the force flags stay
                // unset.
                if(modeSwitched(newMode)) {
                    beginSwitchModeProcess(newMode);
                }
                Logger.d("GAME_PULSE_LOG OnNavItemSelected - load twitter content!");
                loadTwitterContent();
                return true;
            }

            // currentMode is set first so that the loadTwitterContent call after this builds URLs
            // for the new mode. The force flags make loadAwayTeamFeeds and loadHomeTeamFeeds skip
            // cached lists and hit the network.
            private void beginSwitchModeProcess(GamePulseMode newMode) {
                currentMode = newMode;
                //Dropdown was selected, so we want to show loading spinner now and retrieve new set of Twitter Feeds
                forceFetchAwayTwitterFeeds = true;
                forceFetchHomeTwitterFeeds = true;
                clearTwitterListViewUIs();
                stopExistingTimerAndRestart();
                
                // An all-star game has no home feed, so only the away spinner is shown.
                if(showSingleFeedForAllStar) {
                	awayLoadingSpinner.setVisibility(View.VISIBLE);
                } else {
                	showLoadingSpinners();
                }
                
                reportInteractionAnalytics();
            }

			private void reportInteractionAnalytics() {
				String awayTeam = game.getAwayTeam().getTeamAbbr();
                String homeTeam = game.getHomeTeam().getTeamAbbr();
                // With away abbreviation A and home abbreviation H this yields "NBA-A @ NBA-H | "
                // followed by the formatted game date.
                String matchUp = "NBA-" + awayTeam + " @ NBA-" + homeTeam + " | " 
                		+ OmnitureTrackingHelper.gameDateToStringHelper(CalendarUtilities.getDateString(game.getDate()));
                
                // The last argument ends in ":pulse:" plus the mode name, e.g. ":pulse:fan".
                InteractionAnalytics.setAnalytics("Game Center - Twitter Pulse", 
                		OmnitureTrackingHelper.Section.GAMEDETAILS.toString(), "Game Center", "Portrait", "false", 
                		OmnitureTrackingHelper.Section.GAMEDETAILS.toString() + ":pulse:" + currentMode.getName());
                
                InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, 
                		OmnitureTrackingHelper.Section.GAMEDETAILS.toString() + ":pulse:" + currentMode.getName());
				InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, game.getGameId());
                InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, matchUp);
				
				InteractionAnalytics.sendAnalytics();
			}

            private void stopExistingTimerAndRestart() {
				stopTimer();
				startTimerIfLiveOrScheduledGame();
			}

			// Empties both adapters so tweets from the previous mode disappear while the new
			// mode's feeds load.
			private void clearTwitterListViewUIs() {
                if(awayTeamTwitterGamePulseAdapter != null) {
                    awayTeamTwitterGamePulseAdapter.setTwitterDataList(null);
                    awayTeamTwitterGamePulseAdapter.notifyDataSetChanged();
                }
                if(homeTeamTwitterGamePulseAdapter != null) {
                    homeTeamTwitterGamePulseAdapter.setTwitterDataList(null);
                    homeTeamTwitterGamePulseAdapter.notifyDataSetChanged();
                }
            }

            private boolean modeSwitched(GamePulseMode newMode) {
                return currentMode != newMode;
            }
        };
        getSupportActionBar().setListNavigationCallbacks(dropDownAdapter, onNavigationListener);
    }

	/**
	 * The home accessor is created only for two-team games, which is why onResume and onPause
	 * null-check it.
	 */
	private void setupAccessors() {
		setupGameDetailAccessor();
		setupAwayTeamGamePulseAccessor();
		if(!showSingleFeedForAllStar) {
			setupHomeTeamGamePulseAccessor();
		}
	}

	/**
	 * All-star games pass a null callback, so team button clicks never reach onTeamButtonClicked
	 * and the single away list stays selected.
	 */
	private void initializeTeamButtonsControl() {
		if (isAllStarGame()) {
			teamButtonsControl = new TeamButtonsControl(this, game, teamButtonsLayout, null);
		} else {
			teamButtonsControl = new TeamButtonsControl(this, game, teamButtonsLayout, this);
		}
	}

	@Override
	protected int getBottomNavButtonID() {
		return R.id.button_twitter_game_pulse;
	}

    private void setupGameDetailAccessor() {
        // Its results arrive in onRetrievedGameDetails through gameDetailsAccessorCallback.
        this.gameDetailAccessor = new GameDetailAccessor(this, game);
        this.gameDetailAccessor.addListener( gameDetailsAccessorCallback );
    }

	/**
	 * Created without a URL; requestTwitterPulse sets the URL before every fetch, so mode changes
	 * only need a new URL.
	 */
	private void setupHomeTeamGamePulseAccessor() {
		homeTeamTwitterGamePulseAccessor = new FeedAccessor<List<TwitterParseModel>>(this, null, TwitterGamePulseParser.class);
		homeTeamTwitterGamePulseAccessor.addListener(homeTeamCallback);
		homeTeamTwitterGamePulseAccessor.setRefreshIntervalInSeconds(30);
	}

	private void setupAwayTeamGamePulseAccessor() {
		awayTeamTwitterGamePulseAccessor = new FeedAccessor<List<TwitterParseModel>>(this, null, TwitterGamePulseParser.class);
		awayTeamTwitterGamePulseAccessor.addListener(awayTeamCallback);
		awayTeamTwitterGamePulseAccessor.setRefreshIntervalInSeconds(30);
	}

	/**
	 * On reconnection the game detail, timer and both feeds are loaded again.
	 */
	@Override
	public void onNetworkConnected(boolean hasInternetBeenConnected) {
		super.onNetworkConnected(hasInternetBeenConnected);
		if (hasInternetBeenConnected) {
			loadScreenContent();
		}
	}

	/**
	 * Receivers registered here are unregistered in onPause. Twitter feeds are not loaded here;
	 * the timer and the dropdown cover that.
	 */
	@Override
	protected void onResume() {
		super.onResume();

        sendPageViewAnalytics();

		gameDetailAccessor.registerReceiver();
		awayTeamTwitterGamePulseAccessor.registerReceiver();
		if(homeTeamTwitterGamePulseAccessor != null) {
			homeTeamTwitterGamePulseAccessor.registerReceiver();
		}

		loadGameModels();
		startTimerIfLiveOrScheduledGame();
	}

	/**
	 * Full reload used after the network comes back.
	 */
	private void loadScreenContent() {
		loadGameModels();
		startTimerIfLiveOrScheduledGame();
		loadTwitterContent();
	}

	/**
	 * URLs depend on currentMode and the game's teams, so they are rebuilt before every load.
	 */
	private void loadTwitterContent() {
		setTwitterFeedsUrl();
		loadTwitterGamePulseFeeds();
	}

	private boolean isAllStarGame() {
		return showSingleFeedForAllStar;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		determineIfShowTwitterGamePulse();
        showGameSummaryIfFinal();
		return true;
	}

	/**
	 * The pulse menu item is disabled because this screen is already showing it; all-star games
	 * get their own audio and notification icons.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_twitter_game_pulse).setEnabled(false);
        if(game != null && game.isAllStarGame()) {
            menu.findItem(R.id.audio_action_bar).setIcon(AssetList.ALL_STAR_AUDIO_BUTTON.get());
            menu.findItem(R.id.notifications).setIcon(AssetList.ALL_STAR_NOTIFICATION_BUTTON.get());
        }
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Timer path: refetches using the URLs from the last setTwitterFeedsUrl call, without
	 * rebuilding them.
	 */
	private void startRetrievingTwitterFeeds() {
		requestTwitterPulse(awayTeamTwitterGamePulseAccessor, awayTeamTwitterFeedUrl, true);
		if(!showSingleFeedForAllStar) {
			requestTwitterPulse(homeTeamTwitterGamePulseAccessor, homeTeamTwitterFeedUrl, false);
		}
	}

	private void initUIViews() {
		awayTeamGamePulseListView = (ListView) findViewById(R.id.away_twitter_game_pulse_list);
		homeTeamGamePulseListView = (ListView) findViewById(R.id.home_twitter_game_pulse_list);

        awayTeamGamePulseContainer = (RelativeLayout) findViewById(R.id.away_twitter_game_pulse_container);
        homeTeamGamePulseContainer = (RelativeLayout) findViewById(R.id.home_twitter_game_pulse_container);

        awayTeamNameBar = (TextView) findViewById(R.id.twitter_game_away_team_name_bar);
        homeTeamNameBar = (TextView) findViewById(R.id.twitter_game_home_team_name_bar);
        
        teamButtonsLayout = (RelativeLayout) findViewById(R.id.game_details_team_buttons_layout);
        
        awayLoadingSpinner = (ProgressBar) findViewById(R.id.general_progress_bar_away);
        homeLoadingSpinner = (ProgressBar) findViewById(R.id.general_progress_bar_home);
	}

	/**
	 * Hides every list and name bar, then reveals only the selected team's, so switching tabs
	 * never leaves two lists showing.
	 */
	private void displayListAndUpdateButtons() {
		hideAllListViews();

		//Update current selected tab to be VISIBLE
		if (selectedTab == TeamTabType.AWAY_TEAM) {
			awayTeamGamePulseContainer.setVisibility(View.VISIBLE);
			awayTeamNameBar.setVisibility(View.VISIBLE);
		} else if (selectedTab == TeamTabType.HOME_TEAM) {
			homeTeamGamePulseContainer.setVisibility(View.VISIBLE);
			homeTeamNameBar.setVisibility(View.VISIBLE);
		}
		
		hideTeamBarForAllStarGame();
	}

	/**
	 * All-star games show a single feed without a team name bar, so any bar made visible above is
	 * hidden again.
	 */
	private void hideTeamBarForAllStarGame() {
		if (isAllStarGame()) {
			if (awayTeamNameBar != null && awayTeamNameBar.getVisibility() == View.VISIBLE) {
				awayTeamNameBar.setVisibility(View.GONE);
			}
			
			if(homeTeamNameBar != null && homeTeamNameBar.getVisibility() == View.VISIBLE) {
				homeTeamNameBar.setVisibility(View.GONE);
			}
		}
	}

	private void hideAllListViews() {
        awayTeamGamePulseContainer.setVisibility(View.GONE);
        awayTeamNameBar.setVisibility(View.GONE);
        homeTeamGamePulseContainer.setVisibility(View.GONE);
        homeTeamNameBar.setVisibility(View.GONE);
	}

	/**
	 * Fetches the game detail once and shows the screen-wide spinner; once cached, it replays the
	 * stored detail through onRetrievedGameDetails instead of fetching.
	 */
	private void loadGameModels() {
		if (game != null) {
			if( gameDetail == null ) {
				LoadingSpinnerUtility.setLoadingSpinnerVisibility( this, View.VISIBLE );
				gameDetailAccessor.fetch();
			} else {
				onRetrievedGameDetails( gameDetail );
			}
		}
	}

	/**
	 * Home feeds are skipped for all-star games because no home accessor or URL exists.
	 */
	private void loadTwitterGamePulseFeeds() {
		loadAwayTeamFeeds();
		if(!showSingleFeedForAllStar) {
			loadHomeTeamFeeds();
		}
	}

	/**
	 * Cached data is reused unless a mode change set the force flag; reuse goes through the
	 * first-run setup, so a fresh adapter is built around the old list.
	 */
	private void loadHomeTeamFeeds() {
		homeLoadingSpinner.setVisibility(View.VISIBLE);
		if(homeTeamTwitterGamePulseData != null && !forceFetchHomeTwitterFeeds) {
			//This is if we want to load up the previous data prefetched!
			setupHomeTwitterGamePulseFirstRun(homeTeamTwitterGamePulseData);
		} else {
			requestTwitterPulse(homeTeamTwitterGamePulseAccessor, homeTeamTwitterFeedUrl, false);
		}
	}

	/**
	 * Same choice as loadHomeTeamFeeds for the away side.
	 */
	private void loadAwayTeamFeeds() {
		awayLoadingSpinner.setVisibility(View.VISIBLE);
		if(awayTeamTwitterGamePulseData != null && !forceFetchAwayTwitterFeeds) {
			//This is if we want to load up the previous data prefetched!
			setupAwayTwitterGamePulseFirstRun(awayTeamTwitterGamePulseData);
		} else {
			requestTwitterPulse(awayTeamTwitterGamePulseAccessor, awayTeamTwitterFeedUrl, true);
		}
	}

	/**
	 * The force branch runs while either flag is set, but clears only the flag of the side being
	 * requested. After a mode switch both are true: the away request clears the away flag and
	 * force-fetches, then the home request clears the home flag and force-fetches. Later requests
	 * use the regular fetch.
	 */
	private final void requestTwitterPulse(FeedAccessor<List<TwitterParseModel>> feedAccessor, String twitterFeedUrl, boolean isForAway) {
		feedAccessor.setUrl(twitterFeedUrl);

		if(forceFetchAwayTwitterFeeds || forceFetchHomeTwitterFeeds) {
			Logger.d("GAME_PULSE_LOG requesting twitter pulse now - FORCE FETCH url=%s!!", feedAccessor.getUrl());
			if(forceFetchAwayTwitterFeeds && isForAway) {
				forceFetchAwayTwitterFeeds = false;
			}
			if(forceFetchHomeTwitterFeeds && !isForAway) {
				forceFetchHomeTwitterFeeds = false;
			}

			feedAccessor.forceFetch();
			// Re-applies the 30-second interval after each forced fetch.
			feedAccessor.setRefreshIntervalInSeconds(30);
		} else {
			Logger.d("GAME_PULSE_LOG requesting twitter pulse now - regular fetch url=%s!!", feedAccessor.getUrl());
			feedAccessor.fetch();
		}
	}

	/**
	 * All-star games use one configured URL held in the away slot; otherwise each team's URL comes
	 * from its team info.
	 */
	private void setTwitterFeedsUrl() {
		if(showSingleFeedForAllStar) {
			awayTeamTwitterFeedUrl = getAllStarTwitterFeedsUrl();
		} else {
			awayTeamTwitterFeedUrl = getTwitterFeedsUrl( game.getAwayTeam().getTeamInfo() );
			homeTeamTwitterFeedUrl = getTwitterFeedsUrl( game.getHomeTeam().getTeamInfo() );
		}
	}

	/**
	 * Example: url name "blazers" in FAN mode becomes "trailblazers", then "trailblazers_fan",
	 * which MasterConfig maps to a feed URL. A null url name skips the suffix and is passed on as
	 * null.
	 */
	private String getTwitterFeedsUrl(TeamInfo teamInfo) {
		String teamUrlName = teamInfo.getUrlName();
		if(BLAZERS.equals(teamUrlName)) {
			teamUrlName = TRAILBLAZERS;
		}

		if(currentMode == GamePulseMode.FAN && teamUrlName != null) {
			teamUrlName = teamUrlName.concat(FAN_URL_POSTFIX);
		}
		
		return MasterConfig.getInstance().getTwitterGamePulseTeamUrl(teamUrlName);
	}

	/**
	 * A null or empty configured URL is returned unchanged; in FAN mode the "allstar" text is
	 * replaced with "allstar_fan".
	 */
	private String getAllStarTwitterFeedsUrl() {
		String allStarTwitterUrl = MasterConfig.getInstance().getAllStarGamePulseUrl();
		if(StringUtilities.nonEmptyString(allStarTwitterUrl)) {
			if(currentMode == GamePulseMode.FAN) {
				allStarTwitterUrl = allStarTwitterUrl.replace(TWITTER_ALLSTAR_TEAM, TWITTER_ALLSTAR_FAN_TEAM);
			}
		}

		return allStarTwitterUrl;
	}

	/**
	 * Builds a new adapter around the list, keeps the list for reuse by loadAwayTeamFeeds, hides
	 * the away spinner and records that a feed has arrived. Also used to redisplay cached data.
	 */
	private void setupAwayTwitterGamePulseFirstRun(List<TwitterParseModel> awayTwitterData) {
		Logger.d("GAME_PULSE_LOG retrieve setup away game pulse adapter first run");
		awayTeamTwitterGamePulseAdapter = new TwitterGamePulseAdapter(awayTwitterData, this, onTwitterRetweetedListener, onTwitterFavoritedListener);
		awayTeamTwitterGamePulseAdapter.setIsAllStar(game != null ? game.isAllStarGame() : false);
		awayTeamGamePulseListView.setAdapter(awayTeamTwitterGamePulseAdapter);
		awayTeamTwitterGamePulseData = awayTwitterData;
		awayLoadingSpinner.setVisibility(View.GONE);
		onRetrievedTwitterPulseFirstRun();
		if(game != null) {
			setupTeamNameBar(true, game.getAwayTeam().getTeamInfo());
		}
	}

	/**
	 * Home counterpart of setupAwayTwitterGamePulseFirstRun.
	 */
	private void setupHomeTwitterGamePulseFirstRun(List<TwitterParseModel> homeTwitterData) {
		Logger.d("GAME_PULSE_LOG retrieve setup home game pulse adapter first run");
		homeTeamTwitterGamePulseAdapter = new TwitterGamePulseAdapter(homeTwitterData, this, onTwitterRetweetedListener, onTwitterFavoritedListener);
		homeTeamTwitterGamePulseAdapter.setIsAllStar(game != null ? game.isAllStarGame() : false);
		homeTeamGamePulseListView.setAdapter(homeTeamTwitterGamePulseAdapter);
		homeTeamTwitterGamePulseData = homeTwitterData;
		homeLoadingSpinner.setVisibility(View.GONE);
		onRetrievedTwitterPulseFirstRun();
		if(game != null) {
			setupTeamNameBar(false, game.getHomeTeam().getTeamInfo());
		}
	}

	/**
	 * Colours the name bar with the team colour and shows the team's handle; a null teamInfo
	 * leaves the bar unchanged.
	 */
	private void setupTeamNameBar(boolean isForAwayTeam, TeamInfo teamInfo) {
		if( teamInfo != null ) {
			int teamColour = teamInfo.getTeamColour();
			String teamName = teamInfo.getTwitterHandleWithAmpersat();
			if(isForAwayTeam) {
				awayTeamNameBar.setBackgroundColor( teamColour );
				awayTeamNameBar.setText( teamName );
			} else {
				homeTeamNameBar.setBackgroundColor( teamColour );
				homeTeamNameBar.setText( teamName );
			}
		}
	}

	/**
	 * Called only when the adapter already exists, as the home callback guarantees; keeps the
	 * cache in step with what the list shows.
	 */
	private void updateHomeTeamTwitterData(List<TwitterParseModel> homeTwitterData) {
		Logger.d("GAME_PULSE_LOG retrieve updating home team twitter data");
		LoadingSpinnerUtility.setLoadingSpinnerVisibility( this, View.GONE );
		homeTeamTwitterGamePulseData = homeTwitterData;
		homeTeamTwitterGamePulseAdapter.setTwitterDataList( homeTwitterData );
		homeTeamTwitterGamePulseAdapter.notifyDataSetChanged();
	}

	/**
	 * Called only once the away adapter exists; keeps the cache in step with what the list shows.
	 */
	private void updateAwayTeamTwitterData(List<TwitterParseModel> awayTwitterData) {
		Logger.d("GAME_PULSE_LOG retrieve updating away team twitter data");
		LoadingSpinnerUtility.setLoadingSpinnerVisibility( this, View.GONE );
		awayTeamTwitterGamePulseData = awayTwitterData;
		awayTeamTwitterGamePulseAdapter.setTwitterDataList(awayTwitterData);
		awayTeamTwitterGamePulseAdapter.notifyDataSetChanged();
	}

	private void onRetrievedTwitterPulseFirstRun() {
		// As on a later update, this hides the screen-wide spinner that loadGameModels showed.
		LoadingSpinnerUtility.setLoadingSpinnerVisibility( this, View.GONE );
		// onRetrievedGameDetails reads this flag, so a game detail arriving later still reveals
		// the lists.
		retrievedTwitterPulseFeedFlag = true;
		if( gameDetail != null ) {
			displayListAndUpdateButtons();
		}
	}

    /**
     * An error counts as a first result so the spinner goes away and the lists are shown instead
     * of waiting forever; the toast reports the failure.
     */
    private void onRetrievedTwitterPulseError() {
    	onRetrievedTwitterPulseFirstRun();
        Toast.makeText(this, "Error in retrieving Twitter feeds!", Toast.LENGTH_LONG).show();
    }

	/**
	 * The timer is stopped before unregistering receivers so no tick can fetch while paused.
	 */
	@Override
	protected void onPause() {
		stopTimer();
		gameDetailAccessor.unregisterReceiver();
		awayTeamTwitterGamePulseAccessor.unregisterReceiver();
		if(homeTeamTwitterGamePulseAccessor != null) {
			homeTeamTwitterGamePulseAccessor.unregisterReceiver();
		}

		super.onPause();
	}

	/**
	 * Stops the timer and releases the team buttons control before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		stopTimer();
		if (this.teamButtonsControl != null) {
			teamButtonsControl.onDestroy();
		}

		super.onDestroy();
	}

	/**
	 * Finished games get no periodic refresh; only live or scheduled ones do.
	 */
	private void startTimerIfLiveOrScheduledGame() {
		if (game != null && (game.isLive() || game.isScheduled())) {
			startTimer(GAME_PULSE_REFRESH_PERIOD);
		}
	}

	/**
	 * The TimerTask runs off the main thread, so all work is posted with runOnUiThread. Each tick
	 * shows the screen-wide spinner, refetches the game detail and both feeds, and refreshes the
	 * bottom navigation and summary controls.
	 */
	@Override
	protected TimerTask getTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadingSpinnerUtility.setLoadingSpinnerVisibility(TwitterGamePulseScreen.this, View.VISIBLE);
						gameDetailAccessor.fetch();
						Logger.d("GAME_PULSE_LOG Timer Fetch!");
						startRetrievingTwitterFeeds();

                        TwitterGamePulseScreen.super.showMoreBottomNavIconsIfLiveOrFinal();
                        TwitterGamePulseScreen.super.showBuyTicketsIfScheduledOrLive();
                        TwitterGamePulseScreen.this.showGameSummaryIfFinal();
					}
				});
			}
		};
	}

	/**
	 * Shared with every adapter and with onActivityResult; it only reports the retweet outcome in
	 * a toast.
	 */
	private TwitterReweetAsyncTask.OnTwitterRetweetedListener onTwitterRetweetedListener = new TwitterReweetAsyncTask.OnTwitterRetweetedListener() {
		@Override
		public void onTwitterReweetSuccess() {
			Toast.makeText(TwitterGamePulseScreen.this, getResources().getString(R.string.twitter_retweet_success), Toast.LENGTH_LONG ).show();
		}
		
		@Override
		public void onTwitterRetweetError() {
			Toast.makeText(TwitterGamePulseScreen.this, getResources().getString(R.string.twitter_retweet_error), Toast.LENGTH_LONG ).show();
		}
	};
	/**
	 * Shared with every adapter and with onActivityResult; it only reports the favorite outcome in
	 * a toast.
	 */
	private TwitterFavoriteAsyncTask.OnTwitterFavoritedListener onTwitterFavoritedListener = new TwitterFavoriteAsyncTask.OnTwitterFavoritedListener() {
		
		@Override
		public void onTwitterFavoriteSuccess() {
			Toast.makeText(TwitterGamePulseScreen.this, getResources().getString(R.string.twitter_favorite_success), Toast.LENGTH_LONG ).show();
		}
		
		@Override
		public void onTwitterFavoriteError() {
			Toast.makeText(TwitterGamePulseScreen.this, getResources().getString(R.string.twitter_favorite_error), Toast.LENGTH_LONG ).show();
		}
	};

	/**
	 * statusId stays -1 without extras; if extras exist but lack the key, Bundle.getLong gives 0.
	 * Either value is passed on as the status to act on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		long statusId = -1;
		if (data != null) {
			Bundle returningBundle = data.getExtras();
			if (returningBundle != null) {
				statusId = returningBundle.getLong("twitter_status_id");
			}
		}
		// result codes 1 and 2 and request codes 1 (retweet) and 2 (favorite)
		if (resultCode == 1 || resultCode == 2) {
			if (requestCode == 1) {
				TwitterActionsManager twitterActionManager = new TwitterActionsManager(this);
				twitterActionManager.startTwitterRetweet(onTwitterRetweetedListener, statusId, game != null ? game.isAllStarGame() : false);
			} else if (requestCode == 2) {
				TwitterActionsManager twitterActionManager = new TwitterActionsManager(this);
				twitterActionManager.startTwitterFavorite(onTwitterFavoritedListener, statusId, game != null ? game.isAllStarGame() : false);
			}
		}
	}

	/**
	 * Buttons other than away or home leave the tab unchanged, but the lists are still redrawn.
	 */
	@Override
	public void onTeamButtonClicked( TeamButtonsControl.TeamButtons selectedTeam, View v ) {
		switch (selectedTeam) {
			case AWAY_TEAM:
				selectedTab = TeamTabType.AWAY_TEAM;
				break;
			case HOME_TEAM:
				selectedTab = TeamTabType.HOME_TEAM;
				break;
			default:
				break;
		}
		displayListAndUpdateButtons();
	}

	/**
	 * Sent on every onResume, so each return to the screen counts as a page view.
	 */
	private void sendPageViewAnalytics() {
		String awayTeam = game.getAwayTeam().getTeamAbbr();
        String homeTeam = game.getHomeTeam().getTeamAbbr();
        String matchUp = "NBA-" + awayTeam + " @ NBA-" + homeTeam + " | " 
        		+ OmnitureTrackingHelper.gameDateToStringHelper(CalendarUtilities.getDateString(game.getDate()));
        
        PageViewAnalytics.setAnalytics("Game Center - Twitter Pulse", 
        		OmnitureTrackingHelper.Section.GAMEDETAILS.toString(), "Game Center", "game center", "schedule|game center|pulse", "Portrait", "false");
        
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, 
        		OmnitureTrackingHelper.Section.GAMEDETAILS.toString() + ":pulse"); 
		PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, game.getGameId());
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, matchUp);
		
		PageViewAnalytics.sendAnalytics();
	}
	
	/**
	 * Used on a mode switch in two-team games; all-star games show only the away spinner.
	 */
	private void showLoadingSpinners() {
		awayLoadingSpinner.setVisibility(View.VISIBLE);
		homeLoadingSpinner.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The lowercase name is used only in analytics strings such as "...:pulse:official".
	 */
	private enum GamePulseMode {
		OFFICIAL("official"),
		FAN("fan");
		
		private String name;
		
		public String getName() {
			return name;
		}
		
		GamePulseMode(String name) {
			this.name = name;
		}
	}
}
