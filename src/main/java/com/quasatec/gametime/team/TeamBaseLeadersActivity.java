/*
 * Shows a team's leaders as a swipeable pager with one page per stat category, opening on the
 * category and team abbreviation passed in the launching intent. onCreate reads the intent first
 * because the header colour, the action bar and the adapter all look the team up by that
 * abbreviation. It then builds the indicator and the pager, binds them together and sets the
 * header title. Swiping updates the shared currentCategory, which onResume uses to scroll back to
 * that page and to tag the page-view analytics.
 */
package com.quasatec.gametime.team;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.adapters.LeadersPagerAdapter;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.LeaderDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TeamBaseLeadersActivity extends GameTimeActivityWithAudio {

	private static final String TEAM_LEADERS_PREFIX = "TEAM LEADERS: ";
	public static final String LEADER_CURRENT_TEAM_ABBR = "leader_current_team_abbr";

	private String currentCategory;
	private String teamAbbr;
	private String currentId = "";
	private String analyticsCategory = "";

	private ViewPager leaderViewPager;
	private LeadersPagerAdapter leadersPagerAdapter;
	private UnderlinePageIndicator pagerIndicator;
	private TextView teamLeaderHeaderTextBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_leaders);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getCurrentCategoryAndTeamFromIntent();
		initUI();
		setupTeamInActionBar();
		setupPagerIndicator();
		setupLeaderPagerAndAdapter();
		// updatePagerIndicator needs both the indicator and the pager with its adapter, so it must
		// follow the two setup calls.
		updatePagerIndicator();
		initializeHeaderBarTitle();
	}

	@SuppressLint("DefaultLocale")
	private void initUI() {
		teamLeaderHeaderTextBar = ((TextView) findViewById(R.id.team_leader_header_bar));

		// The team is looked up by the abbreviation from the intent, so
		// getCurrentCategoryAndTeamFromIntent must already have run.
		TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(teamAbbr);
		setupTeamLeadersHeaderBar(teamInfo);
	}

	private void setupTeamLeadersHeaderBar(TeamInfo teamInfo) {
		teamLeaderHeaderTextBar.setBackgroundColor(teamInfo.getTeamColour());
	}

	private void setupTeamInActionBar() {
		TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(teamAbbr);
		setupActionBarTitles(teamInfo);
		setupTeamLogoInActionBar(teamInfo);
	}

	/**
	 * The logo goes into an inflated custom view rather than the action bar icon, and custom
	 * display has to be enabled or that view stays hidden.
	 */
	private void setupTeamLogoInActionBar(TeamInfo teamInfo) {
		// inflate custom action bar view
		final View actionBarTeamLogoView = LayoutInflater.from(this).inflate(R.layout.actionbar_team_logo, null);
		final ImageView teamLogoImageView = (ImageView) actionBarTeamLogoView.findViewById(R.id.actionbar_team_logo_view);

		teamInfo.setLargeLogoDrawable(teamLogoImageView);

		// set custom view in action bar
		actionBar.setCustomView(actionBarTeamLogoView);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	private void setupActionBarTitles(TeamInfo teamInfo) {
		actionBar.setTitle(teamInfo.getCity().toUpperCase());
		actionBar.setSubtitle(teamInfo.getMascotName());
	}

	/**
	 * The category key picks the first page and the header title, and the abbreviation keys every
	 * TeamInfo lookup in this activity; getStringExtra gives null for a missing extra.
	 */
	private void getCurrentCategoryAndTeamFromIntent() {
		currentCategory = getIntent().getStringExtra("leader_detail_category");
		teamAbbr = getIntent().getStringExtra(LEADER_CURRENT_TEAM_ABBR);
	}

	private void initializeHeaderBarTitle() {
		// Categories are held as short keys and mapped to display labels; if no label is found,
		// the header title is left unchanged.
		String currentCategoryTitle = LibraryUtilities.statCategoriesLabels.get(currentCategory);
		setTeamLeaderBarTitle(currentCategoryTitle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the first resume after onCreate moves the pager from page 0,
		// set by updatePagerIndicator, to the intent's category, and later resumes return to the
		// last category swiped to.
		scrollToCorrectCategoryPage();
		sendPageViewAnalytics();
	}

	private void scrollToCorrectCategoryPage() {
		if (leaderViewPager != null && leadersPagerAdapter != null) {
			leaderViewPager.setCurrentItem(leadersPagerAdapter.getPositionFromCategory(currentCategory), true);
		}
	}

	private void setupPagerIndicator() {
		pagerIndicator = (UnderlinePageIndicator) findViewById(R.id.pager_indicator);
		// Page changes are observed on the indicator, which is bound to the pager afterwards
		// through setViewPager.
		pagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// not used
			}

			@Override
			public void onPageSelected(int position) {
				// The adapter is created after this listener is installed, hence the guard.
				if (null != leadersPagerAdapter) {
					updateHeaderBarTitleFromCategory(position);
				}
			}

			// Example: selecting page 2 takes the adapter's category key for that page, looks up
			// its label, shows "TEAM LEADERS: " plus the upper-cased label, and stores the key so
			// the next resume and the analytics use it.
			private void updateHeaderBarTitleFromCategory(int position) {
				String categoryInShortForm = leadersPagerAdapter.getCategoryFromPosition(position);
				String currentCategoryTitle = LibraryUtilities.statCategoriesLabels.get(categoryInShortForm);
				setTeamLeaderBarTitle(currentCategoryTitle);
				currentCategory = categoryInShortForm;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// not used
			}
		});
	}

	private void setupLeaderPagerAndAdapter() {

		leaderViewPager = (ViewPager) findViewById(R.id.top10_leader_view_pager);

		@SuppressWarnings("unchecked")
		ArrayList<LeaderDetail> leaderDetails = new ArrayList<LeaderDetail>((List<LeaderDetail>) getIntent().getSerializableExtra("LEADER_DETAIL_VECTOR"));

		leadersPagerAdapter = new LeadersPagerAdapter(getSupportFragmentManager(), leaderDetails, teamAbbr);
		leadersPagerAdapter.setCurrentCategoryIdAndUpdate(currentId);

		// Keeps two pages alive on each side of the current one and separates pages with a 3 dp
		// gap, converted to pixels and filled with dark grey.
		leaderViewPager.setOffscreenPageLimit(2);
		leaderViewPager.setPageMargin((int) ScreenUtilities.getPixelsFromDP(getApplicationContext(), 3));
		leaderViewPager.setPageMarginDrawable(R.color.game_tiles_dark_grey);
		leaderViewPager.setAdapter(leadersPagerAdapter);
	}

	private void updatePagerIndicator() {
		pagerIndicator.setViewPager(leaderViewPager);
		pagerIndicator.setFades(false);
		// Starts on the first page; onResume then scrolls to the requested category.
		pagerIndicator.setCurrentItem(0);
	}

	/**
	 * Does nothing when no label was found or the header view is absent, so the previous title
	 * stays.
	 */
	private void setTeamLeaderBarTitle(String currentCategoryTitle) {
		if (null != currentCategoryTitle) {
			if (null != teamLeaderHeaderTextBar)
				teamLeaderHeaderTextBar.setText(TEAM_LEADERS_PREFIX + currentCategoryTitle.toUpperCase());
		}
	}

	private void sendPageViewAnalytics() {
		// Example: a category key Reb yields the hierarchy team|team leaders|reb, while a null key
		// yields team|team leaders| with an empty last segment.
		String analyticsCategory = "";
		if (null != currentCategory) {
			analyticsCategory = currentCategory.toLowerCase();
		}
		String teamName = LibraryUtilities.getTeamResources().get(teamAbbr).getAnalyticsTeamName();

		PageViewAnalytics.setAnalytics(
				"team leaders - " + teamName,
				OmnitureTrackingHelper.Section.TEAMS.toString(),
				"Leaders",
				"leaders",
				"team|team leaders|" + analyticsCategory,
				"Portrait",
				"false"
				);

		// All values are set first, and sendAnalytics is called last, once per resume.
		PageViewAnalytics.setEvar(
				OmnitureTrackingHelper.eVar.SUBSECTION,
				OmnitureTrackingHelper.Section.TEAMS.toString()
				+ ":team leaders"
				);

		PageViewAnalytics.setEvar(
				OmnitureTrackingHelper.eVar.TEAM_NAME,
				teamName
				);

		PageViewAnalytics.sendAnalytics();
	}
}
