package com.quasatec.gametimelibrary.dashcontrols;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.constants.ISettings;
import com.quasatec.gametimelibrary.models.DashViewXmlContent;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

/**
 * Shows a dashboard feed's breaking news item as a strip over the top of the screen, and hides it
 * when the feed has none. The item's category, matched against the master config's breakingNews
 * categories, decides a tap: an article opens in the article screen, a live video opens the live
 * games list, a video-on-demand item opens the video menu, and "no action" does nothing.
 */
public class BreakingNewsControlFormatter {

    private static final String TITLE = "Breaking News";

    private CommonActivity activity;
    private TextView strip;

    public BreakingNewsControlFormatter(CommonActivity activity) {
        this.activity = activity;
    }

    public void onDashViewContentAvailable(DashViewXmlContent content) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final NewsArticle breakingNews = content != null ? content.getBreakingNews() : null;
        if (breakingNews == null) {
            if (strip != null) {
                strip.setVisibility(View.GONE);
            }
            return;
        }
        if (strip == null) {
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            // In a screen with a navigation drawer the strip lies over the screen's own content,
            // under the drawer.
            if (contentView.getChildAt(0) instanceof DrawerLayout) {
                contentView = (ViewGroup) ((DrawerLayout) contentView.getChildAt(0)).getChildAt(0);
            }
            strip = (TextView) activity.getLayoutInflater().inflate(R.layout.breaking_news_strip, contentView, false);
            contentView.addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        strip.setText(breakingNews.getTitle());
        strip.setVisibility(View.VISIBLE);
        final Intent intent = getTapIntent(breakingNews);
        strip.setOnClickListener(intent == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(intent);
            }
        });
        strip.setClickable(intent != null);
    }

    /**
     * Null for the "no action" category and for unknown categories.
     */
    private Intent getTapIntent(NewsArticle breakingNews) {
        MasterConfig masterConfig = MasterConfig.getInstance();
        ISettings settings = CommonApplication.getApp().getSettings();
        String category = breakingNews.getMainItemCategory();
        Intent intent = null;
        if (category == null) {
            return null;
        } else if (category.equals(masterConfig.getBreakingNewsArticleCategory())) {
            intent = new Intent(activity, settings.getNewsArticleScreenClass());
            intent.putExtra("article", breakingNews);
            intent.putExtra("title", TITLE);
        } else if (category.equals(masterConfig.getBreakingNewsLivePressCategory())) {
            intent = new Intent(activity, settings.getLeaguePassVideoListScreenClass());
        } else if (category.equals(masterConfig.getBreakingNewsVODCategory())) {
            intent = new Intent(activity, settings.getVideoScreenClass());
        }
        return intent;
    }

    public void onDestroy() {
        if (strip != null && strip.getParent() != null) {
            ((ViewGroup) strip.getParent()).removeView(strip);
        }
        strip = null;
        activity = null;
    }
}
