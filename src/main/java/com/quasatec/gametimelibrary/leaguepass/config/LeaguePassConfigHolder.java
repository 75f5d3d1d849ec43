package com.quasatec.gametimelibrary.leaguepass.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class that only attempts downloading the league configuration
 * if it hasn't already been downloaded.  Use the method getLeaguePassConfig
 * to get the configuration file and use the callback OnLeaguePassconfigAvailable
 * so you can do work once the config file is ready.  Its possible to make
 * many calls to getLeaguePassConfig without initiating many downloads.
 */
public class LeaguePassConfigHolder {

    //The current instance of the league pass configuration
    private static LeaguePassConfig leaguePassConfig = null;

    //A list of all the callbacks waiting for the league pass configuration
    private static List<OnLeaguePassConfigAvailable> callbacks = new ArrayList<OnLeaguePassConfigAvailable>();

    //Thread protection
    private static Object configLock = new Object();

    //Thread Holder
    private static LeaguePassConfigurationDownloader downloader = null;

    /**
     * The callback interface for getting the league pass configuration
     * file
     */
    public interface OnLeaguePassConfigAvailable {
        void onLeaguePassConfigAvailable(LeaguePassConfig config);
    }

    private LeaguePassConfigHolder() {
        //Can't instantiate
    }

    /**
     * Get the league pass configuration file and execute the callback once
     * its done.  If we have called this before successfully, the cached
     * instance will be supplied in the callback.
     * @param moCallback - The callback to be executed once the config file is available.
     */
    public static void getLeaguePassConfig(OnLeaguePassConfigAvailable moCallback) {
        // A cached config is delivered synchronously on the caller's thread while the lock is
        // held. Otherwise the callback waits for the download result.
        synchronized (configLock) {
            if(leaguePassConfig != null) {
                moCallback.onLeaguePassConfigAvailable(leaguePassConfig);
            } else {
                callbacks.add(moCallback);
                startDownloadTask();
            }
        }
    }

    /**
     * Skips the cache and forces a new download by dropping the current downloader reference. If
     * that download fails, the earlier cached config is still what callbacks receive.
     */
    public static void getLeaguePassConfigForceNoCache(OnLeaguePassConfigAvailable moCallback) {
        synchronized (configLock) {
            downloader = null;
            callbacks.add(moCallback);
            startDownloadTask();
        }
    }

    /**
     * Starts the task if its not already been started.
     */
    private static void startDownloadTask() {
        if(downloader == null) {
            final LeaguePassConfigurationDownloader[] current = new LeaguePassConfigurationDownloader[1];
            downloader = new LeaguePassConfigurationDownloader(new LeaguePassConfigurationDownloader.OnLeaguePassConfigDownloaded() {
                @Override
                public void onDownloadCompleted(LeaguePassConfig oConfig) {
                    // The AsyncTask delivers this on the main thread. Take the same lock as the
                    // callers so the cache, queue and downloader change together.
                    synchronized (configLock) {
                        // A download replaced by a forced refresh delivers nothing.
                        if(downloader != current[0]) {
                            return;
                        }
                        // A null result never replaces a config that is already cached. Callers
                        // can only get null when nothing has ever downloaded.
                        if(oConfig != null) {
                            leaguePassConfig = oConfig;
                        }
                        // Cleared before the queue is flushed, so a callback that asks again
                        // starts a fresh download rather than waiting on a finished one.
                        downloader = null;
                        sendConfigToCallbacks();
                    }
                }
            });
            current[0] = downloader;
            downloader.execute();
        }
    }

    /**
     * Must be called while holding configLock. Each callback runs at most once, because the queue
     * is cleared before the pass.
     */
    private static void sendConfigToCallbacks() {
        List<OnLeaguePassConfigAvailable> pending = new ArrayList<OnLeaguePassConfigAvailable>(callbacks);
        callbacks.clear();
        for(OnLeaguePassConfigAvailable oCallback : pending) {
            oCallback.onLeaguePassConfigAvailable(leaguePassConfig);
        }
    }
}
