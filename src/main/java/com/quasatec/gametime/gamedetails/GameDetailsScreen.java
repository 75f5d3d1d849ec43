/*
 * Drives the score screen for a single game that the inherited game field holds; with no game,
 * onCreate finishes the activity. onCreate builds the accessors and display controls. onResume
 * registers the accessors' receivers, fetches game detail and ad config, and starts a repeating
 * refresh timer; onPause undoes each of these. Each game-detail result either updates the buttons,
 * details, team table, score bar and preview, or, when the inherited status-change flags are set,
 * triggers a games-feed fetch that replaces the game object and then reloads. A recap push prompt
 * can start an RSS fetch whose result launches the recap video.
 */
package com.quasatec.gametime.gamedetails;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.midavel.summerleague.R;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametime.util.GameSubscriptionActivity;
import com.quasatec.gametime.videos.gamehighlights.GameHighlightsScreen;
import com.quasatec.gametime.videos.gamehighlights.HighlightsManager;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GameDetailAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.models.TeamLinkedHashMap;
import com.quasatec.gametimelibrary.parsers.GameHighlightsRssFeedParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;

import java.util.GregorianCalendar;
import java.util.TimerTask;
import java.util.Vector;

public class GameDetailsScreen extends GameDetailsBaseActivity {

	/**
	 * Period handed to startTimer on resume and again on network reconnect.
	 */
	private final static int SCREEN_REFRESH_UPDATE_PERIOD = 30000;

	private GameDetailsButtonLayoutControl buttonLayoutControl;
	private GameDetailsControl gameDetailsControl;
	private GameDetailsScoreDifferenceBarControl scoreDifferenceBarControl;
	private GameDetailsPreviewControl gamePreviewControl;
	private PredictiveGamingControl predictiveGamingControl;

	private GameDetailsTeamStatsTableFormatter teamStatsTableFormatter;
	private GameDetailAccessor gameDetailAccessor;
	private FeedAccessor<Vector<RssItem>> rssVideoAccessor;
	/**
	 * Last detail applied to the screen, and null until the first normal result.
	 * updateTeamStatsTable compares new results against it, so it must be assigned only after that
	 * comparison.
	 */
	private GameDetail gameDetail;
	/**
	 * Set by the timer when it hides the preview, so the next detail result reloads the team table
	 * even if the team details are unchanged.
	 */
	private boolean forceShowTeamsTable = false;
	private GamesFeedAccessor gamesFeedAccessor = null;
	private LinearLayout mediaBar;
	private HighlightsManager highlightsManager;
	private AdConfigAccessor adConfigAccessor;
	/**
	 * Two-step handoff: a status-change result sets this, the games-feed listener clears it and
	 * sets the next flag if it swaps the game, and updateVideoButtonsControl clears that one.
	 */
	private boolean shouldUpdateGameObjectForLPIndicator = false;
	private boolean shouldUpdateLPClickListeners = false;

	@Override
	protected void onRetrievedGameDetails(final GameDetail newGameDetail) {
		// A result that arrives just after a status change is not drawn. The flags are cleared and
		// a games-feed fetch refreshes the game object; that listener then calls
		// loadScreenContent, so the next detail result comes back through the normal branch.
		if (!statusChangedFromSchedule && !statusChangedFromLiveToFinal) {
			updateVideoButtonsControl(newGameDetail);
			updateGameDetailsForScreen(newGameDetail);
			updateTeamStatsTable(newGameDetail);
			updateScoreDifferenceBar(newGameDetail);
			setupAndDisplayGamePreviewForScheduled(newGameDetail);
			// Stored last because updateTeamStatsTable, a few lines up, needs the previous detail
			// to detect changes.
			gameDetail = newGameDetail;
			LoadingSpinnerUtility.setLoadingSpinnerVisibility(GameDetailsScreen.this, View.GONE);
			showMediaBarAfterFirstLoad();
		} else {
			statusChangedFromSchedule = false;
			statusChangedFromLiveToFinal = false;
			shouldUpdateGameObjectForLPIndicator = true;
			fetchGameToGetUpdatedLPIndicators();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cleared before anything else, so the inherited engagement check stays off for this
		// screen.
		disableTrackEngagementCheck();
		
		// Without a game, no accessor or control is built, and every later lifecycle method skips
		// its work through the same null check.
		if (game != null) {
			getWindow().setFormat(PixelFormat.RGBA_8888);
			setContentView(R.layout.game_details);
			mediaBar = (LinearLayout) findViewById(R.id.game_details_media_bar_layout);
			setActionBarTitle(getString(R.string.score));
			super.setUpBottomNavigationBarForPortrait();
			initBannerAds(savedInstanceState);
			// Must come before initPredictiveGamingControl, which takes adConfigAccessor, and
			// before doDatalessSetup, because setupGameDetailAccessor creates gameDetailsControl.
			initAccessors();
			initPredictiveGamingControl();
			teamStatsTableFormatter = new GameDetailsTeamStatsTableFormatter(GameDetailsScreen.this);
			scoreDifferenceBarControl = new GameDetailsScoreDifferenceBarControl(this, game);
			gameDetailsControl.doDatalessSetup();
			// Seeds the status the timer works with; it is rewritten only when the timer hides the
			// preview.
			currentGameStatus = game.getGameState();
			initRssVideos();
		} else {
			finish();
		}
	}

	private void initRssVideos() {
		// The RSS accessor is only fetched on demand, from the recap dialog's Yes button; its
		// receiver follows onResume and onPause like the others.
		VideoUrlGenerator urlGenerator = GameHighlightsScreen.getUrlGeneratorForIntentGameId(
			this, game);
		rssVideoAccessor = new FeedAccessor<Vector<RssItem>>(this, urlGenerator.getUrl(),
															 GameHighlightsRssFeedParser.class);
		rssVideoAccessor.addListener(rssVideoCallback);
	}

	private void initAccessors() {
		setupGameDetailAccessor();
		initGamesFeedAccessor();
		initAdConfigAccessor();
	}

	private void initAdConfigAccessor() {
		adConfigAccessor = new AdConfigAccessor(this, MasterConfig.getInstance().getAdConfigUrl());
	}

	private void initGamesFeedAccessor() {
		gamesFeedAccessor = new GamesFeedAccessor(this, 1200);
		gamesFeedAccessor.addListener(gamesListListener);
	}

	private void initBannerAds(Bundle savedInstanceState) {
		// The banner site section depends on whether the current session counts as a push
		// engagement.
		if (PushNotificationSubscriber.isCurrentSessionAnEngagement(getApplicationContext())) {
			configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.GAME_DETAILS_PUSH);
		} else {
			configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.GAME_DETAILS);
		}
	}

	private void initPredictiveGamingControl() {
		// Not created for the summer league app, so onDestroy must null-check it.
		if(!Library.isForSummerLeagueApp()){
			predictiveGamingControl = new PredictiveGamingControl(this, game,
					adConfigAccessor);
		}
	}

	private void disableTrackEngagementCheck() {
		shouldCheckTrackEngagement = false;
	}

	private void setupAndDisplayGamePreviewForScheduled(GameDetail newGameDetail) {
		// Built once per activity and only while the game is scheduled. The null check stops the
		// refresh timer's results from rebuilding it.
		if (game.isScheduled() && gamePreviewControl == null) {
			gamePreviewControl = new GameDetailsPreviewControl(this, game, newGameDetail);
			gamePreviewControl.getAndDisplayGamePreview();
		}
	}

	private void showMediaBarAfterFirstLoad() {
		// Reveals the media bar on the first rendered result; later calls find it visible and do
		// nothing.
		if (mediaBar.getVisibility() == View.GONE) {
			mediaBar.setVisibility(View.VISIBLE);
		}
	}

	private void sendPageViewAnalytics() {
		String awayTeam = game.getAwayTeam().getTeamAbbr();
		String homeTeam = game.getHomeTeam().getTeamAbbr();
		// For away BOS and home LAL this gives "NBA-BOS @ NBA-LAL | " followed by the
		// helper-formatted game date.
		String matchUp = "NBA-"+awayTeam+" @ NBA-"+homeTeam + " | "+ OmnitureTrackingHelper.gameDateToStringHelper(CalendarUtilities.getDateString(game.getDate()));
		String eventStatus = "";
		String eventTypeName = "";
		
		// All-star and rising-stars games use a separate page name. A scheduled rising-stars game
		// yields "allstar2014:bbva rising stars:pregame", while a final all-star game gets no
		// status suffix: "allstar2014:all star game".
		if(game.isAllStarSundayGame()){
			eventTypeName = "all star game";
		}else if(game.isRisingStarsGame()){
			eventTypeName = "bbva rising stars";
		}
		
		if(game.isAllStarSundayGame() || game.isRisingStarsGame())
		{
			if(game.isScheduled())
				eventStatus = ":pregame";
			else if (game.isLive())
				eventStatus = ":live";
			
			PageViewAnalytics.setAnalytics("allstar2014:"+eventTypeName+eventStatus, 
					OmnitureTrackingHelper.Section.ALL_STAR.toString(), 
					eventTypeName, eventTypeName, "allstar2014"+"|"+eventTypeName, 
					OmnitureTrackingHelper.getOrientation(this), Boolean.toString(false));
		}
		else
		{
			// Only the all-star path reads the real orientation; these calls pass "Portrait". If
			// no state matches, only the game-id and matchup eVars below are set.
			if (game.isScheduled()) {
				PageViewAnalytics.setAnalytics("Game Center - Upcoming Game", 
						OmnitureTrackingHelper.Section.GAMEDETAILS.toString(), "Game Center", "game center",
						"schedule|game center|preview",
						"Portrait", "false");
				PageViewAnalytics.setEvar( 
						com.quasatec.gametimelibrary. analytics.OmnitureTrackingHelper.eVar.SUBSECTION,
						OmnitureTrackingHelper.Section.GAMEDETAILS.toString()+":preview");
			} else if (game.isLive()) {
				PageViewAnalytics.setAnalytics("Game Center - Live Game", 
						OmnitureTrackingHelper.Section.GAMEDETAILS.toString(), "Game Center", "game center",
						"schedule|game center|score",
						"Portrait", "false");
				PageViewAnalytics.setEvar( 
						com.quasatec.gametimelibrary. analytics.OmnitureTrackingHelper.eVar.SUBSECTION,
						OmnitureTrackingHelper.Section.GAMEDETAILS.toString()+":score");
			} else if (game.isFinal()) {
				PageViewAnalytics.setAnalytics("Game Center - Final Game", 
						OmnitureTrackingHelper.Section.GAMEDETAILS.toString(), "Game Center", "game center",
						"schedule|game center|score",
						"Portrait", "false");
				PageViewAnalytics.setEvar( 
						com.quasatec.gametimelibrary. analytics.OmnitureTrackingHelper.eVar.SUBSECTION,
						OmnitureTrackingHelper.Section.GAMEDETAILS.toString()+":score");
			}
			PageViewAnalytics.setEvar( 
					com.quasatec.gametimelibrary. analytics.OmnitureTrackingHelper.eVar.GAME_ID,
					game.getGameId());
			PageViewAnalytics.setEvar( 
					com.quasatec.gametimelibrary. analytics.OmnitureTrackingHelper.eVar.MATCHUP, matchUp);
		}
		
		// Sent on both paths, once per onResume.
		PageViewAnalytics.sendAnalytics();
	}
	
	@Override
	protected int getBottomNavButtonID() {
		return R.id.button_score;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The timer repeats these two checks on every tick, so the menu tracks state changes
		// between menu builds.
		determineIfShowTwitterGamePulse();
		showGameSummaryIfFinal();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem selectedItem) {
		// Whatever the base class does, the notifications item opens the subscription screen with
		// the game as the "game" extra, and the method always reports the event as handled.
		super.onOptionsItemSelected(selectedItem);
		if (selectedItem.getItemId() == R.id.notifications){
			Intent intent = new Intent(this, GameSubscriptionActivity.class);
			intent.putExtra("game", ((Parcelable) game));
			startActivity(intent);
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Receivers are registered before fetching and unregistered in onPause. The spinner shown
		// here is hidden again only by a normal-branch detail result.
		if (game != null) {
			sendPageViewAnalytics();
			adConfigAccessor.registerReceiver();
			gameDetailAccessor.registerReceiver();
			gamesFeedAccessor.registerReceiver();
			rssVideoAccessor.registerReceiver();
			if (gamePreviewControl != null) {
				gamePreviewControl.onResume();
			}
			LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
			loadScreenContent();
			
			startTimer(SCREEN_REFRESH_UPDATE_PERIOD);
		}
	}

	@Override
	protected void displayPushNotificationIfNeeded() {
		// Reads push extras: an "r" extra equal to YES, in any case, wins over a plain alert.
		Intent intent = getIntent();

		if (intent != null && intent.getBooleanExtra("isFromNotification", false)) {
			final String alert = intent.getStringExtra("alert");
			String recap = intent.getStringExtra("r");

			if ("YES".equalsIgnoreCase(recap)) {

				// Turn off RECAP push notification flag
				intent.removeExtra("r");
				// Both extras are removed from the intent, so a later call does not show the recap
				// prompt again.
				intent.removeExtra("alert");

				createAndShowRecapDialog();

			} else if (alert != null && StringUtilities.nonEmptyString(alert)) {

				createAndShowStandardAlertDialog(intent, alert);
			}
		}
	}

	private void createAndShowStandardAlertDialog(final Intent intent,
			final String alert) {
		// An alert sent as "Halftime\nScore", with a literal backslash and n, is shown on two
		// lines.
		final String alertWithProperNewlines = alert.replaceAll("\\\\n" /*regex matching a literal backslash followed by n*/, "\\\n" /*actual linebreak */);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(AssetList.APP_NAME.get()));
		builder.setMessage(alertWithProperNewlines);
		builder.setCancelable(true);
		builder.setPositiveButton("Okay",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// The alert extra is removed only through Okay; dismissing the cancelable
						// dialog another way leaves it on the intent.
						intent.removeExtra("alert");
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void createAndShowRecapDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Unlike the plain alert, the recap title switches to the summer league app name when that
		// app is running.
		builder.setTitle(getAppName());
		builder.setMessage("Would you like to watch the game recap now?");
		builder.setCancelable(true);
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Forces the RSS fetch; rssVideoCallback plays the recap if the feed holds
						// one.
						rssVideoAccessor.forceFetch();
						dialog.cancel();
					}
				});

		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private String getAppName() {
		return Library.isForSummerLeagueApp()?
				getString(AssetList.SUMMER_LEAGUE_APP_NAME.get()) : getString(AssetList.APP_NAME.get());
	}

	@Override
	public void onNetworkConnected(boolean hasInternetBeenConnected) {
		super.onNetworkConnected(hasInternetBeenConnected);
		// When the flag is false, only the base class reacts. When it is true, content is reloaded
		// and the timer restarted.
		if(hasInternetBeenConnected)
		{
			loadScreenContent();
			startTimer(SCREEN_REFRESH_UPDATE_PERIOD);
		}
	}

	private void setupGameDetailAccessor() {
		Intent intent = getIntent();
		// Creates the detail accessor and the button and details controls; without an intent or
		// game, it shows a toast and finishes.
		if (intent != null && game != null) {
			gameDetailAccessor = new GameDetailAccessor(this, game);
			gameDetailAccessor.addListener(gameDetailsAccessorCallback);
			initializeControllers();
		} else {
			Toast.makeText(this, "Game not found.", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		// Mirrors onResume. The timer is stopped even without a game, and super runs last.
		if (game != null) {
			gameDetailAccessor.unregisterReceiver();
			gamesFeedAccessor.unregisterReceiver();
			adConfigAccessor.unregisterReceiver();
			rssVideoAccessor.unregisterReceiver();
			if (gamePreviewControl != null) {
				gamePreviewControl.onPause();
			}
		}
		
		stopTimer();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (game != null) {
			stopTimer();
			// predictiveGamingControl is the only control here that can be null, for the summer
			// league app; gamePreviewControl exists only if a scheduled game was rendered.
			buttonLayoutControl.onDestroy();
			if (predictiveGamingControl != null)
				predictiveGamingControl.onDestory();
			gameDetailsControl.onDestory();
			scoreDifferenceBarControl.onDestory();
			if (gamePreviewControl != null) {
				gamePreviewControl.onDestroy();
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The score item points at this screen, so it is disabled. Notifications stay hidden, and
		// live radio visibility follows the master config.
		menu.findItem(R.id.menu_score).setEnabled(false);
		menu.findItem(R.id.notifications).setVisible(false);
		menu.findItem(R.id.audio_action_bar).setVisible(MasterConfig.getInstance().getLiveRadio());
		
		// All-star games swap in their own audio and notification icons.
		if(game != null)
			if(game.isAllStarGame())
			{
				menu.findItem(R.id.audio_action_bar).setIcon(AssetList.ALL_STAR_AUDIO_BUTTON.get());
				menu.findItem(R.id.notifications).setIcon(AssetList.ALL_STAR_NOTIFICATION_BUTTON.get());
			}

		return true;
	}

	private void initializeControllers() {
		// Called from setupGameDetailAccessor, so these controls exist only after initAccessors.
		buttonLayoutControl = new GameDetailsButtonLayoutControl(this, game);
		gameDetailsControl = new GameDetailsControl(this, game);
	}

	private void loadScreenContent() {
		// Results come back through the detail and ad-config listeners. The detail result goes to
		// onRetrievedGameDetails.
		gameDetailAccessor.fetch();
		adConfigAccessor.fetch();
	}

	private void updateGameDetailsForScreen(GameDetail newGameDetail) {
		gameDetailsControl.setUpGameDetails(newGameDetail, game);
	}

	private void updateTeamStatsTable(GameDetail newGameDetail) {
		// Scheduled games never show the table. Otherwise it loads on the first result, when
		// either team's details change, or when the timer forced it. Because of short-circuiting,
		// hasTeamDetailsUpdated is never reached with a null gameDetail.
		if (!game.isScheduled()
				&& (gameDetail == null || hasTeamDetailsUpdated(newGameDetail) || forceShowTeamsTable)) {
			forceShowTeamsTable = false;
			loadTeamStatsTable(newGameDetail);
		}
	}

	private FeedAccessor.OnRetrieved<Vector<RssItem>> rssVideoCallback = new FeedAccessor.OnRetrieved<Vector<RssItem>>() {
		@Override
		public void onRetrieved(Vector<RssItem> videos) {
			// A null feed is ignored, and a feed without a recap starts nothing.
			if (videos != null) {
				highlightsManager = new HighlightsManager(videos);
				RssItem rssItem = highlightsManager.getRecap();
				if(rssItem != null) {
					GameHighlightsScreen.startHighlightsVideo(
						GameDetailsScreen.this, rssItem, false, game, false, false);
				}
			}
		}
	};

	private FeedAccessor.OnRetrieved<GamesList> gamesListListener = new FeedAccessor.OnRetrieved<GamesList>() {
		@Override
		public void onRetrieved(GamesList gamesList) {
			// Reloading after the swap requests fresh detail, which is then rendered against the
			// updated game.
			updateCurrentGameObject(gamesList);
			loadScreenContent();
		}

		private void updateCurrentGameObject(GamesList gamesList) {
			// Only a fetch started by a status change may replace the game. The loop keeps
			// scanning, so if ids repeat, the last match wins.
			if (shouldUpdateGameObjectForLPIndicator) {
				shouldUpdateGameObjectForLPIndicator = false;

				for (Game newGame : gamesList.getGameList()) {
					if (foundCurrentGame(newGame)) {
						game = newGame;
						shouldUpdateLPClickListeners = true;
					}
				}
			}
		}

		private boolean foundCurrentGame(Game newGame) {
			// Null-safe and case-insensitive, so "abc" matches "ABC".
			return game != null && newGame != null && game.getGameId() != null
					&& game.getGameId().equalsIgnoreCase(newGame.getGameId());
		}
	};

	private void updateVideoButtonsControl(GameDetail newGameDetail) {
		buttonLayoutControl.configureButtonsForGame(game, newGameDetail);
		// Rebinds the LP click listener once, after the game object has been replaced.
		if (shouldUpdateLPClickListeners) {
			shouldUpdateLPClickListeners = false;
			buttonLayoutControl.setLeaguePassClickListener(game);
		}
	}

	private void updateScoreDifferenceBar(GameDetail newGameDetail) {
		scoreDifferenceBarControl.updateScoreDifferenceBar(newGameDetail);
	}

	private boolean hasTeamDetailsUpdated(GameDetail newGameDetail) {
		// A difference on either side counts. The boolean argument is true for away and false for
		// home.
		return !gameDetail.isTeamDetailsEqual(newGameDetail.getAwayTeamDetail(), true)
				|| !gameDetail.isTeamDetailsEqual(newGameDetail.getHomeTeamDetail(), false);
	}

	private void loadTeamStatsTable(GameDetail newGameDetail) {
		TeamDetail awayTeamDetail = newGameDetail.getAwayTeamDetail();
		TeamDetail homeTeamDetail = newGameDetail.getHomeTeamDetail();
		teamStatsTableFormatter.loadTable(getTeamAbbr(awayTeamDetail),
				getTeamAbbr(homeTeamDetail), awayTeamDetail, homeTeamDetail);
	}

	private String getTeamAbbr(TeamDetail teamDetail){
		TeamLinkedHashMap teamResources = LibraryUtilities.getTeamResources();
		// Looks the team up by its "a" value, honoring the config's historical substitution
		// setting, and returns the mascot name in upper case.
		return teamResources.get(teamDetail.getString("a"),
				MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled()).getMascotName().toUpperCase();
	}



	private void fetchGameToGetUpdatedLPIndicators() {
		// With no date to search by, it reloads directly so the screen still refreshes.
		if (game != null && game.getDate() != null) {
			GamesFeedSearchOptions options = new GamesFeedSearchOptions();
			// The cast requires the game's date to be a GregorianCalendar.
			options.configureForDateSearch((GregorianCalendar) game.getDate());
			gamesFeedAccessor.setGamesFeedSearchOptions(options);
			gamesFeedAccessor.forceFetchFromServer();
		}
		else {
			loadScreenContent();
		}
	}

	@Override
	protected TimerTask getTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				// The timer fires off the UI thread, so all view work is posted to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (gameStateChangedFromScheduled()
								|| !game.isScheduled()) {
							// The visibility check makes this a one-time step: after hiding the
							// preview, later ticks skip the status update and the forced table
							// reload.
							if (((LinearLayout) findViewById(R.id.preview_layout_content))
									.getVisibility() != View.INVISIBLE) {
								((LinearLayout) findViewById(R.id.preview_layout_content))
										.setVisibility(View.INVISIBLE);
								currentGameStatus = game.getGameState();
								forceShowTeamsTable = true;
							}
						}
						// These menu and navigation refreshes run on every tick.
						determineIfShowTwitterGamePulse();
						showGameSummaryIfFinal();
						showBuyTicketsIfScheduledOrLive();
						showMoreBottomNavIconsIfLiveOrFinal();
					}
				});
			}
		};
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Game newGameFromIntent = (Game) intent.getParcelableExtra("game");
		// An intent whose game lacks an id, or has a different id, restarts the activity with that
		// intent. For current id "A", an incoming "A" stays and an incoming "B" restarts.
		if (shouldRestartActivity(newGameFromIntent)) {
			sendWidgetDeeplinkAnalytics(newGameFromIntent);
			startActivity(intent);
			finish();
		}
		// Notification extras are merged into the current intent, so
		// displayPushNotificationIfNeeded finds the alert or recap flag.
		if (intent != null && intent.getBooleanExtra("isFromNotification", false)) {
			Intent originalIntent = getIntent();
			if (originalIntent != null) {
				originalIntent.putExtras(intent);
			} else {
				setIntent(intent);
			}
		}
	}
	
	private boolean shouldRestartActivity(Game newGameFromIntent) {
		return invalidNewIntent(newGameFromIntent) || !areGamesTheSame(newGameFromIntent);
	}
	
	private boolean areGamesTheSame(Game newGameFromIntent) {
		// Unlike foundCurrentGame, this comparison is case-sensitive.
		return game != null && newGameFromIntent.getGameId().equals(game.getGameId());
	}
	
	private boolean invalidNewIntent(Game newGameFromIntent) {
		return (newGameFromIntent == null || newGameFromIntent.getGameId() == null);
	}
}
