/*
 * Displays one news article passed as a serialized NewsArticle in the intent, and finishes the
 * activity at once if none was given. onCreate sets the layout, optional title and spinner, then
 * reads the article and optional team name into fields. It fills the image, title, byline and
 * paragraph views in turn from those fields. onResume reports a page view built from the same
 * article title and team name.
 */
package com.quasatec.gametime.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.util.ArticleParser;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.StringUtil;

import java.util.List;
import java.util.TreeMap;

public class NewsArticleScreen extends BaseGameTimeActivity {
    private NewsArticle newsArticle;
    private LinearLayout articleBody;
    /**
     * Read from the "teamInfo" extra; may be null, in which case the team-name eVar is not sent.
     */
    private String teamName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_article_screen);

        setupActionBarTitle();
        // The article comes from the intent rather than being loaded, so the spinner is hidden
        // right away.
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.INVISIBLE);

        // Must be found before displayIntentArticle, because displayParagraphs adds every
        // paragraph view to it.
        articleBody = (LinearLayout) findViewById(R.id.article_body);

        displayIntentArticle();
    }

     @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
    }

    private void setupActionBarTitle() {
        Intent intent = getIntent();
        // Without a "title" extra the action bar title is left as it was.
        if (intent != null && intent.hasExtra("title")) {
            setActionBarTitle(intent.getStringExtra("title"));
        }
    }

    private void sendPageViewAnalytics(){
        // The page name embeds the article title, e.g. "News Article: " followed by that title.
        PageViewAnalytics.setAnalytics("News Article: " + newsArticle.getTitle(),
                OmnitureTrackingHelper.Section.NEWS.toString(), "News Article",
                "news", "news|article",
                "Portrait", "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.NEWS.toString() + ":article");
        if (teamName != null) {
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        }
        PageViewAnalytics.sendAnalytics();
    }

    private void displayIntentArticle() {
        getNewsArticleFromIntent();
        // With no "article" extra the screen finishes instead of drawing empty views.
        if (noNewsArticle(newsArticle)) {
            finish();
        } else {
            showNewsItem();
        }
    }

    private boolean noNewsArticle(NewsArticle newsArticle) {
        return newsArticle == null;
    }

    private void getNewsArticleFromIntent() {
        Intent intent = getIntent();
        newsArticle = (NewsArticle) intent.getSerializableExtra("article");
        teamName = intent.getStringExtra("teamInfo");
    }

    /**
     * Each step reads the newsArticle field, so getNewsArticleFromIntent must have run first.
     */
    private void showNewsItem() {
        showNewsImage();
        showNewsTitle();
        showNewsPubDate();
        showNewsBody();
    }

    private void showNewsPubDate() {
        String pubDate = newsArticle.getPubDate12();
        TextView pubDateTextView = (TextView) findViewById(R.id.pub_date);
        if (pubDate != null) {
            // Prefixes the author and a comma only when one is present: an author gives "author,
            // date", an empty author gives just the date.
            pubDateTextView.setText((
                StringUtil.isEmpty(newsArticle.getAuthor()) ? "" : newsArticle.getAuthor() + ", "
            ) + pubDate);
        } else {
            // GONE rather than INVISIBLE, so a missing date takes up no space.
            pubDateTextView.setVisibility(View.GONE);
        }
    }

    private void showNewsImage() {
        TreeMap<Integer, String> images = newsArticle.getImages();
        // When no URL is chosen the image view is left untouched.
        String url = UrlUtilities.getBestFitImageURLFromTreeMap(images);
        if (url != null) {
            ImageView newsImage = (ImageView) findViewById(R.id.news_image);
            loadImage(newsImage, url);
        }
    }

    private void showNewsTitle() {
        TextView title = (TextView) findViewById(R.id.news_article_title);
        title.setText(newsArticle.getTitle());
    }

    private void showNewsBody() {
        String article = newsArticle.getArticle();
        // The article text is split into paragraphs, and each becomes its own view.
        List<String> paragraphs = ArticleParser.getParagraphsFromArticle(article);
        displayParagraphs(paragraphs);
    }

    private void displayParagraphs(List<String> paragraphs) {
        for (String paragraph : paragraphs) {
            // With a non-null root, inflate attaches the layout to that new LinearLayout and
            // returns the LinearLayout itself, so each paragraph is wrapped in its own container.
            // The TextView is then found inside it, and the container is added to articleBody. An
            // empty list adds nothing.
            View paragraphView =
                getLayoutInflater().inflate(R.layout.news_article_paragraph, new LinearLayout(this));
            TextView text = (TextView) paragraphView.findViewById(R.id.news_paragraph);
            text.setText(paragraph);
            articleBody.addView(paragraphView);
        }
    }
}
