package com.quasatec.gametimebig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.adapters.VideoScreenAdapter;
import com.quasatec.gametime.videos.VideoAdapter;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.analytics.AnalyticsUtilities;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.VideoOnDemandAccessor;
import com.quasatec.gametimelibrary.constants.Constants;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.models.VideoScreenItem;
import com.quasatec.gametimelibrary.parsers.VideoRssFeedParser;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Builds a tablet video screen: the video-on-demand menu of the item the screen was opened for
 * (the root menu when none) beside a grid of that item's videos. Without a video list of its own,
 * the screen shows the videos of the first menu entry that has one. A menu entry opens its own
 * screen; a video plays in the tablet player.
 */
public class VideoHighlightsFormatter {

    private static final String GRID_POSITION = "videoGridPosition";

    private final BaseImageLoadingActivity activity;
    private final boolean showsVideoMenu;
    private String title;
    private String hierarchy;
    private VideoUrlGenerator urlGenerator;
    private int gridPosition = 0;
    private FeedAccessor<Vector<RssItem>> videosAccessor;
    private VideoOnDemandAccessor menuAccessor;
    private Vector<RssItem> videos;

    private final FeedAccessor.OnRetrieved<VideoListItemInfo> menuListener = new FeedAccessor.OnRetrieved<VideoListItemInfo>() {
        @Override
        public void onRetrieved(VideoListItemInfo result) {
            showMenu();
        }
    };

    private final FeedAccessor.OnRetrieved<Vector<RssItem>> videosListener = new FeedAccessor.OnRetrieved<Vector<RssItem>>() {
        @Override
        public void onRetrieved(Vector<RssItem> result) {
            videos = result;
            activity.findViewById(R.id.general_progress_bar).setVisibility(View.GONE);
            GridView grid = (GridView) activity.findViewById(R.id.team_videos);
            grid.setAdapter(new VideoAdapter(activity, videos));
            grid.setSelection(gridPosition);
            activity.findViewById(R.id.no_feeds_message).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * @param showsVideoMenu false for a screen that shows only its own videos, without the menu
     */
    public VideoHighlightsFormatter(BaseImageLoadingActivity activity, boolean showsVideoMenu) {
        this.activity = activity;
        this.showsVideoMenu = showsVideoMenu;
    }

    public void onCreateWithView(Bundle savedInstanceState, int layoutResId) {
        activity.setContentView(layoutResId);
        Intent intent = activity.getIntent();
        title = intent.getStringExtra(VideoListItemInfo.INTENT_VIDEO_SUB_SECTION_LIST);
        hierarchy = intent.getStringExtra("HIERARCHY") == null ? "" : intent.getStringExtra("HIERARCHY");
        urlGenerator = intent.getParcelableExtra(VideoListItemInfo.URL_GENERATOR);
        if (savedInstanceState != null) {
            gridPosition = savedInstanceState.getInt(GRID_POSITION);
        }
        activity.setActionBarTitle(title == null ? VideoListItemInfo.VIDEO : title);

        videosAccessor = new FeedAccessor<Vector<RssItem>>(activity, "", VideoRssFeedParser.class);
        videosAccessor.addListener(videosListener);
        menuAccessor = new VideoOnDemandAccessor(activity, menuListener);
        ((GridView) activity.findViewById(R.id.team_videos)).setOnItemClickListener(videoClickListener);
        activity.findViewById(R.id.channel_list).setVisibility(showsVideoMenu ? View.VISIBLE : View.GONE);
    }

    public void onResume() {
        videosAccessor.registerReceiver();
        menuAccessor.registerReceiver();
        // Before the menu: a menu that picks this screen's feed fetches it itself.
        fetchVideos();
        if (showsVideoMenu && VideoListItemInfo.getRootVideoListItem() == null) {
            menuAccessor.requestVideoItem();
        } else if (showsVideoMenu) {
            showMenu();
        }
    }

    public void onPause() {
        videosAccessor.unregisterReceiver();
        menuAccessor.unregisterReceiver();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(GRID_POSITION, ((GridView) activity.findViewById(R.id.team_videos)).getFirstVisiblePosition());
    }

    public void onDestroy() {
        videos = null;
    }

    private boolean hasVideoFeed() {
        return urlGenerator != null && urlGenerator.getUrl(1).length() > 0;
    }

    private void fetchVideos() {
        if (hasVideoFeed()) {
            activity.findViewById(R.id.general_progress_bar).setVisibility(View.VISIBLE);
            videosAccessor.setUrl(urlGenerator.getUrl(1));
            videosAccessor.fetch();
        }
    }

    /**
     * Lists the entries of this screen's item meant for this device: Sprint family devices get
     * the SPRINT entries, others the VANILLA ones, and every device the ALL ones.
     */
    private void showMenu() {
        VideoListItemInfo item = title == null ? null : VideoListItemInfo.getVideoListItemInfo(title);
        if (item == null) {
            item = VideoListItemInfo.getRootVideoListItem();
        }
        ArrayList<VideoScreenItem> menu = new ArrayList<VideoScreenItem>();
        if (item != null && item.getSubsectionList() != null) {
            Constants.Device deviceType = CarrierUtility.isSprintFamily() ? Constants.Device.SPRINT : Constants.Device.VANILLA;
            for (final VideoListItemInfo entry : item.getSubsectionList()) {
                if (entry.getForDevice() == Constants.Device.ALL || entry.getForDevice() == deviceType) {
                    menu.add(new VideoScreenItem(entry.getTitle(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            entry.startNextActivity(activity, hierarchy);
                        }
                    }));
                    if (!hasVideoFeed() && entry.getUrlGeneratorString() != null) {
                        urlGenerator = new VideoUrlGenerator(activity, entry.getUrlGeneratorString());
                        fetchVideos();
                    }
                }
            }
        }
        ListView channelList = (ListView) activity.findViewById(R.id.channel_list);
        channelList.setAdapter(new VideoScreenAdapter(activity, R.layout.video_screen_row, menu));
        // An item without entries of its own leaves its videos the whole width, and says so when
        // it has no videos either (Summer League Live, whose games play through league pass).
        channelList.setVisibility(menu.isEmpty() ? View.GONE : View.VISIBLE);
        if (menu.isEmpty() && !hasVideoFeed()) {
            activity.findViewById(R.id.no_feeds_message).setVisibility(View.VISIBLE);
        }
    }

    private final AdapterView.OnItemClickListener videoClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RssItem video = videos.get(position);
            Intent intent = new Intent(activity, VideoPlayerActivity.class);
            intent.putExtra("adVideoID", video.getString("adVideoID"));
            intent.putExtra("url", (String) video.get("link"));
            intent.putExtra("description", (String) video.get("description"));
            intent.putExtra("webLink", (String) video.get("webLink"));
            intent.putExtra("image", UrlUtilities.getBestFitImageURLFromTreeMap(video.getImages(), 0));
            intent.putExtra("cc_available", false);
            intent.putExtra("video_analytics_info", AnalyticsUtilities.getLatestVideoAnalyticsInfo(activity,
                    video.getString("title"), CalendarUtilities.formatDate(video.getDate(), "yyyyMMdd"),
                    video.getString("adVideoID"), video.getCategories(), null, false));
            activity.startActivity(intent);
        }
    };
}
