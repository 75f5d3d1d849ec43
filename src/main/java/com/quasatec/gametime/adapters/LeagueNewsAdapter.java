/*
 * Lists news articles, one row per article showing its title, summary and date. A row layout is
 * inflated only when no recycled view is passed in. The summary is cleaned in two steps: a
 * trailing literal backslash-n pair is cut off, then a summary of at least 100 characters that
 * does not end in a period gets "..." appended.
 */
package com.quasatec.gametime.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.NewsArticle;

import java.util.List;

public class LeagueNewsAdapter extends BaseAdapter {

    private List<NewsArticle> newsArticles;
    private Activity activity;

    public LeagueNewsAdapter(List<NewsArticle> newsArticles, Activity activity) {
        this.newsArticles = newsArticles;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no guard here.
        return newsArticles.size();
    }

    @Override
    public Object getItem(int position) {
        return newsArticles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.league_news_row, new LinearLayout(activity));
        }

        loadArticleToView(convertView, position);

        return convertView;
    }

    private void loadArticleToView(View convertView, int position) {
        NewsArticle article = newsArticles.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(article.getTitle());

        TextView summary = (TextView) convertView.findViewById(R.id.summary);
        summary.setText(getTrimmedSummaryForceEllipsize(article));

        TextView date = (TextView) convertView.findViewById(R.id.date);
        date.setText(article.getPubDate12());
    }

    private String getTrimmedSummaryForceEllipsize(NewsArticle article) {
        String summary = getTrimmedSummary(article);
        // Example: a 120-character summary ending in "the" becomes 123 characters ending in "...",
        // while a 99-character summary is left as it is.
        if (summary != null && summary.length() >= 100 && !summary.endsWith(".")) {
            summary = summary.concat("...");
        }
        return summary;
    }

    private String getTrimmedSummary(NewsArticle article) {
        String summary = article.getSummary();
        if (summaryEndsInNewLine(summary)) {
            summary = getSummaryWithNoNewLine(summary);
        }
        return summary;
    }

    private String getSummaryWithNoNewLine(String summary) {
        // Drops the last two characters, the backslash and the n. For example, "Game tonight\\n"
        // in source form becomes "Game tonight".
        return summary.substring(0, summary.length() - 2);
    }

    // Checks for a literal backslash-n sequence at the end of the text
    private boolean summaryEndsInNewLine(String summary) {
        // Requiring a length above 2 means a summary that is only the two-character pair is left
        // untouched.
        return summary != null && summary.length() > 2
                && summary.substring(summary.length() - 2).equals("\\n");
    }
}
