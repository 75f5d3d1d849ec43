/*
 * Builds the home screen's hero carousel from three feeds: the ad config, the dash view content
 * with its videos, and today's games list. Each feed callback stores its part in fields and then
 * calls loadVideosToView. createViews puts the video pages and the promotional heroes in order,
 * and addHeroViews turns that list into views, returning early when the page list has not changed.
 * The League Pass hero titles come from a filtered copy of the games list. Later games updates can
 * rewrite those titles in place on the kept views. Taps on video pages set the static targetItem
 * and ask the video-on-demand accessor for an item, which opens the next screen when it arrives.
 */
package com.quasatec.gametime.homescreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametime.dashcontrols.HeroViewPagerControl;
import com.quasatec.gametime.dashcontrols.HeroViewPagerPageInfo;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.accessors.VideoOnDemandAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.constants.HomeScreenMode;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.LeaguePassHeroGameModel;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;

/**
 * Keeps the last hero infos from each feed in fields, so a load started by any one callback also
 * uses what the other feeds delivered earlier.
 */
public class HomescreenViewPagerControl extends HeroViewPagerControl {

    private static final String ESPN = "espn";
    private static final String DRAFT = "draft";
    /**
     * Static, so all instances share it. Null selects the root video list item; otherwise it names
     * the item that onVODReceived looks up.
     */
    protected static String targetItem;
    private static int NUM_OF_VODS_TO_DISPLAY_FIRST = 2;
    protected final VideoOnDemandAccessor vodAccessor;
    /**
     * Filled in by configCallback. Each stays null when createPageInfo returns nothing, and
     * getOrderedCustomHeroList skips null entries.
     */
    private HeroViewPagerPageInfo adConfigHeroInfo;
    private HeroViewPagerPageInfo allStarHeroInfo;
    private HeroViewPagerPageInfo playoffsHeroInfo;
    private HeroViewPagerPageInfo fanNightVotingInfo;
    private AdConfig.Attribute leaguePassHeroAttr;
    /**
     * Kept after addHeroViews builds the pages, so updateLeaguePassHeroWithNewTitles can change
     * the titles without rebuilding the carousel.
     */
    private View leaguePassHeroView;
    private View leaguePassHeroViewMirrored;
    private GamesList currentGamesList;
    /**
     * Rebuilt from each accepted games list in feed order. determineLeaguePassHeroTitles picks its
     * matchups by index into this list.
     */
    private ArrayList<LeaguePassHeroGameModel> lpHeroGameModels = new ArrayList<LeaguePassHeroGameModel>();
    private HeroViewPagerPageInfo celebrityGameInfo;
    private ArrayList<HeroViewPagerPageInfo> customHeros = new ArrayList<HeroViewPagerPageInfo>();
    private ArrayList<HeroViewPagerPageInfo> samsungHeros = new ArrayList<HeroViewPagerPageInfo>();
    /**
     * True until the first accepted games list has been handled. After that, new games lists only
     * refresh the League Pass titles and trigger no full load.
     */
    private boolean leaguePassHeroFirstLoad = true;
    /**
     * Set only when getOrderedCustomHeroList adds a League Pass page. It gates the in-place title
     * refresh.
     */
    private HeroViewPagerPageInfo lpHeroInfo = null;
    private String mainLPtitle = null;
    private String secondaryLPTitle = null;
    /**
     * Set by shouldRefreshHeros. It makes the next games list trigger a full load even when the
     * list equals the current one, and the listener clears it again.
     */
    private boolean hasNewGameListFromModeSwitch = false;
    /**
     * Runs on each ad config delivery. It replaces every hero info derived from the config, then
     * starts a load.
     */
    protected FeedAccessor.OnRetrieved<AdConfig> configCallback =
            new FeedAccessor.OnRetrieved<AdConfig>() {

                @Override
                public void onRetrieved(AdConfig model) {
                    Logger.d("HERO_LOGGER onAdConfig Retrieved");
                    // The flag is set before loadVideosToView so the load sees the ad config as
                    // delivered.
                    isAdConfigAvailable = true;
                    adConfigHeroInfo = getAdConfigHero(model.getHero());
                    allStarHeroInfo = getAdConfigHero(model.getAllStarHero());
                    playoffsHeroInfo = getAdConfigHero(model.getPlayoffsHero());
                    getSamsungHeros(model);
                    getCustomHeros(model);
                    leaguePassHeroAttr = model.getLeaguePassHero();
                    // checkDateForFNV decides whether the fan night voting page exists; outside
                    // that window the field is reset to null.
                    fanNightVotingInfo = checkDateForFNV() ?
                            createPageInfo(model.getFanNightVoting(), PageType.FAN_NIGHT_VOTING) :
                            null;
                    // getCelebrityGameInfoBasedOnState returns null, so this field ends up null on
                    // both branches.
                    celebrityGameInfo =
                            isSprintCelebrityEnabled(model.getEspnCelebrityHero())
                                    ? getCelebrityGameInfoBasedOnState(model.getEspnCelebrityHero())
                                    : null;
                    loadVideosToView();
                }

                private void getCustomHeros(AdConfig model) {
                    // The previous custom heroes are cleared first, so a missing or empty array
                    // leaves none in place.
                    customHeros.clear();
                    if (model == null || model.getCustomHeros() == null
                            || model.getCustomHeros().length <= 0) {
                        return;
                    }
                    AdConfig.Attribute[] customHerosAttributes = model.getCustomHeros();
                    for (int i = 0; i < customHerosAttributes.length; i++) {
                        HeroViewPagerPageInfo customHeroViewPagerInfo = null;
                        AdConfig.Attribute customHeroAttr = customHerosAttributes[i];
                        // isCustomHeroEspnLiveDraftHero returns false for every attribute, so each
                        // one goes to createPageInfo, and null results are dropped below.
                        if (!isCustomHeroEspnLiveDraftHero(customHeroAttr)) {
                            customHeroViewPagerInfo = createPageInfo(customHeroAttr, PageType.HERO);
                        }

                        if (customHeroViewPagerInfo != null) {
                            customHeros.add(customHeroViewPagerInfo);
                        }
                    }
                }

                private void getSamsungHeros(AdConfig model) {
                    // The earlier list is cleared first, so other devices, or no entries, leave none.
                    samsungHeros.clear();
                    // Non-Samsung devices get an empty list even when the config lists Samsung
                    // heroes.
                    if (model == null || !SamsungDetectionUtility.isSamsung()
                            || model.getSamsungHeros() == null
                            || model.getSamsungHeros().length <= 0) {
                        return;
                    }
                    AdConfig.Attribute[] samsungHerosAttributes = model.getSamsungHeros();
                    for (int i = 0; i < samsungHerosAttributes.length; i++) {
                        AdConfig.Attribute samsungHeroAttr = samsungHerosAttributes[i];
                        HeroViewPagerPageInfo samsungHeroViewPagerInfo =
                                createPageInfo(samsungHeroAttr, PageType.HERO);
                        if (samsungHeroViewPagerInfo != null) {
                            samsungHeros.add(samsungHeroViewPagerInfo);
                        }
                    }
                }

            };
    /**
     * Decides whether a games list causes a full carousel reload or only a League Pass title
     * update.
     */
    private FeedAccessor.OnRetrieved<GamesList> gamesListListener =
            new FeedAccessor.OnRetrieved<GamesList>() {
                @Override
                public void onRetrieved(GamesList model) {
                    Logger.d("HERO_LOGGER onGamesListRetrieved hasNewGameList=%s hasNewGameListFromModeSwitch=%s",
                            hasNewGameList(model), hasNewGameListFromModeSwitch);
                    // A list equal to currentGamesList is ignored unless a mode switch asked for a
                    // refresh.
                    if (hasNewGameList(model) || hasNewGameListFromModeSwitch) {
                        Logger.d("HERO_LOGGER onGamesListRetrieved = leaguePassHeroFirstLoad=%s hasNewGameListFromModeSwitch=%s", leaguePassHeroFirstLoad, hasNewGameListFromModeSwitch);
                        currentGamesList = model;
                        // The game models are rebuilt before either branch runs, so both the full
                        // load and the title update read the new games.
                        updateLPHeroGameModels(model);
                        // The first list, or the first list after a mode switch, marks the games
                        // feed available and reloads everything. Any other new list only retitles
                        // the existing League Pass views.
                        if (leaguePassHeroFirstLoad || hasNewGameListFromModeSwitch) {
                            Logger.d("HERO_LOGGER onGamesListRetrieved - load videos to view!");
                            hasNewGameListFromModeSwitch = false;
                            isGamesListAvailable = true;
                            loadVideosToView();
                        } else {
                            Logger.d("HERO_LOGGER onGamesListRetrieved - updating LP Hero title!");
                            updateLeaguePassHeroWithNewTitles();
                        }
                        // Cleared after the branch above, so only the very first accepted list
                        // takes the full-load path for this reason.
                        if (leaguePassHeroFirstLoad) {
                            leaguePassHeroFirstLoad = false;
                        }
                    }
                }

                private boolean hasNewGameList(GamesList model) {
                    // Relies on GamesList.equals. A null model never counts as new.
                    return model != null && !model.equals(currentGamesList);
                }

                private void updateLeaguePassHeroWithNewTitles() {
                    // Without a League Pass page there are no League Pass views to update, so
                    // nothing is done.
                    if (lpHeroInfo != null) {
                        determineLeaguePassHeroTitles();
                        viewGenerator
                                .setLeaguePassPageTitles(leaguePassHeroView, mainLPtitle,
                                        secondaryLPTitle);
                        viewGenerator
                                .setLeaguePassPageTitles(leaguePassHeroViewMirrored, mainLPtitle,
                                        secondaryLPTitle);
                    }
                }

                private void updateLPHeroGameModels(GamesList model) {
                    lpHeroGameModels.clear();
                    for (Game game : model.getGameList()) {
                        // Keeps games with a League Pass broadcast that are final or scheduled, or
                        // live with a stream available. For example, a live game without a live
                        // stream is left out.
                        if (game.isLeaguePassBroadcastAvailable() && (game.isFinal() ||
                                (game.isScheduled()) || (
                                (game.isLive()) && game.isStreamOnLiveAvailable()))) {
                            lpHeroGameModels.add(
                                    new LeaguePassHeroGameModel(game.getAwayTeam().getTeamAbbr(),
                                            game.getHomeTeam().getTeamAbbr(),
                                            game.getGameState()));
                        }
                    }
                }
            };

    /**
     * Handles the item requested by either click listener, reading the shared targetItem to choose
     * which list item to open.
     */
    protected final FeedAccessor.OnRetrieved<VideoListItemInfo> onVODReceived =
            new FeedAccessor.OnRetrieved<VideoListItemInfo>() {
                @Override
                public void onRetrieved(VideoListItemInfo result) {
                    VideoListItemInfo rootVideoListItem;
                    if (targetItem == null) {
                        rootVideoListItem = VideoListItemInfo.getRootVideoListItem();
                    } else {
                        rootVideoListItem = VideoListItemInfo.getVideoListItemInfo(targetItem);
                    }

                    // The item is opened only while the activity is still alive, and the receiver
                    // stays registered if the item lookup returned null.
                    if (rootVideoListItem != null &&
                            getActivity() != null &&
                            !getActivity().isFinishing()) {
                        if (targetItem != null) {
                            // Named targets are tagged with the favourite team's analytics name
                            // and flagged as team video for the next screen.
                            rootVideoListItem.putIntentExtra("teamName", LibraryUtilities
                                    .getTeamResources()
                                    .get(SharedPreferencesManager.getFavouriteTeam())
                                    .getAnalyticsTeamName());
                            rootVideoListItem.putIntentExtra("isTeamVideo", true);
                        }
                        rootVideoListItem.startNextActivity(getActivity());
                        // Unregistered after starting the activity, so each registerReceiver call
                        // in a click listener pairs with one delivery.
                        vodAccessor.unregisterReceiver();
                    }
                }
            };

    /**
     * The activity parameter is not used by the listener. A click targets the item named "Draft
     * Day" and then requests it.
     */
    protected View.OnClickListener getDraftClickListener(final Activity activity) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetItem = "Draft Day";
                vodAccessor.registerReceiver();
                vodAccessor.requestVideoItem();
            }
        };
    }

    /**
     * Registers the config and games listeners here, so their callbacks can arrive as soon as the
     * accessors deliver.
     */
    public HomescreenViewPagerControl(BaseImageLoadingActivity activity,
                                      AdConfigAccessor configAccessor) {
        super(activity);
        configAccessor.addListener(configCallback);
        vodAccessor = new VideoOnDemandAccessor(activity, onVODReceived);
        gamesAccessor = new GamesFeedAccessor(activity, -1);
        gamesAccessor.addListener(gamesListListener);

    }

    /**
     * The League Pass page needs at least one filtered game and an enabled League Pass attribute
     * from the ad config.
     */
    private boolean isLPHeroAvailable() {
        return lpHeroGameModels != null && lpHeroGameModels.size() > 0 && leaguePassHeroAttr != null
                && leaguePassHeroAttr.isEnabled();
    }

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
        // nothing to do here
    }

    @Override
    public View.OnClickListener getOnMoreVideoClickedListener() {
        return onMoreVideosClickedListener;
    }

    /**
     * On the league dashboard the root video list is requested. Otherwise the item keyed by the
     * favourite team is requested. The spinner is shown until something else hides it.
     */
    private View.OnClickListener onMoreVideosClickedListener = new View.OnClickListener() {
        public void onClick(View unused) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                // The cast assumes the owning activity is a HomeScreen.
                if (((HomeScreen) getActivity())
                        .getHomeScreenMode() == HomeScreenMode.LEAGUE_DASHBOARD) {
                    targetItem = null;
                } else {
                    targetItem = LibraryUtilities.getTeamResources()
                            .get(SharedPreferencesManager.getFavouriteTeam()).getKey();
                }
                vodAccessor.registerReceiver();
                vodAccessor.requestVideoItem();
                ((HomeScreen) getActivity()).setLoadingMoreVideosSpinnerVisible(true);
            }
        }
    };

    /**
     * isEspnLiveDraftHero and isCustomHeroEspnLiveDraftHero both return false, so each attribute
     * ends in createPageInfo with the HERO type.
     */
    private HeroViewPagerPageInfo getAdConfigHero(
            AdConfig.Attribute heroAttr) {
        return isEspnLiveDraftHero(heroAttr) ? getEspnDraftInfo(heroAttr) :
                !isCustomHeroEspnLiveDraftHero(heroAttr) ?
                        createPageInfo(heroAttr, PageType.HERO)
                        : null;
    }

    /**
     * Replaces the views and viewPages together, and only when the buffered page list differs from
     * the current one, so unchanged data keeps the existing views.
     */
    private void addHeroViews(ArrayList<HeroViewPagerPageInfo> viewPagesNew) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ArrayList<HeroViewPagerPageInfo> list = addPageBuffers(viewPagesNew);
        // viewPagesChanged is written even when returning early, so callers can tell whether
        // anything was rebuilt.
        viewPagesChanged = !isViewPagesSame(list);
        if (!viewPagesChanged) {
            return;
        }
        int lpHeroCounter = 0;
        // The new list is sized to the buffered page list, which addPageBuffers may have
        // lengthened.
        views = new ArrayList<View>(list.size());

        for (HeroViewPagerPageInfo info : list) {
            switch (info.getType()) {
                case HERO:
                case ESPN_DRAFT_LIVE:
                case ESPN_DRAFT_SCHEDULED:
                case CELEB_LIVE:
                case CELEB_UPCOMING:
                    views.add(viewGenerator.getHeroPage(info.getImageUrl(), false,
                            info.getText(), info.getClickListener()));
                    break;
                case DRAFT_VOD:
                    views.add(viewGenerator.getDraftVodPage(getDraftClickListener(getActivity())));
                    break;
                case VIDEO:
                    views.add(viewGenerator.getVideoPage(info.getVideo(), info.getClickListener()));
                    break;
                case LEAGUE_PASS: {
                    // The first League Pass page becomes leaguePassHeroView. Any later one becomes
                    // leaguePassHeroViewMirrored, so both can be retitled together.
                    if (lpHeroCounter == 0) {
                        lpHeroCounter = lpHeroCounter + 1;
                        leaguePassHeroView = viewGenerator.getLeaguePassPage(info.getImageUrl(),
                                info.getClickListener(),
                                info.getLeaguePassMainTitle(),
                                info.getLeaguePassSecondaryTitle());
                        views.add(leaguePassHeroView);
                    } else {
                        leaguePassHeroViewMirrored =
                                viewGenerator.getLeaguePassPage(info.getImageUrl(),
                                        info.getClickListener(),
                                        info.getLeaguePassMainTitle(),
                                        info.getLeaguePassSecondaryTitle());
                        views.add(leaguePassHeroViewMirrored);
                    }
                    break;
                }
            }
        }
        // viewPages is assigned after the views are built, so the next isViewPagesSame check
        // compares against this list.
        viewPages = list;
    }

    /**
     * Videos first, then the custom heroes; getCombinedOrderedHeros merges the two lists into the
     * final page order.
     */
    @Override
    protected void createViews() {
        ArrayList<HeroViewPagerPageInfo> customHeroList = new ArrayList<HeroViewPagerPageInfo>(5);
        ArrayList<HeroViewPagerPageInfo> vodHeroList = getVodHeroList();
        // The five-slot list created above is replaced by the ordered list.
        customHeroList = getOrderedCustomHeroList();

        ArrayList<HeroViewPagerPageInfo> finalOrderedListOfHeroViews =
                getCombinedOrderedHeros(vodHeroList, customHeroList);

        addHeroViews(finalOrderedListOfHeroViews);
    }

    /**
     * Each video gets its own VideoClickListener. A null videos list gives an empty list.
     */
    private ArrayList<HeroViewPagerPageInfo> getVodHeroList() {
        ArrayList<HeroViewPagerPageInfo> vodHeroList = new ArrayList<HeroViewPagerPageInfo>(5);
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                vodHeroList.add(new HeroViewPagerPageInfo(videos.get(i),
                        new VideoClickListener(
                                videos.get(i))));
            }
        } else {
            return vodHeroList;
        }
        return vodHeroList;
    }

    /**
     * On Sprint-family carriers fan night voting comes before the Samsung heroes; otherwise it
     * comes after them. Next come all-star, playoffs, the main ad config hero, the custom heroes,
     * League Pass, and celebrity.
     */
    private ArrayList<HeroViewPagerPageInfo> getOrderedCustomHeroList() {

        ArrayList<HeroViewPagerPageInfo> customHeroList = new ArrayList<HeroViewPagerPageInfo>();

        if (CarrierUtility.isSprintFamily()) {
            if (fanNightVotingInfo != null) {
                customHeroList.add(fanNightVotingInfo);
            }
            addSamsungHerosToOrderedCustomHeroList(customHeroList);
        } else {
            addSamsungHerosToOrderedCustomHeroList(customHeroList);
            if (fanNightVotingInfo != null) {
                customHeroList.add(fanNightVotingInfo);
            }
        }

        if (allStarHeroInfo != null) {
            customHeroList.add(allStarHeroInfo);
        }
        if (playoffsHeroInfo != null) {
            customHeroList.add(playoffsHeroInfo);
        }
        if (adConfigHeroInfo != null) {
            customHeroList.add(adConfigHeroInfo);
        }
        if (customHeros != null) {
            for (int i = 0; i < customHeros.size(); i++) {
                HeroViewPagerPageInfo customHero = customHeros.get(i);
                if (customHero != null) {
                    customHeroList.add(customHero);
                }
            }
        }
        // Creating the page also refreshes the titles and sets the lpHeroInfo field that the games
        // listener checks.
        if (isLPHeroAvailable()) {
            lpHeroInfo = createLPHeroPageInfo();
            customHeroList.add(lpHeroInfo);
        }
        if (celebrityGameInfo != null) {
            customHeroList.add(celebrityGameInfo);
        }
        return customHeroList;
    }

    private void addSamsungHerosToOrderedCustomHeroList(ArrayList<HeroViewPagerPageInfo> customHeroList) {
        if (!SamsungDetectionUtility.isSamsung() || samsungHeros == null) {
            return;
        }
        for (int i = 0; i < samsungHeros.size(); i++) {
            HeroViewPagerPageInfo samsungHero = samsungHeros.get(i);
            if (samsungHero != null) {
                customHeroList.add(samsungHero);
            }
        }
    }

    /**
     * Returns false for every attribute, so getAdConfigHero never takes the draft branch.
     */
    private boolean isEspnLiveDraftHero(AdConfig.Attribute customHeroAttr) {
        return false;
    }

    /**
     * Returns false for every attribute, so no hero is excluded as a live draft hero.
     */
    private boolean isCustomHeroEspnLiveDraftHero(AdConfig.Attribute customHero) {
        return false;
    }

    /**
     * Returns null for every attribute.
     */
    private HeroViewPagerPageInfo getCelebrityGameInfoBasedOnState(AdConfig.Attribute attr) {

        return null;
    }

    /**
     * Returns null for every attribute and is unreachable from getAdConfigHero.
     */
    private HeroViewPagerPageInfo getEspnDraftInfo(
            AdConfig.Attribute liveDraftHero) {
        return null;
    }

    private HeroViewPagerPageInfo createLPHeroPageInfo() {
        determineLeaguePassHeroTitles();
        HeroViewPagerPageInfo lpHeroInfo =
                createLPHeroPageInfo(leaguePassHeroAttr, mainLPtitle, secondaryLPTitle);
        return lpHeroInfo;
    }

    /**
     * One game gives a single matchup and two games give both. Three or more give a pair of
     * matchups plus a count of the rest. With fewer than three games, the secondary title is
     * cleared.
     */
    private void determineLeaguePassHeroTitles() {
        if (lpHeroGameModels != null) {
            if (lpHeroGameModels.size() == 1) {
                mainLPtitle = createMainLPTitleTeamMatchup(lpHeroGameModels.get(0));
                secondaryLPTitle = null;
            } else if (lpHeroGameModels.size() == 2) {
                mainLPtitle = createMainLPTitleTeamMatchup(lpHeroGameModels.get(0)) + ", "
                        + createMainLPTitleTeamMatchup(lpHeroGameModels.get(1));
                secondaryLPTitle = null;
            } else if (lpHeroGameModels.size() >= 3) {
                int firstLPGameToDisplayPos = -1;
                int secondLPGameToDisplayPos = -1;
                // find the last live game and pair it with the game before it
                for (int i = lpHeroGameModels.size() - 1; i >= 0; i--) {
                    LeaguePassHeroGameModel game = lpHeroGameModels.get(i);
                    if (game.isLiveGame()) {
                        if (i == 0) {
                            firstLPGameToDisplayPos = 0;
                            secondLPGameToDisplayPos = 1;
                        } else {
                            firstLPGameToDisplayPos = i - 1;
                            secondLPGameToDisplayPos = i;
                        }
                        break;
                    }
                }
                if (firstLPGameToDisplayPos != -1) {
                    // Continuing the example, index 1 is final and index 2 is not the last, so the
                    // pair moves to 2 and 3.
                    if (lpHeroGameModels.get(firstLPGameToDisplayPos).isFinalGame()) {
                        // first game is final, shift the pair forward by one
                        if (secondLPGameToDisplayPos != (lpHeroGameModels.size() - 1)) {
                            firstLPGameToDisplayPos = firstLPGameToDisplayPos + 1;
                            secondLPGameToDisplayPos = secondLPGameToDisplayPos + 1;
                        }
                    }
                }
                // Reached when no model reports a live game. The pair then comes from the first
                // scheduled game, or from the last two when both of them are final.
                if (noLiveLPGames(firstLPGameToDisplayPos, secondLPGameToDisplayPos)) {
                    if (!isAllLPFinalGames()) {
                        for (int i = 0; i < lpHeroGameModels.size(); i++) {
                            LeaguePassHeroGameModel game = lpHeroGameModels.get(i);
                            if (game.isScheduledGame()) {
                                // no live games find first upcoming game
                                firstLPGameToDisplayPos = i;
                                // A scheduled game in the last slot is paired with the one before
                                // it. For example, final, final, scheduled gives 1 and 2.
                                if (firstLPGameToDisplayPos == (lpHeroGameModels.size() - 1)) {
                                    firstLPGameToDisplayPos = (lpHeroGameModels.size() - 2);
                                    secondLPGameToDisplayPos = (lpHeroGameModels.size() - 1);
                                } else {
                                    secondLPGameToDisplayPos = firstLPGameToDisplayPos + 1;
                                }
                                break;
                            }
                        }
                    } else {
                        // No more games today, show last game info
                        firstLPGameToDisplayPos = (lpHeroGameModels.size() - 2);
                        secondLPGameToDisplayPos = (lpHeroGameModels.size() - 1);
                    }
                }
                // If no pair was found, mainLPtitle keeps whatever value it had before.
                if (firstLPGameToDisplayPos != -1 && secondLPGameToDisplayPos != -1) {
                    mainLPtitle =
                            createMainLPTitleTeamMatchup(lpHeroGameModels.get(firstLPGameToDisplayPos))
                                    + ", "
                                    + createMainLPTitleTeamMatchup(
                                    lpHeroGameModels.get(secondLPGameToDisplayPos));
                }
                // The count is the games beyond the two shown: four games give "and 2 more
                // Games!", three give "and 1 more Game!".
                secondaryLPTitle = createSecondaryLPTitle(lpHeroGameModels.size() - 2);
            }
        }
    }

    /**
     * Only the last two models are checked; callers reach this with at least three games.
     */
    private boolean isAllLPFinalGames() {
        return lpHeroGameModels.get(lpHeroGameModels.size() - 1).isFinalGame()
                && lpHeroGameModels.get(lpHeroGameModels.size() - 2).isFinalGame();
    }

    /**
     * A pair that is still unset after the live-game scan means no live game was found.
     */
    private boolean noLiveLPGames(int firstLPGameToDisplayPos, int secondLPGameToDisplayPos) {
        return firstLPGameToDisplayPos == -1 || secondLPGameToDisplayPos == -1;
    }

    /**
     * Upper-cases both abbreviations. For example, away "bos" and home "nyk" give "BOS vs. NYK". A
     * null model gives an empty string.
     */
    private String createMainLPTitleTeamMatchup(
            LeaguePassHeroGameModel lpHeroGameModel) {
        String result = "";

        if (lpHeroGameModel == null) {
            return result;
        }

        String awayTeamAbbr = lpHeroGameModel.getAwayTeamAbbr();
        String homeTeamAbbr = lpHeroGameModel.getHomeTeamAbbr();

        if (awayTeamAbbr != null) {
            awayTeamAbbr = awayTeamAbbr.toUpperCase();
        }

        if (homeTeamAbbr != null) {
            homeTeamAbbr = homeTeamAbbr.toUpperCase();
        }

        result = awayTeamAbbr + " vs. " + homeTeamAbbr;
        return result;
    }

    /**
     * Singular wording only for exactly one game; any other count uses the plural.
     */
    private String createSecondaryLPTitle(int numberOfGames) {
        return numberOfGames == 1 ? "and " + 1 + " more Game!"
                : "and " + Integer.toString(numberOfGames) + " more Games!";
    }

    /**
     * Null content is ignored. Otherwise the videos are stored before the superclass handler runs.
     */
    @Override
    public void onDashViewContentAvailable(DashViewXmlContent content) {
        if (content == null) {
            return;
        }
        videos = content.getVideos();
        super.onDashViewContentAvailable(content);
        Logger.d("HERO_LOGGER onDashViewContentAvailable isGamesListAvail=%s", isGamesListAvailable);
        // If no games list has arrived and today maps to a valid schedule date, games are fetched
        // first. Otherwise the carousel loads with what is already known.
        if (!isGamesListAvailable && CalendarUtilities
                .isValidScheduleDate(CalendarUtilities.getValidScheduleDateFromToday())) {
            Logger.d("HERO_LOGGER onDashViewContentAvailable - getTodaysGames");
            getTodaysGames();
        } else {
            loadVideosToView();
        }
    }

    @Override
    protected void loadVideosToView() {
        // Read before the load, which clears the ad config and dash flags.
        final boolean allFeedsSeen = isAdConfigAndDashFeedAvailable() && isGamesListAvailable;
        super.loadVideosToView();
        // Once all three feeds were seen, the games flag is reset. The next dash content delivery
        // then requests today's games again before loading.
        if (allFeedsSeen) {
            isGamesListAvailable = false;
        }
    }

    /**
     * Maps the page type to a label for the click event. Unlisted types fall back to "hero".
     */
    @Override
    protected void setupAnalyticsForHeroView(String heroTitle, PageType pageType) {
        String heroType = "";
        switch (pageType) {
            case HERO:
                heroType = "hero";
                break;
            case FAN_NIGHT_VOTING:
                heroType = "fan night voting";
                break;
            case CELEBRITY_GAME:
                heroType = "celebrity game";
                break;
            case ESPN_LIVE_DRAFT:
                heroType = "espn live draft";
                break;
            case ESPN_UPCOMING_DRAFT:
                heroType = "espn upcoming draft";
                break;
            case LEAGUE_PASS:
                heroType = "league pass";
                break;
            case VIDEO:
                heroType = "video";
                break;
            default:
                heroType = "hero";
                break;
        }

        InteractionAnalytics.setAnalytics("Hero", OmnitureTrackingHelper.Section.HOME.toString(),
                "Hero", "Portrait", "false",
                "home:hero click");

        // The click event reads carrier, type and title joined by colons. For example, a League
        // Pass tap on Sprint gives "sprint:league pass:" followed by the title.
        if (CarrierUtility.isSprintFamily()) {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT,
                    "sprint" + ":" + heroType + ":" + heroTitle);
        } else {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT,
                    "vanilla" + ":" + heroType + ":" + heroTitle);
        }
        InteractionAnalytics.sendAnalytics();
    }

    /**
     * Always forces the next games list to trigger a full load. With reloadHeros it also restores
     * the first-load behaviour and clears the ad config and dash availability, so the next load
     * waits for those feeds again.
     */
    protected void shouldRefreshHeros(boolean reloadHeros) {
        Logger.d("HERO_LOGGER shouldRefreshHero reloadHeros=%s", reloadHeros);
        hasNewGameListFromModeSwitch = true;
        if (reloadHeros) {
            leaguePassHeroFirstLoad = true;
            resetAdConfigAndDashFeedAvailability();
        }

    }

}
