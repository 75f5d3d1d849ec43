/*
 * Supplies the shared library, through ILayoutIds, with this app's resource ids for the Twitter
 * follow layout, the home screen Twitter rows and the home screen pressed-state drawable. Each
 * method just returns a fixed R constant.
 */
package com.quasatec.gametime.constants;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.constants.ILayoutIds;

public class LayoutIds implements ILayoutIds {
    @Override
    public int getLayoutFollowTwitter() {
        return R.layout.follow_twitter;
    }

    @Override
    public int getLayoutHomeScreenTwitterRow() {
        return R.layout.home_screen_twitter_row;
    }

    /**
     * Unlike its neighbours, this returns a drawable id, not a layout id.
     */
    @Override
    public int getDrawableHomeScreenOnClick() {
        return R.drawable.home_screen_onclick;
    }

    @Override
    public int getLayoutHomeScreenTwitterMoreRow() {
        return R.layout.home_screen_twitter_more_row;
    }
}
