package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.ClassicGames;
import com.quasatec.gametimelibrary.parsers.ClassicGamesParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

/**
 * Loads the classic games list from the master config's classicGames url.
 */
public class ClassicGamesVideoAccessor extends FeedAccessor<ClassicGames> {

    public ClassicGamesVideoAccessor(Activity activity, FeedAccessor.OnRetrieved<ClassicGames> listener) {
        super(activity, null, ClassicGamesParser.class);
        addListener(listener);
    }

    public void fetchClassicGames() {
        setUrl(MasterConfig.getInstance().getClassicGamesUrl());
        fetch();
    }

    public void onDestroy() {
        unregisterReceiver();
    }
}
