/*
 * Shows league news as a list that grows one feed page at a time. onCreate builds a feed accessor
 * for page 1, and onResume issues the fetches. The retrieval callback appends each page to
 * newsArticles, which the adapter shares, and then binds or refreshes the list. A scroll listener
 * asks for the next page when the user nears the bottom. A connectivity receiver fetches again
 * when the network comes back while a requested page is still missing. Tapping a row opens the
 * article screen for that article.
 */
package com.quasatec.gametime.league;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.adapters.LeagueNewsAdapter;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.news.NewsArticleScreen;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.models.NewsArticleParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LeagueNews extends GameTimeActivityWithAudio implements InternetConnectivityReceiver.OnNetworkConnectedListener {

    /**
     * Created and registered in setUpNetworkListener during onCreate and unregistered in
     * onDestroy; its broadcasts reach onNetworkConnected.
     */
    private InternetConnectivityReceiver connectivityReceiver;

    /**
     * Backing list handed to the adapter itself; this class only appends to it, so later pages
     * show up after notifyDataSetChanged without a new adapter.
     */
    private List<NewsArticle> newsArticles = new ArrayList<NewsArticle>();
    /**
     * Starts true, so a first broadcast that reports a connection triggers no fetch; only a drop
     * followed by a return does.
     */
    private boolean isInternetConnected = true;
    /**
     * False from creation until the first result, and set false again by fetchMoreArticles;
     * onResume and onNetworkConnected use it to decide whether to request again.
     */
    private boolean currentPageLoaded = false;

    protected FeedAccessor<List<NewsArticle>> newsArticleAccessor;
    private LeagueNewsAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.league_news_screen);
        initializeNavigationDrawer(NavigationDrawerItem.DrawerNavigationType.NEWS);
        setUpNetworkListener();

        // Only shows the spinner and creates the accessor; the first fetch is issued from
        // onResume, after the accessor receiver is registered.
        setupAccessorAndFetchArticles();
        setActionBarTitle(getString(R.string.news_title));

        configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.LEAGUE_NEWS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
        // The accessor receiver is registered on every resume and unregistered in onPause, so feed
        // results are delivered only while the screen is in front. Pages already shown are kept:
        // a page is fetched while nothing is loaded or while the last one asked for has not come.
        newsArticleAccessor.registerReceiver();
        if (newsArticles.isEmpty() || !currentPageLoaded) {
            newsArticleAccessor.fetch();
        }
    }

    /**
     * 
     * Sends PageView analytics up to Omniture
     *
     */
    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("League News", 
                                       OmnitureTrackingHelper.Section.NEWS.toString(),
                                       "News List", 
                                       "news", 
                                       "news",
                                       "Portrait",
                                       "false");
        PageViewAnalytics.sendAnalytics();
    }

    protected void setupAccessorAndFetchArticles() {
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
        // Page 1 is built directly from MasterConfig here, while later pages go through
        // getNewsUrl.
        newsArticleAccessor = new FeedAccessor<List<NewsArticle>>(this, MasterConfig.getInstance().getLeagueNewsUrl("1"), NewsArticleParser.class);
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
        // Pairs with the registration in setUpNetworkListener, called from onCreate.
        unregisterReceiver(connectivityReceiver);
    }

    private void fetchMoreArticles(String nextPage) {
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
        // Clearing the flag before fetching lets onResume or a reconnect request this page again
        // if its result has not come.
        currentPageLoaded = false;
        // Changing the accessor's URL means later plain fetch() calls, from onResume or
        // onNetworkConnected, ask for this page rather than page 1.
        newsArticleAccessor.setUrl(getNewsUrl("" + nextPage));
        newsArticleAccessor.fetch();
    }

    /**
     * The feed page of this list; SeriesNews pages its series' news instead.
     */
    protected String getNewsUrl(String page) {
        return MasterConfig.getInstance().getLeagueNewsUrl(page);
    }

    /**
     * Listeners are set again on every page, but the adapter is created only when the first page
     * arrives.
     */
    private void loadNewsArticlesToView() {
        final ListView articleLinks = (ListView) findViewById(R.id.news_links);
        articleLinks.setOnScrollListener(newsScrollerListener);
        articleLinks.setOnItemClickListener(new NewsArticleClickListener());

        if (adapter == null) {
            adapter = new LeagueNewsAdapter(newsArticles, LeagueNews.this);
            articleLinks.setAdapter(adapter);
        }
    }

    @Override
    public void onNetworkConnected(boolean internetAvailable) {
        // Only a change from disconnected to connected fetches; repeated "connected" broadcasts
        // change nothing.
        if (!isInternetConnected && internetAvailable) {
            isInternetConnected = true;
            if (newsArticleAccessor != null && !currentPageLoaded) {
                newsArticleAccessor.fetch();
            }
        } else if (!internetAvailable) {
            isInternetConnected = false;
        }
    }

    /**
     *
     * This is a click listener that passes data to the News Article Screen
     * when an item in the article list is clicked.
     *
     */
    private class NewsArticleClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(LeagueNews.this, NewsArticleScreen.class);
            // position indexes newsArticles directly, which lines up with the rows because the
            // adapter wraps this same list.
            intent.putExtra("article", (Serializable) newsArticles.get(position));
            intent.putExtra("title", "League News");
            startActivity(intent);
        }
    }

    private void setUpNetworkListener() {
        connectivityReceiver = new InternetConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected FeedAccessor.OnRetrieved<List<NewsArticle>> newsArticleCallback = new FeedAccessor.OnRetrieved<List<NewsArticle>>() {
        @Override
        public void onRetrieved(List<NewsArticle> newsArticleResult) {
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(LeagueNews.this, View.GONE);
            currentPageLoaded = true;
            // Appends rather than replaces, so each delivered result adds rows below the earlier
            // pages.
            newsArticles.addAll(newsArticleResult);
            loadNewsArticlesToView();
            // Needed on later pages, where loadNewsArticlesToView leaves the existing adapter in
            // place.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     *
     * This is a scroll listener that will fetch more news articles when
     * the list view nears its bottom.
     *
     */
    private AbsListView.OnScrollListener newsScrollerListener = new AbsListView.OnScrollListener() {
        // How many rows from the bottom the last visible row must be before the next page is
        // requested.
        private static final int THRESHOLD = 4;

        // Initialize first page to be 1
        private int previousTotal = 0, nextPage = 1;
        // Starts true so the first onScroll waits for page 1 (fetched from onResume) to arrive.
        // When it arrives, nextPage goes from 1 to 2.
        private boolean loading = true;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // A load counts as finished once the row count grows. Example: page 1 brings 20 rows,
            // so 20 > 0; loading becomes false, previousTotal becomes 20 and nextPage becomes 2.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    ++nextPage;
                }
            }
            // With 20 rows, firstVisibleItem 10 and 7 visible, 10 + 7 + 4 = 21 >= 20, so page 2 is
            // requested. The loading flag then blocks more requests until the count passes 20.
            if (!loading && (totalItemCount <= (firstVisibleItem + visibleItemCount + THRESHOLD))) {
                loading = true;
                fetchMoreArticles(String.valueOf(nextPage));
            }
        }

    };
}
