package com.quasatec.gametime.twitter;

import static com.quasatec.gametime.more.SettingsSteps.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametimelibrary.twitter.TwitterUtils;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in to Twitter through its stand-in, from a tweet that is then retweeted, a favourite,
 * and signing out from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterAuthenticationTest {

    @Test
    public void signInFromATweetRetweetsItAndSignOutForgetsTheAccount() throws Exception {
        Activity home = Screens.start();
        home.findViewById(R.id.twitter_button).performClick();
        Screens.idle(100);
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // Drops what the start opened.
        }
        home.findViewById(com.quasatec.gametimelibrary.R.id.twitter_retweet_touch).performClick();

        IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        Activity account = Robolectric.buildActivity(TwitterAuthenticationScreen.class, login.intent).setup().get();
        account.findViewById(R.id.twitter_sign_in).performClick();
        IntentForResult manager = next(account);
        ActivityController<TwitterAuthenticationManagerActivity> managerController =
                Robolectric.buildActivity(TwitterAuthenticationManagerActivity.class, manager.intent).setup();
        IntentForResult page = next(managerController.get());
        // Twitter's page calls back the app's URL with the verifier the user granted.
        managerController.pause();
        ActivityController<WebViewScreen> pageController = Robolectric.buildActivity(WebViewScreen.class, page.intent).setup();
        WebView web = (WebView) pageController.get().findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "gametime://twitter_callback?oauth_token=standin-request-token&oauth_verifier=standin-verifier");
        pageController.pause();
        shadowOf(managerController.get()).receiveResult(page.intent, shadowOf(pageController.get()).getResultCode(),
                shadowOf(pageController.get()).getResultIntent());
        managerController.resume();
        pageController.stop().destroy();
        Screens.waitFor(() -> managerController.get().isFinishing());
        shadowOf(account).receiveResult(manager.intent, shadowOf(managerController.get()).getResultCode(),
                shadowOf(managerController.get()).getResultIntent());

        assertTrue(TwitterUtils.isAuthenticatedAndSaved());
        assertTrue(account.isFinishing());
        shadowOf(home).receiveResult(login.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        Screens.waitFor(() -> "Retweeted.".equals(ShadowToast.getTextOfLatestToast()));
        // Signed in, a favourite goes straight through.
        home.findViewById(com.quasatec.gametimelibrary.R.id.twitter_favorite_touch).performClick();
        Screens.waitFor(() -> "Tweet added to your favorites.".equals(ShadowToast.getTextOfLatestToast()));

        Activity settings = Screens.drawer(home, DrawerNavigationType.SETTINGS);
        Activity signedIn = tap(settings, R.id.twitter_authentication);
        assertTrue(Screens.texts(signedIn.getWindow().getDecorView()).contains("Authenticated as (SummerLeagueFan)"));
        signedIn.findViewById(R.id.twitter_logout).performClick();
        assertFalse(TwitterUtils.isAuthenticatedAndSaved());
        assertTrue(Screens.texts(signedIn.getWindow().getDecorView()).contains("Not Authenticated"));
    }

    /**
     * What the screen started for a result last, once it has.
     */
    private static IntentForResult next(Activity from) throws Exception {
        IntentForResult[] started = new IntentForResult[1];
        Screens.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return started[0];
    }
}
