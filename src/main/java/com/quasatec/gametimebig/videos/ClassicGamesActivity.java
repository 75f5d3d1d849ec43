/*
 * Shows a grid of classic game videos. onCreate inflates the layout and builds an accessor tied to
 * the callback field. Each onResume registers the accessor's receiver and fetches, and the
 * callback puts the returned item list into a new adapter on the grid and hides the progress bar.
 * onPause unregisters the receiver, so registration is paired per resume and pause. onDestroy
 * releases the accessor, and the adapter if one was built.
 */
package com.quasatec.gametimebig.videos;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.accessors.ClassicGamesVideoAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.adapters.ClassicGamesVideoAdapter;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.ClassicGames;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;

public class ClassicGamesActivity extends BaseNavigationDrawerActivity {

    private GridView classicGameGridView;
    private ClassicGamesVideoAccessor classicGamesAccessor;
    private ClassicGamesVideoAdapter classicGamesVideoAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classic_games_screen);
        setActionBarTitle("CLASSIC GAMES");
        classicGameGridView = (GridView) findViewById(R.id.classic_games_grid);
        // The callback field is set when the activity is constructed, before onCreate runs, so it
        // is already non-null here even though it is declared further down.
        classicGamesAccessor = new ClassicGamesVideoAccessor(this, classicGamesCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check guards only the delayed post. The fetch below still runs.
        if(classicGameGridView != null) {
            // The static VideoPlayerActivity.launchedVideoPlayer flag is cleared one second (1000
            // ms) after each resume, not at once.
            classicGameGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerActivity.launchedVideoPlayer = false;
                }
            }, 1000);
        }
        sendPageViewAnalytics();
        // The receiver is registered before the fetch so it can catch the result. onPause undoes
        // this registration.
        classicGamesAccessor.registerReceiver();
        classicGamesAccessor.fetchClassicGames();
    }

    @Override
    protected void sendPageViewAnalytics() {
        String hierarchy = getIntent().getStringExtra("HIERARCHY");
        // Without this default the page name would read "videonull"; with it a missing extra gives
        // "video".
        if (hierarchy == null) {
            hierarchy = "";
        }
        PageViewAnalytics.setAnalytics("Classic Games", OmnitureTrackingHelper.Section.VIDEO.toString(), "Video Menu",
                "menu", "video" + hierarchy, OmnitureTrackingHelper.getOrientation(this), "false");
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
        // The adapter exists only after a retrieval that returned a non-null item list.
        if (classicGamesVideoAdapter != null) {
            classicGamesVideoAdapter.onDestroy();
        }
    }

    private final FeedAccessor.OnRetrieved<ClassicGames> classicGamesCallback = new FeedAccessor.OnRetrieved<ClassicGames>() {

        @Override
        public void onRetrieved(final ClassicGames data) {
            // Null data or a null list leaves the grid without an adapter and the progress bar
            // still showing.
            if (data != null && data.getClassicGameItemList() != null) {
                classicGamesVideoAdapter = new ClassicGamesVideoAdapter(ClassicGamesActivity.this, getImageLoader(),
                        data.getClassicGameItemList());
                classicGameGridView.setAdapter(classicGamesVideoAdapter);
                findViewById(R.id.general_progress_bar).setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        // Tells the base drawer activity which entry this screen is.
        return NavigationDrawerItem.DrawerNavigationType.CLASSIC_GAMES;
    }
}
