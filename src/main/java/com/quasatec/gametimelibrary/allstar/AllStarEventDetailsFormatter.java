/*
 * Fills the views of an All-Star event detail screen from one AllStarEvent: the header (logo,
 * name, time, location), a row of tabs, the sub-event list, the score header, the detail content
 * and a video list. Header and content work goes to three helper formatters that share this
 * class's ImageLoader. Video takes one of two paths, chosen once in the constructor: phones
 * request a channel and then reveal an "EVENT VIDEO" tab, while tablets fetch a channel list and
 * then its RSS feed into mediaList. The host must call registerReceivers and unregisterReceivers
 * in pairs. It must also call populateMediaListView before any tablet video result arrives,
 * because the callbacks use the views that method stores.
 */
package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.AllStarVideoOnDemandAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.models.AllStarEvent;
import com.quasatec.gametimelibrary.models.AllStarEventTabItem;
import com.quasatec.gametimelibrary.models.AllStarLocation;
import com.quasatec.gametimelibrary.models.AllStarVideoListItemInfo;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.models.VODListItem;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.VODListItemParser;
import com.quasatec.gametimelibrary.parsers.VideoRssFeedParser;
import com.quasatec.gametimelibrary.push.GameDetailsScreenLoader;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.quasatec.gametimelibrary.util.VideoQualityUtil;
import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AllStarEventDetailsFormatter {

    public static final String MAIN_EVENT_TITLE_KEY = "mainEventTitleKey";
    public static final String SUB_EVENT_TITLE_KEY = "subEventTitleKey";
    public static final String SUB_EVENT_LOGO_URL_KEY = "subEventLogoUrlKey";

    /**
     * Placeholder in logo URLs; it is replaced by DEVICE_PHONE on both phone and tablet builds.
     */
    private static final String MOBILE_DEVICE_PARAMS = "{{mobileDevice}}";
    private static final String DEVICE_PHONE = "android";
    private static final String DEVICE_TABLET = "tablet";

    /**
     * Suffixes put into a logo file name by the three density methods. The choice depends on both
     * the build type and the screen density, not on the suffix name alone; for example, a
     * high-density phone gets MED_RES.
     */
    private static final String LOW_RES = "_ldpi";
    private static final String MED_RES = "_mdpi";
    private static final String HIGH_RES = "_hdpi";
    private static final String XHIGH_RES = "_xhdpi";

    /**
     * Tab height in dp, converted to pixels for every tab. Each tab also gets width 0 and weight
     * 1, so all visible tabs share the row width equally.
     */
    private static final int TAB_HEIGHT = 46;
    private static final String PHONE_MAP_TAB_TEXT = "MAP/DIRECTIONS";

    /**
     * Put in front of web-view tab URLs that end in ".pdf", so the PDF is shown through the
     * embedded document viewer instead of being loaded directly.
     */
    private static final String GOOGLE_DOCS_BASE_URL = "http://docs.google.com/gview?embedded=true&url=";
    private static final String TICKETS_TAB_ITEM_NAME = "TICKETS";

    private Activity activity;
    private Bundle savedInstanceState;
    private ImageLoader imageLoader;
    private AllStarEvent eventData;

    private AllStarGamesScoreHeaderFormatter allStarGamesScoreHeaderFormatter;
    private AllStarEventDetailContentFormatter allStarEventDetailContentFormatter;
    private AllStarSatScoreHeaderFormatter allStarSatScoreHeaderFormatter;
    private FeedAccessor<VODListItem> vodItemAccessorForTablet;
    private AllStarVideoOnDemandAccessor vodAccessorForPhone;
    private FeedAccessor<Vector<RssItem>> videoRSSListAccessor;

    /**
     * Computed once, when the class is loaded, from the application's video quality setting, and
     * later changes to the setting do not reach it. The tablet feed URL uses it for its
     * {{quality}} placeholder.
     */
    private static String videoQualityString = getVideoQualityString(VideoQualityUtil.getVideoQuality(LibraryUtilities.getApplicationContext()));
    public static final String DEFAULT_MEDIA_ITEM_DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";

    private AllStarMediaListAdapter mediaListAdapter;
    /**
     * Final and only ever appended to: each non-empty RSS result adds its items after the earlier
     * ones, and the adapter is given this same list.
     */
    private final ArrayList<AllStarMediaItem> mediaList = new ArrayList<>();
    private ListView mediaListView;
    private View mediaListTitle;
    private View mediaListEmpty;
    /**
     * Substituted for {{articleIndex}} in the feed URL. This class never changes it from 1, so
     * only the first page is requested.
     */
    private int currentPageNumber = 1;
    /**
     * Feed URL of the matched tablet channel, still holding its placeholders. It is null until
     * tabletVodItemListener finds a channel; while null, the fetch URL is empty and no RSS fetch
     * is made.
     */
    private String latestFeedUrl;

    /**
     * Set by the phone VOD callback to the channel whose type matches this event. The EVENT VIDEO
     * tab ignores clicks while it is null.
     */
    private AllStarVideoListItemInfo allStarVodChannelForEvent = null;
    private View eventVideoTabForPhone;

    /**
     * Phone VOD callback. It ignores its argument and reads the shared root list from
     * AllStarVideoListItemInfo.getRootVideoListItem instead. It takes the first subsection whose
     * type equals the event type's string in any letter case, and only then shows the hidden EVENT
     * VIDEO tab. With no match the tab stays GONE.
     */
    private final FeedAccessor.OnRetrieved<AllStarVideoListItemInfo> onVODRecievedForPhone = new FeedAccessor.OnRetrieved<AllStarVideoListItemInfo>() {
        @Override
        public void onRetrieved(final AllStarVideoListItemInfo result) {
            if (eventData != null) {
                final String currentEventType = AllStarEvent.AllStarEventType.getAsString(eventData.getEventType());
                final AllStarVideoListItemInfo rootVodListItem = AllStarVideoListItemInfo.getRootVideoListItem();
                // An empty event type string is skipped, so it cannot match subsections whose type
                // is also empty.
                if (rootVodListItem != null && !currentEventType.equalsIgnoreCase("")) {
                    final ArrayList<AllStarVideoListItemInfo> allStarVODList =
                            rootVodListItem.getSubsectionList();
                    if (allStarVODList != null) {
                        for (final AllStarVideoListItemInfo allStarVodChannel : allStarVODList) {
                            if (currentEventType.equalsIgnoreCase(allStarVodChannel.getType())) {
                                AllStarEventDetailsFormatter.this.allStarVodChannelForEvent = allStarVodChannel;
                                if (eventVideoTabForPhone != null) {
                                    eventVideoTabForPhone.setVisibility(View.VISIBLE);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Tablet callback for the channel list that populateAllStarVODSection fetches. It picks the
     * subchannel for this event's type and passes its feed URL and paid flag to the adapter, if
     * one exists. It then starts a fresh RSS fetch whose results go to videoRSSListListener. A
     * null result, or no matching channel, shows the empty view instead.
     */
    private final FeedAccessor.OnRetrieved<VODListItem> tabletVodItemListener = new FeedAccessor.OnRetrieved<VODListItem>() {
        @Override
        public void onRetrieved(final VODListItem result) {
            if (result != null) {
                final List<VODListItem> subchannels = result.getSubchannels();
                final VODListItem correctChannel = getCorrectChannel(subchannels);
                if (correctChannel != null) {
                    latestFeedUrl = correctChannel.getUrl();
                    if (mediaListAdapter != null) {
                        mediaListAdapter.setIsPaid(correctChannel.isPaid());
                        mediaListAdapter.setLatestFeedUrl(latestFeedUrl);
                    }
                    // The previous RSS accessor is unregistered before it is replaced, so a
                    // repeated channel result does not leave an earlier receiver registered.
                    if (videoRSSListAccessor != null) {
                        videoRSSListAccessor.unregisterReceiver();
                    }
                    videoRSSListAccessor = new FeedAccessor<>(activity, null, VideoRssFeedParser.class);
                    videoRSSListAccessor.addListener(videoRSSListListener);
                    videoRSSListAccessor.registerReceiver();

                    final String fetchUrl = fetchUrlIndexReplacement();
                    // An empty URL, which comes from a null channel URL, skips the fetch and
                    // leaves the list views as they were.
                    if (fetchUrl != null && fetchUrl.length() > 0) {
                        videoRSSListAccessor.setUrl(fetchUrl);
                        videoRSSListAccessor.fetch();
                    }
                } else {
                    switchToEmptyMediaView(true);
                }
            } else {
                switchToEmptyMediaView(true);
            }
        }

        // Maps each subchannel's type string to an AllStarEventType and returns the first that
        // equals the event's type. Returns null for null or empty input, or when onDestroy has
        // cleared eventData.
        private VODListItem getCorrectChannel(final List<VODListItem> subchannels) {
            VODListItem allStarGameVODItem = null;
            if (subchannels != null && subchannels.size() > 0) {
                // Iterate through all, if we find the channel we are looking for return it.
                for (final VODListItem item : subchannels) {
                    final AllStarEvent.AllStarEventType itemType =
                            AllStarEvent.AllStarEventType.getFromString(item.getType());
                    if (eventData != null && itemType == eventData.getEventType()) {
                        allStarGameVODItem = item;
                        break;
                    }
                }
            }
            return allStarGameVODItem;
        }

        // Fills the two placeholders in latestFeedUrl. For example,
        // ".../{{articleIndex}}/{{quality}}.xml" with page 1 and quality "medium" gives
        // ".../1/medium.xml". Returns "" when there is no feed URL, and falls back to "low" in the
        // shared static field if the quality string is null.
        private String fetchUrlIndexReplacement() {
            String formattedUrl;
            if (latestFeedUrl != null) {
                if (videoQualityString == null) {
                    Logger.e("Video Quality String Null On Tablet! Defauling to low");
                    videoQualityString = "low";
                }
                formattedUrl = latestFeedUrl.replace("{{articleIndex}}", currentPageNumber + "")
                        .replace("{{quality}}", videoQualityString);
            } else {
                formattedUrl = "";
            }
            return formattedUrl;
        }
    };

    /**
     * RSS callback. A null or empty result makes sure the adapter exists and shows the empty view.
     * Otherwise each RssItem becomes an AllStarMediaItem with an image picked by UrlUtilities for
     * the width from getBestWidth, the item's date, "description" as the title and "link" as the
     * video URL. The items are appended to mediaList before the adapter is refreshed.
     */
    private final FeedAccessor.OnRetrieved<Vector<RssItem>> videoRSSListListener = new FeedAccessor.OnRetrieved<Vector<RssItem>>() {

        @Override
        public void onRetrieved(final Vector<RssItem> feeds) {
            if (feeds == null || feeds.size() == 0) {
                setupMediaListView(mediaListView);
                switchToEmptyMediaView(true);
            } else {
                switchToEmptyMediaView(false);
                AllStarMediaItem mediaItem;
                for (final RssItem item : feeds) {
                    mediaItem = new AllStarMediaItem();
                    mediaItem.imageUrl = UrlUtilities.getBestFitImageURLFromTreeMap(item
                            .getImages(), getBestWidth(activity));
                    mediaItem.publishDate = item.getDate();
                    mediaItem.title = (String) item.get("description");
                    mediaItem.videoUrl = (String) item.get("link");

                    mediaList.add(mediaItem);
                }
                if (mediaListAdapter == null) {
                    mediaListAdapter = new AllStarMediaListAdapter(activity, mediaList, latestFeedUrl, eventData != null ? eventData.getName() : "");
                } else {
                    mediaListAdapter.setMediaList(mediaList);
                }
                mediaListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Stores the activity and event, and builds the shared ImageLoader only when the activity is
     * non-null. The loader goes to the three helper formatters, with fallbacks (UNDEFINED type,
     * empty date, empty URL) when the event is null. The build type decides which VOD accessor
     * exists; the other stays null, and the register, unregister and fetch methods check for that.
     */
    public AllStarEventDetailsFormatter(final Activity activity,
                                        final Bundle savedInstanceState,
                                        final AllStarEvent eventData,
                                        final String satNightCacheFolder) {
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
        this.eventData = eventData;

        if (activity != null) {
            imageLoader = ImageLoader.buildImageLoaderForActivity(activity);
        }

        if (eventData == null) {
            Logger.e("Event Data is null!");
        }

        allStarSatScoreHeaderFormatter = new AllStarSatScoreHeaderFormatter(activity, imageLoader, satNightCacheFolder);
        allStarGamesScoreHeaderFormatter = new AllStarGamesScoreHeaderFormatter(activity, imageLoader, (eventData != null) ? eventData.getEventType() : AllStarEvent.AllStarEventType.UNDEFINED, eventData != null ? eventData.getGameDate(): "");
        allStarEventDetailContentFormatter = new AllStarEventDetailContentFormatter(activity, imageLoader, eventData != null? eventData.getEventUrl(): "");

        // The tablet accessor uses the All-Star VOD URL from MasterConfig and is fetched later by
        // populateAllStarVODSection. The phone accessor is asked for data in populateTabsList.
        if (Library.isTabletBuild()) {
            vodItemAccessorForTablet = new FeedAccessor<>(
                    activity,
                    MasterConfig.getInstance().getAllStarVOD(),
                    VODListItemParser.class);
            vodItemAccessorForTablet.addListener(tabletVodItemListener);
        } else {
            vodAccessorForPhone = new AllStarVideoOnDemandAccessor(activity, onVODRecievedForPhone);
        }
    }

    /**
     * Each view is looked up and set only if present, so a layout may leave out any of the four.
     * Nothing happens when the event or the container is null.
     */
    public void populateEventDetailsHeader(final View eventDetailsHeaderContainer) {
        if (eventData != null && eventDetailsHeaderContainer != null) {
            final ImageView logoImageView = (ImageView) eventDetailsHeaderContainer
                    .findViewById(R.id.allstar_event_details_title_image);
            if (logoImageView != null && imageLoader != null) {
                imageLoader.loadImage(logoImageView, getAllStarEventImageLogoUrl(eventData.getLogoUrl()));
            }

            final TextView titleView = (TextView) eventDetailsHeaderContainer
                    .findViewById(R.id.allstar_event_details_main_title);
            if (titleView != null) {
                titleView.setText(eventData.getName());
            }

            final TextView dateView = (TextView) eventDetailsHeaderContainer
                    .findViewById(R.id.allstar_event_details_date);
            if (dateView != null) {
                dateView.setText(eventData.getTime());
            }

            final TextView locationView = (TextView) eventDetailsHeaderContainer
                    .findViewById(R.id.allstar_event_details_location);
            if (locationView != null) {
                locationView.setText(eventData.getLocation());
            }
        }
    }

    /**
     * Builds the logo URL in two steps: the {{mobileDevice}} label becomes "android", then a
     * density suffix is chosen by build and screen size. Tablets with an xlarge screen layout use
     * the xlarge mapping, other tablets the large one, and phones their own. A null logo URL gives
     * null, which is passed to the image loader as is.
     */
    private String getAllStarEventImageLogoUrl(final String logoUrl) {
        String imageUrl = null;
        if (logoUrl != null) {
            final String formattedUrl = UrlUtilities.replaceLabelInUrl(
                    logoUrl, MOBILE_DEVICE_PARAMS, DEVICE_PHONE);
            if (Library.isTabletBuild()) {
                final boolean xlargeScreenSize = (activity.getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_XLARGE;
                imageUrl = xlargeScreenSize ?
                        getFileNameAppendedWithQualityForXLargeTablet(activity,
                                formattedUrl) :
                        getFileNameAppendedWithQualityForLargeTablet(activity, formattedUrl);
            } else {
                imageUrl = getFileNameAppendedWithQualityForPhone(activity, formattedUrl);
            }
        }

        return imageUrl;
    }

    /**
     * Phones map one step down the suffix scale: high density gets _mdpi, xhigh and xxhigh get
     * _hdpi, and every other density, including xxxhigh, gets _ldpi.
     */
    private String getFileNameAppendedWithQualityForPhone(final Activity activity,
                                                          final String formattedUrl) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        String densityDPI;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                densityDPI = MED_RES;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
                densityDPI = HIGH_RES;
                break;
            default:
                densityDPI = LOW_RES;
                break;
        }
        return UrlUtilities.insertStringBeforeLastDot(formattedUrl, densityDPI);
    }

    /**
     * Large tablets use _hdpi for xhigh and xxhigh screens and _mdpi for all others.
     */
    private String getFileNameAppendedWithQualityForLargeTablet(final Activity activity,
                                                                final String formattedUrl) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        String densityDPI;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
                densityDPI = HIGH_RES;
                break;
            default:
                densityDPI = MED_RES;
                break;
        }
        return UrlUtilities.insertStringBeforeLastDot(formattedUrl, densityDPI);
    }

    /**
     * Xlarge tablets go one step higher: _xhdpi for xhigh and xxhigh, and _hdpi for the rest.
     */
    private String getFileNameAppendedWithQualityForXLargeTablet(final Activity activity,
                                                                 final String formattedUrl) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        String densityDPI;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
                densityDPI = XHIGH_RES;
                break;
            default:
                densityDPI = HIGH_RES;
                break;
        }
        return UrlUtilities.insertStringBeforeLastDot(formattedUrl, densityDPI);
    }

    /**
     * Delegates to the content formatter, which received the event URL (or "") at construction.
     */
    public void populateEventDetailContent(final View allStarEventContentContainer) {
        allStarEventDetailContentFormatter.fetchAndFormatEventDetailContent(allStarEventContentContainer);
    }

    /**
     * Builds the tab row in a fixed order: the hidden phone video tab, one tab per event tab item
     * with a non-empty name, then the phone map tab. The container is cleared first, so calling
     * this again rebuilds the tabs rather than duplicating them. The row is hidden when the event
     * has no tab items, even if a map or video tab could have been shown.
     */
    public void populateTabsList(final LinearLayout tabListContainer,
                                 final List<AllStarLocation> venues,
                                 final Class<?> webViewActivity) {
        if (eventData != null &&
                eventData.getTabItems() != null &&
                eventData.getTabItems().size() > 0 &&
                tabListContainer != null &&
                activity != null) {
            tabListContainer.setVisibility(View.VISIBLE);
            tabListContainer.removeAllViews();

            final LayoutInflater inflater =
                    (LayoutInflater) activity.getBaseContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View tabView;

            // The video tab must exist before the VOD request below, because the callback can only
            // reveal a tab already stored in eventVideoTabForPhone.
            addEventVideoTabForPhone(tabListContainer, inflater);

            for (final AllStarEventTabItem tabItem : eventData.getTabItems()) {
                if (tabItem != null && StringUtilities.nonEmptyString(tabItem.getName())) {
                    tabView = inflater.inflate(R.layout.all_star_event_tab_item, null);
                    tabView.setLayoutParams(new LinearLayout.LayoutParams(0,
                            (int) ScreenUtilities.getPixelsFromDP(activity, TAB_HEIGHT), 1));
                    setTabText(tabItem.getName(), tabView);
                    setTabViewOnClick(webViewActivity, tabItem, tabView);
                    tabListContainer.addView(tabView);
                }
            }

            addMapTabLinkForPhone(tabListContainer, venues, inflater);

            // The phone VOD request is sent only from here. On a phone, the EVENT VIDEO tab
            // therefore appears only if the tab list is populated and the event reports video as
            // available.
            if (Library.isPhoneBuild()) {
                if (vodAccessorForPhone != null && eventData.isVodAvailable()) {
                    // Load the VOD data here
                    vodAccessorForPhone.requestVideoItem();
                }
            }
        } else {
            if (tabListContainer != null) {
                tabListContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the map tab only on phones, when the event has a location among the venues. On click
     * the venues are filtered again, keeping those whose event type list contains this event's
     * type at click time, and passed to the app's map activity under "allStarEventMapsVenuesData".
     */
    private void addMapTabLinkForPhone(final LinearLayout tabListContainer,
                                       final List<AllStarLocation> venues,
                                       final LayoutInflater inflater) {
        if (Library.isPhoneBuild() &&
                venues != null &&
                eventData.hasAssociatedLocation(venues)) {
            final View tabView = inflater.inflate(R.layout.all_star_event_tab_item, null);
            tabView.setLayoutParams(new LinearLayout.LayoutParams(0,
                    (int) ScreenUtilities.getPixelsFromDP(activity, TAB_HEIGHT), 1));
            setTabText(PHONE_MAP_TAB_TEXT, tabView);
            final View onTouch = tabView.findViewById(R.id.onTouch);
            onTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent clickIntent = new Intent(activity,
                            CommonApplication.getApp().getSettings().getAllStarMapActivity());
                    // Filter venues by eventtype
                    final ArrayList<AllStarLocation> subVenues = new ArrayList<>();
                    for (final AllStarLocation location : venues) {
                        final AllStarEvent.AllStarEventType eventType = eventData.getEventType();
                        if (location.getEventType().contains(eventType)) {
                            subVenues.add(location);
                        }
                    }

                    clickIntent.putParcelableArrayListExtra(
                            "allStarEventMapsVenuesData",
                            subVenues);
                    if (clickIntent != null) {
                        activity.startActivity(clickIntent);
                    }
                }
            });
            tabListContainer.addView(tabView);
        }
    }

    /**
     * Creates the EVENT VIDEO tab as GONE and keeps it in a field so the phone VOD callback can
     * show it later. A click opens the matched channel marked as an All-Star channel, or does
     * nothing before a channel is found.
     */
    private void addEventVideoTabForPhone(final LinearLayout tabListContainer,
                                          final LayoutInflater inflater) {
        if (Library.isPhoneBuild()) {
            eventVideoTabForPhone = inflater.inflate(R.layout.all_star_event_tab_item, null);
            eventVideoTabForPhone.setLayoutParams(new LinearLayout.LayoutParams(0,
                    (int) ScreenUtilities.getPixelsFromDP(activity, TAB_HEIGHT), 1));
            eventVideoTabForPhone.setTag("eventVideoPhoneTab");
            eventVideoTabForPhone.setVisibility(View.GONE);
            setTabText("EVENT VIDEO", eventVideoTabForPhone);
            final View onTouch = eventVideoTabForPhone.findViewById(R.id.onTouch);
            onTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (allStarVodChannelForEvent != null && activity != null) {
                        allStarVodChannelForEvent.setIsForAllStars(true);
                        allStarVodChannelForEvent.startNextActivity(activity);
                    }
                }
            });
            tabListContainer.addView(eventVideoTabForPhone);
        }
    }

    /**
     * Sets the label and, for a tab named "TICKETS" in any letter case, shows the ticket icon. The
     * icon is never hidden again here, so this relies on freshly inflated views.
     */
    private void setTabText(final String tabItemName, final View tabView) {
        final TextView tabTextView
                = (TextView) tabView.findViewById(R.id.allstar_event_tab_item_text);
        tabTextView.setText(tabItemName);
        if (TICKETS_TAB_ITEM_NAME.equalsIgnoreCase(tabItemName)) {
            final View ticketImage = tabView.findViewById(R.id.allstar_event_tab_ticket_image);
            ticketImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The intent is built at click time, so it reflects the tab item as it is then. When no intent
     * can be built for the tab item, the click does nothing.
     */
    private void setTabViewOnClick(final Class<?> webViewActivity, final AllStarEventTabItem tabItem, final View tabView) {
        final View onTouch = tabView.findViewById(R.id.onTouch);
        onTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent clickIntent = getTabLinkedClickIntent(tabItem, webViewActivity);
                if (clickIntent != null) {
                    activity.startActivity(clickIntent);
                }
            }
        });
    }

    /**
     * Chooses the intent by tab kind, in this order. A deep-link or external tab with a URL opens
     * it with ACTION_VIEW. A web-view tab with a URL opens webViewActivity with the URL under
     * "url", and a URL ending in .pdf gets GOOGLE_DOCS_BASE_URL in front. A game tab opens
     * GameDetailsScreenLoader with the event's game id under "g" and its date. Anything else gives
     * null.
     */
    private Intent getTabLinkedClickIntent(final AllStarEventTabItem tabItem,
                                           final Class<?> webViewActivity) {
        Intent tabLinkedIntent = null;
        String url = tabItem.getUrl();

        if ((tabItem.isDeepLinkType() || tabItem.isExternalType()) &&
                StringUtilities.nonEmptyString(url)) {
            tabLinkedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (tabItem.isWebViewType() && StringUtilities.nonEmptyString(url)) {
            if (url.endsWith(".pdf")) {
                url = GOOGLE_DOCS_BASE_URL + url;
            }
            tabLinkedIntent = new Intent(activity, webViewActivity);
            tabLinkedIntent.putExtra("url", url);
        } else if (tabItem.isGameType() && eventData != null) {
            tabLinkedIntent = new Intent(activity, GameDetailsScreenLoader.class);
            tabLinkedIntent.putExtra("gameDetailsDeepLinkKey", true);
            tabLinkedIntent.putExtra("g",
                    eventData.getGameId());
            tabLinkedIntent.putExtra("date", eventData.getGameDate());
        }
        return tabLinkedIntent;
    }

    /**
     * Shows the sub-events in the given adapter view and sizes the view to fit all rows. On
     * tablets the container must be a GridView, since a single sub-event switches it to one
     * column.
     */
    public void populateSubEventsList(final AdapterView subEventListContainer,
                                      final Class<?> webViewActivity) {
        if (eventData != null &&
                eventData.getSubEvents() != null &&
                eventData.getSubEvents().size() > 0 &&
                subEventListContainer != null) {
            subEventListContainer.setVisibility(View.VISIBLE);

            subEventListContainer.setAdapter(new AllStarSubEventAdapter(activity,
                    eventData.getSubEvents(), eventData.getName()));

            // Phones list one sub-event per row. Tablets put two per row, so 5 sub-events give
            // ceil(5 / 2.0) = 3 rows, while a lone sub-event gets one full-width row.
            int numRows;
            if (Library.isPhoneBuild()) {
                numRows = eventData.getSubEvents().size();
            } else {
                if (eventData.getSubEvents().size() == 1) {
                    numRows = 1;
                    ((GridView) subEventListContainer).setNumColumns(1);
                } else {
                    numRows = (int) Math.ceil(eventData.getSubEvents().size() / 2d);
                }
            }

            // Adjust the height for the 1.1 row factor.
            final ViewGroup.LayoutParams params = subEventListContainer.getLayoutParams();
            // The height is the row count times the item height dimension times 1.1; for example,
            // 3 rows of 100 px give 330 px.
            double orientationRowFactor = 1.1;
            params.height = (int) (orientationRowFactor * numRows * activity.getResources().
                    getDimension(R.dimen.all_star_sub_event_item_height));
        } else {
            if (subEventListContainer != null) {
                subEventListContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows at most one score header, based on event type. The two game types get the games header
     * and hide the Saturday-night one, Saturday night does the reverse, and the listed other types
     * hide both. With no event, both are hidden only when both views are given.
     */
    public void populateGameScoresHeader(final View allStarSatNightContainer,
                                         final View gamesScoreContainer) {
        if (eventData != null) {
            switch (eventData.getEventType()) {
                case JAM_SESSION:
                case CELEBRITY_GAME:
                case DLEAGUE_ALLSTAR:
                case ALL_STAR_CONCERT:
                case UNDEFINED:
                    if (allStarSatNightContainer != null) {
                        allStarSatNightContainer.setVisibility(View.GONE);
                    }
                    if (gamesScoreContainer != null) {
                        gamesScoreContainer.setVisibility(View.GONE);
                    }
                    break;
                case RISING_STARS:
                case ALL_STAR_GAME:
                    allStarGamesScoreHeaderFormatter.fetchAndFormatAllStarGamesHeader(gamesScoreContainer);
                    if (allStarSatNightContainer != null) {
                        allStarSatNightContainer.setVisibility(View.GONE);
                    }
                    break;
                case ALL_STAR_SAT_NIGHT:
                    allStarSatScoreHeaderFormatter.fetchAndFormatSatHeader(allStarSatNightContainer);
                    if (gamesScoreContainer != null) {
                        gamesScoreContainer.setVisibility(View.GONE);
                    }
                    break;
                default:
            }
        } else {
            if (allStarSatNightContainer != null && gamesScoreContainer != null) {
                allStarSatNightContainer.setVisibility(View.GONE);
                gamesScoreContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the Saturday-night formatter's cache folder; the constructor passes its folder
     * argument on to that formatter.
     */
    public String getCurrentSatNightCacheFolder() {
        return allStarSatScoreHeaderFormatter.getCurrentSatNightCacheFolder();
    }

    /**
     * Registers the helper receivers and whichever VOD accessor this build created. The RSS
     * accessor is registered instead when tabletVodItemListener creates it.
     */
    public void registerReceivers() {
        allStarSatScoreHeaderFormatter.registerAllStarSatReceiver();
        allStarGamesScoreHeaderFormatter.registerAllStarGamesReceiver();
        allStarEventDetailContentFormatter.registerEventDetailContentReceiver();
        if (vodItemAccessorForTablet != null) {
            vodItemAccessorForTablet.registerReceiver();
        }

        if (vodAccessorForPhone != null) {
            vodAccessorForPhone.registerReceiver();
        }
    }

    /**
     * Mirrors registerReceivers and also unregisters the RSS accessor, which is created and
     * registered elsewhere.
     */
    public void unregisterReceivers() {
        allStarSatScoreHeaderFormatter.unregisterAllStarSatReceiver();
        allStarGamesScoreHeaderFormatter.unregisterAllStarGamesReceiver();
        allStarEventDetailContentFormatter.unregisterEventDetailContentReceiver();
        if (videoRSSListAccessor != null) {
            videoRSSListAccessor.unregisterReceiver();
        }
        if (vodItemAccessorForTablet != null) {
            vodItemAccessorForTablet.unregisterReceiver();
        }
        if (vodAccessorForPhone != null) {
            vodAccessorForPhone.unregisterReceiver();
        }
    }

    /**
     * Releases the activity, event and image loader, and destroys the helpers and the adapter. The
     * accessors are dropped here without being unregistered, so unregisterReceivers must be called
     * first.
     */
    public void onDestroy() {
        activity = null;
        savedInstanceState = null;
        eventData = null;
        if (imageLoader != null) {
            imageLoader.destroy();
        }
        imageLoader = null;
        allStarSatScoreHeaderFormatter.onDestroy();
        allStarGamesScoreHeaderFormatter.onDestroy();
        allStarEventDetailContentFormatter.onDestroy();
        vodItemAccessorForTablet = null;
        vodAccessorForPhone = null;
        videoRSSListAccessor = null;
        if (mediaListAdapter != null) {
            mediaListAdapter.onDestroy();
        }
        mediaListAdapter = null;
    }

    /**
     * Starts the tablet chain (channel list, then RSS feed) only while no media is loaded, so
     * calling it again after items arrive neither refetches nor duplicates them. Does nothing on
     * phones.
     */
    public void populateAllStarVODSection() {
        if (vodItemAccessorForTablet != null && (mediaListAdapter == null || mediaListAdapter.getCount() == 0)) {
            vodItemAccessorForTablet.fetch();
        }
    }

    /**
     * Uses the three views stored by populateMediaListView; they must be set before any tablet
     * result arrives.
     */
    private void switchToEmptyMediaView(final boolean isEmpty) {
        if (isEmpty) {
            mediaListTitle.setVisibility(View.GONE);
            mediaListView.setVisibility(View.GONE);
            mediaListEmpty.setVisibility(View.VISIBLE);
        } else {
            mediaListTitle.setVisibility(View.VISIBLE);
            mediaListView.setVisibility(View.VISIBLE);
            mediaListEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the dimension resource as text and parses the part before "dip". For example, "120dip"
     * gives 120, and text there that is not a whole number, such as a decimal, gives 140.
     */
    public int getBestWidth(final Context context) {
        final String imageWidth = context.getResources().getString(R.dimen.all_star_event_details_media_image_width);
        String strippedWidth = imageWidth.substring(0, imageWidth.indexOf("dip")); // TODO: This should be an explicit constant
        try {
            return Integer.parseInt(strippedWidth);
        } catch (NumberFormatException e) {
            return 140;
        }
    }

    /**
     * Stores the views used by the tablet callbacks and attaches an adapter if none exists yet.
     * With no activity, nothing is attached.
     */
    public void populateMediaListView(final ListView mediaListView, final View mediaListTitle, final View mediaListEmpty) {
        this.mediaListView = mediaListView;
        this.mediaListTitle = mediaListTitle;
        this.mediaListEmpty = mediaListEmpty;
        if (activity != null) {
            setupMediaListView(mediaListView);
        } else {
            Logger.e("Cannot load All Star Event data " +
                    "because of null activity or data!");
        }
    }

    /**
     * Maps the quality level to the word used in the feed URL: 3 is "high", 2 is "medium", and 1
     * or any other value is "low".
     */
    private static String getVideoQualityString(final int videoQuality) {
        String videoQualityString;
        switch (videoQuality) {
            case 3:
                videoQualityString = "high";
                break;
            case 2:
                videoQualityString = "medium";
                break;
            case 1:
            default:
                videoQualityString = "low";
                break;
        }
        return videoQualityString;
    }

    /**
     * Creates and attaches the adapter only once, so later calls keep the first adapter and its
     * list.
     */
    private void setupMediaListView(final ListView mediaListView) {
        if (mediaListAdapter == null) {
            mediaListAdapter = new AllStarMediaListAdapter(activity, mediaList, latestFeedUrl, eventData != null ? eventData.getName() : "");
            mediaListView.setAdapter(mediaListAdapter);
        }
    }
}
