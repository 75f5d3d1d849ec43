/*
 * Base fragment for screens that show one stat category's player leaders, fetched through a
 * FeedAccessor and delivered to leadersCallback. A subclass must call initLeadersAccessor before
 * onResume runs, because onResume, onPause and fetchData all use leadersAccessor, and it must
 * implement disableViews and repopulateData. The receiver is registered in onResume and
 * unregistered in onPause. fetchData marks the fragment as processing. Each delivered list first
 * goes to repopulateData, then switches between the no-leaders view and the leaders view, then
 * clears the processing state, which hides the spinner.
 */
package com.quasatec.gametimebig.league.stats;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.midavel.summerleague.R;
import com.quasatec.gametime.adapters.TopTenPlayersPagerAdapter;
import com.quasatec.gametimebig.league.players.PlayerCardFormatter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.PlayerLeader;
import com.quasatec.gametimelibrary.parsers.PlayerLeadersParser;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.List;

public abstract class BaseLeaderFragment extends SherlockFragment {

    /**
     * Null until initLeadersAccessor runs; the lifecycle methods and fetchData dereference it
     * without a check.
     */
    protected FeedAccessor<List<PlayerLeader>> leadersAccessor;
    /**
     * Used as the key for the category label and to choose percentage formatting; for example
     * "fg", "ft" and "tp" format values as percentages.
     */
    protected String categoryShortForm;
    protected TopTenPlayersPagerAdapter topTenPlayersAdapter;
    protected UnderlinePageIndicator pagerIndicator;
    protected ViewPager topTenPlayersPager;
    /**
     * True from fetchData until leadersCallback has handled a delivery.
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

    /**
     * repopulateData runs before the empty check, so subclasses also receive null or empty lists.
     * setProcessing(false) comes last, so the spinner is hidden only after the views have been
     * switched.
     */
    protected FeedAccessor.OnRetrieved<List<PlayerLeader>> leadersCallback =
            new FeedAccessor.OnRetrieved<List<PlayerLeader>>() {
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

    public boolean isProcessing() {
        return isProcessing;
    }

    /**
     * True only calls disableViews and does not show the spinner. False only hides the spinner and
     * enables nothing again, so subclasses restore their own views in repopulateData or
     * showLeaders.
     */
    public void setProcessing(boolean isProcessing) {
        this.isProcessing = isProcessing;
        if (isProcessing) {
            disableViews();
        } else {
            hideLoadingSpinner();
        }
    }

    protected abstract void disableViews();

    protected abstract void repopulateData(List<PlayerLeader> playerLeaders);

    /**
     * A null list and an empty list both count as no leaders and select the no-leaders view.
     */
    protected boolean noLeaders(List<PlayerLeader> playerLeaders) {
        return playerLeaders == null || playerLeaders.size() == 0;
    }

    protected void showNoLeadersView() {
        // When the fragment has no view, nothing is toggled and the call is silently skipped;
        // showLeaders and hideLoadingSpinner follow the same rule.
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


    // Shows the category label and the first leader's value
    protected void setFirstLeaderCategoryMiddleBar(List<PlayerLeader> playerLeaders) {
        // The category label is written whenever a view exists. The value is written only when the
        // first leader is present; otherwise the previous value text stays on screen.
        if (getView() != null) {
            TextView topTenValueCategoryTextView = (TextView) getView
                    ().findViewById(R.id.league_category_leader_category);
            topTenValueCategoryTextView.setText(LibraryUtilities.statCategoriesLabels.get
                    (categoryShortForm).toUpperCase());

            if (playerLeaders != null && !playerLeaders.isEmpty() && playerLeaders.get(0) != null) {
                TextView topTenValueTextView = (TextView) getView().findViewById(R.id
                        .league_category_leader_value);
                topTenValueTextView.setText(StringUtilities.getFormattedValue(playerLeaders.get(0)
                        .getValue(), isPercentageFormat()));
            }
        }
    }

    /**
     * Matching ignores case. A null categoryShortForm gives false because equalsIgnoreCase(null)
     * returns false.
     */
    private boolean isPercentageFormat() {
        return "fg".equalsIgnoreCase(categoryShortForm) || "ft".equalsIgnoreCase(categoryShortForm)
                || "tp".equalsIgnoreCase(categoryShortForm);
    }

    /**
     * Only the first leader's PlayerDetail fills the card. A null or empty list, or a null detail,
     * leaves the card unchanged.
     */
    protected void updatePlayerCard(List<PlayerLeader> playerLeaders) {
        if ((playerLeaders != null) && (playerLeaders.size() > 0)) {
            PlayerDetail mainPlayerDetail = playerLeaders.get(0).getPlayerDetail();

            if (mainPlayerDetail != null) {
                PlayerCardFormatter playerCardFormatter = new PlayerCardFormatter(this, mainPlayerDetail);
                playerCardFormatter.populatePlayerCard();

                // The school line is null-checked, so layouts without R.id.school_and_country
                // still work.
                TextView schoolTextView = (TextView) getView().findViewById(R.id.school_and_country);
                if (schoolTextView != null) {
                    schoolTextView.setText(mainPlayerDetail.getSchoolAndCountry());
                }
            }
        }
    }

    protected void initLeadersAccessor() {
        leadersAccessor = new FeedAccessor<List<PlayerLeader>>(getActivity(), "", PlayerLeadersParser.class);
        // The listener is attached right after construction, so every result this accessor
        // delivers reaches leadersCallback.
        leadersAccessor.addListener(leadersCallback);
    }
}
