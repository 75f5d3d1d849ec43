package com.quasatec.gametimelibrary.dashcontrols;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.TwitterGamePulseParser;
import com.quasatec.gametimelibrary.parsers.TwitterParseModel;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.List;

/**
 * The home screen's twitter tab: the latest tweets of the league's account, or of the favourite
 * team's in team mode, read from the twitter feed named after the account (the league's handle in
 * lower case, or the team's url name).
 */
public class HomescreenLatestTwitterControl extends LatestTwitterControl {

    private static final int REFRESH_INTERVAL_IN_SECONDS = 60;

    private final FeedAccessor<List<TwitterParseModel>> twitterAccessor;
    private List<TwitterParseModel> twitterData;
    private boolean isLeagueView = true;
    private boolean isViewStale = true;

    private final FeedAccessor.OnRetrieved<List<TwitterParseModel>> twitterCallback =
            new FeedAccessor.OnRetrieved<List<TwitterParseModel>>() {
                @Override
                public void onRetrieved(List<TwitterParseModel> result) {
                    // A failed fetch leaves the tweets shown as they are.
                    if (result == null) {
                        return;
                    }
                    LinearLayout twitterLayout = getActivity() != null
                            ? (LinearLayout) getActivity().findViewById(R.id.twitter_feed) : null;
                    // Rows are rebuilt only for a new feed or a first tweet that changed; otherwise
                    // only their times move on.
                    if (isViewStale || hasNewTwitterData(twitterData, result)) {
                        isViewStale = false;
                        twitterData = result;
                        loadTwitterToView(twitterLayout, twitterData);
                    } else {
                        updateTwitterPostTime(twitterLayout, twitterData);
                    }
                }
            };

    public HomescreenLatestTwitterControl(CommonActivity activity) {
        super(activity);
        twitterAccessor = new FeedAccessor<List<TwitterParseModel>>(activity, null, TwitterGamePulseParser.class);
        twitterAccessor.setRefreshIntervalInSeconds(REFRESH_INTERVAL_IN_SECONDS);
        twitterAccessor.addListener(twitterCallback);
    }

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
        this.isLeagueView = isLeagueView;
        TeamInfo team = getFavouriteTeamInfo();
        String feedName = team != null ? team.getUrlName() : getTeamTwitterHandle().toLowerCase();
        String url = MasterConfig.getInstance().getTwitterGamePulseTeamUrl(feedName);
        if (!url.equals(twitterAccessor.getUrl())) {
            isViewStale = true;
            twitterAccessor.setUrl(url);
        }
        twitterAccessor.fetch();
    }

    /**
     * The favourite team in team mode, else null.
     */
    private TeamInfo getFavouriteTeamInfo() {
        return !isLeagueView && favouriteTeamExists()
                ? LibraryUtilities.getTeamResources().get(getFavouriteTeamAbbr()) : null;
    }

    @Override
    public String getTeamTwitterHandle() {
        TeamInfo team = getFavouriteTeamInfo();
        if (team != null) {
            return team.getTwitterHandle();
        }
        return Library.isForSummerLeagueApp() ? SL_TWITTER_HANDLE : NBA;
    }

    /**
     * Opens the account's twitter page in the web view.
     */
    @Override
    public View.OnClickListener getTwitterOnClickListener() {
        return getTwitterPageClickListener(getTeamTwitterHandle());
    }

    @Override
    public void registerReceiver() {
        twitterAccessor.registerReceiver();
    }

    @Override
    public void unregisterReceiver() {
        twitterAccessor.unregisterReceiver();
    }
}
