package com.quasatec.gametimebig.dashcontrols;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.midavel.summerleague.R;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.widget.HomepageViewPager;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.HeroPagerAdapter;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.AnalyticsUtilities;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.HomeScreenFeedVideo;
import com.quasatec.gametimelibrary.models.LeaguePassHeroGameModel;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.quasatec.gametimelibrary.util.VideoQualityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base of the tablet hero pager. It collects the ad config heroes (from the subclass), the dash
 * feed's videos and, when the subclass supports it, today's League Pass games, and puts them into
 * a HeroPagerAdapter once all of them have arrived. The pager turns a page every five seconds.
 */
public abstract class HeroViewPagerControl extends DashViewControl implements DashViewFeedControl {

    private static final long FLIP_DELAY_IN_MILLISECONDS = 5000;
    /**
     * Width-to-height ratio of the hero images.
     */
    private static final double IMAGE_RATIO = 1.78571428571429;

    /**
     * Page shown when the pager is next filled; -1 when there is none. Static so that it outlives
     * the home screen, and reset by the splash screen.
     */
    public static int savedHeroPosition = -1;

    public enum PageType {HERO, FAN_NIGHT_VOTING, CELEBRITY_GAME, ESPN_LIVE_DRAFT, ESPN_UPCOMING_DRAFT, LEAGUE_PASS, VIDEO}

    protected boolean isAdConfigAvailable = false;
    protected boolean isDashFeedContentAvailable = false;
    protected boolean isGamesListAvailable = false;
    protected boolean viewPagerSupportsLPHeros = false;
    protected AdConfig.Attribute leaguePassHeroAttr;
    protected GamesFeedAccessor gamesAccessor;
    protected List<LeaguePassHeroGameModel> lpHeroGameModels = new ArrayList<LeaguePassHeroGameModel>();
    protected HeroViewPagerPageInfo lpHeroInfo;
    protected String mainLPtitle;
    protected String secondaryLPTitle;
    protected List<HomeScreenFeedVideo> videos;

    private final BaseImageLoadingActivity activity;
    private final HeroPagerAdapter adapter;
    private Timer timer;

    /**
     * Keeps the League Pass games of today's feed: games with a League Pass broadcast that are
     * final, scheduled, or live with a live stream, in feed order.
     */
    protected final FeedAccessor.OnRetrieved<GamesList> gamesListListener = new FeedAccessor.OnRetrieved<GamesList>() {
        @Override
        public void onRetrieved(GamesList gamesList) {
            lpHeroGameModels.clear();
            for (Game game : gamesList.getGameList()) {
                if (game.isLeaguePassBroadcastAvailable()
                        && (game.isFinal() || game.isScheduled() || (game.isLive() && game.isStreamOnLiveAvailable()))) {
                    lpHeroGameModels.add(new LeaguePassHeroGameModel(game.getAwayTeam().getTeamAbbr(),
                            game.getHomeTeam().getTeamAbbr(), game.getGameState()));
                }
            }
            isGamesListAvailable = true;
            loadVideosToView();
        }
    };

    protected HeroViewPagerControl(BaseImageLoadingActivity activity) {
        super(activity);
        this.activity = activity;
        adapter = new HeroPagerAdapter(activity);
    }

    public abstract View.OnClickListener getOnMoreVideoClickedListener();

    protected abstract void setupAnalyticsForHeroView(String imageUri, PageType pageType);

    /**
     * The ad config driven pages, in the order they are shown.
     */
    protected abstract ArrayList<HeroViewPagerPageInfo> getOrderedCustomHeroList();

    /**
     * The pages follow the feeds, not the refresh.
     */
    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
    }

    /**
     * Takes the feed's videos. Today's games are fetched first when the League Pass page needs
     * them and today is in the schedule; the pager is filled once they arrive.
     */
    @Override
    public void onDashViewContentAvailable(DashViewXmlContent content) {
        if (content == null) {
            return;
        }
        videos = content.getVideos();
        isDashFeedContentAvailable = true;
        if (viewPagerSupportsLPHeros && !isGamesListAvailable
                && CalendarUtilities.isValidScheduleDate(CalendarUtilities.getValidScheduleDateFromToday())) {
            GamesFeedSearchOptions options = new GamesFeedSearchOptions();
            options.configureForDateSearch(CalendarUtilities.getValidScheduleDateFromToday());
            gamesAccessor.setGamesFeedSearchOptions(options);
            gamesAccessor.fetch();
        } else {
            loadVideosToView();
        }
    }

    /**
     * Fills the pager when the ad config and the dash feed have both arrived since the last fill
     * (and today's games, when they were asked for); each source calls this as it arrives.
     */
    protected void loadVideosToView() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().findViewById(R.id.hero_more).setOnClickListener(getOnMoreVideoClickedListener());
        if (isAdConfigAvailable && isDashFeedContentAvailable
                && (isGamesListAvailable || !viewPagerSupportsLPHeros
                || !CalendarUtilities.isValidScheduleDate(CalendarUtilities.getValidScheduleDateFromToday()))) {
            isAdConfigAvailable = false;
            isDashFeedContentAvailable = false;
            isGamesListAvailable = false;
            loadVideos();
        }
    }

    private void loadVideos() {
        ArrayList<HeroViewPagerPageInfo> pages = getOrderedCustomHeroList();
        if (videos != null) {
            for (HomeScreenFeedVideo video : videos) {
                pages.add(new HeroViewPagerPageInfo(video, new VideoClickListener(video)));
            }
        }
        final HomepageViewPager pager = (HomepageViewPager) getActivity().findViewById(R.id.hero_pager);
        int position = pager.getCurrentItem();
        if (savedHeroPosition >= 0 && savedHeroPosition < pages.size()) {
            position = savedHeroPosition;
            savedHeroPosition = -1;
        }
        adapter.clearViews();
        adapter.setPages(pages, true);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int selected) {
                adapter.updateTitle(selected);
                flipPageLater();
            }
        });
        if (position < pages.size()) {
            pager.setCurrentItem(position, false);
        }
        adapter.updateTitle(pager.getCurrentItem());
        View spinner = getActivity().findViewById(R.id.hero_progress);
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
        flipPageLater();
    }

    /**
     * Turns to the next page (the first after the last) in five seconds, on the UI thread.
     */
    private void flipPageLater() {
        releaseTimer();
        timer = new Timer(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.hero_pager);
                        if (!getActivity().isFinishing() && pager != null && adapter.getCount() > 0) {
                            pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
                        }
                    }
                });
            }
        }, FLIP_DELAY_IN_MILLISECONDS);
    }

    private void releaseTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Drops the page views while the screen is paused; the pager keeps its position, and the next
     * feeds fill it again.
     */
    public void removeAllViewsOnPause() {
        releaseTimer();
        adapter.clearViews();
        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.hero_pager);
        if (pager != null) {
            pager.removeAllViews();
        }
    }

    /**
     * Fills the pager again after removeAllViewsOnPause, from what has arrived meanwhile.
     */
    public void loadVideosOnResume() {
        loadVideosToView();
    }

    @Override
    public void onWindowFocusChanged() {
        super.onWindowFocusChanged();
        View pager = getActivity().findViewById(R.id.hero_pager);
        if (pager != null && pager.getWidth() > 0) {
            ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
            layoutParams.height = (int) (pager.getWidth() / IMAGE_RATIO);
            pager.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void registerReceiver() {
        super.registerReceiver();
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
        releaseTimer();
    }

    /**
     * Fan night voting runs, in US Eastern time, from Tuesday 08:00 to the end of Thursday.
     */
    protected boolean checkDateForFNV() {
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        return (dayOfWeek == Calendar.TUESDAY && now.get(Calendar.HOUR_OF_DAY) >= 8)
                || dayOfWeek == Calendar.WEDNESDAY || dayOfWeek == Calendar.THURSDAY;
    }

    protected boolean isSprintCelebrityEnabled(AdConfig.Attribute celebrityGameAttr) {
        return celebrityGameAttr != null && celebrityGameAttr.isEnabled() && CarrierUtility.isSprint();
    }

    /**
     * A hero page for an enabled attribute; null for a missing or disabled one, which is left out.
     */
    protected HeroViewPagerPageInfo createPageInfo(final AdConfig.Attribute attr, final PageType pageType) {
        return (attr != null && attr.isEnabled())
                ? new HeroViewPagerPageInfo(HeroViewPagerPageInfo.ViewPageType.HERO, attr.getImageUrl(),
                attr.getTitle(), attr.getDescription(), new AttributeClickListener(attr, pageType))
                : null;
    }

    protected HeroViewPagerPageInfo createLPHeroPageInfo(final AdConfig.Attribute attr, String mainLPTitle,
                                                         String secondaryLPTitle) {
        return (attr != null && attr.isEnabled())
                ? new HeroViewPagerPageInfo(attr.getImageUrl(), attr.getTitle(), attr.getDescription(),
                new AttributeClickListener(attr, PageType.LEAGUE_PASS), mainLPTitle, secondaryLPTitle)
                : null;
    }

    private class AttributeClickListener implements View.OnClickListener {
        private final AdConfig.Attribute attr;
        private final PageType pageType;

        AttributeClickListener(AdConfig.Attribute attr, PageType pageType) {
            this.attr = attr;
            this.pageType = pageType;
        }

        @Override
        public void onClick(View v) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                setupAnalyticsForHeroView(attr.getImageUrl(), pageType);
                attr.linkClicked(getActivity(), WebViewScreen.class, VideoPlayerActivity.class, null);
            }
        }
    }

    /**
     * Plays a dash feed video in the tablet player.
     */
    private class VideoClickListener implements View.OnClickListener {
        private final HomeScreenFeedVideo video;

        VideoClickListener(HomeScreenFeedVideo video) {
            this.video = video;
        }

        @Override
        public void onClick(View v) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                AnalyticsVideoInfo videoAnalyticsInfo = AnalyticsUtilities.getLatestVideoAnalyticsInfo(
                        getActivity(), video.getTitle(),
                        CalendarUtilities.getDateFromDateTimeString(video.getPubDate()),
                        video.getAdVideoId(), video.getCategories(), getFavouriteTeamAbbr(), false);
                String imageUrl = UrlUtilities.getBestFitImageURLFromTreeMap(video.getImages(), 0);
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                intent.putExtra("adVideoID", video.getAdVideoId());
                intent.putExtra("url", video.getUrl(VideoQualityUtil.getVideoQuality(getActivity())));
                intent.putExtra("description", video.getDescription());
                intent.putExtra("webLink", video.getWebLink());
                intent.putExtra("image", imageUrl);
                intent.putExtra("video_analytics_info", videoAnalyticsInfo);
                intent.putExtra("cc_available", false);
                setupAnalyticsForHeroView(imageUrl, PageType.VIDEO);
                getActivity().startActivity(intent);
            }
        }
    }
}
