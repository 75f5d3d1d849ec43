package com.quasatec.gametimelibrary.models;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.constants.Constants;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An object representing a menu item that leads to another menu or launches a video.
 *
 * The first item constructed becomes the root item. Items are registered by key so they
 * can be looked up later.
 */
public final class VideoListItemInfo {

    /**
     * Same key as "isPremium" in booleanMap, which getIsPremium reads; initIntent copies it as a
     * boolean extra.
     */
    public static final String IS_PREMIUM = "isPremium";
    public static final String GAME_ID = "gameId";
    public static final String TYPE = "type";
    public static final String DRAFT_DAY = "Draft Day";
    public static final String TITLE = "title";
    public static final String VIDEO = "NBA Video";
    public static final String SUBSECTION = "subSection";
    public static final String SHOW_DATE = "showDate";
    public static final String HIDE_DATE = "hideDate";
    public static final String TEAM_NAME = "teamName";
    public static final String URL_GENERATOR = "urlGenerator";
    public static final String INTENT_VIDEO_SUB_SECTION_LIST = "VideoSubSectionList";
    public static final String SPECIAL_ALL_STAR_VOD_LIST_KEY = "specialAllStarVodList";
    public static final String SPECIAL_SERIES_HUB_VOD_LIST_KEY = "specialSeriesHubVodList";
    public static final String DEVICES = "devices";

    private static final String SPRINT_STRING = "sprint";
    private static final String VANILLA_STRING = "vanilla";
    private static final String ALL_STRING = "all";

    /**
     * Registry keyed by each item's key at the moment it is registered. An item registered later
     * under the same key replaces the earlier one. The map is also the lock object that guards
     * rootVideoItem.
     */
    private static HashMap<String, VideoListItemInfo> itemMap = new HashMap<>();
    private static VideoListItemInfo rootVideoItem = null;

    private static final HashMap<String, Constants.Device> deviceTypeHashMap = new HashMap<>();
    private String title;
    /**
     * The key under which this item is registered; it defaults to the title.
     */
    private String key;

    // hierarchy of the menu item: the parent's hierarchy followed by this item's title,
    // separated by the '|' delimiter.
    private String hierarchy;
    private Class targetClass = null;
    /**
     * One map per extra type. initIntent copies all four into the Intent, so a later put under the
     * same name replaces the earlier value.
     */
    private final HashMap<String, String> stringMap = new HashMap<>();
    private final HashMap<String, Boolean> booleanMap = new HashMap<>();
    private final HashMap<String, Parcelable> parcelableMap = new HashMap<>();
    private final HashMap<String, String[]> stringArrayMap = new HashMap<>();
    static {
        deviceTypeHashMap.put(SPRINT_STRING, Constants.Device.SPRINT);
        deviceTypeHashMap.put(VANILLA_STRING, Constants.Device.VANILLA);
        deviceTypeHashMap.put(ALL_STRING, Constants.Device.ALL);
    }

    private ArrayList<VideoListItemInfo> subsectionList;
    private String abbreviation;
    private String urlGeneratorString = "";
    private Constants.Device forDevice = Constants.Device.ALL;
    private String eventDetail;
    private boolean isForAllStars;

    /**
     * @param title    a title to show on the menu option; such as Live game(s), Games, Daily Scheudle
     * @param next     the activity class to start when this menu is selected
     * @param category the origin passed along as an intent extra
     */
    public VideoListItemInfo(String title, Class next, String category) {
        this.title = title;
        // key and eventDetail start out equal to the title until setKey or setEventDetail changes
        // them.
        key = title;
        eventDetail = title;

        targetClass = next;

        // Make sure to register root VideoListItemInfo object first before putting extra values.
        synchronized (itemMap) {
            // Only the first item built while no root is set becomes the root and is registered
            // under its title. Other items enter the registry only through addSubsection. After
            // clear(), the next item constructed becomes the new root.
            if (rootVideoItem == null) {
                setRootVideoItem(this);
                registerVideoListItemInfo(this);
            }
        }

        // default Intent values
        putIntentExtra("gameId", "");
        putIntentExtra(TITLE, title);
        putIntentExtra("origin", category);
        putIntentExtra("HIERARCHY", hierarchy);
    }

    /**
     * Uses the category "Video" as the "origin" extra.
     */
    public VideoListItemInfo(String title, Class next) {
        this(title, next, "Video");
    }

    /**
     * Add a new VideoListItemInfo item to the menu.
     */
    private static void registerVideoListItemInfo(final VideoListItemInfo item) {
        synchronized (itemMap) {
            // Registered under getKey() as it is now. A later setKey does not move the entry.
            itemMap.put(item.getKey(), item);
        }
    }

    /**
     * Get an existing menu item
     *
     * @param title the key to pull the menu item from
     * @return Returns the info associated with the selected key/title
     */
    public static VideoListItemInfo getVideoListItemInfo(final String title) {
        synchronized (itemMap) {
            return itemMap.get(title);
        }
    }

    public String getKey() {
        return key;
    }

    /**
     * The new key takes effect only for registrations made after this call.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Add or modify a variable intent
     */
    public void putIntentExtra(String extra, String value) {
        stringMap.put(extra, value);
    }

    public void putIntentExtra(String extra, boolean value) {
        booleanMap.put(extra, value);
    }

    public void putIntentExtra(String extra, Parcelable value) {
        parcelableMap.put(extra, value);
    }

    public void putIntentExtra(String extra, String[] value) {
        stringArrayMap.put(extra, value);
    }

    public void setNewActivityClass(Class next) {
        targetClass = next;
    }

    public String getIsPremium() {
        // A missing or null entry gives "false"; otherwise gives "true" or "false".
        if (booleanMap.containsKey(IS_PREMIUM) && booleanMap.get(IS_PREMIUM) != null) {
            return booleanMap.get(IS_PREMIUM).toString();
        }
        return "false";
    }

    public void addSubsection(VideoListItemInfo subitem) {
        synchronized (itemMap) {
            // Created lazily, so getSubsectionList returns null until the first subitem is added.
            if (subsectionList == null) {
                subsectionList = new ArrayList<>();
            }
        }
        // Add each subitem to the subsection list.
        subsectionList.add(subitem);
        // Register each added item so it can be looked up by key.
        registerVideoListItemInfo(subitem);
    }

    /**
     * For menu objects that have subsections associated with them, this is useful
     * for retrieving that list of subsections.
     *
     * @return null or a list containing all the items for a subsection
     */
    public ArrayList<VideoListItemInfo> getSubsectionList() {
        return subsectionList;
    }

    /**
     * Method to allow for appending progressively lower levels of "children" title to the hierarchy log
     * stored using delimiter '|';
     */
    private void setHierarchy(final String parent) {
        // Example: parent "Video|Games" with title "Live" gives "Video|Games|Live".
        hierarchy = parent + "|" + title;
    }

    /**
     * Creates a new activity associated with the VideoListItemInfo and moves
     * to that view.
     *
     * @param from   - The starting Activity
     * @param parent - the "parent" hierarchy associated with the item
     */
    public final void startNextActivity(Activity from, final String parent) {
        final Intent intent = new Intent(from, targetClass);
        // Must run before initIntent, which writes the "HIERARCHY" extra from this field.
        setHierarchy(parent);
        initIntent(from, intent);
        from.startActivity(intent);
    }

    /**
     * Creates a new activity associated with the VideoListItemInfo and moves
     * to that view.
     *
     * @param from - The starting Activity
     */
    public final void startNextActivity(Activity from) {
        // Keeps whatever hierarchy the last setHierarchy call left.
        final Intent intent = new Intent(from, targetClass);
        initIntent(from, intent);
        from.startActivity(intent);
    }

    /**
     * Helper for commonized Intent initialization
     */
    public final void initIntent(final Activity from, final Intent intent) {
        // Copy order is strings, booleans, parcelables, string arrays. Two extras with the same
        // name in different maps end with the later map's value.
        for (final String key : stringMap.keySet()) {
            intent.putExtra(key, stringMap.get(key));
        }

        for (final String key : booleanMap.keySet()) {
            intent.putExtra(key, booleanMap.get(key));
        }

        for (final String key : parcelableMap.keySet()) {
            intent.putExtra(key, parcelableMap.get(key));
        }

        for (final String key : stringArrayMap.keySet()) {
            intent.putExtra(key, stringArrayMap.get(key));
        }

        // Written after the maps so that these values override same-named entries. For example,
        // the constructor stored a "HIERARCHY" string.
        intent.putExtra(URL_GENERATOR, new VideoUrlGenerator(from, urlGeneratorString));
        intent.putExtra(INTENT_VIDEO_SUB_SECTION_LIST, title);
        intent.putExtra("HIERARCHY", hierarchy);
        intent.putExtra(SPECIAL_ALL_STAR_VOD_LIST_KEY, isForAllStars);
    }

    public String getTitle() {
        return title;
    }

    public void setUrlGeneratorString(final String urlGeneratorString) {
        this.urlGeneratorString = urlGeneratorString;
    }

    public String getUrlGeneratorString() {
        return urlGeneratorString;
    }

    public Constants.Device getForDevice() {
        return forDevice;
    }

    public void setForDevice(final String forDeviceString) {
        // Matching is case-sensitive. null or any string other than "sprint", "vanilla" or "all"
        // gives ALL; for example, "Sprint" gives ALL.
        if (forDeviceString == null || !deviceTypeHashMap.containsKey(forDeviceString)) {
            forDevice = Constants.Device.ALL;
        } else {
            forDevice = deviceTypeHashMap.get(forDeviceString);
            Logger.i("VideoListItemInfo.setForDevice() - forDeviceString = %s, forDevice = %s", forDeviceString, forDevice + "");
        }
    }

    /**
     * Clear the registry of items and the stored root item.
     */
    public static void clear() {
        synchronized (itemMap) {
            // Only the registry and root are dropped; items keep their own subsection lists.
            itemMap.clear();
            rootVideoItem = null;
        }
    }

    /**
     * Set the current root video item
     */
    private static void setRootVideoItem(final VideoListItemInfo videoListItemInfo) {
        synchronized (itemMap) {
            rootVideoItem = videoListItemInfo;
        }
    }

    /**
     * Set a team's abbreviation for the VideoListItemInfo object.
     */
    public void setTeamAbbreviation(String teamAbbreviation) {
        this.abbreviation = teamAbbreviation;
    }

    /**
     * Get a team's abbreviation for the VideoListItemInfo object.
     */
    public String getTeamAbbreviation() {
        return abbreviation;
    }

    /**
     * Get the current stored static root video item.
     */
    public static VideoListItemInfo getRootVideoListItem() {
        // null before any item is constructed and after clear().
        return rootVideoItem;
    }

    public void setEventDetail(String eventDetail) {
        this.eventDetail = eventDetail;
    }

    public String getEventDetail() {
        return eventDetail;
    }

    public String getOrigin() {
        if (stringMap.containsKey("origin")) {
            return stringMap.get("origin");
        }
        return "";
    }

    /**
     * null when no "type" extra was put; the same holds for the two date getters below.
     */
    public String getType() {
        return stringMap.get(TYPE);
    }

    public String getShowDate() {
        return stringMap.get(SHOW_DATE);
    }

    public String getHideDate() {
        return stringMap.get(HIDE_DATE);
    }

    public void setIsForAllStars(boolean isAllStars) {
        isForAllStars = isAllStars;
    }
}
