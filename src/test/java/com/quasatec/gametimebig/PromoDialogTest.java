package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.midavel.summerleague.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The promo prompt, built over a tablet screen as its constructor allows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class PromoDialogTest {

    @Test
    public void yesOpensThePromoAndNoJustCloses() {
        Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PromoDialog promo = new PromoDialog(screen, "https://www.league.example/tickets", "Tickets on sale now");
        promo.show();
        assertEquals("Tickets on sale now", ((TextView) promo.findViewById(R.id.promo_dialog_title)).getText().toString());

        promo.findViewById(R.id.promo_dialog_button_no).performClick();
        assertFalse(promo.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        promo.show();
        promo.findViewById(R.id.promo_dialog_button_yes).performClick();
        assertFalse(promo.isShowing());
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.league.example/tickets", opened.getDataString());
    }
}
