/*
 * Base control that fills the home screen's news feed layout from dashboard content. When content
 * arrives whose article list differs from the stored one, the list is replaced and every row is
 * rebuilt. Each article gets a row with its title and date that opens the configured article
 * screen for that index. A final "MORE NEWS" row follows, whose listener subclasses supply. The
 * stored list is shared between the rebuild and the row listeners, which look articles up by index
 * only when clicked.
 */
package com.quasatec.gametime.dashcontrols;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.constants.HomeScreenMode;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.xtremelabs.utilities.Logger;

import java.util.List;

public abstract class LatestNewsControl extends DashViewControl implements DashViewFeedControl {

    /**
     * Null until the first content arrives, and replaced as a whole whenever a different list
     * comes in.
     */
    protected List<NewsArticle> newsItems;
    /**
     * Stays null when the activity is not a HomeScreen; the click handler checks for this before
     * reading the mode.
     */
    private HomeScreen homeScreenActivity = null;
    /**
     * Set and read only through setIsForAllStars and isForAllStars.
     */
    private boolean isAllStar;

    public LatestNewsControl(final BaseImageLoadingActivity activity) {
        super(activity);
        try {
            // A failed cast throws ClassCastException, which is caught and logged, leaving
            // homeScreenActivity null.
            homeScreenActivity = (HomeScreen) activity;
        } catch (Exception e) {
            Logger.d("Unable to downcast to HomeScreen");
        }
    }

    @Override
    public void onDashViewContentAvailable(final DashViewXmlContent content) {
        if (content != null) {
            final List<NewsArticle> newNewsItems = content.getNewsArticles();
            // The feed is rebuilt on the first content and whenever the new list is not equal to
            // the stored one, so an unchanged feed keeps its existing views.
            if (newsItems == null || !newsItems.equals(newNewsItems)) {
                newsItems = newNewsItems;
                loadNewsArticlesToView();
            }
        }
    }

    @SuppressLint("InflateParams")
    protected void loadNewsArticlesToView() {
        // Requires the activity's current layout to contain the news_feed LinearLayout.
        final LinearLayout newsLayout = (LinearLayout) getActivity().findViewById(R.id.news_feed);

        //Clear all existing views from the news feed layout
        newsLayout.removeAllViews();

        final int numNewsArticles = newsItems.size();
        for (int articleIndex = 0; articleIndex < numNewsArticles; articleIndex++) {
            // Because a parent is given, inflate attaches the row to a new LinearLayout and
            // returns that wrapper, and the wrapper is what gets added to the feed.
            final View videoRow = getActivity().getLayoutInflater().
                    inflate(R.layout.home_screen_news_row,new LinearLayout(getActivity()));
            configureView(articleIndex, videoRow);
            final RelativeLayout videoRowLayout = (RelativeLayout) videoRow.findViewById(R.id
                    .news_row);
            // Each listener stores only its index, so the click reads whatever article is at that
            // index in the current list.
            videoRowLayout.setOnClickListener(new OnNewsItemClicked(articleIndex));
            newsLayout.addView(videoRow);
        }

        // Added after all article rows, so the "more" row is always last in the feed, even when
        // there are no articles.
        final View more = getActivity().getLayoutInflater().inflate(
                R.layout.home_screen_news_more_row, new FrameLayout(getActivity()));
        final TextView moreText = (TextView) more.findViewById(R.id.more_row);
        moreText.setText("MORE NEWS");
        moreText.setBackgroundResource(R.drawable.home_screen_onclick);
        moreText.setOnClickListener(getMoreTextOnClickListener());
        newsLayout.addView(more);
    }

    /**
     * Sets the title and 12-hour publication date on one row. The non-empty check guards the get
     * calls, and subclasses may override it to fill more fields.
     */
    protected void configureView(final int articleIndex, final View newsRow) {
        final TextView newsTitle = (TextView) newsRow.findViewById(R.id.title);
        final TextView pubDate = (TextView) newsRow.findViewById(R.id.pubDate);

        if (newsItems != null && newsItems.size() > 0) {
            newsTitle.setText((newsItems.get(articleIndex)).getTitle());
            pubDate.setText((newsItems.get(articleIndex)).getPubDate12());
        }
    }

    /**
     * Intentionally empty: the feed changes only when new dashboard content arrives.
     */
    @Override
    public void refreshView(final boolean isLeagueView, final Bundle yesterdaysScoresOnRight) {
    }

    public void setIsForAllStars(final boolean isForAllStars) {
        isAllStar = isForAllStars;
    }

    public boolean isForAllStars() {
        return isAllStar;
    }

    /**
     * Subclasses decide where the "MORE NEWS" row leads.
     */
    public abstract View.OnClickListener getMoreTextOnClickListener();

    /**
     * OnClickListener that attaches a specific news article index to
     * launch NewsArticleScreen
     */
    protected class OnNewsItemClicked implements View.OnClickListener {

        private static final String NEWS_ACTION_BAR_TITLE = "NBA Headlines";

        /**
         * Index into the enclosing control's newsItems.
         */
        private int newsArticleIndex;

        public OnNewsItemClicked(final int newsArticleIndex) {
            this.newsArticleIndex = newsArticleIndex;
        }

        @Override
        public void onClick(final View v) {
            // The target screen class comes from the application settings instead of being fixed
            // here.
            final Intent intent = new Intent(getActivity(), CommonApplication.getApp().getSettings().getNewsArticleScreenClass());
            // The article object itself is passed as an intent extra under the key "article".
            intent.putExtra("article", newsItems.get(newsArticleIndex));

            // Team info is added only when the activity is a HomeScreen in team-dashboard mode.
            if (homeScreenActivity != null &&
                homeScreenActivity.getHomeScreenMode() == HomeScreenMode.TEAM_DASHBOARD) {
                intent.putExtra("teamInfo",
                        OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
            }

            //passing over an action bar title
            intent.putExtra("title", NEWS_ACTION_BAR_TITLE);
            getActivity().startActivity(intent);
        }
    }
}
