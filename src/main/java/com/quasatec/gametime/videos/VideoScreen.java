/*
 * Shows one level of a video-on-demand menu tree as a list of titles. The level comes from the
 * "VideoSubSectionList" extra, or from a VOD feed request whose callback picks the title. That
 * title is taken from the root item, a URI path segment, or a notification deep link, in that
 * order, with each later source overriding the earlier. init looks up the menu node by title,
 * falling back to the root, and then does one of three things. It lists the node's subsections
 * filtered by device, shows a no-list message, or, for a deep link to a node with no subsections,
 * opens that node directly and finishes. The `vodAccessorRegistered` and `vodReceived` flags let
 * onPause unregister only when registered and let onResume request again if no reply came.
 */
package com.quasatec.gametime.videos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.adapters.VideoScreenAdapter;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.VideoOnDemandAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.constants.Constants;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.models.VideoScreenItem;
import com.quasatec.gametimelibrary.util.CarrierUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoScreen extends GameTimeActivityWithAudio {

    private ArrayList<VideoListItemInfo> listItems;
    private VideoOnDemandAccessor vodAccessor;
    private String hierarchy = "";
    private String title = "";
    private String teamName = "";

    private boolean vodAccessorRegistered = false;
    private boolean vodReceived = false;
    private boolean isDeepLinked = false;

    @Override
    protected void handleNotificationIntent()
    {
        // Maps the last segment of the "dl" deep link to a menu title. A key that is not in the
        // map leaves `title` unchanged, but `isDeepLinked` is still set.
        HashMap<String, String> deepLinkMap = new HashMap<String, String>() {{
                put("draft", "Draft Day");
                put("league", "League Video");
                put("summerleague", "");
                put("allstar", "");
                put("allstarScene", "");
            }
        };

        Intent intent = getIntent();
        if (intent != null) {
            boolean isFromNotification = intent.getBooleanExtra("isFromNotification", false);

            if (isFromNotification) {
                String deepLink = intent.getStringExtra("dl");
                // For "a/b/draft" the key is "draft". A link with no '/' gives index -1, so the
                // whole string becomes the key.
                int index = deepLink.lastIndexOf('/');
                String key = deepLink.substring(index + 1);
                isDeepLinked = true;

                if (deepLinkMap.containsKey(key))
                {
                    title = deepLinkMap.get(key);
                }
            }
        }
    }

    /**
     * VOD Feed Accessor callback.
     * Picks the screen title, following a deep link path if one is present, and initializes the screen.
     */
    private final FeedAccessor.OnRetrieved<VideoListItemInfo> onVODReceived =
            new FeedAccessor.OnRetrieved<VideoListItemInfo>() {

                // Called after handleNotificationIntent has already run from elsewhere. It runs it
                // again here so a notification title overrides both the root title and the URI
                // match.
                @Override
                public void onRetrieved(VideoListItemInfo result) {

                    vodReceived = true;
                    setProgressBar(View.GONE);
                    title = VideoListItemInfo.getRootVideoListItem().getTitle();

                    Uri data = getIntent().getData();
                    if(data != null){
                        String path = data.getPath();
                        if(path != null){
                            //Comparing the deep link path and search.

                            String search =  path.substring(path.lastIndexOf('/') + 1);
                            ArrayList<VideoListItemInfo> list = VideoListItemInfo.getRootVideoListItem().getSubsectionList();
                            for(VideoListItemInfo item:list){
                                String type = item.getType();
                                if(type != null){
                                    if(type.equals(search)) {
                                        isDeepLinked = true;
                                        title = item.getTitle();
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    handleNotificationIntent();

                    // Initialize the video screen
                    init(title);
                }

            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.video_screen);

        // Configure the navigation drawer
        initializeNavigationDrawer(NavigationDrawerItem.DrawerNavigationType.VIDEO);

        title = getIntent().getStringExtra("VideoSubSectionList");
        hierarchy = getIntent().getStringExtra("HIERARCHY");
        teamName = getIntent().getStringExtra("teamName");

        // A title passed in the intent skips the feed request entirely, so `vodAccessor` stays
        // null.
        if (title != null) {
            // The title was passed in through the intent
            init(title);
        } else {
            // Request the VOD feed
            vodAccessorRegistered = true;
            vodAccessor = new VideoOnDemandAccessor(this, onVODReceived);
            vodAccessor.registerReceiver();
            vodAccessor.requestVideoItem();

            // Progress bar visible
            setProgressBar(View.VISIBLE);
        }

        configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.VIDEO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Request the VOD feed again if the screen was paused before the reply arrived
        if (vodAccessor != null && !vodAccessorRegistered && !vodReceived) {
            vodAccessorRegistered = true;
            vodAccessor.registerReceiver();
            vodAccessor.requestVideoItem();
        }
        sendPageViewAnalytics();
    }

    /**
     * The subsection is the second '|'-separated part of `hierarchy`. For example, "|League Video"
     * splits into ["", "League Video"], giving "League Video".
     */
    private void sendPageViewAnalytics() {
        String subsection = "";
        if (hierarchy == null) {
            hierarchy = "";
        } else {
            String[] s = hierarchy.split("\\|");
            if (s.length > 1) {
                subsection = s[1];
            }
        }
        String prop4 = title;
        String prop5 = OmnitureTrackingHelper.Section.VIDEO.toString();
        String prop6 = "Video Menu";
        String channel = "menu";
        PageViewAnalytics.setAnalytics(prop4, prop5, prop6, channel, "video" + hierarchy, "Portrait", "false");
        // An empty team name is still sent; only null is skipped.
        if (teamName != null) {
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        }

        if (!subsection.equals("")) {
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.VIDEO.toString()
                    + ":" + subsection);
        }

        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void onPause() {
        // Clearing the flag lets onResume register and request again if the reply is still
        // missing.
        if (vodAccessorRegistered) {
            vodAccessor.unregisterReceiver();
            vodAccessorRegistered = false;
        }

        super.onPause();
    }

    /**
     * Initialize this screen based on the title of the screen that was clicked to go to this page.
     *
     * @param title The title of the page.
     */
    private void init(String title) {
        // Configure the title.
        setActionBarTitle(title.toUpperCase());

        // Get the list of items that should be shown on this menu level.
        VideoListItemInfo info = VideoListItemInfo.getVideoListItemInfo(title);

        if (info == null) {
            info = VideoListItemInfo.getRootVideoListItem();
        }

        if (info != null) {
            listItems = info.getSubsectionList();
        }

        // A deep link that lands on a node with null subsections opens that node's own activity
        // and finishes, so Back skips this screen. An empty, non-null list shows the no-list
        // message instead.
        if (isDeepLinked && info != null && listItems == null) {
            info.startNextActivity(this, hierarchy);
            finish();
        } else if (listItems == null || listItems.size() == 0) {
            findViewById(R.id.no_list).setVisibility(View.VISIBLE);
            // The title is appended before the page view is sent. For example, an empty hierarchy
            // becomes "|League Video", which yields that subsection.
            hierarchy = hierarchy + "|" + title;
            sendPageViewAnalytics();
        } else {
            configureItemList();
        }
    }

    /**
     * Create a video screen item for each VideoListItemInfo in listItems and association the list
     * to the visible menu list.
     */
    private void configureItemList() {
        ArrayList<VideoScreenItem> list = new ArrayList<VideoScreenItem>();

        Constants.Device deviceType;

        // Sprint-family carriers see SPRINT and ALL items; every other device sees VANILLA and ALL
        // items.
        if (CarrierUtility.isSprintFamily()) {
            deviceType = Constants.Device.SPRINT;
        } else {
            deviceType = Constants.Device.VANILLA;
        }


        for(final VideoListItemInfo listItem : listItems) {

            Constants.Device forDevice = listItem.getForDevice();

            // Is this item part of the device we are displaying
            if (forDevice == Constants.Device.ALL || forDevice == deviceType) {
                // If yes, add the screen item
                String title = listItem.getTitle();

                list.add(new VideoScreenItem(title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current team name, when non-empty, is handed to the chosen item
                        // before it starts the next screen with the shared `hierarchy`.
                        if (teamName != null && !teamName.equals("")) {
                            listItem.putIntentExtra("teamName", teamName);
                        }
                        listItem.startNextActivity(VideoScreen.this, hierarchy);
                    }
                }));
            }
        }

        ListView listView = (ListView)findViewById(R.id.channel_list);
        VideoScreenAdapter adapter = new VideoScreenAdapter(this, R.layout.video_screen_row, list);

        listView.setAdapter(adapter);
    }

    /**
     * Show/hide the progress bar
     *
     * @param visibility View visibility constant
     */
    private void setProgressBar(int visibility) {
        // Requires a view with id general_progress_bar in the current layout.
        View progressBar = findViewById(R.id.general_progress_bar);
        progressBar.setVisibility(visibility);
    }
}
