package com.quasatec.gametimelibrary.twitter;

import android.app.Activity;
import android.app.Application;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Tweet actions of the game pulse against the stand-in of Twitter's API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TwitterActionsManagerTest {

    @Test
    public void retweetOfASignedInAccountSucceeds() throws Exception {
        Library.setupLibrary(RuntimeEnvironment.getApplication(), Library.AppType.SUMMER_LEAGUE, Library.ClientType.ANDROID, false, null);
        TwitterUtils.saveAccessTokensVariables("1000-standin-access-token", "standin-access-secret");
        Activity pulse = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<String>();

        new TwitterActionsManager(pulse).startTwitterRetweet(new TwitterReweetAsyncTask.OnTwitterRetweetedListener() {
            @Override
            public void onTwitterReweetSuccess() {
                results.add("retweeted");
            }

            @Override
            public void onTwitterRetweetError() {
                results.add("error");
            }
        }, 489000000000000301L, false);
        LeagueStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });

        assertEquals("retweeted", results.get(0));
    }
}
