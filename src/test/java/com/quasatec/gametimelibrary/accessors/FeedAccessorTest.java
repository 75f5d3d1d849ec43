package com.quasatec.gametimelibrary.accessors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedAccessorTest {

    /** Keeps the feed's text as the model. */
    public static class TextParser extends CachableModelParser {
        @Override
        public CachableModel<String> parse(InputStream is) {
            return new CachableModel<String>(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private Activity activity;
    private final List<String> results = new ArrayList<String>();
    private final List<Integer> errors = new ArrayList<Integer>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private FeedAccessor<String> accessor(String url) {
        FeedAccessor<String> accessor = new FeedAccessor<String>(activity, url, TextParser.class) {
            @Override
            public void receiverAction(Intent intent) {
                errors.add(intent.getIntExtra("error", FeedManager.NO_ERROR));
                super.receiverAction(intent);
            }
        };
        accessor.addListener(new FeedAccessor.OnRetrieved<String>() {
            @Override
            public void onRetrieved(String result) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                results.add(result);
            }
        });
        accessor.registerReceiver();
        return accessor;
    }

    private void fetchAndWait(FeedAccessor<String> accessor) throws Exception {
        final int before = results.size();
        accessor.fetch();
        LeagueStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() != before;
            }
        });
        assertEquals(before + 1, results.size());
    }

    @Test
    public void fetchDeliversTheParsedFeedAndRefetchesFromCacheInsideTheInterval() throws Exception {
        FeedAccessor<String> accessor = accessor("https://data.league.example/data/json/sl/teams.json");
        accessor.setRefreshIntervalInSeconds(60);

        fetchAndWait(accessor);
        fetchAndWait(accessor);

        assertTrue(results.get(0).contains("\"key\": \"BOS\""));
        assertSame(results.get(0), results.get(1));
    }

    @Test
    public void failedFetchArrivesAsAnError() throws Exception {
        FeedAccessor<String> accessor = accessor("https://data.league.example/data/json/sl/missing.json");

        fetchAndWait(accessor);

        assertNotEquals(FeedManager.NO_ERROR, (int) errors.get(0));
        assertNull(results.get(0));
    }
}
