/*
 * Shows one team's details as four tabs (stats, roster, leaders, news), picked from an action bar
 * dropdown, with one tab's view visible at a time. The TeamInfo in the intent is required, and
 * without it the activity finishes. The chosen tab is kept in currentTeamDetailsTab, restored from
 * saved state or the intent on creation, saved on rotation and re-reported to analytics on later
 * resumes. A connectivity receiver rebuilds all four tabs when the network returns, and the
 * leaders tab's receiver follows resume and pause.
 */
package com.quasatec.gametime.team;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.util.AssetRigger;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.ColorUtilities;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;

public class TeamDetailsScreen extends GameTimeActivityWithAudio implements InternetConnectivityReceiver.OnNetworkConnectedListener {

	public static final String TEAM_INFO_INTENT_EXTRA = "teamInfo";

	/**
	 * The tab ids are string resource ids, used both as switch labels and as the value carried in
	 * the selected-tab extra and the saved state.
	 */
	public static final int ROSTER_TAB = R.string.team_roster;

	public static final int STATS_TAB = R.string.team_stats;

	public static final int LEADERS_TAB = R.string.team_leaders;

	public static final int NEWS_TAB = R.string.team_news;

	public static final String SELECTED_TAB_INTENT_EXTRA = "Category_Selected";

	private TeamInfo teamInfo;

	private RosterTable rosterTable;

	private StatsTable statsTable;

	private NewsList newsList;

	private LeadersListTab leadersListTab;

	private InternetConnectivityReceiver connectivityReceiver;

	private int currentTeamDetailsTab = STATS_TAB;

	/**
	 * Stays true until the first onResume, so the resume that follows creation sends no page view.
	 */
	private boolean isOnCreate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);

		setContentView(R.layout.team_details_screen);

		LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);

		// The intent's extras are read without a check, so getExtras() must be non-null here;
		// getCurrentSelectedTab relies on the same.
		teamInfo = (TeamInfo) getIntent().getExtras().getSerializable(TEAM_INFO_INTENT_EXTRA);

		if (null == teamInfo) {
			finish();
		} else {
			AssetRigger rigger = new AssetRigger(this);
			rigger.rigUpBackground();

			// The navigation listener installed here dereferences all four tab objects, which
			// exist only after setUpScreen has run instantiateControls.
			initDropdown();

			setupTeamBar();

			setUpScreen(savedInstanceState);

			setUpNetworkListener();
			
			configureBannerAds(savedInstanceState,FreeWheelController.SiteSection.TEAMS);
		}
	}

	private void initDropdown() {
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		SpinnerAdapter dropDownAdapter = ArrayAdapter.createFromResource(
				this,
				R.array.team_details_drop_down,
				R.layout.dropdown_text_view);

		// Items are matched by their text against the tab strings, so the dropdown array's order
		// does not decide which tab is chosen; an unmatched item keeps the current tab and
		// displays it again.
		ActionBar.OnNavigationListener onNavigationListener = new ActionBar.OnNavigationListener() {

			// These resources are read once, when initDropdown creates the listener.
			String[] strings = getResources().getStringArray(R.array.team_details_drop_down);
			String statsItemString = getResources().getString(R.string.team_stats);
			String rosterItemString = getResources().getString(R.string.team_roster);
			String leadersItemString = getResources().getString(R.string.team_leaders);
			String newsItemString = getResources().getString(R.string.team_news);

			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				if (strings[itemPosition].equals(statsItemString)) {
					currentTeamDetailsTab = STATS_TAB;
				} else if (strings[itemPosition].equals(rosterItemString)) {
					currentTeamDetailsTab = ROSTER_TAB;
				} else if (strings[itemPosition].equals(leadersItemString)) {
					currentTeamDetailsTab = LEADERS_TAB;
				} else if (strings[itemPosition].equals(newsItemString)) {
					currentTeamDetailsTab = NEWS_TAB;
				}
				hideAndDisplayView(currentTeamDetailsTab);
				return true;
			}
		};

		actionBar.setListNavigationCallbacks(dropDownAdapter, onNavigationListener);
	}

	private void hideAllViews() {
		rosterTable.hideScreen();
		statsTable.hideScreen();
		newsList.hideScreen();
		leadersListTab.hideScreen();
	}


	private void hideAndDisplayView(int tabId) {
		// Every tab is hidden first so that one is visible after the switch; an unknown id leaves
		// all of them hidden.
		hideAllViews();

		switch (tabId) {
		case NEWS_TAB:
			newsList.showScreen();
			break;
		case STATS_TAB:
			statsTable.showScreen();
			break;
		case ROSTER_TAB:
			rosterTable.showScreen();
			break;
		case LEADERS_TAB:
			leadersListTab.showScreen();
			// The leaders tab requests its data every time it is shown, not only when it is
			// created.
			leadersListTab.requestLeaders();
			break;
		}

		sendPageViewAnalytics(tabId);
	}

	private void sendPageViewAnalytics(int tabId) {
		String teamName = teamInfo.getAnalyticsTeamName();

		// Each tab sends its own page name, page type and hierarchy string; for example the roster
		// tab reports "<team> Team Roster" under teams|team roster. An unmatched id sets only the
		// team-name eVar before sending.
		switch (tabId) {
		case NEWS_TAB:
			PageViewAnalytics.setAnalytics(
					teamName + " Team News",
					OmnitureTrackingHelper.Section.TEAMS.toString(),
					"News List",
					"news",
					"teams|team news",
					"Portrait",
					"false"
					);

			PageViewAnalytics.setEvar(
					OmnitureTrackingHelper.eVar.SUBSECTION,
					OmnitureTrackingHelper.Section.TEAMS.toString()
					+ ":team news"
					);
			break;

		case STATS_TAB:
			PageViewAnalytics.setAnalytics(
					teamName + " Team Stats",
					OmnitureTrackingHelper.Section.TEAMS.toString(),
					"Team Stats",
					"stats",
					"teams|team stats",
					"Portrait",
					"false"
					);

			PageViewAnalytics.setEvar(
					OmnitureTrackingHelper.eVar.SUBSECTION,
					OmnitureTrackingHelper.Section.TEAMS.toString()
					+ ":team stats"
					);
			break;
		case ROSTER_TAB:
			PageViewAnalytics.setAnalytics(
					teamName + " Team Roster",
					OmnitureTrackingHelper.Section.TEAMS.toString(),
					"Players List",
					"players",
					"teams|team roster",
					"Portrait",
					"false"
					);

			PageViewAnalytics.setEvar(
					OmnitureTrackingHelper.eVar.SUBSECTION,
					OmnitureTrackingHelper.Section.TEAMS.toString()
					+ ":team roster"
					);
			break;
		case LEADERS_TAB:
			PageViewAnalytics.setAnalytics(
					teamName + " Team Leaders",
					OmnitureTrackingHelper.Section.TEAMS.toString(),
					"Leaders List",
					"leaders",
					"teams|team leaders",
					"Portrait",
					"false"
					);

			PageViewAnalytics.setEvar(
					OmnitureTrackingHelper.eVar.SUBSECTION,
					OmnitureTrackingHelper.Section.TEAMS.toString()
					+ ":team leaders"
					);
		}

		PageViewAnalytics.setEvar(
				OmnitureTrackingHelper.eVar.TEAM_NAME,
				teamName
				);

		PageViewAnalytics.sendAnalytics();
	}

	/**
	 * Converts a tab id to its dropdown position: stats 0, roster 1, leaders 2, news 3, and any
	 * other id falls back to 0. The listener resolves the selected item by its text, so these
	 * positions must match the order of team_details_drop_down.
	 */
	private void setActionBarNav(int currentTab) {
		int indexId = 0;
		switch (currentTab) {
		case ROSTER_TAB:
			indexId = 1;
			break;
		case STATS_TAB:
			indexId = 0;
			break;
		case LEADERS_TAB:
			indexId = 2;
			break;
		case NEWS_TAB:
			indexId = 3;
			break;
		}
		actionBar.setSelectedNavigationItem(indexId);
	}

	private void setupTeamBar() {
		ImageView teamLogoImageView = (ImageView) findViewById(R.id.team_logo);
		teamInfo.setLargeLogoDrawable(teamLogoImageView);

		TextView teamTitle = (TextView) findViewById(R.id.team_name);
		teamTitle.setText(teamInfo.getCity() + " " + teamInfo.getMascotName());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Later resumes, such as returning from another screen, report the current tab again; the
		// one right after creation is skipped.
		if (!isOnCreate) {
			sendPageViewAnalytics(currentTeamDetailsTab);
		} else {
			isOnCreate = false;
		}

		// Registered on every resume and unregistered in onPause, so the leaders receiver is
		// active only while the screen is in the foreground.
		leadersListTab.registerReceiver();

		if ( currentTeamDetailsTab == LEADERS_TAB ) {
			leadersListTab.requestLeaders();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		leadersListTab.unregisterReceiver();
	}

	@Override
	protected void onDestroy() {
		// Releases the connectivity receiver registered in setUpNetworkListener, then lets each
		// tab release its own.
		unregisterReceiver(connectivityReceiver);

		rosterTable.unregisterReceiver();
		newsList.unregisterReceiver();
		leadersListTab.onDestroy();
		statsTable.unregisterReceiver();
		super.onDestroy();
	}

	private void setUpNetworkListener() {
		connectivityReceiver = new InternetConnectivityReceiver(this);
		// The CONNECTIVITY_CHANGE broadcast is what drives onNetworkConnected.
		registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	private void setUpScreen(Bundle savedInstanceState) {
		// The tab is chosen first and the tab objects are built next; only then is the dropdown
		// set to that tab.
		getCurrentSelectedTab(savedInstanceState);
		setUpTeamBannerColor();
		instantiateControls(savedInstanceState);
		setActionBarNav(currentTeamDetailsTab);
	}

	private void getCurrentSelectedTab(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// getInt returns 0 when the extra is absent, which is why 0 means no tab was requested.
		int selectedTabFromIntent = intent.getExtras().getInt(SELECTED_TAB_INTENT_EXTRA);
		// Precedence runs saved state first, then a non-zero intent extra, then the stats tab; a
		// launch from TeamsListScreen passes no tab and so opens on stats.
		if ( null != savedInstanceState ) {
			// onSaveInstanceState always stores this key, so a restored bundle holds it.
			currentTeamDetailsTab = (Integer) savedInstanceState.get(SELECTED_TAB_INTENT_EXTRA);
		} else if( selectedTabFromIntent != 0 ) {
			currentTeamDetailsTab = selectedTabFromIntent;
		} else {
			currentTeamDetailsTab = STATS_TAB;
		}
	}

	private void instantiateControls(Bundle savedInstanceState) {
		rosterTable = new RosterTable(this, this.teamInfo);

		statsTable = new StatsTable(this, this.teamInfo, savedInstanceState);
		newsList = new NewsList(this, this.teamInfo, savedInstanceState, (teamInfo != null ? teamInfo.getMascotName() +" News" : "Team News"));
		leadersListTab = new LeadersListTab(this, teamInfo);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stored under the same key that getCurrentSelectedTab reads back on recreation.
		outState.putInt(SELECTED_TAB_INTENT_EXTRA, currentTeamDetailsTab);

		rosterTable.saveDataToBundle(outState);
		statsTable.saveDataToBundle(outState);
		newsList.saveDataToBundle(outState);
		leadersListTab.saveDataToBundle(outState);
	}

	private void setUpTeamBannerColor() {
		View banner = findViewById(R.id.banner);
		int teamColour = ColorUtilities.multiply(teamInfo.getTeamColour(), 0.7f );
		banner.setBackgroundColor(teamColour);
	}

	@Override
	public void onNetworkConnected(boolean hasInternetBeenConnected) {
		// When the network returns, every tab receiver is released and setUpScreen(null) builds
		// fresh tab objects. With no saved state the selection reverts to the intent's tab or to
		// stats, not to the tab being viewed. The new leaders tab then has its receiver registered
		// here, because no onResume follows.
		if (hasInternetBeenConnected) {
			leadersListTab.unregisterReceiver();
			rosterTable.unregisterReceiver();
			newsList.unregisterReceiver();
			statsTable.unregisterReceiver();
			setUpScreen(null);
			leadersListTab.registerReceiver();
		}
	}
}
