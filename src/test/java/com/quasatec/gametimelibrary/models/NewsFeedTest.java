package com.quasatec.gametimelibrary.models;

import android.app.Application;

import com.quasatec.gametimelibrary.parsers.LeagueStandIn;
import com.quasatec.gametimelibrary.util.ArticleParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The league and team news pages of the stand-in, read as the news lists and the article screen
 * read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsFeedTest {

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
    }

    @Test
    public void teamNewsPageHoldsTheTeamsArticles() throws Exception {
        List<NewsArticle> page = new NewsArticleParser()
                .parse(LeagueStandIn.open("xml/sl/news/BOS/page1.xml")).getCachedData();

        assertEquals(2, page.size());
        assertEquals("Boston Celtics open camp in Las Vegas", page.get(0).getTitle());
        assertEquals("Celtics Staff", page.get(0).getAuthor());
        assertTrue(page.get(0).getSummary().endsWith("\\n"));
        assertNull(page.get(1).getImages().get(300));
    }

    @Test
    public void articleBodySplitsIntoItsParagraphs() throws Exception {
        NewsArticle article = new NewsArticleParser()
                .parse(LeagueStandIn.open("xml/sl/news/page1.xml")).getCachedData().get(0);

        assertEquals(Arrays.asList(
                "Los Angeles opened Summer League with an 88-80 win over Boston at the Center Arena.",
                "The Lakers led by 14 at the half and never trailed after the first quarter."),
                ArticleParser.getParagraphsFromArticle(article.getArticle()));
        assertEquals(Arrays.asList("One", "Two"), ArticleParser.getParagraphsFromArticle(" One \n\n Two\\n"));
        assertEquals(0, ArticleParser.getParagraphsFromArticle(null).size());
    }

    @Test
    public void anUnreadablePageGivesNoArticles() {
        assertNull(new NewsArticleParser().parse(new ByteArrayInputStream("<news><article".getBytes())));
    }
}
