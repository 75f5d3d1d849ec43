/*
 * Builds the series hub's hero carousel from two sources: custom hero pages taken from the ad
 * config for this series, and video pages from the dash view content. Both the config callback and
 * the dash view handler call loadVideosToView, and createViews merges the custom list and the
 * video list, pads the result and rebuilds the page views only when the padded list differs from
 * the current one. It also supplies the "more videos" handler, which opens the series video list,
 * and reports hero clicks to analytics.
 */
package com.quasatec.gametime.serieshub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametime.dashcontrols.HeroViewPagerControl;
import com.quasatec.gametime.dashcontrols.HeroViewPagerPageInfo;
import com.quasatec.gametime.videos.VideoRssFeedDisplayScreen;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayoffSeriesHubs;
import com.quasatec.gametimelibrary.parsers.SeriesHub;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;

import java.util.ArrayList;

/**
 * Series Hub specific implementation of our hero viewpager
 */
class SeriesHubViewPagerControl extends HeroViewPagerControl {

    private String seriesId;
    /**
     * Filled only by the ad config callback; createViews reads it on every rebuild.
     */
    private ArrayList<HeroViewPagerPageInfo> seriesCustomHeros = new ArrayList<HeroViewPagerPageInfo>();
    private String team1 = "";
    private String team2 = "";

    public SeriesHubViewPagerControl(final BaseImageLoadingActivity activity, final AdConfigAccessor adConfigAccessor
            , final String seriesId, final String team1, final String team2) {
        super(activity);
        adConfigAccessor.addListener(configCallback);
        this.seriesId = seriesId;
        this.team1 = team1;
        this.team2 = team2;
        // Sets the inherited games-list flag at construction; nothing else in this class changes
        // it.
        isGamesListAvailable = true;
    }

    @Override
    public void onDashViewContentAvailable(final DashViewXmlContent dashViewXml) {
        if (dashViewXml != null) {
            // Stores the videos before delegating to the base handler and then reloading, so the
            // rebuild sees the new list.
            videos = dashViewXml.getVideos();
            super.onDashViewContentAvailable(dashViewXml);
            loadVideosToView();
        }

    }

    @Override
    protected void createViews() {
        ArrayList<HeroViewPagerPageInfo> finalOrderedListOfHeroViews;
        ArrayList<HeroViewPagerPageInfo> viewPagesNew = new ArrayList<HeroViewPagerPageInfo>(5);

        // The ordered custom list is built first and passed ahead of the video list into the base
        // class's merge.
        ArrayList<HeroViewPagerPageInfo> customHeroList = getOrderedCustomHeroList();

        ArrayList<HeroViewPagerPageInfo> vodHeroList = getVodHeroList();

        finalOrderedListOfHeroViews = getCombinedOrderedHeros(vodHeroList, customHeroList);

        addHeroViews(finalOrderedListOfHeroViews);
    }

    /**
     * Returns a fresh copy of seriesCustomHeros with null entries dropped; the result is empty
     * when there are none.
     */
    private ArrayList<HeroViewPagerPageInfo> getOrderedCustomHeroList() {
        ArrayList<HeroViewPagerPageInfo> customHeroList = new ArrayList<HeroViewPagerPageInfo>();
        if (seriesCustomHeros != null) {
            for (int i = 0; i < seriesCustomHeros.size(); i++) {

                HeroViewPagerPageInfo seriesCustomHero = seriesCustomHeros.get(i);

                if (seriesCustomHero != null) {
                    customHeroList.add(seriesCustomHero);
                }
            }
            return customHeroList;
        } else {
            return customHeroList;
        }
    }

    /**
     * Makes one VIDEO page per video, each with its own click listener; for example, 3 videos give
     * 3 pages, and a null list gives an empty one.
     */
    private ArrayList<HeroViewPagerPageInfo> getVodHeroList() {
        ArrayList<HeroViewPagerPageInfo> vodHeroList = new ArrayList<HeroViewPagerPageInfo>(5);
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                vodHeroList.add(new HeroViewPagerPageInfo(videos.get(i), new HeroViewPagerControl.VideoClickListener(videos.get(i))));
            }
            return vodHeroList;
        } else {
            return vodHeroList;
        }
    }

    @Override
    public void refreshView(final boolean leagueMode, final Bundle savedInstanceState) {
    }

    /**
     * Add views to the viewpager
     *
     * @param viewPagesNew new views to be added
     */

    private void addHeroViews(final ArrayList<HeroViewPagerPageInfo> viewPagesNew) {
        // addPageBuffers from the base class adds padding pages around the real ones, and the
        // comparison below uses this padded list.
        final ArrayList<HeroViewPagerPageInfo> viewPagesWithPadding = addPageBuffers(viewPagesNew);
        // When the padded list matches the current pages, the existing views and viewPages are
        // kept as they are.
        viewPagesChanged = !isViewPagesSame(viewPagesWithPadding);
        if (viewPagesChanged) {
            // New list of hero views, add them to the viewpager
            views = new ArrayList<View>(viewPagesWithPadding.size());
            for (final HeroViewPagerPageInfo newPage : viewPagesWithPadding) {
                // Only VIDEO and HERO pages produce a view; pages of any other type are skipped.
                switch (newPage.getType()) {
                    case VIDEO:
                        views.add(viewGenerator.getVideoPage(newPage.getVideo(), newPage.getClickListener()));
                        break;
                    case HERO:
                        views.add(viewGenerator.getHeroPage(newPage.getImageUrl(), false,
                                newPage.getText(), newPage.getClickListener()));
                        break;
                    default:
                        //do nothing
                        break;
                }
            }
            // viewPages is replaced only after the views are rebuilt, so the next comparison is
            // made against this padded list.
            viewPages = viewPagesWithPadding;
        }
    }

    /**
     * Listener to handle the retrieval of adconfig information.
     */
    protected FeedAccessor.OnRetrieved<AdConfig> configCallback =
            new FeedAccessor.OnRetrieved<AdConfig>() {

                @Override
                public void onRetrieved(final AdConfig adConfig) {
                    // The flag is set even when the config is null, so loading goes ahead with
                    // whatever custom heroes are already stored.
                    isAdConfigAvailable = true;
                    if (adConfig != null) {
                        getSeriesCustomHeros(adConfig);
                    }
                    loadVideosToView();
                }

                private void getSeriesCustomHeros(final AdConfig adConfig) {
                    final PlayoffSeriesHubs playoffSeriesHubs = adConfig.getPlayoffsSeriesHubs();
                    if (playoffSeriesHubs != null) {
                        SeriesHub seriesHub = playoffSeriesHubs.getSeriesHubMap().get(seriesId);
                        if (seriesHub != null) {
                            // The stored list is replaced only when this series has at least one
                            // custom hero; otherwise the earlier heroes are kept.
                            if (seriesHub.getCustomHeros() != null && seriesHub.getCustomHeros().length > 0) {
                                // Clearing first keeps repeated config callbacks from adding the
                                // same heroes again.
                                seriesCustomHeros.clear();
                                final AdConfig.Attribute[] seriesCustomHeroList = seriesHub.getCustomHeros();
                                for (int i = 0; i < seriesCustomHeroList.length; i++) {
                                    // Every custom hero from the config becomes a HERO page
                                    // through the base class's createPageInfo.
                                    seriesCustomHeros.add(createPageInfo(seriesCustomHeroList[i], PageType.HERO));
                                }
                            }
                        }
                    }
                }
            };

    private View.OnClickListener onMoreVideosClickedListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            final Intent videoIntent = new Intent((SeriesHubScreen) getActivity(), VideoRssFeedDisplayScreen.class);
            VideoUrlGenerator urlGenerator;
            // The video list URL comes from the master config entry for this series' VOD feed.
            urlGenerator = new VideoUrlGenerator((SeriesHubScreen) getActivity(), MasterConfig.getInstance().getPlayoffSeriesVod(seriesId));
            videoIntent.putExtra("urlGenerator", urlGenerator);
            videoIntent.putExtra("VideoSubSectionList", "Series Video");
            videoIntent.putExtra("isPremium", false);
            videoIntent.putExtra("teamName", "");
            videoIntent.putExtra("gameId", "");
            videoIntent.putExtra("gameDate", "");
            videoIntent.putExtra("origin", "Series Hub");
            videoIntent.putExtra("subSection", "");
            videoIntent.putExtra("title", "Series Video");
            videoIntent.putExtra("playoff_series_id", seriesId);
            videoIntent.putExtra("TEAM_ONE", team1);
            videoIntent.putExtra("TEAM_TWO", team2);
            // The series id, both team names and this flag identify the series video list; the
            // other extras are sent empty.
            videoIntent.putExtra("specialSeriesHubVodList", true);
            ((SeriesHubScreen) getActivity()).startActivity(videoIntent);
        }

    };

    @Override
    protected View.OnClickListener getOnMoreVideoClickedListener() {
        return onMoreVideosClickedListener;
    }


    /**
     * Maps the page type to a link label; types not listed keep the default "hero". The click is
     * reported under the home section, and the click event value is the carrier prefix, the label
     * and the click stream name, so a VIDEO page named "game1" gives "vanilla:video:game1"
     * whenever CarrierUtility.isSprintFamily() is false.
     */
    @Override
    protected void setupAnalyticsForHeroView(final String clickStreamName,
                                             final PageType pageType) {

        String linkType = "hero";
        switch (pageType) {
            case HERO:
                linkType = "hero";
                break;
            case FAN_NIGHT_VOTING:
                linkType = "fan night voting";
                break;
            case CELEBRITY_GAME:
                linkType = "celebrity game";
                break;
            case ESPN_LIVE_DRAFT:
                linkType = "espn live draft";
                break;
            case ESPN_UPCOMING_DRAFT:
                linkType = "espn upcoming draft";
                break;
            case LEAGUE_PASS:
                linkType = "league pass";
                break;
            case VIDEO:
                linkType = "video";
                break;
        }

        InteractionAnalytics.setAnalytics("Hero",
                OmnitureTrackingHelper.Section.HOME.toString(), "Hero", "Portrait",
                "false", "home:hero click");

        if (CarrierUtility.isSprintFamily()) {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT,
                    "sprint:" + linkType + ":" + clickStreamName);
        } else {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT,
                    "vanilla:" + linkType + ":" + clickStreamName);
        }

        // Analytics are sent only after the click event value has been set.
        InteractionAnalytics.sendAnalytics();
    }

}
