/*
 * Shows a news list for one playoff series by reusing LeagueNews. The series id is read from the
 * intent before the base onCreate runs. The first page is fetched from the series news URL with
 * page "1", and later pages come from the same URL through getNewsUrl. The options menu is empty,
 * and the home button returns to HomeScreen.
 */
package com.quasatec.gametime.serieshub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.midavel.summerleague.R;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametime.league.LeagueNews;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.NewsArticleParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;

public class SeriesNews extends LeagueNews {

    public static final String SERIES_ID = "SERIES_ID";

    private String seriesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // seriesId is set before super.onCreate, so it is ready if the base creation path builds
        // news URLs; without the extra it stays null.
        if (getIntent().hasExtra(SERIES_ID)) {
            seriesId = getIntent().getStringExtra(SERIES_ID);
        }
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.series_news_title).toUpperCase());
    }

    @Override
    protected void setupAccessorAndFetchArticles() {
        //Show the loading spinner.
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);

        // Update our data
        newsArticleAccessor =
                new FeedAccessor<>(
                        this, MasterConfig.getInstance().getPlayoffsSeriesNewsUrl(seriesId, "1"), NewsArticleParser.class);

        // Setup the listener
        newsArticleAccessor.addListener(newsArticleCallback);

        // Add the feedAccessor as a receiver & fetch the data.
        newsArticleAccessor.registerReceiver();
        // The listener is added and the receiver registered before fetch, so the result has
        // somewhere to go.
        newsArticleAccessor.fetch();
    }

    @Override
    protected String getNewsUrl(String page) {
        // The page string is passed through unchanged, for example "2" for the second page.
        return MasterConfig.getInstance().getPlayoffsSeriesNewsUrl(seriesId, page);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.empty_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Returning true keeps the empty menu showing without changes.
        return true;
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {

            case android.R.id.home:
                intent = new Intent(this, HomeScreen.class);
                break;

            default:
                break;

        }

        if (intent != null) {
            startActivity(intent);
        }

        // Every item is reported as handled, including items that start nothing, so no base class
        // menu handling runs.
        return true;
    }

}
