/*
 * Shows one news article handed over in the launching intent: an optional image, the title, an
 * author and date line, and the body split into paragraphs, each added as its own view. onCreate
 * sets the layout, sets the action bar title from the intent, hides the loading spinner, then
 * reads the article and closes the screen when none was passed. The page view report names the
 * article by its title.
 */
package com.quasatec.gametimebig.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.util.ArticleParser;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.StringUtil;

import java.util.List;
import java.util.TreeMap;

/**
 * Provides a screen showing a single news article.
 */
public class NewsArticleScreen extends BaseImageLoadingActivity {

    /**
     * Container that displayParagraphs appends one inflated view to per paragraph; it must be
     * looked up before the article is shown.
     */
    private LinearLayout articleBody;
    private NewsArticle newsArticle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call in this screen, including the
        // article display that follows.
        setContentView(R.layout.news_article_screen);

        setupActionBarTitle();
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.INVISIBLE);

        // Assigned before displayIntentArticle because showNewsBody adds paragraph views to it.
        articleBody = (LinearLayout) findViewById(R.id.article_body);
        displayIntentArticle();

    }

    private void setupActionBarTitle() {
        Intent intent = getIntent();
        // The title is optional; without the "title" extra the action bar keeps whatever title it
        // already had.
        if(intent != null && intent.hasExtra("title")) {
            setActionBarTitle(intent.getStringExtra("title"));
        }
    }

    @Override
    protected void sendPageViewAnalytics() {
        // The page name is "Headlines " followed by the article's own title.
        PageViewAnalytics.setAnalytics("Headlines "+newsArticle.getTitle(),
                OmnitureTrackingHelper.Section.NEWS.toString(),
                "News Article",//page name
                "news",//section
                "news|article",//hierarchy
                OmnitureTrackingHelper.getOrientation(this),//orientation
                "false");
        PageViewAnalytics.sendAnalytics();
    }

    private void displayIntentArticle() {
        getNewsArticleFromIntent();
        // A missing "article" extra closes the screen instead of rendering empty fields.
        if (noNewsArticle(newsArticle)) {
            finish();
        } else {
            showNewsItem();
        }
    }

    @Override
    protected boolean isAudioMenuItemEnabled() {
        return false;
    }

    private boolean noNewsArticle(NewsArticle newsArticle) {
        return newsArticle == null;
    }

    private void getNewsArticleFromIntent() {
        newsArticle = (NewsArticle) getIntent().getSerializableExtra("article");
    }

    /**
     * Fills the views in a fixed order: image, title, author and date line, then body paragraphs.
     */
    private void showNewsItem(){
        showNewsImage();
        showNewsTitle();
        showNewsPubDate();
        showNewsBody();
    }
    
    private void showNewsImage() {
        TreeMap<Integer, String> images = newsArticle.getImages();
        // The URL is picked from the article's images keyed by integer; when none fits, the image
        // view is left untouched.
        String url = UrlUtilities.getBestFitImageURLFromTreeMap(images);
        if(url != null) {
            ImageView newsImage = (ImageView) findViewById(R.id.news_image);
            loadImage(newsImage, url);
        }
    }

    private void showNewsPubDate(){
        String pubDate = newsArticle.getPubDate12();
        TextView pubDateTextView = (TextView) findViewById(R.id.pub_date);

        if (pubDate != null){

            // With author A and date D the line reads "A, D"; when the author is empty only D is
            // shown.
            pubDateTextView.setText(
                    (StringUtil.isEmpty(newsArticle.getAuthor())
                            ? "" :
                            newsArticle.getAuthor() + ", ") +
                            pubDate
            );
        }else{
            // Without a publication date the whole line is hidden, author included.
            pubDateTextView.setVisibility(View.GONE);
        }
    }

    private void showNewsTitle() {
        TextView title = (TextView) findViewById(R.id.news_article_title);
        title.setText(newsArticle.getTitle());
    }

    private void showNewsBody() {

        String article = newsArticle.getArticle();
        // The raw article text is split into a list of paragraphs so each can be shown in its own
        // text view.
        List<String> paragraphs = ArticleParser.getParagraphsFromArticle(article);
        displayParagraphs(paragraphs);

    }

    private void displayParagraphs(List<String> paragraphs){
        for (String paragraph : paragraphs) {
            // Passing a new LinearLayout as root attaches the inflated layout to it and returns
            // that wrapper, so each paragraph gets its own container and the lookup below finds
            // its text view.
            View inflatedView = getLayoutInflater().inflate(R.layout.news_article_paragraph, new LinearLayout(this));
            TextView text = (TextView) inflatedView.findViewById(R.id.news_paragraph);
            text.setText(paragraph);
            // Paragraphs are appended in list order, so they appear in the same order as in the
            // article text.
            articleBody.addView(inflatedView);
        }
    }

}
