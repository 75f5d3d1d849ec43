/*
 * Hides and shows the Android system bars for the video player activity and shifts overlay views
 * so they sit clear of the status bar and the soft navigation bar. Each visibility request records
 * a timestamp and posts a delayed task to the window's decor view. Only the task whose timestamp
 * is still the latest applies any flags, which debounces rapid requests. A system UI visibility
 * listener toggles the controls when the bars reappear, then queues a new request. Margin updates
 * read bar sizes from platform dimension resources and write them into the RelativeLayout params
 * of the stats bar, control bar and games list.
 */
package com.quasatec.gametime.videoplayer;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.midavel.summerleague.R;

public class SystemBarFormatter {

    private VideoPlayerActivity activity;
    /**
     * Version thresholds: bar hiding and margin handling run from API 14, and the soft navigation
     * bar size is only looked up from API 16.
     */
    private final int MIN_SDK_WITH_NAV_BAR_HIDING = 14;
    private final int MIN_SDK_WITH_NAV_BAR_HIDING_AND_UI_MARGINS = 16;
    /**
     * Delay in milliseconds before a request is applied; a newer request made within this window
     * supersedes the older one.
     */
    private static final int SYSTEM_UI_BAR_TOGGLE_DELAY = 800;

    /**
     * Shared between setNavVisibility and the tasks it posts; it holds the timestamp of the newest
     * request.
     */
    private long lastNavToggleTimestamp = 0;
    private View decorView = null;

    public SystemBarFormatter(VideoPlayerActivity activity) {
        this.activity = activity;

        if (isValidActivity()) {
            decorView = activity.getWindow().getDecorView();
        }
    }

    public void setNavVisibility() {
        if (Build.VERSION.SDK_INT >= MIN_SDK_WITH_NAV_BAR_HIDING) {
            final long currentToggledTimestamp = System.currentTimeMillis();
            // Overwriting the shared timestamp invalidates any task an earlier call already
            // posted. Example: calls at t=1000 and t=1300 post tasks due at 1800 and 2100. At 1800
            // the stored value is 1300, so the first task does nothing and only the second
            // applies.
            lastNavToggleTimestamp = currentToggledTimestamp;

            if (decorView != null) {
                decorView.postDelayed(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        // Rechecks the activity because it may have finished or been cleared by
                        // onDestroy during the delay.
                        if (isValidActivity() && validTimeToAdjustNavVisibility(currentToggledTimestamp)) {
                            int newVis = setDefaultSystemUIFlags();

                            // Bars are hidden only when no overlay is on screen; otherwise only
                            // the layout flags are set, keeping the content laid out full screen
                            // while the bars stay visible.
                            if (activity.noOverlayVisibleOnScreen()) {
                                newVis = setFlagsForHidingAllSystemUIBars(newVis);
                            }

                            decorView.setSystemUiVisibility(newVis);
                        }
                    }

                    @SuppressLint("InlinedApi")
                    private int setDefaultSystemUIFlags() {
                        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    }

                    @SuppressLint("InlinedApi")
                    private int setFlagsForHidingAllSystemUIBars(int newVis) {
                        newVis |= View.SYSTEM_UI_FLAG_LOW_PROFILE |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN;
                        return newVis;
                    }

                    // Only the most recent toggle request is applied
                    private boolean validTimeToAdjustNavVisibility(long currentToggledTimestamp) {
                        return lastNavToggleTimestamp == currentToggledTimestamp;
                    }
                }, SYSTEM_UI_BAR_TOGGLE_DELAY);

            }

        }

    }

    @SuppressLint("NewApi")
    public void setupSystemUIVisiblityChangeListener(final ControlBar controlBar) {
        if (Build.VERSION.SDK_INT >= MIN_SDK_WITH_NAV_BAR_HIDING && isValidActivity()) {

            ViewGroup videoClickArea = (ViewGroup) activity.findViewById(R.id.video_click_area);
            videoClickArea.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {

                    // A clear FULLSCREEN bit means the bars are showing again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        if (isValidActivity() && activity.noOverlayVisibleOnScreen()) {
                            // Shows the controls if they are hidden and hides them if they are
                            // visible; a null control bar yields false.
                            boolean showControls = controlBar != null && !controlBar.isVisible();
                            activity.toggleControlsVisibility(showControls);

                            // Queues another request so the bars can be hidden again after the
                            // delay, provided no overlay is showing when it runs.
                            setNavVisibility();
                        }
                    }

                }
            });

            // Applies the initial bar state once the listener is in place.
            setNavVisibility();
        }

    }

    private boolean hasHardwareKeys() {
        // The presence of either key is taken to mean the device has no on-screen navigation bar.
        return (KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
                || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME));
    }

    public void recomputeControlOverlayNavigationMargins(VideoGamesListController gamesListController, ControlBar controlBar) {

        int navBarHeightInPx = getSoftNavBarSizeInPixels();
        int statusBarHeightInPx = getStatusBarHeightInPixels();

        if (Build.VERSION.SDK_INT >= MIN_SDK_WITH_NAV_BAR_HIDING) {
            // Bottom views get navigation-bar margins only on devices without hardware keys; the
            // top stats bar is adjusted in every case.
            if (!hasHardwareKeys()) {
                setMarginForBottomControlBar(controlBar, navBarHeightInPx);
                setMarginForBottomBrowseGamesList(gamesListController, navBarHeightInPx);
            }

            setMarginsForTopGameScoreStatsBar(navBarHeightInPx, statusBarHeightInPx);
        }
    }

    private void setMarginsForTopGameScoreStatsBar(int navBarHeightInPx, int statusBarHeightInPx) {
        if (isValidActivity()) {
            View gameStats = activity.findViewById(R.id.game_stats);
            if (gameStats != null) {

                RelativeLayout.LayoutParams gameStatsBarParams =
                        (RelativeLayout.LayoutParams) gameStats.getLayoutParams();
                gameStatsBarParams.topMargin = statusBarHeightInPx;
                // Passing true leaves the stats bar's bottom margin alone in portrait; in
                // landscape it still gets the right margin.
                setMarginForControls(gameStatsBarParams, navBarHeightInPx, true);
            }
        }

    }

    private void setMarginForBottomBrowseGamesList(VideoGamesListController gameListController, int navBarHeightInPx) {
        if (gameListController != null && gameListController.isVisible()) {

            RelativeLayout.LayoutParams gameListBarParams =
                    (RelativeLayout.LayoutParams) gameListController.getGameListView().getLayoutParams();
            setMarginForControls(gameListBarParams, navBarHeightInPx, false);
        }

    }

    private void setMarginForBottomControlBar(ControlBar controlBar, int navBarHeightInPx) {
        if (controlBar != null && controlBar.isVisible()) {

            RelativeLayout.LayoutParams controlBarParams =
                    (RelativeLayout.LayoutParams) controlBar.getControlBarView().getLayoutParams();
            setMarginForControls(controlBarParams, navBarHeightInPx, false);
        }
    }

    private int getStatusBarHeightInPixels() {
        int statusBarHeightInPx = getStatusBarHeightHelper();
        // Never return a negative height
        if (statusBarHeightInPx < 0) {
            statusBarHeightInPx = 0;
        }
        return statusBarHeightInPx;
    }

    /**
     * Portrait reads the bar's height and landscape reads its width, matching the bottom margin in
     * portrait and the right margin in landscape that setMarginForControls applies. A resource id
     * of 0 means the platform defines no such dimension, so the size stays 0.
     */
    private int getSoftNavBarSizeInPixels() {
        int navBarSizeInPx = 0;

        if (!hasHardwareKeys() && Build.VERSION.SDK_INT >= MIN_SDK_WITH_NAV_BAR_HIDING_AND_UI_MARGINS) {
            int navBarHeightInPx = 0;
            boolean isValidActivity = isValidActivity();

            if (isValidActivity) {
                Resources resources = activity.getResources();

                if (resources != null) {
                    int resourceId;
                    Configuration configuration = resources.getConfiguration();
                    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                    } else {
                        resourceId = resources.getIdentifier("navigation_bar_width", "dimen", "android");
                    }

                    if (resourceId > 0) {
                        navBarHeightInPx = resources.getDimensionPixelSize(resourceId);

                    }
                }
            }
            navBarSizeInPx = Math.max(navBarHeightInPx, 0);
        }

        return navBarSizeInPx;
    }

    /**
     * Portrait clears the right margin and sets the bottom margin to the bar size unless
     * setForLandscapeOnly is true. Landscape sets the right margin to the bar size when there are
     * no hardware keys and clears the bottom margin. Example: in landscape with a size of 96,
     * rightMargin becomes 96 and bottomMargin 0.
     */
    private void setMarginForControls(RelativeLayout.LayoutParams layoutParamsForView, int navBarHeightInPx, boolean setForLandscapeOnly) {
        if (layoutParamsForView != null && isValidActivity()) {

            //set margins for bottom nav bar - control overlay will be anchored to top of the nav bar
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                layoutParamsForView.rightMargin = 0;
                if (!setForLandscapeOnly) {
                    layoutParamsForView.bottomMargin = navBarHeightInPx;
                }

            } else {
                if (!hasHardwareKeys()) {
                    layoutParamsForView.rightMargin = navBarHeightInPx;
                }
                layoutParamsForView.bottomMargin = 0;

            }
        }
    }

    private int getStatusBarHeightHelper() {
        int statusBarHeightInPx = 0;

        if (isValidActivity()) {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                statusBarHeightInPx = activity.getResources().getDimensionPixelSize(resourceId);
            }

        }
        return statusBarHeightInPx;
    }

    private boolean isValidActivity() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * After this, isValidActivity returns false, so pending posted tasks and listener callbacks
     * skip their work.
     */
    public void onDestroy() {
        activity = null;
    }
}
