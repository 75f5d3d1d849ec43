/*
 * Loads the leader-board list as a Vector of LeaderDetail through a FeedAccessor and shows it in
 * the activity's ListView through a LeadersListAdapter. Passing a TeamInfo selects that team's
 * leaders URL and team-context rows; passing null selects the league-wide list. The owner drives
 * the lifecycle by pairing registerReceiver with unregisterReceiver, calling requestLeaders to
 * fetch, and calling onDestroy to release the adapter. The views are looked up in the constructor,
 * so the activity's content view must already be set.
 */
package com.quasatec.gametimebig.league.stats;

import android.view.View;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametime.adapters.LeadersListAdapter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.LeaderDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.LeaderBoardParser;
import com.quasatec.gametimelibrary.util.ImageCacheListener;

import java.util.ArrayList;
import java.util.Vector;

public class LeadersListGenerator {

    public static final String LEADER_DETAILS_VECTOR = "LEADER_DETAIL_VECTOR";
    public static final String LEADER_DETAIL_CATEGORY = "leader_detail_category";
    public static final String LEADER_DETAIL_CATEGORY_ID = "leader_detail_category_id";

    private BaseNavigationDrawerActivity activity;
    private Vector<LeaderDetail> leaderDetails = null;
    private LeadersListAdapter leadersListAdapter;
    private ListView leadersListView;
    private View spinner;
    /**
     * Fixed at construction and passed to every adapter this class creates.
     */
    private boolean isTeamContext = false;
    private ArrayList<ImageCacheListener> listeners = new ArrayList<>();
    private FeedAccessor<Vector<LeaderDetail>> leadersListAccessor;

    private FeedAccessor.OnRetrieved<Vector<LeaderDetail>> leadersListCallback =
            new FeedAccessor.OnRetrieved<Vector<LeaderDetail>>() {

                @Override
                public void onRetrieved(Vector<LeaderDetail> newLeaderDetails) {
                    // Identity check: if the same Vector instance arrives again, the current
                    // adapter is kept. A new instance destroys the old adapter before binding a
                    // fresh one. The spinner is hidden in both cases.
                    if (newLeaderDetails != leaderDetails) {
                        leaderDetails = newLeaderDetails;
                        if (leadersListAdapter != null) {
                            leadersListAdapter.onDestroy();
                        }
                        leadersListAdapter = new LeadersListAdapter(activity, leaderDetails, isTeamContext);
                        leadersListView.setAdapter(leadersListAdapter);
                    }

                    setSpinnerVisible(false);
                }
            };

    public LeadersListGenerator(BaseNavigationDrawerActivity activity, TeamInfo teamInfo) {
        // init runs first so that the spinner and list view are found before any result can
        // arrive.
        init(activity);
        isTeamContext = teamInfo != null;

        leadersListAccessor = new FeedAccessor<Vector<LeaderDetail>>(activity,
                LeaderBoardParser.getLeadersUrl(teamInfo), LeaderBoardParser.class);

        leadersListAccessor.addListener(leadersListCallback);
        // The accessor is set to refresh every 240 seconds, that is, every four minutes.
        leadersListAccessor.setRefreshIntervalInSeconds(240);
    }

    /**
     * The layout must contain R.id.leaders_progress_bar and R.id.leaders_list, because the
     * callback and setSpinnerVisible use both views without null checks.
     */
    protected void init(BaseNavigationDrawerActivity activity) {
        this.activity = activity;
        this.spinner = activity.findViewById(R.id.leaders_progress_bar);
        this.leadersListView = (ListView) activity.findViewById(R.id.leaders_list);
    }

    public void requestLeaders() {
        leadersListAccessor.fetch();
    }

    public void registerReceiver() {
        leadersListAccessor.registerReceiver();
    }

    public void unregisterReceiver() {
        leadersListAccessor.unregisterReceiver();
    }

    /**
     * Cancels any image-cache listeners, then destroys the current adapter. The adapter is null if
     * no list has arrived yet.
     */
    public void onDestroy() {
        for (ImageCacheListener listener : listeners) {
            listener.cancel();
        }

        if (leadersListAdapter != null) {
            leadersListAdapter.onDestroy();
        }
    }

    protected void setSpinnerVisible(boolean visible) {
        if (visible) {
            spinner.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
            spinner.setVisibility(View.GONE);
        }
    }
}
