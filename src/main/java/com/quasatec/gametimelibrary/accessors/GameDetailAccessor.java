package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.parsers.GameDetailParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

/**
 * Fetches the detail feed of one game. Each result gets its status from the game's date before
 * listeners see it; a failed fetch reaches no listener.
 */
public class GameDetailAccessor extends NextUrlFeedAccessor<GameDetail> {
    private static final int DEFAULT_REFRESH_INTERVAL_IN_SECONDS = 30;

    private final Game game;

    public GameDetailAccessor(Activity activity, Game game) {
        super(activity, MasterConfig.getInstance().getGameDetailsUrl(game.getGameId()), GameDetailParser.class,
                DEFAULT_REFRESH_INTERVAL_IN_SECONDS);
        this.game = game;
    }

    @Override
    protected boolean isAllCopacetic(GameDetail model) {
        // A failed fetch is not handed on: the listeners read every result.
        return model != null;
    }

    @Override
    protected void notifyReceivers(GameDetail gameDetail) {
        gameDetail.updateStatus(game);
        super.notifyReceivers(gameDetail);
    }
}
