/*
 * Base for video-highlight screens that delegates creation, resume, pause, destroy and state
 * saving to one VideoHighlightsFormatter. Each delegate call runs after the matching super call.
 */
package com.quasatec.gametimebig;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.midavel.summerleague.R;

public abstract class GeneralVideoHighlightsActivity extends BaseImageLoadingActivity {

    protected VideoHighlightsFormatter videoHighlightsFormatter;

    @SuppressLint({"DefaultLocale", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate and used by every later callback, so it must exist before onResume.
        // It receives the layout id and the saved state instead of this class setting the content
        // view.
        videoHighlightsFormatter = new VideoHighlightsFormatter(this, false);
        videoHighlightsFormatter.onCreateWithView(savedInstanceState, R.layout.video_highlights);

    }

    @Override
    protected void onResume() {
        super.onResume();
        videoHighlightsFormatter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoHighlightsFormatter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoHighlightsFormatter.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        videoHighlightsFormatter.onSaveInstanceState(outState);
    }
}
