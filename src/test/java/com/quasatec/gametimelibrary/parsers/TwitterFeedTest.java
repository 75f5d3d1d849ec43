package com.quasatec.gametimelibrary.parsers;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The twitter feeds of the stand-in (a team's game pulse, the league's account), read as the tweet
 * tiles read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TwitterFeedTest {

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
    }

    @Test
    public void teamPulseGivesTheTeamsTweetsNewestFirst() throws Exception {
        List<TwitterParseModel> tweets = new TwitterGamePulseParser()
                .parse(LeagueStandIn.open("json/pulse/lakers.json")).getCachedData();

        assertEquals(2, tweets.size());
        TwitterParseModel latest = tweets.get(0);
        assertEquals(489000000000000401L, latest.getId());
        assertEquals("Final buzzer in Las Vegas. #SLLakers", latest.getText());
        assertEquals("Los Angeles Lakers", latest.getName());
        assertEquals("Lakers", latest.getScreenName());
        assertEquals("https://cdn.media.example/twitter/lakers.png", latest.getProfileImageUrl());
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("2014-07-21 04:00", utc.format(latest.getCreatedDate()));
        assertNull(latest.getRetweetedBy());
    }

    @Test
    public void leagueAccountFeedMarksItsRetweets() throws Exception {
        List<TwitterParseModel> tweets = new TwitterGamePulseParser()
                .parse(LeagueStandIn.open("json/pulse/nbasummerleague.json")).getCachedData();

        assertEquals("NBASummerLeague", tweets.get(0).getScreenName());
        assertEquals("NBASummerLeague", tweets.get(2).getRetweetedBy());
        assertEquals("Lakers", tweets.get(2).getScreenName());
    }

    @Test
    public void aFeedThatIsNotJsonGivesNoTweets() {
        assertNull(new TwitterGamePulseParser().parse(new ByteArrayInputStream("Not found".getBytes())));
    }
}
