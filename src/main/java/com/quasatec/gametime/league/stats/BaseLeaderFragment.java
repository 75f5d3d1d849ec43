/*
 * Shared base for leader fragments: a subclass creates the accessor with initLeadersAccessor, and
 * its receiver is registered in onResume and unregistered in onPause. fetchData starts a request
 * and marks the fragment busy, which calls the subclass's disableViews. When results arrive,
 * leadersCallback hands them to repopulateData, switches between the no-leaders and leaders views
 * and clears the busy state, which hides the progress bar. The remaining helpers fill the category
 * bars and player card from the fetched list and categoryShortForm.
 */
package com.quasatec.gametime.league.stats;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.midavel.summerleague.R;
import com.quasatec.gametime.adapters.TopTenPlayersPagerAdapter;
import com.quasatec.gametime.league.players.PlayerCardFormatter;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.PlayerLeader;
import com.quasatec.gametimelibrary.parsers.PlayerLeadersParser;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.List;

/**
 * The base will contain logic which is shared for whatever data that is needed
 * based on the fragment
 */
public abstract class BaseLeaderFragment extends SherlockFragment {

    protected UnderlinePageIndicator  pagerIndicator;
    protected ViewPager topTenPlayersPager;
    protected TopTenPlayersPagerAdapter topTenPlayersAdapter;
    /**
     * Category key used to look up labels in LibraryUtilities and to choose percentage formatting.
     */
    protected String categoryShortForm;
    /**
     * Must be set through initLeadersAccessor before onResume, which calls registerReceiver on it.
     */
    protected FeedAccessor<List<PlayerLeader>> leadersAccessor;
    /**
     * True from fetchData until leadersCallback has handled a result.
     */
    private boolean isProcessing = false;

    @Override
    public void onResume() {
        super.onResume();
        leadersAccessor.registerReceiver();
    }

    protected void fetchData() {
        leadersAccessor.fetch();
        setProcessing(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        leadersAccessor.unregisterReceiver();
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    /**
     * Entering the busy state only disables views and leaving it only hides the spinner; nothing
     * here re-enables views.
     */
    public void setProcessing(boolean isProcessing) {
        this.isProcessing = isProcessing;
        if (isProcessing) {
            disableViews();
        } else {
            hideLoadingSpinner();
        }
    }

    /**
     * The derived fragments will implement their own logic to disable views.
     * This will be called when we start processing our data and we need to lightdim all the views
     */
    protected abstract void disableViews();

    /**
     * Should implement the behavior which will re-populate the data.
     * @param playerLeaders
     */
    protected abstract void repopulateData(List<PlayerLeader> playerLeaders);

    /**
     * A null list counts the same as an empty one.
     */
    protected boolean noLeaders(List<PlayerLeader> playerLeaders) {
       return playerLeaders == null || playerLeaders.size() == 0;
    }

    /**
     * getView() is null before the fragment's view is created and after it is destroyed, so these
     * view helpers do nothing when results arrive at such a time.
     */
    protected void showNoLeadersView() {
        if (getView() != null) {
            getView().findViewById(R.id.no_leaders).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.leaders).setVisibility(View.GONE);
        }
    }

    protected void showLeaders(List<PlayerLeader> playerLeaders) {
        if (getView() != null) {
            getView().findViewById(R.id.no_leaders).setVisibility(View.GONE);
            getView().findViewById(R.id.leaders).setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingSpinner() {
        if (getView() != null) {
            getView().findViewById(R.id.general_progress_bar).setVisibility(View.GONE);
        }
    }

    /**
     * The label is looked up in statCategoriesLabels by categoryShortForm and upper-cased; the
     * value shown is the first leader's, formatted as a percentage for the percentage categories.
     */
    protected void setFirstLeaderCategoryMiddleBar(List<PlayerLeader> playerLeaders) {
        if (getView() != null) {
            TextView categoryView = (TextView) getView()
                    .findViewById(R.id.league_category_leader_category);
            categoryView.setText(
                    LibraryUtilities.statCategoriesLabels.get(categoryShortForm).toUpperCase());
            if (playerLeaders != null && !playerLeaders.isEmpty() && playerLeaders.get(0) != null) {
                TextView valueView = (TextView) getView()
                        .findViewById(R.id.league_category_leader_value);
                valueView.setText(StringUtilities
                        .getFormattedValue(playerLeaders.get(0).getValue(), isPercentageFormat()));
            }
        }
    }

    protected void setLongCategoryBar() {
        if (getView() != null) {
            TextView leadersLongCategoryBarView = (TextView)
                    getView().findViewById(R.id.leaders_long_category_bar);
            if (leadersLongCategoryBarView != null) {
                // Summer league builds get the longer prefix, so the bar reads "SUMMER LEAGUE TOP
                // 10: " followed by the upper-cased long label.
                String prefix = Library.isForSummerLeagueApp() ? "SUMMER LEAGUE TOP 10: " :
                        "TOP 10: ";
                leadersLongCategoryBarView.setText(
                        prefix + LibraryUtilities.statCategoriesLongLabels.get(categoryShortForm)
                                .toUpperCase());
                leadersLongCategoryBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The match ignores case, so "FG" counts the same as "fg".
     */
    private boolean isPercentageFormat() {
        return "fg".equalsIgnoreCase(categoryShortForm) ||
                "ft".equalsIgnoreCase(categoryShortForm) ||
                "tp".equalsIgnoreCase(categoryShortForm);
    }

    /**
     * Only the first leader gets a player card; a null PlayerDetail leaves the card untouched.
     */
    protected void updatePlayerCard(List<PlayerLeader> playerLeaders) {
        if (playerLeaders != null && playerLeaders.size() > 0) {
            PlayerDetail mainPlayerDetail = playerLeaders.get(0).getPlayerDetail();
            if (mainPlayerDetail != null) {
                PlayerCardFormatter playerCardFormatter = new PlayerCardFormatter(this,
                        mainPlayerDetail);
                playerCardFormatter.populatePlayerCard();
            }
        }
    }

    /**
     * Order matters: data is repopulated before the empty or filled view is chosen, and
     * setProcessing(false) runs last, hiding the spinner after the content is in place.
     */
    protected FeedAccessor.OnRetrieved<List<PlayerLeader>> leadersCallback
            = new FeedAccessor.OnRetrieved<List<PlayerLeader>>() {
        @Override
        public void onRetrieved(List<PlayerLeader> playerLeaders) {
            repopulateData(playerLeaders);
            if (noLeaders(playerLeaders)) {
                showNoLeadersView();
            } else {
                showLeaders(playerLeaders);
            }
            setProcessing(false);
        }
    };

    /**
     * Uses getActivity(), so the fragment must be attached when this is called.
     */
    protected void initLeadersAccessor() {
        leadersAccessor = new FeedAccessor<List<PlayerLeader>>(
                getActivity(), "", PlayerLeadersParser.class);
        leadersAccessor.addListener(leadersCallback);
    }

}
