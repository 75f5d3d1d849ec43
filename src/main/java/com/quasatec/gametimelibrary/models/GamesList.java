/*
 * Base for feed models that carry an ordered list of games, with lookup by game id and
 * list-by-list equality.
 */
package com.quasatec.gametimelibrary.models;

import java.util.ArrayList;
import java.util.List;

public abstract class GamesList extends NextUrlApiModel {
    private static final long serialVersionUID = 1175097329450253534L;

    private List<Game> gameList = new ArrayList<>();

    /**
     * Returns the field itself, not a copy, so changes made through the returned list alter this
     * object and its equality.
     */
    public List<Game> getGameList() {
        return gameList;
    }

    /**
     * Searches the list in order and returns the first game whose id matches, or null when none
     * does.
     */
    public Game getGame(String gameID) {
        for(Game g : gameList){
            if(g.getGameId().equals(gameID))
                return g;
        }
        return null;
    }

    /**
     * Equal only to another GamesList of the same size whose games match by Game.equals at every
     * index, so order matters; a null game in this list makes the two unequal.
     */
    @Override
    public boolean equals(Object object) {
        boolean equals = false;

        if (object instanceof GamesList) {
            GamesList passedInGamesList = (GamesList) object;
            if (passedInGamesList != null
                    && passedInGamesList.getGameList().size() == this.getGameList().size()) {
                equals = true;
                for (int i = 0; i < this.getGameList().size(); i++) {
                    Game gameToCheck = this.getGameList().get(i);
                    Game passedInGameToCheck = passedInGamesList.getGameList().get(i);
                    if (gameToCheck == null || !gameToCheck.equals(passedInGameToCheck)) {
                        equals = false;
                        break;
                    }
                }
            }
        }

        return equals;
    }
}
