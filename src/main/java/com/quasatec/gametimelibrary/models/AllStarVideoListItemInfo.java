/*
 * Describes one entry in a tree of video list items that, when chosen, starts an activity with a
 * prepared set of intent extras. A static registry maps each key to its item and also serves as
 * the lock for choosing the root, the first item constructed while no root exists. Subsections
 * added through addSubsection join the registry as well. Extras are collected in four typed maps
 * and copied into the Intent by initIntent, together with a URL generator, the title, the
 * hierarchy path and the All-Star flag. Calling startNextActivity with a parent path first sets
 * the hierarchy to that path plus this title.
 */
package com.quasatec.gametimelibrary.models;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.constants.Constants;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public final class AllStarVideoListItemInfo {
    public static final String TYPE = "type";
    public static final String VIDEO = "NBA Video";
    public static final String DRAFT_DAY = "Draft Day";
    public static final String HIDE_DATE = "hideDate";
    public static final String SHOW_DATE = "showDate";
    public static final String TEAM_NAME = "teamName";
    public static final String DEVICES = "devices";
    public static final String SPECIAL_ALL_STAR_VOD_LIST_KEY = "specialAllStarVodList";
    public static final String SUBSECTION = "subSection";
    public static final String GAME_ID = "gameId";
    public static final String IS_PREMIUM = "isPremium";
    public static final String TITLE = "title";
    public static final String URL_GENERATOR = "urlGenerator";
    public static final String INTENT_VIDEO_SUB_SECTION_LIST = "VideoSubSectionList";
    private static final String VANILLA_STRING = "vanilla";
    private static final String ALL_STRING = "all";
    private static final String SPRINT_STRING = "sprint";
    /**
     * Set to the first instance constructed while it is null; clear resets it so the next
     * constructed item becomes root.
     */
    private static AllStarVideoListItemInfo rootVideoItem = null;
    /**
     * Entries stay under the key an item had when it was registered.
     */
    private static HashMap<String, AllStarVideoListItemInfo> itemMap = new HashMap<String, AllStarVideoListItemInfo>();
    /**
     * Lookup is exact and case-sensitive on the lowercase names.
     */
    private static final HashMap<String, Constants.Device> deviceTypeHashMap = new HashMap<String, Constants.Device>();
    static  {
        deviceTypeHashMap.put(SPRINT_STRING, Constants.Device.SPRINT);
        deviceTypeHashMap.put(VANILLA_STRING, Constants.Device.VANILLA);
        deviceTypeHashMap.put(ALL_STRING, Constants.Device.ALL);
    }
    private Class targetClass;
    private String title;
    private String key;
    private boolean isForAllStars;
    private String abbreviation;
    private String hierarchy;
    private String eventDetail;
    private ArrayList<AllStarVideoListItemInfo> subsectionList;

    /**
     * Extras are grouped by value type so initIntent can call the matching putExtra overload for
     * each map.
     */
    private final HashMap<String, String> stringMap = new HashMap<String, String>();
    private final HashMap<String, Boolean> booleanMap = new HashMap<String, Boolean>();
    private final HashMap<String, Parcelable> parcelableMap = new HashMap<String, Parcelable>();
    private final HashMap<String, String[]> stringArrayMap = new HashMap<String, String[]>();
    private String urlGeneratorString = "";
    private Constants.Device forDevice = Constants.Device.ALL;

    /**
     * Uses "Video" as the origin extra.
     */
    public AllStarVideoListItemInfo(final String title, final Class targetClass) {
        this(title, targetClass, "Video");
    }

    /**
     * key and eventDetail start out equal to the title, and the registry check is done under the
     * lock so only one concurrently constructed item can become root.
     */
    public AllStarVideoListItemInfo(final String title, final Class targetClass, final String origin) {
        this.title = title;
        key = title;
        eventDetail = title;
        this.targetClass = targetClass;
        synchronized (itemMap) {
            if (rootVideoItem == null) {
                setRootVideoItem(this);
                registerVideoListItemInfo(this);
            }
        }


        putIntentExtra("gameId", "");
        putIntentExtra("title", title);
        putIntentExtra("origin", origin);
        // hierarchy is still null here; initIntent later writes the current hierarchy under the
        // same HIERARCHY key, replacing this entry.
        putIntentExtra("HIERARCHY", hierarchy);
    }

    /**
     * A later item with the same key replaces the earlier one.
     */
    private static void registerVideoListItemInfo(AllStarVideoListItemInfo videoListItemInfo) {
        synchronized (itemMap) {
            itemMap.put(videoListItemInfo.getKey(), videoListItemInfo);
        }
    }

    public static AllStarVideoListItemInfo getVideoListItemInfo(String videoListItemId) {
        synchronized (itemMap) {
            return itemMap.get(videoListItemId);
        }
    }

    public String getKey() {
        return key;
    }

    /**
     * Changing the key does not move an entry already in the registry, so lookups by the new key
     * miss it until the item is registered again.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void putIntentExtra(String key, String value) {
        stringMap.put(key, value);
    }

    public void putIntentExtra(String key, boolean value) {
        booleanMap.put(key, value);
    }

    public void putIntentExtra(String key, Parcelable value) {
        parcelableMap.put(key, value);
    }

    public void putIntentExtra(String key, String[] value) {
        stringArrayMap.put(key, value);
    }

    public void setNewActivityClass(Class targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * Returns the stored flag as "true" or "false" text; an absent or null entry gives "false".
     */
    public String getIsPremium() {
        if (booleanMap.containsKey(IS_PREMIUM) && booleanMap.get(IS_PREMIUM) != null) {
            return booleanMap.get(IS_PREMIUM).toString();
        }
        return "false";
    }

    /**
     * Only the lazy list creation is done under the lock; the child is then registered under its
     * current key.
     */
    public void addSubsection(AllStarVideoListItemInfo videoListItem) {
        synchronized (itemMap) {
            if (subsectionList == null) {
                subsectionList = new ArrayList<AllStarVideoListItemInfo>();
            }
        }
        subsectionList.add(videoListItem);
        registerVideoListItemInfo(videoListItem);
    }

    public ArrayList<AllStarVideoListItemInfo> getSubsectionList() {
        return subsectionList;
    }

    /**
     * A parent of "Videos" and a title of "All-Star" give "Videos|All-Star"; a null parent yields
     * "null|" before the title.
     */
    private void setHierarchy(String parentHierarchy) {
        hierarchy = parentHierarchy + "|" + title;
    }

    public final void startNextActivity(Activity currentActivity, String parentHierarchy) {
        Intent intent = new Intent(currentActivity, targetClass);
        setHierarchy(parentHierarchy);
        initIntent(currentActivity, intent);
        currentActivity.startActivity(intent);
    }

    /**
     * Reuses the hierarchy set by an earlier call that took a parent path, or null if none was
     * set.
     */
    public final void startNextActivity(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, targetClass);
        initIntent(currentActivity, intent);
        currentActivity.startActivity(intent);
    }

    public final void initIntent(Activity currentActivity, Intent intent) {

        for (String key : stringMap.keySet()) {
            intent.putExtra(key, stringMap.get(key));
        }

        for (String key : booleanMap.keySet()) {
            intent.putExtra(key, booleanMap.get(key));
        }

        for (String key : parcelableMap.keySet()) {
            intent.putExtra(key, parcelableMap.get(key));
        }

        for (String key : stringArrayMap.keySet()) {
            intent.putExtra(key, stringArrayMap.get(key));
        }

        // These fixed extras are written after the map entries, so they override any map entry
        // with the same key. A new generator is built for each launch from urlGeneratorString,
        // which defaults to "".
        intent.putExtra(URL_GENERATOR, new VideoUrlGenerator(currentActivity, urlGeneratorString));

        intent.putExtra(INTENT_VIDEO_SUB_SECTION_LIST, title);
        intent.putExtra("HIERARCHY", hierarchy);
        intent.putExtra(SPECIAL_ALL_STAR_VOD_LIST_KEY, isForAllStars);
    }

    public String getTitle() {
        return title;
    }

    public void setUrlGeneratorString(String generatorParam) {
        urlGeneratorString = generatorParam;
    }

    public String getUrlGeneratorString() {
        return urlGeneratorString;
    }

    public Constants.Device getForDevice() {
        return forDevice;
    }

    /**
     * Unknown or null names fall back to ALL, and only a match is logged.
     */
    public void setForDevice(String deviceTypeString) {
        if (deviceTypeString != null && deviceTypeHashMap.containsKey(deviceTypeString)) {
            forDevice = deviceTypeHashMap.get(deviceTypeString);
            Logger.i("VideoListItemInfo.setForDevice() - forDeviceString = %s, forDevice = %s", deviceTypeString, forDevice + "");
        } else {
            forDevice = Constants.Device.ALL;
        }
    }

    /**
     * Subsection lists already held by existing items are left untouched.
     */
    public static void clear() {
        synchronized (itemMap) {
            itemMap.clear();
            rootVideoItem = null;
        }
    }

    private static void setRootVideoItem(AllStarVideoListItemInfo item) {
        synchronized (itemMap) {
            rootVideoItem = item;
        }
    }

    public void setTeamAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getTeamAbbreviation() {
        return abbreviation;
    }

    /**
     * Read without the lock that guards the writes.
     */
    public static AllStarVideoListItemInfo getRootVideoListItem() {
        return rootVideoItem;
    }

    public void setEventDetail(String eventDetail) {
        this.eventDetail = eventDetail;
    }

    public String getEventDetail() {
        return eventDetail;
    }

    /**
     * Missing gives "", but an origin stored as null is returned as null.
     */
    public String getOrigin() {
        if (stringMap.containsKey("origin") != false) {
            return stringMap.get("origin");
        }
        return "";
    }

    /**
     * These return null when no string extra was put under the key.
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

    public void setIsForAllStars(boolean isforAll) {
        isForAllStars = isforAll;
    }
}
