/*
 * Adds a "more" link to the latest-news control that opens the SeriesNews screen for one series,
 * passing the series id under the "SERIES_ID" extra.
 */
package com.quasatec.gametime.serieshub;

import android.content.Intent;
import android.view.View;

import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametime.dashcontrols.LatestNewsControl;

class SeriesHubLatestNewsControl extends LatestNewsControl {

    private String seriesId;

    public SeriesHubLatestNewsControl(BaseImageLoadingActivity activity, String seriesId) {
        super(activity);
        this.seriesId = seriesId;
    }

    @Override
    public View.OnClickListener getMoreTextOnClickListener() {
        return this.moreTextOnClickListener;
    }

    /**
     * The series id is read at click time, so the value set in the constructor is used even though
     * this initializer runs before the constructor body.
     */
    private View.OnClickListener moreTextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent(getActivity(), SeriesNews.class);
            intent.putExtra("SERIES_ID", seriesId);
            getActivity().startActivity(intent);
        }
    };
}
