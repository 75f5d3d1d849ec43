package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.AllStarVideoListItemInfo;
import com.quasatec.gametimelibrary.parsers.AllStarVideoOnDemandJSONParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

/**
 * Loads the All-Star video-on-demand menu, the twin of VideoOnDemandAccessor.
 */
public class AllStarVideoOnDemandAccessor extends FeedAccessor<AllStarVideoListItemInfo> {

    public AllStarVideoOnDemandAccessor(Activity activity, FeedAccessor.OnRetrieved<AllStarVideoListItemInfo> listener) {
        super(activity, null, AllStarVideoOnDemandJSONParser.class);
        addListener(listener);
    }

    public void requestVideoItem() {
        setUrl(MasterConfig.getInstance().getAllStarVOD());
        fetch();
    }
}
