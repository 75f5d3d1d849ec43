package com.quasatec.gametimelibrary.dashcontrols;

import android.content.Intent;
import android.os.Bundle;

import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.xtremelabs.imageutils.ImageLoader;

/**
 * One section of a dashboard screen. The screen keeps a list of controls and forwards its
 * lifecycle, refreshes and favourite team to each; the hooks here do nothing unless a control
 * overrides them.
 */
public abstract class DashViewControl {

    private CommonActivity activity;
    private String favouriteTeamAbbr;
    /**
     * Made on first use, so building a control touches nothing of the activity.
     */
    private ImageLoader imageLoader;

    public DashViewControl(CommonActivity activity) {
        this.activity = activity;
    }

    protected CommonActivity getActivity() {
        return activity;
    }

    public abstract void refreshView(boolean isLeagueView, Bundle savedInstanceState);

    /**
     * @param favouriteTeamAbbr the favourite team's abbreviation, or null in league mode
     */
    public void setFavouriteTeam(String favouriteTeamAbbr) {
        this.favouriteTeamAbbr = favouriteTeamAbbr;
    }

    public String getFavouriteTeamAbbr() {
        return favouriteTeamAbbr;
    }

    public String getFavouriteTeam() {
        return favouriteTeamAbbr;
    }

    protected boolean favouriteTeamExists() {
        return favouriteTeamAbbr != null && favouriteTeamAbbr.length() > 0;
    }

    public ImageLoader getImageManager() {
        if (imageLoader == null && activity != null) {
            imageLoader = ImageLoader.buildImageLoaderForActivity(activity);
        }
        return imageLoader;
    }

    public void registerReceiver() {
    }

    public void unregisterReceiver() {
    }

    public void onWindowFocusChanged() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        if (imageLoader != null) {
            imageLoader.destroy();
            imageLoader = null;
        }
    }
}
