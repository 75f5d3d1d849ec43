/*
 * Shows a paged set of top-ten leader categories, one page per entry of the LeaderDetail list
 * passed in the intent, with an underline indicator and a row of position buttons. The selected
 * position is held in currentId as one of the four tag constants. It is handed to the pager
 * adapter at creation and again whenever a button click changes it, and selectButton keeps the
 * highlighted button in step with it. The category from the intent decides which page onResume
 * scrolls to. In the summer league app the position row is hidden and the action bar shows the
 * summer league title.
 */
package com.quasatec.gametime.league.stats;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.adapters.LeadersPagerAdapter;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.LeaderDetail;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class Top10BaseLeaderActivity extends GameTimeActivityWithAudio {

    /**
     * Position suffixes. Top10LeaderFragment compares its category id against the same literal
     * values to pick its container, so these and those must stay equal.
     */
    public static final String ALL_TAG = "";
    public static final String FORWARDS_TAG = "_f";
    public static final String CENTERS_TAG = "_c";
    public static final String GUARDS_TAG = "_g";

    private LeadersPagerAdapter leadersPagerAdapter;
    private ViewPager leaderViewPager;
    private UnderlinePageIndicator pagerIndicator;

    /**
     * Starts at ALL_TAG, so the adapter and the highlighted button default to all positions.
     */
    private String currentId = ALL_TAG;
    /**
     * May be null when the intent lacks the extra; the click handler then logs an empty category.
     */
    private String currentCategory;

    private TextView allButton;
    private TextView guardsButton;
    private TextView forwardsButton;
    private TextView centersButton;

    /**
     * The calls run in dependency order: the indicator and the pager must exist before
     * updatePagerIndicator binds them, and the buttons must be found before listeners are set and
     * one is selected.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top10_leader_screen);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getCurrentCategoryFromIntent();
        setupPagerIndicator();
        setupLeaderPagerAndAdapter();
        updatePagerIndicator();
        initializeButtonViews();
        setButtonListeners();
        selectButton();
        hideButtonViewsForSummerLeagueApp();
        // Example: in the summer league app the title is summer_league_leaders whatever the date;
        // otherwise it is playoff_leaders during playoffs and season_leaders the rest of the year.
        int defaultTitleRes = CalendarUtilities.isDuringPlayoffs() ? R.string.playoff_leaders
                                                                   : R.string.season_leaders;
        int newTitleRes = Library.isForSummerLeagueApp() ? R.string.summer_league_leaders
                                                         : defaultTitleRes;

        setActionBarTitle(getResources().getString(newTitleRes));
    }

    private void getCurrentCategoryFromIntent() {
        currentCategory = getIntent().getStringExtra("leader_detail_category");
    }

    @Override protected void onResume() {
        super.onResume();
        // Scrolling runs on every resume, so returning to the activity jumps back to the page for
        // the category it was opened with.
        scrollToCorrectCategoryPage();
    }

    private void scrollToCorrectCategoryPage() {
        if (leaderViewPager != null && leadersPagerAdapter != null) {
            // The page index comes from the adapter's lookup of the category; the true flag makes
            // it a smooth scroll.
            leaderViewPager.setCurrentItem(
                    leadersPagerAdapter.getPositionFromCategory(currentCategory), true);
        }
    }

    private void setupPagerIndicator() {
        pagerIndicator = (UnderlinePageIndicator) findViewById(R.id.pager_indicator);
    }

    private void setupLeaderPagerAndAdapter() {
        leaderViewPager = (ViewPager) findViewById(R.id.top10_leader_view_pager);
        // The leaders list puts its Vector in the extra; it is copied into the adapter's list.
        @SuppressWarnings("unchecked") ArrayList<LeaderDetail> leaderDetails =
                new ArrayList<LeaderDetail>((List<LeaderDetail>) this.getIntent()
                        .getSerializableExtra("LEADER_DETAIL_VECTOR"));
        // The position id is set on the adapter before the adapter is attached to the pager, so
        // the adapter already holds it when the pager first asks for pages.
        leadersPagerAdapter = new LeadersPagerAdapter(getSupportFragmentManager(), leaderDetails);
        leadersPagerAdapter.setCurrentCategoryIdAndUpdate(currentId);
        // Keeps two pages on each side of the current one alive. The 3 dp gap between pages is
        // converted to pixels for this screen and filled with the dark grey drawable.
        leaderViewPager.setOffscreenPageLimit(2);
        leaderViewPager.setPageMargin((int) ScreenUtilities.getPixelsFromDP(
                getApplicationContext(), 3));
        leaderViewPager.setPageMarginDrawable(R.color.game_tiles_dark_grey);
        leaderViewPager.setAdapter(leadersPagerAdapter);
    }

    /**
     * Shared by all four position buttons. It marks the tapped view selected, maps the view's id
     * to a tag and sends a page view naming the category and position, even when the same button
     * is tapped again. Example: with category "PTS", a tap on guards records the page
     * "leaders|pts|guards" and a subsection made of the LEADERS section name plus ":pts".
     */
    View.OnClickListener topTenViewOnClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            v.setSelected(true);
            // The previous id is kept so the adapter is refreshed only when the position really
            // changes.
            String oldId = Top10BaseLeaderActivity.this.currentId;
            String currentCat = "";
            if (currentCategory != null) {
                currentCat = currentCategory.toLowerCase();
            }

            switch (v.getId()) {
            case R.id.league_category_all_positions:
                currentId = ALL_TAG;
                PageViewAnalytics.setAnalytics("league leaders - all",
                        OmnitureTrackingHelper.Section.LEADERS.toString(), "Leaders", "leaders",
                        "leaders|" + currentCat.toLowerCase() + "|all", "Portrait", "false");
                PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                        OmnitureTrackingHelper.Section.LEADERS.toString() + ":" + currentCat);
                PageViewAnalytics.sendAnalytics();
                break;
            case R.id.league_category_guards:
                currentId = GUARDS_TAG;
                PageViewAnalytics.setAnalytics("league leaders - grd",
                        OmnitureTrackingHelper.Section.LEADERS.toString(), "Leaders", "leaders",
                        "leaders|" + currentCat.toLowerCase() + "|guards", "Portrait", "false");
                PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                        OmnitureTrackingHelper.Section.LEADERS.toString() + ":" + currentCat);
                PageViewAnalytics.sendAnalytics();
                break;
            case R.id.league_category_forwards:
                currentId = FORWARDS_TAG;
                PageViewAnalytics.setAnalytics("league leaders - fwd",
                        OmnitureTrackingHelper.Section.LEADERS.toString(), "Leaders", "leaders",
                        "leaders|" + currentCat.toLowerCase() + "|forwards", "Portrait", "false");
                PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                        OmnitureTrackingHelper.Section.LEADERS.toString() + ":" + currentCat);
                PageViewAnalytics.sendAnalytics();

                break;
            case R.id.league_category_centers:
                currentId = CENTERS_TAG;
                PageViewAnalytics.setAnalytics("league leaders - cen",
                        OmnitureTrackingHelper.Section.LEADERS.toString(), "Leaders", "leaders",
                        "leaders|" + currentCat.toLowerCase() + "|centers", "Portrait", "false");
                PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                        OmnitureTrackingHelper.Section.LEADERS.toString() + ":" + currentCat);
                PageViewAnalytics.sendAnalytics();
                break;
            }

            // A changed id repaints the buttons and pushes the new id to the adapter. A repeat tap
            // skips both, and the tapped view stays selected from the first line of onClick.
            if (!oldId.equals(currentId)) {
                selectButton();
                if (leadersPagerAdapter != null) {
                    leadersPagerAdapter.setCurrentCategoryIdAndUpdate(currentId);
                }
            }
        }
    };

    private void setButtonListeners() {
        allButton.setOnClickListener(topTenViewOnClickListener);

        guardsButton.setOnClickListener(topTenViewOnClickListener);

        forwardsButton.setOnClickListener(topTenViewOnClickListener);

        centersButton.setOnClickListener(topTenViewOnClickListener);
    }

    private void initializeButtonViews() {
        allButton = (TextView) findViewById(R.id.league_category_all_positions);
        guardsButton = (TextView) findViewById(R.id.league_category_guards);
        forwardsButton = (TextView) findViewById(R.id.league_category_forwards);
        centersButton = (TextView) findViewById(R.id.league_category_centers);
    }

    /**
     * With the row hidden no button can be tapped, so currentId stays at ALL_TAG.
     */
    private void hideButtonViewsForSummerLeagueApp() {
        if (Library.isForSummerLeagueApp()) {
            LinearLayout leagueCategoryHeader =
                    (LinearLayout) findViewById(R.id.league_category_header);
            leagueCategoryHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setupLeaderPagerAndAdapter, because the indicator binds to the pager with its
     * adapter. Fades are off so the underline stays visible, and the indicator starts on the first
     * page before onResume scrolls.
     */
    private void updatePagerIndicator() {
        pagerIndicator.setViewPager(leaderViewPager);
        pagerIndicator.setFades(false);
        pagerIndicator.setCurrentItem(0);
    }

    /**
     * Clears every button first so that exactly one is selected; an id that matches no tag leaves
     * all four cleared.
     */
    private void selectButton() {
        hideAllTabs();
        if (currentId.equals(ALL_TAG)) {
            allButton.setSelected(true);
        } else if (currentId.equals(GUARDS_TAG)) {
            guardsButton.setSelected(true);
        } else if (currentId.equals(FORWARDS_TAG)) {
            forwardsButton.setSelected(true);
        } else if (currentId.equals(CENTERS_TAG)) {
            centersButton.setSelected(true);
        }
    }

    private void hideAllTabs() {
        allButton.setSelected(false);
        guardsButton.setSelected(false);
        forwardsButton.setSelected(false);
        centersButton.setSelected(false);
    }
}
