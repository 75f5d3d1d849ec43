/*
 * Specializes the dashboard news control for the home screen: the overridden getter hands back one
 * listener, built once per instance, and tapping the "more" text through it starts the
 * LeagueNewsTablet activity from the hosting activity.
 */
package com.quasatec.gametimebig.homescreen;

import android.content.Intent;
import android.view.View;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.dashcontrols.LatestNewsControl;
import com.quasatec.gametimebig.league.LeagueNewsTablet;

public class HomeScreenLatestNewsControl extends LatestNewsControl {

    public HomeScreenLatestNewsControl(BaseImageLoadingActivity activity) {
        super(activity);
    }

    @Override
    public View.OnClickListener getMoreTextOnClickListener() {
        return moreTextOnClickListener;
    }

    private View.OnClickListener moreTextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(getActivity(), LeagueNewsTablet.class);
            getActivity().startActivity(intent);
        }
    };
}
