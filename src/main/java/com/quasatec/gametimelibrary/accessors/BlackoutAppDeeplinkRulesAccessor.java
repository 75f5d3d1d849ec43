package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkRulesModel;
import com.quasatec.gametimelibrary.parsers.BlackoutAppDeeplinkRulesParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

/**
 * Loads the apps offered for blacked-out games. It may be built before the activity is created,
 * so the url is read from the master config only when fetching.
 */
public class BlackoutAppDeeplinkRulesAccessor extends FeedAccessor<BlackoutAppDeeplinkRulesModel> {

    public BlackoutAppDeeplinkRulesAccessor(Activity activity) {
        super(activity, null, BlackoutAppDeeplinkRulesParser.class);
    }

    @Override
    public void fetch() {
        setUrl(MasterConfig.getInstance().getBlackoutAppLinks());
        super.fetch();
    }
}
