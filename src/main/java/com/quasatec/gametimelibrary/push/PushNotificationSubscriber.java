package com.quasatec.gametimelibrary.push;

import android.content.Context;
import android.content.Intent;

import com.quasatec.gametimelibrary.util.SLPurchasedCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The app's push notification subscriptions, over PushNotificationSubscriberQueue.
 *
 * Events are PushIO categories named prefix + id + "_" + event, e.g. "LAL_GameStart" for a team,
 * "NBA_LiveVideo" for the league, "Series01_Halftime" or "Game0021400001_GameEnd"; draft events
 * are "Draft_" + prefix + id + event, e.g. "Draft_AllPicks" or "Draft_LAL" for a team's picks.
 * League news is the category "NBA". Player and team thresholds are tracker values (e.g. "pts30",
 * "close_m5_pts8") for an interest (a team key, or "pl_" + player id).
 */
public class PushNotificationSubscriber {

    private static final String NEWS_CATEGORY = "NBA";
    private static final String LEAGUE = "NBA";
    private static final String DRAFT_PREFIX = "Draft_";
    private static final String MARKET_CODE_PREFIX = "LPMarketCode_";
    private static final String CLOSE_GAME_PREFIX = "close";
    /** A session opened from a notification stops counting as an engagement after this long away. */
    private static final long ENGAGEMENT_TTL_MS = 30 * 60 * 1000;

    private static long engagementTTLTimestamp = 0;

    public enum NotificationType {
        CATEGORY_SUFFIX_GAME_START("GameStart"),
        CATEGORY_SUFFIX_QUARTER_END("QuarterEnd"),
        CATEGORY_SUFFIX_HALFTIME("Halftime"),
        CATEGORY_SUFFIX_GAME_END("GameEnd"),
        CATEGORY_SUFFIX_EXCITEMENT("Excitement"),
        CATEGORY_SUFFIX_VIDEO_GAME_RECAP("VideoRecap"),
        CATEGORY_SUFFIX_CONDENSED_GAME("CondensedGame"),
        CATEGORY_SUFFIX_LIVE_VIDEO("LiveVideo"),
        CATEGORY_SUFFIX_LP_SUBSCRIBER("LPSubscriber"),
        CATEGORY_SUFFIX_LP_FREE_TRIAL("LPFreeTrial"),
        CATEGORY_SUFFIX_CLOSE_GAME("CloseGame"),
        CATEGORY_SUFFIX_PTS40("Pts40"),
        CATEGORY_SUFFIX_PTS50("Pts50"),
        CATEGORY_SUFFIX_DD("DoubleDouble"),
        CATEGORY_SUFFIX_TD("TripleDouble"),
        CATEOGRY_SUFFIX_ALL_STAR("AllStar"),
        TRACKER_PTS30("pts30"),
        TRACKER_PTS40("pts40"),
        TRACKER_PTS50("pts50"),
        TRACKER_RBS10("rbs10"),
        TRACKER_RBS15("rbs15"),
        TRACKER_RBS20("rbs20"),
        TRACKER_DD("dd"),
        TRACKER_TD("td"),
        TRACKER_F5("f5"),
        TRACKER_F6("f6"),
        TRACKER_SUM("sum"),
        DRAFT_ALL_PICKS("AllPicks"),
        DRAFT_FIRST_ROUND_ONLY("FirstRoundOnly"),
        DRAFT_SECOND_ROUND_ONLY("SecondRoundOnly"),
        DRAFT_TEAM("");

        private final String value;

        NotificationType(String value) {
            this.value = value;
        }

        /**
         * The category suffix, or for a TRACKER_ type the tracker value.
         */
        public String getValue() {
            return value;
        }

        private boolean isDraft() {
            return name().startsWith("DRAFT_");
        }
    }

    /**
     * A close-game alert: minutes left and the points difference.
     */
    public enum MinutesAndPoints {
        close_m2_pts4, close_m2_pts8, close_m2_pts10,
        close_m5_pts4, close_m5_pts8, close_m5_pts10,
        close_m10_pts4, close_m10_pts8, close_m10_pts10
    }

    /** Analytics names of MinutesAndPoints, by ordinal. */
    public static final String[] enumStrings = {
            "2 min 4 pts", "2 min 8 pts", "2 min 10 pts",
            "5 min 4 pts", "5 min 8 pts", "5 min 10 pts",
            "10 min 4 pts", "10 min 8 pts", "10 min 10 pts"};

    /** Game events, as registerAllNotifications subscribes them. */
    private static final NotificationType[] GAME_EVENTS = {
            NotificationType.CATEGORY_SUFFIX_GAME_START, NotificationType.CATEGORY_SUFFIX_QUARTER_END,
            NotificationType.CATEGORY_SUFFIX_HALFTIME, NotificationType.CATEGORY_SUFFIX_GAME_END,
            NotificationType.CATEGORY_SUFFIX_EXCITEMENT, NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP,
            NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME};

    /** League-wide events, besides the news. */
    private static final NotificationType[] LEAGUE_EVENTS = {
            NotificationType.CATEGORY_SUFFIX_LIVE_VIDEO, NotificationType.CATEGORY_SUFFIX_LP_SUBSCRIBER,
            NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL, NotificationType.CATEGORY_SUFFIX_CLOSE_GAME,
            NotificationType.CATEGORY_SUFFIX_PTS40, NotificationType.CATEGORY_SUFFIX_PTS50,
            NotificationType.CATEGORY_SUFFIX_DD, NotificationType.CATEGORY_SUFFIX_TD};

    private static final NotificationType[] DRAFT_EVENTS = {
            NotificationType.DRAFT_ALL_PICKS, NotificationType.DRAFT_FIRST_ROUND_ONLY,
            NotificationType.DRAFT_SECOND_ROUND_ONLY};

    private PushNotificationSubscriber() {
    }

    private static PushNotificationSubscriberQueue queue(Context context) {
        return PushNotificationSubscriberQueue.getInstance(context.getApplicationContext());
    }

    private static String getCategory(String prefix, String id, NotificationType type) {
        return type.isDraft() ? DRAFT_PREFIX + prefix + id + type.getValue() : prefix + id + "_" + type.getValue();
    }

    public static void initializePushIOManager(Context context) {
        queue(context);
    }

    public static void ensurePushIOManagerRegistration(Context context) {
        queue(context).ensureRegistration();
    }

    public static List<String> getAllRegisteredCategories(Context context) {
        return queue(context).getRegisteredCategories();
    }

    public static boolean isSubscribedToEvent(Context context, String channel) {
        return queue(context).isCategoryRegistered(channel);
    }

    public static boolean isSubscribedToEvent(Context context, String prefix, String id, NotificationType type) {
        return queue(context).isCategoryRegistered(getCategory(prefix, id, type));
    }

    public static void registerNotification(Context context, String channel) {
        queue(context).registerCategories(new String[] {channel});
    }

    public static void registerNotification(Context context, String prefix, String id, NotificationType type) {
        queue(context).registerCategories(new String[] {getCategory(prefix, id, type)});
    }

    public static void unregisterNotification(Context context, String channel) {
        queue(context).unregisterCategories(new String[] {channel});
    }

    public static void unregisterNotification(Context context, String prefix, String id, NotificationType type) {
        queue(context).unregisterCategories(new String[] {getCategory(prefix, id, type)});
    }

    /**
     * Every game event for a team, series or game; the condensed game only with League Pass.
     */
    public static void registerAllNotifications(Context context, String prefix, String id) {
        List<String> categories = new ArrayList<String>();
        for (NotificationType type : GAME_EVENTS) {
            if (type != NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME || hasAuthForCondensedGameNotifications()) {
                categories.add(getCategory(prefix, id, type));
            }
        }
        queue(context).registerCategories(categories.toArray(new String[categories.size()]));
    }

    public static void unregisterAllNotification(Context context, String prefix, String id) {
        queue(context).unregisterCategories(getCategories(prefix, id, GAME_EVENTS));
    }

    public static void unregisterAllNotificationsForIds(Context context, String prefix, List<String> ids) {
        List<String> categories = new ArrayList<String>();
        for (String id : ids) {
            categories.addAll(Arrays.asList(getCategories(prefix, id, GAME_EVENTS)));
        }
        queue(context).unregisterCategories(categories.toArray(new String[categories.size()]));
    }

    public static void unregisterAllLeagueNotification(Context context, String prefix, String id) {
        queue(context).unregisterCategories(getCategories(prefix, id, LEAGUE_EVENTS));
    }

    /**
     * True when any event of the game is subscribed.
     */
    public static boolean isSubscribedToGame(Context context, String prefix, String gameId) {
        List<String> categories = queue(context).getRegisteredCategories();
        if (categories != null) {
            for (String category : categories) {
                if (category.startsWith(prefix + gameId + "_")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSubscribedToNews(Context context, String category) {
        return queue(context).isCategoryRegistered(category);
    }

    public static void setSubscriptionToNews(Context context, String category, boolean subscribe) {
        queue(context).setSubscriptionToNews(new String[] {category}, subscribe);
    }

    public static boolean isRegisteredToNews(Context context) {
        return isSubscribedToNews(context, NEWS_CATEGORY);
    }

    public static boolean isSubscribedToTeamDraftEvent(Context context, String prefix, String team, NotificationType type) {
        return isSubscribedToEvent(context, prefix, team, type);
    }

    public static void registerNotificationForTeamDraft(Context context, String prefix, String team, NotificationType type) {
        registerNotification(context, prefix, team, type);
    }

    public static void unregisterNotificationForTeamDraft(Context context, String prefix, String team, NotificationType type) {
        unregisterNotification(context, prefix, team, type);
    }

    public static void unregisterAllDraftNotifications(Context context, List<String> teamKeys) {
        List<String> categories = new ArrayList<String>();
        for (NotificationType type : DRAFT_EVENTS) {
            categories.add(getCategory("", "", type));
        }
        for (String team : teamKeys) {
            categories.add(getCategory("", team, NotificationType.DRAFT_TEAM));
        }
        queue(context).unregisterCategories(categories.toArray(new String[categories.size()]));
    }

    /**
     * League Pass subscribers get the subscriber alerts of the league.
     */
    public static void setLPSubscription(Context context, boolean subscribed) {
        if (subscribed) {
            registerNotification(context, LEAGUE, "", NotificationType.CATEGORY_SUFFIX_LP_SUBSCRIBER);
        } else {
            unregisterNotification(context, LEAGUE, "", NotificationType.CATEGORY_SUFFIX_LP_SUBSCRIBER);
        }
    }

    /**
     * Condensed games are League Pass video, which the free preview does not include.
     */
    public static boolean hasAuthForCondensedGameNotifications() {
        return SLPurchasedCache.getInstance().isAuthenticated() && !SLPurchasedCache.getInstance().isFromFreePreview();
    }

    public static void registerMarketCodeCategories(Context context, List<String> categories) {
        queue(context).registerCategories(categories.toArray(new String[categories.size()]));
    }

    public static void unregisterAllMarketCodeCategories(Context context) {
        List<String> marketCodes = new ArrayList<String>();
        List<String> categories = queue(context).getRegisteredCategories();
        if (categories != null) {
            for (String category : categories) {
                if (category.startsWith(MARKET_CODE_PREFIX)) {
                    marketCodes.add(category);
                }
            }
        }
        queue(context).unregisterCategories(marketCodes.toArray(new String[marketCodes.size()]));
    }

    /**
     * The values tracked for an interest; null when there are none.
     */
    public static List<String> getTrackedValues(Context context, String id) {
        return queue(context).getTrackedValues(id);
    }

    public static boolean isNotificationTracked(Context context, String id, NotificationType type) {
        List<String> values = getTrackedValues(context, id);
        return values != null && values.contains(type.getValue());
    }

    public static void registerValueForInterest(Context context, String id, NotificationType type) {
        queue(context).registerValueForInterest(id, type.getValue());
    }

    public static void unregisterValueForInterest(Context context, String id, NotificationType type) {
        queue(context).unregisterValueForInterest(id, type.getValue());
    }

    public static void unregisterAllValuesForInterest(Context context, String id) {
        queue(context).unregisterAllValuesForInterest(id);
    }

    public static void unregisterAllValuesForInterests(Context context, List<String> ids) {
        queue(context).unregisterAllValuesForInterests(ids);
    }

    public static Set<String> getAllInterests(Context context) {
        return queue(context).getAllInterests();
    }

    public static void registerValueForCloseGameInterest(Context context, String id, MinutesAndPoints value) {
        queue(context).registerValueForCloseGameInterest(id, value.name());
    }

    public static void unregisterValueForCloseGameInterest(Context context, String id) {
        queue(context).unregisterValueForCloseGameInterest(id);
    }

    /**
     * The first value with the prefix, or null; values may be null.
     */
    public static String getValueWithPrefix(List<String> values, String prefix) {
        if (values != null) {
            for (String value : values) {
                if (value.startsWith(prefix)) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * A close-game value as the settings show it: "close_m5_pts8" gives "5 min 8 pts"; null or
     * another value gives null.
     */
    public static String convertNameToString(String name) {
        if (name == null || !name.startsWith(CLOSE_GAME_PREFIX)) {
            return null;
        }
        try {
            MinutesAndPoints value = MinutesAndPoints.valueOf(name);
            return enumStrings[value.ordinal()];
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void setTrackEngagementId(Context context, Intent intent) {
        queue(context).setTrackEngagementId(intent);
    }

    public static boolean isCurrentSessionAnEngagement(Context context) {
        return queue(context).isCurrentSessionAnEngagement();
    }

    public static void trackEngagement(Context context, int metric) {
        queue(context).trackEngagement(metric);
    }

    public static void trackCustomEngagement(Context context, String metric) {
        queue(context).trackCustomEngagement(metric);
    }

    /**
     * Called when a screen leaves: the time the app was last seen.
     */
    public static void setEngagementTTLTimestamp() {
        engagementTTLTimestamp = System.currentTimeMillis();
    }

    /**
     * Called when a screen comes back: after more than ENGAGEMENT_TTL_MS away the session no
     * longer counts as opened from a notification.
     */
    public static void checkEngagementTTLTimestamp(Context context) {
        if (engagementTTLTimestamp != 0 && System.currentTimeMillis() - engagementTTLTimestamp > ENGAGEMENT_TTL_MS) {
            queue(context).resetEngagementId();
        }
    }

    private static String[] getCategories(String prefix, String id, NotificationType[] types) {
        String[] categories = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            categories[i] = getCategory(prefix, id, types[i]);
        }
        return categories;
    }
}
