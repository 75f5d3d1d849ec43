package com.quasatec.gametimebig.dashcontrols;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.news.NewsArticleScreen;

/**
 * The phone's latest news list, whose items open the tablet article screen.
 */
public abstract class LatestNewsControl extends com.quasatec.gametime.dashcontrols.LatestNewsControl {

    private static final String NEWS_ACTION_BAR_TITLE = "NBA Headlines";

    public LatestNewsControl(BaseImageLoadingActivity activity) {
        super(activity);
    }

    /**
     * The phone rows are built first; each article row then gets the tablet click.
     */
    @Override
    protected void loadNewsArticlesToView() {
        super.loadNewsArticlesToView();
        LinearLayout newsLayout = (LinearLayout) getActivity().findViewById(R.id.news_feed);
        for (int articleIndex = 0; articleIndex < newsItems.size(); articleIndex++) {
            final int index = articleIndex;
            newsLayout.getChildAt(articleIndex).findViewById(R.id.news_row).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), NewsArticleScreen.class);
                            intent.putExtra("article", newsItems.get(index));
                            intent.putExtra("title", NEWS_ACTION_BAR_TITLE);
                            getActivity().startActivity(intent);
                        }
                    });
        }
    }
}
