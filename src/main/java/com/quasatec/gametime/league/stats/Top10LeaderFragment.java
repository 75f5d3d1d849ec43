/*
 * A fragment page that loads and draws one top-ten leader table for a stat category, either
 * league-wide or for one team. A factory method packs the mode, the category short form, the
 * category id and, for team pages, the team abbreviation into the arguments. onActivityCreated
 * reads them back, and onResume builds the matching URL, hands it to the inherited leadersAccessor
 * and fetches. When data arrives, repopulateData fills the container chosen by the category id.
 * Page view analytics are sent when the page becomes visible, at most once each time it is shown.
 */
package com.quasatec.gametime.league.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.PlayerLeader;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.StringUtil;

import java.util.List;

public class Top10LeaderFragment extends BaseLeaderFragment {

    public static final String LEADERS_MODE = "leaders_mode";
    public static final String TEAM_ABR = "teams_abr";
    public static final String LEADER_CURRENT_TAG = "leader_current_tag";

    /**
     * Set after a page view is sent and cleared when the page is hidden, so each showing of the
     * page counts once.
     */
    private boolean sentPageViewAnalytics = false;

    private LeadersMode currentLeaderMode = LeadersMode.LEAGUE;
    private String currentId;
    private String teamAbbr;

    /**
     * League mode: the category id selects the position variant, which is used both in the URL and
     * to pick the container.
     */
    public static Top10LeaderFragment newInstance(String mCategoryShortForm, String categoryId) {
        Top10LeaderFragment f = new Top10LeaderFragment();
        Bundle bdl = new Bundle();
        bdl.putSerializable(LEADERS_MODE, LeadersMode.LEAGUE);
        bdl.putSerializable("leader_detail_category", mCategoryShortForm);
        bdl.putSerializable("leader_detail_category_id", categoryId);
        f.setArguments(bdl);
        return f;
    }

    /**
     * Team mode: the team abbreviation goes into the URL in place of the category id, though the
     * id is still stored and still picks the container.
     */
    public static Top10LeaderFragment newInstance(String teamAbr, String categoryShortForm,
            String categoryId) {
        Top10LeaderFragment f = new Top10LeaderFragment();
        Bundle bdl = new Bundle();
        bdl.putSerializable(LEADERS_MODE, LeadersMode.TEAM);
        bdl.putSerializable("leader_current_team_abbr", teamAbr);
        bdl.putSerializable("leader_detail_category", categoryShortForm);
        bdl.putSerializable("leader_detail_category_id", categoryId);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.league_leader_category, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBundleExtras();
        initLeadersAccessor();
    }

    /**
     * Both this method and setUserVisibleHint may report the page as visible. The flag checked in
     * sendPageViewAnalytics keeps that to one hit, and hiding the page resets the flag so the next
     * showing is counted. getCategoryFromArguments copes with arguments that are not yet set.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            sendPageViewAnalytics(getCategoryFromArguments());
        } else if (sentPageViewAnalytics) {
            sentPageViewAnalytics = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            sendPageViewAnalytics(getCategoryFromArguments());
        } else if (sentPageViewAnalytics) {
            sentPageViewAnalytics = false;
        }
    }

    private void getBundleExtras() {
        currentLeaderMode = (LeadersMode) getArguments().getSerializable(LEADERS_MODE);
        currentId = (String) getArguments().getSerializable("leader_detail_category_id");
        categoryShortForm = (String) getArguments().getSerializable("leader_detail_category");

        if (currentLeaderMode == LeadersMode.TEAM) {
            teamAbbr = (String) getArguments().getSerializable("leader_current_team_abbr");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The team URL is used only when the mode is TEAM and an abbreviation was supplied; a TEAM
        // page without one falls back to the league URL with the category id. The short form is
        // mapped through statCategories before use.
        if (isInTeamMode()) {
            leadersAccessor.setUrl(MasterConfig.getInstance()
                    .getTeamLeaderDetailUrl(teamAbbr,
                            LibraryUtilities.statCategories.get(categoryShortForm)));
        } else {
            leadersAccessor.setUrl(MasterConfig.getInstance()
                    .getLeaderDetailUrl(LibraryUtilities.statCategories.get(categoryShortForm),
                            currentId));
        }
        fetchData();
    }

    @Override
    protected void repopulateData(List<PlayerLeader> playerLeaders) {

        // Data that arrives while the fragment has no view is dropped.
        if (getView() != null) {
            FrameLayout container = null;
            // The ids follow the tag values of Top10BaseLeaderActivity: ALL_TAG selects
            // all_container, "_g" guards, "_f" forwards and "_c" centers. An unknown id leaves
            // container null, and nothing is drawn.
            if (currentId.equals("")) {
                container = (FrameLayout) getView().findViewById(R.id.all_container);

            } else if (currentId.equals("_g")) {
                container = (FrameLayout) getView().findViewById(R.id.guard_container);
            } else if (currentId.equals("_f")) {
                container = (FrameLayout) getView().findViewById(R.id.forward_container);
            } else if (currentId.equals("_c")) {
                container = (FrameLayout) getView().findViewById(R.id.center_container);
            }

            if (container != null) {
                // The middle bar is set in every mode and the long category bar only on league
                // pages. The table then fills the chosen container, and the player card is updated
                // from the same list.
                setFirstLeaderCategoryMiddleBar(playerLeaders);

                if (currentLeaderMode == LeadersMode.LEAGUE) {
                    setLongCategoryBar();
                }

                loadTop10Table(playerLeaders, container);

                updatePlayerCard(playerLeaders);
            }
        }
    }

    private void loadTop10Table(List<PlayerLeader> playerLeaders, FrameLayout container) {
        Top10LeaderTableGenerator table = new Top10LeaderTableGenerator(this, playerLeaders,
                container, categoryShortForm);
        table.loadTableToPage();
    }

    @Override
    protected void disableViews() {
        if (getView() != null) {
            getView().findViewById(R.id.general_progress_bar).setVisibility(View.VISIBLE);
            ((TableLayout) getView().findViewById(R.id.static_header_table)).removeAllViews();
            ((FrameLayout) getView().findViewById(R.id.all_container)).removeAllViews();
            ((FrameLayout) getView().findViewById(R.id.forward_container)).removeAllViews();
            ((FrameLayout) getView().findViewById(R.id.guard_container)).removeAllViews();
            ((FrameLayout) getView().findViewById(R.id.center_container)).removeAllViews();
        }
    }

    private boolean isInTeamMode() {
        return currentLeaderMode == LeadersMode.TEAM && teamAbbr != null;
    }

    /**
     * Example: category "REB" produces the page "summer league leaders|reb|all", and a null or
     * empty category produces "summer league leaders||all".
     */
    private void sendPageViewAnalytics(String categoryAbbr) {
        if (!sentPageViewAnalytics) {

            String currentCat = "";
            if (!StringUtil.isEmpty(categoryAbbr)) {
                currentCat = categoryAbbr.toLowerCase();
            }

            PageViewAnalytics.setAnalytics("summer league leaders - all",
                    OmnitureTrackingHelper.Section.LEADERS.toString(), "Summer League Leaders",
                    "summer league leaders", "summer league leaders|" + currentCat + "|all",
                    "Portrait", "false");
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                    OmnitureTrackingHelper.Section.LEADERS.toString() + ":" + categoryAbbr);
            PageViewAnalytics.sendAnalytics();
            sentPageViewAnalytics = true;
        }
    }

    /**
     * Returns an empty string when there are no arguments or no category key, so a call made
     * before the arguments are set does not fail.
     */
    private String getCategoryFromArguments() {
        Bundle bdl = getArguments();
        if (bdl != null && bdl.containsKey("leader_detail_category")) {
            return (String) getArguments().getSerializable("leader_detail_category");
        }
        return "";
    }

    /**
     * LEAGUE pages fetch league-wide leaders and show the long category bar; TEAM pages fetch one
     * team's leaders when an abbreviation is present.
     */
    public enum LeadersMode {
        LEAGUE,
        TEAM
    }
}
