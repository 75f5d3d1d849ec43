/*
 * Builds the home screen hero carousel pages from the ad configuration and the League Pass game
 * list. The constructor subscribes a config callback and a games feed listener. Each config
 * delivery replaces the fixed hero slots, refills the custom hero list and then calls
 * loadVideosToView. getOrderedCustomHeroList joins the non-null pages in a fixed order and adds a
 * League Pass page when games and an enabled attribute exist. That page's titles are chosen from
 * the games by their live, final and scheduled state. The class also labels hero clicks for
 * analytics, opens the video highlights screen and keeps the saved pager position.
 */
package com.quasatec.gametimebig.homescreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.VideoHighlightsActivity;
import com.quasatec.gametimebig.dashcontrols.HeroViewPagerControl;
import com.quasatec.gametimebig.dashcontrols.HeroViewPagerPageInfo;
import com.quasatec.gametime.widget.HomepageViewPager;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.Section;
import com.quasatec.gametimelibrary.models.LeaguePassHeroGameModel;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.AdConfig.Attribute;

import java.util.ArrayList;

public class HomescreenViewPagerControl extends HeroViewPagerControl {
    /**
     * Page built from the config's general hero attribute. It and the all-star, playoffs, fan
     * night voting and celebrity fields below are reassigned on each config delivery, and
     * getOrderedCustomHeroList skips any that are null.
     */
    private HeroViewPagerPageInfo adConfigHeroInfo;
    private HeroViewPagerPageInfo allStarHeroInfo;
    private HeroViewPagerPageInfo playoffsHeroInfo;
    private HeroViewPagerPageInfo fanNightVotingInfo;
    private HeroViewPagerPageInfo celebrityGameInfo;
    /**
     * Extra hero pages from the config's custom hero array, kept in array order. The list is
     * created here and only ever cleared and refilled, so it is never null.
     */
    private ArrayList<HeroViewPagerPageInfo> customHeros = new ArrayList<>();

    protected FeedAccessor.OnRetrieved<AdConfig> configCallback =
            new FeedAccessor.OnRetrieved<AdConfig>() {
                @Override
                public void onRetrieved(AdConfig config) {
                    // Every hero field is overwritten on each delivery, so a hero left out of a
                    // newer config also drops out of getOrderedCustomHeroList.
                    isAdConfigAvailable = true;
                    adConfigHeroInfo = getAdConfigHero(config.getHero());
                    allStarHeroInfo = getAdConfigHero(config.getAllStarHero());
                    playoffsHeroInfo = getAdConfigHero(config.getPlayoffsHero());
                    getCustomHeros(config);
                    leaguePassHeroAttr = config.getLeaguePassHero();
                    // Fan night voting exists only while checkDateForFNV() holds; otherwise the
                    // field is reset to null.
                    fanNightVotingInfo = checkDateForFNV() ? createPageInfo(config.getFanNightVoting(), PageType.FAN_NIGHT_VOTING) : null;
                    celebrityGameInfo = isSprintCelebrityEnabled(config.getEspnCelebrityHero()) ? getCelebrityGameInfoBasedOnState(config.getEspnCelebrityHero()) : null;
                    // Called last, once every hero field for this config has been assigned.
                    loadVideosToView();
                }

                private void getCustomHeros(AdConfig config) {
                    // The list is cleared on every config, so a missing or empty array leaves no
                    // custom heroes.
                    customHeros.clear();
                    if (config != null && config.getCustomHeros() != null && config.getCustomHeros().length > 0) {
                        final Attribute[] customHerosAttributes = config.getCustomHeros();
                        for (int i =0; i < customHerosAttributes.length; i++) {
                            Attribute customHeroAttr = customHerosAttributes[i];
                            // Entries flagged by isCustomHeroEspnLiveDraftHero are dropped, and
                            // the null check below keeps null page infos out, so customHeros never
                            // holds nulls.
                            HeroViewPagerPageInfo heroPageInfo =  isCustomHeroEspnLiveDraftHero(customHeroAttr) ? null : createPageInfo(customHeroAttr, PageType.HERO);
                            if(heroPageInfo != null) {
                                customHeros.add(heroPageInfo);
                            }
                        }
                    }
                }
            };

    private HeroViewPagerPageInfo getCelebrityGameInfoBasedOnState(Attribute espnCelebrityHeroAttr) {
        return null;
    }

    private boolean isCustomHeroEspnLiveDraftHero(Attribute customHero) {
        return false;
    }

    /**
     * viewPagerSupportsLPHeros is set before either listener is registered. gamesListListener
     * comes from the base class and receives the games feed, while configCallback fills the hero
     * fields.
     */
    public HomescreenViewPagerControl(final BaseImageLoadingActivity activity, AdConfigAccessor adConfigAccessor) {
        super(activity);

        viewPagerSupportsLPHeros = true;
        adConfigAccessor.addListener(configCallback);
        gamesAccessor = new GamesFeedAccessor(activity, -1);
        gamesAccessor.addListener(gamesListListener);
    }

    /**
     * The League Pass page needs at least one game model and a non-null, enabled League Pass
     * attribute. If any of these is missing, the page is left out of the ordered list.
     */
    private boolean isLPHeroAvailable() {
        return lpHeroGameModels != null && lpHeroGameModels.size() > 0 && leaguePassHeroAttr != null && leaguePassHeroAttr.isEnabled();
    }

    private OnClickListener onMoreVideosClickedListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Does nothing when the activity is gone or finishing, so a late click does not start
            // a new screen.
            Activity ourActivity = getActivity();
            if (ourActivity != null && !ourActivity.isFinishing()) {
                Intent intent = new Intent(ourActivity, VideoHighlightsActivity.class);
                if (intent != null) {
                    ourActivity.startActivity(intent);
                }
            }

        }
    };

    @Override
    public OnClickListener getOnMoreVideoClickedListener() {
        return onMoreVideosClickedListener;
    }

    private HeroViewPagerPageInfo getAdConfigHero(Attribute adConfigHeroAttr) {
        return isEspnLiveDraftHero(adConfigHeroAttr) ? getEspnDraftInfo(adConfigHeroAttr) : (isCustomHeroEspnLiveDraftHero(adConfigHeroAttr )? null : createPageInfo(adConfigHeroAttr, HeroViewPagerControl.PageType.HERO));
    }

    private HeroViewPagerPageInfo getEspnDraftInfo(Attribute adConfigHeroAttr) {

        //TODO: Implement me
        return null;
    }

    private boolean isEspnLiveDraftHero(Attribute adConfigHeroAttr) {
        return false;
    }

    /**
     * Builds a fresh list on each call in a fixed order: fan night voting, all-star, playoffs,
     * general hero, custom heroes, League Pass, celebrity. Null entries are left out, so with
     * nothing configured the list is empty.
     */
    protected ArrayList<HeroViewPagerPageInfo> getOrderedCustomHeroList() {
        ArrayList<HeroViewPagerPageInfo> customHeroList = new ArrayList<>();
        if (fanNightVotingInfo != null) {
            customHeroList.add(fanNightVotingInfo);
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
        if (customHeros != null)  {
            for(int i = 0; i < customHeros.size(); i++) {
                HeroViewPagerPageInfo customHero = customHeros.get(i);
                if(customHero != null) {
                    customHeroList.add(customHero);
                }
            }
        }
        if (isLPHeroAvailable()) {
            // The League Pass page is rebuilt, and lpHeroInfo overwritten, on every call, so its
            // titles follow the current game list.
            lpHeroInfo = createLPHeroPageInfo();
            customHeroList.add(lpHeroInfo);
        }
        if(celebrityGameInfo != null) {
            customHeroList.add(celebrityGameInfo);
        }
        return customHeroList;
    }

    private HeroViewPagerPageInfo createLPHeroPageInfo() {
        determineLeaguePassHeroTitles();
        return createLPHeroPageInfo(leaguePassHeroAttr, mainLPtitle, secondaryLPTitle);
    }

    /**
     * With no model list, both titles keep their old values. One or two games set the main
     * title and empty secondaryLPTitle. Three or more set both.
     */
    protected void determineLeaguePassHeroTitles() {
        if (lpHeroGameModels == null)
            return;
        // An empty list matches none of the size branches, so it also leaves both titles
        // unchanged.
        if (lpHeroGameModels.size() == 1) {
            mainLPtitle = createMainLPTitleTeamMatchup(lpHeroGameModels.get(0));
            secondaryLPTitle = "";
        }
        else if (lpHeroGameModels.size() == 2) {
            mainLPtitle = createMainLPTitleTeamMatchup(lpHeroGameModels.get(0))
                    + ", " + createMainLPTitleTeamMatchup(lpHeroGameModels.get(1));
            secondaryLPTitle = "";
        }
        else if (lpHeroGameModels.size() >= 3) {
            // -1 means no pick yet. Both positions stay -1 only when the backward walk finds no
            // live game.
            int firstLPGameToDisplayPos = -1;
            int secondLPGameToDisplayPos = -1;
            //The main title displays 2 live games at the top. If there are no live games,
            //then we show the next two scheduled games
            for (int i = lpHeroGameModels.size() - 1; i >= 0; i--) {
                LeaguePassHeroGameModel game = lpHeroGameModels.get(i);
                //We walk backwards through the array of games to find the last live game,
                //then take it and the previous game.
                if (game.isLiveGame()) {
                    // A live game at index 0 has no predecessor, so the pair becomes 0 and 1.
                    // Index 1 exists because this branch needs at least three games.
                    if (i == 0) {
                        //live game is first so take it and next game
                        firstLPGameToDisplayPos = 0;
                        secondLPGameToDisplayPos = 1;
                    } else {
                        firstLPGameToDisplayPos = i - 1;
                        secondLPGameToDisplayPos = i;
                    }
                    break;
                }

            }
            //if the first of the two games is final, shift to the next two games
            if (firstLPGameToDisplayPos != -1
                    && lpHeroGameModels.get(firstLPGameToDisplayPos).isFinalGame()
                    && secondLPGameToDisplayPos != lpHeroGameModels.size() - 1) {
                // Example with states final, final, live, scheduled, scheduled: the walk stops at
                // index 2 and picks 1 and 2. Game 1 is final and index 2 is not the last, so the
                // pair moves to 2 and 3.
                ++firstLPGameToDisplayPos;
                ++secondLPGameToDisplayPos;
            }
            // True only when no live game was found, because finding one always sets both
            // positions.
            if (noLiveLPGames(firstLPGameToDisplayPos, secondLPGameToDisplayPos)) {
                //No live games. Grab next two scheduled games
                if (!isAllLPFinalGames()) {
                    //Lets get the first scheduled game
                    for (int i = 0; i < lpHeroGameModels.size(); i++) {
                        LeaguePassHeroGameModel game = lpHeroGameModels.get(i);
                        if (game.isScheduledGame()) {
                            firstLPGameToDisplayPos = i;
                            break;
                        }
                    }
                    // If no game is scheduled, the first position stays -1 and the second becomes
                    // 0, so the check below leaves mainLPtitle unchanged.
                    if (firstLPGameToDisplayPos == lpHeroGameModels.size() - 1) {
                        //first scheduled game is the last one => take last two games
                        firstLPGameToDisplayPos = lpHeroGameModels.size() - 2;
                        secondLPGameToDisplayPos = lpHeroGameModels.size() - 1;
                    } else {
                        //take first scheduled and next one
                        secondLPGameToDisplayPos = firstLPGameToDisplayPos + 1;
                    }
                } else {
                    //All games are final so take the last two
                    firstLPGameToDisplayPos = lpHeroGameModels.size() - 2;
                    secondLPGameToDisplayPos = lpHeroGameModels.size() - 1;
                }
            }
            if(firstLPGameToDisplayPos != -1 && secondLPGameToDisplayPos != -1) {
                mainLPtitle = createMainLPTitleTeamMatchup(lpHeroGameModels.get(firstLPGameToDisplayPos))
                        + ", " + createMainLPTitleTeamMatchup(lpHeroGameModels.get(secondLPGameToDisplayPos));
            }
            // Counts the games beyond the two named in the main title. Five games give "and 3 more
            // Games!" and three games give "and 1 more Game!".
            secondaryLPTitle = createSecondaryLPTitle(lpHeroGameModels.size() - 2);
        }
    }

    /**
     * Counts as all final when the last two games are final; earlier games are not checked. It
     * needs at least two models, which its only call, inside the branch for three or more games,
     * guarantees.
     */
    private boolean isAllLPFinalGames() {
        return lpHeroGameModels.get(lpHeroGameModels.size() - 1).isFinalGame() && lpHeroGameModels.get(lpHeroGameModels.size() - 2).isFinalGame();
    }

    private boolean noLiveLPGames(
            int firstLPGameToDisplayPos, int secondLPGameToDisplayPos) {
        return firstLPGameToDisplayPos == -1 || secondLPGameToDisplayPos == -1;
    }


    @Override
    protected void setupAnalyticsForHeroView(String imageUri, PageType pageType) {
        // No analytics are sent when the activity is gone or finishing.
        if(getActivity() != null && !getActivity().isFinishing()) {
            String eventType;

            // Maps the page type to the label used in the click event; any type not listed falls
            // back to "hero".
            switch (pageType) {
                case HERO:
                    eventType = "hero";
                    break;
                case FAN_NIGHT_VOTING:
                    eventType = "fan night voting";
                    break;
                case CELEBRITY_GAME:
                    eventType = "celebrity game";
                    break;
                case ESPN_LIVE_DRAFT:
                    eventType = "espn live draft";
                    break;
                case ESPN_UPCOMING_DRAFT:
                    eventType = "espn upcoming draft";
                    break;
                case LEAGUE_PASS:
                    eventType = "league pass";
                    break;
                case VIDEO:
                    eventType = "video";
                    break;
                default:
                    eventType = "hero";
                    break;
            }

            InteractionAnalytics.setAnalytics("Hero", Section.HOME.toString(), "Hero", OmnitureTrackingHelper.getOrientation(getActivity()), "false",
                    "home:hero click");
            // A LEAGUE_PASS page with image URI u sends the click event "vanilla:league pass:u".
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, "vanilla:"+eventType + ":"
                    + imageUri);
            InteractionAnalytics.sendAnalytics();
        }
    }

    /**
     * A null model gives an empty string. Otherwise the result is the away team, then the home
     * team, both upper-cased: "abc" and "xyz" give "ABC vs. XYZ". A null abbreviation is joined as
     * the text null.
     */
    private String createMainLPTitleTeamMatchup(LeaguePassHeroGameModel lpHeroGameModel) {
        if(lpHeroGameModel == null) {
            return "";
        } else {
            String awayTeamAbbr = lpHeroGameModel.getAwayTeamAbbr();
            String homeTeamAbbr = lpHeroGameModel.getHomeTeamAbbr();
            if(awayTeamAbbr != null) {
                awayTeamAbbr = awayTeamAbbr.toUpperCase();
            }
            if(homeTeamAbbr != null) {
                homeTeamAbbr = homeTeamAbbr.toUpperCase();
            }
            return awayTeamAbbr +
                    " vs. " +
                    homeTeamAbbr;
        }
    }

    private String createSecondaryLPTitle(int numberOfGames) {
        return numberOfGames == 1 ? "and 1 more Game!" : "and " + Integer.toString(numberOfGames) + " more Games!";
    }
    /**
     * A real position is stored as given. INVALID_POSITION reads the pager's current page instead,
     * and with no activity or no pager the saved position keeps its old value.
     */
    public void saveHeroPosition(int value) {
        if (value != AdapterView.INVALID_POSITION) {
            savedHeroPosition = value;
        } else if (getActivity() != null) {
            HomepageViewPager pager = (HomepageViewPager) getActivity().findViewById(R.id.hero_pager);
            if (pager != null)
                savedHeroPosition = pager.getCurrentItem();
        }
    }



}
