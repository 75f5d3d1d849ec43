package com.quasatec.gametimebig;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.constants.ILayoutIds;

/**
 * This class is used to get the layout ids that are specific to large devices
 */
public class LayoutIds implements ILayoutIds {

    /**
     * Each method returns this module's resource for one ILayoutIds slot. The more-tweets row is
     * the tablet variant.
     */
    @Override
    public int getLayoutFollowTwitter() {
        return R.layout.follow_twitter;
    }

    @Override
    public int getLayoutHomeScreenTwitterRow() {
        return R.layout.home_screen_twitter_row;
    }

    @Override
    public int getDrawableHomeScreenOnClick() {
        return R.drawable.home_screen_onclick;
    }

    @Override
    public int getLayoutHomeScreenTwitterMoreRow() {
        return R.layout.more_tweet_row_tablet;
    }
}
