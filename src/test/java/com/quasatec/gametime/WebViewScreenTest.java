package com.quasatec.gametime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewScreenTest {

    @Test
    public void settingsFaqAboutAndTermsLoadTheirPagesUnderTheirTitles() throws Exception {
        Activity settings = Screens.drawer(Screens.<Activity>start(), NavigationDrawerItem.DrawerNavigationType.SETTINGS);
        assertPage(settings, "FAQ", "https://www.league.example/faq.html", "FAQ");
        assertPage(settings, "Terms and Conditions", "https://www.league.example/terms.html", "TERMS AND CONDITIONS");
        assertPage(settings, "About Summer League", "https://www.league.example/about.html", "SUMMER LEAGUE");
    }

    /** The row opens the web view, which loads the page (the about page with the version) under its title. */
    private static void assertPage(Activity settings, String row, String url, String title) throws Exception {
        Screens.tap(settings.getWindow().getDecorView(), row);
        Activity page = Screens.next(settings);
        String loaded = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url));
        assertTrue(Screens.texts(page.getWindow().getDecorView()).toString(),
                Screens.texts(page.getWindow().getDecorView()).contains(title));
    }
}
