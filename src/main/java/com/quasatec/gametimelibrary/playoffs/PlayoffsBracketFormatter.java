package com.quasatec.gametimelibrary.playoffs;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.Match;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.SummerLeagueBracketParser;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The playoffs bracket: one row per series of the bracket feed, in bracket order (by the box's
 * match id), with its two teams and seeds and the series state.
 */
public class PlayoffsBracketFormatter {

    private static final int REFRESH_INTERVAL_IN_SECONDS = 30;

    private Activity activity;
    private final FeedAccessor<HashMap<String, Match>> bracketAccessor;

    private final FeedAccessor.OnRetrieved<HashMap<String, Match>> bracketCallback =
            new FeedAccessor.OnRetrieved<HashMap<String, Match>>() {
                @Override
                public void onRetrieved(HashMap<String, Match> bracket) {
                    if (bracket != null && activity != null && !activity.isFinishing()) {
                        showBracket(bracket);
                    }
                }
            };

    public PlayoffsBracketFormatter(Activity activity) {
        this.activity = activity;
        bracketAccessor = new FeedAccessor<HashMap<String, Match>>(activity, null, SummerLeagueBracketParser.class);
        bracketAccessor.setRefreshIntervalInSeconds(REFRESH_INTERVAL_IN_SECONDS);
        bracketAccessor.addListener(bracketCallback);
    }

    private void showBracket(HashMap<String, Match> bracket) {
        ViewGroup bracketScreen = (ViewGroup) activity.findViewById(R.id.playoffs_bracket_screen_include);
        if (bracketScreen == null) {
            return;
        }
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (Map.Entry<String, Match> box : new TreeMap<String, Match>(bracket).entrySet()) {
            Match match = box.getValue();
            if (match.getTeam1() == null || match.getTeam2() == null) {
                continue;
            }
            match.initSeriesData();
            TextView row = new TextView(activity);
            row.setPadding(16, 8, 16, 8);
            row.setText("(" + match.getTeam1().getSeed() + ") " + match.getTeam1().getName() + " vs ("
                    + match.getTeam2().getSeed() + ") " + match.getTeam2().getName() + "   " + match.toString());
            rows.addView(row);
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(rows);
        bracketScreen.removeAllViews();
        bracketScreen.addView(scrollView);
    }

    public void onResume() {
        bracketAccessor.setUrl(MasterConfig.getInstance().getPlayoffsBracketUrl());
        bracketAccessor.registerReceiver();
        bracketAccessor.fetch();
    }

    public void onPause() {
        bracketAccessor.unregisterReceiver();
    }

    public void onDestroy() {
        bracketAccessor.unregisterReceiver();
        activity = null;
    }
}
