package com.quasatec.gametime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.midavel.summerleague.R;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A web page opened with the extras the Twitter sign-in gives it: rebuilt, asked to dial, and closed.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewScreenTest {
    private static final String PAGE = "https://www.league.example/tickets";

    @Test
    public void aRebuiltPageKeepsItsAddressAndStillCatchesTheTwitterCallback() throws Exception {
        ActivityController<WebViewScreen> page = page().recreate();
        WebView web = (WebView) page.get().findViewById(R.id.web_view);
        assertEquals(PAGE, web.getOriginalUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "gametime://twitter_callback?oauth_token=t&oauth_verifier=v");
        assertEquals(1, shadowOf(page.get()).getResultCode());
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void aPhoneLinkWithNoDialerOnTheDeviceSaysSo() throws Exception {
        WebView web = (WebView) page().get().findViewById(R.id.web_view);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:7025550101"));
        assertEquals("No installed application to handle phone numbers.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWebViewIsDestroyedOnTheMainThreadAfterTheScreenIsGone() throws Exception {
        ActivityController<WebViewScreen> page = page();
        WebView web = (WebView) page.get().findViewById(R.id.web_view);
        page.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getZoomControlsTimeout() + 1000));
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    private static ActivityController<WebViewScreen> page() throws Exception {
        Screens.start();
        return Robolectric.buildActivity(WebViewScreen.class, new Intent(RuntimeEnvironment.getApplication(), WebViewScreen.class)
                .putExtra("url", PAGE).putExtra("request_token", "t").putExtra("show_refresh", false)).setup();
    }
}
