/*
 * Builds the horizontal row of stat-leader tiles. The constructor picks a feed URL: series leaders
 * when a series id is given, otherwise LeaderBoardParser's URL for the team. It then wires a
 * FeedAccessor to leadersListCallback. requestLeaders starts a fetch, and the callback rebuilds
 * the tiles only when a different Vector arrives, then sets header and list visibility and hides
 * the spinner. Each tile is inflated from the caller's layout and filled from one LeaderDetail;
 * outside series mode, tapping it opens Top10BaseLeaderActivity with the whole list.
 * registerReceiver and unregisterReceiver pass through to the accessor, and onDestroy cancels the
 * collected image listeners.
 */
package com.quasatec.gametimebig.homescreen;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametime.league.stats.Top10BaseLeaderActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.LeaderDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.LeaderBoardParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.ImageCacheListener;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public class HomeScreenLeadersListGenerator {

    /**
     * Right margin in pixels after each tile except the last; the summer league app uses the
     * narrower value below.
     */
    private static final int TILE_MARGIN_PX = 4;
    private static final int SUMMER_LEAGUE_TILE_MARGIN_PX = 1;

    /**
     * Team-logo loads started in setTileData, kept so onDestroy can cancel them.
     */
    private ArrayList<ImageCacheListener> listeners;
    /**
     * Last list drawn; the callback compares against it by reference.
     */
    private Vector<LeaderDetail> leaderDetails = null;
    /**
     * Maps a LeaderDetail type to the tile title; only tiles built after setCategoryLabels see a
     * replacement map.
     */
    private Map<String, String> categoryLabels;
    private FeedAccessor<Vector<LeaderDetail>> leadersListAccessor;
    private BaseImageLoadingActivity activity;
    private View spinner;
    /**
     * Set when a team was given; hides team logos and turns tile taps into log-only.
     */
    private boolean isTeamContext = false;
    /**
     * Layout inflated once per tile; it must contain R.id.leader_tile or that tile is skipped.
     */
    private int tilesLayoutId;

    public static final String LEADER_DETAIL_CATEGORY = "leader_detail_category";

    private boolean isFromSeries;
    private TextView leadersHeaderBar;
    private HorizontalScrollView leadersList;

    private FeedAccessor.OnRetrieved<Vector<LeaderDetail>> leadersListCallback = new FeedAccessor.OnRetrieved<Vector<LeaderDetail>>() {
        @Override
        public void onRetrieved(final Vector<LeaderDetail> newLeaderDetails) {

            // Same object as before means nothing new to draw, but visibility and spinner below
            // are still updated.
            if (newLeaderDetails != HomeScreenLeadersListGenerator.this.leaderDetails) {
                HomeScreenLeadersListGenerator.this.leaderDetails = newLeaderDetails;
                loadScrollView();
            }

            setupLeadersSectionVisibility(newLeaderDetails);


            setSpinnerVisible(false);
        }

        // Returns early when the activity is finishing or the layout lacks the header or list
        // views.
        private void setupLeadersSectionVisibility(Vector<LeaderDetail> newLeaderDetails) {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (leadersList == null || leadersHeaderBar == null) {
                return;
            }

            if (newLeaderDetails == null || newLeaderDetails.size() == 0) {
                // Empty or null result: in portrait the header collapses (GONE), while in
                // landscape it stays INVISIBLE and keeps its space.
                leadersHeaderBar.setVisibility(isPortrait() ? View.GONE : View.INVISIBLE);
                leadersList.setVisibility(View.INVISIBLE);
            } else {
                leadersHeaderBar.setVisibility(View.VISIBLE);
                leadersList.setVisibility(View.VISIBLE);
            }
        }

        // Defaults to false, so without a live activity an empty result is treated as landscape.
        private boolean isPortrait() {
            boolean isPortrait = false;
            if (activity == null || activity.isFinishing()) {
                isPortrait = false;
            } else {
                final int orientation = activity.getResources().getConfiguration().orientation;
                isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
            }
            return isPortrait;
        }
    };

    /**
     * Delegates with isFromSeries false, so tiles stay clickable.
     */
    public HomeScreenLeadersListGenerator(BaseImageLoadingActivity activity,
                                          String seriesId, TeamInfo team, int tilesLayoutId) {
        this(activity, seriesId, team, tilesLayoutId, false);
    }

    public HomeScreenLeadersListGenerator(BaseImageLoadingActivity activity,
                                          String seriesId, TeamInfo team, int tilesLayoutId, boolean isFromSeries) {
        categoryLabels = LibraryUtilities.statCategoriesLabels;
        listeners = new ArrayList<>();
        // Stores the activity and looks up the spinner before the views below are fetched;
        // subclasses may override it.
        init(activity);
        String url;
        // A null or empty series id falls back to the team-based URL, which receives null when no
        // team is given.
        if (StringUtil.isEmpty(seriesId)) {
            url = LeaderBoardParser.getLeadersUrl(team);
        } else {
            url = MasterConfig.getInstance().getSeriesLeadersUrl(seriesId);
        }
        this.isTeamContext = (team != null);
        leadersListAccessor = new FeedAccessor<>(activity, url, LeaderBoardParser.class);
        leadersListAccessor.addListener(leadersListCallback);
        // The accessor refreshes every 240 seconds, i.e. every four minutes.
        leadersListAccessor.setRefreshIntervalInSeconds(240);
        this.tilesLayoutId = tilesLayoutId;

        this.isFromSeries = isFromSeries;
        // Either lookup may return null for layouts without these views; the callback checks
        // before using them.
        leadersHeaderBar = (TextView) activity.findViewById(R.id.league_leaders_header);
        leadersList = (HorizontalScrollView) activity.findViewById(R.id.leaders_horizontal_list_view);
    }

    public void setCategoryLabels(Map<String, String> categoryLabels) {
        this.categoryLabels = categoryLabels;
    }

    protected void init(BaseImageLoadingActivity activity) {
        this.activity = activity;

        this.spinner = activity.findViewById(R.id.leaders_progress_bar);
    }

    /**
     * Results come back through leadersListCallback, not as a return value.
     */
    public void requestLeaders() {
        leadersListAccessor.fetch();
    }


    public void registerReceiver() {
        leadersListAccessor.registerReceiver();
    }

    public void unregisterReceiver() {
        leadersListAccessor.unregisterReceiver();
    }

    public void onDestroy() {
        for (final ImageCacheListener listener : listeners) {
            listener.cancel();
        }
    }

    private void loadScrollView() {
        // Clears the previous tiles so each new delivery replaces the whole row; the activity
        // layout must contain R.id.leader_tiles.
        LinearLayout parent = (LinearLayout) activity.findViewById(R.id.leader_tiles);
        parent.removeAllViews();
        // A null list draws zero tiles, leaving the row empty.
        final int size = leaderDetails == null ? 0 : leaderDetails.size();

        for (int i = 0; i < size; i++) {
            // Inflating into a new LinearLayout returns that wrapper, which has no layout params
            // until added to the parent.
            View leaderRow = View.inflate(activity, tilesLayoutId, new LinearLayout(activity));
            if (leaderRow.findViewById(R.id.leader_tile) != null) {
                createLeaderTile(leaderRow, leaderDetails.get(i), R.id.leader_tile);
                Logger.d("Adding leader row %s %s to %s", i, leaderRow, parent);
                parent.addView(leaderRow);
                // Must follow addView: only then does the wrapper carry the parent's
                // LinearLayout.LayoutParams, which the helper casts and edits.
                addMarginBetweenLeaderTiles(size, i, leaderRow);
            } else {
                Logger.d("Wrong layout for tiles_layout");
                // Together with the loop increment this moves i on by three, so this detail and
                // the next two get no tile.
                i += 2;
            }
        }
        parent.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Example with size 3: i = 0 and 1 get a right margin of 4 px (1 px in the summer league app),
     * and i = 2 gets 0.
     */
    private void addMarginBetweenLeaderTiles(int size, int i, View leaderRow) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leaderRow.getLayoutParams();
        if (i == size - 1) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            int margin = Library.isForSummerLeagueApp() ? SUMMER_LEAGUE_TILE_MARGIN_PX : TILE_MARGIN_PX;
            lp.setMargins(0, 0, margin, 0);
        }
        leaderRow.setLayoutParams(lp);
    }

    /**
     * The click target is the R.id.leader_tile_touch view; in series mode it gets no listener and
     * is disabled.
     */
    private void createLeaderTile(View leaderTile, LeaderDetail leaderDetail, int resId) {
        formatLeaderTile(leaderDetail, leaderTile.findViewById(resId));
        leaderTile.findViewById(R.id.leader_tile_touch).setOnClickListener(
                isFromSeries ? null : new OnLeaderTileClicked(leaderDetail));
        leaderTile.findViewById(R.id.leader_tile_touch).setEnabled(!isFromSeries);
    }

    /**
     * teamLogo is passed as null, so setTileData takes the team-name branch and shows the team
     * key.
     */
    public void formatLeaderTile(final LeaderDetail leaderDetail, View leader_tile) {
        TextView title = ((TextView) leader_tile.findViewById(R.id.title));

        TextView name = ((TextView) leader_tile.findViewById(R.id.player_name));
        TextView points = ((TextView) leader_tile.findViewById(R.id.points));
        ImageView teamLogo = null;
        TextView teamName = ((TextView) leader_tile.findViewById(R.id.team_name));

        loadCategoryLeaderHeadshotView(leaderDetail, leader_tile);
        setTileData(leaderDetail, title, name, points, teamLogo, teamName);

    }

    /**
     * With no headshot URL the image view keeps whatever the inflated layout shows.
     */
    private void loadCategoryLeaderHeadshotView(final LeaderDetail leaderDetail, final View leaderTile) {
        ImageView leaderView = (ImageView) leaderTile.findViewById(R.id.player_image);
        String headShotURL = leaderDetail.getHeadShotURL();
        if (headShotURL != null) {
            activity.loadImage(leaderView, headShotURL);
        }
    }

    private void setTileData(final LeaderDetail leaderDetail, final TextView title, final TextView name, final TextView points,
                             final ImageView teamLogo, final TextView teamName) {
        // A type missing from categoryLabels yields null, which leaves the title blank.
        title.setText(categoryLabels.get(leaderDetail.getType()));
        // The leader's name must be non-null; it is shown upper-cased.
        name.setText(leaderDetail.getName().toUpperCase());
        points.setText(leaderDetail.getStatistics());

        if (teamLogo != null) {
            if (isTeamContext) {
                teamLogo.setVisibility(View.GONE);
            } else {
                // Kept in listeners so onDestroy can cancel the pending logo load.
                listeners.add(new ImageCacheListener(leaderDetail.getTeamInfo().getLargeLogoURL(), teamLogo, true));
            }
        } else {
            teamName.setText(leaderDetail.getTeamInfo().getKey());
        }
    }

    /**
     * Binds one tile's detail so the tap can tell the target screen which category was chosen.
     */
    private class OnLeaderTileClicked implements View.OnClickListener {
        private final LeaderDetail leaderDetail;

        public OnLeaderTileClicked(LeaderDetail leaderDetail) {
            this.leaderDetail = leaderDetail;
        }

        @Override
        public void onClick(final View view) {
            // In a team context a tap only logs.
            if (isTeamContext) {
                Logger.d("Team leaders not available on tablet");
            } else {
                Logger.d("Top 10 leaders not available on tablet");
                final Intent intent = new Intent(activity, Top10BaseLeaderActivity.class);
                // Passes the full list plus the tapped category's type, so the target screen gets
                // every category together with the one to start on.
                intent.putExtra("LEADER_DETAIL_VECTOR", leaderDetails);
                intent.putExtra(LEADER_DETAIL_CATEGORY, leaderDetail.getType());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Does nothing when the layout has no R.id.leaders_progress_bar.
     */
    protected void setSpinnerVisible(boolean isVisible) {
        if (spinner != null) {
            if (isVisible) {
                spinner.setVisibility(View.VISIBLE);
            } else {
                spinner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Item-click listener that only logs and starts nothing.
     */
    public class TeamLeadersTileClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.d("Top 10 leaders not available on tablet");
        }
    }
}
