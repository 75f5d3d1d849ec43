package com.quasatec.gametimelibrary.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a twitter feed: a JSON array of tweets, newest first.
 */
public class TwitterGamePulseParser extends CachableModelParser {

    @Override
    public CachableModel<List<TwitterParseModel>> parse(InputStream is) {
        try {
            List<TwitterParseModel> tweets = new Gson().fromJson(StringUtil.convertToString(is),
                    new TypeToken<ArrayList<TwitterParseModel>>() {}.getType());
            return tweets != null ? new CachableModel<>(tweets) : null;
        } catch (JsonParseException e) {
            Logger.ex(e);
            return null;
        }
    }
}
