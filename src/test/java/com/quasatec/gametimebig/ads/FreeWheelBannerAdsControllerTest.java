package com.quasatec.gametimebig.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.midavel.summerleague.R;
import com.quasatec.gametime.ads.BannerAdsCallback;
import com.quasatec.gametime.ads.FreeWheelController.SiteSection;
import com.quasatec.gametime.ads.SplashScreenBannerAdsCallback;
import com.quasatec.gametimebig.SettingsActivity;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.summerleague.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;


/**
 * Tablet banner ads, asked of the FreeWheel stand-in, which fills no slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class FreeWheelBannerAdsControllerTest {

    @After
    public void backToTheStandInsConfig() throws Exception {
        MasterConfig.setMasterConfig(LeagueStandIn.config());
        SLPurchasedCache.getInstance().setAuthentication(false, false, false);
    }

    @Test
    public void theStandInsConfigTurnsBannerAdsOffFromTheStartOn() throws Exception {
        // "freewheelAdsEnabled": false: not even the splash's forced sponsor asks for an ad.
        Activity home = Screens.start();
        Screens.idle(500);
        assertTrue(ShadowLog.getLogsForTag("FreeWheel").isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.ads_banner).getVisibility());
    }

    @Test
    public void withBannerAdsOnOnlyUnpaidFreePreviewAndForcedBannersAreAskedFor() throws Exception {
        MasterConfig.setMasterConfig(LeagueStandIn.config()
                .replace("\"freewheelAdsEnabled\": false", "\"freewheelAdsEnabled\": true"));
        Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals(1, requests(new FreeWheelBannerAdsController(screen, new BannerAdsCallback(screen), SiteSection.HOME)));

        // Paid and in a free preview, set here by the test.
        SLPurchasedCache.getInstance().setAuthentication(true, false, true);
        assertEquals(0, requests(new FreeWheelBannerAdsController(screen, new BannerAdsCallback(screen), SiteSection.HOME)));
        assertEquals(1, requests(new FreeWheelBannerAdsController(screen, new SplashScreenBannerAdsCallback(screen),
                SiteSection.SPLASH_SCREEN, true)));
        SLPurchasedCache.getInstance().setAuthentication(true, true, true);
        assertEquals(1, requests(new FreeWheelBannerAdsController(screen, new BannerAdsCallback(screen), SiteSection.HOME)));
    }

    /**
     * The requests the controller made of the stand-in, which answers each on the main looper.
     */
    private static int requests(FreeWheelBannerAdsController controller) throws Exception {
        ShadowLog.clear();
        Screens.idle(10);
        return ShadowLog.getLogsForTag("FreeWheel").size();
    }
}
