package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.os.AsyncTask;

import com.quasatec.gametimelibrary.models.PlayerBasic;
import com.quasatec.gametimelibrary.models.PlayerList;

import java.util.List;

/**
 * Filters the player list by a name prefix off the UI thread. A search started before the list
 * has arrived waits until setPlayerList hands it over, or until it is cancelled.
 */
public class PlayerSearchAccessor extends AsyncTask<Void, Void, List<PlayerBasic>> {

    public interface OnRetrievePlayer {
        void onRetrievePlayer(List<PlayerBasic> players);
    }

    private final OnRetrievePlayer listener;
    private final String query;
    private PlayerList playerList;

    public PlayerSearchAccessor(Activity activity, OnRetrievePlayer listener, String query, PlayerList playerList) {
        this.listener = listener;
        this.query = query;
        this.playerList = playerList;
    }

    public synchronized void setPlayerList(PlayerList playerList) {
        this.playerList = playerList;
        notifyAll();
    }

    @Override
    protected List<PlayerBasic> doInBackground(Void... params) {
        PlayerList players;
        synchronized (this) {
            try {
                while (playerList == null && !isCancelled()) {
                    wait(100);
                }
            } catch (InterruptedException e) {
                return null;
            }
            players = playerList;
        }
        return players == null ? null : players.getPlayers(query);
    }

    @Override
    protected void onPostExecute(List<PlayerBasic> players) {
        listener.onRetrievePlayer(players);
    }
}
