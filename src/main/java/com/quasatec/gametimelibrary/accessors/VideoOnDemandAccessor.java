package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.VideoOnDemandJSONParser;

/**
 * Loads the video-on-demand menu. The result is also kept as VideoListItemInfo's root and
 * registry, where the menu screens look items up.
 */
public class VideoOnDemandAccessor extends FeedAccessor<VideoListItemInfo> {

    public VideoOnDemandAccessor(Activity activity, FeedAccessor.OnRetrieved<VideoListItemInfo> listener) {
        super(activity, null, VideoOnDemandJSONParser.class);
        addListener(listener);
    }

    /**
     * Fetches the menu from the master config's videoOnDemand url; listeners hear of it while the
     * receiver is registered.
     */
    public void requestVideoItem() {
        setUrl(MasterConfig.getInstance().getVideoOnDemandUrl());
        fetch();
    }
}
