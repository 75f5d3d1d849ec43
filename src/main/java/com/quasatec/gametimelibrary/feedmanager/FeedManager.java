package com.quasatec.gametimelibrary.feedmanager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.RequestException;
import com.xtremelabs.utilities.network.RequestListener;
import com.xtremelabs.utilities.network.RequestSession;
import com.xtremelabs.utilities.network.requests.BasicRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.cookie.Cookie;
import org.apache.http.util.EntityUtils;

/**
 * Downloads and parses feeds and keeps the last parsed model of each URL. Every fetch ends in a
 * local broadcast (FEED_RETRIEVED_ACTION, with the URL and an "error" code), delivered on the main
 * thread to the registered FeedAccessors. A failed download or parse keeps the cached model.
 */
public class FeedManager {
    public static final int NO_ERROR = 0;
    public static final int NETWORK_ERROR = 1;
    public static final int PARSE_ERROR = 2;

    public static final String FEED_RETRIEVED_ACTION = "com.quasatec.gametimelibrary.feedmanager.FEED_RETRIEVED";
    public static final String URL_EXTRA = "url";
    public static final String ERROR_EXTRA = "error";

    private static final FeedManager instance = new FeedManager();

    private final Map<String, CachableModel<?>> models = new ConcurrentHashMap<String, CachableModel<?>>();
    /**
     * URLs being downloaded; a second fetch of one of them waits for the same broadcast.
     */
    private final Set<String> pendingUrls = Collections.synchronizedSet(new HashSet<String>());

    private FeedManager() {
    }

    public static FeedManager getInstance() {
        return instance;
    }

    /**
     * The last model parsed for this URL, or null.
     */
    @SuppressWarnings("unchecked")
    public <T> CachableModel<T> getModel(String url) {
        return url == null ? null : (CachableModel<T>) models.get(url);
    }

    /**
     * Broadcasts at once when the cached model is still fresh for the given refresh interval;
     * otherwise downloads and parses the feed first. Safe to call from any thread.
     */
    public void fetch(Context context, final String url, final Class<? extends CachableModelParser> parserClass,
                      int refreshIntervalInSeconds) {
        final Context appContext = context.getApplicationContext();
        CachableModel<?> model = getModel(url);
        if (model != null && !model.isExpired(refreshIntervalInSeconds)) {
            broadcast(appContext, url, NO_ERROR);
        } else if (pendingUrls.add(url)) {
            RequestSession.getInstance().send(new BasicRequest<byte[]>(url, BasicRequest.GET, null, null,
                    new RequestListener<byte[]>() {
                        @Override
                        public void onSuccess(byte[] body, List<Cookie> cookies) {
                            int error = NO_ERROR;
                            try {
                                CachableModel<?> parsed = parserClass.newInstance().parse(new ByteArrayInputStream(body));
                                parsed.setTimeStamp();
                                models.put(url, parsed);
                            } catch (Exception e) {
                                Logger.ex("Could not parse " + url, e);
                                error = PARSE_ERROR;
                            }
                            finish(appContext, url, error);
                        }

                        @Override
                        public void onFailure(RequestException error) {
                            finish(appContext, url, NETWORK_ERROR);
                        }

                        @Override
                        public boolean isCancelled() {
                            return false;
                        }
                    }) {
                @Override
                public byte[] handleResponse(HttpResponse response) throws IOException {
                    return EntityUtils.toByteArray(response.getEntity());
                }
            });
        }
    }

    private void finish(Context context, String url, int error) {
        pendingUrls.remove(url);
        broadcast(context, url, error);
    }

    private static void broadcast(Context context, String url, int error) {
        Intent intent = new Intent(FEED_RETRIEVED_ACTION);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(ERROR_EXTRA, error);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
