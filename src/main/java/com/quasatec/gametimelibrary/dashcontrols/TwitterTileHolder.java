/*
 * View holder for one tweet tile: the constructor looks up each sub-view once from the tile's root
 * view and keeps it in a public field, so code that reuses the tile reads these fields instead of
 * searching the view tree again. The fields are filled only in the constructor and are never
 * refreshed afterwards.
 */
package com.quasatec.gametimelibrary.dashcontrols;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;

public class TwitterTileHolder {
    public TextView author;
    public TextView screenName;
    public TextView tweetText;

    public ImageView profileImage;

    public TextView timePosted;
    public ImageView twitterReplyTouch;
    public ImageView twitterRetweetTouch;
    public ImageView twitterFavoriteTouch;

    /**
     * Row and label for retweet attribution, looked up like the other fields.
     */
    public LinearLayout retweetLayout;
    public TextView retweetUserName;

    /**
     * convertView should be inflated from a layout holding these ids; any id the layout lacks
     * leaves its field null.
     */
    public TwitterTileHolder(View convertView) {
        populateViewHolder(convertView);
    }

    private void populateViewHolder(final View view) {
        this.author = (TextView) view.findViewById(R.id.author);
        this.screenName = (TextView) view.findViewById(R.id.screen_name);
        this.tweetText = (TextView) view.findViewById(R.id.tweet_text);
        this.profileImage = (ImageView) view.findViewById(R.id.profile_image);

        this.timePosted = (TextView) view.findViewById(R.id.time_posted);
        this.twitterReplyTouch = (ImageView) view.findViewById(R.id.twitter_reply_touch);
        this.twitterRetweetTouch = (ImageView) view.findViewById(R.id.twitter_retweet_touch);
        this.twitterFavoriteTouch = (ImageView) view.findViewById(R.id.twitter_favorite_touch);

        this.retweetLayout = (LinearLayout) view.findViewById(R.id.retweet_layout);
        this.retweetUserName = (TextView) view.findViewById(R.id.retweet_user_name);
    }
}
