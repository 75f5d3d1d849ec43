/*
 * Runs a looping, self-advancing carousel of hero pages at the top of the dashboard. Subclasses
 * build the page data and views in createViews. loadVideosToView waits until ad config, dash feed
 * and games list have all reported in. loadVideos then rebuilds the adapter, wires the pager and
 * its page-change listener, and arms a one-shot five second timer. The page list carries a copy of
 * the last page in front and a copy of the first page at the end. When the pager comes to rest on
 * one of those copies, the listener jumps silently to the matching real page, so scrolling never
 * runs out. removeAllViewsOnPause and loadVideosOnResume tear the carousel down and rebuild it
 * while keeping the current page.
 */
package com.quasatec.gametime.dashcontrols;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.videoplayer.VideoPlayerActivity;
import com.quasatec.gametime.widget.HomepageViewPager;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.AnalyticsUtilities;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.HomeScreenFeedVideo;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.quasatec.gametimelibrary.util.VideoQualityUtil;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public abstract class HeroViewPagerControl extends DashViewControl implements DashViewFeedControl {

    protected static final String ESPN_WATCH_NOW_IMAGE_FILE_NAME = "espn_watch_now.png";
    /**
     * Width-to-height divisor for the pager: a pager 1080 px wide gets a height of (int)(1080 /
     * 1.7857…) = 604 px in onWindowFocusChanged.
     */
    protected static final double IMAGE_RATIO = 1.78571428571429;
    /**
     * Pager page views including the two wrap-around copies, so views.size() - 2 is the number of
     * real pages.
     */
    protected ArrayList<View> views;
    /**
     * Page data indexed by pager position, the same as views, since updateTitle reads it with the
     * pager index directly.
     */
    protected ArrayList<HeroViewPagerPageInfo> viewPages;
    protected HeroViewPagerAdapter adapter;
    protected HeroViewPagerViewFactory viewGenerator;
    protected Timer timer;
    /**
     * Current pager position; starts at 1 because index 0 is the copy of the last page.
     */
    protected int scrollerPosition = 1;
    /**
     * When false after createViews, loadVideos keeps the existing adapter and pager instead of
     * rebuilding them.
     */
    protected boolean viewPagesChanged = true;
    protected View leftPageIndicator;
    protected View rightPageIndicator;
    protected View centerPageIndicator;
    protected ProgressBar loadingSpinner;
    protected List<HomeScreenFeedVideo> videos;
    protected boolean isDashFeedContentAvailable = false;
    protected boolean isAdConfigAvailable = false;
    protected boolean isGamesListAvailable = false;
    protected GamesFeedAccessor gamesAccessor;
    /**
     * Set by removeAllViewsOnPause; loadVideosOnResume acts only while it is true, and the next
     * real load clears it.
     */
    protected boolean restartedHeroPagerOnPause;
    protected TextView heroText;
    protected TextView heroDescription;
    protected LinearLayout heroBackground;
    protected View heroInfoContainer;
    /**
     * Position saved on pause; -1 means there is nothing to restore.
     */
    private int savedHeroPosition = -1;

    protected HeroViewPagerControl(BaseImageLoadingActivity activity) {
        super(activity);
        viewGenerator = new HeroViewPagerViewFactory(activity);
        adapter = new HeroViewPagerAdapter();
        // The spinner is looked up only while the activity is alive; otherwise it stays null.
        loadingSpinner = ((getActivity() == null || getActivity().isFinishing())
                ? null : ((ProgressBar) getActivity().findViewById(R.id.hero_progress)));

        setMoreVideosClickedListeners();
    }

    public enum PageType {HERO, FAN_NIGHT_VOTING, CELEBRITY_GAME, ESPN_LIVE_DRAFT,
        ESPN_UPCOMING_DRAFT, LEAGUE_PASS, VIDEO, ALL_STAR_HERO}

    /**
     * True only when the attribute exists, is enabled and the carrier check passes.
     */
    protected boolean isSprintCelebrityEnabled(final AdConfig.Attribute celebrityGameAttr) {
        return celebrityGameAttr != null && celebrityGameAttr.isEnabled() && CarrierUtility.isSprint();
    }

    protected boolean isEspnLiveDraftEnabled(final AdConfig.Attribute espnLiveDraftAttr) {
        return espnLiveDraftAttr != null && espnLiveDraftAttr.isEnabled() && CarrierUtility.isSprint();
    }

    /**
     * Uses Eastern time. The window opens Tuesday at 08:00 and lasts through the end of Thursday.
     * Tuesday 07:59 gives false, any hour of Wednesday gives true, and Friday gives false.
     */
    protected boolean checkDateForFNV() {
        boolean inVotingWindow = false;
        GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));

        int dayOfWeek = gregorianCalendar.get(Calendar.DAY_OF_WEEK);

        switch (dayOfWeek) {
            case Calendar.TUESDAY:
                if (gregorianCalendar.get(Calendar.HOUR_OF_DAY) >= 8) {
                    inVotingWindow = true;
                }
                break;
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
                inVotingWindow = true;
                break;
        }

        return inVotingWindow;
    }

    /**
     * attr must be non-null. The match ignores case, so a link type of "ESPNVIDEO" also counts.
     */
    protected boolean isSprintCelebrityGameOrEspnDraftLive(final AdConfig.Attribute attr) {
        return attr.getLinkType() != null
                        && attr.getLinkType().equalsIgnoreCase("espnVideo");
    }

    /**
     * Returns null for a missing or disabled attribute, so callers can drop that page. The click
     * listener captures attr and pageType. It does nothing once the activity is finishing, and it
     * records analytics before the link is opened.
     */
    protected HeroViewPagerPageInfo createPageInfo(final AdConfig.Attribute attr, final PageType pageType) {
        return (attr != null && attr.isEnabled())
                ? new HeroViewPagerPageInfo(
                attr.getImageUrl(),
                attr.getTitle(),
                attr.getDescription(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            setupAnalyticsForHeroView(attr == null ? "" : attr.getImageUrl(), pageType);
                            attr.linkClicked(getActivity(), WebViewScreen.class,
                                    VideoPlayerActivity.class, null);
                        }
                    }
                })
                : null;
    }

    /**
     * Same as createPageInfo, but the page type is always LEAGUE_PASS and the two extra titles go
     * into the page info.
     */
    protected HeroViewPagerPageInfo createLPHeroPageInfo(final AdConfig.Attribute attr, String mainLPTitle, String secondaryLPTitle) {
        return (attr != null && attr.isEnabled())
                ? new HeroViewPagerPageInfo(
                attr.getImageUrl(),
                attr.getTitle(),
                attr.getDescription(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            setupAnalyticsForHeroView(attr == null ? "" : attr.getImageUrl(), PageType.LEAGUE_PASS);
                            attr.linkClicked(getActivity(), WebViewScreen.class,
                                    VideoPlayerActivity.class, null);
                        }
                    }
                }, mainLPTitle, secondaryLPTitle)
                : null;
    }

    /**
     * loadVideos reads views.size() right after this call whenever viewPagesChanged is true, so
     * implementations must leave views filled, with its wrap-around copies, and set that flag.
     */
    protected abstract void createViews();

    protected abstract View.OnClickListener getOnMoreVideoClickedListener();

    protected abstract void setupAnalyticsForHeroView(final String linkImage, final PageType pageType);

    /**
     * Drops the pager's child views so pages from the old adapter list do not stay attached once
     * the list is rebuilt.
     */
    protected void refreshForViewChange() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ViewPager pager = (ViewPager) getActivity().findViewById(R.id.hero_pager);
            pager.removeAllViews();
        }
    }

    @Override
    public void onDashViewContentAvailable(DashViewXmlContent xmlContent) {
        // Only records availability; nothing loads until loadVideosToView finds all three flags
        // set.
        isDashFeedContentAvailable = true;
    }

    protected void loadVideosToView() {
        Logger.d("HERO_LOGGER ***loadVideoToView adConfigAvail=%s dashAvail=%s gamesListAvail=%s",
                isAdConfigAvailable, isDashFeedContentAvailable, isGamesListAvailable);
        // Rebinds the more button on every attempt, not only when a load goes ahead.
        setMoreVideosClickedListeners();
        // All three sources must have reported before anything is built; otherwise the call only
        // logs and returns.
        if (isAdConfigAndDashFeedAvailable()
                && isGamesListAvailable) {
            if (restartedHeroPagerOnPause) {
                restartedHeroPagerOnPause = false;
            }
            loadVideos();
        }
    }

    /**
     * Flags are reset first, so the next reload again needs fresh ad config and dash feed data;
     * the games flag is left as it is.
     */
    private void loadVideos() {
        Logger.d("HERO_LOGGER *******LOADING NEW HEROS!******");
        resetAdConfigAndDashFeedAvailability();
        createViews();
        if (viewPagesChanged) {
            setupAdapter();
            refreshForViewChange();
            HomepageViewPager pager = setupViewPager();
            // The adapter is given the pager and the views with their copies before
            // notifyDataSetChanged, so the new list is in place before the pager asks for pages.
            adapter.setUpInfiniteScrolling(pager, views);
            adapter.notifyDataSetChanged();
            // Clamps a stale position to the last index: with 5 views, position 6 becomes 4.
            if (scrollerPosition >= views.size()) {
                scrollerPosition = views.size() - 1;
            }
            if (pager != null) {
                pager.setCurrentItem(scrollerPosition);
                updateTitle(scrollerPosition);
                // The indicator length is the real page count: 5 views give 3.
                updatePageIndicator(scrollerPosition, views.size() - 2);
                if (loadingSpinner.getVisibility() != View.GONE) {
                    loadingSpinner.setVisibility(View.GONE);
                }
            }
        }
        // A position saved on pause wins over the default, but only if it still fits the rebuilt
        // adapter.
        if (savedHeroPosition != -1 && adapter != null && savedHeroPosition < adapter.getCount()) {
            scrollerPosition = savedHeroPosition;
            savedHeroPosition = -1;
            updateSelectedPosition(scrollerPosition);
        }
        // The flip timer is armed on every load, even when the pages were not rebuilt.
        flipPageInFiveSeconds();

    }

    /**
     * Position 0, the leading copy, and positions past the adapter's count are ignored. Here the
     * indicator length comes from viewPages rather than views.
     */
    private void updateSelectedPosition(int position) {
        ViewPager pager = ((ViewPager) getActivity().findViewById(R.id.hero_pager));
        if (pager != null && adapter != null) {
            if (position > 0 && position < adapter.getCount()) {
                scrollerPosition = position;
                pager.setCurrentItem(position);
                updatePageIndicator(position, viewPages.size() - 2);
                updateTitle(position);
            }
        }

    }

    protected void setupAdapter() {
        adapter.clearList();
    }

    /**
     * Returns null when the activity is finishing. The listener gets views.size() - 1, the index
     * of the trailing copy: 3 real pages give 5 views and an end of 4.
     */
    protected HomepageViewPager setupViewPager() {
        HomepageViewPager pager = null;
        if (getActivity() != null && !getActivity().isFinishing()) {
            pager = (HomepageViewPager) getActivity().findViewById(R.id.hero_pager);
            Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            pager.setOnPageChangeListener(
                    new VideoOnPageChangeListener(
                            (ViewPager) getActivity().findViewById(R.id.hero_pager), views.size() - 1)
            );

            pager.setAdapter(adapter);
            // The listener is set before the adapter and current item, so the selection made here
            // already reaches updateTitle and the indicator.
            pager.setCurrentItem(scrollerPosition);
            pager.startAnimation(fadeInAnimation);
            setupPageIndicator();
        }
        return pager;
    }

    /**
     * Caches the three indicator views that updatePageIndicator later resizes and fades.
     */
    protected void setupPageIndicator() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            leftPageIndicator = getActivity().findViewById(R.id.left_indicator);
            rightPageIndicator = getActivity().findViewById(R.id.right_indicator);
            centerPageIndicator = getActivity().findViewById(R.id.center_indicator);

            int backgroundRes;
            if (CarrierUtility.isSprintFamily()) {
                backgroundRes = R.color.grey_transparent_action_bar;
            } else {
                backgroundRes = R.color.grey_transparent_action_bar;
            }

            centerPageIndicator.setBackgroundColor(getActivity().getResources().getColor(backgroundRes));
        }
    }

    /**
     * The pager's width is only known after layout, so its height is derived here, as width
     * divided by IMAGE_RATIO.
     */
    @Override
    public void onWindowFocusChanged() {
        super.onWindowFocusChanged();
        if (getActivity() != null && !getActivity().isFinishing()) {
            View view = (ViewPager) getActivity().findViewById(R.id.hero_pager);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = (int) (((float) view.getWidth()) / IMAGE_RATIO);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * newViewPages must be non-null whenever viewPages is set. Returns false when there is no
     * previous list or the sizes differ; otherwise it compares the entries pairwise in order with
     * equals.
     */
    protected boolean isViewPagesSame(ArrayList<HeroViewPagerPageInfo> newViewPages) {
        boolean same = true;
        if (viewPages == null || viewPages.size() != newViewPages.size()) {
            same = false;
        } else {
            for (int i = 0; i < newViewPages.size(); i++) {
                if (!viewPages.get(i).equals(newViewPages.get(i))) {
                    same = false;
                    break;
                }
            }
        }
        return same;
    }

    /**
     * Wraps the list with its last and first entries: [A,B,C] becomes [C,A,B,C,A], and [A] becomes
     * [A,A,A]. A null or empty input gives an empty list with no copies.
     */
    protected ArrayList<HeroViewPagerPageInfo> addPageBuffers(ArrayList<HeroViewPagerPageInfo> viewPageInfos) {
        ArrayList<HeroViewPagerPageInfo> infiniteScrollingPages;
        if (viewPageInfos != null && viewPageInfos.size() > 0) {
            infiniteScrollingPages = new ArrayList<>(viewPageInfos.size() + 2);
            infiniteScrollingPages.add(viewPageInfos.get(viewPageInfos.size() - 1));
            infiniteScrollingPages.addAll(viewPageInfos);
            infiniteScrollingPages.add(viewPageInfos.get(0));
        } else {
            infiniteScrollingPages = new ArrayList<>();
        }
        return infiniteScrollingPages;
    }

    /**
     * index is a pager position, including the copies at 0 and at the end. The text views are
     * looked up again on each call and stored in fields that the bar setup methods use.
     */
    protected void updateTitle(int index) {
        if (getActivity() != null && !getActivity().isFinishing()
                && viewPages != null && viewPages.size() > 0) {
            heroInfoContainer = getActivity().findViewById(R.id.hero_info_container);
            heroText = (TextView) getActivity().findViewById(R.id.hero_title);
            heroDescription = (TextView) getActivity().findViewById(R.id.hero_description);
            heroBackground = ((LinearLayout) getActivity().findViewById(R.id.reg_hero_text_bar));
            HeroViewPagerPageInfo page = viewPages.get(index);

            heroText.setText(page.getText());

            checkToSetHeroDescription(page);

            // Pages of type HERO, VIDEO and LEAGUE_PASS get the video bar; the other types keep
            // whatever styling the bar already has.
            switch (page.getType()) {
                case HERO:
                case VIDEO:
                case LEAGUE_PASS:
                    setUpVideoBar(page.getClickListener());
                    break;
                case DRAFT_VOD:
                    setUpDraftVodBar(page.getClickListener());
                default:
                    break;
            }
        }
    }

    /**
     * The description is shown only at XHDPI density or higher; on lower densities it is hidden.
     */
    private void checkToSetHeroDescription(HeroViewPagerPageInfo page) {
        ScreenUtilities.ScreenDensity screenDensity = ScreenUtilities.getScreenDensity(getActivity(), null);
        if (screenIsGreaterThanXHDPI(screenDensity)) {
            setHeroDescription(page);
        } else {
            hideHeroDescription();
        }
    }

    /**
     * A null or empty description hides the view instead of showing an empty line.
     */
    private void setHeroDescription(HeroViewPagerPageInfo page) {
        String description = page.getDescription();
        if (StringUtilities.nonEmptyString(description)) {
            heroDescription.setText(description);
            heroDescription.setVisibility(View.VISIBLE);
        } else {
            hideHeroDescription();
        }
    }

    private void hideHeroDescription() {
        // The text is cleared as well, so a later show cannot briefly display an old page's
        // description.
        heroDescription.setText("");
        heroDescription.setVisibility(View.GONE);
    }

    private boolean screenIsGreaterThanXHDPI(ScreenUtilities.ScreenDensity screenDensity) {
        // Enum compareTo follows declaration order, so this counts XHDPI and every density
        // declared after it. A null density counts as lower.
        return screenDensity != null && screenDensity.compareTo(ScreenUtilities.ScreenDensity.XHDPI) >= 0;
    }

    /**
     * Runs from the constructor and from every loadVideosToView call, binding the subclass's
     * listener to the more button.
     */
    protected void setMoreVideosClickedListeners() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().findViewById(R.id.hero_more)
                    .setOnClickListener(getOnMoreVideoClickedListener());
        }
    }

    @Override
    public void registerReceiver() {
        super.registerReceiver();
        // The accessor is optional; receivers are forwarded to it only when it exists.
        if (gamesAccessor != null) {
            gamesAccessor.registerReceiver();
        }
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
        if (gamesAccessor != null) {
            gamesAccessor.unregisterReceiver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is released before teardown, so no pending flip can run after destroy.
        releaseTimer();
        if (getActivity() != null && !getActivity().isFinishing()) {
            ViewPager pager = (ViewPager) getActivity().findViewById(R.id.hero_pager);
            pager.removeAllViews();
        }
    }

    /**
     * TimerTask runs on the Timer's own background thread, which is why it only hands off to
     * scrollViewPagerOnUiThread.
     */
    protected TimerTask getTimerTask() {
        return new TimerTask() {
            public void run() {
                scrollViewPagerOnUiThread();
            }
        };
    }

    /**
     * Posts the page advance to the UI thread. The activity is checked before posting and again
     * inside the Runnable, because it can start finishing between the two.
     */
    protected void scrollViewPagerOnUiThread() {
        if ((getActivity() != null) && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                if (!getActivity().isFinishing()) {
                                    DisplayMetrics displayMetrics = new DisplayMetrics();
                                    getActivity().getWindowManager()
                                            .getDefaultDisplay()
                                            .getMetrics(displayMetrics);

                                    ViewPager pager = (ViewPager) getActivity().findViewById(R.id.hero_pager);
                                    // With 3 real pages, position 3 moves to 4, the copy of the
                                    // first page. Once the scroll settles, the idle handler moves
                                    // it to 1.
                                    scrollerPosition += 1;
                                    pager.setCurrentItem(scrollerPosition);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Fires once only; the listener re-arms it each time the pager settles, which gives the
     * repeating five second rotation.
     */
    protected void flipPageInFiveSeconds() {
        releaseTimer();
        timer = new Timer(false);
        timer.schedule(getTimerTask(), (long) 5000);
    }

    /**
     * Cancels and nulls the timer, so a second call does nothing and flipPageInFiveSeconds always
     * starts from a fresh Timer.
     */
    protected void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    protected class VideoOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the trailing copy; end - 1 is both the last real page and the real page count.
         */
        private int end;
        private ViewPager pager;
        /**
         * Cleared during a silent jump off a copy, so the onPageSelected that the jump triggers
         * does not fade the indicator a second time.
         */
        private boolean shouldFadePageIndicator = true;

        public VideoOnPageChangeListener(ViewPager pager, int length) {
            this.pager = pager;
            end = length;
        }

        @Override
        public void onPageSelected(int position) {
            // Every selection, whether from a swipe, the timer or a jump, becomes the shared
            // scrollerPosition.
            scrollerPosition = position;
            updateTitle(scrollerPosition);
            if (shouldFadePageIndicator) {
                updatePageIndicator(scrollerPosition, end - 1);
            } else {
                shouldFadePageIndicator = true;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only a page in motion stops the flip; the pager's own layout reports its resting
            // page too, and that must not cancel the flip just armed.
            if (positionOffsetPixels != 0) {
                releaseTimer();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Runs only after a scroll settles. With end 4, resting on 0 jumps to 3 and resting on
            // 4 jumps to 1.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (scrollerPosition == 0) {
                    scrollerPosition = end - 1;
                    shouldFadePageIndicator = false;
                } else if (scrollerPosition == end) {
                    scrollerPosition = 1;
                    shouldFadePageIndicator = false;
                }
                // The jump is not animated, so the swap from copy to real page is not visible. The
                // call also runs when no wrap is needed, and the timer is re-armed either way.
                pager.setCurrentItem(scrollerPosition, false);
                flipPageInFiveSeconds();
            }
        }
    }

    /**
     * The copies are mapped to the real pages they show: 0 becomes length and length + 1 becomes
     * 1. The left and right weights then place the center bar. For example, with length 3 and
     * position 2, each side gets weight 1, which centers it.
     */
    protected void updatePageIndicator(final int position, int length) {
        if (position == 0) {
            updatePageIndicator(length, length);
        } else if (position == length + 1) {
            updatePageIndicator(1, length);
        } else {
            // Width 0 with a weight lets the row share its space by weight. The height is a fixed
            // 4 px.
            leftPageIndicator.setLayoutParams(
                    new TableRow.LayoutParams(
                            0,
                            4,
                            position - 1
                    )
            );
            rightPageIndicator.setLayoutParams(
                    new TableRow.LayoutParams(
                            0,
                            4,
                            length - position
                    )
            );

            // The center bar fades in again on each real-page update.
            if (getActivity() != null && !getActivity().isFinishing()) {
                LibraryUtilities.animateFade(
                        getActivity(),
                        centerPageIndicator,
                        false,
                        true,
                        R.anim.hero_page_indicator_fade_in,
                        R.anim.fade_out
                );
            }
        }
    }

    /**
     * Opens the player for one feed video, passing its stream URL at the quality chosen for the
     * device, its text, image and analytics info as intent extras.
     */
    public class VideoClickListener implements View.OnClickListener {
        private HomeScreenFeedVideo video;

        public VideoClickListener(HomeScreenFeedVideo video) {
            this.video = video;
        }

        @Override
        public void onClick(View v) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                AnalyticsVideoInfo videoAnalyticsInfo = AnalyticsUtilities
                        .getLatestVideoAnalyticsInfo(
                                getActivity(),
                                video.getTitle(),
                                CalendarUtilities.getDateFromDateTimeString(video.getPubDate()),
                                video.getAdVideoId(),
                                video.getCategories(),
                                getFavouriteTeamAbbr(), false
                        );
                // Picks the image URL once, so the same value goes into the intent and into the
                // hero analytics.
                String imageUrl = UrlUtilities.getBestFitImageURLFromTreeMap(video.getImages(), 0);
                intent.putExtra("adVideoID", video.getAdVideoId());
                // The stream URL depends on the quality that VideoQualityUtil picks for this
                // device.
                intent.putExtra("url", video.getUrl(VideoQualityUtil.getVideoQuality(getActivity())));
                intent.putExtra("description", video.getDescription());
                intent.putExtra("webLink", video.getWebLink());
                intent.putExtra("image", imageUrl);
                intent.putExtra("video_analytics_info", videoAnalyticsInfo);
                intent.putExtra("cc_available", false);
                GamesFeedSearchOptions searchOptions = new GamesFeedSearchOptions();
                searchOptions.configureForDateSearch(CalendarUtilities.getValidScheduleDateFromToday());
                // Analytics are recorded before the player starts.
                setupAnalyticsForHeroView(imageUrl, PageType.VIDEO);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Does nothing without an accessor. It asks for games on the schedule date that
     * CalendarUtilities derives from today, and the cast requires that date to be a
     * GregorianCalendar.
     */
    protected void getTodaysGames() {
        if (gamesAccessor != null) {
            Calendar currentCalendar = CalendarUtilities.getValidScheduleDateFromToday();
            GamesFeedSearchOptions todaysSearchOptions = new GamesFeedSearchOptions();
            todaysSearchOptions.configureForDateSearch((GregorianCalendar) currentCalendar);
            gamesAccessor.setGamesFeedSearchOptions(todaysSearchOptions);
            gamesAccessor.fetch();
        }
    }

    /**
     * Depends on the fields that updateTitle fills, so updateTitle must have run first. The
     * padding here is a raw 10 px.
     */
    public void setUpDraftVodBar(View.OnClickListener clickListener) {
        heroInfoContainer.setOnClickListener(clickListener);
        heroBackground.setBackgroundResource(R.color.black);
        heroText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        heroDescription.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        heroInfoContainer.setPadding(10, 0, 0, 0);
    }

    /**
     * Unlike the draft bar, this padding is 10 dp converted to pixels: at a density of 3.0 that is
     * 30 px.
     */
    protected void setUpVideoBar(View.OnClickListener clickListener) {
        heroInfoContainer.setEnabled(true);
        heroInfoContainer.setOnClickListener(clickListener);
        heroBackground.setBackgroundResource(R.color.hero_bar);
        if (getActivity() != null && !getActivity().isFinishing()) {
            heroInfoContainer.setPadding((int) ScreenUtilities.getPixelsFromDP(getActivity(), 10), 0, 0, 0);
        }
    }

    /**
     * The games list flag is checked separately in loadVideosToView.
     */
    protected boolean isAdConfigAndDashFeedAvailable() {
        return isAdConfigAvailable && isDashFeedContentAvailable;
    }

    /**
     * Called at the start of every load, so each load needs both sources to report again.
     */
    protected void resetAdConfigAndDashFeedAvailability() {
        Logger.d("HERO_LOGGER reset AdConfig/Dash availability");
        isAdConfigAvailable = false;
        isDashFeedContentAvailable = false;
    }

    /**
     * Alternates the two lists and appends the rest of the longer one: [A1,A2,A3] and [V1] give
     * A1,V1,A2,A3. If one list is null, the other list object itself is returned. If both are
     * null, the result is an empty list.
     */
    protected ArrayList<HeroViewPagerPageInfo> getCombinedOrderedHeros(ArrayList<HeroViewPagerPageInfo> adConfigDrivenHeros,
                                                                       ArrayList<HeroViewPagerPageInfo> videoHeros) {
        ArrayList<HeroViewPagerPageInfo> combinedHeros = new ArrayList<>(5);

        if (adConfigDrivenHeros == null && videoHeros != null) {
            combinedHeros = videoHeros;
        } else if (adConfigDrivenHeros != null && videoHeros == null){
            combinedHeros = adConfigDrivenHeros;
        } else if (adConfigDrivenHeros != null && videoHeros != null) {
            int i = 0, j = 0;
            while (i < adConfigDrivenHeros.size() || j < videoHeros.size()) {
                if (i < adConfigDrivenHeros.size()) {
                    combinedHeros.add(adConfigDrivenHeros.get(i++));
                }

                if (j < videoHeros.size()) {
                    combinedHeros.add(videoHeros.get(j++));
                }
            }
        }

        return combinedHeros;
    }

    /**
     * Empties the adapter, the pager, views and viewPages, and drops the cached indicator and
     * spinner views. Then it records the page to return to and marks the carousel for rebuilding.
     */
    public void removeAllViewsOnPause() {

        if (adapter != null) {
            adapter.clearList();
            adapter.notifyDataSetChanged();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            ViewPager pager = (ViewPager) getActivity().findViewById(R.id.hero_pager);
            pager.removeAllViews();
        }
        if (views != null) {
            views.clear();
        }
        if (viewPages != null) {
            viewPages.clear();
        }
        loadingSpinner = null;
        leftPageIndicator = null;
        rightPageIndicator = null;
        centerPageIndicator = null;
        // Restored by loadVideos only if it is still below the rebuilt adapter's count.
        savedHeroPosition = scrollerPosition;
        restartedHeroPagerOnPause = true;
    }

    /**
     * Does nothing unless removeAllViewsOnPause ran. Even then the reload still waits in
     * loadVideosToView until all three data flags are set.
     */
    public void loadVideosOnResume() {
        if (restartedHeroPagerOnPause) {
            //re-initialize the spinner since it is removed
            if (getActivity() != null && !getActivity().isFinishing()) {
                loadingSpinner = ((ProgressBar) getActivity().findViewById(R.id.hero_progress));
            }
            loadVideosToView();
        }
    }

}
