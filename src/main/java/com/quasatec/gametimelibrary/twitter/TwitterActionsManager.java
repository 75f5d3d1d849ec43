/*
 * Starts Twitter reply, retweet and favorite actions for an activity. Each start method stores its
 * listener and payload in fields, asks TwitterUtils for a session through a listener tagged with
 * the action, records a social engagement through PushNotificationSubscriber, and sends an
 * analytics event. The event's labels depend on the all-star flag and on whether a favorite team
 * is set. When the session listener reports a valid session, the stored fields are handed to a new
 * async task for that action; on error a toast is shown. The task reads the field values that are
 * current when the callback runs.
 */
package com.quasatec.gametimelibrary.twitter;

import android.app.Activity;
import android.widget.Toast;

import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.pushio.manager.PushIOManager;

public class TwitterActionsManager {
    /**
     * One of these two prefixes is put before the action label in the last analytics argument,
     * chosen by the isAllStar flag.
     */
    private static final String regularPrefix = "nba:game pulse - ";
    private static final String allstarPrefix = "social:allstar2014:";
    private Activity activity;
    private String message;
    private long retweetId;
    private long favId;
    private TwitterReplyAsyncTask.OnTwitterRepliedListener onTwitterPostedListener;
    private TwitterReweetAsyncTask.OnTwitterRetweetedListener onTwitterRetweetedListener;
    private TwitterFavoriteAsyncTask.OnTwitterFavoritedListener onTwitterFavoritedListener;

    public TwitterActionsManager(Activity activity) {
        this.activity = activity;
    }

    public void startTwitterReply(TwitterReplyAsyncTask.OnTwitterRepliedListener onTwitterPostedListener, String message, boolean isAllStar) {
        this.onTwitterPostedListener = onTwitterPostedListener;
        this.message = message;
        String prefix;
        if (isAllStar) {
            prefix = allstarPrefix;
        } else {
            prefix = regularPrefix;
        }

        // The session listener only records the action; the reply task itself starts from
        // onValidSession, using the message stored above.
        TwitterUtils.addAccessTokenObjectToModel(getValidSessionListener(TwitterAction.REPLY));
        PushNotificationSubscriber.trackEngagement(activity.getApplicationContext(), PushIOManager.PUSHIO_ENGAGEMENT_METRIC_SOCIAL);

        // There are three analytics branches: all-star, a favorite team that is set (which also
        // records the team name), and a plain home event.
        if (isAllStar) {
            InteractionAnalytics.setAnalytics("allstar2014:twitter", OmnitureTrackingHelper.Section.ALL_STAR.toString(), "allstar2014", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "twitter reply");
        } else if (OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null) {
            InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter (Team Selected)", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "tweet reply");
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
        } else {
            InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "tweet reply");
        }

        // Sent only after one of the branches above has set the values.
        InteractionAnalytics.sendAnalytics();
    }

    public void startTwitterRetweet(TwitterReweetAsyncTask.OnTwitterRetweetedListener onTwitterRetweetedListener, long tweetId, boolean isAllStar) {
        this.onTwitterRetweetedListener = onTwitterRetweetedListener;
        // Stored in a field because the retweet task is built later in the session callback, not
        // here.
        retweetId = tweetId;
        String prefix;
        if (isAllStar) {
            prefix = allstarPrefix;
        } else {
            prefix = regularPrefix;
        }

        TwitterUtils.addAccessTokenObjectToModel(getValidSessionListener(TwitterAction.RETWEET));
        PushNotificationSubscriber.trackEngagement(activity.getApplicationContext(), PushIOManager.PUSHIO_ENGAGEMENT_METRIC_SOCIAL);

        if (isAllStar) {
            InteractionAnalytics.setAnalytics("allstar2014:twitter", OmnitureTrackingHelper.Section.ALL_STAR.toString(), "allstar2014", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "twitter retweet");
        } else if (OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null) {
            InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter (Team Selected)", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "retweet");
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
        } else {
            InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "retweet");
        }

        InteractionAnalytics.sendAnalytics();
    }

    public void startTwitterFavorite(TwitterFavoriteAsyncTask.OnTwitterFavoritedListener onTwitterFavoritedListener, long tweetId, boolean isAllStar) {
        this.onTwitterFavoritedListener = onTwitterFavoritedListener;
        // Kept for onStartTwitterFavoriteValidSession, which reads it when the session becomes
        // valid.
        favId = tweetId;
        String prefix;
        if (isAllStar) {
            prefix = allstarPrefix;
        } else {
            prefix = regularPrefix;
        }

        TwitterUtils.addAccessTokenObjectToModel(getValidSessionListener(TwitterAction.FAVORITE));
        PushNotificationSubscriber.trackEngagement(activity.getApplicationContext(), PushIOManager.PUSHIO_ENGAGEMENT_METRIC_SOCIAL);

        if (isAllStar) {
            InteractionAnalytics.setAnalytics("allstar2014:twitter", OmnitureTrackingHelper.Section.ALL_STAR.toString(), "allstar2014", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "twitter favorite");
        } else if (OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null) {
            InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter (Team Selected)", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "fav tweet");
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
        } else {
            InteractionAnalytics.setAnalytics("twitter", OmnitureTrackingHelper.Section.HOME.toString(), "Twitter", OmnitureTrackingHelper.getOrientation(activity), "false", prefix + "fav tweet");
        }

        InteractionAnalytics.sendAnalytics();
    }

    /**
     * The anonymous listener captures the final action and uses it to route onValidSession to the
     * matching private starter; the switch has a case for each of the three actions.
     */
    private GetValidTwitterSessionListener getValidSessionListener(final TwitterAction twitterAction) {
        return new GetValidTwitterSessionListener() {

            @Override
            public void onValidSession() {
                switch (twitterAction) {
                    case REPLY:
                        onStartTwitterReplyValidSession();
                        break;
                    case RETWEET:
                        onStartTwitterRetweetValidSession();
                        break;
                    case FAVORITE:
                        onStartTwitterFavoriteValidSession();
                        break;
                }
            }

            @Override
            public void onError() {
                // The activity is used as the toast's context, so the toast is shown on behalf of
                // the caller's screen.
                Toast.makeText(activity, "Error: Unable to generate a Twitter session. Clear authorization in settings and try again!", Toast.LENGTH_LONG).show();
            }
        };
    }

    private void onStartTwitterReplyValidSession() {
        // A new task is created on every valid session, built from the listener and message fields
        // set by startTwitterReply.
        TwitterReplyAsyncTask twitterReplyAsyncTask = new TwitterReplyAsyncTask(onTwitterPostedListener, message);
        twitterReplyAsyncTask.execute();
    }

    private void onStartTwitterRetweetValidSession() {
        // Reads retweetId and the retweet listener set by the latest startTwitterRetweet call.
        TwitterReweetAsyncTask twitterReweetAsyncTask = new TwitterReweetAsyncTask(onTwitterRetweetedListener, retweetId);
        twitterReweetAsyncTask.execute();
    }

    private void onStartTwitterFavoriteValidSession() {
        TwitterFavoriteAsyncTask twitterFavoriteAsyncTask = new TwitterFavoriteAsyncTask(onTwitterFavoritedListener, favId);
        twitterFavoriteAsyncTask.execute();
    }

    private enum TwitterAction {REPLY, RETWEET, FAVORITE}

    /**
     * Callback passed to TwitterUtils: onValidSession starts the pending action, and onError tells
     * the user to clear authorization.
     */
    public interface GetValidTwitterSessionListener {
        void onValidSession();

        void onError();
    }
}
