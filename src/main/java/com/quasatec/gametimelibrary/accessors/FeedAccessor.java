package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one feed through the FeedManager and hands the parsed result to its listeners on the
 * main thread. Results only arrive while the receiver is registered. A failed fetch reaches
 * receiverAction with a non-zero "error" extra, and the listeners with a null result.
 */
public class FeedAccessor<T> {

    public static interface OnRetrieved<T> {
        public void onRetrieved(T result);
    }

    /**
     * Only the activity is kept here: accessors are built in field initializers, before the
     * activity has a context.
     */
    private final WeakReference<Activity> activity;
    private final Class<? extends CachableModelParser> parserClass;
    private final List<OnRetrieved<T>> listeners = new ArrayList<OnRetrieved<T>>();
    private volatile String url;
    /**
     * 0 always refetches; a negative interval keeps a cached model for ever.
     */
    private volatile int refreshIntervalInSeconds = 0;
    private boolean registered = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String feedUrl = intent.getStringExtra(FeedManager.URL_EXTRA);
            if (feedUrl != null && feedUrl.equals(getUrl())) {
                receiverAction(intent);
            }
        }
    };

    public FeedAccessor(Activity activity, String url, Class<? extends CachableModelParser> parserClass) {
        this.activity = new WeakReference<Activity>(activity);
        this.url = url;
        this.parserClass = parserClass;
    }

    protected Activity getActivity() {
        return activity.get();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRefreshIntervalInSeconds(int refreshIntervalInSeconds) {
        this.refreshIntervalInSeconds = refreshIntervalInSeconds;
    }

    public void addListener(OnRetrieved<T> listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Registering twice has no further effect.
     */
    public void registerReceiver() {
        Activity currentActivity = getActivity();
        if (!registered && currentActivity != null) {
            LocalBroadcastManager.getInstance(currentActivity)
                    .registerReceiver(receiver, new IntentFilter(FeedManager.FEED_RETRIEVED_ACTION));
            registered = true;
        }
    }

    /**
     * Does nothing when not registered.
     */
    public void unregisterReceiver() {
        Activity currentActivity = getActivity();
        if (registered && currentActivity != null) {
            LocalBroadcastManager.getInstance(currentActivity).unregisterReceiver(receiver);
        }
        registered = false;
    }

    /**
     * Uses the cached model while it is fresher than the refresh interval, else downloads the feed.
     * Nothing is fetched without a URL or once the activity is gone.
     */
    public void fetch() {
        Activity currentActivity = getActivity();
        String currentUrl = getUrl();
        if (currentActivity != null && currentUrl != null && currentUrl.length() > 0) {
            FeedManager.getInstance().fetch(currentActivity, currentUrl, parserClass, refreshIntervalInSeconds);
        }
    }

    /**
     * Ignores the cached model. The refresh interval stays 0 until it is set again.
     */
    public void forceFetch() {
        setRefreshIntervalInSeconds(0);
        fetch();
    }

    /**
     * Runs on the main thread for each result of this accessor's URL.
     */
    public void receiverAction(Intent intent) {
        T data = null;
        if (intent.getIntExtra(FeedManager.ERROR_EXTRA, FeedManager.NO_ERROR) == FeedManager.NO_ERROR) {
            CachableModel<T> model = FeedManager.getInstance().getModel(getUrl());
            if (model != null) {
                data = model.getCachedData();
            }
        }
        if (isAllCopacetic(data)) {
            notifyReceivers(data);
        }
    }

    /**
     * Whether a result is handed to the listeners; every result is by default, null included.
     */
    protected boolean isAllCopacetic(T model) {
        return true;
    }

    protected void notifyReceivers(T result) {
        List<OnRetrieved<T>> currentListeners;
        synchronized (listeners) {
            currentListeners = new ArrayList<OnRetrieved<T>>(listeners);
        }
        for (OnRetrieved<T> listener : currentListeners) {
            listener.onRetrieved(result);
        }
    }
}
