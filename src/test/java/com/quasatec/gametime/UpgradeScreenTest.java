package com.quasatec.gametime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.inappbilling.BillingConstants;
import com.quasatec.inappbilling.PurchaseInformationMap;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Buying Summer League Live from the sales sheet, where the store's billing answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeScreenTest {

    @Test
    public void buyLinkShowsTheSalesSheetAndEveryPurchaseEndsUnpaid() throws Exception {
        Activity home = Screens.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gametime://com.quasatec.gametime/buy/slm"));
        List<String> screens = new ArrayList<String>();
        for (ResolveInfo screen : home.getPackageManager().queryIntentActivities(link, 0)) {
            screens.add(screen.activityInfo.name);
        }
        assertTrue(screens.contains(UpgradeScreen.class.getName()));
        link.setClass(home, UpgradeScreen.class);
        int bindings = shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size();
        final UpgradeScreen upgrade = (UpgradeScreen) Screens.open(link);
        Screens.waitForText(upgrade, "Subscribe");
        assertTrue(Screens.texts(upgrade.getWindow().getDecorView()).containsAll(Arrays.asList(
                "SUMMER LEAGUE LIVE", "Every Summer League game live and on demand.", "Subscribe", "Sign In")));
        // The link bought at once: the store's billing was bound and let go.
        assertEquals(bindings + 1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());

        upgrade.findViewById(R.id.buy_button_lp).performClick();
        Screens.idle(100);

        assertEquals(bindings + 2, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        assertTrue(upgrade.findViewById(R.id.buy_button_lp).isEnabled());
        assertFalse(upgrade.isFinishing());
        assertFalse(SLPurchasedCache.getInstance().isAuthenticated());
        assertFalse(PurchaseInformationMap.getInstance().isProductPurchased(BillingConstants.getLeaguePassProductId()));
    }
}
