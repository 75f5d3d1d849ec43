/*
 * Fetches the leader board and shows it in the activity's leaders list. The constructor looks up
 * the spinner and ListView, then builds a feed accessor whose URL depends on whether a team was
 * given. The owner calls registerReceiver and unregisterReceiver around its active period,
 * requestLeaders to fetch, and onDestroy at the end. Each result that differs from the last
 * replaces the list adapter, and every result hides the spinner.
 */
package com.quasatec.gametime.league.stats;

import android.view.View;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.adapters.LeadersListAdapter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.LeaderDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.LeaderBoardParser;
import com.quasatec.gametimelibrary.util.ImageCacheListener;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Fetches the leader board feed and populates the leaders list of an activity
 *
 */
public class LeadersListGenerator {
    public static final String LEADER_DETAIL_CATEGORY_ID = "leader_detail_category_id";
    public static final String LEADER_DETAIL_CATEGORY = "leader_detail_category";

    public static final String LEADER_DETAILS_VECTOR = "LEADER_DETAIL_VECTOR";

    private ListView leadersListView;
    private BaseGameTimeActivity activity;
    private LeadersListAdapter leadersListAdapter;
    private View spinner;

    private Vector<LeaderDetail> leaderDetails = null;
    private FeedAccessor<Vector<LeaderDetail>> leadersListAccessor;
    private boolean isTeamContext = false;
    private ArrayList<ImageCacheListener> listeners = new ArrayList<ImageCacheListener>();

    /**
     * Compares by reference, so only a new vector object rebuilds the adapter; the previous
     * adapter's onDestroy runs before it is replaced. The spinner is hidden for every result,
     * changed or not.
     */
    private FeedAccessor.OnRetrieved<Vector<LeaderDetail>> leadersListCallback = new FeedAccessor.OnRetrieved<Vector<LeaderDetail>>() {
        @Override
        public void onRetrieved(Vector<LeaderDetail> value) {
            if (value != leaderDetails) {
                leaderDetails = value;
                // update the View
                if (leadersListAdapter != null) {
                    leadersListAdapter.onDestroy();
                }
                leadersListAdapter = new LeadersListAdapter(activity, leaderDetails, isTeamContext);
                leadersListView.setAdapter(leadersListAdapter);
            }
            setSpinnerVisible(false);
        }
    };

    /**
     * A null teamInfo means league-wide leaders; a non-null one switches to team context in both
     * the URL and the adapter. The accessor refreshes every 4 * 60 = 240 seconds.
     */
    public LeadersListGenerator(BaseGameTimeActivity activity, TeamInfo teamInfo) {
        init(activity);
        isTeamContext = teamInfo != null;
        leadersListAccessor = new FeedAccessor<Vector<LeaderDetail>>(activity,
                LeaderBoardParser.getLeadersUrl(teamInfo), LeaderBoardParser.class);
        leadersListAccessor.addListener(leadersListCallback);
        leadersListAccessor.setRefreshIntervalInSeconds(4 * 60);
    }

    /**
     * Runs first in the constructor because the callback later uses leadersListView and
     * setSpinnerVisible uses spinner; both are found in the activity's current content view, so
     * that view must already be set.
     */
    protected void init(BaseGameTimeActivity activity) {
        this.activity = activity;
        //Loading spinner, hidden as soon as data was fetched
        spinner = this.activity.findViewById(R.id.leaders_progress_bar);
        //Get ListView

        leadersListView = (ListView) activity.findViewById(R.id.leaders_list);
    }

    public void requestLeaders() {
        leadersListAccessor.fetch();
    }

    /**
     * Pair each call with a later unregisterReceiver.
     */
    public void registerReceiver() {
        leadersListAccessor.registerReceiver();
    }

    public void unregisterReceiver() {
        leadersListAccessor.unregisterReceiver();
    }
    /**
     * Cancels each collected ImageCacheListener and releases the current adapter, if one was
     * created.
     */
    public void onDestroy() {
        //We have to clear listeners manually as this is not a part of a fragment
        for (ImageCacheListener listener: listeners) {
            listener.cancel();
        }
        if(leadersListAdapter!=null) {
            leadersListAdapter.onDestroy();
        }
    }
    /**
     * Shows or hides loading spinner which indicates that data is fetching.
     * Make sure you invert it after data was fetched
     *
     * @param visible
     */
    protected void setSpinnerVisible(boolean visible) {
        if (visible) {
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
        }
    }
}
