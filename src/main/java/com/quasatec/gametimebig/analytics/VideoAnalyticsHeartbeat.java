/*
 * Reports a "Heartbeat" video analytics event every five minutes while it runs, using a
 * single-thread scheduler that start creates and stop shuts down. If the info object is null,
 * start does nothing and stop has nothing to shut down.
 */
package com.quasatec.gametimebig.analytics;

import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoAnalyticsHeartbeat {

    private ScheduledExecutorService scheduler;
    /**
     * Period in seconds (5 * 60 = 300); it is also the initial delay, so the first heartbeat fires
     * 300 s after start rather than at once.
     */
    private long analyticsHeartbeatPeriod = 5 * 60;
    private AnalyticsVideoInfo videoAnalyticsInfo;

    public VideoAnalyticsHeartbeat(AnalyticsVideoInfo videoAnalyticsInfo) {
        this.videoAnalyticsInfo = videoAnalyticsInfo;
    }

    public void start() {
        if (videoAnalyticsInfo != null) {
            scheduler = Executors.newScheduledThreadPool(1);

            final Runnable heartbeatRunnable;
            heartbeatRunnable = new Runnable() {
                @Override
                public void run() {
                    videoAnalyticsInfo.reportVideoAnalytics("Heartbeat");
                }
            };

            scheduler.scheduleAtFixedRate(heartbeatRunnable,
                    analyticsHeartbeatPeriod, analyticsHeartbeatPeriod, TimeUnit.SECONDS);
        }
    }

    public void stop() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
        // Cleared after shutdown so that a second stop is a no-op and a later start makes a fresh
        // scheduler.
        scheduler = null;
    }
}
