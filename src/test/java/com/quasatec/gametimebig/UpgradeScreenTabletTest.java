package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * The tablet's sales sheet for Summer League Live, where the store's billing answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class UpgradeScreenTabletTest {

    @Test
    public void buyLinkBuysAtOnceAndEveryPurchaseEndsUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gametime://com.quasatec.gametime/buy/slm"));
        link.setClassName(app, UpgradeScreenTablet.class.getName());
        int bindings = shadowOf(app).getUnboundServiceConnections().size();

        final UpgradeScreenTablet upgrade = (UpgradeScreenTablet) Screens.open(link);
        Screens.waitForText(upgrade, "Subscribe");
        // The link bought at once: the store's billing was bound and let go, and the sheet stays.
        int afterLink = shadowOf(app).getUnboundServiceConnections().size();
        assertTrue(afterLink > bindings);

        upgrade.findViewById(R.id.buy_button_lp).performClick();
        Screens.idle(100);
        assertTrue(shadowOf(app).getUnboundServiceConnections().size() > afterLink);
        assertTrue(upgrade.findViewById(R.id.buy_button_lp).isEnabled());
        assertFalse(upgrade.isFinishing());
        assertFalse(SLPurchasedCache.getInstance().isAuthenticated());

        upgrade.findViewById(R.id.login_button_lp).performClick();
        assertEquals(LeaguePassSettingsScreen.class.getName(),
                shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
    }
}
