package com.quasatec.gametimelibrary.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;

/**
 * Reads the ad config JSON into an AdConfig. Returns null when the text is not a JSON object.
 */
public class AdConfigParser extends CachableModelParser {

    @Override
    public CachableModel<AdConfig> parse(InputStream is) {
        try {
            AdConfig adConfig = new Gson().fromJson(StringUtil.convertToString(is), AdConfig.class);
            return adConfig != null ? new CachableModel<>(adConfig) : null;
        } catch (JsonParseException e) {
            Logger.ex(e);
            return null;
        }
    }
}
