/*
 * Lists the league's teams and opens TeamDetailsScreen for the tapped one, sending a page view
 * each time the list resumes.
 */
package com.quasatec.gametime.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.adapters.TeamAdapter;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class TeamsListScreen extends BaseGameTimeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_team_for_stats);

		initializeNavigationDrawer(NavigationDrawerItem.DrawerNavigationType.TEAMS);

		setActionBarTitle(getString(R.string.select_team).toUpperCase());

		configureBannerAds(savedInstanceState,FreeWheelController.SiteSection.TEAMS);

		ListView teams = (ListView) findViewById(R.id.team_list);
		teams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The clicked item is cast to TeamInfo, so the adapter must return a TeamInfo at
				// every position.
				openTeamStatScreen((TeamInfo) adapter.getItemAtPosition(position));
			}
		});

		// The adapter is built from the league's team abbreviations, so list order follows
		// getLeagueTeamAbbrs.
		TeamAdapter teamAdapter = new TeamAdapter(this, LibraryUtilities.getLeagueTeamAbbrs(), null);
		teams.setAdapter(teamAdapter);


	}

	private void sendPageViewAnalytics() {
		PageViewAnalytics.setAnalytics(
				"Team List",
				OmnitureTrackingHelper.Section.TEAMS.toString(),
				"Team Select",
				"Team Selection",
				OmnitureTrackingHelper.Section.TEAMS.toString(),
				"Portrait",
				"false"
				);

		PageViewAnalytics.sendAnalytics();
	}

	/**
	 * Only the TeamInfo extra is sent; with no tab extra, TeamDetailsScreen's
	 * getCurrentSelectedTab reads 0 and opens on the stats tab.
	 */
	public void openTeamStatScreen(TeamInfo teamInfo) {
		Intent intent = new Intent(this, TeamDetailsScreen.class);
		intent.putExtra(TeamDetailsScreen.TEAM_INFO_INTENT_EXTRA, teamInfo);

		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A page view is sent on every resume, including each return from a team's details.
		sendPageViewAnalytics();
	}
}
