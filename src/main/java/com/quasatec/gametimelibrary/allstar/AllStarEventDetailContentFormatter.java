package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.models.NewsArticleParser;
import com.quasatec.gametimelibrary.util.ArticleParser;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.imageutils.ImageLoader;

import java.util.List;

/**
 * An All-Star event's description: the first article of the event's content feed (a news feed),
 * its picture and its paragraphs.
 */
public class AllStarEventDetailContentFormatter {

    private Activity activity;
    private ImageLoader imageLoader;
    private final FeedAccessor<List<NewsArticle>> contentAccessor;
    private ViewGroup container;

    private final FeedAccessor.OnRetrieved<List<NewsArticle>> contentCallback =
            new FeedAccessor.OnRetrieved<List<NewsArticle>>() {
                @Override
                public void onRetrieved(List<NewsArticle> articles) {
                    if (articles != null && !articles.isEmpty() && container != null && activity != null) {
                        showArticle(articles.get(0));
                    }
                }
            };

    public AllStarEventDetailContentFormatter(Activity activity, ImageLoader imageLoader, String eventUrl) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        contentAccessor = new FeedAccessor<List<NewsArticle>>(activity, eventUrl, NewsArticleParser.class);
        contentAccessor.addListener(contentCallback);
    }

    public void fetchAndFormatEventDetailContent(View contentContainer) {
        container = (ViewGroup) contentContainer;
        if (container != null) {
            contentAccessor.fetch();
        }
    }

    private void showArticle(NewsArticle article) {
        container.removeAllViews();
        String imageUrl = UrlUtilities.getBestFitImageURLFromTreeMap(article.getImages());
        if (imageUrl != null && imageLoader != null) {
            ImageView image = new ImageView(activity);
            container.addView(image);
            imageLoader.loadImage(image, imageUrl);
        }
        for (String paragraph : ArticleParser.getParagraphsFromArticle(article.getArticle())) {
            TextView text = new TextView(activity);
            text.setText(paragraph);
            container.addView(text);
        }
    }

    public void registerEventDetailContentReceiver() {
        contentAccessor.registerReceiver();
    }

    public void unregisterEventDetailContentReceiver() {
        contentAccessor.unregisterReceiver();
    }

    public void onDestroy() {
        activity = null;
        imageLoader = null;
        container = null;
    }
}
