/*
 * A home screen dash control that passes breaking news content to a BreakingNewsControlFormatter
 * built from the same activity, and destroys that formatter when it is destroyed itself.
 */
package com.quasatec.gametime.homescreen;

import android.os.Bundle;

import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.dashcontrols.BreakingNewsControlFormatter;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;

public class HomeScreenBreakingNewsControl extends DashViewControl implements DashViewFeedControl {

    private BreakingNewsControlFormatter breakingNewsFormatter;

    public HomeScreenBreakingNewsControl(BaseImageLoadingActivity activity) {
        super(activity);
        breakingNewsFormatter = new BreakingNewsControlFormatter(activity);
    }

    @Override
    public void onDashViewContentAvailable(DashViewXmlContent content) {
        breakingNewsFormatter.onDashViewContentAvailable(content);
    }

    @Override
    public void refreshView(boolean leagueMode, Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        breakingNewsFormatter.onDestroy();
    }
}
