/*
 * Fetches a feed whose response names the URL to poll next, and re-polls on a timer whose period
 * is read from that URL. After each delivery, notifyReceivers looks up the cached model for the
 * current URL in FeedManager, switches the accessor to the next URL and restarts a single-thread
 * scheduled executor at the new period. Each timer tick calls fetch(), which shows the optional
 * loading spinner, and receiverAction hides it again. The timer is stopped by unregisterReceiver
 * and is rebuilt on every delivery.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;
import com.quasatec.gametimelibrary.models.NextUrlApiModel;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NextUrlFeedAccessor<T> extends FeedAccessor<T> {
    /**
     * Path markers looked up as substrings, tested in this order by getExpiryInSecondsFromURL; the
     * leading slash keeps "/15s" from matching "/5s".
     */
    private static final String FIVE_SECONDS_STRING = "/5s";
    private static final String TEN_SECONDS_STRING = "/10s";
    private static final String THIRTY_SECONDS_STRING = "/30s";
    private static final String FIFTEEN_MINUTES_STRING = "/15m";

    /**
     * Spinner toggling is off unless enabled; with no id set, the spinner utility's default
     * spinner is used.
     */
    private boolean shouldShowSpinner = false;
    private Integer loadingSpinnerId;

    public NextUrlFeedAccessor(Activity activity,
                               String url,
                               Class<? extends CachableModelParser> parserClass,
                               int defaultRefreshIntervalInSeconds) {
        super(activity, url, parserClass);
        this.setRefreshIntervalInSeconds(defaultRefreshIntervalInSeconds);
    }

    public void addLoadingSpinner(int id) {
        loadingSpinnerId = id;
    }

    public void setShouldShowSpinner(boolean shouldShowSpinner) {
        this.shouldShowSpinner = shouldShowSpinner;
    }

    /**
     * Periodic task for the timer; it skips fetching once getActivity() returns null, so ticks
     * after the activity is gone do nothing.
     */
    private Runnable nextUrlRunnable = new Runnable() {
        @Override
        public void run() {
            if (NextUrlFeedAccessor.this.getActivity() != null) {
                NextUrlFeedAccessor.this.fetch();
            }
        }
    };
    /**
     * Replaced with a new executor on every delivery and set to null by destroyNextUrlTimer, so it
     * may be null between those calls.
     */
    private ScheduledThreadPoolExecutor nextUrlTimer = new ScheduledThreadPoolExecutor(1);

    /**
     * Reads the model cached under the current URL; it takes the next URL from a NextUrlApiModel
     * or from the first one found in a cached ArrayList, and otherwise keeps the current URL.
     */
    private final String getNextUrl() {
        String nextUrl = super.getUrl();
        FeedManager feedManager = FeedManager.getInstance();
        CachableModel data = feedManager.getModel(nextUrl);
        if (data != null) {
            Object cachedData = data.getCachedData();
            if (cachedData instanceof NextUrlApiModel){
                nextUrl = getNextUrl((NextUrlApiModel) cachedData);
            }
            else if (cachedData instanceof ArrayList) {
                // Only the first NextUrlApiModel in the list is used; other element types are
                // skipped.
                for (Object object : ((ArrayList)cachedData)) {
                    if (object instanceof NextUrlApiModel) {
                        nextUrl = getNextUrl((NextUrlApiModel) object);
                        break;
                    }
                }
            }
        }

        return nextUrl;
    }

    private final String getNextUrl(NextUrlApiModel nextUrlApiModel) {

        // A null or empty next URL falls back to the current URL, so polling keeps hitting the
        // same feed.
        String nextUrl = nextUrlApiModel.getNextUrl();
        if (!StringUtilities.nonEmptyString(nextUrl)) {
            nextUrl = super.getUrl();
        }
        return nextUrl;
    }

    // The refresh interval is encoded as a path segment of the URL
    private static int getExpiryInSecondsFromURL(String url) {
        // Default of one hour when the URL is non-empty but has no known marker.
        int expiresInSeconds = 3600;
        if (url != null && url.length() != 0) {
            // Example: ".../scores/10s/game" has no "/5s" but contains "/10s", so the result is
            // 10.
            if (url.indexOf(FIVE_SECONDS_STRING) > -1) {
                expiresInSeconds = 5;
            } else if (url.indexOf(TEN_SECONDS_STRING) > -1) {
                expiresInSeconds = 10;
            } else if (url.indexOf(THIRTY_SECONDS_STRING) > -1) {
                expiresInSeconds = 30;
            } else if (url.indexOf(FIFTEEN_MINUTES_STRING) > -1) {
                expiresInSeconds = 15 * 60;
            }
        } else {
            // A null or empty URL polls every 30 seconds.
            expiresInSeconds = 30;
        }
        return expiresInSeconds;
    }

    @Override
    public void receiverAction(Intent intent) {
        super.receiverAction(intent);
        setSpinnerVisibility(false);
    }

    @Override
    protected void notifyReceivers(T result) {
        super.notifyReceivers(result);
        // Must run before setUrl, because the cache lookup is keyed by the URL that just
        // delivered.
        String nextUrl = getNextUrl();
        int timeframeInSeconds = getExpiryInSecondsFromURL(nextUrl);
        setUrl(nextUrl);
        this.setRefreshIntervalInSeconds(timeframeInSeconds);
        // Stops the previous executor first, so only one periodic task is running after each
        // delivery.
        destroyNextUrlTimer();
        if (timeframeInSeconds > 0) {
            nextUrlTimer = new ScheduledThreadPoolExecutor(1);
            // Initial delay equals the period, so the first re-fetch waits a full interval; for
            // example, "/30s" fires at 30s, then 60s, and so on.
            nextUrlTimer.scheduleAtFixedRate(nextUrlRunnable, timeframeInSeconds, timeframeInSeconds, TimeUnit.SECONDS);
        } else {
            Logger.e("NextURL: Trying to refresh with a 0 time period");
        }
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
        destroyNextUrlTimer();
    }

    private void destroyNextUrlTimer() {
        if (nextUrlTimer != null) {
            // Removes cancelled tasks, then shutdown stops later periodic runs; a fetch already
            // running is not interrupted.
            nextUrlTimer.purge();
            nextUrlTimer.shutdown();
            nextUrlTimer = null;
        }
    }

    @Override
    public void fetch() {
        // Shown before the request and hidden again in receiverAction when the result broadcast
        // arrives.
        setSpinnerVisibility(true);
        super.fetch();
    }

    private void setSpinnerVisibility(boolean visible) {
        if (shouldShowSpinner) {
            if (loadingSpinnerId != null) {
                // Both branches pass VISIBLE or GONE, so a hidden spinner takes no layout space.
                LoadingSpinnerUtility.setLoadingSpinnerVisibility(this.getActivity(), loadingSpinnerId, visible ? View.VISIBLE : View.GONE);
            } else {
                LoadingSpinnerUtility.setLoadingSpinnerVisibility(this.getActivity(), visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public synchronized void forceFetchFromServer() {
        // Sets the refresh interval to zero before fetching; the next delivery sets it again from
        // the next URL.
        this.setRefreshIntervalInSeconds(0);
        fetch();
    }
}
