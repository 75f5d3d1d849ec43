package com.quasatec.inappbilling;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying League Pass where no store answers, as the upgrade screen buys it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InAppBillingManagerTest {

    @Test
    public void purchaseWithoutAStoreEndsInAnErrorAndLeavesTheProductUnpaid() {
        final List<String> outcomes = new ArrayList<String>();
        InAppBillingManager manager = new InAppBillingManager(RuntimeEnvironment.getApplication(), new BillingInterface() {
            @Override
            public void onReceivedProductStatusPurchased(OrderInformationModel order, PurchaseInformationModel receipt) {
                outcomes.add("status purchased");
            }

            @Override
            public void onReceivedProductStatusNotPurchased(InAppBillingManager.PurchaseState state, PurchaseInformationModel receipt) {
                outcomes.add("status not purchased");
            }

            @Override
            public void onSuccessfulPurchase(OrderInformationModel order, PurchaseInformationModel receipt) {
                outcomes.add("purchased");
            }

            @Override
            public void onUnsuccessfulPurchase(PurchaseInformationModel receipt) {
                outcomes.add("not purchased");
            }

            @Override
            public boolean requiresCustomNonce() {
                return true;
            }

            @Override
            public void onCustomNonceRequested(NonceSetter nonceSetter) {
                outcomes.add("nonce");
            }

            @Override
            public void onError(String errorMessage) {
                outcomes.add(errorMessage);
            }
        });

        manager.purchaseManagedProduct(BillingConstants.getLeaguePassProductId());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, outcomes.size());
        assertEquals("Was unable to bind to service!", outcomes.get(0));
        assertFalse(PurchaseInformationMap.getInstance().isProductPurchased(BillingConstants.getLeaguePassProductId()));
        assertTrue(manager.getLatestReceipt() == null);
    }
}
