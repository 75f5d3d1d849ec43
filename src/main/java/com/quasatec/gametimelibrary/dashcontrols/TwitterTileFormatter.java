package com.quasatec.gametimelibrary.dashcontrols;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.constants.ISettings;
import com.quasatec.gametimelibrary.parsers.TwitterParseModel;
import com.quasatec.gametimelibrary.twitter.TwitterActionsManager;
import com.quasatec.gametimelibrary.twitter.TwitterFavoriteAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterReweetAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterUtils;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.xtremelabs.imageutils.ImageLoader;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fills one tweet tile: author, handle, text with coloured links, age, profile picture and the
 * reply, retweet and favourite buttons. Retweet and favourite need a twitter login; without one
 * the login screen is opened for a result (request 1 retweet, 2 favourite) that the activity hands
 * back to its twitter control.
 */
public class TwitterTileFormatter {

    private static final String TWITTER_REPLY_URL = "https://mobile.twitter.com/intent/tweet?in_reply_to=";
    private static final String LINK_PATTERN = "(https?://\\S+|[@#]\\w+)";
    private static final int RETWEET_REQUEST = 1;
    private static final int FAVORITE_REQUEST = 2;
    /**
     * One image loader per activity, destroyed with the activity.
     */
    private static final Map<Activity, ImageLoader> imageLoaders = new WeakHashMap<>();

    private final CommonActivity activity;
    private final TwitterTileHolder holder;
    private final TwitterParseModel tweet;
    private final TwitterReweetAsyncTask.OnTwitterRetweetedListener onTwitterRetweetedListener;
    private final TwitterFavoriteAsyncTask.OnTwitterFavoritedListener onTwitterFavoritedListener;
    private final boolean isAllStar;

    public TwitterTileFormatter(CommonActivity activity, TwitterTileHolder holder, TwitterParseModel tweet,
                                TwitterReweetAsyncTask.OnTwitterRetweetedListener onTwitterRetweetedListener,
                                TwitterFavoriteAsyncTask.OnTwitterFavoritedListener onTwitterFavoritedListener,
                                boolean isAllStar) {
        this.activity = activity;
        this.holder = holder;
        this.tweet = tweet;
        this.onTwitterRetweetedListener = onTwitterRetweetedListener;
        this.onTwitterFavoritedListener = onTwitterFavoritedListener;
        this.isAllStar = isAllStar;
    }

    /**
     * Views missing from the tile's layout are skipped.
     */
    public void formatTwitterTiles() {
        if (holder.author != null) {
            holder.author.setText(tweet.getName());
        }
        if (holder.screenName != null) {
            holder.screenName.setText("@" + tweet.getScreenName());
        }
        if (holder.tweetText != null && tweet.getText() != null) {
            String linkColour = CommonApplication.getApp().getSettings().getTwitterLinkFontColorHtml();
            holder.tweetText.setText(Html.fromHtml(tweet.getText().replaceAll(LINK_PATTERN, linkColour + "$1</font>")));
        }
        setTime();
        if (holder.profileImage != null && tweet.getProfileImageUrl() != null) {
            getImageLoader().loadImage(holder.profileImage, tweet.getProfileImageUrl());
        }
        if (holder.retweetLayout != null) {
            boolean isRetweet = tweet.getRetweetedBy() != null && tweet.getRetweetedBy().length() > 0;
            holder.retweetLayout.setVisibility(isRetweet ? View.VISIBLE : View.GONE);
            if (isRetweet && holder.retweetUserName != null) {
                holder.retweetUserName.setText(tweet.getRetweetedBy());
            }
        }
        setOnClickListener(holder.twitterReplyTouch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISettings settings = CommonApplication.getApp().getSettings();
                Intent intent = new Intent(activity, settings.getWebViewScreenClass());
                intent.putExtra("url", TWITTER_REPLY_URL + tweet.getId());
                intent.putExtra("title", "@" + tweet.getScreenName());
                activity.startActivity(intent);
            }
        });
        setOnClickListener(holder.twitterRetweetTouch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TwitterUtils.isAuthenticatedAndSaved()) {
                    new TwitterActionsManager(activity).startTwitterRetweet(onTwitterRetweetedListener, tweet.getId(), isAllStar);
                } else {
                    startLoginForResult(RETWEET_REQUEST);
                }
            }
        });
        setOnClickListener(holder.twitterFavoriteTouch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TwitterUtils.isAuthenticatedAndSaved()) {
                    new TwitterActionsManager(activity).startTwitterFavorite(onTwitterFavoritedListener, tweet.getId(), isAllStar);
                } else {
                    startLoginForResult(FAVORITE_REQUEST);
                }
            }
        });
    }

    /**
     * Shows how long ago the tweet was posted, e.g. "5m".
     */
    public void setTime() {
        Date created = tweet.getCreatedDate();
        if (holder.timePosted != null && created != null) {
            holder.timePosted.setText(CalendarUtilities.getTimeAgo(new Date(), created));
        }
    }

    private static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    private void startLoginForResult(int requestCode) {
        Intent intent = new Intent(activity, CommonApplication.getApp().getSettings().getTwitterAuthenticationScreenClass());
        intent.putExtra("should_redirect_after_login", requestCode);
        intent.putExtra("twitter_status_id", tweet.getId());
        activity.startActivityForResult(intent, requestCode);
    }

    private ImageLoader getImageLoader() {
        synchronized (imageLoaders) {
            ImageLoader imageLoader = imageLoaders.get(activity);
            if (imageLoader == null) {
                final ImageLoader newLoader = ImageLoader.buildImageLoaderForActivity(activity);
                imageLoaders.put(activity, newLoader);
                activity.addOnDestroyListener(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (imageLoaders) {
                            imageLoaders.remove(activity);
                        }
                        newLoader.destroy();
                    }
                });
                imageLoader = newLoader;
            }
            return imageLoader;
        }
    }
}
