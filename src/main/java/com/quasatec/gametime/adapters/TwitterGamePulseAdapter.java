/*
 * Supplies list rows for a feed of TwitterParseModel items. Each row is inflated from the
 * twitter_game_pulse_tile layout once, and its TwitterTileHolder is kept as the view tag for
 * reuse. A new TwitterTileFormatter then fills the holder with the item at that position. The
 * retweet and favorite listeners and the all-star flag are passed unchanged to every formatter.
 * Replacing the list through setTwitterDataList does not notify the list view, so the caller
 * decides when to refresh.
 */
package com.quasatec.gametime.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.dashcontrols.TwitterTileFormatter;
import com.quasatec.gametimelibrary.dashcontrols.TwitterTileHolder;
import com.quasatec.gametimelibrary.parsers.TwitterParseModel;
import com.quasatec.gametimelibrary.twitter.TwitterFavoriteAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterReweetAsyncTask;

import java.util.List;

public class TwitterGamePulseAdapter extends BaseAdapter {

    private List<TwitterParseModel> twitterDataList;
    private Activity activity;
    /**
     * Read when each formatter is built, so setIsAllStar affects only rows drawn after the call.
     */
    private boolean isAllStar = false;

    private TwitterTileFormatter twitterGamePulseFormatter;
    private TwitterReweetAsyncTask.OnTwitterRetweetedListener onTwitterRetweetedListener;
    private TwitterFavoriteAsyncTask.OnTwitterFavoritedListener onTwitterFavoritedListener;


    public TwitterGamePulseAdapter(List<TwitterParseModel> twitterData, final Activity activity,
            TwitterReweetAsyncTask.OnTwitterRetweetedListener onTwitterRetweetedListener,
            TwitterFavoriteAsyncTask.OnTwitterFavoritedListener onTwitterFavoritedListener) {
        this.twitterDataList = twitterData;
        this.activity = activity;
        this.onTwitterRetweetedListener = onTwitterRetweetedListener;
        this.onTwitterFavoritedListener = onTwitterFavoritedListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view asks getView for no position.
        return twitterDataList == null ? 0 :twitterDataList.size();
    }

    public void setIsAllStar(boolean isAllStar) {
        this.isAllStar = isAllStar;
    }

    public void setTwitterDataList(List<TwitterParseModel> twitterDataList) {
        // Passing null empties the previous list in place before dropping it, and the list is
        // stored by reference, so any other holder of that list sees it emptied.
        if (twitterDataList == null && this.twitterDataList != null) {
            this.twitterDataList.clear();
        }

        this.twitterDataList = twitterDataList;
    }

    @Override
    public Object getItem(int position) {
        return twitterDataList != null ? twitterDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TwitterTileHolder twitterHolder;

        // Only new views are inflated and given a holder; recycled views reuse the holder stored
        // in their tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.twitter_game_pulse_tile, null);

            twitterHolder = new TwitterTileHolder(convertView);
            convertView.setTag(twitterHolder);
        } else {
            twitterHolder = (TwitterTileHolder) convertView.getTag();
        }

        // The activity is cast to BaseImageLoadingActivity, so the adapter must be built with one;
        // the field is overwritten on every call and keeps only the last row's formatter.
        twitterGamePulseFormatter = new TwitterTileFormatter((BaseImageLoadingActivity) activity,
                twitterHolder, twitterDataList.get(position), onTwitterRetweetedListener,
                onTwitterFavoritedListener, isAllStar);
        twitterGamePulseFormatter.formatTwitterTiles();

        // Requests a new layout pass so a recycled row is measured again for content of a
        // different size.
        convertView.requestLayout();
        return convertView;
    }
}
