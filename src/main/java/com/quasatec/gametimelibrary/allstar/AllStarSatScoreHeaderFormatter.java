package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.AllStarSaturdayStats;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;

/**
 * The All-Star Saturday score header: East and West scores and the state of the night, read from
 * the Saturday scores feed of the current cache folder, which the feed itself moves on.
 */
public class AllStarSatScoreHeaderFormatter {

    /**
     * Reads the Saturday scores JSON: {"metas": {...}, "scores": {...}}.
     */
    public static class AllStarSaturdayStatsParser extends CachableModelParser {
        @Override
        public CachableModel<AllStarSaturdayStats> parse(InputStream is) {
            try {
                AllStarSaturdayStats stats = new Gson().fromJson(StringUtil.convertToString(is), AllStarSaturdayStats.class);
                return stats != null ? new CachableModel<>(stats) : null;
            } catch (JsonParseException e) {
                Logger.ex(e);
                return null;
            }
        }
    }

    private Activity activity;
    private String cacheFolder;
    private TextView header;
    private final FeedAccessor<AllStarSaturdayStats> statsAccessor;

    private final FeedAccessor.OnRetrieved<AllStarSaturdayStats> statsCallback =
            new FeedAccessor.OnRetrieved<AllStarSaturdayStats>() {
                @Override
                public void onRetrieved(AllStarSaturdayStats stats) {
                    if (stats != null && header != null) {
                        cacheFolder = stats.getCacheFolderValue();
                        statsAccessor.setRefreshIntervalInSeconds(stats.getFreq());
                        header.setText("EAST " + stats.getEastScore() + "  -  " + stats.getWestScore() + " WEST\n"
                                + stats.getStatusString());
                    }
                }
            };

    public AllStarSatScoreHeaderFormatter(Activity activity, ImageLoader imageLoader, String cacheFolder) {
        this.activity = activity;
        this.cacheFolder = cacheFolder;
        statsAccessor = new FeedAccessor<AllStarSaturdayStats>(activity, null, AllStarSaturdayStatsParser.class);
        statsAccessor.addListener(statsCallback);
    }

    public void fetchAndFormatSatHeader(View container) {
        if (activity == null || container == null) {
            return;
        }
        if (header == null) {
            header = new TextView(activity);
            ((ViewGroup) container).addView(header);
        }
        container.setVisibility(View.VISIBLE);
        statsAccessor.setUrl(MasterConfig.getInstance().getAllStarSaturdayScoresUrl(getCurrentSatNightCacheFolder()));
        statsAccessor.fetch();
    }

    /**
     * The folder of the latest feed read, else the one given, else the master config's first one.
     */
    public String getCurrentSatNightCacheFolder() {
        return cacheFolder != null ? cacheFolder : MasterConfig.getInstance().getAllStarSaturdayInitCacheFolder();
    }

    public void registerAllStarSatReceiver() {
        statsAccessor.registerReceiver();
    }

    public void unregisterAllStarSatReceiver() {
        statsAccessor.unregisterReceiver();
    }

    public void onDestroy() {
        activity = null;
        header = null;
    }
}
