package com.quasatec.gametimelibrary.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkRulesModel;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;

/**
 * Reads the blackout app links JSON: {"laLakers": {"message": ..., "apps": [{"title": ...,
 * "appLink": package}]}}.
 */
public class BlackoutAppDeeplinkRulesParser extends CachableModelParser {

    @Override
    public CachableModel<BlackoutAppDeeplinkRulesModel> parse(InputStream is) {
        try {
            BlackoutAppDeeplinkRulesModel rules = new Gson().fromJson(StringUtil.convertToString(is),
                    BlackoutAppDeeplinkRulesModel.class);
            return rules != null ? new CachableModel<>(rules) : null;
        } catch (JsonParseException e) {
            Logger.ex(e);
            return null;
        }
    }
}
