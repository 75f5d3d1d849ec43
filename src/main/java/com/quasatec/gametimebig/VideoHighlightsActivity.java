/*
 * A navigation-drawer screen for video highlights that hands its lifecycle to a
 * VideoHighlightsFormatter. The formatter is built in onCreate with the layout and then receives
 * resume, pause, save and destroy calls, each after the matching superclass call. The screen also
 * sends a page view tagged with the current orientation and marks the VIDEO drawer entry.
 */
package com.quasatec.gametimebig;

import android.os.Bundle;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;

public class VideoHighlightsActivity extends BaseNavigationDrawerActivity {

    private VideoHighlightsFormatter videoHighlightsFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoHighlightsFormatter = new VideoHighlightsFormatter(this, true);
        // The formatter is given the layout id, so the activity itself never calls setContentView.
        videoHighlightsFormatter.onCreateWithView(savedInstanceState, R.layout.video_highlights);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoHighlightsFormatter.onResume();

        // This is repeated on every resume, so the action bar keeps showing the up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        videoHighlightsFormatter.onPause();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(videoHighlightsFormatter != null){
            // The formatter adds its own state to the same bundle, after the superclass has
            // written its state.
            videoHighlightsFormatter.onSaveInstanceState(outState);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoHighlightsFormatter.onDestroy();
    }
    
    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Video Highlights", 
                                        OmnitureTrackingHelper.Section.VIDEO.toString(), 
                                        "Video Menu", 
                                        "menu", 
                                        "video", 
                                        OmnitureTrackingHelper.getOrientation(this), 
                                        "false");
        PageViewAnalytics.sendAnalytics();
    }
    
    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        // Tells the base drawer activity which entry belongs to this screen.
        return NavigationDrawerItem.DrawerNavigationType.VIDEO;
    }
}
