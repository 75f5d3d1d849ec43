/*
 * Accessor for a games list whose URL depends on search options. It is constructed with a null
 * URL, and each fetch builds the URL from the current options through MasterConfig. The URL is
 * replaced only when it is not equivalent to the current one, and then the work passes to the
 * parent fetch. Options must be set before fetch, because the URL is built from them.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.parsers.GameScoresParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.UrlUtilities;

public class GamesFeedAccessor extends NextUrlFeedAccessor<GamesList> {
    private GamesFeedSearchOptions options;

    public GamesFeedAccessor(Activity activity, int refreshIntervalInSeconds) {
        super(activity, null, GameScoresParser.class, refreshIntervalInSeconds);
    }

    public void setGamesFeedSearchOptions(GamesFeedSearchOptions options) {
        this.options = options;
    }

    public GamesFeedSearchOptions getGamesFeedSearchOptions() {
        return options;
    }

    @Override
    public void fetch() {
        String url = getGameScoresUrl(options);
        // Equivalence follows UrlUtilities.isURLEquivalent rather than plain string equality, so
        // an equivalent URL keeps the existing one.
        if (!UrlUtilities.isURLEquivalent(url, getUrl())) {
            setUrl(url);
        }

        super.fetch();
    }

    @Override
    protected boolean isAllCopacetic(GamesList model) {
        // Any non-null model counts as valid, including an empty list.
        return model != null;
    }

    private static String getGameScoresUrl(GamesFeedSearchOptions options) {
        String url;
        switch (options.getSearchType()) {
            case SEARCH_FOR_TEAM:
                url = MasterConfig.getInstance().getTeamGamesUrl(options.getTeamInfo());
                break;

            case SEARCH_BY_DATE:
                url = MasterConfig.getInstance().getDailyScoresUrl(options.getSelectedDate());
                break;

            case SEARCH_BY_PLAYOFFS_SERIES:
                url = MasterConfig.getInstance().getSeriesFeedUrl(options.getSeriesId());
                break;

            case LEAGUE_PASS_VIDEOS:
                url = MasterConfig.getInstance().getLeaguePassGamesFeedUrl();
                break;

            // An unhandled search type yields a null URL.
            default:
                url = null;
        }
        return url;
    }
}
