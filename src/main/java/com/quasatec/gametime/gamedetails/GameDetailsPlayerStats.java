/*
 * Activity screen that shows per-player box-score stats for one game, with an away table and a
 * home table of which only the selected one is visible. onRetrievedGameDetails does the main work:
 * it stores the detail, takes both team details from it, reads the team abbreviations once,
 * rebuilds both tables and then shows the selected team's scroll view. loadGameModels calls it
 * directly when a detail is already held, and otherwise shows a spinner and starts an accessor
 * fetch. For a live game, onResume and a regained connection start a timer that refetches every 30
 * seconds on the UI thread, and onPause stops it. The selected tab and the last detail are carried
 * across recreation in the instance-state bundle.
 */
package com.quasatec.gametime.gamedetails;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametimelibrary.accessors.GameDetailAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl.TeamButtons;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.models.TeamLinkedHashMap;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;

import java.util.TimerTask;

public class GameDetailsPlayerStats extends GameDetailsBaseActivity implements TeamButtonsControl.OnTeamsButtonClickCallback {
	/**
	 * 30 * 1000 = 30000 ms between refreshes, used only when the game is live.
	 */
	private static final long PLAYER_STATS_REFRESH_PERIOD = 30 * 1000; //Milliseconds (30 seconds)
	private GameDetail gameDetail;
	private TeamDetail homeTeamDetail, awayTeamDetail;

	
	/**
	 * Away team is shown by default, and this is overwritten by a saved tab or a team-button
	 * click.
	 */
	private TeamButtonsControl.TeamButtons selectedTab = TeamButtons.AWAY_TEAM;

    // Views
    private TableLayout awayPlayersTable;
    private TableLayout homePlayersTable;
    private TableLayout awayPlayersNameTable;
    private TableLayout homePlayersNameTable;
    private ScrollView awayPlayersPortraitScrollView;
    private ScrollView homePlayersPortraitScrollView;
    
    private RelativeLayout teamButtonsLayout;
	private PlayerStatsTableFormatter awayPlayerStatsFormatter;
	private PlayerStatsTableFormatter homePlayerStatsFormatter;
	
	/**
	 * Set after the first call to initialise, even when a team detail was missing then, so the
	 * abbreviations are never read again on this instance.
	 */
	private boolean initialised;

	private GameDetailAccessor gameDetailAccessor;

	/**
	 * Stay null until initialise reads them; loadTableData uses them as lookup keys for team names
	 * and colours.
	 */
	private String visitorAbbr = null;
	private String homeAbbr = null;

	@Override
	protected int getBottomNavButtonID() {
		return R.id.button_player_stats;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_detail_players);
        super.setUpBottomNavigationBarForPortrait();
		setActionBarTitle(getString(R.string.box_score));
        // Views must be found before the team-button control is built from teamButtonsLayout.
        // State is restored before onResume so that loadGameModels can reuse a restored detail
        // instead of fetching.
        loadUIComponent();
        restoreSavedInstanceState(savedInstanceState);
        configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.GAME_DETAILS);
        initializeGameDetailsAccessor();
        initializeTeamButtonsControl();
	}

    private void initializeTeamButtonsControl() {
        // Assigned to the inherited field, which onDestroy releases.
        teamButtonsControl = new TeamButtonsControl(this,game, teamButtonsLayout,this);
    }

    private void initializeGameDetailsAccessor() {
		gameDetailAccessor = new GameDetailAccessor(this, game);
        gameDetailAccessor.addListener(gameDetailsAccessorCallback);
	}

    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the keys written in onSaveInstanceState, each only when present; with no saved
            // detail, gameDetail stays null and the next resume fetches.
            if (savedInstanceState.getSerializable("PlayerTeamTabKey") != null) {
                selectedTab = (TeamButtons) savedInstanceState.getSerializable("PlayerTeamTabKey");
            }

            if (savedInstanceState.getSerializable("GameDetail") != null) {
                gameDetail = (GameDetail) savedInstanceState.getSerializable("GameDetail");
            }
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
        sendPageViewAnalytics();

        // Registered on every resume and unregistered in onPause, so the receiver is active only
        // while the screen is in the foreground.
        gameDetailAccessor.registerReceiver();
		loadGameModels();
		startTimerIfLiveGame();
	}

	@Override
	public void onNetworkConnected(boolean hasInternetBeenConnected) {
		super.onNetworkConnected(hasInternetBeenConnected);
		// Reloads and restarts the live timer only when the callback reports the connection came
		// back.
		if (hasInternetBeenConnected) {
			loadGameModels();
			startTimerIfLiveGame();
		}
	}
	
	@Override
	protected void onPause() {
		// The timer is stopped first so that no timer-driven fetch starts after the receiver is
		// unregistered.
		stopTimer();
		gameDetailAccessor.unregisterReceiver();
		super.onPause();
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        determineIfShowTwitterGamePulse();
        showGameSummaryIfFinal();
		return true;
	}
	
	@Override
	protected void onRetrievedGameDetails(GameDetail gameDetail) {
        // Hides the spinner that loadGameModels or the timer task showed before fetching.
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);
        this.gameDetail = gameDetail;
		// Order matters: the team details must be set before initialise reads abbreviations from
		// them and before loadTableData reads their players.
		updateTeamDetailFromGameDetail();
    	initialise();
    	loadTableData();
   		displayTableAndUpdateButtons();
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This screen is the box score, so its own menu entry is disabled.
        menu.findItem(R.id.menu_box_score).setEnabled(false);
        if (game != null && game.isAllStarGame()) {
            menu.findItem(R.id.audio_action_bar).setIcon(AssetList.ALL_STAR_AUDIO_BUTTON.get());
            menu.findItem(R.id.notifications).setIcon(AssetList.ALL_STAR_NOTIFICATION_BUTTON.get());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void loadTableData() {
    	// New formatters are created on each retrieval and bound to the same four tables, so every
    	// refresh rebuilds both teams' rows.
    	awayPlayerStatsFormatter = new PlayerStatsTableFormatter(this, awayTeamDetail.getPlayers(), awayPlayersNameTable, awayPlayersTable);
    	homePlayerStatsFormatter = new PlayerStatsTableFormatter(this, homeTeamDetail.getPlayers(), homePlayersNameTable, homePlayersTable);
    	
		final TeamLinkedHashMap instance = LibraryUtilities.getTeamResources();
		// The same substitution flag goes into every lookup below, so names and colours come from
		// the same resolution of each abbreviation.
		final boolean enableHistoricalSubstitution = MasterConfig
				.getInstance().isHistoricalTeamSubstitutionsEnabled();

		// Each team is looked up twice with the same key and flag: once for its upper-cased mascot
		// name, used as the table heading, and once for its colour.
		final String visitorTeam = instance.get(visitorAbbr,
				enableHistoricalSubstitution).getMascotName().toUpperCase();
		final String homeTeamString = instance.get(homeAbbr,
				enableHistoricalSubstitution).getMascotName().toUpperCase();

		final int awayTeamColor = instance.get(visitorAbbr,
				enableHistoricalSubstitution).getTeamColour();
		final int homeTeamColor = instance.get(homeAbbr,
				enableHistoricalSubstitution).getTeamColour();
    	
    	awayPlayerStatsFormatter.loadPortraitTable(visitorTeam, awayTeamColor);
    	homePlayerStatsFormatter.loadPortraitTable(homeTeamString, homeTeamColor);
    }

    /* Methods for switching between player stats lists */
    private void displayTableAndUpdateButtons() {
    	// Both views are hidden first, then only the one matching selectedTab is shown; a value
    	// other than the two checked leaves both hidden.
    	hideAllTables();
    	
    	if (selectedTab == TeamButtons.AWAY_TEAM) {
    		awayPlayersPortraitScrollView.setVisibility(View.VISIBLE);
    	} else if (selectedTab == TeamButtons.HOME_TEAM) {
    		homePlayersPortraitScrollView.setVisibility(View.VISIBLE);
    	}
    }
    
    private void hideAllTables() {
    	awayPlayersPortraitScrollView.setVisibility(View.GONE);
    	homePlayersPortraitScrollView.setVisibility(View.GONE);
    }

	private void loadGameModels() {
		if (game != null) {
			// A null game does nothing. A held detail, whether restored or earlier retrieved, is
			// redisplayed without a network call.
			if (gameDetail == null) {
	            LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
				gameDetailAccessor.fetch();
			} else {
				onRetrievedGameDetails(gameDetail);
			}
		}
	}
	
    /* Reads the team abbreviations once */
	private void initialise() {
		// Locks on the activity itself around the read-and-set of initialised.
		synchronized (this) {
			if (!initialised) {
                if (awayTeamDetail != null && homeTeamDetail != null) {
                    visitorAbbr = awayTeamDetail.getString("a");
                    homeAbbr = homeTeamDetail.getString("a");
                }
                initialised = true;
			}
		}
	}
	
	private void updateTeamDetailFromGameDetail() {
        homeTeamDetail = gameDetail.getHomeTeamDetail();
        awayTeamDetail = gameDetail.getAwayTeamDetail();
    }

    /** Perform findViewById operations */
    private void loadUIComponent() {
    	// Player stats tables
    	awayPlayersTable = (TableLayout) findViewById(R.id.away_players_table);
    	homePlayersTable = (TableLayout) findViewById(R.id.home_players_table);
    	
    	awayPlayersPortraitScrollView = (ScrollView) findViewById(R.id.away_table_scrollview);
    	homePlayersPortraitScrollView = (ScrollView) findViewById(R.id.home_table_scrollview);
    	
    	awayPlayersNameTable = (TableLayout) findViewById(R.id.away_players_table_name);
    	homePlayersNameTable = (TableLayout) findViewById(R.id.home_players_table_name);

        teamButtonsLayout = (RelativeLayout) findViewById(R.id.game_details_team_buttons_layout);

    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("PlayerTeamTabKey", selectedTab);
        // The detail is saved only once one has been retrieved; the tab is always saved.
        if (gameDetail != null) {
            outState.putSerializable("GameDetail", gameDetail);
        }
	}

	
	private void startTimerIfLiveGame() {
		// Scheduled and final games are not refreshed on a timer.
		if (game != null && game.isLive()) {
			startTimer(PLAYER_STATS_REFRESH_PERIOD);
		}
	}

	@Override
	protected TimerTask getTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the timer's thread, so the spinner change and fetch are
				// posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
			            LoadingSpinnerUtility.setLoadingSpinnerVisibility(GameDetailsPlayerStats.this, View.VISIBLE);
						gameDetailAccessor.fetch();
                        // Qualified super call invokes the base class implementation from inside
                        // the anonymous classes.
                        GameDetailsPlayerStats.super.showBuyTicketsIfScheduledOrLive();
                        showGameSummaryIfFinal();
					}
				});
			}
		};
	}


	// Click handlers for team player stats button
	@Override
	public void onTeamButtonClicked(TeamButtons selectedTeam, View v) {
		// Any team value other than HOME_TEAM selects the away table.
		switch(selectedTeam) {
		case HOME_TEAM: 
			selectedTab = TeamButtons.HOME_TEAM;
			break;
		default: selectedTab = TeamButtons.AWAY_TEAM;
			break;
		}
		displayTableAndUpdateButtons();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and releases the team-button control before the base class tears down.
		stopTimer();
        if(teamButtonsControl != null) {
            teamButtonsControl.onDestroy();
        }
		super.onDestroy();
	}

	
	/**
	 Method Name: sendPageViewAnalytics
	 Description: This method sets the omniture values for different pageview calls.
	 */
	private void sendPageViewAnalytics() {
		// Initialize local variables
		String awayTeam =  game.getAwayTeam().getTeamAbbr();
		String homeTeam = game.getHomeTeam().getTeamAbbr();
		
		
		String gameDateString = CalendarUtilities.getDateString(game.getDate());
		String date = OmnitureTrackingHelper.gameDateToStringHelper(gameDateString);
		// The away abbreviation comes first and the home one follows the at sign, each with the
		// same prefix, and the formatted date comes after a bar.
		String matchUp = String.format("NBA-%s @ NBA-%s | %s", awayTeam, homeTeam, date);
		
		// Fire Pageview call setup
		if(game.isLive()){
			
			// For a game that is neither live nor final, neither setAnalytics call runs, but the
			// evars below are still set and sent.
			PageViewAnalytics.setAnalytics("Game Center - Player Stats Live",
					OmnitureTrackingHelper.Section.GAMEDETAILS.toString(), 
					"Game Center", 
					"game center", 
					"schedule|game center|box score",
					"Portrait",
					"false");
		}else if (game.isFinal()) {
			
			PageViewAnalytics.setAnalytics("Game Center - Player Stats Final",
					OmnitureTrackingHelper.Section.GAMEDETAILS.toString(), 
					"Game Center", 
					"game center", 
					"schedule|game center|box score",
					"Portrait",
					"false");
		}
		
		// Setting standard evars
		PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.GAMEDETAILS.toString()+":box score"); // Sub section
		// The team-name evar comes from the away team.
		PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME,(game.getAwayTeam().getTeamInfo().getAnalyticsTeamName()));				 // Team name
		PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, game.getGameId()); // Game ID
		PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, matchUp); // Matchup
	
		//Code to Fire Pageview
		PageViewAnalytics.sendAnalytics();        

	}
	

}
