package com.quasatec.gametimebig.gamedetails;

import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.TeamDetail;

/**
 * What the game details controls share: the screen, the game, its detail feed and both teams. The
 * screen hands each new value to every control through the setters.
 */
public class GameDetailsBaseControl {

    protected DetailsActivity activity;
    protected Game game;
    protected GameDetail gameDetail;
    protected TeamDetail home;
    protected TeamDetail away;

    public void setGame(Game game) {
        this.game = game;
    }

    public void setGameDetail(GameDetail gameDetail) {
        this.gameDetail = gameDetail;
    }

    public void setHome(TeamDetail home) {
        this.home = home;
    }

    public void setAway(TeamDetail away) {
        this.away = away;
    }
}
