package com.quasatec.gametimebig.videos;

import android.app.Activity;

import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;

/**
 * The library's video-on-demand accessor with a plain callback: the menu it loads is read back
 * through VideoListItemInfo, so the callback only says that it has arrived.
 */
public class VideoOnDemandAccessor extends com.quasatec.gametimelibrary.accessors.VideoOnDemandAccessor {

    public interface OnRetrieveVideoOnDemand {
        void onRetrieveVideoOnDemand();
    }

    public VideoOnDemandAccessor(Activity activity, final OnRetrieveVideoOnDemand callback) {
        super(activity, new FeedAccessor.OnRetrieved<VideoListItemInfo>() {
            @Override
            public void onRetrieved(VideoListItemInfo result) {
                callback.onRetrieveVideoOnDemand();
            }
        });
    }
}
