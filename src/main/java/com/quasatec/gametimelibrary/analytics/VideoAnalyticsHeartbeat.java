/*
 * Sends repeated "Heartbeat" reports for one video through its AnalyticsVideoInfo on a single
 * background thread. The period in seconds comes from MasterConfig. start begins the schedule and
 * stop ends it; nothing runs if the info object is null.
 */
package com.quasatec.gametimelibrary.analytics;

import com.quasatec.gametimelibrary.parsers.MasterConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoAnalyticsHeartbeat {

    private ScheduledExecutorService scheduler;
    private AnalyticsVideoInfo videoAnalyticsInfo;
    /**
     * The 300-second default is always replaced by the configured value in the constructor.
     */
    private int analyticsHeartbeatPeriod = 300;

    public VideoAnalyticsHeartbeat(AnalyticsVideoInfo videoAnalyticsInfo) {
        super();
        this.videoAnalyticsInfo = videoAnalyticsInfo;
        analyticsHeartbeatPeriod = MasterConfig.getInstance().getVideoHearbeatPeriod();
    }

    public void start() {
        if (videoAnalyticsInfo != null) {
            // A new single-thread scheduler is created on each start.
            scheduler = Executors.newScheduledThreadPool(1);

            final Runnable beeper = new Runnable() {
                @Override
                public void run() {
                    videoAnalyticsInfo.reportVideoAnalytics("Heartbeat");
                }
            };

            // The first delay equals the period. With 300 the first report fires after 300
            // seconds, then every 300 seconds, on the scheduler thread rather than the caller's.
            scheduler.scheduleAtFixedRate(beeper, analyticsHeartbeatPeriod, analyticsHeartbeatPeriod, TimeUnit.SECONDS);
        }
    }

    public void stop() {
        // shutdown stops further periodic runs, and nulling the field lets a later start create a
        // fresh scheduler.
        if (scheduler != null)
            scheduler.shutdown();

        scheduler = null;
    }

}
