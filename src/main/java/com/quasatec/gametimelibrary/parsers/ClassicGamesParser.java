package com.quasatec.gametimelibrary.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.ClassicGames;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;

/**
 * Reads the classic games JSON: {"games": [{"gameId", "title", "description", "date",
 * "awayTeam", "homeTeam", "imageUrl"}]}.
 */
public class ClassicGamesParser extends CachableModelParser {

    @Override
    public CachableModel<ClassicGames> parse(InputStream is) {
        try {
            ClassicGames classicGames = new Gson().fromJson(StringUtil.convertToString(is), ClassicGames.class);
            return classicGames != null ? new CachableModel<>(classicGames) : null;
        } catch (JsonParseException e) {
            Logger.ex(e);
            return null;
        }
    }
}
