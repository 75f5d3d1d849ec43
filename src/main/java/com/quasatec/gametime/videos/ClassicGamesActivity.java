/*
 * Shows a grid of classic game videos inside the navigation-drawer layout. onCreate builds the
 * screen and a video accessor wired to a retrieval callback. Each onResume logs a page view,
 * registers the accessor's receiver and asks it to fetch, and onPause unregisters it. When a
 * result with a non-null item list arrives, the callback builds a fresh adapter, attaches it to
 * the grid and hides the progress bar. onDestroy releases the accessor and any adapter that was
 * created.
 */
package com.quasatec.gametime.videos;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseNavigationDrawerActivity;
import com.quasatec.gametimelibrary.accessors.ClassicGamesVideoAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.adapters.ClassicGamesVideoAdapter;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.ClassicGames;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;

public class ClassicGamesActivity extends BaseNavigationDrawerActivity {

    private ClassicGamesVideoAccessor classicGamesAccessor;
    private ClassicGamesVideoAdapter classicGamesVideoAdapter;
    private GridView classicGameGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classic_games_screen);
        initializeNavigationDrawer(NavigationDrawerItem.DrawerNavigationType.CLASSIC_GAMES);
        classicGameGridView = (GridView) findViewById(R.id.classic_games_grid);
        // classicGamesCallback is declared further down, but as an instance field initializer it
        // is already assigned when onCreate runs, so the accessor never receives a null callback.
        classicGamesAccessor = new ClassicGamesVideoAccessor(this, classicGamesCallback);
        setActionBarTitle("CLASSIC GAMES");
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
        // Registering here and unregistering in onPause keeps the receiver tied to the visible
        // period, and every return to the screen triggers a new fetch.
        classicGamesAccessor.registerReceiver();
        classicGamesAccessor.fetchClassicGames();
    }

    private void sendPageViewAnalytics() {
        // A missing HIERARCHY extra becomes an empty string, so the page path is just "video"; an
        // extra of "/menu" would give "video/menu".
        String hierarchy = getIntent().getStringExtra("HIERARCHY");
        if(hierarchy == null) {
            hierarchy = "";
        }
        PageViewAnalytics.setAnalytics("Classic Games",
                OmnitureTrackingHelper.Section.VIDEO.toString(),
                "Video Menu",
                "menu",
                "video" + hierarchy,
                "Portrait",
                "false");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void onPause() {
        super.onPause();
        classicGamesAccessor.unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        classicGamesAccessor.onDestroy();
        // The adapter exists only after a successful retrieval, so it is still null if the screen
        // closes before data arrives.
        if (classicGamesVideoAdapter != null) {
            classicGamesVideoAdapter.onDestroy();
        }
    }

    private final FeedAccessor.OnRetrieved<ClassicGames> classicGamesCallback = new FeedAccessor.OnRetrieved<ClassicGames>() {
        @Override
        public void onRetrieved(ClassicGames classicGames) {
            // A null model or a null item list is ignored, which leaves the grid empty and the
            // progress bar visible. Each accepted result replaces the adapter instead of updating
            // the old one.
            if(classicGames != null && classicGames.getClassicGameItemList() != null) {
                classicGamesVideoAdapter = new ClassicGamesVideoAdapter(ClassicGamesActivity.this, getImageLoader(), classicGames.getClassicGameItemList());
                classicGameGridView.setAdapter(classicGamesVideoAdapter);
                findViewById(R.id.general_progress_bar).setVisibility(View.GONE);
            }
        }
    };
}
