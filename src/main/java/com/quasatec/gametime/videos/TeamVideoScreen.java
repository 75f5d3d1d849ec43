/*
 * Presents a list of teams and opens a video feed for the team the user taps. onCreate reads team
 * abbreviations and premium flags from the launching intent, refuses to start with none, and hands
 * them to the team adapter. A click looks up the team and its premium flag by position. It then
 * packs a VideoListItemInfo with the team's video feed URL and extras and starts the next screen.
 * The hierarchy string, defaulting to "team video", goes into the page-view path and is also
 * passed on to the next activity.
 */
package com.quasatec.gametime.videos;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.adapters.TeamAdapter;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;

public class TeamVideoScreen extends GameTimeActivityWithAudio {

    private TeamAdapter teamAdapter;
    private String hierarchy = "team video";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_teams_screen);
        setActionBarTitle(getString(R.string.team_video).toUpperCase());
        String extraHierarchy = getIntent().getStringExtra("HIERARCHY");
        // Only a non-null extra replaces the default, so launching without HIERARCHY gives the
        // page path "videoteam video".
        if (extraHierarchy != null)
            hierarchy = extraHierarchy;

        ListView teams = (ListView)findViewById(R.id.team_list);

        teams.setOnItemClickListener(teamClickedListener);

        String[] team_abr = getIntent().getStringArrayExtra("EXTRATEAMABR");
        // Only team_abr is checked below; team_premium is passed to the adapter as read, including
        // when the extra is absent.
        String[] team_premium = getIntent().getStringArrayExtra("EXTRAATEAMPREMIUM");

        // A missing or empty abbreviation array stops the screen at once with a RuntimeException
        // naming this activity, instead of showing an empty list.
        if (team_abr == null || team_abr.length == 0)
            throw new RuntimeException(this + ": No teams in the team list");

        teamAdapter = new TeamAdapter(this, team_abr, team_premium);
        teams.setAdapter(teamAdapter);
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Team List",
                OmnitureTrackingHelper.Section.VIDEO.toString(),
                "Team Select",
                "Team Selection",
                "video" + hierarchy,
                "Portrait",
                "false");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
    }

    private AdapterView.OnItemClickListener teamClickedListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position,
                                long id) {
            // The team and its premium flag are both looked up by the clicked position, so they
            // depend on the adapter keeping both arrays in the same order.
            startActivityForTeamInfo((TeamInfo) teamAdapter.getItem(position), teamAdapter.getIsTeamPremium(position));
        }
    };

    private void startActivityForTeamInfo(TeamInfo teamInfo, boolean isPremium) {

        // The title becomes "Video: " followed by the mascot name. The constructor receives
        // VideoScreen, and setNewActivityClass is then called with VideoRssFeedDisplayScreen.
        final VideoListItemInfo info = new VideoListItemInfo("Video: " + teamInfo.getMascotName(), VideoScreen.class);
        info.setNewActivityClass(VideoRssFeedDisplayScreen.class);
        info.setUrlGeneratorString(VideoUrlGenerator.getTeamVideoUrl(teamInfo.getKey()));
        info.putIntentExtra("isTeamVideo", true);
        info.putIntentExtra("teamName", teamInfo.getAnalyticsTeamName());
        info.putIntentExtra("isPremium", isPremium);
        info.putIntentExtra("subSection", "Team Video");
        // The current hierarchy is forwarded together with the extras set above.
        info.startNextActivity(this, hierarchy);
    }
}
