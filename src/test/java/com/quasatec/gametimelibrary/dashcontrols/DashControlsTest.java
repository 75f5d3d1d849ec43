package com.quasatec.gametimelibrary.dashcontrols;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.parsers.HomeScreenXmlParser;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;
import com.quasatec.gametimelibrary.parsers.TwitterGamePulseParser;
import com.quasatec.gametimelibrary.parsers.TwitterParseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's tweet tiles and breaking news strip, filled from the stand-in's feeds in the
 * app.
 */
@RunWith(RobolectricTestRunner.class)
public class DashControlsTest {
    private CommonActivity activity;

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
        activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
    }

    @Test
    public void tweetTileShowsTheTweetAndAsksForALoginBeforeARetweet() throws Exception {
        List<TwitterParseModel> tweets = new TwitterGamePulseParser()
                .parse(LeagueStandIn.open("json/pulse/nbasummerleague.json")).getCachedData();
        View row = activity.getLayoutInflater().inflate(R.layout.home_screen_twitter_row, new FrameLayout(activity), false);
        TwitterTileHolder holder = new TwitterTileHolder(row);

        new TwitterTileFormatter(activity, holder, tweets.get(2), null, null, false).formatTwitterTiles();

        assertEquals("Los Angeles Lakers", holder.author.getText().toString());
        assertEquals("@Lakers", holder.screenName.getText().toString());
        assertEquals("On to the final! @NBASummerLeague", holder.tweetText.getText().toString());
        Spanned text = (Spanned) holder.tweetText.getText();
        ForegroundColorSpan[] links = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, links.length);
        assertEquals("@NBASummerLeague", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals(View.VISIBLE, holder.retweetLayout.getVisibility());
        assertEquals("NBASummerLeague", holder.retweetUserName.getText().toString());

        holder.twitterRetweetTouch.performClick();

        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CommonApplication.getApp().getSettings().getTwitterAuthenticationScreenClass().getName(),
                login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);
        assertEquals(1, login.intent.getIntExtra("should_redirect_after_login", -1));
        assertEquals(tweets.get(2).getId(), login.intent.getLongExtra("twitter_status_id", -1));
    }

    @Test
    public void breakingNewsStripOpensItsArticleAndHidesWithoutOne() throws Exception {
        HomeScreenXmlContent league = new HomeScreenXmlParser()
                .parse(LeagueStandIn.open("10s/xml/sl/dashboard/league.xml")).getCachedData();
        HomeScreenXmlContent team = new HomeScreenXmlParser()
                .parse(LeagueStandIn.open("10s/xml/sl/dashboard/BOS.xml")).getCachedData();
        BreakingNewsControlFormatter formatter = new BreakingNewsControlFormatter(activity);

        formatter.onDashViewContentAvailable(league);
        TextView strip = (TextView) activity.findViewById(R.id.breaking_news_text);
        assertEquals("BREAKING: Final moves to 9 PM ET tonight", strip.getText().toString());
        strip.performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonApplication.getApp().getSettings().getNewsArticleScreenClass().getName(),
                article.getComponent().getClassName());
        assertEquals(league.getBreakingNews().getTitle(), ((NewsArticle) article.getSerializableExtra("article")).getTitle());

        formatter.onDashViewContentAvailable(team);
        assertEquals(View.GONE, strip.getVisibility());
        formatter.onDestroy();
        assertNull(activity.findViewById(R.id.breaking_news_text));
    }

    @Test
    public void homeTwitterTabShowsTheLeagueAccountsTweetsBetweenFollowAndMoreRows() throws Exception {
        final LinearLayout twitterFeed = new LinearLayout(activity);
        twitterFeed.setId(R.id.twitter_feed);
        activity.setContentView(twitterFeed);
        HomescreenLatestTwitterControl control = new HomescreenLatestTwitterControl(activity);
        control.registerReceiver();

        control.refreshView(true, null);
        LeagueStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return twitterFeed.getChildCount() > 0;
            }
        });

        assertEquals(5, twitterFeed.getChildCount());
        assertEquals("FOLLOW @NBASUMMERLEAGUE",
                ((TextView) twitterFeed.getChildAt(0).findViewById(R.id.follow_twitter_text)).getText().toString());
        assertEquals("@NBASummerLeague",
                ((TextView) twitterFeed.getChildAt(1).findViewById(R.id.screen_name)).getText().toString());
        assertEquals("MORE TWEETS", ((TextView) twitterFeed.getChildAt(4).findViewById(R.id.more_row)).getText().toString());
        control.unregisterReceiver();
    }
}
