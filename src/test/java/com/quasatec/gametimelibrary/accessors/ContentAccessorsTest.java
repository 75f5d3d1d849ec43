package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.app.Application;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkRulesModel;
import com.quasatec.gametimelibrary.models.ClassicGames;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn.Result;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.VideoOnDemandJSONParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The ad config, video-on-demand, classic games and blackout app links accessors, against the feed stand-in
 * at the urls of the master config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentAccessorsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void adConfigArrivesWithItsFreePreviewSettingApplied() throws Exception {
        Library.setFreePreviewEnabledForPhone(true);
        Result<AdConfig> adConfig = new Result<AdConfig>();
        AdConfigAccessor accessor = new AdConfigAccessor(activity, MasterConfig.getInstance().getAdConfigUrl());
        accessor.addListener(adConfig);
        accessor.registerReceiver();

        accessor.fetch();

        assertTrue(adConfig.await().getPencil(false).isEnabled());
        assertFalse(Library.isFreePreviewEnabled());
    }

    @Test
    public void videoMenuArrivesAsTheRootMenuItem() throws Exception {
        VideoOnDemandJSONParser.setVideoScreenClasses(Activity.class, Activity.class, Activity.class, Activity.class);
        Result<VideoListItemInfo> menu = new Result<VideoListItemInfo>();
        VideoOnDemandAccessor accessor = new VideoOnDemandAccessor(activity, menu);
        accessor.registerReceiver();

        accessor.requestVideoItem();

        VideoListItemInfo root = menu.await();
        assertEquals(VideoListItemInfo.getRootVideoListItem(), root);
        assertEquals("Top Plays", root.getSubsectionList().get(0).getTitle());
    }

    @Test
    public void classicGamesArrive() throws Exception {
        Result<ClassicGames> games = new Result<ClassicGames>();
        ClassicGamesVideoAccessor accessor = new ClassicGamesVideoAccessor(activity, games);
        accessor.registerReceiver();

        accessor.fetchClassicGames();

        assertEquals("2013 Final: Kings vs. Suns", games.await().getClassicGameItemList().get(0).getTitle());
        accessor.onDestroy();
    }

    @Test
    public void blackoutRulesArriveFromTheMasterConfigUrl() throws Exception {
        Result<BlackoutAppDeeplinkRulesModel> rules = new Result<BlackoutAppDeeplinkRulesModel>();
        BlackoutAppDeeplinkRulesAccessor accessor = new BlackoutAppDeeplinkRulesAccessor(activity);
        accessor.addListener(rules);
        accessor.registerReceiver();

        accessor.fetch();

        assertEquals(2, rules.await().getLALakersBlackoutModel().getBlackoutAppModels().size());
    }
}
