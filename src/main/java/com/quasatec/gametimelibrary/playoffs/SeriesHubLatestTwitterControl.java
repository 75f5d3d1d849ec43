package com.quasatec.gametimelibrary.playoffs;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.dashcontrols.LatestTwitterControl;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.TwitterGamePulseParser;
import com.quasatec.gametimelibrary.parsers.TwitterParseModel;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.widget.RobotoTextView;

import java.util.List;

/**
 * The series hub's three twitter tabs: the league's account and the two teams' (the screen's
 * "TEAM_ONE" and "TEAM_TWO" extras), each read from the twitter feed named after the account.
 * When the league's feed has no tweets its tab is hidden and the listener told.
 */
public class SeriesHubLatestTwitterControl extends LatestTwitterControl {

    public interface IHideNbaTabListener {
        void onHideNbaTab();
    }

    private static final int REFRESH_INTERVAL_IN_SECONDS = 60;

    private final RobotoTextView nbaTab;
    private final IHideNbaTabListener hideNbaTabListener;
    private final TwitterTab[] tabs;
    /**
     * The handle of the tab being filled, for the follow and more rows.
     */
    private String currentHandle;

    /**
     * One tab: its account, its feed and the layout its rows go in.
     */
    private class TwitterTab implements FeedAccessor.OnRetrieved<List<TwitterParseModel>> {
        final String handle;
        final int layoutId;
        final FeedAccessor<List<TwitterParseModel>> accessor;
        List<TwitterParseModel> tweets;

        TwitterTab(CommonActivity activity, String handle, String feedName, int layoutId, RobotoTextView tabView) {
            this.handle = handle;
            this.layoutId = layoutId;
            tabView.setText("@" + handle.toUpperCase());
            accessor = new FeedAccessor<List<TwitterParseModel>>(activity,
                    MasterConfig.getInstance().getTwitterGamePulseTeamUrl(feedName), TwitterGamePulseParser.class);
            accessor.setRefreshIntervalInSeconds(REFRESH_INTERVAL_IN_SECONDS);
            accessor.addListener(this);
        }

        @Override
        public void onRetrieved(List<TwitterParseModel> result) {
            if (this == tabs[0] && (result == null || result.isEmpty())) {
                nbaTab.setVisibility(View.GONE);
                hideNbaTabListener.onHideNbaTab();
            } else if (result != null && (tweets == null || hasNewTwitterData(tweets, result))) {
                tweets = result;
                currentHandle = handle;
                loadTwitterToView((LinearLayout) getActivity().findViewById(layoutId), tweets);
            }
        }
    }

    public SeriesHubLatestTwitterControl(CommonActivity activity, RobotoTextView nbaTab, RobotoTextView team1Tab,
                                         RobotoTextView team2Tab, IHideNbaTabListener hideNbaTabListener) {
        super(activity);
        this.nbaTab = nbaTab;
        this.hideNbaTabListener = hideNbaTabListener;
        String leagueHandle = Library.isForSummerLeagueApp() ? SL_TWITTER_HANDLE : NBA;
        TeamInfo team1 = LibraryUtilities.getTeamResources().get(activity.getIntent().getStringExtra("TEAM_ONE"));
        TeamInfo team2 = LibraryUtilities.getTeamResources().get(activity.getIntent().getStringExtra("TEAM_TWO"));
        tabs = new TwitterTab[] {
                new TwitterTab(activity, leagueHandle, leagueHandle.toLowerCase(), R.id.nba_twitter_feed, nbaTab),
                new TwitterTab(activity, team1.getTwitterHandle(), team1.getUrlName(), R.id.team1_twitter_feed, team1Tab),
                new TwitterTab(activity, team2.getTwitterHandle(), team2.getUrlName(), R.id.team2_twitter_feed, team2Tab)};
    }

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
        for (TwitterTab tab : tabs) {
            tab.accessor.fetch();
        }
    }

    @Override
    public String getTeamTwitterHandle() {
        return currentHandle;
    }

    /**
     * Opens the twitter page of the tab being filled in the web view.
     */
    @Override
    public View.OnClickListener getTwitterOnClickListener() {
        return getTwitterPageClickListener(currentHandle);
    }

    @Override
    public void registerReceiver() {
        for (TwitterTab tab : tabs) {
            tab.accessor.registerReceiver();
        }
    }

    @Override
    public void unregisterReceiver() {
        for (TwitterTab tab : tabs) {
            tab.accessor.unregisterReceiver();
        }
    }
}
