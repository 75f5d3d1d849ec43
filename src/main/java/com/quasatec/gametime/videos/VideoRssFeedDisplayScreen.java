/*
 * Shows a grid of videos read from an RSS feed, one page at a time, using a VideoUrlGenerator
 * taken from the intent extras. When the screen is opened through the draft navigation path,
 * onCreate builds that generator and the other extras itself. onResume creates a FeedAccessor and
 * registers the callback, then requests page 1 or re-requests a page that never arrived. Each
 * reply is appended to the shared `videos` Vector that backs the adapter. The scroll listener asks
 * for the next page near the end of the grid, and a tap starts the player with the item's data and
 * an analytics object built from the item and intent extras.
 */
package com.quasatec.gametime.videos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.view.MenuItem;
import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.serieshub.SeriesHubScreen;
import com.quasatec.gametime.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.parsers.VideoRssFeedParser;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;

import java.util.ArrayList;
import java.util.Vector;

public class VideoRssFeedDisplayScreen extends GameTimeActivityWithAudio {

    /**
     * Backs the grid adapter and only grows, since each reply is appended. The click listener
     * indexes it by grid position, so its order must match the adapter's.
     */
    private Vector<RssItem> videos;
    private FeedAccessor<Vector<RssItem>> rssFeedAccessor;
    private String url;
    /**
     * Page number of the fetch in flight, or 0 when none is outstanding. getVideos sets it before
     * fetching and the callback clears it; onResume uses a non-zero value to retry.
     */
    private int pendingPage = 0;
    private VideoAdapter videoAdapter;
    private VideoScrollListener videoScrollListener;
    private static final String VIDEO = "Video";
    private static final String DRAFT_DAY = "Draft Day";
    private static final String NAVIGATION_VIDEOS_DRAFT = "/navigation/videos/draft";
    private static final String GAME_RECAPS_TITLE = "Game Recaps";
    private String hierarchy = "";
    private String intentTitle;
    /**
     * Filled from the "teamName" extra by setTeamName. A non-null value makes setSiteSection pick
     * TEAM_VIDEO, so sendPageViewAnalytics must run before setSiteSection in onResume.
     */
    private String analyticsTeamName = null;
    private FreeWheelController.SiteSection siteSection;
    private boolean isForSeriesHub;
    private String seriesId;
    private String team1 = "";
    private String team2 = "";

    public VideoRssFeedDisplayScreen() {
        videos = new Vector<RssItem>();
        url = null;
        videoAdapter = null;
        // Created once here rather than in onResume, so its paging counters survive pause and
        // resume.
        videoScrollListener = new VideoScrollListener();
    }

    /**
     * Runs when a feed page has been parsed. An empty first page leaves `videos` empty and shows
     * the no-feeds message; an empty later page only refreshes the adapter.
     */
    private final FeedAccessor.OnRetrieved<Vector<RssItem>> rssFeedCallback = new FeedAccessor.OnRetrieved<Vector<RssItem>>() {
        @Override
        public void onRetrieved(Vector<RssItem> result) {
            pendingPage = 0;
            videos.addAll(result);
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(VideoRssFeedDisplayScreen.this, View.GONE);
            if (videos.size() > 0) {
                videoAdapter.notifyDataSetChanged();
            } else {
                findViewById(R.id.no_feeds_message).setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Builds the team part of recap analytics from the item's categories. For example, categories
     * [a, b] give "nba-a @ nba-b" and [a] gives "nba-a"; null or any other count gives "".
     */
    private String getGameRecapTeamNames(RssItem video) {
        String output = "";
        if (video != null ) {
            ArrayList<String> categories = video.getCategories();

            if (categories != null && categories.size() == 2) {
                output += "nba-" + categories.get(0) + " @ nba-" + categories.get(1);
            } else if (categories != null && categories.size() ==  1){
                output += "nba-" + categories.get(0);
            }
        }
        return output;
    }

    private final AdapterView.OnItemClickListener videoClickedListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
            Intent intent = new Intent(VideoRssFeedDisplayScreen.this, VideoPlayerActivity.class);
            // Every value is read from the tapped item in `videos`, so `pos` must be a valid index
            // into it.
            intent.putExtra("adVideoID", videos.get(pos).getString("adVideoID"));
            intent.putExtra("url", (String) videos.get(pos).get("link"));
            intent.putExtra("description", (String) videos.get(pos).get("description"));
            intent.putExtra("webLink", (String) videos.get(pos).get("webLink"));
            intent.putExtra("image", UrlUtilities.getBestFitImageURLFromTreeMap(videos.get(pos).getImages(), 0));
            intent.putExtra("cc_available", false);
            intent.putExtra("site_section", siteSection);
            AnalyticsVideoInfo videoAnalyticsInfo = getAnalyticsInfoObject(videos.get(pos));
            intent.putExtra("video_analytics_info", videoAnalyticsInfo);

            startActivity(intent);
        }

        // Merges item fields with intent extras. For recaps the video title reads "title | nba-a @
        // nba-b | yyyyMMdd date"; otherwise the team part is left out.
        private AnalyticsVideoInfo getAnalyticsInfoObject(RssItem video) {
            Intent passedIntent = getIntent();

            String teamName = passedIntent.getStringExtra("teamName");
            passedIntent.getStringExtra("gameId");

            String gameDate = "";
            String gameName = "";
            String adVideoId = "";

            if (video != null) {
                gameDate = video.getDateString();
                gameName = video.getString("title");
                adVideoId = video.getString("adVideoID");
            }

            String origin = passedIntent.getStringExtra("origin");
            String subSection = passedIntent.getStringExtra("subSection");
            String videoName = gameName;

            if (siteSection == FreeWheelController.SiteSection.GAME_RECAPS) {
                videoName += " | " + getGameRecapTeamNames(video);
            }
            if (video != null) {
                videoName += " | " + CalendarUtilities.formatDate(video.getDate(), "yyyyMMdd");
            }

            AnalyticsVideoInfo videoAnalyticsInfo = new AnalyticsVideoInfo();
            videoAnalyticsInfo.setActivity(VideoRssFeedDisplayScreen.this);
            videoAnalyticsInfo.setOrigin(origin);
            videoAnalyticsInfo.setTitle(gameName);
            videoAnalyticsInfo.setVideoTitle(videoName);
            videoAnalyticsInfo.setAdVideoId(adVideoId);

            videoAnalyticsInfo.setTeamName(teamName == null ? "" : teamName);

            if (siteSection == FreeWheelController.SiteSection.GAME_RECAPS) {
                // The game id uses the slash date format, while the video title above uses the
                // compact yyyyMMdd format.
                videoAnalyticsInfo.setGameId("Game Recap | " + getGameRecapTeamNames(video)  + " | " + CalendarUtilities.formatDate(video.getDate(), "yyyy/MM/dd"));
            } else {
                videoAnalyticsInfo.setGameId(gameName + " | " + CalendarUtilities.formatDate(video.getDate(), "yyyy/MM/dd"));
            }

            // Null values become "" before they are stored on the analytics object.
            gameDate = (gameDate == null) ? "" : gameDate;
            subSection = (subSection == null) ? "" : subSection;

            videoAnalyticsInfo.setGameDate(gameDate);
            videoAnalyticsInfo.setSubsection(subSection);

            if (getIntent().getBooleanExtra("isTeamVideo", false)) {
                videoAnalyticsInfo.setCategory(teamName);
            } else {
                videoAnalyticsInfo.setCategory(intentTitle);
            }

            // The extra defaults to true, so a missing "isPremium" counts as premium and marks the
            // clip as needing auth.
            if(getIntent().getBooleanExtra("isPremium", true)) {
                videoAnalyticsInfo.setAuthRequired("true");
                videoAnalyticsInfo.setType("video:vod:SLLive:clip");
            } else {
                videoAnalyticsInfo.setType("video:vod:NONSLLive:clip");
            }

            return videoAnalyticsInfo;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On the draft navigation path, the extras that setTitle, getVideos and the analytics code
        // read are written into the intent first, before super.onCreate or anything else reads
        // them.
        Intent intent = getIntent();
        if(intent != null) {
            Uri data = intent.getData();
            if(data != null){
                String path = data.getPath();
                if(path != null && path.equals(NAVIGATION_VIDEOS_DRAFT)) {
                    VideoUrlGenerator urlGenerator = new VideoUrlGenerator(this, VideoUrlGenerator.getBaseVideoUrl("/draft_"));
                    intent.putExtra("title", DRAFT_DAY);
                    intent.putExtra("urlGenerator", urlGenerator);
                    intent.putExtra("origin", VIDEO);
                    intent.putExtra("gameId", "");
                    intent.putExtra("isPremium", false);
                    intent.putExtra("subSection", DRAFT_DAY);
                }
            }
            // Series hub ids and team names are kept only so the Home action can rebuild the
            // SeriesHubScreen intent.
            isForSeriesHub = intent.getBooleanExtra("specialSeriesHubVodList", false);
            if (isForSeriesHub) {
                seriesId = intent.getStringExtra("playoff_series_id");
                team1 = intent.getStringExtra("TEAM_ONE");
                team2 = intent.getStringExtra("TEAM_TWO");
            }
        }
        super.onCreate(savedInstanceState);

        // The layout must be set before loadVideosToView looks up the grid. The adapter also has
        // to exist before any fetch, because the callback calls notifyDataSetChanged on it.
        setContentView(R.layout.default_videos_list);
        loadVideosToView();
        setTitle();
    }

    /**
     * Always refreshes `hierarchy` and `analyticsTeamName` from the intent, but sends a page view
     * only in series hub mode.
     */
    private void sendPageViewAnalytics() {
        setHierarchy();
        setTeamName();

        if (isForSeriesHub) {
            PageViewAnalytics.setAnalytics("more video",
                    OmnitureTrackingHelper.Section.PLAYOFFS.toString(), "adbp:none", "adbp:none",
                    "playoffs2014", "Portrait", "false");
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, "more video");
            PageViewAnalytics.sendAnalytics();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
        // A new accessor is built on each resume and registered before
        // setUpVideoRssFeedDisplayScreen calls fetch on it.
        rssFeedAccessor = new FeedAccessor<Vector<RssItem>>(this, "", VideoRssFeedParser.class);
        rssFeedAccessor.addListener(rssFeedCallback);
        rssFeedAccessor.registerReceiver();
        setUpVideoRssFeedDisplayScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any page still pending keeps `pendingPage` non-zero, so the next onResume asks for it
        // again.
        this.rssFeedAccessor.unregisterReceiver();
    }

    private void setUpVideoRssFeedDisplayScreen() {
        setTitle();

        // An empty list means nothing has loaded yet, so page 1 is requested. Otherwise only a
        // page still outstanding is fetched again.
        if (videos.size() == 0) {
            getVideos(1);
        } else if (pendingPage > 0) {
            // A page requested before the last pause never arrived, so it is requested again.
            getVideos(pendingPage);
        }

        // Must run after setTitle, because it reads `intentTitle`.
        setSiteSection();
    }

    /**
     * Checks run in order: a "Game Recaps" title wins over a team name, and a team name wins over
     * "Draft Day". Anything else is VIDEO.
     */
    private void setSiteSection() {
        if (intentTitle.equalsIgnoreCase(GAME_RECAPS_TITLE)) {
            siteSection = FreeWheelController.SiteSection.GAME_RECAPS;
        } else if (analyticsTeamName != null) {
            siteSection = FreeWheelController.SiteSection.TEAM_VIDEO;
        } else if (intentTitle.equalsIgnoreCase(DRAFT_DAY)) {
            siteSection = FreeWheelController.SiteSection.DRAFT_DAY;
        } else {
            siteSection = FreeWheelController.SiteSection.VIDEO;
        }
    }

    private void setTeamName() {
        analyticsTeamName = getIntent().getStringExtra("teamName");
    }

    private void setHierarchy() {
        Intent intent = getIntent();
        hierarchy = (String) intent.getExtras().get("HIERARCHY");
    }

    private void setTitle() {
        Intent intent = getIntent();
        // Requires a "title" extra; it is upper-cased for the action bar.
        intentTitle = (String) intent.getExtras().get("title");
        setActionBarTitle(intentTitle.toUpperCase());
    }

    /**
     * Asks the generator for the URL of page `nextPage`. When the generator returns an empty URL
     * no request is made, and neither the spinner nor `pendingPage` changes.
     */
    private void getVideos(int nextPage) {
        VideoUrlGenerator urlGenerator = (VideoUrlGenerator) getIntent().getExtras().getParcelable("urlGenerator");
        int refreshIntervalInSeconds = 0 * 60; //Force update by setting to zero

        url = urlGenerator.getUrl(nextPage);

        if (!url.equals("")) {
            rssFeedAccessor.setRefreshIntervalInSeconds(refreshIntervalInSeconds);
            rssFeedAccessor.setUrl(url);
            // Recorded before fetch, so a reply missed during a pause can be requested again.
            pendingPage = nextPage;
            rssFeedAccessor.fetch();

            // Set Loading spinner
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
        }
    }

    private void loadVideosToView() {
        GridView gridView = (GridView)findViewById(R.id.team_videos);

        gridView.setOnItemClickListener(videoClickedListener);
        gridView.setOnScrollListener(videoScrollListener);

        videoAdapter = new VideoAdapter(this, videos);
        gridView.setAdapter(videoAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        boolean isHandled;

        if (isForSeriesHub) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    intent = new Intent(this, SeriesHubScreen.class);
                    intent.putExtra("playoff_series_id", seriesId);
                    intent.putExtra("TEAM_ONE", team1);
                    intent.putExtra("TEAM_TWO", team2);
            }
        }

        if (intent != null) {
            startActivity(intent);
            isHandled = true;
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * Infinite-scroll paging. `loading` starts true and `nextPage` starts at 1 because setUp
     * fetches page 1 itself; when that page grows the count, nextPage becomes 2.
     */
    private class VideoScrollListener implements AbsListView.OnScrollListener {
        private static final int THRESHOLD = 4;
        private int previousTotal = 0;
        private int nextPage = 1;
        private boolean loading = true;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: page 1 brings 10 items, so total 10 > previousTotal 0; loading becomes
            // false, previousTotal 10 and nextPage 2.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    nextPage++;
                }
            }
            // Continuing the example: with firstVisible 4 and visible 6, 10 <= 4 + 6 + 4 holds, so
            // page 2 is requested. `loading` stays true until the count grows again.
            if (!loading && totalItemCount <= (firstVisibleItem + visibleItemCount + THRESHOLD)) {
                loading = true;
                getVideos(nextPage);
            }
        }
    }
}
