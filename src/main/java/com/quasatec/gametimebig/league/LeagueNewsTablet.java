/*
 * Shows league news as a list that loads more articles as the user scrolls. onCreate builds a
 * FeedAccessor for page one and attaches newsArticleCallback, then onResume registers it and
 * fetches; each result is appended to newsArticles, which the adapter displays. The scroll
 * listener asks for the next page near the end of the list by pointing the accessor at that page's
 * URL. isFetchPending is set before each fetch and cleared on each result, and tells onResume and
 * the reconnect handler whether a request is still outstanding. Tapping an article opens it in
 * NewsArticleScreen.
 */
package com.quasatec.gametimebig.league;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.adapters.LeagueNewsAdapter;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.news.NewsArticleScreen;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.models.NewsArticleParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LeagueNewsTablet extends BaseImageLoadingActivity
        implements InternetConnectivityReceiver.OnNetworkConnectedListener {

    private InternetConnectivityReceiver connectivityReceiver;
    protected FeedAccessor<List<NewsArticle>> newsArticleAccessor;
    /**
     * Grows by one page per result, in arrival order; the adapter is built on this same list, so
     * click positions index into it directly.
     */
    private List<NewsArticle> newsArticles = new ArrayList<NewsArticle>();
    /**
     * Starts true, so a connected report with no earlier disconnect report triggers no fetch.
     */
    private boolean isInternetConnected = true;
    private boolean isFetchPending = false;
    private LeagueNewsAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.league_news_screen);
        setUpNetworkListener();
        // Only creates the accessor and shows the spinner; the first fetch happens in onResume.
        setupAccessorAndFetchArticles();
        setActionBarTitle(getString(R.string.news_title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
        // Paired with unregisterReceiver in onPause. Pages already shown are kept: a page is
        // fetched while nothing is loaded or while the last one asked for has not come.
        newsArticleAccessor.registerReceiver();
        if (newsArticles.isEmpty() || isFetchPending) {
            isFetchPending = true;
            newsArticleAccessor.fetch();
        }
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics(
                "League News",
                OmnitureTrackingHelper.Section.NEWS.toString(),
                "News List",
                "news",
                "news",
                "Portrait",
                "false");
        PageViewAnalytics.sendAnalytics();
    }

    /**
     * Runs for every page: it hides the spinner, clears the pending flag and appends rather than
     * replaces, so page two's articles follow page one's.
     */
    protected FeedAccessor.OnRetrieved<List<NewsArticle>> newsArticleCallback = new FeedAccessor.OnRetrieved<List<NewsArticle>>() {
        @Override
        public void onRetrieved(List<NewsArticle> newsArticleResult) {
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(
                    LeagueNewsTablet.this,
                    View.GONE);
            isFetchPending = false;
            newsArticles.addAll(newsArticleResult);
            // Builds the adapter on the first result only; later calls just reattach the
            // listeners.
            loadNewsArticlesToView();
            adapter.notifyDataSetChanged();
        }
    };

    protected void setupAccessorAndFetchArticles() {
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
        newsArticleAccessor = new FeedAccessor<List<NewsArticle>>(
                this,
                MasterConfig.getInstance().getLeagueNewsUrl("1"),
                NewsArticleParser.class);
        newsArticleAccessor.addListener(newsArticleCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        newsArticleAccessor.unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }

    private void setUpNetworkListener() {
        connectivityReceiver = new InternetConnectivityReceiver(this);
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Waits in the loading state until the item count grows past previousTotal, then bumps
     * nextPage, and once the last visible row is within THRESHOLD of the end it asks for that
     * page. Example: page one gives 10 items, so previousTotal becomes 10 and nextPage 2; with
     * rows 0 to 5 visible, 10 <= 0 + 6 + 4, so page 2 is requested and loading stays true until
     * the count exceeds 10.
     */
    private AbsListView.OnScrollListener newsScrollerListener = new AbsListView.OnScrollListener() {

        private int previousTotal = 0;
        private boolean loading = true;
        private static final int THRESHOLD = 4;
        private int nextPage = 1;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Do nothing
        }

        @Override
        public void onScroll(AbsListView view,
                int firstVisibleItem,
                int visibleItemCount,
                int totalItemCount) {

            // While the list is still empty the count is 0, not above previousTotal, so nothing is
            // requested until the first page lands. If a page adds no items, loading stays true
            // and no later page is requested.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    nextPage++;
                }
            }

            if (!loading
                    && (totalItemCount <= (firstVisibleItem + visibleItemCount + THRESHOLD))) {

                loading = true;

                fetchMoreArticles(String.valueOf(nextPage));

            }
        }
    };

    private void fetchMoreArticles(String nextPage) {

        //set the loadingSpinner visible
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);

        // The accessor keeps this URL, so later fetches, including a reconnect's, request this
        // page.
        newsArticleAccessor.setUrl(MasterConfig.getInstance().getLeagueNewsUrl("" + nextPage));

        // Set before fetch so that onResume or a reconnect repeats this request if its result has
        // not arrived.
        isFetchPending = true;
        newsArticleAccessor.fetch();
    }

    private void loadNewsArticlesToView() {

        ListView articleLinks = (ListView)this.findViewById(R.id.news_links);

        articleLinks.setOnScrollListener(newsScrollerListener);

        articleLinks.setOnItemClickListener(new NewsArticleClickListener());

        if (adapter == null) {
            adapter = new LeagueNewsAdapter(newsArticles, this);
            articleLinks.setAdapter(adapter);
        }
    }

    @Override
    public void onNetworkConnected(boolean hasInternetBeenConnected) {
        // Acts only on transitions: a disconnect is recorded, and on the next connect a fetch is
        // retried only if one was outstanding.
        if (!isInternetConnected && hasInternetBeenConnected) {
            //the network has been disconnected and is now reconnected
            isInternetConnected = true;

            if (newsArticleAccessor != null && isFetchPending) {
                newsArticleAccessor.fetch();
            }

        } else if (!hasInternetBeenConnected) {
            isInternetConnected = false;
        }

    }

    private class NewsArticleClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent newsIntent = new Intent(LeagueNewsTablet.this,
                    NewsArticleScreen.class);
            // position matches newsArticles because the adapter shows that same list.
            newsIntent.putExtra("article", (Serializable) newsArticles.get(position));
            newsIntent.putExtra("title", "League News");
            startActivity(newsIntent);
        }
    }
}
