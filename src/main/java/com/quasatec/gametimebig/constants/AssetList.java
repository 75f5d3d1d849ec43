package com.quasatec.gametimebig.constants;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.constants.Asset;

/**
 * The phone asset list plus the assets only the tablet screens use.
 */
public class AssetList extends com.quasatec.gametime.constants.AssetList {

    /**
     * Action bar icon of the game notifications item, the same art as the phone menus' item.
     */
    public static final Asset NOTIFICATION_BUTTON = new Asset(
            R.drawable.alert_upcoming, R.drawable.alert_upcoming, R.drawable.alert_upcoming);
}
