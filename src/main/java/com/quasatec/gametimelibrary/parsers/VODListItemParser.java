package com.quasatec.gametimelibrary.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.VODListItem;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.util.List;

/**
 * Reads a video-on-demand feed (the JSON array of channels VideoOnDemandJSONParser reads) as
 * plain data: a root item whose subchannels are the feed's channels.
 */
public class VODListItemParser extends CachableModelParser {

    @Override
    public CachableModel<VODListItem> parse(InputStream is) {
        try {
            List<VODListItem> channels = new Gson().fromJson(StringUtil.convertToString(is),
                    new TypeToken<List<VODListItem>>() {}.getType());
            return channels != null ? new CachableModel<>(new VODListItem(VideoListItemInfo.VIDEO, channels)) : null;
        } catch (JsonParseException e) {
            Logger.ex(e);
            return null;
        }
    }
}
