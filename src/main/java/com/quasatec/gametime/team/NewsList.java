/*
 * Shows a team's news as an endlessly scrolling list. The constructor finds the views and tints
 * the header bar with the team colour. It then binds an adapter over a shared article list and
 * starts a feed accessor on page 1. Scrolling near the end points the same accessor at the next
 * page URL and fetches it, and the retrieval callback appends a delivery only while pageRequested
 * is set. Tapping an article opens the article screen with the article, the team analytics name
 * and the title. unregisterReceiver releases the accessor's receiver.
 */
package com.quasatec.gametime.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.adapters.LeagueNewsAdapter;
import com.quasatec.gametime.news.NewsArticleScreen;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.models.NewsArticleParser;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsList implements ITeamDetailsTab {

    /**
     * Seconds passed to the accessor as its refresh interval. Refreshed results arrive through the
     * same callback, which skips them when no page is pending.
     */
    private static final int NEWS_ARTICLE_REFRESH_INTERVAL = 60;

    private List<NewsArticle> newsArticles = new ArrayList<>();
    private FeedAccessor<List<NewsArticle>> newsArticleAccessor;
    private BaseAdapter listAdapter;
    private Activity activity;
    private View spinner = null;
    private RelativeLayout newsContainer;
    private ListView newsList;
    private TextView teamNewsHeaderTextBar;
    private String newsArticleScreenTitle = "";
    private TeamInfo teamInfo;
    /**
     * Set just before each page fetch and cleared when that page is delivered, so each request
     * appends at most one delivery.
     */
    private boolean pageRequested = false;

    private FeedAccessor.OnRetrieved<List<NewsArticle>> newsArticleCallback =
            new FeedAccessor.OnRetrieved<List<NewsArticle>>() {
                @Override
                public void onRetrieved(List<NewsArticle> articles) {
                    setNewsLoadingSpinnerVisibility(View.GONE);
                    // Each requested page is appended after what is already shown; nothing is
                    // replaced, and periodic re-deliveries of an already shown page are ignored.
                    if (!pageRequested) {
                        return;
                    }
                    pageRequested = false;
                    newsArticles.addAll(articles);
                    listAdapter.notifyDataSetChanged();

                }
            };

    private AbsListView.OnScrollListener newsScrollerListener = new AbsListView.OnScrollListener() {
        // The minimum amount of items to have below your current scroll
        // position
        // before loading more.
        private int previousTotal = 0;
        // Starts true so that the arrival of page 1, which raises the item count above 0, counts
        // as the first completed load.
        private boolean loading = true;
        private int nextPage = 1;
        private static final int THRESHOLD = 4;


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // While a load is pending, a rise in the item count marks it done and advances the
            // page. For example, page 1 bringing 10 items sets previousTotal to 10 and nextPage to
            // 2. If a page adds no items, the count never rises and no later page is requested.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    nextPage++;
                }
            }

            // Requests more once the end of the visible range is within THRESHOLD items of the
            // list's end. For example, with 10 items, first visible 3 and 4 visible, 10 <= 3 + 4 +
            // 4 triggers a request.
            if (!loading && (totalItemCount <= (firstVisibleItem + visibleItemCount + THRESHOLD))) {
                loading = true;
                // The same accessor is reused. Its URL is replaced with the one for the next page,
                // built from the upper-cased team key and the page number as text.
                newsArticleAccessor.setUrl(MasterConfig.getInstance().getTeamNewsUrl(teamInfo.getKey().toUpperCase(), nextPage + ""));
                pageRequested = true;
                newsArticleAccessor.fetch();
                setNewsLoadingSpinnerVisibility(View.VISIBLE);
            }
        }

    };

    private AdapterView.OnItemClickListener onNewsItemClicked = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity, NewsArticleScreen.class);
            // The position indexes the same list the adapter displays, so it matches the tapped
            // row. The article is cast to Serializable to travel in the intent.
            intent.putExtra("article", (Serializable) newsArticles.get(position));
            if (null != teamInfo) {
                intent.putExtra("teamInfo", teamInfo.getAnalyticsTeamName());
            }
            intent.putExtra("title", newsArticleScreenTitle);

            activity.startActivity(intent);
        }
    };

    public NewsList(final Activity activity, final TeamInfo teamInfo, Bundle savedData, String newsArticleScreenTitle) {
        this.activity = activity;
        this.teamInfo = teamInfo;
        this.newsArticleScreenTitle = newsArticleScreenTitle;

        newsContainer = (RelativeLayout) activity.findViewById(R.id.news_container);
        newsList = (ListView) activity.findViewById(R.id.news_list);
        newsList.setOnScrollListener(newsScrollerListener);

        spinner = activity.findViewById(R.id.news_spinner);

        teamNewsHeaderTextBar = (TextView) activity.findViewById(R.id.team_news_header_bar);
        teamNewsHeaderTextBar.setBackgroundColor(teamInfo.getTeamColour());
        teamNewsHeaderTextBar.setVisibility(View.VISIBLE);


        setupAdapter();
        setupAndRunAccessor();
    }

    /**
     * The listener is added and the receiver registered before the first fetch. Page 1 is
     * requested with pageRequested set, so its delivery is appended.
     */
    private void setupAndRunAccessor() {
        newsArticleAccessor = new FeedAccessor<>(
                activity, MasterConfig.getInstance().getTeamNewsUrl(teamInfo.getKey().toUpperCase(), "1"), NewsArticleParser.class);
        newsArticleAccessor.addListener(newsArticleCallback);
        newsArticleAccessor.setRefreshIntervalInSeconds(NEWS_ARTICLE_REFRESH_INTERVAL);
        newsArticleAccessor.registerReceiver();
        pageRequested = true;
        newsArticleAccessor.fetch();

        setNewsLoadingSpinnerVisibility(View.VISIBLE);
    }

    public void unregisterReceiver() {
        newsArticleAccessor.unregisterReceiver();
    }


    /**
     * The adapter wraps newsArticles itself, so appending to that list and notifying the adapter
     * is how new pages appear.
     */
    private void setupAdapter() {
        listAdapter = new LeagueNewsAdapter(newsArticles, activity);
        newsList.setAdapter(listAdapter);
        newsList.setOnItemClickListener(onNewsItemClicked);
    }

    @Override
    public void saveDataToBundle(Bundle savedData) {
    }

    @Override
    public void showScreen() {
        newsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideScreen() {
        newsContainer.setVisibility(View.GONE);
    }

    private void setNewsLoadingSpinnerVisibility(int visibility) {
        spinner.setVisibility(visibility);
    }

}
